package com.ixleren.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the photo. The view spans the whole sticker layer; the bitmap is placed by a
 * Matrix (position, rotation, scale), first centred at no more than half the layer's smaller side.
 * A touch on the bitmap selects it (onEdit), brings it to the top (onTop) and drags it; while
 * selected, its frame and a delete control at its top-left corner are drawn, and a tap on that
 * control calls onDeleteClick. Touches elsewhere are not consumed, so they reach the stickers
 * below and the photo.
 */
public class StickerView extends View {

	public interface OperationListener {
		void onDeleteClick();

		void onEdit(StickerView stickerView);

		void onTop(StickerView stickerView);

		void onEditText(StickerView stickerView);
	}

	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final float deleteRadius;
	private boolean placed;
	private boolean isInEdit;
	private boolean downOnDelete;
	private boolean dragging;
	private float lastX, lastY;
	private OperationListener listener;

	/** The editor passes no text settings (null) and false: this view shows an image only. */
	public StickerView(Context context, InforEditTextView info, boolean isText) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		deleteRadius = 12 * density;
		paint.setStrokeWidth(2 * density);
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		placed = false;
		place();
		invalidate();
	}

	public void setOperationListener(OperationListener listener) {
		this.listener = listener;
	}

	public void setInEdit(boolean isInEdit) {
		this.isInEdit = isInEdit;
		invalidate();
	}

	public void moveXY(float dx, float dy) {
		matrix.postTranslate(dx, dy);
		invalidate();
	}

	public void rotate(float degrees) {
		float[] c = center();
		matrix.postRotate(degrees, c[0], c[1]);
		invalidate();
	}

	public void zoom(float scale) {
		float[] c = center();
		matrix.postScale(scale, scale, c[0], c[1]);
		invalidate();
	}

	private void place() {
		if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float scale = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
		placed = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		place();
	}

	private float[] center() {
		float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
		matrix.mapPoints(c);
		return c;
	}

	private boolean onSticker(float x, float y) {
		Matrix inverse = new Matrix();
		if (!matrix.invert(inverse)) {
			return false;
		}
		float[] p = {x, y};
		inverse.mapPoints(p);
		return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
	}

	private boolean onDeleteControl(float x, float y) {
		float[] corner = {0, 0};
		matrix.mapPoints(corner);
		return isInEdit && Math.hypot(x - corner[0], y - corner[1]) <= deleteRadius;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (bitmap == null || !placed) {
					return false;
				}
				if (onDeleteControl(x, y)) {
					downOnDelete = true;
					return true;
				}
				if (!onSticker(x, y)) {
					return false;
				}
				dragging = true;
				lastX = x;
				lastY = y;
				bringToFront();
				if (listener != null) {
					listener.onEdit(this);
					listener.onTop(this);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					moveXY(x - lastX, y - lastY);
					lastX = x;
					lastY = y;
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (downOnDelete && onDeleteControl(x, y) && listener != null) {
					listener.onDeleteClick();
				}
				// fall through
			default:
				downOnDelete = false;
				dragging = false;
				return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		canvas.drawBitmap(bitmap, matrix, paint);
		if (!isInEdit) {
			return;
		}
		float[] p = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
		matrix.mapPoints(p);
		paint.setColor(Color.WHITE);
		for (int i = 0; i < 8; i += 2) {
			canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
		}
		paint.setColor(Color.RED);
		canvas.drawCircle(p[0], p[1], deleteRadius, paint);
		paint.setColor(Color.WHITE);
		float d = deleteRadius / 2;
		canvas.drawLine(p[0] - d, p[1] - d, p[0] + d, p[1] + d, paint);
		canvas.drawLine(p[0] - d, p[1] + d, p[0] + d, p[1] - d, paint);
	}
}
