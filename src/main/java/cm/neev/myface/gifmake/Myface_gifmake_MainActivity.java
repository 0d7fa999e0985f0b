/*
 * Shows the template chosen on the grid, loaded from assets by the path in GifAdapter.gifpath, and
 * opens the system gallery picker on a tap. When the picker returns, the chosen image's file path
 * is looked up and passed as extra "path" to MainCroper. Nothing happens on a cancel.
 */
package cm.neev.myface.gifmake;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import cm.neev.myface.gifmake.ratiocrop.Myface_gifmake_MainCroper;

/**
 * Shows the chosen template and lets the user pick the photo from the gallery.
 */
public class Myface_gifmake_MainActivity extends Activity {
	static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myface_gifmake_activity_main);
		ImageView template = (ImageView) findViewById(R.id.img_template);
		// gifpath is a static field that the grid's click sets. This screen shows whichever
		// template was picked last, and reads it only once, in onCreate.
		Glide.with(this).load(Uri.parse("file:///android_asset/" + Myface_gifmake_GifAdapter.gifpath)).into(template);

		findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// PICK_IMAGE marks this request so that onActivityResult can tell its answer apart
				// from others.
				startActivityForResult(it, PICK_IMAGE);
			}
		});
	}

	/**
	 * The picked image's file path comes from MediaStore's DATA column and goes to the cropper.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel or any other request code starts nothing.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
			String[] column = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(data.getData(), column, null, null, null);
			// Only the first row is read, since the returned uri names a single image.
			cursor.moveToFirst();
			String path = cursor.getString(cursor.getColumnIndex(column[0]));
			cursor.close();
			Intent it = new Intent(this, Myface_gifmake_MainCroper.class);
			it.putExtra("path", path);
			startActivity(it);
		}
	}
}
