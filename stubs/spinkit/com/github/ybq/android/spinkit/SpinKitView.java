/*
 * Stand-in for the SpinKit library's SpinKitView (no registry here serves SpinKit): an
 * indeterminate ProgressBar that plays the Sprite it is given. Only the members the app calls.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
