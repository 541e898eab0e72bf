/*
 * Robolectric tests that drive PushManager against a real NotificationService instance, with the
 * test taking the system's part in starting, binding and tapping. connect builds and creates a
 * service, registers its binder on the shadow application for the service intent, calls
 * PushManager.connect and idles the main looper so the callback hands back a manager. The
 * service's own background loop is woken with pass() and polled with await, because notifications
 * appear and vanish on that thread. Every controller and callback is kept in a list, so tearDown
 * can disconnect and destroy all of them and restart can swap in a fresh service.
 */
package com.torvomex.care;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The jobs of com.torvomex.care through PushManager and NotificationService. The test plays the system's part:
 * the service's binder is handed over through the shadows. Robolectric, as Android 5.0 and later, rejects an implicit
 * service intent, so connect runs on the plain application context.
 */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
	/**
	 * Any valid drawable id will do, because every task in these tests needs an icon resource.
	 */
	private static final int ICON = android.R.drawable.ic_dialog_info;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Both the service action and the heartbeat alarm action are this prefix plus a suffix. For
	 * package p the service action is android.intent.action.p.LEMUEL_NOTIFICATION_SERVICE.
	 */
	private final String prefix = "android.intent.action." + app.getPackageName();
	/**
	 * Controllers in creation order. restart destroys only the newest one, and tearDown destroys
	 * all of them.
	 */
	private final List<ServiceController<NotificationService>> services = new ArrayList<>();
	/**
	 * Each connect callback appends the manager it was given, so the list's size shows how many
	 * times the callback fired.
	 */
	private final List<PushManager> callbacks = new ArrayList<>();
	/**
	 * size() counts the notifications currently posted, which is how the tests watch the service
	 * show and cancel tasks.
	 */
	private final ShadowNotificationManager nm = shadowOf((NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE));

	/** Creates the service (as the system would on startService) and connects to it. */
	private PushManager connect() {
		// create() runs onCreate only, so the service exists without onStartCommand; the
		// startService request that connect makes is only recorded by the shadow.
		ServiceController<NotificationService> c = Robolectric.buildService(NotificationService.class).create();
		services.add(c);
		// The intent must match the one PushManager binds with, in both action and package, or the
		// shadow hands over no binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(prefix + ".LEMUEL_NOTIFICATION_SERVICE").setPackage(app.getPackageName()),
				new ComponentName(app, NotificationService.class), c.get().onBind(null));
		// Binding is asynchronous: the callback can only run once the looper delivers the
		// connection.
		PushManager.connect(app, callbacks::add);
		// Without this idle the callback has not run yet, callbacks is empty, and the get below
		// throws IndexOutOfBoundsException.
		shadowOf(Looper.getMainLooper()).idle();
		return callbacks.get(callbacks.size() - 1);
	}

	/**
	 * The old manager is disconnected and the newest service destroyed before a fresh service is
	 * created. Whatever the new manager reports therefore had to outlive the old service instance.
	 */
	private PushManager restart() {
		PushManager.disconnect();
		services.remove(services.size() - 1).destroy();
		return connect();
	}

	/** The service's loop passes every 10 s of wall clock; interrupting its sleep (which it catches) runs a pass now. */
	private static void pass() {
		// Scans the stack of every live thread and interrupts any thread that has a frame in
		// NotificationService$ServiceThread. This works however the thread was named.
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement s : e.getValue()) {
				if (s.getClassName().endsWith("NotificationService$ServiceThread")) e.getKey().interrupt();
			}
		}
	}

	/**
	 * Polls every 20 ms and fails with "timed out" after 11 s. That is a little longer than the
	 * loop's 10 s period, so one regular pass always falls inside the wait.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (long limit = System.currentTimeMillis() + 11_000; !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < limit);
		}
	}

	private static void sleepUntil(long millis) throws InterruptedException {
		// Clamped at zero because Thread.sleep throws IllegalArgumentException for a negative
		// time, which happens when the target has already passed.
		Thread.sleep(Math.max(0, millis - System.currentTimeMillis()));
	}

	@After
	public void tearDown() {
		// Disconnects before destroying, the same order restart uses, so no binding is left
		// pointing at a destroyed service.
		PushManager.disconnect();
		for (ServiceController<NotificationService> c : services) c.destroy();
		// Wakes any service thread that is still sleeping, so it does not keep waiting into the
		// next test.
		pass();
	}

	@Test
	public void connectStartsAndBindsTheServiceAndCallsBackOnce() {
		PushManager pm = connect();
		// connect both starts the service, recorded here with the service action, and binds it
		// exactly once.
		assertEquals(prefix + ".LEMUEL_NOTIFICATION_SERVICE", shadowOf(app).getNextStartedService().getAction());
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		// A second idle must not deliver the callback again; the size check below proves it fired
		// only once.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, callbacks.size());
		assertNotNull(pm);
		assertNotNull(pm.getTaskList());
	}

	@Test
	public void taskShowsFromItsStartAndIsCancelledAfterItsEnd() throws Exception {
		PushManager pm = connect();
		long now = System.currentTimeMillis();
		// A task whose end equals its start (both now + 1000) is rejected. The next task, which
		// ends 1500 ms after it starts, is accepted.
		assertFalse(pm.addTask(new PushTask("t", "T", "x", ICON, now + 1000, now + 1000, true, "a.b.C")));
		assertTrue(pm.addTask(new PushTask("tick", "title", "text", ICON, now + 1000, now + 2500, true, "a.b.C")));
		pass();
		Thread.sleep(300);
		// Before its start time, a pass followed by 300 ms of waiting must post nothing.
		assertEquals(0, nm.size());

		sleepUntil(now + 1000);
		pass();
		await(() -> nm.size() == 1);
		Notification n = nm.getNotification(0);
		assertEquals("tick", n.tickerText.toString());
		assertEquals("title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("text", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// With the seventh constructor argument true, the notification's defaults are exactly
		// DEFAULT_SOUND.
		assertEquals(Notification.DEFAULT_SOUND, n.defaults);
		// Once a task is shown it no longer counts as pending in the task list.
		assertTrue(pm.getTaskList().isEmpty());

		sleepUntil(now + 2500);
		pass();
		// After the end time, a pass cancels the notification.
		await(() -> nm.size() == 0);
	}

	@Test
	public void tapOpensTheTaskActivityOnce() throws Exception {
		PushManager pm = connect();
		// Starts now with -1 as the end, and addTask still accepts it.
		pm.addTask(new PushTask("tick", "title", "text", ICON, System.currentTimeMillis(), -1, false, "a.b.C"));
		pass();
		await(() -> nm.size() == 1);
		// PendingIntent.send() fails for the implicit intent under Robolectric, so the tap is delivered as the system would.
		Intent tap = shadowOf(nm.getNotification(0).contentIntent).getSavedIntent();
		// Replays the tap through onStartCommand with startId 2, the way the system would deliver
		// the PendingIntent's intent.
		services.get(0).withIntent(new Intent(tap)).startCommand(0, 2);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("a.b.C", opened.getAction());
		// The flags are exactly FLAG_ACTIVITY_NEW_TASK, which an activity started from a service
		// context needs.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());

		services.get(0).withIntent(new Intent(tap)).startCommand(0, 3);
		// Delivering the same tap a second time opens nothing, so each notification opens its
		// activity only once.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void removeTaskRemoveAllClearNotificationAndTaskList() {
		PushManager pm = connect();
		long later = System.currentTimeMillis() + 60_000;
		PushTask a = new PushTask("a", "", "", ICON, later, -1, false, "x");
		PushTask b = new PushTask("b", "", "", ICON, later + 1, -1, false, "x");
		assertTrue(pm.addTask(a));
		assertTrue(pm.addTask(b));
		List<PushTask> list = pm.getTaskList();
		// getTaskList keeps insertion order. Clearing the returned list below leaves the service's
		// own list untouched, since removeTask(a) still succeeds afterwards.
		assertEquals(Arrays.asList(a, b), list);
		list.clear();
		assertTrue(pm.removeTask(a));
		// Removing a task that is already gone returns false.
		assertFalse(pm.removeTask(a));
		assertEquals(Arrays.asList(b), pm.getTaskList());

		NotificationManager manager = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification posted outside the service, with id 7, is also cleared by
		// clearNotification, while the pending task stays.
		manager.notify(7, new Notification());
		pm.clearNotification();
		assertEquals(0, nm.size());
		assertEquals(1, pm.getTaskList().size());

		manager.notify(7, new Notification());
		// removeAll returns true and clears both the notifications and the task list.
		assertTrue(pm.removeAll());
		assertEquals(0, nm.size());
		assertTrue(pm.getTaskList().isEmpty());
	}

	@Test
	public void settingsAndPendingTasksSurviveARestart() throws Exception {
		PushManager pm = connect();
		long now = System.currentTimeMillis();
		pm.sleep(60_000);
		// This task starts 1 ms in the past, so after the restart only the future task is still
		// listed.
		PushTask started = new PushTask("s", "", "", ICON, now - 1, -1, false, "x");
		PushTask pending = new PushTask("p", "", "", ICON, now + 60_000, -1, false, "x");
		pm.addTask(started);
		pm.addTask(pending);
		pm.setNotificationMuted(true);
		pm.setLogEnabled(true);
		pm.setNotificationEnabled(false);

		pm = restart();
		assertFalse(pm.isNotificationEnabled());
		assertTrue(pm.isNotificationMuted());
		assertTrue(pm.logEnabled());
		assertEquals(Arrays.asList(pending), pm.getTaskList());
		// sleepMillis holds a deadline rather than a duration: sleep(60_000) at time now stores at
		// least now + 60000.
		assertTrue(sleepMillis() >= now + 60_000);

		pm.wakeup();
		pm.setNotificationEnabled(true);
		pm.setNotificationMuted(false);
		pm.setLogEnabled(false);
		pm = restart();
		assertTrue(pm.isNotificationEnabled());
		assertFalse(pm.isNotificationMuted());
		assertFalse(pm.logEnabled());
		// wakeup resets the stored deadline to 0, and that value survives the restart.
		assertEquals(0, sleepMillis());
	}

	/**
	 * Reads the private field by reflection from the newest service, which after restart is the
	 * one now bound.
	 */
	private long sleepMillis() throws Exception {
		java.lang.reflect.Field f = NotificationService.class.getDeclaredField("sleepMillis");
		f.setAccessible(true);
		return f.getLong(services.get(services.size() - 1).get());
	}

	@Test
	public void heartbeatAlarmIsSetWhileEnabled() {
		PushManager pm = connect();
		ShadowAlarmManager am = shadowOf((AlarmManager)app.getSystemService(Context.ALARM_SERVICE));
		// Connecting with notifications enabled schedules one repeating wake-up alarm on elapsed
		// realtime every 60 s. Its PendingIntent carries the LEMUEL_DAEMON action.
		assertEquals(1, am.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = am.getScheduledAlarms().get(0);
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		assertEquals(60_000, alarm.getIntervalMs());
		assertEquals(prefix + ".LEMUEL_DAEMON", shadowOf(alarm.operation).getSavedIntent().getAction());

		pm.setNotificationEnabled(false);
		// Disabling notifications cancels the alarm.
		assertTrue(am.getScheduledAlarms().isEmpty());
	}

	@Test
	public void disconnectUnbindsAndLeavesTheServiceRunning() {
		PushManager pm = connect();
		PushManager.disconnect();
		// Disconnecting unbinds the service without stopping it.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		assertNull(shadowOf(app).getNextStoppedService());
		// After disconnect the old manager returns null for the task list and false for addTask,
		// rather than throwing.
		assertNull(pm.getTaskList());
		assertFalse(pm.addTask(new PushTask("a", "", "", ICON, System.currentTimeMillis() + 60_000, -1, false, "x")));
	}
}
