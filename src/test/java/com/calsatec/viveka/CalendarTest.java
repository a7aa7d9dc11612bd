/*
 * Drives the festival calendar screens under Robolectric against a TestServer that each test
 * starts fresh and closes afterwards. A test either lets CalendarEventsActivity sync from the
 * server, or stores events with store and cuts the network with goOffline so only the local
 * database is read. openAndSync marks the end of a sync by its progress dialog closing. Results
 * are read back from the database, SharedPrefsHelper, the server's recorded request dates, toasts,
 * dialogs and started activities. waitFor pumps the main looper between polls, so results handed
 * back from worker threads are applied before each check.
 */
package com.calsatec.viveka;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsatec.viveka.fragment.MonthViewFragment;
import com.calsatec.viveka.helpers.QueryClass;
import com.calsatec.viveka.helpers.SharedPrefsHelper;
import com.calsatec.viveka.pojo.EventDetail;
import com.calsatec.viveka.services.SyncService;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static com.calsatec.viveka.TestServer.event;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    static final String IMAGES = "http://www.talks-server.example/images/";

    TestServer server;
    Context app;

    @Before
    public void startServer() throws Exception {
        // A new server per test, so each test starts with that server's answers, recorded requests
        // and served files.
        server = new TestServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** Runs the main looper while the network and background threads work, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline: a condition that never holds ends the test with "timed out" instead
        // of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs tasks posted to the main looper, where results handed back from background
            // threads are applied; without it those results would not show.
            shadowOf(getMainLooper()).idle();
            try {
                // The short sleep gives network and worker threads time to progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app treats itself as offline, which the offline tests
        // rely on to keep it from contacting the server.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static void store(Context context, String... events) {
        // Joins the event JSON objects into one array string, so two objects become "[a, b]",
        // which Gson turns into EventDetail objects inserted as one list.
        new QueryClass(context).insertEventList(Arrays.asList(
                new Gson().fromJson("[" + String.join(", ", events) + "]", EventDetail[].class)));
    }

    static String day(int daysFromToday) {
        // The offset is applied in the default time zone, and negative values give past days:
        // day(-1) is yesterday.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, daysFromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /** Opens the festival calendar and waits for its sync to end. */
    CalendarEventsActivity openAndSync() {
        // setup() runs create, start and resume, so the sync has begun and its dialog is up when
        // it returns.
        CalendarEventsActivity calendar = Robolectric.buildActivity(CalendarEventsActivity.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The latest dialog must be the progress dialog; a missing or different dialog fails here,
        // before any wait.
        assertTrue(loading instanceof ProgressDialog);
        // The dialog closing marks the end of the sync, whether it succeeded or failed, as the
        // error test relies on.
        waitFor(() -> !loading.isShowing());
        return calendar;
    }

    /** The rows of the event list: a month label, or an event's date and title. */
    @SuppressWarnings("unchecked")
    static List<String> rows(CalendarEventsActivity calendar, int count) {
        RecyclerView list = calendar.findViewById(R.id.recycler_View);
        // Waits for the exact item count, so rows are read only after the events are loaded; a
        // list that settles on another count times out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Builds and binds a holder per position directly, so every row is read whether or not
            // it is on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Month labels bind to a plain TextView; an event row gives its date and title joined
            // by one space.
            rows.add(holder.itemView instanceof TextView ? ((TextView) holder.itemView).getText().toString()
                    : ThoughtsTest.text(holder.itemView, R.id.event_date) + " " + ThoughtsTest.text(holder.itemView, R.id.event_title));
            if (i == count - 1) {
                // Clicking the last row lets the caller check the activity it starts.
                holder.itemView.performClick();
            }
        }
        return rows;
    }

    @Test
    public void onlineTheCalendarSyncsStoresAndListsTheEventsUnderTheirMonths() {
        // Three events answered out of date order, so the expected list proves the app sorts by
        // event date and groups under month labels.
        server.answer(event("1", "2027-03-01", "Spring fair", IMAGES + "fair.png", "1", "2026-11-02 10:00:00"),
                event("2", "2027-02-28", "Lamp night", IMAGES + "lamp.png", "1", "2026-11-03 10:00:00"),
                event("3", "2027-02-10", "Kite day", IMAGES + "kite.png", "1", "2026-11-04 10:00:00"));

        CalendarEventsActivity calendar = openAndSync();

        // The first sync sends an empty last-update time.
        assertEquals(Collections.singletonList(""), server.lastDates);
        assertEquals(3, new QueryClass(app).getAllEvents().size());
        // The saved time equals the third event's update time, the latest of the three.
        assertEquals("2026-11-04 10:00:00", new SharedPrefsHelper(app).getLastUpdatedDate());
        // Two month labels and three events in ascending date order: the February events come
        // ahead of the March one despite the answer's order.
        assertEquals(Arrays.asList("Feb 2027", "10 Feb 2027, Wednesday Kite day", "28 Feb 2027, Sunday Lamp night",
                "Mar 2027", "01 Mar 2027, Monday Spring fair"), rows(calendar, 5));
        // The last row clicked in rows is the March event, which opens EventImage with its image
        // URL.
        Intent image = shadowOf(calendar).getNextStartedActivity();
        assertEquals(EventImage.class.getName(), image.getComponent().getClassName());
        assertEquals(IMAGES + "fair.png", image.getStringExtra("image"));
    }

    @Test
    public void aSecondSyncSendsTheSavedTimeUpdatesAndDeletesAndNothingNewIsSaid() {
        server.answer(event("1", "2027-01-10", "Harvest", IMAGES + "h.png", "1", "2026-11-01 10:00:00"),
                event("2", "2027-01-20", "Parade", IMAGES + "p.png", "1", "2026-11-02 10:00:00"));
        openAndSync();
        // Event 1 comes back with a new date and title; event 2 comes back with status "0".
        server.answer(event("1", "2027-01-11", "Harvest moved", IMAGES + "h.png", "1", "2026-12-01 10:00:00"),
                event("2", "2027-01-20", "Parade", IMAGES + "p.png", "0", "2026-12-02 10:00:00"));
        openAndSync();

        // The second request carries the time saved after the first sync, the later of the first
        // two update times.
        assertEquals("2026-11-02 10:00:00", server.lastDates.get(1));
        List<EventDetail> stored = new QueryClass(app).getAllEvents();
        // Event 2, sent with status "0", is gone, and event 1 holds its new title and date under
        // the same id.
        assertEquals(1, stored.size());
        assertEquals("Harvest moved", stored.get(0).getEventTitle());
        assertEquals("2027-01-11", stored.get(0).getEventDate());
        assertEquals("2026-12-02 10:00:00", new SharedPrefsHelper(app).getLastUpdatedDate());

        // An answer with no events.
        server.answer();
        openAndSync();
        assertEquals("No new events", ShadowToast.getTextOfLatestToast());
        // The third request still sends the time saved after the second sync.
        assertEquals("2026-12-02 10:00:00", server.lastDates.get(2));
        assertEquals("an empty answer keeps the saved time", "2026-12-02 10:00:00", new SharedPrefsHelper(app).getLastUpdatedDate());
    }

    @Test
    public void anErrorAnswerEndsTheSyncAsNothingNew() {
        // Clearing the events JSON makes the answer an error one; the sync must still close its
        // dialog, which openAndSync waits for, and report nothing new.
        server.eventsJson = null;
        openAndSync();
        assertEquals("No new events", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheCalendarShowsTheStoredEventsWithoutSyncing() {
        // Stored straight into the database, so the list can only come from local storage.
        store(app, event("1", "2027-05-05", "Stored", IMAGES + "s.png", "1", "2026-11-01 10:00:00"));
        goOffline();

        // No openAndSync here: offline there must be no progress dialog to wait for.
        CalendarEventsActivity calendar = Robolectric.buildActivity(CalendarEventsActivity.class).setup().get();

        assertEquals(Arrays.asList("May 2027", "05 May 2027, Wednesday Stored"), rows(calendar, 2));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void theMonthViewMarksTheEventsChangesMonthAndListsADaysEvents() throws Exception {
        // One event today and one 40 days on, which always falls in a later month, so the month
        // view has an event on its first page and one off it.
        store(app, event("1", day(0), "Today's fair", IMAGES + "t.png", "1", "2026-11-01 10:00:00"),
                event("2", day(40), "Later fair", IMAGES + "l.png", "1", "2026-11-02 10:00:00"));
        goOffline();
        CalendarEventsActivity calendar = Robolectric.buildActivity(CalendarEventsActivity.class).setup().get();
        // Switches to the month view; idling lets the fragment transaction and its loading run.
        calendar.findViewById(R.id.show_month).performClick();
        shadowOf(getMainLooper()).idle();
        ListView dayEvents = calendar.findViewById(R.id.list_view);
        // The month view's day list starts with today's events, given as titles.
        waitFor(() -> dayEvents.getAdapter() != null);
        assertEquals("Today's fair", dayEvents.getAdapter().getItem(0));

        SimpleDateFormat monthYear = new SimpleDateFormat("MMM yyyy");
        TextView month = calendar.findViewById(R.id.month);
        // The label starts at the current month, in "MMM yyyy" form.
        assertEquals(monthYear.format(new Date()), month.getText().toString());
        calendar.findViewById(R.id.next).performClick();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        // next moves the label one month forward; previous brings it back.
        assertEquals(monthYear.format(next.getTime()), month.getText().toString());
        calendar.findViewById(R.id.previous).performClick();
        assertEquals(monthYear.format(new Date()), month.getText().toString());

        Date later = new SimpleDateFormat("yyyy-MM-dd").parse(day(40));
        CompactCalendarView view = calendar.findViewById(R.id.compactcalendar_view);
        assertEquals(1, view.getEvents(later).size());
        ((MonthViewFragment) calendar.getFragmentManager().findFragmentById(R.id.calendar_container)).onDayClick(later);
        ListView laterEvents = calendar.findViewById(R.id.list_view);
        assertEquals("Later fair", laterEvents.getAdapter().getItem(0));
        // Tapping the first row opens EventImage with that event's image.
        laterEvents.performItemClick(null, 0, 0);
        assertEquals(IMAGES + "l.png", shadowOf(calendar).getNextStartedActivity().getStringExtra("image"));
    }

    @Test
    public void theMonthViewLeftBeforeItsEventsLoadShowsThemNowhere() {
        store(app, event("1", "2027-05-05", "Stored", IMAGES + "s.png", "1", "2026-11-01 10:00:00"));
        goOffline();
        CalendarEventsActivity calendar = Robolectric.buildActivity(CalendarEventsActivity.class).setup().get();
        calendar.findViewById(R.id.show_month).performClick();
        // Each transaction is executed at once, so the month view is left before its event loading
        // has finished.
        calendar.getFragmentManager().executePendingTransactions();
        calendar.findViewById(R.id.show_list).performClick();
        calendar.getFragmentManager().executePendingTransactions();

        // The list still holds exactly the month label and the one stored event; nothing the month
        // view loads later may reach it.
        assertEquals(Arrays.asList("May 2027", "05 May 2027, Wednesday Stored"), rows(calendar, 2));
    }

    @Test
    public void anEventImageIsDownloadedOnceThenShownFromStorageAndOfflineItAlerts() throws Exception {
        // Real PNG bytes from the app's resources, read relative to the working directory, which
        // must be the module root.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/q1.png"));
        server.files.put("/images/lamp.png", png);
        Intent intent = new Intent(app, EventImage.class).putExtra("image", IMAGES + "lamp.png");

        EventImage first = Robolectric.buildActivity(EventImage.class, intent).setup().get();
        // The image view gets a drawable once the download and decoding have finished.
        waitFor(() -> ((ImageView) first.findViewById(R.id.event_image)).getDrawable() != null);
        // The download is kept under external storage by its file name; it must be a byte-for-byte
        // copy.
        File copy = new File(Environment.getExternalStorageDirectory(), "/Vivekananda_Audio/Calendar_Event_Images/lamp.png");
        assertArrayEquals(png, Files.readAllBytes(copy.toPath()));

        goOffline();
        // Offline, the second open must show the stored copy at once, with no wait.
        EventImage again = Robolectric.buildActivity(EventImage.class, intent).setup().get();
        assertNotNull(((ImageView) again.findViewById(R.id.event_image)).getDrawable());
        // The server was asked for the image only once across both opens.
        assertEquals(1, server.count("/images/lamp.png"));

        // An image with no stored copy cannot be shown offline, so the screen alerts instead.
        Robolectric.buildActivity(EventImage.class, new Intent(intent).putExtra("image", IMAGES + "other.png")).setup();
        assertEquals("Can't connect to the network. Check your data connection and try again.", SearchTest.latestDialogMessage());
    }

    @Test
    public void theSyncServiceSyncsAndStopsItselfOnceASyncBringsEvents() throws Exception {
        // The first start syncs against a server that has no events to answer yet.
        ServiceController<SyncService> service = Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
        waitFor(() -> server.lastDates.size() == 1);
        // Gives the sync time to end and post back, so a stop after it would be seen.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        // A sync that brings no events leaves the service running.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        server.answer(event("1", "2027-01-10", "Harvest", IMAGES + "h.png", "1", "2026-11-01 10:00:00"));
        // A second start command runs another sync, which now brings one event.
        service.startCommand(0, 2);
        // After storing the event the service stops itself.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(1, new QueryClass(app).getAllEvents().size());
    }
}
