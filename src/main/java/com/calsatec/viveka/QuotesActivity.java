/*
 * Lists each topic that is not a speech topic, paired with its thought count, in a list view; the
 * adapter is bound to an empty list first and filled once the query has run.
 */
package com.calsatec.viveka;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.calsatec.viveka.helpers.QueryClass;
import com.calsatec.viveka.helpers.QuotesListItem;
import com.calsatec.viveka.helpers.QuotesListViewAdapter;
import com.calsatec.viveka.helpers.Topic;

import java.util.ArrayList;
import java.util.List;

public class QuotesActivity extends Activity {

	private QueryClass queryObj;

	private QuotesListViewAdapter listAdapter;

	private List<QuotesListItem> quotesListItemList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.quotes_activity);

		// initializeView creates queryObj, so it has to run before the query.
		initializeView();

		queryAndAddDataToListView();

	}

	private void initializeView() {

		ListView quotesListView = (ListView) findViewById(R.id.quotes_grid_list);

		quotesListItemList = new ArrayList<QuotesListItem>();

		listAdapter = new QuotesListViewAdapter(this, R.layout.quotes_grid,
				quotesListItemList);

		quotesListView.setAdapter(listAdapter);

		queryObj = new QueryClass(this);
	}

	private void queryAndAddDataToListView() {

		ArrayList<Topic> topics = queryObj.getTopics();

		for (Topic topic : topics) {

			if (topic.getTopicType() != QueryClass.SPEECH_TOPIC) { // != speech

				// One count query runs for each listed topic.
				int noOfThoughts = queryObj.getTotalThoughtsCount(topic
						.getTopicId());

				quotesListItemList.add(new QuotesListItem(noOfThoughts, topic
						.getTopicName(), topic.getTopicId()));
			}

		}

		// Items were added after the adapter was set, so it is told the data changed.
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed()
	{
		// Closes with the reverse of the transition used when opening screens.
		finish();
		overridePendingTransition(R.anim.activity_open_scale,
				R.anim.activity_close_translate);
	}

}
