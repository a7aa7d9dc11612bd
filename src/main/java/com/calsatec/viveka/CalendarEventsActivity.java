/*
 * Runs the festival calendar screen. Two buttons swap a list fragment and a month fragment into
 * one container, and the list is shown first. When the device is online, onCreate starts a
 * SyncInteractor behind a progress dialog, and the interactor reports back through the
 * SyncCompleteView callbacks (showLoading, hideLoading, showError, onSyncCompleted). The synced
 * events go to whichever fragment last registered itself through passVal, so delivery depends on a
 * fragment having called it before the sync ends.
 */
package com.calsatec.viveka;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.calsatec.viveka.fragment.EventListFragment;
import com.calsatec.viveka.fragment.MonthViewFragment;
import com.calsatec.viveka.interactor.SyncCompleteView;
import com.calsatec.viveka.interactor.SyncInteractor;
import com.calsatec.viveka.interfaces.FragmentCommunicator;
import com.calsatec.viveka.pojo.EventDetail;
import com.calsatec.viveka.utilites.Utility;

import java.util.List;

/**
 * Festival calendar: shows the stored events as a list or a month view, and syncs them from the
 * server on opening when online.
 */
public class CalendarEventsActivity extends Activity implements View.OnClickListener,
		EventListFragment.OnFragmentInteractionListener,
		MonthViewFragment.OnFragmentInteractionListener, SyncCompleteView {

	/** The fragment on screen, which the fragments hand over themselves through passVal. */
	private FragmentCommunicator fragmentCommunicator;
	/**
	 * Kept so that hideLoading can dismiss the dialog that showLoading opened; it is null until
	 * showLoading runs.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_events);
		findViewById(R.id.show_list).setOnClickListener(this);
		findViewById(R.id.show_month).setOnClickListener(this);
		// The list goes in before any sync starts, so the screen shows a fragment even when
		// offline and no sync runs.
		showFragment(new EventListFragment());

		if (Utility.isOnline(this)) {
			showLoading("Syncing events...");
			new SyncInteractor(this, this).startSync();
		}
	}

	/**
	 * replace, not add, so the container never holds more than one fragment; each switch also
	 * drops the previous instance.
	 */
	private void showFragment(Fragment fragment) {
		getFragmentManager().beginTransaction()
				.replace(R.id.calendar_container, fragment).commit();
	}

	public void passVal(FragmentCommunicator communicator) {
		fragmentCommunicator = communicator;
	}

	@Override
	public void onClick(View v) {
		// Any click whose id is not show_month shows the list, so show_list needs no check of its
		// own. Each click builds a fresh fragment.
		showFragment(v.getId() == R.id.show_month ? new MonthViewFragment()
				: new EventListFragment());
	}

	@Override
	public void onFragmentInteraction(Uri uri) {
	}

	@Override
	public void showLoading(String message) {
		progressDialog = ProgressDialog.show(this, null, message);
	}

	@Override
	public void hideLoading() {
		// Null when showLoading was never called, for example offline, where onCreate starts no
		// sync.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void showError(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSyncCompleted(List<EventDetail> listOfEvents) {
		// Null until a fragment calls passVal; in that case the synced list is not delivered from
		// here.
		if (fragmentCommunicator != null) {
			fragmentCommunicator.passDataToFragment(listOfEvents);
		}
	}
}
