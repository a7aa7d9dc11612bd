/*
 * Value object for one calendar row: the date in milliseconds, a title, a description and an image
 * URL, all fixed at construction. EventListAdapter reads it through the getters.
 */
package com.calsatec.viveka.pojo;

/**
 * An event as the calendar screens show it, its date in milliseconds.
 */
public class CalendarEvent {

    private final String id;
    /**
     * Milliseconds since the epoch; EventListAdapter formats this value at GMT+05:30.
     */
    private final long date;
    private final String eventTitle;
    private final String eventDescription;
    private final String eventImage;

    /**
     * The arguments are stored as given, with no checks or parsing.
     */
    public CalendarEvent(String id, long date, String title, String description, String image) {
        this.id = id;
        this.date = date;
        this.eventTitle = title;
        this.eventDescription = description;
        this.eventImage = image;
    }

    public long getDate() {
        return date;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public String getEventImage() {
        return eventImage;
    }
}
