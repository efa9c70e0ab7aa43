/*
 * Stand-in for SpinKit's Sprite: an animated drawable of a row of bars or dots whose sizes
 * pulse in turn. Subclasses say how each item is drawn at a given phase (0..1).
 */
package com.github.ybq.android.spinkit.sprite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public abstract class Sprite extends Drawable implements Animatable, Runnable {

    private static final long PERIOD = 1200;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int count;
    private boolean running;

    protected Sprite(int count) {
        this.count = count;
        paint.setColor(Color.parseColor("#757575"));
    }

    /** Draws item index of the row inside the cell, scaled by a pulse between 0 and 1. */
    protected abstract void drawItem(Canvas canvas, Rect cell, float pulse);

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int cellWidth = bounds.width() / count;
        float phase = (SystemClock.uptimeMillis() % PERIOD) / (float) PERIOD;
        for (int i = 0; i < count; i++) {
            Rect cell = new Rect(bounds.left + i * cellWidth, bounds.top, bounds.left + (i + 1) * cellWidth, bounds.bottom);
            float shifted = (phase + 1f - i / (float) (count * 2)) % 1f;
            drawItem(canvas, cell, (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * shifted)));
        }
    }

    @Override
    public void start() {
        running = true;
        scheduleSelf(this, SystemClock.uptimeMillis() + 16);
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        invalidateSelf();
        if (running) {
            scheduleSelf(this, SystemClock.uptimeMillis() + 16);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
