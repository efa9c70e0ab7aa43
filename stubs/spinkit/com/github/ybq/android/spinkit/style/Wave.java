/*
 * Stand-in for SpinKit's Wave: five bars whose heights rise and fall in a wave.
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class Wave extends Sprite {

    public Wave() {
        super(5);
    }

    @Override
    protected void drawItem(Canvas canvas, Rect cell, float pulse) {
        float half = cell.height() * (0.2f + 0.8f * pulse) / 2f;
        float inset = cell.width() * 0.2f;
        canvas.drawRect(cell.left + inset, cell.exactCenterY() - half, cell.right - inset, cell.exactCenterY() + half, paint);
    }
}
