package cm.neev.myface.gifmake;

/**
 * Receives the width and height of a placed shape, with its centre as float coordinates.
 */
public interface Myface_gifmake_GetRectPointListener {
	public void onGetPoints(int width, int height, float centerX, float centerY);
}
