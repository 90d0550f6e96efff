/*
 * Schedules and cancels delayed local notifications through AlarmManager. sendNotification builds
 * a broadcast intent for LocalNotificationRunner that carries the title, body, sound and due time,
 * then sets a one-shot RTC alarm. cancelByType rebuilds the matching pending intent from the same
 * category hash and action to remove it. Errors from both are logged, not thrown.
 */
package com.midera.fidelio.localnotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LocalNotificationManager 
{
	private static final String TAG = LocalNotificationManager.class.getSimpleName();
	
	/**
	 * Only writes the string to the info log and schedules nothing.
	 */
	public static void pushNotif(String str)
	{
		Log.i(TAG, str);
	}
	
	// Schedules a broadcast to LocalNotificationRunner after delaySeconds, keyed by the category's hash.
	public static void sendNotification(Context context, String categoryName, double delaySeconds, String alertTitle, String alertBody, String soundName)
	{
		try
		{
			Log.d(TAG, String.format("sendNotification %s - %s - %s", delaySeconds, alertTitle, alertBody));
        	AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        	// Scaling happens before the cast, so fractional milliseconds are dropped: 1.5 gives
        	// 1500 and 0.0004 gives 0.
        	long finishTime = System.currentTimeMillis() + (long)(delaySeconds * 1000);
        	
	        Intent myIntent = new Intent(context, LocalNotificationRunner.class);
	        myIntent.setAction("ACTION_VIEW");
	        myIntent.putExtra("categoryId", categoryName);
	        myIntent.putExtra("alertTitle", alertTitle);
	        myIntent.putExtra("alertBody", alertBody);
	        myIntent.putExtra("finishTime", finishTime);
	        myIntent.putExtra("soundName", soundName);
	        
	        // The request code is the category's hash, so scheduling the same category again
	        // reuses one pending intent, FLAG_UPDATE_CURRENT swaps in the new extras, and the new
	        // alarm replaces the old one. Different names with equal hashes share this slot.
	        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, categoryName.hashCode(), myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        
	        // RTC alarms use wall-clock time and do not wake a sleeping device, so delivery waits
	        // until it wakes.
	        am.set(AlarmManager.RTC, finishTime, pendingIntent);
		}
		catch(Exception exception) 
		{
        	Log.e(TAG, exception.toString());
		}
	}
	
	public static void cancelByType(Context context, String categoryName)
	{
		try
		{
			Log.d(TAG, "cancelByType " + categoryName);
        	AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        	
	        Intent myIntent = new Intent(context, LocalNotificationRunner.class);
	        myIntent.setAction("ACTION_VIEW");
	        
	        // Pending intents match on request code, action and target class but not extras, so
	        // this finds the category's scheduled intent without rebuilding its data.
	        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, categoryName.hashCode(), myIntent, 0);
	        
	        am.cancel(pendingIntent);
		}
		catch(Exception exception)
		{
			Log.e(TAG, exception.toString());
		}
	}
}
