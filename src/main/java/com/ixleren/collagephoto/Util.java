/*
 * Builds editor views. Each method sets layout params through the inherited params helper and
 * returns a new FrameLayout, ImageView or Button for the caller to add to a FrameLayout parent.
 * For the edge-anchored builders, the margins go on the sides the gravity anchors to, so x and y
 * measure away from those edges. getBitmapFromAsset reads a bitmap from the app's assets.
 */
package com.ixleren.collagephoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * The editor's view builders, beside the shared ones of com.ixleren.lib.Util. Each takes
 * (x, y, w, h): x and y are margins from the edges that its name gives.
 */
public class Util extends com.ixleren.lib.Util {

    /**
     * Shared by the FrameLayout builders; the params are set before the view is returned.
     */
    static FrameLayout frame(Context context, FrameLayout.LayoutParams lp) {
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(lp);
        return layout;
    }

    static ImageView image(Context context, FrameLayout.LayoutParams lp) {
        ImageView image = new ImageView(context);
        image.setLayoutParams(lp);
        return image;
    }

    public static FrameLayout createFrameTop(Context context, int x, int y, int w, int h) {
        return frame(context, params(Gravity.TOP | Gravity.LEFT, w, h, x, y, 0, 0));
    }

    public static FrameLayout createFrameBottom(Context context, int x, int y, int w, int h) {
        // With bottom gravity, y becomes the bottom margin, e.g. y = 20 lifts the view 20 px above
        // the parent's bottom edge.
        return frame(context, params(Gravity.BOTTOM | Gravity.LEFT, w, h, x, 0, 0, y));
    }

    /**
     * With CENTER gravity, the left and top margins shift the view off center in a FrameLayout,
     * e.g. x = 10, y = 10 move it 10 px right and 10 px down.
     */
    public static FrameLayout createFrameCenter(Context context, int x, int y, int w, int h) {
        return frame(context, params(Gravity.CENTER, w, h, x, y, 0, 0));
    }

    public static FrameLayout createLayerLeft(Context context, int x, int y, int w, int h) {
        return frame(context, params(Gravity.LEFT | Gravity.CENTER_VERTICAL, w, h, x, y, 0, 0));
    }

    public static FrameLayout createLayerRight(Context context, int x, int y, int w, int h) {
        // With right gravity, x becomes the right margin, so it measures from the right edge,
        // while y shifts the vertical center down.
        return frame(context, params(Gravity.RIGHT | Gravity.CENTER_VERTICAL, w, h, 0, y, x, 0));
    }

    public static FrameLayout createLayerBottom(Context context, int x, int y, int w, int h) {
        // Builds the same params as createFrameBottom.
        return frame(context, params(Gravity.BOTTOM | Gravity.LEFT, w, h, x, 0, 0, y));
    }

    public static ImageView createImageViewLeft(Context context, int x, int y, int w, int h) {
        return image(context, params(Gravity.LEFT | Gravity.CENTER_VERTICAL, w, h, x, y, 0, 0));
    }

    public static ImageView createImageViewRight(Context context, int x, int y, int w, int h) {
        return image(context, params(Gravity.RIGHT | Gravity.CENTER_VERTICAL, w, h, 0, y, x, 0));
    }

    public static ImageView createImageViewLeftTOP(Context context, int x, int y, int w, int h) {
        return image(context, params(Gravity.LEFT | Gravity.TOP, w, h, x, y, 0, 0));
    }

    public static ImageView createImageViewRightTOP(Context context, int x, int y, int w, int h) {
        return image(context, params(Gravity.RIGHT | Gravity.TOP, w, h, 0, y, x, 0));
    }

    public static ImageView createImageViewLeftBOTTOM(Context context, int x, int y, int w, int h) {
        return image(context, params(Gravity.LEFT | Gravity.BOTTOM, w, h, x, 0, 0, y));
    }

    public static ImageView createImageViewRightBOTOOM(Context context, int x, int y, int w, int h) {
        // Both margins go to the right and bottom, so x and y are distances from that corner.
        return image(context, params(Gravity.RIGHT | Gravity.BOTTOM, w, h, 0, 0, x, y));
    }

    public static ImageView createImageViewBottomRight(Context context, int x, int y, int w, int h) {
        // Returns the same view as createImageViewRightBOTOOM with the same arguments.
        return createImageViewRightBOTOOM(context, x, y, w, h);
    }

    /**
     * Returns a Button, not an ImageView, placed with CENTER gravity like the parent class's
     * createImageView.
     */
    public static Button createImageViewButton(Context context, int x, int y, int w, int h) {
        Button button = new Button(context);
        button.setLayoutParams(params(Gravity.CENTER, w, h, x, y, 0, 0));
        return button;
    }

    /** The asset's bitmap, or null when it is missing. */
    public static Bitmap getBitmapFromAsset(Context context, String path) {
        // try-with-resources closes the asset stream even when decoding fails; decodeStream can
        // also return null for data it cannot decode.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
