/*
 * Feeds a RecyclerView one mixed list in which String items are month headings and CalendarEvent
 * items are event rows. Each item's runtime class picks the view type, the layout and how the row
 * is bound. Any item that is not a String must be a CalendarEvent, or the casts in binding fail.
 * Event rows show the date at GMT+05:30, and a tap opens EventImage with the event's image URL in
 * the extra "image".
 */
package com.calsatec.viveka.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsatec.viveka.EventImage;
import com.calsatec.viveka.R;
import com.calsatec.viveka.pojo.CalendarEvent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Rows of month labels (String) and events (CalendarEvent); a tap on an event opens its image.
 */
public class EventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType and checked again in onCreateViewHolder.
     */
    private static final int TYPE_MONTH = 0;
    private static final int TYPE_EVENT = 1;

    private final Context context;
    private final List<Object> items;
    /**
     * Produces text like "12 Jan 2020, Sunday", with month and day names in the device's default
     * locale. SimpleDateFormat isn't thread-safe, but binding runs on the main thread.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy, EEEE");

    public EventListAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        // EventListFragment reads the stored dates as midnight at this zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
    }

    /**
     * Holds the three text views of an event row so that binding needs no lookups.
     */
    static class EventHolder extends RecyclerView.ViewHolder {
        TextView date, title, description;

        EventHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.event_date);
            title = (TextView) view.findViewById(R.id.event_title);
            description = (TextView) view.findViewById(R.id.event_description);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, items ["January 2020", event, event] give the types 0, 1, 1.
        return items.get(position) instanceof String ? TYPE_MONTH : TYPE_EVENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_MONTH) {
            // Month rows need no fields, so an anonymous subclass wraps the view;
            // RecyclerView.ViewHolder is abstract, which is why the empty body is needed.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.calendar_event_view, parent, false)) {
            };
        }
        return new EventHolder(inflater.inflate(R.layout.event_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A month row's root view is cast to a TextView, so the calendar_event_view layout must
        // have a TextView as its root.
        if (!(holder instanceof EventHolder)) {
            ((TextView) holder.itemView).setText((String) items.get(position));
            return;
        }
        final CalendarEvent event = (CalendarEvent) items.get(position);
        EventHolder eventHolder = (EventHolder) holder;
        // getDate is in milliseconds since the epoch. For example, 1578767400000 is midnight of 12
        // Jan 2020 at GMT+05:30 and shows as "12 Jan 2020, Sunday".
        eventHolder.date.setText(dateFormat.format(new Date(event.getDate())));
        eventHolder.title.setText(event.getEventTitle());
        eventHolder.description.setText(event.getEventDescription());
        // A new listener on every bind captures this position's event, so a recycled row opens the
        // image of the event it now shows.
        eventHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, EventImage.class)
                        .putExtra("image", event.getEventImage()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
