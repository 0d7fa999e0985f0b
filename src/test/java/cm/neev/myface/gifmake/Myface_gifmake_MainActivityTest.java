/*
 * Robolectric tests of photo intake. They cover MainActivity's pick request and its handling of a
 * faked MediaStore row, MainCroper's upright square, and how EXIF orientation tags map to degrees.
 * photo() writes a real JPEG with a red top band, tagged through ExifInterface, which the last two
 * tests decode.
 */
package cm.neev.myface.gifmake;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import cm.neev.myface.gifmake.ratiocrop.Myface_gifmake_MainCroper;

@RunWith(RobolectricTestRunner.class)
public class Myface_gifmake_MainActivityTest {

	@Test
	public void pickedPhotoOpensTheCropperAndACancelChangesNothing() throws Exception {
		// gifpath is a static field that the grid normally sets. It is set here so the template
		// image has an asset to load.
		Myface_gifmake_GifAdapter.gifpath = "gif_thumb/gif_2.png";
		Myface_gifmake_MainActivity main = Robolectric.buildActivity(Myface_gifmake_MainActivity.class).setup().get();
		ImageView template = (ImageView) main.findViewById(R.id.img_template);
		Myface_gifmake_Screens.await(() -> template.getDrawable() != null);

		main.findViewById(R.id.btn_gallery).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		// A cancel must start nothing, so the queue of started activities stays empty.
		shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());

		// The gallery's answer: the picked image's row in MediaStore.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		RoboCursor gallery = new RoboCursor();
		gallery.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		gallery.setResults(new Object[][] { { "/sdcard/DCIM/face.jpg" } });
		// The shadow resolver returns this cursor for the picked uri, just as the gallery's
		// MediaStore row would.
		shadowOf(main.getContentResolver()).setCursor(picked, gallery);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent croper = shadowOf(main).getNextStartedActivity();
		assertEquals(Myface_gifmake_MainCroper.class.getName(), croper.getComponent().getClassName());
		assertEquals("/sdcard/DCIM/face.jpg", croper.getStringExtra("path"));
	}

	@Test
	public void photoIsTurnedUprightAndSquared() throws Exception {
		// A 300x200 photo tagged as turned 90 degrees.
		File photo = photo(ExifInterface.ORIENTATION_ROTATE_90);
		Myface_gifmake_MainCroper croper = Robolectric.buildActivity(Myface_gifmake_MainCroper.class,
				new Intent().putExtra("path", photo.getPath())).setup().get();
		croper.findViewById(R.id.btn_done).performClick();

		Bitmap square = Myface_gifmake_MainCroper.bmp;
		// The side is the shorter edge, 200. The centred cut of the 300x200 photo starts at x 50.
		assertEquals(200, square.getWidth());
		assertEquals(200, square.getHeight());
		// The photo's red top band is on the right once turned a quarter clockwise.
		assertNear(Color.RED, square.getPixel(190, 100));
		// The left edge shows blue, which comes from the photo's lower rows.
		assertNear(Color.BLUE, square.getPixel(10, 100));
		assertEquals(Myface_gifmake_CropActivity.class.getName(),
				shadowOf(croper).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exifOrientationMapsToClockwiseDegrees() throws Exception {
		// A tag of 0 writes no orientation at all. Both that case and the horizontal flip are
		// expected to give 0 degrees.
		int[] tags = { ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_ROTATE_90,
				ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_ROTATE_270, 0,
				ExifInterface.ORIENTATION_FLIP_HORIZONTAL };
		int[] degrees = new int[tags.length];
		for (int i = 0; i < tags.length; i++) {
			degrees[i] = Myface_gifmake_ExifUtils.getExifRotation(photo(tags[i]).getPath());
		}
		assertArrayEquals(new int[] { 0, 90, 180, 270, 0, 0 }, degrees);
	}

	/** A 300x200 JPEG, red in its top 50 rows and blue below, with the EXIF orientation (0: none). */
	static File photo(int orientation) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLUE);
		canvas.clipRect(0, 0, 300, 50);
		canvas.drawColor(Color.RED);
		File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		// Saving the attributes rewrites the file's EXIF data. A tag of 0 leaves the JPEG without
		// one.
		if (orientation != 0) {
			ExifInterface exif = new ExifInterface(file.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
			exif.saveAttributes();
		}
		return file;
	}

	static void assertNear(int expected, int actual) {
		// JPEG compression shifts colours slightly, so a summed channel difference below 40 counts
		// as a match.
		int diff = Math.abs(Color.red(expected) - Color.red(actual))
				+ Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual));
		// The failure message prints both colours as hexadecimal ARGB.
		assertTrue(String.format("expected %08x, was %08x", expected, actual), diff < 40);
	}
}
