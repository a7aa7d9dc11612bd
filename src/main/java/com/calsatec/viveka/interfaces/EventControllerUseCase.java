/*
 * Declares a controller contract with two steps: fetch events, then pass the resulting event
 * details onward.
 */
package com.calsatec.viveka.interfaces;

import com.calsatec.viveka.pojo.EventDetail;

import java.util.List;

public interface EventControllerUseCase {
    void callGetEvents();
    void sendDataToInteractor(List<EventDetail> details);
}
