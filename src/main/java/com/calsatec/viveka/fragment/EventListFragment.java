/*
 * Shows every stored event in a scrolling list, grouped under month-and-year labels and scrolled
 * to the current month. Each load runs a SortEvents task that reads all events from QueryClass off
 * the main thread, sorts them with sortByDate and interleaves month labels with groupEvents. It
 * then builds the RecyclerView on the main thread. A load starts when the view is created and
 * again whenever the activity calls passDataToFragment. The hosting activity must be a
 * CalendarEventsActivity that also implements OnFragmentInteractionListener.
 */
package com.calsatec.viveka.fragment;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsatec.viveka.CalendarEventsActivity;
import com.calsatec.viveka.R;
import com.calsatec.viveka.adapter.EventListAdapter;
import com.calsatec.viveka.helpers.QueryClass;
import com.calsatec.viveka.interfaces.FragmentCommunicator;
import com.calsatec.viveka.pojo.CalendarEvent;
import com.calsatec.viveka.pojo.EventDetail;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EventListFragment extends Fragment implements FragmentCommunicator {

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed checks it for null before
     * forwarding a Uri.
     */
    private OnFragmentInteractionListener mListener;
    View view;
    Context context;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field because SortEvents later looks up the RecyclerView inside it
        // from onPostExecute.
        view = inflater.inflate(R.layout.fragment_event_list, container, false);
        initUI();
        return view;
    }

    private void initUI() {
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
        // before the listener check below, so a host of another type fails with a
        // ClassCastException rather than with the RuntimeException.
        this.context = context;
        ((CalendarEventsActivity)getActivity()).passVal(this);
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
        ((CalendarEventsActivity)getActivity()).passVal(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /*
        To take input from the activity
     */
    @Override
    public void passDataToFragment(List<EventDetail> eventDetail) {
        // The passed list is not read; the task reloads every event from QueryClass, so the shown
        // list follows the stored data rather than the argument.
        new SortEvents().execute();
    }

    /*
        Sort the event based on date.
     */
    private List<EventDetail> sortByDate(List<EventDetail> eventDetail){
        // Sorts the given list in place and returns that same list; the dates are compared as
        // text, which puts yyyy-MM-dd strings in calendar order.
        Collections.sort(eventDetail, new Comparator<EventDetail>() {
            @Override
            public int compare(EventDetail p1, EventDetail p2) {
                return p1.getEventDate().compareTo(p2.getEventDate());
            }
        });
        return eventDetail;
    }

    /*
        Group the sorted event based on month and year.
    */
    private List<Object> groupEvents(List<EventDetail> eventDetail){
        // Parsing and month formatting share the fixed GMT+05:30 zone, so each event's month label
        // is taken in the same zone its date was parsed in, whatever the device zone.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        df.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        DateFormat monthYear = new SimpleDateFormat("MMM yyyy");
        monthYear.setTimeZone(df.getTimeZone());
        String previousMonth="";
            /*
            create object list so that each month label is followed by the events of that month
             */
        List<Object> list= new ArrayList<>();
        for(EventDetail detail : eventDetail){
            Date date=null;
            try {
                date = df.parse(detail.getEventDate());

                String month = monthYear.format(date);

                // A label is added only when the month differs from the previous event's, so
                // sorted input of two events in one month and one in the next gives [label A, e1,
                // e2, label B, e3]; unsorted input could repeat a label.
                if(previousMonth.equals("") || !previousMonth.equals(month)){
                    list.add(month);
                    list.add(new CalendarEvent(detail.getId(),date.getTime(),detail.getEventTitle(),detail.getEventDescription(),detail.getImage()));
                }else{
                    list.add(new CalendarEvent(detail.getId(),date.getTime(),detail.getEventTitle(),detail.getEventDescription(),detail.getImage()));
                }
                previousMonth=month;
            } catch (ParseException e) {
                // An unparseable date drops that event and leaves previousMonth unchanged, so the
                // next event is grouped as if the skipped one were absent.
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Field initializers run when the task is created on the main thread, so QueryClass is built
     * there with the current activity, while the query itself runs in doInBackground.
     */
    private class SortEvents extends AsyncTask<Void, Void, Void> {

        List<EventDetail> eventDetail;
        List<Object> list = new ArrayList<>();
        DateFormat monthYear = new SimpleDateFormat("MMM yyyy");
        QueryClass queryObj = new QueryClass(getActivity());
        String currentDate;

        @Override
        protected Void doInBackground(Void... params) {
            // Uses the same MMM yyyy pattern and default locale as the labels from groupEvents, so
            // indexOf in onPostExecute can find the current month's label.
            currentDate=monthYear.format(new Date());
            eventDetail = queryObj.getAllEvents();
            list = groupEvents(sortByDate(eventDetail));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // With no events, or none with a parseable date, the list is empty and the
            // RecyclerView is left without an adapter.
            if(list!=null && list.size()>0) {
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_View);
                EventListAdapter adapter = new EventListAdapter(getActivity(),list);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                // indexOf gives the position of the current month's label, or -1 when no event
                // falls in that month.
                int index=list.indexOf(currentDate);
                mLayoutManager.scrollToPosition(index);
                adapter.notifyDataSetChanged();
            }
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
