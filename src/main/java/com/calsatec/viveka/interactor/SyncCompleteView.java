package com.calsatec.viveka.interactor;

import com.calsatec.viveka.interfaces.MVPView;
import com.calsatec.viveka.pojo.EventDetail;

import java.util.List;

/**
 * A view which indicates completion of sync
 */
public interface SyncCompleteView extends MVPView {
    /**
     * @param listOfEvents completed list of events.
     */
    void onSyncCompleted(List<EventDetail> listOfEvents);
}
