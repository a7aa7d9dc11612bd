/*
 * Runs a text search through QueryClass and shows the matching messages in a list. A submit under
 * four characters, or one with no matches, only raises a note dialog; otherwise a new adapter is
 * bound to the list. Tapping a row or its button leads to the same place: a speech opens
 * SpeechActivityNew by id, anything else opens ThoughtsActivity at the message's topic and sub id.
 * Closing the search view, back and the up button all finish the activity with the same reverse
 * transition.
 */
package com.calsatec.viveka;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.calsatec.viveka.helpers.DisplayListAdapter;
import com.calsatec.viveka.helpers.DisplayListButtonListener;
import com.calsatec.viveka.helpers.Message;
import com.calsatec.viveka.helpers.QueryClass;

import java.util.ArrayList;

public class SearchActivity extends Activity implements
		DisplayListButtonListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private SearchView searchText;
	private QueryClass queryObj;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_thoughts);
		init();
	}

	private void init() {

		if (getActionBar() != null) {
			// Changing the Actionbar background color.
			// Color Code for Background : #F0CA78
			getActionBar().setBackgroundDrawable(
					new ColorDrawable(Color.rgb(240, 202, 120)));
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setTitle("Search");
		}
		queryObj = new QueryClass(this);
		searchText = (SearchView) findViewById(R.id.search_view);
		// Starts expanded, so the query field shows at once instead of only the search icon.
		searchText.setIconified(false);
		searchText.setQueryHint("Search");

		// changing SearchView text color
		int searchPlateId = searchText.getContext().getResources()
				.getIdentifier("android:id/search_plate", null, null);

		// The framework search plate and its text view are looked up by resource name; the null
		// checks leave the text color as it is when either lookup finds no view.
		View searchPlate = searchText.findViewById(searchPlateId);
		if (searchPlate != null) {
			int searchTextId = searchPlate.getContext().getResources()
					.getIdentifier("android:id/search_src_text", null, null);
			// This local TextView hides the searchText field only inside this block; the listeners
			// below are set on the SearchView field.
			TextView searchText = (TextView) searchPlate
					.findViewById(searchTextId);
			if (searchText != null) {
				searchText.setTextColor(Color.WHITE);
			}
		}

		searchText.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String queryText) {

				// Example: a four-letter query runs the search, while a two-letter one only shows
				// the note.
				if (queryText != null && queryText.length() < 4) {
					showDialog("Please enter a minimum of four characters.");

				} else {

					searchText.clearFocus();
					ArrayList<Message> searchMsgs = queryObj
							.getSearchThoughts(queryText);
					if (searchMsgs != null && searchMsgs.size() > 0) {

						// A new adapter replaces any earlier one on each search with results;
						// listView is assigned only here, and both click handlers read it.
						DisplayListAdapter adapter = new DisplayListAdapter(
								SearchActivity.this, searchMsgs);

						listView = (ListView) findViewById(R.id.search_list);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(SearchActivity.this);
						adapter.setDisplayListButtonListener(SearchActivity.this);

					} else {
						// Null and empty results give the same message, and any earlier result
						// list stays on screen.
						showDialog("No results found for the given search entry.");
					}
				}
				// Returning false leaves the SearchView's own submit handling in place.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});

		searchText.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {
				// Closing the search view leaves the screen entirely.
				finish();
				overridePendingTransition(R.anim.activity_open_scale,
						R.anim.activity_close_translate);
				return false;
			}
		});

	}

	/**
	 * The dialog is not cancelable, so only its OK button dismisses it.
	 */
	private void showDialog(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle("Note:");

		// set dialog message
		alertDialogBuilder.setMessage(msg).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.activity_open_scale,
				R.anim.activity_close_translate);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// r stays true for the up button, marking it handled; other items go to the superclass.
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
	public void onButtonClickListner(int position) {

		// The position indexes the list bound by the last search that had results.
		Message itemValue = (Message) listView.getItemAtPosition(position);

		if (itemValue.isSpeech()) {
			handleSpeech(itemValue.getSpeechId());
		} else {
			Intent intent = new Intent(SearchActivity.this,
					ThoughtsActivity.class);
			intent.putExtra("TOPIC_NO", itemValue.getTopicId());
			intent.putExtra("TOPIC_SUB_ID", itemValue.getTopicSubId());
			intent.putExtra("CALLER_CLASS", this.getClass().getSimpleName());
			startActivity(intent);
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);
		}
	}

	/**
	 * Used by both click handlers; the speech id goes in the "ID" extra, the same key
	 * SelectedLecturesActivity uses when opening SpeechActivityNew.
	 */
	void handleSpeech(int speech_id) {

		Intent intent = new Intent(SearchActivity.this, SpeechActivityNew.class);
		intent.putExtra("ID", speech_id);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_open_translate,
				R.anim.activity_close_scale);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Message itemValue = (Message) listView.getItemAtPosition(position);

		if (itemValue.isSpeech()) {
			handleSpeech(itemValue.getSpeechId());
		} else {

			// Same routing as onButtonClickListner, so a tap on the row and a tap on its button
			// behave alike.
			Intent intent = new Intent(this, ThoughtsActivity.class);
			intent.putExtra("TOPIC_NO", itemValue.getTopicId());
			intent.putExtra("TOPIC_SUB_ID", itemValue.getTopicSubId());
			intent.putExtra("CALLER_CLASS", this.getClass().getSimpleName());
			startActivity(intent);
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);
		}

	}
}
