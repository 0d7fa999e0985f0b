/*
 * Builds the grid of saved GIFs. It sets Utils.gallery, lists the "Gif Animated Maker" folder in
 * external storage, and passes the paths of the .gif files to GifAdapter. The back arrow returns
 * to the previous screen.
 */
package cm.neev.myface.gifmake;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the saved GIFs of "Gif Animated Maker" under external storage, oldest first.
 */
public class Myface_gifmake_mycreation extends Activity {
	ArrayList<Myface_gifmake_FrameModel> frameList = new ArrayList<Myface_gifmake_FrameModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myface_gifmake_activity_gif_grid);
		// Must be true before the adapter binds, so cells load files and clicks open the share screen.
		Myface_gifmake_Utils.gallery = true;
		((TextView) findViewById(R.id.textView1)).setText(R.string.my_creation);
		findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		// listFiles gives null when the folder is missing or can't be read. In that case the grid
		// stays empty.
		File[] files = new File(Environment.getExternalStorageDirectory(), "Gif Animated Maker").listFiles();
		if (files != null) {
			// Files are ordered by their path names, so the grid follows the order of the file
			// names.
			Arrays.sort(files);
			for (File f : files) {
				// Other files in the folder are skipped.
				if (f.getName().endsWith(".gif")) {
					frameList.add(new Myface_gifmake_FrameModel(f.getAbsolutePath(), true));
				}
			}
		}
		((GridView) findViewById(R.id.gridView1)).setAdapter(new Myface_gifmake_GifAdapter(this, frameList));
	}
}
