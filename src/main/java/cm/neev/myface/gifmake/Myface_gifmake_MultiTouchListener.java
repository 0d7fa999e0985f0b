/*
 * Acts as the touch handler for the shape view. ACTION_DOWN starts a drag from the raw screen
 * point. A second finger switches to pinching and saves the starting spacing and scale. Each
 * ACTION_MOVE then applies either a scale or a translation to the view. The listener hears the new
 * size and centre after every move, even a move that changed nothing.
 */
package cm.neev.myface.gifmake;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the touched view with one finger and scales it with two. After each move it reports the
 * view's width, height and centre as shown, in its parent's pixels, to the listener.
 */
public class Myface_gifmake_MultiTouchListener implements View.OnTouchListener {
	Myface_gifmake_GetRectPointListener listener;
	/**
	 * lastX and lastY hold the raw screen point of the last drag step. oldDist and oldScale hold
	 * the spacing and scale at the moment the second finger landed.
	 */
	float lastX, lastY, oldDist, oldScale;
	// Cleared by a second finger, so the drag does not jump when the pinch ends.
	boolean drag;

	public Myface_gifmake_MultiTouchListener(
			Myface_gifmake_GetRectPointListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			drag = true;
			// Raw coordinates are used because translating the view shifts its local coordinates
			// under the finger.
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			drag = false;
			oldDist = spacing(view, event);
			oldScale = view.getScaleX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				// Example: fingers that start 100 px apart at scale 1 and move to 200 px apart
				// give scale = 1 * 200 / 100 = 2.
				float scale = oldScale * spacing(view, event) / oldDist;
				view.setScaleX(scale);
				view.setScaleY(scale);
			} else if (drag) {
				view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
				view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
				// Only the change since the last step is added, so the view keeps its offset from
				// the finger.
				lastX = event.getRawX();
				lastY = event.getRawY();
			}
			// Scaling is about the view's centre, so only the translation moves the centre.
			listener.onGetPoints(Math.round(view.getWidth() * view.getScaleX()),
					Math.round(view.getHeight() * view.getScaleY()),
					view.getLeft() + view.getTranslationX() + view.getWidth() / 2f,
					view.getTop() + view.getTranslationY() + view.getHeight() / 2f);
			break;
		}
		// Returning true keeps the rest of the gesture's events coming to this view.
		return true;
	}

	/**
	 * Distance between the first two fingers on screen; the view's own coordinates shrink as it
	 * grows, so they are scaled back.
	 */
	private float spacing(View view, MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Example: local points 0 and 100 at scale 1 give 100. At scale 2, the same fingers read
		// 50 apart locally, and multiplying by the scale returns 100.
		return (float) Math.sqrt(x * x + y * y) * view.getScaleX();
	}
}
