/*
 * Holds the bitmap steps that turn a photo into a cut-out. makeMaskImage keeps the photo only
 * where a mask snapshot is opaque, and can limit this to the shape's reported box.
 * CropBitmapTransparency then shrinks the result to the bounds of its visible pixels.
 * getResizedBitmap scales an image to a given size with filtering.
 */
package cm.neev.myface.gifmake;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Bitmap steps of the face cut-out.
 */
public class Myface_gifmake_GifConstant {

	/**
	 * Keeps src where the mask snapshot is opaque; both share the top-left origin. A width and
	 * height above 0, with the centre (x, y), are the shape's box, outside which nothing is kept;
	 * before the shape is first moved all four are 0 and the whole snapshot counts.
	 */
	public static Bitmap makeMaskImage(Bitmap src, Bitmap mask, int width,
			int height, int x, int y) {
		// The result takes the mask's size, so any part of src that lies beyond the mask is
		// dropped.
		Bitmap output = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		// Example: width 4, height 10 and centre (2, 5) clip to x 0..4 and y 0..10. Column 4 and
		// everything to its right then stay transparent.
		if (width > 0 && height > 0) {
			canvas.clipRect(x - width / 2f, y - height / 2f, x + width / 2f,
					y + height / 2f);
		}
		// The mask is drawn first to lay down the alpha that SRC_IN keeps. The photo then shows
		// only where the mask is opaque, scaled by the mask's alpha.
		canvas.drawBitmap(mask, 0, 0, null);
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, 0, 0, paint);
		return output;
	}

	/**
	 * Trims the fully transparent rows and columns around the picture; null when nothing is
	 * left.
	 */
	public static Bitmap CropBitmapTransparency(Bitmap src) {
		int width = src.getWidth(), height = src.getHeight();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		// minX starts at width and maxX at -1, so maxX stays -1 only when no pixel has any alpha.
		int minX = width, minY = height, maxX = -1, maxY = -1;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (Color.alpha(pixels[y * width + x]) != 0) {
					minX = Math.min(minX, x);
					maxX = Math.max(maxX, x);
					minY = Math.min(minY, y);
					maxY = Math.max(maxY, y);
				}
			}
		}
		if (maxX < 0) {
			return null;
		}
		// The bounds are inclusive, hence the +1. Visible pixels in columns 0..3 give a width of
		// 4.
		return Bitmap.createBitmap(src, minX, minY, maxX - minX + 1, maxY - minY + 1);
	}

	public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
	}
}
