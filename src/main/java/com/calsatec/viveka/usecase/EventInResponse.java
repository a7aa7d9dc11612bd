/*
 * Models a JSON payload for Gson: the "response" string and the "events" array map onto these two
 * fields through their serialized names.
 */
package com.calsatec.viveka.usecase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calsatec.viveka.pojo.EventDetail;

import java.util.List;

public class EventInResponse {

    @SerializedName("response")
    @Expose
    private String response;

    @SerializedName("events")
    @Expose
    private List<EventDetail> eventDetails = null;

    /**
     * Only the event list is set here; the response string stays null until setResponse is called.
     */
    public EventInResponse(List<EventDetail> eventDetail) {
        this.eventDetails = eventDetail;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public List<EventDetail> getEventDetails() {
        return eventDetails;
    }
}
