/*
 * Checks LocalNotificationManager and its receiver against Robolectric's shadowed AlarmManager and
 * NotificationManager. Each category keeps one RTC alarm whose PendingIntent carries the category,
 * title, body and sound as extras. Firing that alarm posts notification id 1, and tapping it
 * reopens MainActivity. The fields build a fresh activity for each test, because JUnit creates a
 * new instance per test method. Tests that fire alarms or send broadcasts idle the main looper
 * before reading notifications. The last test checks the UnityPlayer keyboard callback by reading
 * back its log entries.
 */
package com.midera.fidelio;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.midera.fidelio.localnotification.LocalNotificationManager;
import com.midera.fidelio.localnotification.LocalNotificationRunner;
import com.midera.thewall.Manifest;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PluginTest
{
	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	private final ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
	private final ShadowNotificationManager notifications = shadowOf(activity.getSystemService(android.app.NotificationManager.class));

	private Intent nextAlarmIntent()
	{
		// Unwraps the Intent saved inside the earliest alarm's PendingIntent, so tests can inspect
		// its action and extras.
		return shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
	}

	@Test
	public void schedulingACategoryAgainReplacesItsAlarm()
	{
		LocalNotificationManager.sendNotification(activity, "energy", 9, "Dinner", "old", null);
		long before = System.currentTimeMillis();
		// The second send for "energy" must replace the 9-second alarm rather than add one, and
		// the delay is given in seconds as a double.
		LocalNotificationManager.sendNotification(activity, "energy", 1.5, "Dinner2", "Eat", "chime");

		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(AlarmManager.RTC, alarms.peekNextScheduledAlarm().type);
		// A 1.5 s delay should give a trigger time of send time + 1500 ms. Subtracting 1500
		// recovers the send moment, which must fall between the two clock reads. For example, a
		// send at 10 000 ms triggers at 11 500 ms, giving back 10 000.
		long start = alarms.peekNextScheduledAlarm().triggerAtTime - 1500;
		assertTrue(start >= before && start <= System.currentTimeMillis());
		Intent intent = nextAlarmIntent();
		// filterEquals compares action, component and the other filter fields but ignores extras,
		// so the extras are checked separately.
		assertTrue(intent.filterEquals(new Intent(activity, LocalNotificationRunner.class).setAction("ACTION_VIEW")));
		// A missing extra would print as "null" here, so this also proves all four extras are
		// present.
		assertEquals("energy Dinner2 Eat chime", intent.getStringExtra("categoryId") + " " + intent.getStringExtra("alertTitle") + " " + intent.getStringExtra("alertBody") + " " + intent.getStringExtra("soundName"));
	}

	@Test
	public void cancelRemovesOnlyThatCategory()
	{
		LocalNotificationManager.sendNotification(activity, "energy", 60, "a", "b", null);
		LocalNotificationManager.sendNotification(activity, "castle", 60, "c", "d", null);
		LocalNotificationManager.cancelByType(activity, "castle");

		assertEquals(1, alarms.getScheduledAlarms().size());
		// The cancel is keyed by category, so the "energy" alarm scheduled before it must survive.
		assertEquals("energy", nextAlarmIntent().getStringExtra("categoryId"));
	}

	@Test
	public void pushNotifLogsAtInfoAndNullCategoryAtError()
	{
		LocalNotificationManager.pushNotif("hello");
		LocalNotificationManager.sendNotification(activity, null, 60, "a", "b", null);

		ShadowLog.LogItem pushed = ShadowLog.getLogsForTag("LocalNotificationManager").get(0);
		assertEquals(Log.INFO + " hello", pushed.type + " " + pushed.msg);
		// Index 0 is the pushNotif line. The third entry under the same tag, produced by the
		// null-category send, must be at error level, and no alarm may be scheduled.
		assertEquals(Log.ERROR, ShadowLog.getLogsForTag("LocalNotificationManager").get(2).type);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void firedAlarmShowsNotificationAndTapOpensGame() throws Exception
	{
		LocalNotificationManager.sendNotification(activity, "energy", 60, "Dinner", "Eat", "chime");
		long finishTime = alarms.peekNextScheduledAlarm().triggerAtTime;
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();

		Notification notif = notifications.getNotification(1);
		assertNotEquals(0, notif.icon);
		assertEquals("Dinner Eat", shadowOf(notif).getContentTitle() + " " + shadowOf(notif).getContentText());
		// The notification's timestamp must equal the alarm's trigger time, not the moment the
		// alarm was fired.
		assertEquals(finishTime, notif.when);
		// The sound name passed as "chime" must become the last path segment of the notification's
		// sound Uri.
		assertEquals("chime", notif.sound.getLastPathSegment());
		assertEquals(Notification.FLAG_AUTO_CANCEL, notif.flags & Notification.FLAG_AUTO_CANCEL);

		notif.contentIntent.send();
		Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// The flags are compared exactly, so any extra launch flag on the tap Intent fails the
		// test.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, started.getFlags());

		// The package must both declare and request the C2D_MESSAGE permission as its first entry.
		PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
		assertEquals(Manifest.permission.C2D_MESSAGE, info.permissions[0].name);
		assertEquals(Manifest.permission.C2D_MESSAGE, info.requestedPermissions[0]);
	}

	@Test
	public void broadcastWithoutTitleShowsNothingAndMissingFieldsFallBack()
	{
		// A broadcast with a body but no title must post nothing.
		activity.sendBroadcast(new Intent(activity, LocalNotificationRunner.class).putExtra("alertBody", "b"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, notifications.size());

		long before = System.currentTimeMillis();
		// With only a title, the timestamp must fall back to the current time and the sound must
		// stay null.
		activity.sendBroadcast(new Intent(activity, LocalNotificationRunner.class).putExtra("alertTitle", "a"));
		shadowOf(Looper.getMainLooper()).idle();
		Notification notif = notifications.getNotification(1);
		assertTrue(notif.when >= before && notif.when <= System.currentTimeMillis());
		assertNull(notif.sound);
	}

	@Test
	public void keyboardResultReachesEngine()
	{
		UnityPlayer unityPlayer = (UnityPlayer)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
		unityPlayer.onSoftInputResult(false, "Lancelot", 0);
		// A canceled result must not pass "ignored" to nativeSetInputString.
		unityPlayer.onSoftInputResult(true, "ignored", 1);
		unityPlayer.onSoftInputResult(false, null, 2);

		String calls = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer"))
			calls += item.msg + "; ";
		// Across the three calls, exactly these three entries must be logged in this order. A null
		// text must not produce a nativeSetInputString entry.
		assertEquals("nativeSetInputString Lancelot; access$8400; nativeSoftInputClosed; ", calls);
	}
}
