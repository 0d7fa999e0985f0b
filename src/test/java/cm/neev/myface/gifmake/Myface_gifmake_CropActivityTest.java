/*
 * Robolectric tests of the cut-out screen and its bitmap helpers. open() picks template 2 and
 * passes in a photo that is half red and half blue through MainCroper.bmp. The tests then cut a
 * shape or a drawn outline and export it. cropAndShare and assertNothingShared tap the crop button
 * and wait for the background export to end. assertFrames decodes the saved GIF with ImageIO and
 * checks each frame's colours and delay against the c_strArr rectangles and c_imgs images. Touches
 * are dispatched through the activity in imag_layout's coordinates, so the real listeners handle
 * them.
 */
package cm.neev.myface.gifmake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import cm.neev.myface.gifmake.ratiocrop.Myface_gifmake_MainCroper;

@RunWith(RobolectricTestRunner.class)
public class Myface_gifmake_CropActivityTest {

	@Test
	public void shapeCutIsSavedIntoEveryFrameMovedOrNot() throws Exception {
		Myface_gifmake_CropActivity crop = open();
		cropDoesNothing(crop);
		// lay_shap4 places the square shape that the colour checks below rely on. Idling the
		// looper lets its layout and any posted work finish.
		crop.findViewById(R.id.lay_shap4).performClick();
		ShadowLooper.idleMainLooper();
		// Unmoved, the square covers both halves of the photo.
		assertFrames(crop, cropAndShare(crop), Color.RED, Color.BLUE);

		// The shape view is the first child of lout_template's first child. Its centre is its
		// position plus half its size.
		View shape = ((ViewGroup) Myface_gifmake_CropActivity.lout_template.getChildAt(0)).getChildAt(0);
		float x = shape.getX() + shape.getWidth() / 2f, y = shape.getY() + shape.getHeight() / 2f;
		// Pressing at the centre, moving and lifting drags the shape 100 px left.
		// MultiTouchListener then reports the new box to the activity.
		touch(crop, MotionEvent.ACTION_DOWN, x, y);
		touch(crop, MotionEvent.ACTION_MOVE, x - 100, y);
		touch(crop, MotionEvent.ACTION_UP, x - 100, y);
		// Moved 100 px left, it holds far more red than blue.
		assertFrames(crop, cropAndShare(crop), Color.RED, Color.RED);
	}

	@Test
	public void drawnOutlineIsCutAndClearStartsANewOne() throws Exception {
		Myface_gifmake_CropActivity crop = open();
		// freecrop switches to drawing, and the GONE check confirms that the template shapes are
		// hidden.
		crop.findViewById(R.id.freecrop).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, crop.findViewById(R.id.lay_template).getVisibility());
		cropDoesNothing(crop);

		touch(crop, MotionEvent.ACTION_DOWN, 30, 44);
		// The magnifier, top right, shows the red under the finger over the photo's blue half.
		int[] at = new int[2];
		crop.draw.getLocationInWindow(at);
		Bitmap screen = Myface_gifmake_Screens.shot(crop, "magnifier");
		// The pixel is read from a screenshot at an offset from the drawing view's window
		// position.
		assertEquals(Color.RED, screen.getPixel(at[0] + 240, at[1] + 80));
		// The outline is a rectangle from (30, 44) to (130, 194). assertFrames then expects red at
		// both sample points inside it.
		trace(crop, 30, 44, 130, 194);
		assertFrames(crop, cropAndShare(crop), Color.RED, Color.RED);

		// btn_clear drops the outline. cropDoesNothing then confirms that no export starts while
		// nothing is drawn.
		crop.findViewById(R.id.btn_clear).performClick();
		ShadowLooper.idleMainLooper();
		cropDoesNothing(crop);
		// A tap alone outlines no pixel: the export ends with nothing saved.
		touch(crop, MotionEvent.ACTION_DOWN, 170, 44);
		touch(crop, MotionEvent.ACTION_UP, 170, 44);
		// The screen is drawn the way a lift on a device would draw it, before the export is
		// tried.
		Myface_gifmake_Screens.shot(crop, "outline");
		assertNothingShared(crop);

		crop.findViewById(R.id.btn_clear).performClick();
		ShadowLooper.idleMainLooper();
		touch(crop, MotionEvent.ACTION_DOWN, 170, 44);
		// A rectangle from x 170 to 290 is expected to hold only blue.
		trace(crop, 170, 44, 290, 194);
		assertFrames(crop, cropAndShare(crop), Color.BLUE, Color.BLUE);
	}

	@Test
	public void folderThatCantBeMadeIsToldAndNothingIsShared() throws Exception {
		// External storage under a plain file, where no folder can be made.
		ShadowEnvironment.setExternalStorageDirectory(new File(File.createTempFile("sdcard", null), "sd").toPath());
		// The storage directory is set before the activity is built, so the export's save folder
		// lies under a plain file.
		Myface_gifmake_CropActivity crop = open();
		// The unmoved shape is enough to start an export here.
		crop.findViewById(R.id.lay_shap4).performClick();
		ShadowLooper.idleMainLooper();
		assertNothingShared(crop);
		// This toast text is how the activity reports that the folder failed.
		assertEquals("Can't create directory to save image.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void maskKeepsThePhotoWhereOpaqueAndTrimDropsTheTransparentMargin() {
		Bitmap photo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		Bitmap mask = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		int[] opaque = new int[60];
		Arrays.fill(opaque, Color.BLACK);
		// Opaque in its left six columns.
		mask.setPixels(opaque, 0, 6, 0, 0, 6, 10);
		// The all-zero box makes the whole mask count. Column 5 is kept, and column 6, just
		// outside the opaque part, is transparent.
		Bitmap whole = Myface_gifmake_GifConstant.makeMaskImage(photo, mask, 0, 0, 0, 0);
		assertEquals(Color.RED, whole.getPixel(5, 5));
		assertEquals(Color.TRANSPARENT, whole.getPixel(6, 5));
		// A reported 4x10 box centred at (2, 5) keeps nothing right of it.
		Bitmap boxed = Myface_gifmake_GifConstant.makeMaskImage(photo, mask, 4, 10, 2, 5);
		assertEquals(Color.RED, boxed.getPixel(3, 5));
		assertEquals(Color.TRANSPARENT, boxed.getPixel(4, 5));

		// The visible pixels fill columns 0..3 across all ten rows, so the trim is 4 by 10.
		Bitmap trimmed = Myface_gifmake_GifConstant.CropBitmapTransparency(boxed);
		assertEquals(4, trimmed.getWidth());
		assertEquals(10, trimmed.getHeight());
		// A fully transparent bitmap has nothing to keep.
		assertNull(Myface_gifmake_GifConstant.CropBitmapTransparency(
				Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void onGetPointsFallsBackTo215By296AndRoundsTheCentre() {
		Myface_gifmake_CropActivity crop = new Myface_gifmake_CropActivity();
		// A zero width and height are replaced by 215 by 296. The centre is rounded: 120.5 becomes
		// 121 and 10.4 becomes 10.
		crop.onGetPoints(0, 0, 120.5f, 10.4f);
		assertEquals(215, crop.finalWidth0);
		assertEquals(296, crop.finalHeight0);
		assertEquals(121, crop.x0);
		assertEquals(10, crop.y0);
		// A size other than zero is kept exactly as given.
		crop.onGetPoints(100, 50, 0, 0);
		assertEquals(100, crop.finalWidth0);
		assertEquals(50, crop.finalHeight0);
	}

	@Test
	public void pinchScalesTheShapeAndReportsItsShownSize() {
		Myface_gifmake_CropActivity crop = new Myface_gifmake_CropActivity();
		View shape = new View(RuntimeEnvironment.getApplication());
		// layout gives the view a size of 100 by 50 with left and top at 0, without any parent.
		shape.layout(0, 0, 100, 50);
		Myface_gifmake_MultiTouchListener listener = new Myface_gifmake_MultiTouchListener(crop);
		listener.onTouch(shape, fingers(MotionEvent.ACTION_DOWN, 0));
		// The pointer index is packed into the action's upper bits, here index 1.
		listener.onTouch(shape, fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 100));
		// The fingers started 100 apart and are now 200 apart, so scale = 1 * 200 / 100 = 2. That
		// gives a width of 200, a height of 100, and a centre x of 0 + 0 + 50 = 50.
		listener.onTouch(shape, fingers(MotionEvent.ACTION_MOVE, 0, 200));
		assertEquals(2f, shape.getScaleX(), 0f);
		assertEquals(200, crop.finalWidth0);
		assertEquals(100, crop.finalHeight0);
		assertEquals(50, crop.x0);
	}

	/** An event with a finger at each x, on the top row. */
	static MotionEvent fingers(int action, float... xs) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xs[i];
		}
		// Both times are 0, meta and button states are 0, the precision is 1, and device, edge
		// flags, source and flags are all 0. Every finger's y stays 0.
		return MotionEvent.obtain(0, 0, action, xs.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Template 2 picked from the grid, and a square photo red on its left half, blue on its right. */
	static Myface_gifmake_CropActivity open() throws Exception {
		Activity select = Robolectric.buildActivity(Myface_gifmake_GifSelect.class).setup().get();
		((GridView) select.findViewById(R.id.gridView1)).getChildAt(2).performClick();
		// The started MainActivity is taken off the queue and never run. The photo is supplied
		// directly instead.
		shadowOf(select).getNextStartedActivity();
		Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		canvas.drawColor(Color.BLUE);
		// Clipping to the left half before the second fill leaves x 0..49 red and x 50..99 blue.
		canvas.clipRect(0, 0, 50, 100);
		canvas.drawColor(Color.RED);
		// CropActivity takes its photo from this static field, so it must be set before the
		// activity is built.
		Myface_gifmake_MainCroper.bmp = photo;
		Myface_gifmake_CropActivity crop = Robolectric.buildActivity(Myface_gifmake_CropActivity.class).setup().get();
		// Idling runs the posted layout work before any touches are sent.
		ShadowLooper.idleMainLooper();
		return crop;
	}

	/** A touch at (x, y) of the photo, which the shape and the drawing layer share. */
	static void touch(Activity activity, int action, float x, float y) {
		int[] at = new int[2];
		// The window position of imag_layout is added, so that x and y are measured in that
		// layout's own pixels.
		activity.findViewById(R.id.imag_layout).getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		// Dispatching through the activity lets the view hierarchy route the event to whichever
		// view lies under the point.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0));
	}

	/**
	 * After a touch down at the top-left corner, traces the rectangle round, lifts, and draws the
	 * screen, as the device does after a lift (Robolectric draws nothing by itself).
	 */
	static void trace(Activity activity, int left, int top, int right, int bottom) throws Exception {
		// Each side is walked in 20 px steps. The x sides end exactly because 100 and 120 are
		// multiples of 20. The 150 px y sides stop at 184, and the next side starts from the
		// corner anyway.
		for (int x = left; x <= right; x += 20) touch(activity, MotionEvent.ACTION_MOVE, x, top);
		for (int y = top; y <= bottom; y += 20) touch(activity, MotionEvent.ACTION_MOVE, right, y);
		for (int x = right; x >= left; x -= 20) touch(activity, MotionEvent.ACTION_MOVE, x, bottom);
		for (int y = bottom; y >= top; y -= 20) touch(activity, MotionEvent.ACTION_MOVE, left, y);
		touch(activity, MotionEvent.ACTION_UP, left, top);
		Myface_gifmake_Screens.shot(activity, "outline");
	}

	/** Taps the crop button, before anything is there to cut: no export starts. */
	static void cropDoesNothing(Activity crop) {
		// Counting the shown dialogs tells whether the crop button opened the export's wait
		// dialog.
		int shown = ShadowDialog.getShownDialogs().size();
		crop.findViewById(R.id.img_crop).performClick();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	/** Taps the crop button and waits for the export to end, with no share screen. */
	static void assertNothingShared(Activity crop) throws Exception {
		crop.findViewById(R.id.img_crop).performClick();
		// The latest dialog is the export's wait dialog, and its closing marks the end of the
		// export.
		Dialog wait = ShadowDialog.getLatestDialog();
		Myface_gifmake_Screens.await(() -> !wait.isShowing());
		// If no activity was started, the share screen never opened.
		assertNull(shadowOf(crop).getNextStartedActivity());
	}

	/** Taps the crop button and waits for the share screen; gives the saved GIF, which MediaStore lists. */
	static File cropAndShare(Activity crop) throws Exception {
		crop.findViewById(R.id.img_crop).performClick();
		Intent[] share = new Intent[1];
		// This polls until the export starts an activity. The one-element array lets the lambda
		// hand the intent back.
		Myface_gifmake_Screens.await(() -> (share[0] = shadowOf(crop).getNextStartedActivity()) != null);
		assertEquals(Myface_gifmake_ShareActivity.class.getName(), share[0].getComponent().getClassName());
		File gif = new File(share[0].getStringExtra("path"));
		// The GIF must be saved in the "Gif Animated Maker" folder under external storage.
		assertEquals(new File(android.os.Environment.getExternalStorageDirectory(), "Gif Animated Maker"),
				gif.getParentFile());
		List<ShadowContentResolver.InsertStatement> rows = shadowOf(crop.getContentResolver()).getInsertStatements();
		// The last MediaStore insert must carry the GIF's path in its DATA column.
		assertEquals(gif.getPath(), rows.get(rows.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DATA));
		return gif;
	}

	/**
	 * Each frame of template 2, 100 ms apart, keeps its own colour outside its rectangle and shows
	 * the given colours a quarter and three quarters across the rectangle.
	 */
	static void assertFrames(Activity crop, File gif, int quarter, int threeQuarters) throws Exception {
		Resources res = crop.getResources();
		// Each c_strArr entry is a "left-top-right-bottom" rectangle, and its index matches a
		// frame in c_imgs and in the GIF.
		String[] rects = res.getStringArray(R.array.c_strArr);
		TypedArray ids = res.obtainTypedArray(R.array.c_imgs);
		BufferedImage[] frames = frames(gif);
		assertEquals(rects.length, frames.length);
		for (int i = 0; i < frames.length; i++) {
			String[] r = rects[i].split("-");
			int left = Integer.parseInt(r[0]), right = Integer.parseInt(r[2]);
			// y is the rectangle's middle row. For example, left 10 and right 90 are sampled at x
			// 30 and x 70.
			int y = (Integer.parseInt(r[1]) + Integer.parseInt(r[3])) / 2;
			// Pixel (0, 0) must equal the template image's own pixel, so the frame's background
			// must come through unchanged.
			assertEquals(BitmapFactory.decodeResource(res, ids.getResourceId(i, 0)).getPixel(0, 0), frames[i].getRGB(0, 0));
			assertEquals(quarter, frames[i].getRGB(left + (right - left) / 4, y));
			assertEquals(threeQuarters, frames[i].getRGB(left + 3 * (right - left) / 4, y));
		}
		// Each frame's graphic control extension (21 F9 04) carries its delay in hundredths.
		byte[] bytes = Files.readAllBytes(gif.toPath());
		int delays = 0;
		for (int i = 0; i + 5 < bytes.length; i++) {
			if (bytes[i] == 0x21 && bytes[i + 1] == (byte) 0xF9 && bytes[i + 2] == 4) {
				// After the packed byte comes a 16-bit little-endian delay. A value of 10
				// hundredths matches the 100 ms delay.
				assertEquals(10, bytes[i + 4] + 256 * bytes[i + 5]);
				delays++;
			}
		}
		// There must be exactly one delay field per decoded frame.
		assertEquals(frames.length, delays);
	}

	static BufferedImage[] frames(File gif) throws Exception {
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		// getNumImages(true) scans the whole stream to count the frames. The stream is closed on
		// return.
		try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
			reader.setInput(in);
			BufferedImage[] frames = new BufferedImage[reader.getNumImages(true)];
			for (int i = 0; i < frames.length; i++) {
				frames[i] = reader.read(i);
			}
			return frames;
		}
	}
}
