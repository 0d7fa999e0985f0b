/*
 * Builds a GIF that loops without end from a series of bitmaps. Call start with the output stream,
 * then setDelay, then addFrame once per frame, then finish last. The first addFrame creates the
 * encoder at that frame's width and height. Each frame's ARGB pixels are copied row by row into an
 * int array and passed to the encoder with the current delay.
 */
package cm.neev.myface.gifmake;

import android.graphics.Bitmap;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Writes bitmaps as the frames of a GIF that loops forever, through com.squareup.gifencoder. The
 * first frame sets the GIF's size. A failed write throws a RuntimeException.
 */
public class Myface_gifmake_AnimatedGifEncoder {
	int delay;
	OutputStream out;
	GifEncoder encoder;

	public void setDelay(int ms) {
		delay = ms;
	}

	public void start(OutputStream os) {
		out = os;
	}

	public void addFrame(Bitmap frame) {
		int width = frame.getWidth(), height = frame.getHeight();
		int[] rgb = new int[width * height];
		frame.getPixels(rgb, 0, width, 0, 0, width, height);
		try {
			if (encoder == null) {
				// A loop count of 0 repeats the animation without end.
				encoder = new GifEncoder(out, width, height, 0);
			}
			// The delay is read on every call, so a setDelay between frames changes only the
			// frames that come after it.
			encoder.addImage(rgb, width,
					new ImageOptions().setDelay(delay, TimeUnit.MILLISECONDS));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void finish() {
		try {
			encoder.finishEncoding();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
