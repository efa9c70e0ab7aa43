/*
 * Stands in for the GPU: GPUImage's OpenGL ES renderer, which can't run under Robolectric (no EGL
 * or GL here). A Robolectric shadow of GPUImage (named in robolectric.properties): the device
 * reports OpenGL ES 2.0, so GPUImageView can be built, and getBitmapWithFilterApplied(), which
 * would wait forever for a GL frame, hands back the current photo unfiltered. Everything else of
 * GPUImage (filters, setImage, setFilter) stays the real library code.
 */
package com.ixleren.stubs;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.GPUImage;

@Implements(GPUImage.class)
public class ShadowGPUImage {
	@RealObject
	private GPUImage realGPUImage;

	@Implementation
	protected boolean supportsOpenGLES2(Context context) {
		return true;
	}

	@Implementation
	protected Bitmap getBitmapWithFilterApplied() {
		return ReflectionHelpers.getField(realGPUImage, "mCurrentBitmap");
	}
}
