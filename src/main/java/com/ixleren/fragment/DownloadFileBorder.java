package com.ixleren.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.ixleren.AppUtil;
import com.ixleren.libbarcirle.CircularProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads a frame file from {@code url} to {@code AppUtil.get_Path_Border_Theme(sourceLink)},
 * showing the progress (0-100) in the bar. When it ends it marks itself finished, hides the badge
 * and dismisses the dialog. A cancel, or a failed download, deletes the file; a failure dismisses
 * the dialog unfinished, so the adapter's dismiss listener treats it as a cancel. A cancel that
 * comes after the last byte is left to that listener, which deletes the file at once.
 */
public class DownloadFileBorder extends AsyncTask<Void, Integer, Boolean> {

    private final ImageView badge;
    private final Dialog dialog;
    private final CircularProgressBar bar;
    private final String url;
    private final File file;
    private volatile boolean finish = false;

    /** The list and index of the frame are the caller's; the download needs only url and sourceLink. */
    public DownloadFileBorder(Context context, ArrayList<InforBorder> listArray, int index, ImageView badge,
                              Dialog dialog, CircularProgressBar bar, String url, String sourceLink) {
        this.badge = badge;
        this.dialog = dialog;
        this.bar = bar;
        this.url = url;
        this.file = new File(AppUtil.get_Path_Border_Theme(sourceLink));
    }

    public boolean isFinish() {
        return finish;
    }

    public void cancelDow() {
        cancel(true);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean ok = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK || isCancelled()) {
                return false;
            }
            long total = connection.getContentLength();
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (isCancelled()) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        publishProgress((int) (done * 100 / total));
                    }
                }
            }
            ok = !isCancelled();
        } catch (Exception e) {
            ok = false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (!ok) {
                file.delete();
            }
        }
        return ok;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        bar.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (ok) {
            finish = true;
            bar.setProgress(100);
            badge.setVisibility(View.INVISIBLE);
        }
        dialog.dismiss();
    }
}
