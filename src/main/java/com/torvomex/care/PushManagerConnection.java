package com.torvomex.care;

/**
 * 与推送服务连接成功后的回调接口
 */
public interface PushManagerConnection {
	/**
	 * 服务已连接，可以通过 pushManager 管理推送任务
	 */
	void onPushManagerConnected(PushManager pushManager);
}
