/*
 * Fetches events through EventController and returns them to an EventView over the shared RestBus.
 * start registers this object on the bus, requestGetEvents triggers the controller, and the
 * EventInResponse posted back reaches sendDataToView, which passes the event list to the view.
 * start must come before the response is posted, and stop unregisters it.
 */
package com.calsatec.viveka.interactor;

import android.content.Context;

import com.calsatec.viveka.controller.EventController;
import com.calsatec.viveka.interfaces.EventView;
import com.calsatec.viveka.rest.RestBus;
import com.calsatec.viveka.usecase.EventInResponse;
import com.squareup.otto.Subscribe;

/**
 * Middle agent, that fetches data from event controller and returns the result to eventview via otto bus
 */
public class GetEventsInteractor implements InteractorService {

    /**
     * Used only to build the controller in the constructor.
     */
    private final Context context;
    private EventView eventView;
    private EventController eventController;

    public GetEventsInteractor(Context context, EventView eventView) {
        this.context = context;
        this.eventView = eventView;
        this.eventController = new EventController(context);
    }

    public void requestGetEvents(){
        eventController.callGetEvents();
    }

    /**
     * Otto calls this for each EventInResponse posted while this object is registered.
     */
    @Subscribe
    public void sendDataToView(EventInResponse eventDetails){
        eventView.showEvents(eventDetails.getEventDetails());
    }

    @Override
    public void start() {
        RestBus.getInstance().register(this);
    }

    @Override
    public void stop() {
        RestBus.getInstance().unregister(this);
    }
}
