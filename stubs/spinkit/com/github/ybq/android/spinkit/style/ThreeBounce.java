/*
 * Stand-in for SpinKit's ThreeBounce: three dots that grow and shrink in turn.
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class ThreeBounce extends Sprite {

    public ThreeBounce() {
        super(3);
    }

    @Override
    protected void drawItem(Canvas canvas, Rect cell, float pulse) {
        float radius = Math.min(cell.width(), cell.height()) / 2f * pulse;
        canvas.drawCircle(cell.exactCenterX(), cell.exactCenterY(), radius, paint);
    }
}
