/*
 * Copies one file over HTTP into a sticker category folder as an AsyncTask. onPreExecute shows the
 * dialog, doInBackground copies in 8 KB chunks and publishes whole percentages, and onPostExecute
 * reports the outcome on the main thread. Progress needs a known content length; without one the
 * bar stays where it started.
 */
package com.ixleren;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one sticker to AppUtil.getPath_Sub_Sticker(type) + "/" + icon, showing progress
 * (0-100) in the dialog. When done it marks itself finished, hides the download badge and
 * dismisses the dialog; the editor treats a dismissal before that as a cancel. A cancelled or
 * failed download leaves no file behind.
 */
public class DownloadSubSticker extends AsyncTask<String, Integer, Boolean> {
	private EditNewPhotoActivity activity;
	private ImageView badge;
	private ProgressDialog dialog;
	private String url;
	private File file;
	/**
	 * Written only in onPostExecute. A cancelled AsyncTask gets onCancelled instead, so after
	 * cancelDow this stays false.
	 */
	private volatile boolean finish = false;

	public DownloadSubSticker(EditNewPhotoActivity activity, ImageView badge, ProgressDialog dialog, String url, String type, String icon) {
		this.activity = activity;
		this.badge = badge;
		this.dialog = dialog;
		this.url = url;
		this.file = new File(AppUtil.getPath_Sub_Sticker(type) + "/" + icon);
	}

	public boolean isFinish() {
		return finish;
	}

	public void cancelDow() {
		cancel(true);
	}

	@Override
	protected void onPreExecute() {
		dialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		HttpURLConnection connection = null;
		boolean done = false;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			long length = connection.getContentLengthLong();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long total = 0;
				int lastPercent = 0;
				int count;
				while (!isCancelled() && (count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					total += count;
					// Publishes only when the whole percentage changes. With a length of 100000,
					// the first 8192 bytes give 819200 / 100000 = 8, and later chunks publish only
					// once the value reaches 9. A length of -1 (unknown) skips this step.
					if (length > 0 && (int) (total * 100 / length) != lastPercent) {
						lastPercent = (int) (total * 100 / length);
						publishProgress(lastPercent);
					}
				}
				// Cancellation ends the loop early without an error, so this line keeps a partial
				// copy from counting as done.
				done = !isCancelled();
			} finally {
				out.close();
				in.close();
			}
			return done;
		} catch (Exception e) {
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			// done is true only after a full, uncancelled read, so non-200 replies, exceptions and
			// cancels all remove the file. Deleting a file that was never created just returns
			// false.
			if (!done) {
				file.delete();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		dialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		finish = true;
		if (!ok) {
			Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
		} else if (badge != null) {
			badge.setVisibility(View.GONE);
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
