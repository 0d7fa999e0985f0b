package cm.neev.myface.gifmake;

/**
 * Receives a point as float coordinates together with its row and column.
 */
public interface Myface_gifmake_GetRectPointListener {
	public void onGetPoints(int row, int col, float x, float y);
}
