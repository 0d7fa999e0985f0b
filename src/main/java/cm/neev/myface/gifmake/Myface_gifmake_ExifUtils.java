/*
 * Maps a JPEG's EXIF orientation tag to clockwise degrees (0, 90, 180 or 270), returning 0 for a
 * missing tag, other tag values, or any failure.
 */
package cm.neev.myface.gifmake;

import android.media.ExifInterface;
import android.text.TextUtils;

public class Myface_gifmake_ExifUtils {
	private Myface_gifmake_ExifUtils() {
	}

	public static int getExifRotation(String imgPath) {
		try {
			ExifInterface exif = new ExifInterface(imgPath);
			String rotationAmount = exif
					.getAttribute(ExifInterface.TAG_ORIENTATION);
			if (!TextUtils.isEmpty(rotationAmount)) {
				int rotationParam = Integer.parseInt(rotationAmount);
				switch (rotationParam) {
				case ExifInterface.ORIENTATION_NORMAL:
					return 0;
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
				}
			} else {
				return 0;
			}
		} catch (Exception ex) {
			return 0;
		}
	}

}
