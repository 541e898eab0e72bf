/*
 * Process-wide entry point for apps to reach NotificationService. connect starts the service and,
 * when given a callback, binds to it; once the binder arrives the service reference is stored and
 * the callback receives this manager. Every instance method forwards to the service and returns
 * false or null, or does nothing, while unbound. disconnect unbinds and drops the singleton, so
 * the next connect builds a new one.
 */
package com.torvomex.care;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;

/**
 * 异步消息管理器。<br>
 * 用于管理通知服务。<br>
 * <br>
 * 异步消息会从指定的时间开始提示，在指定的时间终止提示，
 * 每条异步消息可以设置是否发出提示音。<br>
 */
public final class PushManager {
	/**
	 * Created by the first connect and cleared by disconnect.
	 */
	private static PushManager pushManager;
	/**
	 * Volatile because it is set in onServiceConnected and polled by the waiting thread in
	 * connect.
	 */
	private volatile NotificationService pushService;
	private Context context;
	private PushManagerConnection pushManagerConnection;
	private PushServiceConnection pushServiceConnection;

	/**
	 * 启动通知服务，并在需要时绑定服务
	 * 
	 * @param context 调用者的 Context，用于启动和绑定服务
	 * @param pushManagerConnection 服务的异步回调函数。
	 * 如果此参数为 null，则只启动服务，不进行绑定
	 */
	private PushManager(Context context, PushManagerConnection pushManagerConnection) {
		// setPackage limits the intent to this app's own components.
		Intent serviceIntent = new Intent("android.intent.action." + context.getPackageName() + ".LEMUEL_NOTIFICATION_SERVICE").setPackage(context.getPackageName());

		// Starting as well as binding keeps the service running after it is unbound.
		context.startService(serviceIntent);

		// With a null callback, context is not stored, so unbindService later does nothing.
		if (pushManagerConnection != null) {
			this.context = context;
			this.pushManagerConnection = pushManagerConnection;
			pushServiceConnection = new PushServiceConnection();

			context.bindService(serviceIntent, pushServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * 在尚未绑定时绑定通知服务
	 * 
	 * @param context 调用者的 Context，用于绑定服务
	 * @param pushManagerConnection 服务的异步回调函数
	 */
	private void bindService(Context context, PushManagerConnection pushManagerConnection) {
		// The guard prevents a second binding while one exists.
		if (pushServiceConnection == null) {
			this.context = context;
			this.pushManagerConnection = pushManagerConnection;
			pushServiceConnection = new PushServiceConnection();

			context.bindService(
					new Intent("android.intent.action." + context.getPackageName() + ".LEMUEL_NOTIFICATION_SERVICE").setPackage(context.getPackageName()),
					pushServiceConnection,
					Context.BIND_AUTO_CREATE
			);
		}
	}

	/**
	 * 准备一个通知服务
	 * 
	 * @param context 调用者的 Context，用于启动和绑定服务
	 * @param pushManagerConnection 服务的异步回调函数。
	 * 如果此参数为 null，则不会进行绑定。
	 * 服务连接后，回调函数会收到 PushManager 实例，可用于对异步消息进行其他操作
	 */
	public static void connect(final Context context, final PushManagerConnection pushManagerConnection) {
		if (pushManager == null) {
			pushManager = new PushManager(context, pushManagerConnection);
		} else if (pushManagerConnection != null) {
			if (pushManager.pushService != null) {
				pushManagerConnection.onPushManagerConnected(pushManager);
			} else if (pushManager.pushServiceConnection == null) {
				pushManager.bindService(context, pushManagerConnection);
			} else {
				// 正在绑定中，等待服务连接后再回调
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Polls every 500 ms until the service arrives or disconnect clears the
						// singleton; the callback then runs on this background thread.
						while (pushManager != null && pushManager.pushService == null) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						// If disconnect ran during the wait, the callback is skipped.
						if (pushManager != null) {
							pushManagerConnection.onPushManagerConnected(pushManager);
						}
					}
				}).start();
			}
		}
	}

	/**
	 * 关闭通知服务
	 */
	public static void disconnect() {
		if (pushManager != null) {
			pushManager.unbindService();
			pushManager = null;
		}
	}

	/**
	 * 取消服务连接
	 */
	private void unbindService() {
		if (pushServiceConnection != null) {
			// Unbinds through the same context that bound, then forgets the service so every
			// forwarding method behaves as unbound.
			context.unbindService(pushServiceConnection);
			pushServiceConnection = null;
			pushService = null;
			context = null;
		}
	}

	/**
	 * 准备一个异步任务
	 * 
	 * @param pushTask 异步任务
	 * 
	 * @return 添加成功返回 true；如果 end 不大于 start，则不会添加任务并返回 false
	 */
	public boolean addTask(PushTask pushTask) {
		// end must be greater than start, so start 1000 and end 1000 is rejected; an end of -1
		// becomes Long.MAX_VALUE in PushTask and passes.
		if (pushService == null || pushTask.end <= pushTask.start) return false;

		return pushService.addTask(pushTask);
	}

	/**
	 * 清除通知
	 */
	public void clearNotification() {
		if (pushService != null) pushService.clearNotification();
	}

	/**
	 * 取得任务的队列的副本
	 * 
	 * @return 返回任务的队列的副本
	 */
	public ArrayList<PushTask> getTaskList() {
		// null means unbound, which is distinct from an empty queue.
		return pushService != null ? pushService.getTaskList() : null;
	}

	/**
	 * 通知服务是否可用
	 * 
	 * @return 如果通知服务可用，返回 true
	 */
	public boolean isNotificationEnabled() {
		return pushService == null ? false : pushService.isEnabled();
	}

	/**
	 * 通知提示音是否静音
	 * 
	 * @return 如果通知提示音静音，返回 true
	 */
	public boolean isNotificationMuted() {
		return pushService == null ? false : pushService.isMuted();
	}

	/**
	 * 服务的日志是否可以输出
	 * 
	 * @return 如果服务的日志输出可用，返回 true
	 */
	public boolean logEnabled() {
		return pushService != null ? pushService.logEnabled() : false;
	}

	/**
	 * 移除全部通知
	 * 
	 * @return 任务全部删除成功后，返回 true
	 */
	public boolean removeAll() {
		if (pushService == null) return false;

		pushService.removeAll();

		return true;
	}

	/**
	 * 移除指定的异步消息
	 * 
	 * @param pushTask 要移除的任务
	 * 
	 * @return 移除成功返回 true，否则返回 false
	 */
	public boolean removeTask(PushTask pushTask) {
		return pushService == null ? false : pushService.removeTask(pushTask);
	}

	/**
	 * 设置服务是否打印日志
	 * 
	 * @param logEnabled 服务是否可以打印日志
	 */
	public void setLogEnabled(boolean logEnabled) {
		if (pushService != null) {
			pushService.setLogEnabled(logEnabled);
		}
	}

	/**
	 * 设置通知服务是否可用
	 * 
	 * @param enabled 服务是否可用
	 */
	public void setNotificationEnabled(boolean enabled) {
		if (pushService != null) {
			pushService.setEnabled(enabled);
		}
	}

	/**
	 * 设置通知提示音是否为静音
	 * 
	 * @param muted 通知提示音是否为静音
	 */
	public void setNotificationMuted(boolean muted) {
		if (pushService != null) {
			pushService.setMuted(muted);
		}
	}

	/**
	 * 通知服务暂停工作多少毫秒
	 * 
	 * @param millis 通知服务暂停的毫秒数
	 */
	public void sleep(long millis) {
		if (pushService != null) {
			pushService.sleep(millis);
		}
	}

	/**
	 * 如果此前调用 sleep(long) 方法通知服务暂停，则调用此方法后，
	 * 会清除暂停的截止时间，通知服务会立刻恢复发送通知的工作
	 */
	public void wakeup() {
		if (pushService != null) {
			pushService.wakeup();
		}
	}

	/**
	 * 监听服务状态的回调类
	 */
	private final class PushServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (service instanceof PushBinder) {
				// The instanceof check ignores any binder that is not this service's.
				pushService = ((PushBinder)service).getPushService();

				// The callback is called once and then dropped.
				pushManagerConnection.onPushManagerConnected(pushManager);

				pushManagerConnection = null;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
	}
}
