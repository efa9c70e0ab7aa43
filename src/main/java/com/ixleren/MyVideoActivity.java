/*
 * Collects the .mp4 files of the output folder, in the order listFiles returns them, and shows
 * them in a two-column grid through AdapterVideo. The screen width is stored in a static field
 * before the adapter is built.
 */
package com.ixleren;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.ixleren.fragment.AdapterVideo;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the video files in the output folder, two square cells a row.
 */
public class MyVideoActivity extends Activity {

    /**
     * Display width in pixels, set in onCreate before the adapter is made.
     */
    public static int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        width = getWindowManager().getDefaultDisplay().getWidth();
        ArrayList<File> listVideo = new ArrayList<>();
        File[] files = new File(AppUtil.getPaht_Out_Collage()).listFiles();
        if (files != null) {
            for (File file : files) {
                // The match is case-sensitive, so only names ending in lowercase .mp4 are listed.
                if (file.getName().endsWith(".mp4")) {
                    listVideo.add(file);
                }
            }
        }
        GridView gridVideo = new GridView(this);
        gridVideo.setNumColumns(2);
        gridVideo.setAdapter(new AdapterVideo(this, listVideo, false));
        setContentView(gridVideo);
    }
}
