package com.ixleren.view;

import android.content.Context;
import android.view.View;

/**
 * A text bubble over the photo. The editor only deselects it (setInEdit(false)).
 */
public class BubbleTextView extends View {
	private boolean isInEdit;

	public BubbleTextView(Context context) {
		super(context);
	}

	public void setInEdit(boolean isInEdit) {
		this.isInEdit = isInEdit;
		invalidate();
	}
}
