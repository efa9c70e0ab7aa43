/*
 * Shows the frames of one frame style. onCreate reads the "link" and "style" extras and builds a
 * white root holding the grid and the spinner from ListStyleFrameActivity's shared helpers. It
 * then starts LoadFrames. LoadFrames fetches the list off the main thread, then hides the spinner
 * and either shows a toast or fills the grid with square cells.
 */
package com.ixleren;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.ixleren.fragment.AdapterFrame;
import com.ixleren.fragment.InforBorder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Grid of the frames of one style (extras "link": the style's frame list, "style": its name)
 * through AdapterFrame, which downloads a frame on a tap or opens a stored one.
 */
public class ListFrameActivity extends Activity {

    GridView grid;
    SpinKitView loading;
    String link;
    String style;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppUtil.createAllFolderIfNotExit();
        // link is appended unchanged to the /frame/list/ route; style is only handed on to
        // AdapterFrame.
        link = getIntent().getStringExtra("link");
        style = getIntent().getStringExtra("style");
        FrameLayout layoutRoot = new FrameLayout(this);
        layoutRoot.setBackgroundColor(Color.WHITE);
        grid = ListStyleFrameActivity.createGrid(this, layoutRoot);
        // Added after the grid, so the FrameLayout draws the spinner on top of it.
        loading = ListStyleFrameActivity.createLoading(this, layoutRoot);
        setContentView(layoutRoot);
        new LoadFrames().execute();
    }

    /** Reads the style's frame list; null when the server can't be read. */
    class LoadFrames extends AsyncTask<Void, Void, ArrayList<InforBorder>> {
        @Override
        protected ArrayList<InforBorder> doInBackground(Void... params) {
            try {
                JSONArray array = AppUtil.readList(AppUtil.getURL_SEVER_LIST_FRAME(link));
                ArrayList<InforBorder> list = new ArrayList<>();
                // Every object needs all six keys with the right types. One bad entry throws, and
                // the whole result becomes null, never a partial grid.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    InforBorder border = new InforBorder();
                    border.source_link = object.getString("source_link");
                    border.icon_link = object.getString("icon_link");
                    border.SIZE_W = object.getInt("SIZE_W");
                    border.SIZE_H = object.getInt("SIZE_H");
                    border.PAD_X = object.getInt("PAD_X");
                    border.PAD_Y = object.getInt("PAD_Y");
                    list.add(border);
                }
                return list;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<InforBorder> list) {
            // The task can finish after the user has left. For a destroyed activity, touching its
            // views and showing the toast are skipped.
            if (isDestroyed()) {
                return;
            }
            loading.setVisibility(View.GONE);
            if (list == null) {
                Toast.makeText(ListFrameActivity.this, "Can't load the frames", Toast.LENGTH_SHORT).show();
                return;
            }
            // Width and height get the same value, so the cells are square. The value matches the
            // grid's column width from cellSize.
            int size = ListStyleFrameActivity.cellSize();
            grid.setAdapter(new AdapterFrame(ListFrameActivity.this, style, list, size, size));
        }
    }
}
