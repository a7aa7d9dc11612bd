/*
 * Fills the info screen with one localized text, which QueryClass looks up by a key. Subclasses
 * override only getTextKey to show a different text with the same layout and lookup.
 */
package com.calsatec.viveka;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.calsatec.viveka.helpers.QueryClass;

/**
 * Shows the about text of the current language, stored in KVPAIRS.
 */
public class AboutAppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById call below; without it the lookup finds
		// no view and the cast text view is null.
		setContentView(R.layout.activity_info);
		((TextView) findViewById(R.id.info_text)).setText(new QueryClass(this)
				.getValueForKey(getTextKey(), true));
	}

	/** The KVPAIRS key of the text shown. */
	protected String getTextKey() {
		return "about";
	}
}
