/*
 * Shows the thoughts of one topic one at a time, with previous and next arrows, a favourite
 * checkbox, sharing, and an audio clip for each thought. init loads the thought texts and audio
 * URLs for topic_id from QueryClass and shows entry topic_sub_id, which is a 1-based index into
 * both arrays. Playing first looks for the clip in the selected language's folder on external
 * storage. If the clip is absent and the device is online, it asks for storage permission and
 * downloads the clip in BackgroundDownloadFileAsyncTask, whose result starts the same MediaPlayer.
 * While the download's progress bar is visible, play and the arrows refuse to act, and each move
 * between thoughts resets the player so the next play can load a new source.
 */
package com.calsatec.viveka;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.calsatec.viveka.helpers.QueryClass;
import com.calsatec.viveka.utilites.SessionManager;
import com.calsatec.viveka.utilites.Utility;
import com.calsatec.viveka.utilites.VariableConstants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

public class ThoughtsActivity extends Activity implements View.OnClickListener,
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener {

	private RelativeLayout topicsLayout, quotesLayout;
	private ImageView nextButton, prevButton, searchButton, shareButton;
	private TextView quote_number_thoughts, thoughts_textview;
	/**
	 * topic_sub_id is 1-based, so the shown thought and its audio URL are
	 * thoughts_array[topic_sub_id - 1] and url_array[topic_sub_id - 1]; totalThoughts is the array
	 * length shown after the slash in the counter.
	 */
	private int topic_id = 1, topic_sub_id = 1, totalThoughts;
	private CheckBox playPauseCheckbox, favouriteCheckBox;
	private boolean isNotification;
	private ProgressBar progressBar_audio;
	private String[] thoughts_array, url_array;
	private QueryClass queryObj;
	/**
	 * One player serves every thought; it is reset on each move between thoughts and released and
	 * set to null in onDestroy, which is why later uses test it for null.
	 */
	private MediaPlayer mediaPlayer;
	private SeekBar seekbar_stream;
	/**
	 * Duration of the prepared clip, the divisor for the seek bar percentage in
	 * primarySeekBarProgressUpdater.
	 */
	private int mediaFileLengthInMilliseconds;
	/**
	 * Posts the once-a-second seek bar refresh back onto the UI thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Last path segment of the current thought's URL, kept so that onRequestPermissionsResult can
	 * start the same download after the user grants storage.
	 */
	String audio_file_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.thoughts_screen);

		Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");

		int sub_id = 1;
		// init runs before isNotification is set, so at that point it is false and init takes
		// topic_id and topic_sub_id from the TOPIC_NO and TOPIC_SUB_ID extras.
		init(sub_id);

		// A comingFrom extra marks a launch from a notification: the session subject id is
		// advanced by one and a random thought is picked below.
		if (getIntent().getExtras().containsKey("comingFrom")) {

			isNotification = true;

			SessionManager manager = new SessionManager(this);
			manager.setSubjectId(manager.getSubjectId() + 1);
		} else if (getIntent().getStringExtra("CALLER_CLASS").contains(
				FavoritesActivity.class.getSimpleName())
				|| getIntent().getStringExtra("CALLER_CLASS").contains(
				SearchActivity.class.getSimpleName())
				|| getIntent().getStringExtra("CALLER_CLASS").contains(QuotesActivity.class.getSimpleName())) {
			// Opened from favourites, search or quotes, the screen shows one chosen thought, so
			// the arrows and the counter are hidden.
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
			quote_number_thoughts.setVisibility(View.INVISIBLE);
		}

		if (isNotification) {

			// randInt includes both ends, so with 12 thoughts this gives 1 to 12, a valid 1-based
			// index.
			topic_sub_id = randInt(1, thoughts_array.length);
			thoughts_textview.setText(thoughts_array[topic_sub_id - 1]);
			quote_number_thoughts.setText(Integer.toString(topic_sub_id)
					+ "/" + Integer.toString(totalThoughts));

			// init showed thought 1's favourite and arrows; they follow the picked thought now.
			favouriteCheckBox.setChecked(1 == queryObj.getFavorite(topic_id, topic_sub_id));
			// The arrows follow the picked position: the first thought hides previous, the last
			// hides next and shows previous, and any other shows previous.
			if (topic_sub_id == 1) {
				prevButton.setVisibility(View.INVISIBLE);
			} else if (topic_sub_id == thoughts_array.length) {
				nextButton.setVisibility(View.INVISIBLE);
				prevButton.setVisibility(View.VISIBLE);
			} else
				prevButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns a uniform int in [min, max], both ends included: nextInt(max - min + 1) yields 0 to
	 * max - min, then min is added; for min 1 and max 5 that is nextInt(5) + 1, so 1 to 5.
	 */
	private int randInt(int min, int max) {
		Random rand = new Random();
		return rand.nextInt((max - min) + 1) + min;
	}

	/**
	 * Binds the views and click listeners, creates the player, loads the topic's thoughts and
	 * URLs, and shows entry topic_sub_id with its counter, favourite state and arrows. The sub_id
	 * argument becomes topic_id only when isNotification is set.
	 */
	private void init(int sub_id) {
		playPauseCheckbox = (CheckBox) findViewById(R.id.play_pause_checkbox);
		favouriteCheckBox = (CheckBox) findViewById(R.id.fav_checkbox_thoughts);
		topicsLayout = (RelativeLayout) findViewById(R.id.topic_layout_thoughts);
		quotesLayout = (RelativeLayout) findViewById(R.id.quotes_layout_thoughts);
		prevButton = (ImageView) findViewById(R.id.prev_btn_thoughts);
		nextButton = (ImageView) findViewById(R.id.next_btn_thoughts);
		searchButton = (ImageView) findViewById(R.id.search_icon_thoughts);
		shareButton = (ImageView) findViewById(R.id.share_icon_thoughts);
		seekbar_stream = (SeekBar) findViewById(R.id.seekbar_stream);
		quote_number_thoughts = (TextView) findViewById(R.id.quote_number_thoughts);
		thoughts_textview = (TextView) findViewById(R.id.thoughts_textview);
		progressBar_audio = (ProgressBar) findViewById(R.id.progressBar_audio);

		TextView actionbar_topic_name = (TextView) findViewById(R.id.topic_name_thoughts);
		TextView topicsText = (TextView) findViewById(R.id.topics_text_thoughts);
		TextView quotesText = (TextView) findViewById(R.id.quote_text_thoughts);

		queryObj = new QueryClass(this);

		// Language id 1, 2 or 3 picks English, Hindi or Kannada labels for the two tabs; any other
		// id falls back to English.
		switch(queryObj.getCurrentLanguageId()){
			case 1:
				topicsText.setText(getString(R.string.topic_name_eng));
				quotesText.setText(getString(R.string.quotes_name_eng));
				break;
			case 2:
				topicsText.setText(getString(R.string.topic_name_hindi));
				quotesText.setText(getString(R.string.quotes_name_hindi));
				break;
			case 3:
				topicsText.setText(getString(R.string.topic_name_kannada));
				quotesText.setText(getString(R.string.quotes_name_kannada));
				break;
			default:
				topicsText.setText(getString(R.string.topic_name_eng));
				quotesText.setText(getString(R.string.quotes_name_eng));
				break;
		}

		playPauseCheckbox.setOnClickListener(this);
		favouriteCheckBox.setOnClickListener(this);
		topicsLayout.setOnClickListener(this);
		quotesLayout.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		// Buffering and completion callbacks come back to this activity to drive the seek bar's
		// secondary progress and the play checkbox.
		mediaPlayer = new MediaPlayer();
 		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);

		if (isNotification) {
			topic_id = sub_id;
		} else {
			// TOPIC_NO defaults to -1 when absent, and TOPIC_SUB_ID defaults to 1, the first
			// thought.
			topic_id = getIntent().getIntExtra("TOPIC_NO", -1);
			topic_sub_id = getIntent().getIntExtra("TOPIC_SUB_ID", 1);
		}

		thoughts_array = queryObj.getThoughtsAsArray(topic_id);
		url_array = queryObj.getURLAsArray(topic_id);
		totalThoughts = thoughts_array.length;
		String topic_name = queryObj.getTopicName(topic_id);
		actionbar_topic_name.setText(topic_name);
		// Both arrays are read with topic_sub_id - 1, so an entry id of 3 shows element 2.
		thoughts_textview.setText(thoughts_array[topic_sub_id - 1]);
		quote_number_thoughts.setText(Integer.toString(topic_sub_id) + "/"
				+ Integer.toString(totalThoughts));
		// A stored value of 1 toggles the checkbox to mark the thought as a favourite.
		int fav = queryObj.getFavorite(topic_id, topic_sub_id);
		if (1 == fav) {
			favouriteCheckBox.toggle();
		}
		// The first thought hides previous and the last hides next; with one thought only previous
		// is hidden here, and the check below hides next as well.
		if (topic_sub_id == 1)
			prevButton.setVisibility(View.INVISIBLE);
		else if (topic_sub_id == thoughts_array.length)
			nextButton.setVisibility(View.INVISIBLE);
		else
			prevButton.setVisibility(View.VISIBLE);

		if (thoughts_array.length == 1)
			nextButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sets the seek bar to the played share in percent and, while playing, posts itself again
	 * after 1000 ms, so the refresh loop ends on its own once playback pauses or completes. At
	 * 30000 ms of a 120000 ms clip the progress is (30000 / 120000) * 100 = 25.
	 */
	private void primarySeekBarProgressUpdater() {

		if (mediaPlayer != null) {
			// Values above 100 are skipped, so the bar is only set to 100 or less.
			if (((int) (((float) mediaPlayer.getCurrentPosition()
					/ mediaFileLengthInMilliseconds) * 100)) <= 100) {
				seekbar_stream.setProgress((int) (((float) mediaPlayer
						.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100));
			}

			if (mediaPlayer.isPlaying()) {
				Runnable notification = new Runnable() {
					public void run() {
						primarySeekBarProgressUpdater();
					}
				};
				handler.postDelayed(notification, 1000);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(playPauseCheckbox)) {
			// The click has already flipped the checkbox, so checked means the user asked to play
			// and unchecked means pause.
			if (playPauseCheckbox.isChecked()) {
				if (progressBar_audio.isShown()) {
					Toast.makeText(ThoughtsActivity.this,
							"Audio streaming is in progress. Please wait.",
							Toast.LENGTH_SHORT).show();
				} else {
					// Flips the box back to unchecked; it is checked again only when playback
					// actually starts, either here or after a download finishes.
					playPauseCheckbox.toggle();
					String url = url_array[topic_sub_id - 1];
					Log.d("ThoughtActivity", "onClick: "+url);
					// The file name is the URL's last path segment: a URL ending in /audio/t5.mp3
					// gives t5.mp3, which is looked up under the selected language's folder.
					String[] splited_array = url.split("/");
					audio_file_name = splited_array[splited_array.length - 1];

						// A clip already on external storage plays straight away without network
						// access.
						if (ifFileExists(audio_file_name)) { // If mp3 file exists
							try {
								mediaPlayer.setDataSource(Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ queryObj.getSelectedLanguageFilePath()
										+ audio_file_name);
								mediaPlayer.prepare();
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (mediaPlayer != null) {
								// The duration is read here because primarySeekBarProgressUpdater
								// divides by it.
								mediaFileLengthInMilliseconds = mediaPlayer.getDuration();

								if (!mediaPlayer.isPlaying()) {
									mediaPlayer.start();
									playPauseCheckbox.toggle();
								}
								primarySeekBarProgressUpdater();
							}
						} else if (Utility
								.isOnline(this)) {
							// checkPermission returns false while a request is pending; the
							// download then starts from onRequestPermissionsResult instead.
							boolean result = checkPermission();
							if (result) {
								// The audio folders are created first, since FileOutputStream does
								// not create missing parent directories.
								createFoldersToStoreMultiLangAudios();
								new BackgroundDownloadFileAsyncTask()
										.execute(
												url_array[topic_sub_id - 1],
												audio_file_name);
							}
						} else {
							Utility.showAlert(
									this,
									"Can't connect to the network. Check your data connection and try again.");
						}
					}

				} else {
					// Pausing keeps the position; the updater call then draws that position once
					// and does not reschedule, because the player is no longer playing.
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.pause();
						}
						primarySeekBarProgressUpdater();
					}
				}
		} else if (v.equals(favouriteCheckBox)) {

			int cur_fav;
			// The checkbox state after the click is written as 1 or 0 for this topic and thought.
			if (favouriteCheckBox.isChecked()) {
				cur_fav = 1;
			} else
				cur_fav = 0;

			queryObj.setFavorite(topic_id, topic_sub_id, cur_fav);

		} else if (v.equals(topicsLayout)) {
			Intent intent = new Intent(this, TopicsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.activity_close_scale);

		} else if (v.equals(quotesLayout)) {
			Intent intent = new Intent(this, QuotesActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);

		} else if (v.equals(prevButton)) {
			if (progressBar_audio.isShown()) {
				Toast.makeText(ThoughtsActivity.this,
						"Audio streaming is in progress. Please wait.",
						Toast.LENGTH_SHORT).show();
			} else {
				// Steps back one thought; the player seeks to 0 and both seek bar progresses clear
				// before the new text appears.
				if (topic_sub_id > 0) {
					topic_sub_id -= 1;
					mediaPlayer.seekTo(0);
					seekbar_stream.setProgress(0);
					seekbar_stream.setSecondaryProgress(0);

					Animation in = AnimationUtils.loadAnimation(this,
							android.R.anim.slide_in_left);
					thoughts_textview.startAnimation(in);
					// The checkbox is synced to the stored value: 1 checks it, 0 unchecks it, and
					// any other value leaves it as it was.
					int fav = queryObj.getFavorite(topic_id, topic_sub_id);
					if (1 == fav) {
						if (!favouriteCheckBox.isChecked()) {
							favouriteCheckBox.toggle();
						}
					} else if (0 == fav) {
						if (favouriteCheckBox.isChecked()) {
							favouriteCheckBox.toggle();
						}
					}
					thoughts_textview.setText(thoughts_array[topic_sub_id - 1]);
					quote_number_thoughts.setText(Integer.toString(topic_sub_id)
							+ "/" + Integer.toString(totalThoughts));
					// Reaching thought 1 hides previous; otherwise next is shown again, since a
					// step back always leaves a following thought.
					if (topic_sub_id == 1)
						prevButton.setVisibility(View.INVISIBLE);
					else
						nextButton.setVisibility(View.VISIBLE);

					// reset returns the player to its idle state so the next play can set this
					// thought's source; the play box is unchecked to match.
					if(mediaPlayer != null){
						mediaPlayer.reset();
						playPauseCheckbox.setChecked(false);
					}
				}
			}
		} else if (v.equals(nextButton)) {
			if (progressBar_audio.isShown()) {
				Toast.makeText(ThoughtsActivity.this,
						"Audio streaming is in progress. Please wait.",
						Toast.LENGTH_SHORT).show();
			} else {
				// Moves forward only while a later thought exists, with the same resets, favourite
				// sync and arrow updates as previous, mirrored.
				if (topic_sub_id < thoughts_array.length) {
					topic_sub_id += 1;
					mediaPlayer.seekTo(0);
					seekbar_stream.setProgress(0);
					seekbar_stream.setSecondaryProgress(0);

					Animation in = AnimationUtils.loadAnimation(this,
							R.anim.slide_in_right);
					int fav = queryObj.getFavorite(topic_id, topic_sub_id);
					if (1 == fav) {
						if (!favouriteCheckBox.isChecked()) {
							favouriteCheckBox.toggle();
						}
					} else if (0 == fav) {
						if (favouriteCheckBox.isChecked()) {
							favouriteCheckBox.toggle();
						}
					}

					thoughts_textview.setText(thoughts_array[topic_sub_id - 1]);
					quote_number_thoughts.setText(Integer.toString(topic_sub_id)
							+ "/" + Integer.toString(totalThoughts));
					thoughts_textview.startAnimation(in);
					// Arriving at the last thought hides next; otherwise previous is shown, since
					// a forward step always leaves an earlier thought.
					if (topic_sub_id == thoughts_array.length)
						nextButton.setVisibility(View.INVISIBLE);
					else
						prevButton.setVisibility(View.VISIBLE);

					if(mediaPlayer != null){
						mediaPlayer.reset();
						playPauseCheckbox.setChecked(false);
					}
				}
			}
		} else if (v.equals(searchButton)) {
			Log.i("", "CONTROL INSIDE searchButton");
			Intent intent_search = new Intent(this, SearchActivity.class);
			startActivity(intent_search);
			overridePendingTransition(R.anim.activity_open_translate,
					R.anim.activity_close_scale);

		} else if (v.equals(shareButton)) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			// Shares the shown thought's text as plain text through the system chooser, with a
			// fixed attribution line appended.
			sendIntent.putExtra(Intent.EXTRA_TEXT,
					thoughts_textview.getText().toString()+"\n-Swami Vivekananda\n\n( Posted from \"Voice of Vivekananda\" Android App )");
			sendIntent.setType("text/plain");
			startActivity(Intent.createChooser(sendIntent,"Share through:"));
		}

	}

	/**
	 * Checks the external storage root plus the selected language path plus the name, the same
	 * path that playback and the download use, so a finished download is found on the next play.
	 */
	private boolean ifFileExists(String audio_file_name) {
		File file = new File(Environment.getExternalStorageDirectory(),
				queryObj.getSelectedLanguageFilePath() + audio_file_name);

		return file.exists();
	}

	/** Method which updates the SeekBar secondary progress by current song loading from URL position */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The buffering percent, 0 to 100, goes to the secondary progress on the same percent
		// scale as the primary progress.
		seekbar_stream.setSecondaryProgress(percent);
	}

	/** Method which updates the play button. */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Flips the box back to unchecked when a clip ends, so the next click asks to play again.
		playPauseCheckbox.toggle();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses when the activity leaves the foreground and unchecks the play box to match.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			playPauseCheckbox.toggle();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mediaPlayer != null) {
			// Stop and release free the player; setting the field to null makes the null checks
			// elsewhere skip it.
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.activity_open_scale,
				R.anim.activity_close_translate);
	}

	//Check for external storage permission for marshmallow and above devices
	public boolean checkPermission() {
		// Returns true when writing to external storage is already allowed, or always below API
		// 23, where the permission is granted at install. Otherwise it asks with request code 123
		// and returns false; both request branches make the same call.
		boolean result = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							123);
				} else {
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							123);
				}
			} else {
				result = true;
			}
		} else
			result = true;
		return result;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// 123 is the request code used by checkPermission. On grant, the download for the
			// thought shown now starts with the name saved in audio_file_name; on denial only a
			// toast is shown.
			case 123:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					createFoldersToStoreMultiLangAudios();
					new BackgroundDownloadFileAsyncTask()
							.execute(
									url_array[topic_sub_id - 1],
									audio_file_name);
				} else {
					Toast.makeText(ThoughtsActivity.this,
							"Storage permission required!",
							Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	/**
	 * Background Async Task to download file
	 * */
	private class BackgroundDownloadFileAsyncTask extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread show the progress bar
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			Toast.makeText(ThoughtsActivity.this, "Downloading..",
					Toast.LENGTH_SHORT).show();
			// The visible progress bar also blocks play, previous and next until onPostExecute
			// hides it.
			progressBar_audio.setVisibility(View.VISIBLE);
		}

		/**
		 * Downloading file in background thread
		 */
		@Override
		protected String doInBackground(String... f_url) {
			// f_url[0] is the URL and f_url[1] the file name, which is also the result. Any
			// exception ends the copy, removes the partial file and gives null.
			int count;
			InputStream input = null;
			OutputStream output = null;
			// The target is the storage root plus the language path plus the file name, matching
			// ifFileExists.
			File file = new File(Environment.getExternalStorageDirectory(), queryObj.getSelectedLanguageFilePath()+f_url[1]);
			try {
				URL url = new URL(f_url[0]);
				// This first connection is used only for the content length; the bytes are read
				// from a second stream opened by url.openStream().
				URLConnection conexion = url.openConnection();
				conexion.connect();

				int lenghtOfFile = conexion.getContentLength();
				Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

				input = new BufferedInputStream(url.openStream());
				output = new FileOutputStream(file);
				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					// Progress is the percent of the reported length read so far: 524288 of
					// 2097152 bytes gives (524288 * 100) / 2097152 = 25. total is a long, so total
					// * 100 stays in range for large files.
					total += count;
					// publishing the progress
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));

					// writing data to file
					output.write(data, 0, count);
				}
				// flushing output
				output.flush();
			} catch (Exception e) {
				Log.e("ANDRO_ASYNC", "Download failed: " + e);
				file.delete();
				return null;
			} finally {
				// closing streams, each on its own so a failed close leaves the other closing
				try {
					if (output != null) output.close();
				} catch (IOException e) {
				}
				try {
					if (input != null) input.close();
				} catch (IOException e) {
				}
			}

			return f_url[1];
		}

		/**
		 * After completing background task
		 **/
		@Override
		protected void onPostExecute(String audio_file_name) {
			// Hiding the bar first lifts the block on play and the arrows, and this happens after
			// a failure as well.
			progressBar_audio.setVisibility(View.INVISIBLE);
			// A null name shows a retry message and leaves the player untouched.
			if (audio_file_name == null) {
				Toast.makeText(ThoughtsActivity.this, "Audio download failed. Please try again.",
						Toast.LENGTH_SHORT).show();
				return;
			}

			try {
				mediaPlayer.setDataSource(Environment
						.getExternalStorageDirectory()
						.getAbsolutePath()
						+ queryObj.getSelectedLanguageFilePath()
						+ audio_file_name);
				mediaPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (mediaPlayer != null) {
				mediaFileLengthInMilliseconds = mediaPlayer.getDuration();

				// If the player is not playing it starts and the play box is checked; if it is
				// playing it is paused and the box flipped.
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
					playPauseCheckbox.toggle();
				}else {
					mediaPlayer.pause();
					playPauseCheckbox.toggle();
				}
				primarySeekBarProgressUpdater();
			}
		}
	}

			/**
			 * Makes the English, Hindi and Kannada audio folders and the event image folder under
			 * external storage, whatever language is selected. mkdirs also creates missing
			 * parents, and existing folders are left alone.
			 */
			private void createFoldersToStoreMultiLangAudios() {
				/**************************Create Folder - For English Audio*****************************/
				File engAudioFile = new File(Environment.getExternalStorageDirectory(), VariableConstants.ENG_AUDIO_FILE_PATH);
				if (!engAudioFile.exists())
				{
					engAudioFile.mkdirs();
				}
				/*-----------------------Create Folder - For Calendar Event Images--------------------*/
				File eventFile = new File(Environment.getExternalStorageDirectory(), VariableConstants.EVENT_IMAGES_FILE_PATH);
				if (!eventFile.exists())
				{
					eventFile.mkdirs();
				}

				/**************************Create Folder - For Hindi Audio*****************************/
				File hindiAudioFile = new File(Environment.getExternalStorageDirectory(), VariableConstants.HINDI_AUDIO_FILE_PATH);
				if (!hindiAudioFile.exists())
				{
					hindiAudioFile.mkdirs();
				}

				/**************************Create Folder - For Kannada Audio****************************/
				File kannadaAudioFile = new File(Environment.getExternalStorageDirectory(), VariableConstants.KAN_AUDIO_FILE_PATH);
				if (!kannadaAudioFile.exists())
				{
					kannadaAudioFile.mkdirs();
				}
			}
		}
