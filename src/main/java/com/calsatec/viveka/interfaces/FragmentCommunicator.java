/*
 * Callback that hands a list of event details to a fragment.
 */
package com.calsatec.viveka.interfaces;

import com.calsatec.viveka.pojo.EventDetail;

import java.util.List;

public interface FragmentCommunicator {
    void passDataToFragment(List<EventDetail> details);
}
