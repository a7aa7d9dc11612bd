/*
 * Posts one notification per event returned from Database for the range from today to two days
 * ahead, each time its broadcast arrives; AlarmService schedules that broadcast daily. getEvents
 * sets the current_date field as well as returning the list, and getContent reads that field to
 * count the days left, so getEvents must run before sendNotification. Each notification's id and
 * PendingIntent request code is its position in the list, so a later run replaces earlier
 * notifications at the same positions. Tapping a notification opens EventImage with the event's
 * image.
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

import com.calsatec.viveka.EventImage;
import com.calsatec.viveka.R;
import com.calsatec.viveka.helpers.Database;
import com.calsatec.viveka.pojo.EventDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AlarmReceiver extends BroadcastReceiver {

    public static final int REQUEST_CODE = 12345;
    /**
     * Today's date as yyyy-MM-dd, written by getEvents and null before the first call.
     */
    String current_date;
    /**
     * The same pattern formats the query range and parses event dates in getContent, so event
     * dates in another format fall back to the default text.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onReceive(Context context, Intent intent) {
        int i = 0;
        // The counter gives each notification its own id and request code. With equal codes,
        // FLAG_UPDATE_CURRENT would rewrite one shared PendingIntent, and every notification would
        // open the last event's image.
        for (EventDetail details : this.getEvents(context)) {
            this.sendNotification(i, context, details);
            i++;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void sendNotification(int i, Context context, EventDetail details) {

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // Keeps the device awake while the notification is built and posted; it is released at the
        // end of the method.
        PowerManager.WakeLock  wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "");
        //Acquire the lock
        wl.acquire();

        Intent notificationIntent = new Intent(context, EventImage.class).putExtra("image", details.getImage());
        PendingIntent contentIntent = PendingIntent.getActivity(context, i,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // current_date was set by getEvents earlier in the same onReceive call.
        String content = this.getContent(current_date, details.getEventDate());
        Notification notification = builder
                .setContentTitle(details.getEventTitle())
                .setContentText(content)
                .setTicker("New Message Alert!")
                .setSmallIcon(R.drawable.launch_icon_new)
                .setContentIntent(contentIntent).setAutoCancel(true).build();

        // OR-ing into defaults after build adds vibration and sound on top of whatever the builder
        // already set.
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
     * The range runs from today to the date two days later, both as yyyy-MM-dd. If today is day D,
     * the strings passed on are D and D+2.
     */
    private List<EventDetail> getEvents(Context context) {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 2);
        Date newdate = calendar.getTime();

        current_date = format.format(date);
        String future_date = format.format(newdate);
        return Database.getInstance(context).getEvents(current_date, future_date);

    }

    /**
     * Both dates parse to local midnight, and the gap is truncated to whole days. A gap of 0 or
     * less gives the generic text, 1 gives "1 day to go", and 2 gives "2 days to go". On a
     * ParseException the generic default is returned.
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
}
