/*
 * Gathers file helpers, bitmap helpers and view builders used across the app. The copying and
 * saving helpers make the target folder through createDirIfNotExistsFullPaht, and the copy streams
 * in 8 KB chunks. The path-based copy, read, write and save helpers catch their exceptions and
 * print them or return null, while copyFile with an InputStream throws so callers can react. Every
 * view builder except createLayerLin goes through params, which sets size, gravity and margins in
 * one place; createLayerLin makes LinearLayout params instead.
 */
package com.ixleren.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers and view builders. Each builder takes (x, y, w, h): x and y are margins from the
 * edges that its gravity names.
 */
public class Util {

    /**
     * True for a folder too, not only for a file.
     */
    public static boolean checkExitFile(String path) {
        return new File(path).exists();
    }

    /** Deletes a folder with everything in it, or a single file. */
    public static boolean deleteDir(File dir) {
        // listFiles is null for a plain file, so the recursion stops there and the file itself is
        // deleted.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // Children go first because File.delete fails on a folder that is not empty; the result
        // reports only the top entry.
        return dir.delete();
    }

    /**
     * Errors are printed and not thrown, so this overload gives its caller no result.
     */
    public static void copyFile(String srcPath, String dstDir, String name) {
        try (InputStream in = new FileInputStream(srcPath)) {
            copyFile(in, dstDir, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stream to its end but does not close it; closing stays with the caller. A file of
     * the same name is overwritten.
     */
    public static void copyFile(InputStream in, String dstDir, String name) throws IOException {
        createDirIfNotExistsFullPaht(dstDir);
        try (OutputStream out = new FileOutputStream(dstDir + "/" + name)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }

    /**
     * True when the path exists or the folders were made; exists() is also true for a plain file
     * of that name.
     */
    public static boolean createDirIfNotExistsFullPaht(String path) {
        File file = new File(path);
        return file.exists() || file.mkdirs();
    }

    /** The file's text, or null when it cannot be read. */
    public static String readFromFile(Context context, String path) {
        try (InputStream in = new FileInputStream(path)) {
            // The buffer is sized from the file length, and the loop reads until it is full or the
            // stream ends, so a short read loses no bytes; a file that shrinks meanwhile yields
            // only the bytes read.
            byte[] data = new byte[(int) new File(path).length()];
            int read = 0;
            while (read < data.length) {
                int count = in.read(data, read, data.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Overwrites the whole file; the folder is not made here, so it must already exist.
     */
    public static void writeToFile(Context context, String path, String text) {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Saves as PNG when the name ends in .png, otherwise as JPEG; the folder is made first. */
    public static void savePhotoBitmapFullPaht(Bitmap bitmap, String dir, String name) {
        createDirIfNotExistsFullPaht(dir);
        // Locale.US keeps the lower-casing stable, so "A.PNG" is also saved as PNG.
        Bitmap.CompressFormat format = name.toLowerCase(Locale.US).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(dir + "/" + name)) {
            // Quality 100 is the JPEG maximum; PNG is lossless and ignores it.
            bitmap.compress(format, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips null and already recycled bitmaps, so a second call on the same bitmap does nothing.
     */
    public static void recyleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static String createNameTime() {
        // A millisecond time stamp; two names made in the same millisecond are equal.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    public static boolean assetExists(Context context, String path) {
        // Opening the asset is the test, and the stream is closed at once.
        try (InputStream in = context.getAssets().open(path)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static Bitmap getBitmapFromView(View view) {
        // The view must already be laid out, since a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * w and h may be pixel sizes or MATCH_PARENT/WRAP_CONTENT; the margins are pixels in left,
     * top, right, bottom order.
     */
    protected static FrameLayout.LayoutParams params(int gravity, int w, int h, int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        lp.gravity = gravity;
        lp.setMargins(left, top, right, bottom);
        return lp;
    }

    public static ImageView createImageView(Context context, int x, int y, int w, int h) {
        ImageView image = new ImageView(context);
        image.setLayoutParams(params(Gravity.CENTER, w, h, x, y, 0, 0));
        return image;
    }

    public static FrameLayout createLayer(Context context, int x, int y, int w, int h) {
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(params(Gravity.TOP | Gravity.LEFT, w, h, x, y, 0, 0));
        return layout;
    }

    /**
     * For a LinearLayout parent: there is no gravity, and x and y are the left and top margins.
     */
    public static FrameLayout createLayerLin(Context context, int x, int y, int w, int h) {
        FrameLayout layout = new FrameLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        lp.setMargins(x, y, 0, 0);
        layout.setLayoutParams(lp);
        return layout;
    }

    public static FrameLayout createLayerLinTop(Context context, int x, int y, int w, int h) {
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(params(Gravity.TOP | Gravity.CENTER_HORIZONTAL, w, h, x, y, 0, 0));
        return layout;
    }

    public static TextView createTextViewBottom(Context context, int x, int y, int w, int h) {
        TextView text = new TextView(context);
        // x is a left margin and y a bottom margin, so under horizontal centering x shifts the
        // view right and y lifts it.
        text.setLayoutParams(params(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, w, h, x, 0, 0, y));
        return text;
    }

    public static TextView createTextViewCENTERLEFT(Context context, int x, int y, int w, int h) {
        TextView text = new TextView(context);
        text.setLayoutParams(params(Gravity.LEFT | Gravity.CENTER_VERTICAL, w, h, x, y, 0, 0));
        return text;
    }
}
