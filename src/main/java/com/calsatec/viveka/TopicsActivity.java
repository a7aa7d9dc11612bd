/*
 * Lists every topic from QueryClass in a grid and opens the matching screen when one is tapped.
 * Speech topics go to the lectures screen, and all others open ThoughtsActivity at the first
 * thought of that topic.
 */
package com.calsatec.viveka;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calsatec.viveka.helpers.QueryClass;
import com.calsatec.viveka.helpers.Topic;
import com.calsatec.viveka.helpers.TopicGridItem;
import com.calsatec.viveka.helpers.TopicsGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class TopicsActivity extends Activity implements AdapterView.OnItemClickListener {
	private TopicsGridAdapter topicsGridAdapter;
	private List<TopicGridItem> topicList;
	private QueryClass queryObj;
	private ArrayList<Topic> topicDetailsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_topics);

		initializeViews();
		queryAndAddTopicsToGridView();
	}

	private void initializeViews() {
		queryObj = new QueryClass(this);
		topicList = new ArrayList<>();
		GridView topicsGridView = (GridView) findViewById(R.id.topics_gridview);
		topicsGridAdapter = new TopicsGridAdapter(this, R.layout.topic_grid_item, topicList);
		topicsGridView.setAdapter(topicsGridAdapter);
		topicsGridView.setOnItemClickListener(this);
	}

	/**
	 * Copies each topic's name, type and id into the list handed to the adapter, then
	 * notifyDataSetChanged makes the grid redraw with the new items.
	 */
	private void queryAndAddTopicsToGridView() {
		ArrayList<Topic> topics = queryObj.getTopics();
		for (Topic topic : topics) {
			topicList.add(new TopicGridItem(topic.getTopicName(), topic.getTopicType(), topic.getTopicId()));
		}
		topicsGridAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		TopicGridItem t = (TopicGridItem)parentView.getItemAtPosition(position);
		if (t.topicType == QueryClass.SPEECH_TOPIC) {
			Intent intent = new Intent(this, SelectedLecturesActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);
		} else {
			Intent intent = new Intent(this, ThoughtsActivity.class);
			// CLEAR_TOP finishes activities above an existing ThoughtsActivity in the task instead
			// of stacking another copy on top of them.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Starts at thought 1; CALLER_CLASS holds this class's simple name, which matches none
			// of the names ThoughtsActivity checks, so its arrows and counter stay visible.
			intent.putExtra("TOPIC_NO", t.topicID);
			intent.putExtra("TOPIC_SUB_ID", 1);
			intent.putExtra("CALLER_CLASS", getClass().getSimpleName());
			startActivity(intent);
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.activity_open_scale, R.anim.slide_out_left);
	}
}
