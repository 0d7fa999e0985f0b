/*
 * Robolectric check of the entry screen. It builds the manifest's launcher activity, saves a
 * screenshot, and checks that imageView1 opens the template grid and imageView2 opens the list of
 * saved GIFs.
 */
package cm.neev.myface.gifmake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Myface_gifmake_FrstActivityTest {

	/** Starts the launcher screen as the manifest names it; its look lands in target/screens/entry.png. */
	@Test
	public void entryScreenOpensTemplatesAndCreations() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent is looked up, so the test follows whichever activity the manifest
		// marks as the launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity entry = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		Myface_gifmake_Screens.shot(entry, "entry");

		entry.findViewById(R.id.imageView1).performClick();
		assertEquals(Myface_gifmake_GifSelect.class.getName(),
				shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
		// getNextStartedActivity removes each intent from the queue, so this check sees only the
		// intent from the second click.
		entry.findViewById(R.id.imageView2).performClick();
		assertEquals(Myface_gifmake_mycreation.class.getName(),
				shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
	}
}
