/*
 * Shows the preference screen from R.xml.prefs and watches its reminder checkbox. Turning it on
 * starts AlarmService and NotifyService; turning it off broadcasts each service's ACTION with a
 * STOP extra. The listener runs before the new value is saved, and returning true lets the
 * preference store it.
 */
package com.calsatec.viveka.notify;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.calsatec.viveka.R;
import com.calsatec.viveka.services.AlarmService;
import com.calsatec.viveka.services.NotifyService;

/**
 * Settings screen: one checkbox that turns the event reminder services on or off.
 */
public class PrefActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	/**
	 * Must match the key in R.xml.prefs; otherwise findPreference returns null and onCreate fails.
	 */
	public static final String KEY_EVENT_REMINDERS = "event_reminders";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
		findPreference(KEY_EVENT_REMINDERS).setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// A checkbox preference passes its new state as a Boolean.
		if ((Boolean) newValue) {
			startService(new Intent(this, AlarmService.class));
			startService(new Intent(this, NotifyService.class));
		} else {
			// Stopping goes through broadcasts that each service's ACTION receives; stopService is
			// never called here.
			sendBroadcast(new Intent(AlarmService.ACTION).putExtra("STOP", AlarmService.STOP_SERVICE));
			sendBroadcast(new Intent(NotifyService.ACTION).putExtra("STOP", NotifyService.STOP_SERVICE));
		}
		return true;
	}
}
