/*
 * Receives the alarm broadcasts scheduled by LocalNotificationManager and turns each one into a
 * status bar notification. onReceive reads the title, body, due time and sound from the intent
 * extras and passes them to sendNotification. That method builds the notification with the app
 * icon, an optional raw sound resource and a tap action that brings MainActivity forward. Failures
 * are logged, not thrown.
 */
package com.midera.fidelio.localnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import com.midera.fidelio.MainActivity;

public class LocalNotificationRunner extends BroadcastReceiver 
{
	private static final String TAG = LocalNotificationRunner.class.getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		try
		{
	        String alertTitle = intent.getStringExtra("alertTitle");
	        String alertBody = intent.getStringExtra("alertBody");
	        // A missing due time falls back to now, and it only sets the notification's displayed
	        // timestamp.
	        long finishTime = intent.getLongExtra("finishTime", System.currentTimeMillis());
	        String soundName = intent.getStringExtra("soundName");
	        
	        Log.d(TAG, "onReceive " + alertTitle + " - " + alertBody);
	        // Broadcasts without a title post nothing.
	        if(alertTitle != null)
	        	sendNotification(context, 1, alertTitle, alertBody, finishTime, soundName);
		}
		catch(Exception exception)
		{
			Log.e(TAG, exception.toString());
		}
	}
	
	public static void sendNotification(Context context, int id, String alertTitle, String alertBody, long finishTime, String soundName)
	{
		try
		{
			Log.d(TAG, String.format("sendNotification - %s %s", alertTitle, alertBody));
	        Resources res = context.getResources();
	        String packageName = context.getPackageName();
	        // getIdentifier returns 0 when the package has no drawable named app_icon.
	        int app_icon = res.getIdentifier("app_icon", "drawable", packageName);
	        
	        Notification notif = new Notification(app_icon, alertTitle, finishTime);
        	if(soundName != null)
        	{
		        // The sound name names a raw resource of the package.
		        Uri.Builder builder = new Uri.Builder();
		        builder.scheme(ContentResolver.SCHEME_ANDROID_RESOURCE).authority(packageName).appendPath("raw");
		        builder.appendPath(soundName);
		        notif.sound = builder.build();
        	}
	        
	        Intent intent = new Intent(context, MainActivity.class);
	        // If MainActivity is already running, the activities above it are cleared and the
	        // existing instance receives this intent instead of a new one being created.
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        
	        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

	        notif.setLatestEventInfo(context, alertTitle, alertBody, pendingIntent);        
	        // Tapping the notification also dismisses it.
	        notif.flags |= Notification.FLAG_AUTO_CANCEL;
	        
	        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	        // A new notification replaces the one shown under the same id.
	        notificationManager.notify(id, notif);
		}
		catch(Exception e)
		{
        	Log.e(TAG, e.toString());
		}
	}
}
