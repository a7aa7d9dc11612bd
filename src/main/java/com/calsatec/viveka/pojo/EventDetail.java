/*
 * Gson maps the server's JSON keys onto these fields by their SerializedName. @Expose matters only
 * for a Gson built to exclude fields without it. Every value, including the date and the flags,
 * stays the string that was sent, so callers do any parsing. Only the display fields have setters;
 * eventEnabled and updated are set only by deserialization.
 */
package com.calsatec.viveka.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One event as the server sends it, and as the events table stores it.
 */
public class EventDetail {

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * The date is kept as the sent string; nothing here parses or checks it.
     */
    @SerializedName("event_date")
    @Expose
    private String eventDate;

    @SerializedName("event_title")
    @Expose
    private String eventTitle;

    @SerializedName("event_description")
    @Expose
    private String eventDescription;

    /**
     * The image URL; EventImage names its local copy after the URL's last path segment.
     */
    @SerializedName("image")
    @Expose
    private String image;

    /**
     * "0" when the event was disabled on the server.
     */
    @SerializedName("event_enabled")
    @Expose
    private String eventEnabled;

    /**
     * The time of the event's last change on the server, sent back as lastDate by the next sync.
     */
    @SerializedName("updated")
    @Expose
    private String updated;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Compared as a string, so "0" and a missing value (null) are different cases.
     */
    public String getEventEnabled() {
        return eventEnabled;
    }

    public String getUpdated() {
        return updated;
    }
}
