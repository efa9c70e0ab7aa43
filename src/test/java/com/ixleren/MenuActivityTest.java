/*
 * Builds MenuActivity and the screens it starts, and checks what each one is given. The tests
 * cover the photo pick that leads to the editor, the Frames and My videos buttons, and the grid of
 * saved outputs that opens a video player or a photo screen. Output files are written into
 * AppUtil's output folder before the activities are built, so their lists see them.
 */
package com.ixleren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * Returns the first match in depth-first order. A non-null text casts the match to Button, so
     * it may only be used with Button.
     */
    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || ((Button) view).getText().toString().equals(text))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the button with that exact text and returns the activity it started, or null if it
     * started none.
     */
    private static Intent click(Activity activity, String text) {
        find(activity.getWindow().getDecorView(), Button.class, text).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void editPhotoPicksAnImageAndOpensTheEditorWithItsPath() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Creating the menu sets the shared screen size that other screens read.
        assertTrue(MenuActivity.witdhScreen > 0 && MenuActivity.heightScreen > 0);
        File photo = TestSupport.jpeg(new File(menu.getCacheDir(), "picked.jpg"), 40, 30, 0);

        Intent pick = click(menu, "Edit photo");
        // The button asks for any image through ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent edit = shadowOf(menu).getNextStartedActivity();
        assertEquals(EditNewPhotoActivity.class.getName(), edit.getComponent().getClassName());
        // A file URI is passed to the editor as its own path.
        assertEquals(photo.getPath(), edit.getStringExtra("link"));

        // a photo from a content provider is copied into a file first; a cancelled pick opens nothing
        Uri content = Uri.parse("content://media/external/images/1");
        shadowOf(menu.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(menu).receiveResult(click(menu, "Edit photo"), Activity.RESULT_OK, new Intent().setData(content));
        // A content URI is copied into a file first: the three bytes served make a three-byte file
        // whose path is passed on.
        assertEquals(3, new File(shadowOf(menu).getNextStartedActivity().getStringExtra("link")).length());
        shadowOf(menu).receiveResult(click(menu, "Edit photo"), Activity.RESULT_CANCELED, null);
        // A cancelled pick with no data starts nothing.
        assertNull(shadowOf(menu).getNextStartedActivity());

        assertEquals(ListStyleFrameActivity.class.getName(), click(menu, "Frames").getComponent().getClassName());
        assertEquals(MyVideoActivity.class.getName(), click(menu, "My videos").getComponent().getClassName());
    }

    private static File output(String name) throws Exception {
        // Creates the app folders first, so the file can be written into the output folder.
        AppUtil.createAllFolderIfNotExit();
        File file = new File(AppUtil.getPaht_Out_Collage(), name);
        if (name.endsWith(".jpg")) {
            // A ".jpg" name becomes a real 30 by 30 JPEG. Any other name gets the text "video".
            return TestSupport.jpeg(file, 30, 30, 0);
        }
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("video");
        }
        return file;
    }

    private static ViewGroup cell(ListAdapter adapter, int index, ViewGroup parent) {
        // The cell is the first child of the item's layoutRoot view.
        return (ViewGroup) ((ViewGroup) adapter.getView(index, null, parent).findViewById(R.id.layoutRoot)).getChildAt(0);
    }

    @Test
    public void savedOutputsOpenTheirScreens() throws Exception {
        File photo = output("20260101_photo.jpg");
        File video = output("20260102_clip.mp4");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        GridView grid = (GridView) find(menu.getWindow().getDecorView(), GridView.class, null);
        assertEquals(2, grid.getAdapter().getCount());

        // The video is expected at position 0 and the photo at position 1.
        ViewGroup videoCell = cell(grid.getAdapter(), 0, grid);
        assertEquals(2, videoCell.getChildCount()); // thumbnail and play badge
        videoCell.getChildAt(0).performClick();
        Intent play = shadowOf(menu).getNextStartedActivity();
        assertEquals(video.getPath(), play.getStringExtra("KEY_LINK_VIDEO"));
        // SaveActivity here is the one in this package, the video player. The photo screen below
        // is the one in collagephoto.
        SaveActivity player = Robolectric.buildActivity(SaveActivity.class, play).setup().get();
        ShadowVideoView videoView = shadowOf((VideoView) find(player.getWindow().getDecorView(), VideoView.class, null));
        assertEquals(video.getPath(), videoView.getVideoPath());
        // The player is given the video's path and starts it as soon as it is set up.
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());

        ViewGroup photoCell = cell(grid.getAdapter(), 1, grid);
        assertEquals(1, photoCell.getChildCount());
        photoCell.getChildAt(0).performClick();
        Intent show = shadowOf(menu).getNextStartedActivity();
        assertEquals(com.ixleren.collagephoto.SaveActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(photo.getPath(), show.getStringExtra("linksave"));
        Activity saved = Robolectric.buildActivity(com.ixleren.collagephoto.SaveActivity.class, show).setup().get();
        ImageView image = (ImageView) find(saved.getWindow().getDecorView(), ImageView.class, null);
        // The saved photo loads after setup, so the test waits for the image to appear.
        TestSupport.idleUntil(() -> image.getDrawable() != null);
    }

    @Test
    public void myVideosListsOnlyTheVideosInHalfWidthCells() throws Exception {
        output("a.jpg");
        output("b.mp4");
        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        ListAdapter adapter = ((GridView) find(activity.getWindow().getDecorView(), GridView.class, null)).getAdapter();
        // Only the ".mp4" file is listed, while the ".jpg" is skipped.
        assertEquals(1, adapter.getCount());
        assertEquals("b.mp4", ((File) adapter.getItem(0)).getName());
        View root = adapter.getView(0, null, null).findViewById(R.id.layoutRoot);
        // Each cell's root is half the screen width that MyVideoActivity keeps.
        assertEquals(MyVideoActivity.width / 2, root.getLayoutParams().width);
        ViewGroup cell = (ViewGroup) ((ViewGroup) root).getChildAt(0);
        assertNotNull(cell.getChildAt(1).getBackground()); // the play badge
    }
}
