/*
 * Lists the favourite thoughts of the current language: QueryClass reads them and
 * DisplayListAdapter shows them, with an empty view when there are none. The adapter is rebuilt in
 * onResume rather than onCreate, so the list is current every time the screen comes back. A tap
 * passes the thought's topic id, its sub id and this class's simple name to ThoughtsActivity.
 */
package com.calsatec.viveka;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsatec.viveka.helpers.DisplayListAdapter;
import com.calsatec.viveka.helpers.Message;
import com.calsatec.viveka.helpers.QueryClass;

/**
 * Lists the favourite thoughts of the current language; a tap opens that one thought.
 */
public class FavoritesActivity extends Activity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private QueryClass queryObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
		queryObj = new QueryClass(this);
		listView = (ListView) findViewById(R.id.favorites_list);
		// The list hides itself and shows this view whenever the adapter has no rows.
		listView.setEmptyView(findViewById(R.id.favorites_empty));
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each return, so a thought unmarked in ThoughtsActivity leaves the list.
		listView.setAdapter(new DisplayListAdapter(this, queryObj.getFavorites()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's items are Message objects, which is why this cast holds.
		Message itemValue = (Message) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, ThoughtsActivity.class);
		intent.putExtra("TOPIC_NO", itemValue.getTopicId());
		intent.putExtra("TOPIC_SUB_ID", itemValue.getTopicSubId());
		// Tells ThoughtsActivity which screen opened it; BrowseTest expects the next button to be
		// hidden for thoughts opened from here.
		intent.putExtra("CALLER_CLASS", getClass().getSimpleName());
		startActivity(intent);
		// Must follow startActivity to replace the default transition of that start.
		overridePendingTransition(R.anim.activity_open_translate,
				R.anim.activity_close_scale);
	}
}
