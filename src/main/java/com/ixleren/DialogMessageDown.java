package com.ixleren;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.ixleren.libbarcirle.CircularProgressBar;

/**
 * The download dialog of the frames grid.
 */
public class DialogMessageDown {

    /**
     * A cancelable dialog of w x h px holding the bar, centred, as a square of 70% of the smaller
     * side. The caller shows it.
     */
    public static Dialog createDialogDownload(Context context, CircularProgressBar bar, int w, int h) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(Color.WHITE);
        int size = (int) (Math.min(w, h) * 0.7);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        bar.setLayoutParams(params);
        layout.addView(bar);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(w, h));
        dialog.getWindow().setLayout(w, h);
        dialog.setCancelable(true);
        return dialog;
    }
}
