/*
 * Starts the app. onCreate stores the display size in public static fields, has the app folders
 * made, and builds a grey column with three buttons over a three-column grid. onResume refills the
 * grid each time the screen shows, so outputs saved while another screen was open appear on
 * return. The Edit photo button opens a system picker under KEY_PICK_PHOTO. onActivityResult
 * accepts only that request's result, turns it into a file path and starts the editor with the
 * path in the extra "link".
 */
package com.ixleren;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixleren.fragment.AdapterShowFrame;
import com.ixleren.fragment.InforBorder;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The app's start. It reads the screen size that the other screens size themselves from, opens
 * the editor, the frame styles and the videos, and shows the saved outputs in a grid.
 */
public class MenuActivity extends Activity {

    /**
     * Display size in pixels, written by onCreate; static so other classes can read it without a
     * reference to this activity.
     */
    public static int witdhScreen;
    public static int heightScreen;
    /**
     * Request code that onActivityResult checks to tell the picker's result from any other.
     */
    static final int KEY_PICK_PHOTO = 1;
    GridView gridOutput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        // Called in onCreate, which runs before onResume reads the output folder.
        AppUtil.createAllFolderIfNotExit();

        LinearLayout layoutRoot = new LinearLayout(this);
        layoutRoot.setOrientation(LinearLayout.VERTICAL);
        layoutRoot.setBackgroundColor(Color.parseColor("#dfdfdf"));
        LinearLayout layoutMenu = new LinearLayout(this);
        layoutMenu.setGravity(Gravity.CENTER);
        layoutRoot.addView(layoutMenu);
        addMenuButton(layoutMenu, "Edit photo", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, KEY_PICK_PHOTO);
            }
        });
        addMenuButton(layoutMenu, "Frames", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MenuActivity.this, ListStyleFrameActivity.class));
            }
        });
        addMenuButton(layoutMenu, "My videos", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MenuActivity.this, MyVideoActivity.class));
            }
        });
        gridOutput = new GridView(this);
        gridOutput.setNumColumns(3);
        // A height of 0 with weight 1 gives the grid all the height left under the button row.
        layoutRoot.addView(gridOutput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layoutRoot);
    }

    private void addMenuButton(LinearLayout layoutMenu, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layoutMenu.addView(button);
    }

    /** The saved outputs are listed again each time the screen shows, newest first. */
    @Override
    protected void onResume() {
        super.onResume();
        // listFiles gives null when the folder is missing or cannot be read, and the grid is then
        // set with an empty list.
        File[] files = new File(AppUtil.getPaht_Out_Collage()).listFiles();
        ArrayList<InforBorder> listOutput = new ArrayList<>();
        if (files != null) {
            // Files compare by path name, so reverse order puts names that start with a stamp like
            // createNameTime's yyyyMMdd_HHmmss_SSS newest first.
            Arrays.sort(files, Collections.reverseOrder());
            for (File file : files) {
                InforBorder item = new InforBorder();
                item.source_link = file.getPath();
                listOutput.add(item);
            }
        }
        // Three columns, so each square cell is a third of the width in whole pixels, e.g. 1080 /
        // 3 = 360.
        int size = witdhScreen / 3;
        gridOutput.setAdapter(new AdapterShowFrame(this, listOutput, size, size));
    }

    /** A picked photo is handed to the editor as a file path; content from a provider is copied into a file first. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or an empty result returns here, and nothing opens.
        if (requestCode != KEY_PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        String path = uri.getPath();
        // A file: URI already carries a usable path. Other schemes, such as content:, are copied
        // into the cache folder under a time-stamped .jpg name, and path then points at that copy.
        if (!"file".equals(uri.getScheme())) {
            String name = com.ixleren.lib.Util.createNameTime() + ".jpg";
            path = getCacheDir() + "/" + name;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                com.ixleren.lib.Util.copyFile(in, getCacheDir().getPath(), name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(this, EditNewPhotoActivity.class);
        intent.putExtra("link", path);
        startActivity(intent);
    }
}
