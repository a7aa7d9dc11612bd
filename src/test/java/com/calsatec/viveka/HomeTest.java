/*
 * Checks the home screen under Robolectric: its title and topics per chosen language, the language
 * dialog, where topics and menu items lead, and which services start with it. startHome builds
 * HomeActivity and idles the main looper so posted work such as the first-start language dialog
 * appears; pickLanguage then answers that dialog. A language change shows as the old home
 * finishing and a new HomeActivity being started, which the tests build again with startHome.
 * Started activities and services are read from Robolectric's queues, which give each one once, in
 * start order.
 */
package com.calsatec.viveka;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsatec.viveka.helpers.QueryClass;
import com.calsatec.viveka.notify.PrefActivity;
import com.calsatec.viveka.services.AlarmService;
import com.calsatec.viveka.services.NotifyService;
import com.calsatec.viveka.services.SyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling runs what HomeActivity posted during setup, such as showing the language dialog.
        shadowOf(getMainLooper()).idle();
        return home;
    }

    static List<String> topicNames(HomeActivity home) {
        // Each child of topics_layout is a TextView holding one topic name, in screen order.
        ViewGroup topics = home.findViewById(R.id.topics_layout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < topics.getChildCount(); i++) {
            names.add(((TextView) topics.getChildAt(i)).getText().toString());
        }
        return names;
    }

    static TextView topic(HomeActivity home, int index) {
        return (TextView) ((ViewGroup) home.findViewById(R.id.topics_layout)).getChildAt(index);
    }

    /** Picks a language in the dialog on screen and presses OK. */
    static void pickLanguage(int position) {
        // Idling first lets a dialog opened by a menu click show before it is looked up.
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Selecting a row only marks it; the choice takes effect with the positive button.
        dialog.getListView().performItemClick(null, position, position);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the restart or other work posted by the OK handler run.
        shadowOf(getMainLooper()).idle();
    }

    static Intent nextStarted(android.app.Activity activity) {
        // Takes the next started activity off the queue, so each call gives a new one.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeShowsTheTopicsOfTheLanguageInAZigzagUnderItsTitle() {
        HomeActivity home = startHome();

        assertEquals("Thoughts and Talks", home.getActionBar().getTitle());
        // The four topics of the default language, in order.
        assertEquals(Arrays.asList("Strength", "Education", "Service", "Talks"), topicNames(home));
        // Topics alternate sides: the third sits right and the fourth left.
        assertEquals(Gravity.RIGHT, ((LinearLayout.LayoutParams) topic(home, 2).getLayoutParams()).gravity);
        assertEquals(Gravity.LEFT, ((LinearLayout.LayoutParams) topic(home, 3).getLayoutParams()).gravity);
    }

    @Test
    public void firstStartAsksForTheLanguageAndAnotherChoiceRestartsHomeInIt() {
        HomeActivity home = startHome();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The language in use, position 0, is checked when the dialog opens.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());

        pickLanguage(1);

        // A different language finishes home and starts a new one in its place.
        assertTrue(home.isFinishing());
        assertEquals(HomeActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        HomeActivity hindi = startHome();
        // The new home shows the title and topics of the language at position 1.
        assertEquals("विचार और प्रवचन", hindi.getActionBar().getTitle());
        assertEquals("शक्ति", topicNames(hindi).get(0));
        // One dialog over both starts: the second start remembers that a language was chosen.
        assertEquals("the dialog shows on the first start only", 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void menuLanguageChoiceRestartsHomeAndTheSameChoiceDoesNothing() {
        HomeActivity home = startHome();
        // Choosing the language already in use neither finishes nor restarts home.
        pickLanguage(0);
        assertFalse(home.isFinishing());

        shadowOf(home).clickMenuItem(R.id.action_language);
        // The menu item opens the same dialog; position 2 is another language.
        pickLanguage(2);

        assertTrue(home.isFinishing());
        assertEquals("ವಿಚಾರ ಮತ್ತು ಪ್ರವಚನ", startHome().getActionBar().getTitle());
    }

    @Test
    public void anUnknownLanguageFallsBackToTheDefaultTitleWithNoTopics() {
        // 4 is a language number that has no titles or topics.
        new QueryClass(RuntimeEnvironment.getApplication()).setLanguage(4);

        HomeActivity home = startHome();

        assertEquals("Thoughts and Talks", home.getActionBar().getTitle());
        assertTrue(topicNames(home).isEmpty());
    }

    @Test
    public void aTopicOpensItsFirstThoughtAndTheTalksTopicOpensTheTalksList() {
        HomeActivity home = startHome();

        topic(home, 1).performClick();
        Intent thoughts = nextStarted(home);
        assertEquals(ThoughtsActivity.class.getName(), thoughts.getComponent().getClassName());
        // Topic index 1 passes topic number 2, one-based, and opens at its first thought.
        assertEquals(2, thoughts.getIntExtra("TOPIC_NO", -1));
        assertEquals(1, thoughts.getIntExtra("TOPIC_SUB_ID", -1));
        ThoughtsActivity opened = Robolectric.buildActivity(ThoughtsActivity.class, thoughts).setup().get();
        assertEquals("Education", ((TextView) opened.findViewById(R.id.topic_name_thoughts)).getText().toString());
        // "1/2" marks the first of the topic's two thoughts.
        assertEquals("1/2", ((TextView) opened.findViewById(R.id.quote_number_thoughts)).getText().toString());

        topic(home, 3).performClick();
        // The last topic opens the talks list rather than thoughts.
        assertEquals(SelectedLecturesActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void theMenuOpensEachScreen() {
        HomeActivity home = startHome();
        // Menu ids and expected screens are paired by index, so both arrays must keep the same
        // order.
        int[] items = {R.id.action_search, R.id.action_about_app, R.id.action_favorites,
                R.id.action_fest_cal, R.id.action_contact_us, R.id.action_settings};
        Class<?>[] screens = {SearchActivity.class, AboutAppActivity.class, FavoritesActivity.class,
                CalendarEventsActivity.class, ContactUsActivity.class, PrefActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
        }
    }

    @Test
    public void homeStartsTheSyncAndTheRemindersOnlyWhileTheirSettingIsOn() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        startHome();
        // Home starts sync, alarms and notifications, in that order.
        assertEquals(SyncService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(AlarmService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(NotifyService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        // commit writes the setting at once, before the next start reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(PrefActivity.KEY_EVENT_REMINDERS, false).commit();
        startHome();
        assertEquals(SyncService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        // With reminders off only the sync starts; no further service is queued.
        assertNull(app.getNextStartedService());
    }
}
