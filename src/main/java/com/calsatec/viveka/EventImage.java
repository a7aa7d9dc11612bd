/*
 * Shows an event's image from a local copy kept under external storage and named after the last
 * segment of its URL. When the copy is missing and the device is online, an AsyncTask downloads it
 * on a background thread and onPostExecute shows it on the main thread. When the device is offline
 * and there is no copy, only an alert appears. imageFile is set in onCreate and then shared by
 * showImage and the task, so the task must start after it is set.
 */
package com.calsatec.viveka;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import com.calsatec.viveka.utilites.Utility;
import com.calsatec.viveka.utilites.VariableConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Shows an event's image (extra "image", its URL), from the copy under external storage, which
 * is downloaded first when missing.
 */
public class EventImage extends Activity {

	private ImageView imageView;
	private File imageFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_image);
		imageView = (ImageView) findViewById(R.id.event_image);

		// The local copy takes the last segment of the URL as its name.
		String url = getIntent().getStringExtra("image");
		// For example, "a/b/pic.jpg" splits into [a, b, pic.jpg], and the last element, "pic.jpg",
		// names the file. split drops trailing empty strings.
		String[] splited_array = url.split("/");
		imageFile = new File(Environment.getExternalStorageDirectory(),
				VariableConstants.EVENT_IMAGES_FILE_PATH + "/" + splited_array[splited_array.length - 1]);

		if (imageFile.exists()) {
			showImage();
		} else if (Utility.isOnline(this)) {
			new DownloadImageTask().execute(url);
		} else {
			Utility.showAlert(this,
					"Can't connect to the network. Check your data connection and try again.");
		}
	}

	/**
	 * decodeFile reads the whole file at once. If the file can't be decoded it returns null, which
	 * leaves the view without an image.
	 */
	private void showImage() {
		imageView.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
	}

	private class DownloadImageTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... url) {
			// Creates the folder before the first download. The result is ignored; if the folder
			// is still missing, FileOutputStream throws and the catch below handles it.
			imageFile.getParentFile().mkdirs();
			try (InputStream input = new URL(url[0]).openStream();
					OutputStream output = new FileOutputStream(imageFile)) {
				// Copies in 1 KB chunks. read may fill fewer than 1024 bytes, so only count bytes
				// are written each time, and -1 ends the loop.
				byte[] data = new byte[1024];
				int count;
				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
				}
				return true;
			} catch (IOException e) {
				// A partial copy would be shown as if complete next time.
				imageFile.delete();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean downloaded) {
			if (downloaded) {
				showImage();
			} else {
				Utility.showAlert(EventImage.this, "The event image could not be downloaded.");
			}
		}
	}
}
