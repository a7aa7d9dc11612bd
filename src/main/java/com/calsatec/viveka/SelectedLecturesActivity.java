/*
 * Shows the speeches from QueryClass as lecture rows and opens SpeechActivityNew for the one
 * tapped. Each SpeechList is copied into a LectureListItem holding only its id and name, and the
 * adapter, bound to an empty list in initializeView, is told to refresh once filling is done. Back
 * and the up button both finish with the reverse transition.
 */
package com.calsatec.viveka;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsatec.viveka.helpers.LectureListItem;
import com.calsatec.viveka.helpers.QueryClass;
import com.calsatec.viveka.helpers.SelectedLecturesListAdapter;
import com.calsatec.viveka.helpers.SpeechList;

import java.util.ArrayList;

public class SelectedLecturesActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private ListView lecturesListView;
	private SelectedLecturesListAdapter adapter;
	private ArrayList<LectureListItem> lectureListItems;
	private ArrayList<SpeechList> speechListItems;

	private QueryClass queryObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Can't use requestWindowFeature here, as ActionBar is Required
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_selected_lectures);

		initializeView();

		queryAndAddLecturesToListView();
	}

	private void initializeView() {

		if (getActionBar() != null) {
			// Changing the Actionbar background color.
			// Color Code for Background : #F0CA78
			getActionBar().setBackgroundDrawable(
					new ColorDrawable(Color.rgb(240, 202, 120)));
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setTitle("Selected Lectures");
		}

		// The list starts empty and is bound to the adapter before any data exists;
		// queryAndAddLecturesToListView fills it afterwards.
		lectureListItems = new ArrayList<LectureListItem>();

		lecturesListView = (ListView) findViewById(R.id.lectures_list_view);

		adapter = new SelectedLecturesListAdapter(this, R.layout.lecture_list_row,
				lectureListItems);

		lecturesListView.setAdapter(adapter);

		lecturesListView.setOnItemClickListener(this);

		// Created here, so initializeView has to run before the query in onCreate.
		queryObj = new QueryClass(this);

	}

	private void queryAndAddLecturesToListView() {

		speechListItems = queryObj.getSpeechesForList();

		for (SpeechList s : speechListItems) {
			// Only the id and name carry over; the id is what a tap later passes on.
			lectureListItems.add(new LectureListItem(s.getSpeechListId(), s
					.getSpeechListName()));
		}

		adapter.notifyDataSetChanged();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The item comes from the adapter at the tapped position, so its lectureID is the
		// SpeechList id copied in above.
		LectureListItem lectureItem = (LectureListItem) parent
				.getItemAtPosition(position);
		int lectureID = lectureItem.lectureID;

		Intent intent = new Intent(SelectedLecturesActivity.this, SpeechActivityNew.class);
		// Sent under the "ID" key, as SearchActivity does for speeches.
		intent.putExtra("ID", lectureID);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_open_translate,
				R.anim.activity_close_scale);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up button is handled here and returns true; other items go to the superclass.
		boolean r = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.activity_open_scale,
					R.anim.activity_close_translate);
			break;
		default:
			r = super.onOptionsItemSelected(item);
			break;
		}
		return r;
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen with the same reverse transition as the up button.
		finish();
		overridePendingTransition(R.anim.activity_open_scale,
				R.anim.activity_close_translate);
	}

}
