/*
 * Tests for the creations grid and the share screen. Both tests use real two-frame GIFs that the
 * app's own encoder writes into Robolectric's external storage. The first test lists the app
 * folder, waits for a thumbnail and clicks a cell. The second test opens the share screen on a
 * file path, waits for the animation and checks the intent that sends the file.
 */
package cm.neev.myface.gifmake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class Myface_gifmake_ShareActivityTest {

	@Test
	public void myCreationsListsTheSavedGifsAndATapOpensTheShareScreen() throws Exception {
		// This activity is built before any GIF is written, so its adapter must report no items.
		GridView none = (GridView) Robolectric.buildActivity(Myface_gifmake_mycreation.class).setup().get()
				.findViewById(R.id.gridView1);
		assertEquals(0, none.getAdapter().getCount());

		File dir = new File(Environment.getExternalStorageDirectory(), "Gif Animated Maker");
		gif(new File(dir, "GIF_1.gif"));
		File second = gif(new File(dir, "GIF_2.gif"));
		// A file that is not a GIF, in the same folder; the count of 2 below requires the listing
		// to leave it out.
		new File(dir, "notes.txt").createNewFile();
		Activity mine = Robolectric.buildActivity(Myface_gifmake_mycreation.class).setup().get();
		GridView grid = (GridView) mine.findViewById(R.id.gridView1);
		assertEquals(2, grid.getAdapter().getCount());
		// Thumbnails load asynchronously, so the test waits for the second cell's image before the
		// screenshot; getChildAt(1) needs the grid to have laid out at least two children.
		Myface_gifmake_Screens.await(() -> ((ImageView) grid.getChildAt(1).findViewById(R.id.imageView1)).getDrawable() != null);
		Myface_gifmake_Screens.shot(mine, "creations");

		grid.getChildAt(1).performClick();
		Intent share = shadowOf(mine).getNextStartedActivity();
		assertEquals(Myface_gifmake_ShareActivity.class.getName(), share.getComponent().getClassName());
		// This also fixes the grid order: cell 1 must be GIF_2, not GIF_1.
		assertEquals(second.getAbsolutePath(), share.getStringExtra("path"));
	}

	@Test
	public void shareScreenPlaysTheGifAndSendsItsFile() throws Exception {
		// The file sits at the storage root, outside the app folder, so the share screen is tested
		// on a path taken only from the "path" extra.
		File gif = gif(new File(Environment.getExternalStorageDirectory(), "GIF_3.gif"));
		Activity share = Robolectric.buildActivity(Myface_gifmake_ShareActivity.class,
				new Intent().putExtra("path", gif.getPath())).setup().get();
		ImageView shown = (ImageView) share.findViewById(R.id.img_gif);
		// The test waits until the loaded drawable is a GifDrawable; the two frames are what make
		// it animated.
		Myface_gifmake_Screens.await(() -> shown.getDrawable() instanceof GifDrawable);
		assertTrue(((GifDrawable) shown.getDrawable()).isAnimated());

		share.findViewById(R.id.btn_share).performClick();
		// Sharing starts a chooser that wraps the real send intent, so the type and stream URI are
		// read from its EXTRA_INTENT.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/gif", send.getType());
		assertEquals(Uri.fromFile(gif), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** A two-frame GIF, red then blue. */
	static File gif(File file) throws Exception {
		// Parent folders are created so that the helper works both for the app folder and for the
		// storage root.
		file.getParentFile().mkdirs();
		Myface_gifmake_AnimatedGifEncoder encoder = new Myface_gifmake_AnimatedGifEncoder();
		try (FileOutputStream out = new FileOutputStream(file)) {
			encoder.setDelay(100);
			encoder.start(out);
			for (int color : new int[] { Color.RED, Color.BLUE }) {
				// Each frame is a small 20×20 bitmap filled with one color.
				Bitmap frame = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
				frame.eraseColor(color);
				encoder.addFrame(frame);
			}
			encoder.finish();
		}
		return file;
	}
}
