/*
 * Decodes the frame file into a bitmap at full size and shows it fitted inside a grey, full-screen
 * layout. The style, when it is given, becomes the window title.
 */
package com.ixleren.collagephoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows a downloaded frame: extra "current_index_frame" is the frame's file, "style" its style
 * (the title).
 */
public class MainMagazineActivity extends Activity {

    ImageView imageFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String style = getIntent().getStringExtra("style");
        // Without the extra, the default title stays.
        if (style != null) {
            setTitle(style);
        }
        // decodeFile returns null for a missing or unreadable file, and the image view then stays
        // empty.
        Bitmap frame = BitmapFactory.decodeFile(getIntent().getStringExtra("current_index_frame"));
        FrameLayout layoutRoot = new FrameLayout(this);
        layoutRoot.setBackgroundColor(Color.parseColor("#dfdfdf"));
        imageFrame = new ImageView(this);
        // FIT_CENTER scales the whole frame to fit while keeping its aspect ratio, so the grey
        // shows on the sides it does not fill.
        imageFrame.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        imageFrame.setImageBitmap(frame);
        layoutRoot.addView(imageFrame);
        setContentView(layoutRoot);
    }
}
