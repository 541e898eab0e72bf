/*
 * Holds one NotificationService, fixed at construction, and hands it out through getPushService.
 */
package com.torvomex.care;

import android.os.Binder;

/**
 * 推送服务返回给 PushManager 的本地 Binder
 */
final class PushBinder extends Binder {
	private final NotificationService pushService;

	PushBinder(NotificationService pushService) {
		this.pushService = pushService;
	}

	NotificationService getPushService() {
		return pushService;
	}
}
