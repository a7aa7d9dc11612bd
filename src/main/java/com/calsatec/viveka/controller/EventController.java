package com.calsatec.viveka.controller;

import android.content.Context;
import android.util.Log;

import com.calsatec.viveka.helpers.QueryClass;
import com.calsatec.viveka.helpers.SharedPrefsHelper;
import com.calsatec.viveka.interfaces.EventControllerUseCase;
import com.calsatec.viveka.interfaces.EventListAPI;
import com.calsatec.viveka.pojo.EventDetail;
import com.calsatec.viveka.rest.RestAdapterContainer;
import com.calsatec.viveka.rest.RestBus;
import com.calsatec.viveka.usecase.EventInResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Class that implements EventControllerUseCase interface
 */
public class EventController implements EventControllerUseCase {
    /**
     * Declare a Context, EventListAPI, SharedPrefsHelper and QueryClass instance
     */
    private final Context context;
    private final EventListAPI eventListAPI;
    SharedPrefsHelper helper;
    QueryClass queryObj;


    /**
     * Read once in the constructor. Dates saved by later responses reach this field only through a
     * new EventController.
     */
    private String lastUpdatedDate = "";


    /**
     * Constructor of EventController, passes context, creates instances of the EventListAPI,
     * SharedPrefsHelper and QueryClass and reads the last updated date
     */
    public EventController(Context context) {
        this.context = context;
        eventListAPI = RestAdapterContainer.getInstance().create(EventListAPI.class);
        helper=new SharedPrefsHelper(context);
        lastUpdatedDate=helper.getLastUpdatedDate();
        queryObj=new QueryClass(context);
    }


    /**
     * A call method that sends GET request to receive the event details
     */
    @Override
    public void callGetEvents() {
        Call<EventInResponse> call = eventListAPI.getEvents(lastUpdatedDate);

        call.enqueue(new Callback<EventInResponse>() {
            @Override
            public void onResponse(Call<EventInResponse> call, Response<EventInResponse> response) {
                // An error status has no body: it ends the call as a failure does.
                if(response.body()==null)
                {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                // Only a non-empty list is stored and moves the saved date forward. A null or
                // empty list leaves both the database and the date untouched.
                if(response.body().getEventDetails()!=null && response.body().getEventDetails().size()>0)
                {
                    List<EventDetail> detailList = response.body().getEventDetails();
                    queryObj.insertEventList(response.body().getEventDetails());
                    // The new date comes from the last element in the order received. For three
                    // events, that is the third one's updated value.
                    helper.saveLastUpdatedDate(detailList.get(detailList.size()-1).getUpdated());
                }
                // Posted even when the list is null or empty, so listeners get one message per
                // response.
                sendDataToInteractor(response.body().getEventDetails());
            }

            @Override
            public void onFailure(Call<EventInResponse> call, Throwable t) {
                Log.e("onFailure()", "Error : " + t.getLocalizedMessage());
                // A failed request posts an empty list rather than nothing, so listeners are
                // always told the call finished.
                List<EventDetail> details = new ArrayList<EventDetail>();
                sendDataToInteractor(details);
            }
        });
    }

    /**
     * Method that sends data To interactor class
     * @param eventDetails
     */
    @Override
    public void sendDataToInteractor(List<EventDetail> eventDetails) {
        RestBus.getInstance().post(new EventInResponse(eventDetails));
    }
}
