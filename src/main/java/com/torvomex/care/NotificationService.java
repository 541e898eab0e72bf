/*
 * Keeps a queue of scheduled PushTask notifications, saves it and a few settings to two private
 * files, and posts one status-bar notification at a time. onCreate loads the settings and then the
 * queue, re-arms a repeating wake-up alarm through setEnabled, and starts a background loop. Every
 * ten seconds that loop takes the newest due task, posts it under notification id 0 and cancels it
 * once its end time passes. Tapping the notification restarts this service carrying the task's
 * action, and onStartCommand then opens that action as an activity. The loop, the binder-facing
 * methods and the file helpers all share isEnabled, isMuted, sleepMillis, tasks and currentTask.
 */
package com.torvomex.care;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 通知管理服务。<br>
 * <br>
 * 此类包含所有任务管理的内部逻辑。<br>
 */
public final class NotificationService extends Service {
	/**
	 * 保存设置的文件名
	 */
	private static final String SETTING_FILE = "push_service_setting.r";
	
	/**
	 * 保存通知的文件名
	 */
	private static final String RECORD_FILE = "push_service_tasks.r";
	
	/**
	 * 唤醒系统的间隔
	 */
	private static final long HEARTBEAT_INTERVAL = 60 * 1000;
	
	/**
	 * 服务线程管理通知任务的间隔
	 */
	private static final long UPDATE_INTERVAL = 10 * 1000;
	
	/**
	 * 服务正在运行的标识
	 */
	private boolean isAlive;
	
	/**
	 * 通知管理服务是否可用
	 */
	private boolean isEnabled;
	
	/**
	 * 通知管理服务的日志是否可用
	 */
	private boolean logEnabled;
	
	/**
	 * 通知管理服务是否消音
	 */
	private boolean isMuted;
	
	/**
	 * 服务暂停的截止时间
	 */
	private long sleepMillis;
	
	/**
	 * 正在由服务倒计时的通知任务
	 */
	private PushTask currentTask;
	
	/**
	 * 服务正在跟踪的通知任务的队列
	 */
	private ArrayList<PushTask> tasks;
	
	/**
	 * 返回一个接口，通过调用接口的方法管理当前服务
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new PushBinder wrapping this service; PushManager takes the service
		// back out through getPushService and calls the package-private methods below directly.
		return new PushBinder(this);
	}

	/**
	 * 初始化
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Settings load before tasks because loadTasks logs a failure only when logEnabled is set.
		loadSetting();
		loadTasks();
		// Passing the loaded value back saves it again and registers or cancels the heartbeat
		// alarm to match.
		setEnabled(isEnabled);
		
		if (logEnabled) Log.d("care_service", "created");
		
		// The flag is set before the thread starts so the loop's first check passes; onDestroy
		// clears it, and the loop exits after its current ten-second sleep.
		isAlive = true;
		new Thread(new ServiceThread()).start();
	}

	/**
	 * 关闭服务，结束线程
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		isAlive = false;
		
		if (logEnabled) Log.d("care_service", "destroyed");
	}
	
	/**
	 * 处理通知的点击，启动通知中指定的 Activity
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the intent built by the service thread carries the "notification" extra; any other
		// start falls straight through.
		if (intent != null && intent.getBooleanExtra("notification", false)) {
			String action = intent.getStringExtra("action");
			PushTask task = currentTask;
			
			// A tap only acts if its action matches the task still being tracked, so a tap on a
			// notification already replaced or expired does nothing.
			if (action != null && task != null && action.equals(task.action)) {
				action = task.action;
				
				// Clearing the tracked task stops the loop's end-time check from cancelling later;
				// the tracked task is not part of the saved queue.
				currentTask = null;
				saveTasks();
				
				if (logEnabled) Log.d("care_service", "notification: start activity " + action);
				
				intent = new Intent(action);
				// NEW_TASK is needed because the activity is started from a Service context rather
				// than an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 从文件中读取设置
	 */
	private synchronized void loadSetting() {
		FileInputStream fis = null;
		DataInputStream dis = null;
		
		// Defaults are set before reading, so a missing file keeps all four; a truncated file
		// keeps the fields already read and defaults for the rest.
		isEnabled = true;
		isMuted = false;
		logEnabled = false;
		sleepMillis = 0;
		
		try {
			fis = openFileInput(SETTING_FILE);
			dis = new DataInputStream(fis);
			
			isEnabled = dis.readBoolean();
			isMuted = dis.readBoolean();
			logEnabled = dis.readBoolean();
			sleepMillis = dis.readLong();
		} catch (Exception e) {
			Log.d("care_service", "init:\n" + e.toString());
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 从文件中读取通知
	 */
	private synchronized void loadTasks() {
		// The list is replaced before reading, so a failed read leaves an empty or partial queue,
		// never null.
		tasks = new ArrayList<PushTask>();
		
		FileInputStream fis = null;
		DataInputStream dis = null;
		
		try {
			fis = openFileInput(RECORD_FILE);
			dis = new DataInputStream(fis);
			
			long currentMillis = System.currentTimeMillis();
			// The format is an int count, then per task three UTF strings, int icon, long start,
			// long end, boolean sound and a UTF action; saveTasks writes the same order.
			int count = dis.readInt();
			
			for (int i = 0; i < count; i ++) {
				PushTask newTask = new PushTask(
						dis.readUTF(),
						dis.readUTF(),
						dis.readUTF(),
						dis.readInt(),
						dis.readLong(),
						dis.readLong(),
						dis.readBoolean(),
						dis.readUTF()
				);
				
				// Tasks whose start passed while the service was down are dropped even if their
				// end is still ahead: start 1000, end 5000, loaded at 2000 is discarded.
				if (newTask.start >= currentMillis) {
					tasks.add(newTask);
				}
			}
		} catch (Exception e) {
			if (logEnabled) Log.d("care_service", "load:\n" + e.toString());
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 将设置写入到文件中，以便下次读取
	 */
	private synchronized void saveSetting() {
		FileOutputStream fos = null;
		DataOutputStream dos = null;
		
		try {
			// MODE_PRIVATE truncates the file, so each save rewrites the whole setting record.
			fos = openFileOutput(SETTING_FILE, Context.MODE_PRIVATE);
			dos = new DataOutputStream(fos);
			
			dos.writeBoolean(isEnabled);
			dos.writeBoolean(isMuted);
			dos.writeBoolean(logEnabled);
			dos.writeLong(sleepMillis);
			dos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 将通知队列写入到文件中，以便下次读取
	 */
	private synchronized void saveTasks() {
		FileOutputStream fos = null;
		DataOutputStream dos = null;
		
		try {
			fos = openFileOutput(RECORD_FILE, Context.MODE_PRIVATE);
			dos = new DataOutputStream(fos);
			
			// Fields are written in exactly the order loadTasks reads them; PushTask turns null
			// strings into "", so writeUTF always gets a string.
			int count = tasks.size();
			
			dos.writeInt(count);
			
			for (int i = 0; i < count; i ++) {
				PushTask task = tasks.get(i);
				
				dos.writeUTF(task.tickerText);
				dos.writeUTF(task.title);
				dos.writeUTF(task.text);
				dos.writeInt(task.icon);
				dos.writeLong(task.start);
				dos.writeLong(task.end);
				dos.writeBoolean(task.sound);
				dos.writeUTF(task.action);
			}
			
			dos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 服务线程管理通知任务
	 */
	private final class ServiceThread implements Runnable {
		/**
		 * 服务线程管理通知任务。<br>
		 * 暂停截止时间到达之前不会发出通知。<br>
		 * 到达发出通知的时间时，确定当前倒计时
		 */
		@Override
		public void run() {
			while (isAlive) {
				NotificationManager nm = getNotificationManager();
				long currentMillis = System.currentTimeMillis();
				
				if (logEnabled) {
					Log.d("care_service", "isEnabled: " + isEnabled);
					Log.d("care_service", "isMuted: " + isMuted);
					// Shows the time left in the pause, clamped at 0 once the deadline has passed
					// or after wakeup.
					Log.d("care_service", "sleepMillis: " + Math.max(0, sleepMillis - currentMillis));
					Log.d("care_service", "task count: " + tasks.size());
				}
				
				// getCurrentTask removes every due task from the queue, so each task is posted at
				// most once; it returns null while disabled or paused.
				PushTask newTask = getCurrentTask(currentMillis);
				if (newTask != null) {
					Notification n = new Notification(
							newTask.icon,
							newTask.tickerText,
							newTask.start
					);
					
					// 发出声音
					if (!isMuted && newTask.sound) {
						n.defaults |= Notification.DEFAULT_SOUND;
					}
					
					// 显示指示灯
					n.flags |= Notification.FLAG_SHOW_LIGHTS;
					
					// 点击后自动取消
					n.flags |= Notification.FLAG_AUTO_CANCEL;
					
					// Uses the same action string PushManager uses to start this service, so the
					// tap comes back to onStartCommand.
					Intent intent = new Intent("android.intent.action." + getPackageName() + ".LEMUEL_NOTIFICATION_SERVICE");
					intent.putExtra("notification", true);
					// onStartCommand compares this value with currentTask.action.
					intent.putExtra("action", newTask.action);
					
					// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
					// refreshes its extras, so a tap always carries the latest posted task's
					// action.
					n.setLatestEventInfo(
							NotificationService.this,
							newTask.title,
							newTask.text,
							// 点击通知时启动本服务
							PendingIntent.getService(
									NotificationService.this,
									0,
									intent,
									PendingIntent.FLAG_UPDATE_CURRENT
							)
					);
					
					// 发出通知，替换同 ID 的旧通知
					nm.notify(0, n);
					
					if (logEnabled) Log.d("care_service", "notify");
					
					// 记录当前正在跟踪的通知
					currentTask = newTask;
				}
				
				// A task just posted is never cancelled in the same pass because getCurrentTask
				// only returns tasks with end after currentMillis; an end of -1, stored as
				// Long.MAX_VALUE, never triggers this.
				if (currentTask != null && currentTask.end <= currentMillis) {
					nm.cancelAll();
					
					currentTask = null;
				}
				
				try {
					// With a ten-second interval, start and end times are acted on up to about ten
					// seconds late.
					Thread.sleep(UPDATE_INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 获取当前需要发出的通知
	 * 
	 * @param currentMillis 系统当前的时间戳
	 * 
	 * @return 如果找到通知，则返回 PushTask，否则返回 null
	 */
	private synchronized PushTask getCurrentTask(long currentMillis) {
		// While paused, currentMillis is below sleepMillis; wakeup sets sleepMillis to 0, so any
		// current time passes.
		if (!isEnabled || currentMillis - sleepMillis < 0) return null;
		
		PushTask newTask = null;
		int i = 0;
		
		// 遍历列表得到最新的通知
		while (i < tasks.size()) {
			PushTask task = tasks.get(i);
			
			// With starts 100, 200 and 900, all ending at 1000, and now 500: the first two are
			// removed and start 200 is chosen, while 900 stays queued. Due tasks whose end already
			// passed are removed without being shown.
			if (task.start <= currentMillis) {
				if (task.end > currentMillis && (newTask == null || task.start > newTask.start)) {
					newTask = task;
				}
				
				// 已到达显示时间，从队列中删除
				tasks.remove(i);
			} else {
				// 尚未到达显示时间，保留
				i ++;
			}
		}
		
		return newTask;
	}
	
	/**
	 * 取得并返回 NotificationManager
	 */
	private NotificationManager getNotificationManager() {
		return (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * 发送一个通知任务
	 * 
	 * @param task 要发出的通知
	 * 
	 * @return 添加成功返回 true，否则返回 false
	 */
	synchronized boolean addTask(PushTask task) {
		// contains uses PushTask.equals across all eight fields, so only an identical task is
		// rejected.
		if (tasks.contains(task)) {
			return false;
		}
		
		tasks.add(task);
		saveTasks();
		
		return true;
	}
	
	/**
	 * 清除通知
	 */
	void clearNotification() {
		getNotificationManager().cancelAll();
	}
	
	/**
	 * 取得通知的队列
	 * 
	 * @return 返回通知的队列的副本
	 */
	@SuppressWarnings("unchecked")
	ArrayList<PushTask> getTaskList() {
		// ArrayList.clone copies the list but shares the PushTask objects, whose fields are all
		// final.
		return (ArrayList<PushTask>)tasks.clone();
	}
	
	/**
	 * 通知服务是否可用
	 * 
	 * @return 如果通知服务可用，返回 true
	 */
	boolean isEnabled() {
		return isEnabled;
	}
	
	/**
	 * 通知提示音是否静音
	 * 
	 * @return 如果通知提示音静音，返回 true
	 */
	boolean isMuted() {
		return isMuted;
	}
	
	/**
	 * 服务的日志是否可以输出
	 * 
	 * @return 如果服务的日志输出可用，返回 true
	 */
	boolean logEnabled() {
		return logEnabled;
	}
	
	/**
	 * 移除全部通知
	 */
	synchronized void removeAll() {
		// Also removes any posted notification and rewrites the queue file as empty.
		getNotificationManager().cancelAll();
		
		tasks.clear();
		saveTasks();
	}
	
	/**
	 * 移除指定的异步消息
	 * 
	 * @param task 要移除的任务
	 * 
	 * @return 移除成功返回 true，否则返回 false
	 */
	synchronized boolean removeTask(PushTask task) {
		// The task being shown was already removed from tasks by getCurrentTask, so this cancels
		// its notification but returns false.
		if (currentTask != null && currentTask.equals(task)) {
			getNotificationManager().cancelAll();
		}
		
		boolean removed = tasks.remove(task);
		
		saveTasks();
		
		return removed;
	}
	
	/**
	 * 设置通知服务是否可用
	 * 
	 * @param isEnabled 通知服务是否可用
	 */
	void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
		
		saveSetting();
		
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		// The same request code, intent and flags give an equal PendingIntent, so cancel matches
		// the alarm set earlier, and setRepeating replaces rather than stacks the alarm on each
		// onCreate.
		PendingIntent pi = PendingIntent.getBroadcast(
				this,
				0,
				new Intent("android.intent.action." + getPackageName() + ".LEMUEL_DAEMON"),
				0
		);
		
		// 通知系统唤醒服务
		if (isEnabled) {
			// The alarm fires immediately, then every 60 s of elapsed time, waking the device to
			// send the daemon broadcast.
			am.setRepeating(
					AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime(),
					HEARTBEAT_INTERVAL,
					pi
			);
		} else {
			// Disabling keeps the queue; due tasks stay queued, and after re-enabling only the
			// newest still unexpired one is posted.
			am.cancel(pi);
			
			getNotificationManager().cancelAll();
			
			currentTask = null;
		}
	}
	
	/**
	 * 设置服务是否打印日志
	 * 
	 * @param logEnabled 服务的日志是否可以输出
	 */
	void setLogEnabled(boolean logEnabled) {
		this.logEnabled = logEnabled;
		
		saveSetting();
	}
	
	/**
	 * 通知提示音是否静音
	 * 
	 * @param isMuted 通知提示音是否静音
	 */
	void setMuted(boolean isMuted) {
		this.isMuted = isMuted;
		
		saveSetting();
	}
	
	/**
	 * 设置当前服务暂停的毫秒数
	 * 
	 * @param millis 当前服务要暂停的毫秒数
	 */
	void sleep(long millis) {
		// Stores an absolute deadline: sleep(60000) at time 1000 gives 61000. A negative value
		// makes no pause, and the deadline is saved so it survives a restart.
		sleepMillis = System.currentTimeMillis() + millis;
		
		saveSetting();
	}
	
	/**
	 * 立刻恢复服务的工作
	 */
	void wakeup() {
		sleepMillis = 0;
		
		saveSetting();
	}
}
