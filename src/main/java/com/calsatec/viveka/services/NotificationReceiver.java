/*
 * Posts at most one batch of event notifications per calendar day when its broadcast arrives;
 * NotifyService schedules that broadcast daily. onReceive first calls getEvents only to set
 * current_date, then compares it with the last notification date kept through SharedPrefsHelper.
 * Only on a new day does it save the date, query again and post one notification per event that
 * QueryClass returns for today to two days ahead. Notification ids and request codes are list
 * positions, and tapping one opens EventImage with the event's image. A second sendNotification
 * overload builds a "Thought for the day" notification that opens ThoughtsActivity under a fixed
 * id.
 */
package com.calsatec.viveka.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.calsatec.viveka.EventImage;
import com.calsatec.viveka.R;
import com.calsatec.viveka.ThoughtsActivity;
import com.calsatec.viveka.helpers.QueryClass;
import com.calsatec.viveka.helpers.SharedPrefsHelper;
import com.calsatec.viveka.pojo.EventDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * A fixed id, so each thought-for-the-day notification replaces the previous one.
     */
    private static final int MY_NOTIFICATION_ID = 10;

    private NotificationManager notificationManager;
    private Notification myNotification;
    /**
     * Today's date as yyyy-MM-dd, set by getEvents; getContent counts days from it.
     */
    String current_date;
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onReceive(Context context, Intent intent) {

        // sets current_date as a side effect
        this.getEvents(context);
        SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(context);
        // Sends when no date is stored yet or the stored one differs from today. The date is saved
        // before posting, so a second broadcast on the same day only logs and posts nothing.
        if ((current_date != null) && (sharedPrefsHelper.getLastNotificationDate().equals("") ||
                !current_date.equals(sharedPrefsHelper.getLastNotificationDate()))) {
            sharedPrefsHelper.saveLastNotificationDate(current_date);
            int i = 0;
            // Runs the query again rather than reusing the first result; both calls use the same
            // range unless midnight passes between them.
            for (EventDetail detail : this.getEvents(context)) {
                this.sendNotification(i, context, detail);
                i++;
            }
        } else
            Log.v("Receiver", "Already sent notification");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void sendNotification(int i, Context context, EventDetail details) {

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // Keeps the device awake while the notification is built and posted; it is released at the
        // end of the method.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "");
        //Acquire the lock
        wl.acquire();

        Intent notificationIntent = new Intent(context, EventImage.class).putExtra("image", details.getImage());
        // Request code i keeps each event's PendingIntent distinct; with equal codes,
        // FLAG_UPDATE_CURRENT would make all of them open the last event's image.
        PendingIntent contentIntent = PendingIntent.getActivity(context, i,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Relies on current_date having been set by getEvents in this onReceive call.
        String content = this.getContent(current_date, details.getEventDate());
        Notification notification = builder
                .setContentTitle(details.getEventTitle())
                .setContentText(content)
                .setTicker(details.getEventTitle())
                .setSmallIcon(R.drawable.launch_icon_new)
                .setContentIntent(contentIntent).setAutoCancel(true).build();

        // OR-ing into defaults after build adds vibration and sound to whatever the builder set.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;

        // Get an instance of the NotificationManager service
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Issue the notification with notification manager.
        notificationManager.notify(i, notification);

        wl.release();
    }

    /**
     * The range runs from today to two days later as yyyy-MM-dd strings: day D gives D and D+2.
     */
    private List<EventDetail> getEvents(Context context) {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 2);
        Date newdate = calendar.getTime();

        current_date = format.format(date);
        String future_date = format.format(newdate);
        QueryClass queryClass = new QueryClass(context);
        return queryClass.getEvents(current_date, future_date);

    }

    /**
     * Gap in whole days between the two dates at local midnight. A gap of 0 or less gives the
     * generic text, 1 gives "1 day to go" and 3 gives "3 days to go". A ParseException leaves the
     * default.
     */
    private String getContent(String date1, String date2) {
        Date d1, d2;
        String content = "Tap here for more info";
        try {
            d1 = format.parse(date1);
            d2 = format.parse(date2);
            long diff = d2.getTime() - d1.getTime();
            long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            if (days == 0)
                content = "Tap here for more info";
            else if (days == 1)
                content = days + " day to go";
            else if (days > 1)
                content = days + " days to go";
            else
                content = "Tap here for more info";
        } catch (ParseException ignored) {
        }
        return content;
    }


    /**
     * Builds the thought-for-the-day notification under MY_NOTIFICATION_ID, holding a wake lock
     * until it is posted.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void sendNotification(Context context) {

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "");
        //Acquire the lock
        wl.acquire();

        Intent myIntent = new Intent(context, ThoughtsActivity.class);
        // The "comingFrom" extra marks the launch source for ThoughtsActivity.
        myIntent.putExtra("comingFrom", "notification");

        // Request code 0 here does not collide with the first event notification's code 0, because
        // the target activity differs and so the Intents are not equal.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                myIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle("Voice of Vivekananda")
                .setContentText("Thought for the day").setTicker("Thought for the day!")
                .setSmallIcon(R.drawable.launch_icon_new)
                .setContentIntent(pendingIntent).setAutoCancel(true).build();
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;


        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        notificationManager.notify(MY_NOTIFICATION_ID, notification);

        //Release the lock
        wl.release();
    }
}
