/*
 * Shows the home screen, where each topic read through QueryClass becomes a tappable text label
 * placed in a zigzag down the screen, pulsing in size. onCreate runs a fixed sequence: init
 * creates queryObj and finds the views, the topic list is loaded, and a pre-draw listener waits
 * for measured heights before adding the labels. A tap on a label maps its view id back to a topic
 * and opens either the lecture list or the thoughts screen. A language change, from the first-run
 * dialog or the menu, is stored through QueryClass and applied by restarting the activity.
 */
package com.calsatec.viveka;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.calsatec.viveka.helpers.QueryClass;
import com.calsatec.viveka.helpers.Topic;
import com.calsatec.viveka.notify.PrefActivity;
import com.calsatec.viveka.services.AlarmService;
import com.calsatec.viveka.services.NotifyService;
import com.calsatec.viveka.services.SyncService;
import com.calsatec.viveka.utilites.AlertDialogRadio;
import com.calsatec.viveka.utilites.SessionManager;

import java.util.ArrayList;

public class HomeActivity extends Activity implements View.OnClickListener, AlertDialogRadio.AlertPositiveListener {

	/**
	 * Found in init; their heights are read only in the pre-draw callback, after layout has
	 * measured them.
	 */
	private LinearLayout homeBackgroundLayout, topicsLayout;
	private ImageView topBannerImage;

	/**
	 * Loaded once in onCreate and read later by the pre-draw callback and by the label loop, so it
	 * has to be set before the first draw.
	 */
	private ArrayList<Topic> topicDetailsList;

	private QueryClass queryObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Main layout is the parent layout for background and Topics layout
		setContentView(R.layout.home_fragment);

		// The order matters: init creates queryObj and the views that the next three calls use,
		// and the topic list must be loaded before the pre-draw callback reads its size.
		init();

		queryAndGetTopicNames();

		calculateMarginAndAddTopics();

		showLangSelcDialogIfFirstTime();

		// The events sync runs at every start; the reminders only while their setting is on.
		startService(new Intent(this, SyncService.class));
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PrefActivity.KEY_EVENT_REMINDERS, true)) {
			startService(new Intent(this, AlarmService.class));
			startService(new Intent(this, NotifyService.class));
		}
	}

	/**
	 * Acts only on the first launch recorded by SessionManager. The flag is cleared before the
	 * dialog opens, so dismissing the dialog does not bring it back next time. Language 1 is
	 * stored first, so the dialog opens with position 0 checked.
	 */
	private void showLangSelcDialogIfFirstTime() {

		SessionManager manager = new SessionManager(this);

		if (manager.isFirstTimeEntry()) {
			manager.setFirstTimeEntry(false);
			queryObj.setLanguage(1);
			showDialogForLanguageSelection();
		}

	}

	private void showDialogForLanguageSelection() {
		FragmentManager manager = getFragmentManager();
		AlertDialogRadio alert = new AlertDialogRadio();
		Bundle b = new Bundle();
		// Language ids start at 1 while dialog positions start at 0, so language id 3 preselects
		// position 2.
		b.putInt("position", queryObj.getCurrentLanguageId() - 1);
		alert.setArguments(b);
		alert.show(manager, "alert_dialog_radio");
	}

	@Override
	public void onPositiveClick(int position) {
		// Only a real change is acted on: picking the position of the current language does
		// nothing. Otherwise the new id is stored and the activity finishes and starts again with
		// its own intent, so the title and topic names are read again in the new language.
		if (queryObj.getCurrentLanguageId() != position + 1) {
			queryObj.setLanguage(position + 1);
			finish();
			startActivity(getIntent());
		}
	}

	private void init() {

		Crittercism.initialize(getApplicationContext(),
				"YOUR_CRITTERCISM_APP_ID");

		queryObj = new QueryClass(this);

		if (getActionBar() != null) {
			// Changing the Actionbar background color.
			// Color Code for Background : #F0CA78
			getActionBar().setBackgroundDrawable(
					new ColorDrawable(Color.rgb(240, 202, 120)));
			// Id 1 and any id other than 2 or 3 use application_name; 2 and 3 use the Hindi and
			// Kannada title strings.
			int lang = queryObj.getCurrentLanguageId();

			switch (lang) {
			case 1:
				getActionBar().setTitle(getString(R.string.application_name));
				break;

			case 2:
				getActionBar().setTitle(getString(R.string.app_name_hindi));
				break;
			case 3:
				getActionBar().setTitle(getString(R.string.app_name_kannada));
				break;

			default:
				getActionBar().setTitle(getString(R.string.application_name));
				break;
			}
		}

		homeBackgroundLayout = (LinearLayout) findViewById(R.id.home_background_layout);

		topBannerImage = (ImageView) findViewById(R.id.home_top_image);

		topicsLayout = (LinearLayout) findViewById(R.id.topics_layout);
	}

	private void queryAndGetTopicNames() {
		topicDetailsList = queryObj.getTopics();
	}

	private void calculateMarginAndAddTopics() {

		// A one-element array lets the anonymous listener below store its result, since captured
		// locals must be final.
		final int[] availableHeight = new int[1];

		ViewTreeObserver viewTreeObserver = homeBackgroundLayout
				.getViewTreeObserver();

		// Heights are still zero during onCreate, so the work waits for the first pre-draw pass,
		// when homeBackgroundLayout and the banner have been measured.
		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {

				// Removing the listener first makes this run once; the labels added below trigger
				// further layout and draw passes that would otherwise add the topics again.
				homeBackgroundLayout.getViewTreeObserver()
						.removeOnPreDrawListener(this);

				// The space under the banner is split into size + 2 gaps by integer division.
				// Example: a 1200 px background, a 400 px banner and 6 topics give 800 / 8 = 100
				// px per gap; with no topics the gap is 400 px and the loop adds nothing.
				availableHeight[0] = homeBackgroundLayout.getHeight()
						- topBannerImage.getHeight();

				addTopicsDynamically(availableHeight[0]
						/ (topicDetailsList.size() + 2));

				// Returning true lets the pending draw go ahead.
				return true;
			}

		});

	}

	private void addTopicsDynamically(int marginBetweenTopics) {

		// Width and margins here are raw pixel values, since LayoutParams sizes are in pixels.
		int topicMaxWidth = 305;

		// Each params object is shared by every label of its kind, so changing one after the loop
		// changes all labels that use it.
		LinearLayout.LayoutParams paramsForLeftBtn = new LinearLayout.LayoutParams(
				topicMaxWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsForLeftBtn.setMargins(50, marginBetweenTopics, 0, 0);
		paramsForLeftBtn.gravity = Gravity.LEFT;

		LinearLayout.LayoutParams paramsForRightBtn = new LinearLayout.LayoutParams(
				topicMaxWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsForRightBtn.setMargins(0, marginBetweenTopics, 50, 0);
		paramsForRightBtn.gravity = Gravity.RIGHT;

		// The first label gets no top margin; every later label is pushed down by one gap.
		LinearLayout.LayoutParams paramsForFirstTopic = new LinearLayout.LayoutParams(
				topicMaxWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsForFirstTopic.setMargins(0, 0, 50, 0);
		paramsForFirstTopic.gravity = Gravity.RIGHT;

		for (int topicCounter = 0; topicCounter < topicDetailsList.size(); topicCounter++) {

			final TextView topicTextView = new TextView(HomeActivity.this);
			topicTextView.setText(topicDetailsList.get(topicCounter)
					.getTopicName());
			// The topic id doubles as the view id; onClick reads it back to find the topic.
			topicTextView
					.setId(topicDetailsList.get(topicCounter).getTopicId());

			// Api level 23 has deprecated setTextAppearance(Context, int)
			if (Build.VERSION.SDK_INT < 23) {
				topicTextView.setTextAppearance(HomeActivity.this,
						android.R.style.TextAppearance_Small);
			} else {
				topicTextView.setTextAppearance(HomeActivity.this,
						android.R.style.TextAppearance_Small);
			}

			topicTextView.setTextColor(getResources().getColorStateList(
					R.color.topic_home_text_selector));
			topicTextView.setOnClickListener(this);

			// Even indexes sit on the right with a 50 px right margin and odd ones on the left
			// with a 50 px left margin, giving 0 right, 1 left, 2 right, and so on.
			if (topicCounter % 2 == 0) { // right buttons
				if (topicCounter == 0) {
					topicTextView.setLayoutParams(paramsForFirstTopic);
					topicTextView.setGravity(Gravity.RIGHT);
				} else {
					topicTextView.setLayoutParams(paramsForRightBtn);
					topicTextView.setGravity(Gravity.RIGHT);
				}
			} else { // left buttons
				topicTextView.setLayoutParams(paramsForLeftBtn);
				topicTextView.setGravity(Gravity.LEFT);
			}

			// This replaces the text gravity chosen in the branch above, so label text is
			// centered; the layout params still decide which side the label sits on.
			topicTextView.setGravity(Gravity.CENTER);
			topicsLayout.addView(topicTextView);

			// Both animations scale about the label's center: grow goes from 1.0 to 1.4 in 1500 ms
			// and shrink goes back to 1.0 in 1000 ms.
			final ScaleAnimation growAnim = new ScaleAnimation(1, 1.40f, 1,
					1.40f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			final ScaleAnimation shrinkAnim = new ScaleAnimation(1.40f, 1, 1.40f, 1,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);

			growAnim.setDuration(1500);
			shrinkAnim.setDuration(1000);

			topicTextView.setAnimation(growAnim);
			growAnim.start();
			// Each animation's end starts the other, so every label keeps pulsing in a 2.5 s cycle
			// with nothing in this code stopping it.
			growAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					topicTextView.setAnimation(shrinkAnim);
					shrinkAnim.start();

				}
			});

			shrinkAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					topicTextView.setAnimation(growAnim);
					growAnim.start();

				}
			});

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each entry except language opens its screen with the same transition pair; language only
		// shows the selection dialog. Every case then returns the superclass result rather than
		// true.
		switch (item.getItemId()) {

		case R.id.action_search:
			Intent intent_search = new Intent(HomeActivity.this,
					SearchActivity.class);
			startActivity(intent_search);
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);
			break;
		case R.id.action_about_app:
			Intent intent_about_app = new Intent(HomeActivity.this,
					AboutAppActivity.class);
			startActivity(intent_about_app);
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);
			break;
		case R.id.action_favorites:
			Intent intent_favorites = new Intent(HomeActivity.this,
					FavoritesActivity.class);
			startActivity(intent_favorites);
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);
			break;

		case R.id.action_fest_cal:
			startActivity(new Intent(HomeActivity.this,
					CalendarEventsActivity.class));
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);
			break;
		case R.id.action_contact_us:
			Intent intent_contact = new Intent(HomeActivity.this,
					ContactUsActivity.class);
			startActivity(intent_contact);
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);
			break;
		case R.id.action_language:
			showDialogForLanguageSelection();
			break;
		case R.id.action_settings:
			Intent intent_settings = new Intent(HomeActivity.this,
					PrefActivity.class);
			startActivity(intent_settings);
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		// The view id was set from the topic id when the label was built, so it names the tapped
		// topic.
		int topicId = view.getId();
		Topic t = queryObj.getTopic(topicId);

		// type 3 is lecture
		if (t.getTopicType() == QueryClass.SPEECH_TOPIC) {
			Intent intent = new Intent(HomeActivity.this,
					SelectedLecturesActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);
		}

		else {
			// Any other topic type opens the thoughts screen at sub id 1, with "HomeActivity" as
			// the caller name.
			Intent intent = new Intent(HomeActivity.this,
					ThoughtsActivity.class);
			intent.putExtra("TOPIC_NO", t.getTopicId());
			intent.putExtra("TOPIC_SUB_ID", 1);
			intent.putExtra("CALLER_CLASS", this.getClass().getSimpleName());
			startActivity(intent);
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);
		}
	}

}
