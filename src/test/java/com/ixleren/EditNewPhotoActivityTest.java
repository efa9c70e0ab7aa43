/*
 * Opens EditNewPhotoActivity under Robolectric on JPEGs written into a temporary folder, with real
 * bitmap decoding, and waits on the main looper until the activity has built its filter strip. The
 * tests cover several areas: how the design area is sized for landscape and portrait photos; that
 * a missing, absent or undecodable photo ends in a toast and a finished activity; filter and
 * overlay tiles together with the strength bar; saving a flattened JPEG into the output folder;
 * and the exit dialog. Every expected size follows from the 320 by 470 screen set before each
 * test.
 */
package com.ixleren;

import static com.ixleren.TestSupport.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixleren.collagephoto.SaveActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

// NATIVE: real decoding, so a path to no file decodes to null (the overlay falls back to assets)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class EditNewPhotoActivityTest {
    /**
     * Gives each test its own folder for the photos it writes, so files from one test never reach
     * another.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void screen() {
        // These are static fields shared by all activities, so they are reset before each test to
        // make the layout sums below fixed.
        MenuActivity.witdhScreen = 320;
        MenuActivity.heightScreen = 470;
    }

    /**
     * Names the file after its size, for example "400x300.jpg", and fills it with blue, the colour
     * the save test checks at the centre.
     */
    private EditNewPhotoActivity open(int w, int h) throws Exception {
        return open(TestSupport.jpeg(tmp.newFile(w + "x" + h + ".jpg"), w, h, Color.BLUE));
    }

    /**
     * Passes the photo's path in the "link" extra and runs the activity through setup. It then
     * waits until layoutFilter is set, which only happens once the photo has loaded. The failing
     * cases never reach that state and so build their activities directly.
     */
    private EditNewPhotoActivity open(File photo) {
        EditNewPhotoActivity a = Robolectric.buildActivity(EditNewPhotoActivity.class,
                new Intent().putExtra("link", photo.getPath())).setup().get();
        idleUntil(() -> a.layoutFilter != null);
        return a;
    }

    /**
     * A tile's work runs behind the shared loading dialog, so the test waits for that dialog to
     * close before it reads the filter.
     */
    private static void tap(View tile) {
        tile.performClick();
        idleUntil(() -> !DialogLoading.dialog.isShowing());
    }

    private static GPUImageFilter gpuFilter(EditNewPhotoActivity a) {
        // The GPU view is the second child of layoutDesign, and its current filter is what a tile
        // installed.
        return ((GPUImageView) a.layoutDesign.getChildAt(1)).getFilter();
    }

    /**
     * Reading the bitmap needs a BitmapDrawable on layoutBoke. The later assertNull checks
     * therefore expect a drawable with no bitmap, not a missing drawable.
     */
    private static Bitmap overlay(EditNewPhotoActivity a) {
        return ((BitmapDrawable) a.layoutBoke.getDrawable()).getBitmap();
    }

    private static void touch(View v, int action) {
        // A single event at (0, 0) with zero times and no meta state is enough for the dialog's
        // buttons, which react to the action alone.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void opensPhotosFittedOrToastsWhenThereIsNone() throws Exception {
        EditNewPhotoActivity land = open(400, 300);
        ViewGroup.LayoutParams lp = land.layoutDesign.getLayoutParams();
        assertEquals(land.witdhScreen, lp.width);
        // Landscape fits the width: 320 / (400 / 300) = 240, so the area is 320 by 240.
        assertEquals((int) (land.witdhScreen / (400f / 300f)), lp.height);
        // The shown bitmap keeps the photo's full 400-pixel width, so the photo is only scaled for
        // display.
        assertEquals(400, ((BitmapDrawable) land.backGroundMain.getDrawable()).getBitmap().getWidth());
        assertFalse(DialogLoading.dialog.isShowing());
        assertEquals(View.VISIBLE, land.layoutFilter.getVisibility());
        assertEquals(View.INVISIBLE, land.layoutSticker.getVisibility());

        EditNewPhotoActivity port = open(300, 600);
        lp = port.layoutDesign.getLayoutParams();
        // Portrait fits the height minus 19.5 percent: (int) (470 - 91.65) = 378. The 1:2 photo
        // then gets a width of 378 / 2 = 189.
        int hSc = (int) (port.heightScreen - port.heightScreen * 0.195);
        assertEquals(hSc, lp.height);
        assertEquals(hSc / 2, lp.width);

        // No "link" extra at all. Setup alone is enough for the toast and finish, and the loading
        // dialog must not be left open.
        EditNewPhotoActivity noLink = Robolectric.buildActivity(EditNewPhotoActivity.class).setup().get();
        assertEquals("Can't pick this photo", ShadowToast.getTextOfLatestToast());
        assertFalse(DialogLoading.dialog.isShowing());
        assertTrue(noLink.isFinishing());
        ShadowToast.reset();
        // A path to a file that does not exist. NATIVE decoding gives null here, and layoutFilter
        // is never built.
        EditNewPhotoActivity none = Robolectric.buildActivity(EditNewPhotoActivity.class,
                new Intent().putExtra("link", tmp.getRoot() + "/gone.jpg")).setup().get();
        assertEquals("Can't pick this photo", ShadowToast.getTextOfLatestToast());
        assertFalse(DialogLoading.dialog.isShowing());
        assertTrue(none.isFinishing());
        assertNull(none.layoutFilter);
        ShadowToast.reset();
        // A file that exists but holds no image. This case finishes only after some looper work,
        // so the test waits for isFinishing instead of checking it at once.
        File broken = tmp.newFile("broken.jpg");
        Files.write(broken.toPath(), "no photo".getBytes());
        EditNewPhotoActivity bad = Robolectric.buildActivity(EditNewPhotoActivity.class,
                new Intent().putExtra("link", broken.getPath())).setup().get();
        idleUntil(bad::isFinishing);
        assertEquals("Can't pick this photo", ShadowToast.getTextOfLatestToast());
        assertFalse(DialogLoading.dialog.isShowing());
    }

    @Test
    public void filterTileInstallsItsFilterAtStartStrengthAndBarAdjustsIt() throws Exception {
        EditNewPhotoActivity a = open(400, 300);
        // One "none" cell, then 29 filter tiles at indexes 1 to 29, then 25 overlay tiles starting
        // at index 30. The overlay test relies on this order with 30 + 2 for boke3.
        assertEquals(1 + 29 + 25, a.layoutFilterContain.getChildCount());

        tap(a.layoutFilterContain.getChildAt(4)); // CONTRAST
        GPUImageFilter contrast = gpuFilter(a);
        assertTrue(contrast instanceof GPUImageContrastFilter);
        // Contrast starts at 1.6. Moving the bar to 25 must set 0.5 on the same filter object, so
        // the bar adjusts the installed filter rather than replacing it.
        assertEquals(1.6f, (float) ReflectionHelpers.getField(contrast, "mContrast"), 1e-4);
        assertEquals(View.VISIBLE, a.seekBarStrength.getVisibility());
        a.seekBarStrength.setProgress(25);
        assertEquals(0.5f, (float) ReflectionHelpers.getField(contrast, "mContrast"), 1e-4);

        tap(a.layoutFilterContain.getChildAt(1));
        assertTrue(gpuFilter(a) instanceof GPUImageFilterTools.Stretch);
        // Stretch and Kuwahara have no strength to adjust, so the bar is hidden after either tile.
        assertEquals(View.INVISIBLE, a.seekBarStrength.getVisibility());
        tap(a.layoutFilterContain.getChildAt(2));
        assertTrue(gpuFilter(a) instanceof GPUImageKuwaharaFilter);
        assertEquals(View.INVISIBLE, a.seekBarStrength.getVisibility());
    }

    @Test
    public void overlayTileShowsBokeAndNoneTileClearsOverlayAndFilter() throws Exception {
        EditNewPhotoActivity a = open(400, 300);
        ((ViewGroup) a.layoutFilterContain.getChildAt(30 + 2)).getChildAt(0).performClick(); // boke3
        // The shown overlay must equal the asset decoded directly, checked by width and by one
        // sample pixel.
        Bitmap shown = overlay(a);
        Bitmap boke3 = com.ixleren.collagephoto.Util.getBitmapFromAsset(a, "boke/boke3.jpg");
        assertEquals(boke3.getWidth(), shown.getWidth());
        assertEquals(boke3.getPixel(32, 32), shown.getPixel(32, 32));
        // An overlay starts at alpha 0.3, and bar progress 51 lowers it to 0.2.
        assertEquals(0.3f, a.layoutBoke.getAlpha(), 1e-4);
        a.seekBarStrength.setProgress(51);
        assertEquals(0.2f, a.layoutBoke.getAlpha(), 1e-4);

        tap(a.layoutFilterContain.getChildAt(20)); // SEPIA
        // Choosing a filter tile after an overlay clears the overlay bitmap.
        assertNull(overlay(a));
        assertTrue(gpuFilter(a) instanceof GPUImageSepiaFilter);
        ((ViewGroup) a.layoutFilterContain.getChildAt(0)).getChildAt(1).performClick(); // none
        assertNull(overlay(a));
        // The "none" cell resets to the plain base filter and clears Mtype.
        assertEquals(GPUImageFilter.class, gpuFilter(a).getClass());
        assertNull(a.Mtype);
    }

    @Test
    public void saveWritesFlattenedJpegAndOpensSaveActivity() throws Exception {
        // the photo being edited lies in the output folder itself: the save keeps it
        File photo = TestSupport.jpeg(new File(AppUtil.getPaht_Out_Collage(), "mine.jpg"), 400, 300, Color.BLUE);
        byte[] original = Files.readAllBytes(photo.toPath());
        EditNewPhotoActivity a = open(photo);
        // The saved JPEG's width is compared with layoutDesign's width, so the test waits until
        // layout has given it a size.
        idleUntil(() -> a.layoutDesign.getWidth() > 0);
        // The save control is the first child of the title bar, which is the second child of
        // layoutRoot.
        View save = ((ViewGroup) a.layoutRoot.getChildAt(1)).getChildAt(0);
        save.performClick();
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("linksave"));
        // The output folder must then hold exactly the edited photo and one new file.
        assertEquals(new HashSet<>(Arrays.asList(photo, saved)),
                new HashSet<>(Arrays.asList(new File(AppUtil.getPaht_Out_Collage()).listFiles())));
        // The edited photo is left byte for byte as it was.
        assertArrayEquals(original, Files.readAllBytes(photo.toPath()));
        assertTrue(saved.getName().matches("\\d.*edit_photo\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(a.layoutDesign.getWidth(), jpeg.getWidth());
        int c = jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2);
        // No filter was applied, so the flattened centre pixel stays close to the photo's blue.
        assertTrue(Color.blue(c) > 200 && Color.red(c) < 50);

        // a folder takes the name the JPEG is first written under: the write fails
        new File(AppUtil.getPaht_Out_Collage(), "_mine.jpg").mkdir();
        save.performClick();
        idleUntil(() -> "Can't save this photo".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        // After the failed write, the editor starts no activity and leaves the GPU view visible.
        assertEquals(View.VISIBLE, a.layoutDesign.getChildAt(1).getVisibility());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        EditNewPhotoActivity a = open(400, 300);
        ((ViewGroup) a.layoutRoot.getChildAt(1)).getChildAt(1).performClick(); // title's Back
        Dialog d = ShadowDialog.getLatestDialog();
        FrameLayout root = d.findViewById(R.id.layout_root_dialog);
        assertEquals("Exit without save?", ((TextView) root.getChildAt(1)).getText().toString());
        // Child 2 of the dialog root is the choice that stays. A down and an up on it close the
        // dialog and leave the activity running.
        touch(root.getChildAt(2), MotionEvent.ACTION_DOWN);
        touch(root.getChildAt(2), MotionEvent.ACTION_UP);
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());

        a.onBackPressed();
        root = ShadowDialog.getLatestDialog().findViewById(R.id.layout_root_dialog);
        // Child 3 is the choice that leaves. An ACTION_UP alone on it finishes the activity.
        touch(root.getChildAt(3), MotionEvent.ACTION_UP);
        assertTrue(a.isFinishing());
    }
}
