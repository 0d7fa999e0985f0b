/*
 * Robolectric check of the template grid. The grid must hold ten cells and load its thumbnails. A
 * tap on cell 3 stores the choice in GifAdapter's static fields and opens MainActivity. The back
 * arrow returns to the entry screen with the task cleared.
 */
package cm.neev.myface.gifmake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Myface_gifmake_GifSelectTest {

	@Test
	public void gridShowsTheTemplatesAndATapPicksOne() throws Exception {
		final Myface_gifmake_GifSelect select = Robolectric.buildActivity(Myface_gifmake_GifSelect.class).setup().get();
		final GridView grid = (GridView) select.findViewById(R.id.gridView1);
		assertEquals(10, grid.getAdapter().getCount());
		// Thumbnails arrive later, so the test waits for cell 3's image before taking the
		// screenshot.
		Myface_gifmake_Screens.await(() -> ((ImageView) grid.getChildAt(3).findViewById(R.id.imageView1)).getDrawable() != null);
		Myface_gifmake_Screens.shot(select, "templates");

		grid.getChildAt(3).performClick();
		assertEquals(3, Myface_gifmake_GifAdapter.gifno);
		// The path is the thumbnail asset for that index, under gif_thumb.
		assertEquals("gif_thumb/gif_3.png", Myface_gifmake_GifAdapter.gifpath);
		assertEquals(Myface_gifmake_MainActivity.class.getName(),
				shadowOf(select).getNextStartedActivity().getComponent().getClassName());

		select.findViewById(R.id.imageView1).performClick();
		Intent back = shadowOf(select).getNextStartedActivity();
		assertEquals(Myface_gifmake_FrstActivity.class.getName(), back.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TASK removes the screens above, so the entry screen starts a fresh
		// task.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}
}
