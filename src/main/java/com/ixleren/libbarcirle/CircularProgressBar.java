/*
 * Draws a grey full ring as the track, then a blue arc with round caps whose sweep is the progress
 * share of 360 degrees, and the whole-number percentage in the middle. All sizes scale with the
 * view's smaller side, so it stays a circle in any rectangle; setProgress stores the value and
 * asks for a redraw.
 */
package com.ixleren.libbarcirle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A ring with an arc from the top, clockwise, for a progress of 0-100, and the percentage in its
 * middle.
 */
public class CircularProgressBar extends View {

    /**
     * Kept in 0-100 by setProgress; a float, so the arc can move by fractions of a percent.
     */
    private float progress = 0;
    private final Paint paintTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintArc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused in every onDraw instead of making a new rect each frame.
     */
    private final RectF oval = new RectF();

    public CircularProgressBar(Context context) {
        super(context);
        paintTrack.setStyle(Paint.Style.STROKE);
        paintTrack.setColor(Color.parseColor("#dfdfdf"));
        paintArc.setStyle(Paint.Style.STROKE);
        paintArc.setStrokeCap(Paint.Cap.ROUND);
        paintArc.setColor(Color.parseColor("#2196F3"));
        paintText.setColor(Color.DKGRAY);
        paintText.setTextAlign(Paint.Align.CENTER);
    }

    /** Values outside 0-100 are clamped. */
    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // The stroke is a twelfth and the text a fifth of the side, e.g. a 120 px side gives a 10
        // px ring and 24 px text.
        float stroke = size / 12;
        paintTrack.setStrokeWidth(stroke);
        paintArc.setStrokeWidth(stroke);
        paintText.setTextSize(size / 5);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius leaves half a stroke inside the side, so the ring's outer edge just touches
        // it: (120 - 10) / 2 = 55.
        float r = (size - stroke) / 2;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(oval, 0, 360, false, paintTrack);
        // Angle -90 is twelve o'clock; the sweep is progress * 3.6 degrees, e.g. 25 gives 90.
        canvas.drawArc(oval, -90, progress * 360 / 100, false, paintArc);
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down
        // until the text is centered vertically.
        canvas.drawText((int) progress + "%", cx, cy - (paintText.descent() + paintText.ascent()) / 2, paintText);
    }
}
