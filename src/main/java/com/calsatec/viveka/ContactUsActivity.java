/*
 * Reuses the about screen's layout and lookup and changes only the key, so the contact text is
 * shown.
 */
package com.calsatec.viveka;

/**
 * Shows the contact text of the current language, stored in KVPAIRS.
 */
public class ContactUsActivity extends AboutAppActivity {

	@Override
	protected String getTextKey() {
		return "contact";
	}
}
