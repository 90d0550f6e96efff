/*
 * Drives the game's notification and keyboard flow end to end under Robolectric and prints the
 * results to the console. It schedules two categorized alarms through LocalNotificationManager and
 * cancels one. It then fires the remaining alarm and drains the main looper so the receiver posts
 * its notification. Finally it taps that notification and feeds a keyboard result to the
 * UnityPlayer found as the first child of the activity's content view.
 */
package com.midera.fidelio;

import android.app.AlarmManager;
import android.app.Notification;
import android.os.Looper;
import android.view.ViewGroup;

import com.midera.fidelio.localnotification.LocalNotificationManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

// The start: plays the game's part, with Robolectric as the Android host. It asserts nothing.
@RunWith(RobolectricTestRunner.class)
public class GameExample
{
	@Test
	public void play() throws Exception
	{
		// Sends Log output, including the UnityPlayer and LocalNotificationManager entries, to the
		// console, so a run shows what happened.
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		LocalNotificationManager.pushNotif("game started");
		LocalNotificationManager.sendNotification(activity, "energy", 60, "Energy full", "Play again", "chime");
		LocalNotificationManager.sendNotification(activity, "castle", 120, "Castle built", "Come", null);
		LocalNotificationManager.cancelByType(activity, "castle");

		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		// After "castle" is cancelled, the next scheduled alarm should be the "energy" one, 60
		// seconds out.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// Firing only queues the broadcast, so the main looper must run before notification id 1
		// exists to be read.
		shadowOf(Looper.getMainLooper()).idle();
		Notification notif = shadowOf(activity.getSystemService(android.app.NotificationManager.class)).getNotification(1);
		System.out.println("shown: " + shadowOf(notif).getContentTitle() + " - " + shadowOf(notif).getContentText() + ", when " + notif.when + ", sound " + notif.sound);
		notif.contentIntent.send();
		System.out.println("tap starts: " + shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());

		((UnityPlayer)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0)).onSoftInputResult(false, "Sir Lancelot", 1);
	}
}
