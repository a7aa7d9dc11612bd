/*
 * Callback through which a view receives a list of event details to display.
 */
package com.calsatec.viveka.interfaces;

import com.calsatec.viveka.pojo.EventDetail;

import java.util.List;

public interface EventView {
    void showEvents(List<EventDetail> details);
}
