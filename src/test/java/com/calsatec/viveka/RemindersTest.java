/*
 * Checks the reminders: the setting that starts and stops AlarmService and NotifyService, the
 * daily alarms they schedule, and the notifications the two receivers post for stored events. Each
 * test moves the default time zone so the local hour is 12, which fixes the day an alarm falls on:
 * 8:00 lands tomorrow, 19:30 today. The Database singleton is cleared first so receivers meet a
 * fresh start. Alarms and notifications are read from the Robolectric shadows of AlarmManager and
 * NotificationManager.
 */
package com.calsatec.viveka;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import com.calsatec.viveka.helpers.Database;
import com.calsatec.viveka.helpers.SharedPrefsHelper;
import com.calsatec.viveka.notify.PrefActivity;
import com.calsatec.viveka.services.AlarmReceiver;
import com.calsatec.viveka.services.AlarmService;
import com.calsatec.viveka.services.NotificationReceiver;
import com.calsatec.viveka.services.NotifyService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import static android.os.Looper.getMainLooper;
import static com.calsatec.viveka.CalendarTest.day;
import static com.calsatec.viveka.CalendarTest.store;
import static com.calsatec.viveka.TestServer.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    Context app;
    AlarmManager alarmManager;
    NotificationManager notificationManager;
    TimeZone zone = TimeZone.getDefault();

    @Before
    public void freshStart() throws Exception {
        // Noon here, so today's 8:00 has passed and 19:30 has not.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // An offset of 12 minus the UTC hour puts the local hour at 12: at UTC hour 15 the zone is
        // "GMT-03:00", at hour 0 "GMT+12:00"; %+03d adds the sign and pads to two digits, and
        // offsets stay between -11 and +12.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
        app = RuntimeEnvironment.getApplication();
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Database keeps its instance in static fields: a new process starts without them.
        for (String name : new String[] {"instance", "database"}) {
            Field field = Database.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void restoreZone() {
        // The default zone is shared JVM state, so it is put back after each test.
        TimeZone.setDefault(zone);
    }

    /** The next alarm set (taken off the list), checked to be a daily one at the time given for the receiver given. */
    void assertDailyAlarm(int hour, int minute, Class<?> receiver) {
        // Taking the next alarm removes it from the shadow's list, so successive calls check
        // alarms in the order they were set.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        long now = System.currentTimeMillis();
        // Only the next occurrence passes: at local noon an 8:00 alarm must be tomorrow's, about
        // 20 hours off, and 19:30 today's, about 7.5 hours off.
        assertTrue("the next such time, not a past one", alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Compared as text, so hour 8 and minute 0 give "8:0:0", and the seconds must be zero too.
        assertEquals(hour + ":" + minute + ":0", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + ":" + at.get(Calendar.SECOND));
        // The alarm's PendingIntent must target the expected receiver class.
        assertEquals(receiver.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    /** Fires the receiver, and gives the posted notifications' texts by title. */
    Map<String, String> fire(BroadcastReceiver receiver) {
        // Called directly with an empty intent, so the receiver acts only on stored events and
        // saved state.
        receiver.onReceive(app, new Intent());
        // Sorted by title so the map's string form is fixed; notifications sharing a title would
        // keep only the last.
        Map<String, String> texts = new TreeMap<>();
        for (Notification notification : shadowOf(notificationManager).getAllNotifications()) {
            texts.put(notification.extras.getString(Notification.EXTRA_TITLE),
                    notification.extras.getString(Notification.EXTRA_TEXT));
        }
        return texts;
    }

    void storeEventsAroundToday() {
        // Events from yesterday to three days on, so the window of today and the next two days has
        // events just outside it on both sides.
        store(app, event("1", day(0), "Today", "http://www.talks-server.example/images/a.png", "1", "u1"),
                event("2", day(1), "Tomorrow", "http://www.talks-server.example/images/b.png", "1", "u2"),
                event("3", day(2), "In two days", "http://www.talks-server.example/images/c.png", "1", "u3"),
                event("4", day(3), "In three days", "http://www.talks-server.example/images/d.png", "1", "u4"),
                event("5", day(-1), "Yesterday", "http://www.talks-server.example/images/e.png", "1", "u5"));
    }

    @Test
    public void theSettingTurnsTheReminderServicesOffAndOnAgain() {
        PrefActivity prefs = Robolectric.buildActivity(PrefActivity.class).setup().get();
        CheckBoxPreference reminders = (CheckBoxPreference) prefs.findPreference(PrefActivity.KEY_EVENT_REMINDERS);
        assertTrue(reminders.isChecked());
        ServiceController<AlarmService> alarms = Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        ServiceController<NotifyService> notifications = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1);
        // Each service schedules one alarm.
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());

        // Calls the change listener directly, as a tap on the box would.
        reminders.getOnPreferenceChangeListener().onPreferenceChange(reminders, false);
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(alarms.get()).isStoppedBySelf());
        assertTrue(shadowOf(notifications.get()).isStoppedBySelf());
        // Destroying the stopped services must cancel both alarms.
        alarms.destroy();
        notifications.destroy();
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());

        reminders.getOnPreferenceChangeListener().onPreferenceChange(reminders, true);
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        // Turning the setting back on starts both services again, alarms first.
        assertEquals(AlarmService.class.getName(), application.getNextStartedService().getComponent().getClassName());
        assertEquals(NotifyService.class.getName(), application.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void notifyServiceSetsADailyAlarmAtEight() {
        Robolectric.buildService(NotifyService.class).create().startCommand(0, 1);
        assertDailyAlarm(8, 0, NotificationReceiver.class);
    }

    @Test
    public void alarmServiceSetsADailyAlarmAtTheStoredTimeOrEight() {
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        assertDailyAlarm(8, 0, AlarmReceiver.class);

        // The service reads "hour" and "minute" from the default preferences; without them it uses
        // 8:00.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("hour", 19).putInt("minute", 30).commit();
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        assertDailyAlarm(19, 30, AlarmReceiver.class);
    }

    @Test
    public void theNotificationReceiverPostsTheNextTwoDaysEventsOnceADay() {
        storeEventsAroundToday();

        Map<String, String> posted = fire(new NotificationReceiver());

        // Today's event says to tap; the next two count down, with "1 day" singular; yesterday's
        // and the one three days on are left out.
        assertEquals("{In two days=2 days to go, Today=Tap here for more info, Tomorrow=1 day to go}", posted.toString());
        // The first notification is today's; tapping it opens EventImage with that event's image.
        Notification today = shadowOf(notificationManager).getAllNotifications().get(0);
        Intent tap = shadowOf(today.contentIntent).getSavedIntent();
        assertEquals(EventImage.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://www.talks-server.example/images/a.png", tap.getStringExtra("image"));

        notificationManager.cancelAll();
        // With today saved as the last notification date, a second firing the same day posts
        // nothing.
        assertTrue("a second firing the same day posts nothing", fire(new NotificationReceiver()).isEmpty());
        // Moving the saved date back a day lets the three notifications post again.
        new SharedPrefsHelper(app).saveLastNotificationDate(day(-1));
        assertEquals(3, fire(new NotificationReceiver()).size());
    }

    @Test
    public void theAlarmReceiverPostsTheEventNotificationsThroughTheDatabaseOnAFreshStart() {
        storeEventsAroundToday();
        // After the reset Database.getInstance opens the database anew and still reaches the
        // stored events.
        assertEquals(5, Database.getInstance(app).getAllEvents().size());

        Map<String, String> posted = fire(new AlarmReceiver());

        // AlarmReceiver posts the same three notifications as NotificationReceiver.
        assertEquals("{In two days=2 days to go, Today=Tap here for more info, Tomorrow=1 day to go}", posted.toString());
    }
}
