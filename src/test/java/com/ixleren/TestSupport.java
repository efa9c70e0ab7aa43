/*
 * Helpers for the tests: polling the main looper until a condition holds, writing solid-colour
 * JPEG or PNG files, and starting the stub content server while pointing AppUtil.URL_SERVER at it.
 * Failures are rethrown as AssertionError, so callers need not handle checked exceptions.
 */
package com.ixleren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.ixleren.stubs.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Shared by the tests: waiting for background work, making images, serving content. */
public final class TestSupport {

    /** Idles the main looper until the condition holds; fails after 20 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // Wall-clock deadline, because the background threads run in real time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling before each check lets work that was already posted satisfy the condition at
            // once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met by the last idle still passes.
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            try {
                // Gives background threads time to make progress between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static File jpeg(File file, int w, int h, int color) {
        return write(file, w, h, color, Bitmap.CompressFormat.JPEG);
    }

    public static File png(File file, int w, int h, int color) {
        return write(file, w, h, color, Bitmap.CompressFormat.PNG);
    }

    private static File write(File file, int w, int h, int color, Bitmap.CompressFormat format) {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A colour of 0 stands for red, so callers can pass 0 when the colour does not matter.
        bitmap.eraseColor(color == 0 ? Color.RED : color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 only affects JPEG; PNG is lossless and ignores it.
            bitmap.compress(format, 90, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** Starts the stub content server over root on a free port and points the app at it. */
    public static ContentServer serve(File root) {
        try {
            // Port 0 lets the system choose a free port.
            ContentServer server = ContentServer.start(root, 0);
            // Must be set before any activity that reads the server URL is built.
            AppUtil.URL_SERVER = server.url();
            return server;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
