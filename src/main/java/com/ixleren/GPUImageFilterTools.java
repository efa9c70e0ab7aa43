package com.ixleren;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;

import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMixBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * The editor's filter looks, made from the GPUImage library's filters, and the adjuster that maps
 * the strength bar onto each filter's own parameter. The editor's switchFilterTo ignores a filter
 * of the class already installed, so every look with a tile has a class of its own: the looks
 * built from a shared library class (the I_ colour matrices, the stretch shader) are small nested
 * classes.
 */
public class GPUImageFilterTools {

	public enum FilterType {
		NONE, STRECHT, OIL1, CARTOON1, CARTOON2, CARTOON3, CARTOON4, CONTRAST, GRAYSCALE, HUE,
		I_1977, I_AMARO, I_BRANNAN, I_INKWELL, I_LORDKELVIN, I_RISE, I_SIERRA, I_VALENCIA,
		LOOKUP_AMATORKA, MONOCHROME, PIXELATION, POSTERIZE, SATURATION, SEPIA, SHARPEN,
		SOBEL_EDGE_DETECTION, TONE_CURVE, VIGNETTE, WHITE_BALANCE, BLEND_ADD, BLEND_ALPHA,
		BLEND_COLOR, BLEND_COLOR_DODGE, BRIGHTNESS, BLEND_DISSOLVE, EXPOSURE
	}

	/** NONE gives the library's pass-through filter. */
	public static GPUImageFilter createFilterForType(Context context, FilterType type) {
		switch (type) {
		case STRECHT: return new Stretch();
		case OIL1: return new GPUImageKuwaharaFilter(4);
		case CARTOON1: case CARTOON2: case CARTOON3: case CARTOON4: return new GPUImageToonFilter();
		case CONTRAST: return new GPUImageContrastFilter(2.0f);
		case GRAYSCALE: return new GPUImageGrayscaleFilter();
		case HUE: return new GPUImageHueFilter(90.0f);
		case I_1977: return new I1977();
		case I_AMARO: return new Amaro();
		case I_BRANNAN: return new Brannan();
		case I_INKWELL: return new Inkwell();
		case I_LORDKELVIN: return new LordKelvin();
		case I_RISE: return new Rise();
		case I_SIERRA: return new Sierra();
		case I_VALENCIA: return new Valencia();
		case LOOKUP_AMATORKA:
			GPUImageLookupFilter lookup = new GPUImageLookupFilter();
			lookup.setBitmap(warmLookup());
			return lookup;
		case MONOCHROME: return new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
		case PIXELATION: return new GPUImagePixelationFilter();
		case POSTERIZE: return new GPUImagePosterizeFilter();
		case SATURATION: return new GPUImageSaturationFilter(1.0f);
		case SEPIA: return new GPUImageSepiaFilter();
		case SHARPEN: return new GPUImageSharpenFilter();
		case SOBEL_EDGE_DETECTION: return new GPUImageSobelEdgeDetection();
		case TONE_CURVE: return new GPUImageToneCurveFilter();
		case VIGNETTE: return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
		case WHITE_BALANCE: return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
		case BLEND_ADD: return blend(new GPUImageAddBlendFilter());
		case BLEND_ALPHA: return blend(new GPUImageAlphaBlendFilter());
		case BLEND_COLOR: return blend(new GPUImageColorBlendFilter());
		case BLEND_COLOR_DODGE: return blend(new GPUImageColorDodgeBlendFilter());
		case BLEND_DISSOLVE: return blend(new GPUImageDissolveBlendFilter());
		case BRIGHTNESS: return new GPUImageBrightnessFilter();
		case EXPOSURE: return new GPUImageExposureFilter();
		default: return new GPUImageFilter();
		}
	}

	/** The second image of the blend looks: a warm-to-cool diagonal gradient. */
	private static GPUImageFilter blend(GPUImageTwoInputFilter filter) {
		Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, 0, 256, 256, Color.rgb(255, 150, 60), Color.rgb(60, 90, 255), Shader.TileMode.CLAMP));
		new Canvas(bitmap).drawPaint(paint);
		filter.setBitmap(bitmap);
		return filter;
	}

	/**
	 * A 512 x 512 lookup table in the layout GPUImageLookupFilter reads: 8 x 8 squares of 64 x 64,
	 * one square per blue level, red along x and green along y. Each entry is its own colour
	 * slightly lifted and warmed (red and green raised, blue lowered), so the look is a soft warm fade.
	 */
	static Bitmap warmLookup() {
		int[] pixels = new int[512 * 512];
		for (int b = 0; b < 64; b++) {
			for (int g = 0; g < 64; g++) {
				for (int r = 0; r < 64; r++) {
					int x = (b % 8) * 64 + r;
					int y = (b / 8) * 64 + g;
					pixels[y * 512 + x] = Color.rgb(12 + r * 243 / 63, 6 + g * 245 / 63, b * 230 / 63);
				}
			}
		}
		return Bitmap.createBitmap(pixels, 512, 512, Bitmap.Config.ARGB_8888);
	}

	/** Sets a filter's strength from a percentage (0-100; values beyond are clamped). */
	public static class FilterAdjuster {
		private final GPUImageFilter filter;

		public FilterAdjuster(GPUImageFilter filter) {
			this.filter = filter;
		}

		public void adjust(int percentage) {
			float p = Math.max(0, Math.min(100, percentage)) / 100.0f;
			GPUImageFilter f = filter;
			if (f instanceof GPUImageColorMatrixFilter) {
				// sepia and the I_ looks: how much of the look is mixed over the photo
				((GPUImageColorMatrixFilter) f).setIntensity(p);
			} else if (f instanceof GPUImageToonFilter) {
				// a stronger cartoon draws more edges
				((GPUImageToonFilter) f).setThreshold(range(p, 1.0f, 0.1f));
			} else if (f instanceof GPUImageContrastFilter) {
				((GPUImageContrastFilter) f).setContrast(range(p, 0.0f, 2.0f));
			} else if (f instanceof GPUImageHueFilter) {
				((GPUImageHueFilter) f).setHue(range(p, 0.0f, 360.0f));
			} else if (f instanceof GPUImageLookupFilter) {
				((GPUImageLookupFilter) f).setIntensity(p);
			} else if (f instanceof GPUImageMonochromeFilter) {
				((GPUImageMonochromeFilter) f).setIntensity(p);
			} else if (f instanceof GPUImagePixelationFilter) {
				((GPUImagePixelationFilter) f).setPixel(range(p, 1.0f, 100.0f));
			} else if (f instanceof GPUImagePosterizeFilter) {
				// a stronger posterize keeps fewer colour levels
				((GPUImagePosterizeFilter) f).setColorLevels(Math.round(range(p, 50.0f, 2.0f)));
			} else if (f instanceof GPUImageSaturationFilter) {
				((GPUImageSaturationFilter) f).setSaturation(range(p, 0.0f, 2.0f));
			} else if (f instanceof GPUImageSharpenFilter) {
				((GPUImageSharpenFilter) f).setSharpness(range(p, -4.0f, 4.0f));
			} else if (f instanceof GPUImageSobelEdgeDetection) {
				((GPUImageSobelEdgeDetection) f).setLineSize(range(p, 0.0f, 5.0f));
			} else if (f instanceof GPUImageToneCurveFilter) {
				// an S-curve whose quarter points move apart as the strength grows
				float d = range(p, 0.0f, 0.15f);
				((GPUImageToneCurveFilter) f).setRgbCompositeControlPoints(new PointF[]{new PointF(0.0f, 0.0f),
						new PointF(0.25f, 0.25f - d), new PointF(0.75f, 0.75f + d), new PointF(1.0f, 1.0f)});
			} else if (f instanceof GPUImageVignetteFilter) {
				((GPUImageVignetteFilter) f).setVignetteStart(range(p, 0.0f, 1.0f));
			} else if (f instanceof GPUImageWhiteBalanceFilter) {
				((GPUImageWhiteBalanceFilter) f).setTemperature(range(p, 2000.0f, 8000.0f));
			} else if (f instanceof GPUImageMixBlendFilter) {
				// alpha and dissolve blends: how much of the second image shows
				((GPUImageMixBlendFilter) f).setMix(p);
			} else if (f instanceof GPUImageBrightnessFilter) {
				((GPUImageBrightnessFilter) f).setBrightness(range(p, -1.0f, 1.0f));
			} else if (f instanceof GPUImageExposureFilter) {
				((GPUImageExposureFilter) f).setExposure(range(p, -10.0f, 10.0f));
			}
		}

		private static float range(float p, float start, float end) {
			return start + (end - start) * p;
		}
	}

	/** Stretches the picture outward from its centre (GPUImage's stretch distortion). */
	public static class Stretch extends GPUImageFilter {
		public Stretch() {
			super(NO_FILTER_VERTEX_SHADER, "varying highp vec2 textureCoordinate;\n"
					+ "uniform sampler2D inputImageTexture;\n"
					+ "void main() {\n"
					+ "  highp vec2 c = 2.0 * textureCoordinate - 1.0;\n"
					+ "  mediump vec2 s = sign(c);\n"
					+ "  c = abs(c);\n"
					+ "  c = s * (0.5 * c + 0.5 * smoothstep(0.25, 0.5, c) * c);\n"
					+ "  gl_FragColor = texture2D(inputImageTexture, c / 2.0 + 0.5);\n"
					+ "}");
		}
	}

	// The I_ looks: colour matrices (each row of four gives one output channel from r, g, b, a).
	public static class I1977 extends GPUImageColorMatrixFilter {
		public I1977() { super(1.0f, new float[]{1.10f, 0.10f, 0.05f, 0, 0.05f, 0.95f, 0.05f, 0, 0.10f, 0.05f, 0.95f, 0, 0, 0, 0, 1}); }
	}

	public static class Amaro extends GPUImageColorMatrixFilter {
		public Amaro() { super(1.0f, new float[]{1.05f, 0.05f, 0, 0, 0.05f, 1.05f, 0.05f, 0, 0, 0.10f, 1.15f, 0, 0, 0, 0, 1}); }
	}

	public static class Brannan extends GPUImageColorMatrixFilter {
		public Brannan() { super(1.0f, new float[]{0.70f, 0.35f, 0.10f, 0, 0.25f, 0.75f, 0.10f, 0, 0.20f, 0.30f, 0.55f, 0, 0, 0, 0, 1}); }
	}

	public static class Inkwell extends GPUImageColorMatrixFilter {
		public Inkwell() { super(1.0f, new float[]{0.299f, 0.587f, 0.114f, 0, 0.299f, 0.587f, 0.114f, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 1}); }
	}

	public static class LordKelvin extends GPUImageColorMatrixFilter {
		public LordKelvin() { super(1.0f, new float[]{1.20f, 0.10f, 0, 0, 0.05f, 1.0f, 0, 0, 0, 0.05f, 0.70f, 0, 0, 0, 0, 1}); }
	}

	public static class Rise extends GPUImageColorMatrixFilter {
		public Rise() { super(1.0f, new float[]{1.10f, 0.10f, 0.05f, 0, 0.05f, 1.05f, 0.05f, 0, 0.05f, 0.05f, 0.90f, 0, 0, 0, 0, 1}); }
	}

	public static class Sierra extends GPUImageColorMatrixFilter {
		public Sierra() { super(1.0f, new float[]{0.90f, 0.15f, 0.05f, 0, 0.10f, 0.85f, 0.10f, 0, 0.10f, 0.15f, 0.80f, 0, 0, 0, 0, 1}); }
	}

	public static class Valencia extends GPUImageColorMatrixFilter {
		public Valencia() { super(1.0f, new float[]{1.05f, 0.10f, 0.05f, 0, 0.05f, 0.95f, 0.05f, 0, 0.05f, 0.10f, 0.80f, 0, 0, 0, 0, 1}); }
	}
}
