/*
 * Fills the screen with a VideoView and starts playback of the given path as soon as the screen is
 * created, with no playback controls.
 */
package com.ixleren;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * The video screen: plays the file whose path is in the extra "KEY_LINK_VIDEO".
 */
public class SaveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        FrameLayout layoutRoot = new FrameLayout(this);
        // MATCH_PARENT on both axes lets the video take the whole screen.
        layoutRoot.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(layoutRoot);
        videoView.setVideoPath(getIntent().getStringExtra("KEY_LINK_VIDEO"));
        videoView.start();
    }
}
