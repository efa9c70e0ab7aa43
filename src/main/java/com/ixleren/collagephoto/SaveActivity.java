/*
 * Loads the saved photo with Glide, which decodes it off the main thread, into a grey, full-screen
 * image view that fits it whole.
 */
package com.ixleren.collagephoto;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Shows the saved photo whose path is in the extra "linksave".
 */
public class SaveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageSave = new ImageView(this);
        imageSave.setBackgroundColor(Color.parseColor("#dfdfdf"));
        imageSave.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageSave);
        // The Glide request is tied to this activity, so it stops when the activity is destroyed.
        Glide.with(this).load(new File(getIntent().getStringExtra("linksave"))).into(imageSave);
    }
}
