/*
 * Started service that schedules a daily RTC_WAKEUP alarm, broadcast to NotificationReceiver, at a
 * fixed 8:00 local time. setAlarm applies preference defaults and keeps the preferences handle but
 * reads no time from it. It also registers NotifyServiceReceiver and a NotificationReceiver
 * instance for the "NotifyService" action, so one broadcast of that action reaches both and,
 * unless STOP is nonzero, stops the service. onDestroy stores 23:59, cancels the alarm with an
 * equal PendingIntent and unregisters both receivers. Each onStartCommand reruns setAlarm, and
 * START_STICKY asks for a restart after the service is killed.
 */
package com.calsatec.viveka.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.calsatec.viveka.R;

import java.util.Calendar;

@SuppressLint("Instantiatable")
public class NotifyService extends Service {
	
	NotifyServiceReceiver notifyServiceReceiver;
	public static final String ACTION = "NotifyService";
	public static final int STOP_SERVICE = 0;
	SharedPreferences preferences;
	NotificationReceiver mNotificationReceiver;
	
	AlarmManager alarmManager;
	PendingIntent pendingIntentFire;
	static final int RQS_STOP_SERVICE = 0;
	
	@Override
	public void onCreate() {
		System.out.println("----service oncreate----");
		notifyServiceReceiver = new NotifyServiceReceiver();
		mNotificationReceiver = new NotificationReceiver();
		super.onCreate();
	}
 
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("----service on startCommand-----");
		
		setAlarm();
		
		return Service.START_STICKY;
	}
	
	public void setAlarm(){
		
		// Applies defaults from R.xml.prefs without overwriting stored values, and keeps the
		// handle that onDestroy edits.
		PreferenceManager.setDefaultValues(getApplicationContext(), R.xml.prefs, true);
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Hour and minute are fixed here; stored hour and minute preferences are not consulted.
		int hour = 8;
		int minute = 0;
		   
		//register BroadcastReceiver
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION);
		registerReceiver(notifyServiceReceiver, intentFilter);
		registerReceiver(mNotificationReceiver, intentFilter);
		
    	Context context = getApplicationContext();
    	Intent i = new Intent(context, NotificationReceiver.class);
        // RQS_STOP_SERVICE (0) and an Intent for NotificationReceiver identify this PendingIntent.
        // onDestroy rebuilds exactly this pair to cancel the alarm.
        pendingIntentFire = PendingIntent.getBroadcast(context, RQS_STOP_SERVICE, i, 0);
        
        
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        
        // calendar2 becomes today at 8:00:00, with the date copied from calendar; milliseconds
        // keep the current value.
        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.HOUR_OF_DAY, hour);
        calendar2.set(Calendar.MINUTE, minute);
        calendar2.set(Calendar.SECOND, 00);
        calendar2.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        calendar2.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendar2.set(Calendar.DATE, calendar.get(Calendar.DATE));
        
        
        
        long alarmTime;
        // If 8:00 has passed today or is exactly now, the first alarm moves to tomorrow. For
        // example, at 14:00, alarmTime is today's 8:00 plus 24 hours.
        if(calendar2.getTimeInMillis() <= calendar.getTimeInMillis())
        	alarmTime = calendar2.getTimeInMillis()+AlarmManager.INTERVAL_DAY;
        else
        	alarmTime = calendar2.getTimeInMillis();
        
        System.out.println("-----calendar.getTimeInMillis()-----" + alarmTime);
        // Repeats daily from alarmTime; rerunning with an equal PendingIntent replaces the earlier
        // alarm rather than adding one.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
	    			alarmTime, AlarmManager.INTERVAL_DAY, pendingIntentFire);
        
        
	}
	
	public class NotifyServiceReceiver extends BroadcastReceiver {
 
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing STOP extra reads as 0, which equals STOP_SERVICE, so any ACTION broadcast
			// without a nonzero STOP stops the service.
			int rqs = intent.getIntExtra("STOP", 0);
			if (rqs == STOP_SERVICE) {
				System.out.println("---stopping service----");
				stopSelf();
			}
		}
	}
 
	
    
	@Override
	public void onDestroy() {
		
		//  important, stops alarm when you destroy service 
		SharedPreferences.Editor editor = preferences.edit();
		// Writes 23:59 into stored preferences.
		editor.putInt("hour", 23);
		editor.putInt("minute", 59);
		editor.commit();
		System.out.println("====onDestroy service-=====");
		AlarmManager aM = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent i = new Intent(getApplicationContext(),NotificationReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), RQS_STOP_SERVICE, i, 0);
		// Matches setAlarm's PendingIntent (same receiver class and request code 0), so the daily
		// alarm is cancelled.
		aM.cancel(pendingIntent);
		
		//unregister the BroadcastReceiver
		unregisterReceiver(notifyServiceReceiver);
		unregisterReceiver(mNotificationReceiver);
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
