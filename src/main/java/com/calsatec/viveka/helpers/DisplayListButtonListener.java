/*
 * Callback that takes a list row position; DisplayListAdapter stores one through its setter.
 */
package com.calsatec.viveka.helpers;

public interface DisplayListButtonListener {
	public void onButtonClickListner(int position);
}
