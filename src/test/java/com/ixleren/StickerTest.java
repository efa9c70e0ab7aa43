/*
 * Robolectric tests that drive EditNewPhotoActivity's sticker panel against the stub content
 * server, which serves a temporary folder. Each test writes the catalogue JSON the server hands
 * out, sometimes places sticker folders on disk, opens the editor on a generated photo, taps
 * tiles, and checks views, files and toasts. settle waits for main-looper work and AsyncTask work
 * to finish. layout advances the looper by 100 ms so that delayed posts run. setUp starts a fresh
 * server and tearDown stops it, so no test sees another's content.
 */
package com.ixleren;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleren.stubs.ContentServer;
import com.ixleren.view.StickerView;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

/** The editor's sticker panel, downloads, stickers on the photo, the sticker library. */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {
	/**
	 * A fresh folder for each test, removed afterwards; both the served content and the photo live
	 * in it.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Root of what the server serves: catalogues go under sticker/ and sticker images under
	 * sticker/files/.
	 */
	File content;
	ContentServer server;
	EditNewPhotoActivity editor;

	@Before public void setUp() throws Exception {
		content = tmp.newFolder();
		// serve also sets AppUtil.URL_SERVER, so it must run before open() builds the editor.
		server = TestSupport.serve(content);
		// These are static fields, so they are set again before each test instead of relying on
		// whatever an earlier test left.
		MenuActivity.witdhScreen = 320;
		MenuActivity.heightScreen = 470;
	}

	@After public void tearDown() { server.stop(); }

	@Test public void categoriesListLocalAndServerOnceAndOpenOne() throws Exception {
		// The server list names the local category again; the strip must still show Local only
		// once.
		local("local", "Local");
		// Animal gets one stored sticker but no icon_style.png or data.txt, so it is not a local
		// category yet.
		TestSupport.png(new File(dir("animal"), "cat.png"), 20, 20, 0);
		put("list.json", "[{icon:'l.png',type:'local',name:'Local'},{icon:'a.png',type:'animal',name:'Animal'}]");
		put("animal.json", "[{icon:'cat.png'},{icon:'dog.png'}]");
		open();
		assertEquals(Arrays.asList("Local", "Animal"), names(editor.layoutEffectContain));
		// Opening a server category saves its name and icon into its local folder, as the next two
		// asserts check.
		tapTile(editor.layoutEffectContain, 1);
		assertEquals("Animal", com.ixleren.lib.Util.readFromFile(editor, dir("animal") + "/data.txt"));
		assertTrue(new File(dir("animal"), "icon_style.png").exists());
		// cat.png is stored (no badge); dog.png only on the server (badge)
		assertEquals(2, editor.layoutSubStickerContain.getChildCount());
		// A null badge means the tile has only its two usual children.
		assertNull(badge(0));
		assertNotNull(badge(1));
	}

	@Test public void downloadStoresStickerCancelAndFailureLeaveNoFile() throws Exception {
		File cat = TestSupport.png(new File(content, "sticker/files/cat.png"), 20, 20, 0);
		// 400,000 zero bytes make about 49 chunks of 8 KB; with the 20 ms delay below, the
		// transfer takes roughly a second, which leaves time to cancel it.
		Files.write(new File(content, "sticker/files/big.png").toPath(), new byte[400_000]);
		put("list.json", "[{icon:'a.png',type:'animal',name:'Animal'}]");
		// gone.png is never created, so the server answers 404.
		put("animal.json", "[{icon:'cat.png'},{icon:'big.png'},{icon:'gone.png'}]");
		open();
		tapTile(editor.layoutEffectContain, 0);
		tapTile(editor.layoutSubStickerContain, 0);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		TestSupport.idleUntil(() -> !dialog.isShowing());
		assertEquals(100, dialog.getProgress());
		// Equal lengths show the whole file was copied.
		assertEquals(cat.length(), new File(dir("animal"), "cat.png").length());
		// The badge of a downloaded tile is hidden, not removed.
		assertEquals(View.GONE, badge(0).getVisibility());

		server.chunkDelayMillis = 20;
		tapTile(editor.layoutSubStickerContain, 1);
		ProgressDialog slow = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Waiting for some progress makes the cancel happen mid-transfer rather than before it
		// starts.
		TestSupport.idleUntil(() -> slow.getProgress() > 0);
		slow.dismiss();
		// Lets the cancelled task end and post its toast.
		settle();
		assertEquals("Download Canceled", ShadowToast.getTextOfLatestToast());
		// A cancelled download must leave no partial file behind.
		assertFalse(new File(dir("animal"), "big.png").exists());
		assertEquals(View.VISIBLE, badge(1).getVisibility());

		tapTile(editor.layoutSubStickerContain, 2);
		ProgressDialog failed = (ProgressDialog) ShadowDialog.getLatestDialog();
		TestSupport.idleUntil(() -> !failed.isShowing());
		assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(dir("animal"), "gone.png").exists());
	}

	@Test public void stickersAreAddedMovedSelectedFadedAndDeleted() throws Exception {
		local("shapes", "Shapes");
		TestSupport.png(new File(dir("shapes"), "a.png"), 40, 40, Color.RED);
		TestSupport.png(new File(dir("shapes"), "b.png"), 40, 40, Color.BLUE);
		// With an empty server list, the only category is the local one, shapes.
		put("list.json", "[]");
		open();
		tapTile(editor.layoutEffectContain, 0);
		tapTile(editor.layoutSubStickerContain, 0);
		// The sticker just added becomes the current one and brings up the direction pad and the
		// alpha bar.
		StickerView s1 = editor.mCurrentView;
		assertEquals(View.VISIBLE, editor.layoutDirection.getVisibility());
		assertEquals(View.VISIBLE, editor.layoutSeebar.getVisibility());
		tapTile(editor.layoutSubStickerContain, 1);
		StickerView s2 = editor.mCurrentView;
		assertEquals(Arrays.asList(s1, s2), EditNewPhotoActivity.listItemSticker);
		// layoutDesign needs a size before its centre can be computed.
		layout();
		float cx = editor.layoutDesign.getWidth() / 2f, cy = editor.layoutDesign.getHeight() / 2f;
		// Twenty presses give the 60 px noted below, so each press of pad 3 moves the current
		// sticker 3 px.
		for (int i = 0; i < 20; i++) pad(3).dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 0));
		// s2 (on top) moved 60 px right: the centre now selects s1
		touch(cx, cy);
		assertSame(s1, editor.mCurrentView);
		// The alpha is progress / 100, so 40 gives 0.4.
		editor.seekAlphaSticker.setProgress(40);
		assertEquals(0.4f, s1.getAlpha(), 0.001f);
		touch(cx + 60, cy);
		assertSame(s2, editor.mCurrentView);
		// Selecting s2 resets the bar to s2's own full alpha, while s1 keeps its 0.4.
		assertEquals(100, editor.seekAlphaSticker.getProgress());
		assertEquals(0.4f, s1.getAlpha(), 0.001f);
		// 45 degrees puts a corner where the side ended; zooming out shrinks it away again
		assertFalse(hits(s2, cx + 85, cy));
		// 45 clicks for 45 degrees, so pad 5 turns the sticker by one degree per click.
		for (int i = 0; i < 45; i++) pad(5).performClick();
		assertTrue(hits(s2, cx + 85, cy));
		for (int i = 0; i < 20; i++) pad(7).performClick();
		assertFalse(hits(s2, cx + 85, cy));
		// a bottom tab hides the alpha bar, so save is open: the sticker must leave edit mode too
		editor.layoutLeft.performClick();
		// isInEdit is private, so it is read through reflection.
		assertFalse(ReflectionHelpers.getField(s2, "isInEdit"));

		touch(cx, cy);
		// A touch on empty space deselects the sticker and hides the pad and the alpha bar.
		touch(5, 5);
		assertEquals(View.INVISIBLE, editor.layoutDirection.getVisibility());
		assertEquals(View.INVISIBLE, editor.layoutSeebar.getVisibility());
		// deselected: its corner selects it rather than deleting; selected: the corner deletes it
		touch(cx - 20, cy - 20);
		assertEquals(2, EditNewPhotoActivity.listItemSticker.size());
		touch(cx - 20, cy - 20);
		assertEquals(Collections.singletonList(s2), EditNewPhotoActivity.listItemSticker);
		// Deleting removes the view as well as the list entry.
		assertEquals(1, editor.layoutStickerDesign.getChildCount());
		assertEquals(View.INVISIBLE, editor.layoutDirection.getVisibility());
	}

	@Test public void libraryRowFillsListAndTapDownloadsGroupAsLocalCategory() throws Exception {
		for (String f : new String[]{"a.png", "cat.png", "dog.png"})
			TestSupport.png(new File(content, "sticker/files/" + f), 20, 20, 0);
		put("list.json", "[{icon:'a.png',type:'animal',name:'Animal'},{icon:'a.png',type:'food',name:'Food'}]");
		put("animal.json", "[{icon:'cat.png'},{icon:'dog.png'}]");
		put("food.json", "[{icon:'cat.png'},{icon:'gone.png'}]");
		open();
		// The first child of layoutMainSticker opens the sticker library for a result.
		editor.layoutMainSticker.getChildAt(0).performClick();
		ShadowActivity.IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(ThemeLibrarySticker.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(EditNewPhotoActivity.KEY_DOWNLOAD, next.requestCode);
		ThemeLibrarySticker library = Robolectric.buildActivity(ThemeLibrarySticker.class, next.intent).setup().get();
		ListView list = library.listView;
		// The list fills in the background; there is one row per server category.
		TestSupport.idleUntil(() -> list.getChildCount() == 2);
		layout();
		ViewGroup row = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
		assertEquals(list.getWidth(), row.getWidth());
		assertEquals("Animal", ((TextView) row.getChildAt(2)).getText().toString());

		// Food fails because gone.png returns 404, and the whole group must then leave no icon or
		// name file.
		list.performItemClick(list.getChildAt(1), 1, 1); // food: gone.png fails
		settle();
		assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(dir("food"), "icon_style.png").exists());
		assertFalse(new File(dir("food"), "data.txt").exists());
		list.performItemClick(list.getChildAt(0), 0, 0);
		// DialogLoading.dialog is a static dialog that is shown during the group download.
		assertTrue(DialogLoading.dialog.isShowing());
		settle();
		assertFalse(DialogLoading.dialog.isShowing());
		assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
		assertEquals("Animal", com.ixleren.lib.Util.readFromFile(editor, dir("animal") + "/data.txt"));

		// The list is replaced before the result comes back, so the reload must fetch it fresh.
		put("list.json", "[{icon:'n.png',type:'new',name:'New'}]");
		// Even a cancelled return from the library reloads the categories.
		shadowOf(editor).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
		settle();
		// Animal now exists only on disk and New only on the server, and both are listed.
		assertEquals(Arrays.asList("Animal", "New"), names(editor.layoutEffectContain));
		tapTile(editor.layoutEffectContain, 0);
		assertEquals(2, editor.layoutSubStickerContain.getChildCount());
		// Both stickers were stored by the group download, so neither tile has a badge.
		assertNull(badge(0));
		assertNull(badge(1));
	}

	void open() throws Exception {
		// A 300x200 photo, passed to the editor through the "link" extra.
		File photo = TestSupport.jpeg(tmp.newFile("p.jpg"), 300, 200, Color.GREEN);
		editor = Robolectric.buildActivity(EditNewPhotoActivity.class, new Intent().putExtra("link", photo.getPath())).setup().get();
		// layoutSticker is created after setup, so the test polls for it.
		TestSupport.idleUntil(() -> editor.layoutSticker != null);
		settle();
		layout();
	}

	static void settle() throws Exception {
		// Runs pending main-thread work first, which may start background tasks.
		shadowOf(getMainLooper()).idle();
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.execute(done::countDown); // the serial executor: runs after every task before it
		assertTrue(done.await(20, TimeUnit.SECONDS));
		// Delivers the results those tasks posted back to the main thread.
		shadowOf(getMainLooper()).idle();
	}

	void layout() {
		shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
	}

	String dir(String type) { return AppUtil.getPath_Sub_Sticker(type); }

	/**
	 * Makes a type look downloaded: an icon plus a data.txt holding its display name.
	 */
	void local(String type, String name) throws Exception {
		TestSupport.png(new File(dir(type), "icon_style.png"), 20, 20, 0);
		Files.write(new File(dir(type), "data.txt").toPath(), name.getBytes());
	}

	void put(String name, String json) throws Exception {
		File file = new File(content, "sticker/" + name);
		file.getParentFile().mkdirs();
		// Single quotes keep the JSON readable inside Java strings; names therefore cannot contain
		// apostrophes.
		Files.write(file.toPath(), json.replace('\'', '"').getBytes());
	}

	static List<String> names(LinearLayout strip) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < strip.getChildCount(); i++)
			names.add(((TextView) ((ViewGroup) strip.getChildAt(i)).getChildAt(1)).getText().toString());
		return names;
	}

	/** Taps the image of a category tile (then waits for its stickers) or of a sticker tile. */
	void tapTile(LinearLayout strip, int index) throws Exception {
		ViewGroup tile = (ViewGroup) strip.getChildAt(index);
		// Identity check: only the category strip loads its contents in the background.
		boolean category = strip == editor.layoutEffectContain;
		(category ? ((ViewGroup) tile.getChildAt(0)).getChildAt(0) : tile.getChildAt(1)).performClick();
		if (category) settle();
		layout();
	}

	View badge(int index) {
		ViewGroup tile = (ViewGroup) editor.layoutSubStickerContain.getChildAt(index);
		// A third child, when present, is the download badge.
		return tile.getChildCount() > 2 ? tile.getChildAt(2) : null;
	}

	View pad(int index) { return editor.layoutDirection.getChildAt(index); }

	static MotionEvent event(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Same down and event time, no meta state.
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	void touch(float x, float y) {
		editor.layoutDesign.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
		editor.layoutDesign.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
		// Runs any handlers the click posted.
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Returns whether the sticker consumed the down; the cancel then ends the gesture so the probe
	 * leaves no touch state behind.
	 */
	static boolean hits(View sticker, float x, float y) {
		boolean hit = sticker.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
		sticker.dispatchTouchEvent(event(MotionEvent.ACTION_CANCEL, x, y));
		return hit;
	}
}
