/*
 * Shows one talk by its speech_id. QueryClass supplies the name, place and date, then each
 * paragraph name and its text, and finally an audio URL. A checkbox drives playback: the first
 * check creates a MediaPlayer and prepares it asynchronously, onPrepared starts it only if the box
 * is still checked, and later clicks resume or pause it. mediaPlayer and prepared together carry
 * the player state between these callbacks, and onDestroy releases the player.
 */
package com.calsatec.viveka;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsatec.viveka.helpers.QueryClass;
import com.calsatec.viveka.utilites.Utility;

import java.io.IOException;

/**
 * Shows one talk (extra "ID", its speech_id): name, place, date and paragraphs, and streams its
 * audio when it has one.
 */
public class SpeechActivityNew extends Activity implements View.OnClickListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	private CheckBox playPauseCheckbox;
	private MediaPlayer mediaPlayer;
	private String speechUrl;
	private boolean prepared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speech);

		// The id is -1 when the extra is missing.
		int speechId = getIntent().getIntExtra("ID", -1);
		QueryClass queryObj = new QueryClass(this);

		((TextView) findViewById(R.id.speech_name)).setText(queryObj.getSpeechPart(speechId, QueryClass.SPEECH_NAME));
		((TextView) findViewById(R.id.speech_location)).setText(queryObj.getSpeechPart(speechId, QueryClass.SPEECH_LOCATION));
		((TextView) findViewById(R.id.speech_date)).setText(queryObj.getSpeechPart(speechId, QueryClass.SPEECH_DATE));

		// Each paragraph becomes its name, a newline, its text and a blank line. trim then drops
		// the final blank, giving for example "Opening\nText\n\nClosing\nText".
		StringBuilder text = new StringBuilder();
		for (String paragraph : queryObj.getSpeechParagraphNames(speechId)) {
			text.append(paragraph).append("\n")
					.append(queryObj.getSpeech(paragraph, speechId)).append("\n\n");
		}
		((TextView) findViewById(R.id.speech_text)).setText(text.toString().trim());

		speechUrl = queryObj.getSpeechUrl(speechId);
		playPauseCheckbox = (CheckBox) findViewById(R.id.speech_play_checkbox);
		// An empty URL hides the control, so onClick is reached only for talks that have audio.
		if (speechUrl.isEmpty()) {
			playPauseCheckbox.setVisibility(View.GONE);
		} else {
			playPauseCheckbox.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The box has already flipped: checked means play was asked for.
		if (playPauseCheckbox.isChecked()) {
			// The player is created on the first play, so a talk that is never played holds no
			// player.
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnCompletionListener(this);
				try {
					mediaPlayer.setDataSource(speechUrl);
					// prepareAsync returns at once; playback starts later, in onPrepared.
					mediaPlayer.prepareAsync();
				} catch (IOException e) {
					// Unchecks the box and drops the player, so the next click starts over and
					// builds a new player.
					playPauseCheckbox.setChecked(false);
					mediaPlayer.release();
					mediaPlayer = null;
					Utility.showAlert(this, "This talk's audio can't be played.");
				}
			} else if (prepared) {
				mediaPlayer.start();
			}
		} else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		// A pause asked for while the stream was preparing is kept.
		if (playPauseCheckbox.isChecked()) {
			mp.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Unchecks the box at the end, so the next click takes the play branch. Since prepared
		// stays true, start then plays the talk again from the beginning.
		playPauseCheckbox.setChecked(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the native player when the screen goes away; the field is nulled so nothing
		// later uses the released object.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
