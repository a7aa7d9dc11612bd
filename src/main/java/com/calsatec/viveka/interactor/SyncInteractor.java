/*
 * Runs one event fetch and reports the outcome to a SyncCompleteView. By acting as the EventView
 * itself, it receives the fetched list from GetEventsInteractor, hides the loading state, and then
 * either hands over the events or shows a no-updates error. After one response it unregisters the
 * interactor from the bus.
 */
package com.calsatec.viveka.interactor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.calsatec.viveka.R;
import com.calsatec.viveka.interfaces.EventView;
import com.calsatec.viveka.pojo.EventDetail;

import java.util.List;

/**
 * Triggers an event sync and reports the result to a SyncCompleteView.
 */
public class SyncInteractor implements EventView {

    private final Context context;
    private final SyncCompleteView syncCompleteView;
    GetEventsInteractor eventsInteractor;

    public SyncInteractor(@NonNull Context context, SyncCompleteView syncCompleteView){
        this.context = context;
        this.syncCompleteView = syncCompleteView;
    }

    /**
     * Initiates the sync process and executes it
     */
    public void startSync(){
        // A new interactor is created on each call and registered before the request, so the
        // response is not posted before anyone listens.
        eventsInteractor = new GetEventsInteractor(context, this);
        eventsInteractor.start();
        eventsInteractor.requestGetEvents();
    }

    @Override
    public void showEvents(List<EventDetail> eventDetails) {
        // Loading is hidden in both outcomes; a null or empty list goes to the error branch.
        syncCompleteView.hideLoading();
        if(eventDetails!=null && eventDetails.size() > 0)
            syncCompleteView.onSyncCompleted(eventDetails);
        else
            syncCompleteView.showError(context.getString(R.string.error_no_updates));
        // Unregisters after the first response, so later bus posts no longer reach this sync.
        eventsInteractor.stop();
    }
}
