/*
 * Reads the photo at extra "path" and cuts out the centred square whose side equals the shorter
 * edge. It turns that square by the EXIF angle and shows it. The Done button hands the square to
 * CropActivity through the static bmp field.
 */
package cm.neev.myface.gifmake.ratiocrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cm.neev.myface.gifmake.Myface_gifmake_CropActivity;
import cm.neev.myface.gifmake.Myface_gifmake_ExifUtils;
import cm.neev.myface.gifmake.R;

/**
 * Turns the photo at extra "path" upright and keeps its largest centred square, since
 * CropActivity stretches its photo to a square.
 */
public class Myface_gifmake_MainCroper extends Activity {
	/**
	 * The squared photo, read by CropActivity.
	 */
	public static Bitmap bmp;
	Bitmap square;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myface_gifmake_maincroper);
		String path = getIntent().getStringExtra("path");
		Bitmap photo = BitmapFactory.decodeFile(path);
		// Example: a 300x200 photo gives size 200, with offsets 50 and 0.
		int size = Math.min(photo.getWidth(), photo.getHeight());
		Matrix matrix = new Matrix();
		// The offsets refer to the photo as it is stored. The matrix then turns only the cut
		// square inside createBitmap.
		matrix.postRotate(Myface_gifmake_ExifUtils.getExifRotation(path));
		square = Bitmap.createBitmap(photo, (photo.getWidth() - size) / 2,
				(photo.getHeight() - size) / 2, size, size, matrix, true);
		((ImageView) findViewById(R.id.img_square)).setImageBitmap(square);

		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// bmp is set only when Done is tapped, so CropActivity receives the square of the
				// last confirmed photo.
				bmp = square;
				startActivity(new Intent(Myface_gifmake_MainCroper.this, Myface_gifmake_CropActivity.class));
			}
		});
	}
}
