/*
 * Two helpers for Robolectric tests: a poll loop that lets real background threads run and then
 * drains the main looper until a condition holds, and a capture that draws an activity's window
 * into a bitmap and saves it as a PNG.
 */
package cm.neev.myface.gifmake;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;

/**
 * Test helpers: waiting for background work, and a look at a screen.
 */
class Myface_gifmake_Screens {

	/** Runs the main looper until the condition holds, as background work (Glide, AsyncTask) posts back. */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; !done.call(); i++) {
			// 600 rounds of 50 ms each allow about 30 seconds of real time before the test fails.
			if (i == 600) {
				throw new AssertionError("timed out");
			}
			// Thread.sleep would only move Robolectric's clock; the background threads need real time.
			LockSupport.parkNanos(50_000_000);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Writes what the screen shows to target/screens/NAME.png. */
	static Bitmap shot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out, because Bitmap.createBitmap throws on a zero
		// width or height.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// The result of mkdirs is ignored, so a folder that already exists is fine.
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return screen;
	}
}
