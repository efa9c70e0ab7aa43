/*
 * The start of the app here: Android runs only under Robolectric on this machine, so this
 * starts the stub content server over stubs/content, launches MenuActivity as the launcher
 * would, and saves a PNG of its screen as target/start-screen.png.
 * Run: mvn -q test -Dtest=StartApp
 */
package com.ixleren.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixleren.AppUtil;
import com.ixleren.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ContentServer server = ContentServer.start(new File("stubs/content"), 0);
        AppUtil.URL_SERVER = server.url();
        System.out.println("Content server at " + server.url());
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File out = new File("target/start-screen.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + " saved to " + out);
        server.stop();
    }
}
