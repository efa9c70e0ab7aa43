package com.ixleren;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;

/**
 * Loads small images (frame icons) from a file, or from the app's assets when no such file exists,
 * scaled down to about a given size, and keeps them in a memory cache keyed by path and size.
 */
public class LOADERCACHE {

    private static LOADERCACHE instance;

    private final Context context;
    private final LruCache<String, Bitmap> cache;

    private LOADERCACHE(Context context) {
        this.context = context.getApplicationContext();
        // an eighth of the heap, counted in KB
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static synchronized LOADERCACHE getInstance(Context context) {
        if (instance == null) {
            instance = new LOADERCACHE(context);
        }
        return instance;
    }

    /**
     * Sets the image at {@code path} (a file, else an asset) on the view. It is decoded halved
     * while both sides stay at least {@code size}, so its smaller side ends below 2 * size (or
     * as it is when already smaller). The view is left as it is when neither source decodes.
     */
    public void DisplayImage(String path, ImageView imageView, int size) {
        String key = path + "#" + size;
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            bitmap = decode(path, size);
            if (bitmap == null) {
                return;
            }
            cache.put(key, bitmap);
        }
        imageView.setImageBitmap(bitmap);
    }

    private Bitmap decode(String path, int size) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        boolean isFile = new File(path).isFile();
        if (isFile) {
            BitmapFactory.decodeFile(path, bounds);
        } else {
            decodeAsset(path, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (size > 0 && bounds.outWidth / (options.inSampleSize * 2) >= size
                && bounds.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        return isFile ? BitmapFactory.decodeFile(path, options) : decodeAsset(path, options);
    }

    private Bitmap decodeAsset(String path, BitmapFactory.Options options) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }
}
