/*
 * Runs the frame screens against a ContentServer that serves a temporary folder, where the style
 * list, the frame lists, the icons and the frame data live under "frame/". The tests walk from the
 * menu's Frames button to ListStyleFrameActivity and then ListFrameActivity, each step built from
 * the intent the last one started. They check that style icons are kept and reused, that a frame
 * download shows progress and handles failure, cancel and success, and that a stored frame opens
 * in MainMagazineActivity. They also cover the toast when the style list cannot be read, and
 * LOADERCACHE scaling, caching and asset fallback.
 */
package com.ixleren;

import static com.ixleren.TestSupport.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.ixleren.collagephoto.MainMagazineActivity;
import com.ixleren.libbarcirle.CircularProgressBar;
import com.ixleren.stubs.ContentServer;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {
    /**
     * The server root and the app's own output folders are separate, so files the app keeps never
     * sit in what the server serves.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    File root;
    ContentServer server;

    /**
     * Serves two styles. Only "love" has a frame list, with two frames. Only love's style icon and
     * f1's icon exist on the server, and f1's data file is added later inside the download test.
     */
    @Before
    public void serve() throws Exception {
        root = tmp.getRoot();
        write("frame/style.json", "[{\"link\":\"love.json\",\"style\":\"love\",\"icon\":\"love.jpg\"},"
                + "{\"link\":\"spring.json\",\"style\":\"spring\",\"icon\":\"spring.jpg\"}]");
        write("frame/list/love.json", "[{\"source_link\":\"f1.png\",\"icon_link\":\"f1_icon.png\","
                + "\"SIZE_W\":600,\"SIZE_H\":800,\"PAD_X\":50,\"PAD_Y\":60},"
                + "{\"source_link\":\"f2.png\",\"icon_link\":\"f2_icon.png\",\"SIZE_W\":1,\"SIZE_H\":1,\"PAD_X\":0,\"PAD_Y\":0}]");
        TestSupport.jpeg(new File(root, "frame/style/love.jpg"), 40, 40, Color.RED);
        TestSupport.png(new File(root, "frame/icon/f1_icon.png"), 40, 40, Color.BLUE);
        server = TestSupport.serve(root);
    }

    /**
     * Stops the server after every test. The failing-list test also stops it early, before any
     * request.
     */
    @After
    public void stop() {
        server.stop();
    }

    void write(String path, String text) throws Exception {
        write(path, text.getBytes("UTF-8"));
    }

    /**
     * Creates missing parent folders first, so any nested server path can be written in one call.
     */
    void write(String path, byte[] data) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }

    /**
     * Walks the tree depth first, parent before children, so get(0) is the first match in layout
     * order.
     */
    static <T> List<T> find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    static <T> List<T> find(View v, Class<T> type) {
        return find(v, type, new ArrayList<>());
    }

    static GridView grid(Activity a) {
        // Each of these screens is expected to hold a single grid, the first one found in the
        // window.
        return find(a.getWindow().getDecorView(), GridView.class).get(0);
    }

    /** The cell's frame or style image: the first ImageView of the cell. */
    static ImageView image(GridView grid) {
        return find(grid.getChildAt(0), ImageView.class).get(0);
    }

    static ListStyleFrameActivity openStyles() {
        // Clicks the menu button whose text is exactly "Frames", then builds whichever activity
        // that click started from its recorded intent.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        for (Button b : find(menu.getWindow().getDecorView(), Button.class))
            if (b.getText().toString().equals("Frames")) b.performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(ListStyleFrameActivity.class, intent).setup().get();
    }

    static ListFrameActivity openFrames() {
        ListStyleFrameActivity styles = openStyles();
        GridView grid = grid(styles);
        // The grid fills after the style list arrives, so the test waits for both style cells
        // before tapping the first, which is "love".
        idleUntil(() -> grid.getChildCount() == 2);
        image(grid).performClick();
        Intent intent = shadowOf(styles).getNextStartedActivity();
        ListFrameActivity frames = Robolectric.buildActivity(ListFrameActivity.class, intent).setup().get();
        // Waits again for love's two frame cells before the frames screen is returned.
        idleUntil(() -> grid(frames).getChildCount() == 2);
        return frames;
    }

    @Test
    public void stylesKeepFetchedIconAndOpenTheirFrames() throws Exception {
        GridView grid = grid(openStyles());
        File icon = new File(AppUtil.getPath_Style_icon(), "love.jpg");
        // The fetched icon is written into the style-icon folder, so the test waits for both the
        // file and both cells.
        idleUntil(() -> grid.getChildCount() == 2 && icon.exists());
        assertEquals("love::love.json::love.jpg",
                Files.readString(new File(AppUtil.getPath_Style_icon(), "love._ts").toPath()));

        // next time the icon comes from the folder: the server no longer has it
        new File(root, "frame/style/love.jpg").delete();
        ListStyleFrameActivity styles = openStyles();
        GridView again = grid(styles);
        idleUntil(() -> again.getChildCount() == 2 && image(again).getDrawable() != null);
        // A cell whose icon comes from the folder shows no loading spinner.
        assertTrue(find(again.getChildAt(0), SpinKitView.class).isEmpty());

        image(again).performClick();
        Intent intent = shadowOf(styles).getNextStartedActivity();
        assertEquals(ListFrameActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped style passes its list link and style name on to the frame list.
        assertEquals("love.json", intent.getStringExtra("link"));
        assertEquals("love", intent.getStringExtra("style"));
    }

    @Test
    public void frameDownloadsCancelsAndFails() throws Exception {
        GridView grid = grid(openFrames());
        View cell = grid.getChildAt(0);
        // A frame that is not yet stored shows a spinner, its icon and a download badge.
        assertEquals(1, find(cell, SpinKitView.class).size());
        assertEquals(2, find(cell, ImageView.class).size()); // the frame's icon and the download badge
        idleUntil(() -> image(grid).getDrawable() != null);
        File frame = new File(AppUtil.get_Path_Border_Theme("f1.png"));
        File icon = new File(AppUtil.get_Path_Border_Theme("f1_icon.png"));

        // the server has no such file: the dialog closes and nothing is kept
        image(grid).performClick();
        Dialog failed = ShadowDialog.getLatestDialog();
        idleUntil(() -> !failed.isShowing());
        assertFalse(frame.exists() || icon.exists());

        // 200 KiB of seeded random bytes give the same data every run, large enough to stay in
        // flight while chunks are delayed.
        byte[] data = new byte[200 * 1024];
        new Random(1).nextBytes(data);
        write("frame/data/f1.png", data);
        // The half-second delay per chunk keeps the download running long enough to cancel it
        // midway.
        server.chunkDelayMillis = 500;
        image(grid).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, find(dialog.getWindow().getDecorView(), CircularProgressBar.class).size());
        // Waits until part of the frame has been written, so the cancel below meets a partial
        // file.
        idleUntil(() -> frame.length() > 0);
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(frame.exists()); // at once, not only when the task next reads
        assertFalse(icon.exists());
        assertEquals("Download is canceled", ShadowToast.getTextOfLatestToast());

        server.chunkDelayMillis = 0;
        // The badge is each cell's second ImageView. Both are taken before the tap, so the check
        // below shows that only the tapped cell changes.
        ImageView badge = find(grid.getChildAt(0), ImageView.class).get(1), otherBadge = find(grid.getChildAt(1), ImageView.class).get(1);
        image(grid).performClick();
        Dialog done = ShadowDialog.getLatestDialog();
        idleUntil(() -> !done.isShowing());
        assertEquals(View.INVISIBLE, badge.getVisibility()); // the tapped cell's badge, not the last built one's
        assertEquals(View.VISIBLE, otherBadge.getVisibility());
        assertArrayEquals(data, Files.readAllBytes(frame.toPath()));
        assertTrue(icon.exists());
        // The frame's SIZE_W, SIZE_H, PAD_X and PAD_Y from the list are kept beside it, joined
        // with ":".
        assertEquals("600:800:50:60", Files.readString(new File(AppUtil.get_Path_Border_Theme("f1_icon_tst")).toPath()));
        // After the download the grid rebuilds the first cell as a new view with no spinner.
        idleUntil(() -> grid.getChildAt(0) != cell && find(grid.getChildAt(0), SpinKitView.class).isEmpty());
    }

    @Test
    public void storedFrameOpensInMagazine() {
        // Both files are stored before the screen opens, so the cell shows the stored icon and a
        // tap opens the frame without any download.
        File frame = TestSupport.png(new File(AppUtil.get_Path_Border_Theme("f1.png")), 60, 80, Color.GREEN);
        TestSupport.png(new File(AppUtil.get_Path_Border_Theme("f1_icon.png")), 30, 40, Color.GREEN);
        ListFrameActivity frames = openFrames();
        ImageView cellImage = image(grid(frames));
        assertNotNull(cellImage.getDrawable());

        cellImage.performClick();
        Intent intent = shadowOf(frames).getNextStartedActivity();
        // The magazine gets the stored frame's full path and the style name.
        assertEquals(frame.getPath(), intent.getStringExtra("current_index_frame"));
        assertEquals("love", intent.getStringExtra("style"));
        MainMagazineActivity magazine = Robolectric.buildActivity(MainMagazineActivity.class, intent).setup().get();
        Bitmap shown = ((BitmapDrawable) find(magazine.getWindow().getDecorView(), ImageView.class).get(0).getDrawable()).getBitmap();
        // The magazine's first ImageView shows the frame at its full 60 by 80 size.
        assertEquals(60, shown.getWidth());
        assertEquals(80, shown.getHeight());
    }

    @Test
    public void unreadableStyleListEndsWithAMessage() {
        // With no server, the style list cannot be fetched. The screen shows a toast and never
        // sets an adapter.
        server.stop();
        ListStyleFrameActivity styles = openStyles();
        idleUntil(() -> "Can't load the frame styles".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(grid(styles).getAdapter());

    }

    @Test
    public void loaderScalesFromFileOrAssetAndCaches() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        File file = TestSupport.png(new File(tmp.getRoot(), "big.png"), 400, 300, Color.RED);
        ImageView view = new ImageView(a);
        // 400 by 300 with a floor of 100 halves once to 200 by 150. A second halving would give
        // 100 by 75, which falls below 100.
        LOADERCACHE.getInstance(a).DisplayImage(file.getPath(), view, 100);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth()); // halved while both sides stay >= 100
        assertEquals(150, shown.getHeight());
        file.delete();
        ImageView cached = new ImageView(a);
        // The source file is already deleted, so the same Bitmap object can only come from the
        // cache, which is keyed by path.
        LOADERCACHE.getInstance(a).DisplayImage(file.getPath(), cached, 100);
        assertSame(shown, ((BitmapDrawable) cached.getDrawable()).getBitmap());

        ImageView asset = new ImageView(a);
        // A path that is neither a file nor a known asset leaves the view with no drawable, while
        // an asset path still loads.
        LOADERCACHE.getInstance(a).DisplayImage("icon_menu/icon_video.png", asset, 10);
        assertNotNull(asset.getDrawable());
        ImageView none = new ImageView(a);
        LOADERCACHE.getInstance(a).DisplayImage("no/such.png", none, 10);
        assertNull(none.getDrawable());
    }
}
