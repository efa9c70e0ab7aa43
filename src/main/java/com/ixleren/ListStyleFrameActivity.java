/*
 * Lists the server's frame styles in a three-column grid. ListFrameActivity also uses the static
 * helpers createGrid, cellSize and createLoading, so both screens share one layout. These helpers
 * read MenuActivity.witdhScreen and heightScreen, which must already hold the screen size when
 * they run. onCreate makes the folders and builds the views, then LoadStyles fills the grid or
 * reports a failure.
 */
package com.ixleren;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Wave;
import com.ixleren.fragment.AdapterFrameStyle;
import com.ixleren.fragment.InforStyle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Grid of the server's frame styles, three a row, through AdapterFrameStyle (a tap opens that
 * style's frames). The list is read once, in the background, while a spinner shows.
 */
public class ListStyleFrameActivity extends Activity {

    GridView grid;
    SpinKitView loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppUtil.createAllFolderIfNotExit();
        FrameLayout layoutRoot = new FrameLayout(this);
        layoutRoot.setBackgroundColor(Color.WHITE);
        grid = createGrid(this, layoutRoot);
        loading = createLoading(this, layoutRoot);
        setContentView(layoutRoot);
        new LoadStyles().execute();
    }

    /** A grid of three columns spaced by 1/60 of the screen width, filling the layout. */
    static GridView createGrid(Activity activity, FrameLayout layoutRoot) {
        // Integer division: a screen 1080 px wide gives gaps of 18 px.
        int space = MenuActivity.witdhScreen / 60;
        GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        // Columns stretch to share the leftover width, and cellSize computes that same width for
        // the adapter's cells.
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setHorizontalSpacing(space);
        grid.setVerticalSpacing(space);
        grid.setPadding(space, space, space, space);
        grid.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        layoutRoot.addView(grid);
        return grid;
    }

    /** The cell side: the screen width less four spaces, divided by three. */
    static int cellSize() {
        // Three columns leave two inner gaps plus padding on both sides, four spaces in all. At
        // 1080 px: (1080 - 4 * 18) / 3 = 336, and 3 * 336 + 72 = 1080 exactly. Other widths can
        // leave a pixel or two over from rounding.
        return (MenuActivity.witdhScreen - 4 * (MenuActivity.witdhScreen / 60)) / 3;
    }

    static SpinKitView createLoading(Activity activity, FrameLayout layoutRoot) {
        SpinKitView loading = new SpinKitView(activity);
        // A square of 7% of the screen height, centred over the grid; for example, 134 px on a
        // screen 1920 px tall.
        int size = (int) (MenuActivity.heightScreen * 0.07);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        loading.setLayoutParams(params);
        loading.setIndeterminateDrawable(new Wave());
        layoutRoot.addView(loading);
        return loading;
    }

    /** Reads the style list; null when the server can't be read. */
    class LoadStyles extends AsyncTask<Void, Void, ArrayList<InforStyle>> {
        @Override
        protected ArrayList<InforStyle> doInBackground(Void... params) {
            try {
                JSONArray array = AppUtil.readList(AppUtil.getURL_SEVER_LIST_STYLE_FRAME());
                ArrayList<InforStyle> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    InforStyle style = new InforStyle();
                    // A missing key or an entry that isn't an object throws. One bad entry then
                    // turns the whole result into null and the toast.
                    style.link = object.getString("link");
                    style.style = object.getString("style");
                    style.icon = object.getString("icon");
                    list.add(style);
                }
                return list;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<InforStyle> list) {
            // Skips the views when the activity was destroyed while the list was loading.
            if (isDestroyed()) {
                return;
            }
            // The spinner is hidden on both outcomes, so a failure leaves an empty white screen
            // with the toast.
            loading.setVisibility(View.GONE);
            if (list == null) {
                Toast.makeText(ListStyleFrameActivity.this, "Can't load the frame styles", Toast.LENGTH_SHORT).show();
                return;
            }
            int size = cellSize();
            grid.setAdapter(new AdapterFrameStyle(ListStyleFrameActivity.this, list, size, size));
        }
    }
}
