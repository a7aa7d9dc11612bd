/*
 * Shows stored events on a month calendar and lists the titles of the events on a chosen day,
 * opening an event's image when its title is tapped. SortEvents reads every event from QueryClass
 * off the main thread and turns each one with a parseable date into a CalendarEvent. attachEvents
 * then replaces the calendar's events with these and lists today's. Day taps and month scrolls
 * call back into this fragment, which refills the list through setEvents, while the previous and
 * next buttons page the calendar and refresh the title. A reload runs when the view is created and
 * whenever the activity calls passDataToFragment.
 */
package com.calsatec.viveka.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.calsatec.viveka.CalendarEventsActivity;
import com.calsatec.viveka.EventImage;
import com.calsatec.viveka.R;
import com.calsatec.viveka.helpers.QueryClass;
import com.calsatec.viveka.interfaces.FragmentCommunicator;
import com.calsatec.viveka.pojo.CalendarEvent;
import com.calsatec.viveka.pojo.EventDetail;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the calendar's listener, the click handler for both paging buttons, and a
 * FragmentCommunicator the host can push updates to.
 */
public class MonthViewFragment extends Fragment implements CompactCalendarView.CompactCalendarViewListener, View.OnClickListener, FragmentCommunicator {

    Context context;

    private OnFragmentInteractionListener mListener;
    View view;
    private TextView monthTitle;
    /**
     * Holds the loaded events and is the source for the month title and for every refill of the
     * list.
     */
    private CompactCalendarView compactCalendarView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_month_view, container, false);
        initUI();
        return view;
    }

    private void initUI() {

        //initialize calendar view and listener
        compactCalendarView = (CompactCalendarView) view.findViewById(R.id.compactcalendar_view);
        monthTitle = (TextView) view.findViewById(R.id.month);
        // Set here so that day taps and month swipes reach onDayClick and onMonthScroll.
        compactCalendarView.setListener(this);

        (view.findViewById(R.id.previous)).setOnClickListener(this);
        (view.findViewById(R.id.next)).setOnClickListener(this);

        // The title depends only on the calendar's current month, so it is set before any events
        // are loaded.
        setMonthTitle();
        new SortEvents().execute();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast to CalendarEventsActivity and handed this fragment through passVal
        // before the listener check, so a host of another type fails with a ClassCastException
        // rather than with the RuntimeException.
        this.context = context;
        ((CalendarEventsActivity) getActivity()).passVal(this);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((CalendarEventsActivity) getActivity()).passVal(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDayClick(Date dateClicked) {
        // getEvents returns the calendar events on the tapped day, which setEvents turns into the
        // title list below the calendar.
        List<Event> events = compactCalendarView.getEvents(dateClicked);
        setEvents(events);
    }

    @Override
    public void onMonthScroll(Date firstDayOfNewMonth) {
        setMonthTitle();
        // After a swipe the list shows the events of the new month's first day, not those of the
        // day last tapped.
        List<Event> events =compactCalendarView.getEvents(firstDayOfNewMonth);
        setEvents(events);
    }



    private void setMonthTitle(){
        SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
        monthTitle.setText(dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));
    }

    /*
    Implementing the Click event of previous and next
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.previous:
                // The calendar moves first so that setMonthTitle reads the new month from
                // getFirstDayOfCurrentMonth.
                compactCalendarView.showPreviousMonth();
                setMonthTitle();
                break;
            case R.id.next:
                compactCalendarView.showNextMonth();
                setMonthTitle();
                break;
            default:
                break;
        }
    }

    /*
    Updating the events when passDataToFragment is called
     */
    @Override
    public void passDataToFragment(List<EventDetail> eventDetail) {
        // The passed list is not read; the calendar is rebuilt from the stored events instead.
        new SortEvents().execute();
    }

    /**
     * Titles are added in the order of events, so a row's position in the ListView is also its
     * index into events, which the click handler relies on.
     */
    private void setEvents(final List<Event> events){
        List<String> list = new ArrayList<>();
        for(Event event : events)
        {
            // Each event's data must be a CalendarEvent, as attachEvents stores it; an Event
            // carrying other data would fail this cast.
            list.add(((CalendarEvent)event.getData()).getEventTitle());
        }
        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.calendar_event_view, list);
        ListView listView = (ListView)view.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens EventImage with the tapped event's image under the extra key "image".
                startActivity(new Intent(getActivity(), EventImage.class).putExtra("image",((CalendarEvent)events.get(position).getData()).getEventImage()));
            }
        });
    }

    /*
    Adding received events to compactCalendarView
     */
    private void attachEvents(List<CalendarEvent> eventDetail){
        List<Event> eventList = new ArrayList<>();

        for(CalendarEvent event : eventDetail){
            // Every event is drawn in the same colour, and its CalendarEvent is kept as the Event
            // data so setEvents can read the title and image back.
            eventList.add(new Event(Color.parseColor("#BD4B24"), event.getDate(), event));
        }
        // Clearing first makes a reload replace the calendar's events instead of adding
        // duplicates.
        compactCalendarView.removeAllEvents();
        compactCalendarView.addEvents(eventList);
        // After a load the list shows the events of the current day.
        List<Event> events =compactCalendarView.getEvents(System.currentTimeMillis());
        setEvents(events);
    }

    /*
    Fetch and convert the list of events to CalendarEvent feasible with Event class
     */
    private class SortEvents extends AsyncTask<Void, Void, Void> {

        List<EventDetail> eventDetail;
        List<CalendarEvent> calendarEvents = new ArrayList<>();
        /**
         * Created when the task is built on the main thread, with the activity current at that
         * moment.
         */
        QueryClass queryObj = new QueryClass(getActivity());

        @Override
        protected Void doInBackground(Void... params) {
            eventDetail = queryObj.getAllEvents();
            for(EventDetail detail : eventDetail) {
                Date date = null;
                // Unlike the list fragment, the date is parsed in the device's default zone, so
                // the calendar day an event lands on depends on that zone.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    date = df.parse(detail.getEventDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // events whose date could not be parsed are skipped
                if (date != null) {
                    calendarEvents.add(new CalendarEvent(detail.getId(), date.getTime(), detail.getEventTitle(), detail.getEventDescription(), detail.getImage()));
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, where the calendar and list views may be
            // changed. A fragment left before the load ended has no activity to show them in.
            if (getActivity() == null)
                return;
            // An empty calendarEvents still clears the calendar and empties the list.
            attachEvents(calendarEvents);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
