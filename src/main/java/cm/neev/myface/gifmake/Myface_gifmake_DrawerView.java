/*
 * Lets the user trace a freehand outline with a finger over a view-sized bitmap, with a magnifier
 * shown while the finger is down. onTouchEvent routes touches to touchStart, touchMove and
 * touchUp, which extend path and record every point in pre_arX/pre_arY while recording is true.
 * onDraw paints the bitmap and both paths; after a lift it copies the outline into pre_path, joins
 * the last point to the first, builds closedPath and sets cropClick. The magnifier draws
 * Myface_gifmake_CropActivity.orignal_btm and the traced bitmap through shaders scaled 1.5x around
 * the finger. onSizeChanged must run before the first onDraw, and setFlag resets the state for a
 * new outline.
 */
package cm.neev.myface.gifmake;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class Myface_gifmake_DrawerView extends View {
	private float mX, mY;
	/**
	 * Pixel distance that x or y must change by before touchMove takes the new position as the
	 * current point.
	 */
	private static final float TOUCH_TOLERANCE = 14;
	Context context;
	int screenW, screenH;
	Paint paint, paint2, paint3;
	boolean blShader = false, ch = false, cropClick = false,
			recording = true, firsttime = true, flag = true, ln = false;
	float preX = 0, preY = 0;
	Path path;
	Path pre_path;
	private Paint bitmapPaint;
	float touchX, touchY;
	Bitmap bitmap;
	Canvas canvas1;
	private BitmapShader mShader, mShader2;
	Path closedPath;
	/**
	 * Parallel lists with one entry per recorded point at the same index; onDraw reads index 0 and
	 * the last index once ln is set.
	 */
	ArrayList<Float> pre_arX = new ArrayList<Float>();
	ArrayList<Float> pre_arY = new ArrayList<Float>();

	public Myface_gifmake_DrawerView(Context c, AttributeSet attrs) {
		super(c, attrs);
		context = c;
		path = new Path();
		pre_path = new Path();
		bitmapPaint = new Paint(Paint.DITHER_FLAG);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.GREEN);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.MITER);
		// Converts 3 dp with the system density, for example 3 x 2.0 = 6 px.
		paint.setStrokeWidth(dpToPx(context, 3));

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		screenW = w;
		screenH = h;
		// Transparent bitmap the size of the view, drawn at 0,0 and sampled by the second
		// magnifier shader.
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		canvas.drawPath(path, paint);
		canvas.drawPath(pre_path, paint);
		// ln is set on lift: draw the closing segment from the first recorded point to the last,
		// then build closedPath through all points and back to the first.
		if (ln) {
			canvas.drawLine(pre_arX.get(0), pre_arY.get(0),
					pre_arX.get(pre_arX.size() - 1),
					pre_arY.get(pre_arY.size() - 1), paint);
			closedPath = new Path();
			for (int i = 0; i < pre_arX.size(); i++) {
				closedPath.lineTo(pre_arX.get(i), pre_arY.get(i));
			}
			closedPath.lineTo(pre_arX.get(0), pre_arY.get(0));

			cropClick = true;

		} else if (blShader) {
			// While the finger is down, the outline is also painted into bitmap itself, so the
			// shader over bitmap shows it inside the magnifier.
			canvas1 = new Canvas(bitmap);
			canvas1.drawPath(path, paint);
			canvas1.drawPath(pre_path, paint);
			Bitmap circleSource = BitmapFactory.decodeResource(getResources(),
					R.drawable.circle);
			Bitmap circleSource1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.circle1);

			// Both ring images become screenW/2 squares, for example 540x540 for a 1080 px wide
			// view, matching the circle diameter of 2 x screenW/4.
			circleSource = Myface_gifmake_GifConstant.getResizedBitmap(
					circleSource, screenW / 2, screenW / 2);
			circleSource1 = Myface_gifmake_GifConstant.getResizedBitmap(
					circleSource1, screenW / 2, screenW / 2);

			// CLAMP repeats edge pixels when the magnified area reaches past the bitmap's bounds.
			mShader = new BitmapShader(
					Myface_gifmake_CropActivity.orignal_btm, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP);
			mShader2 = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint2 = new Paint();
			paint3 = new Paint();
			paint2.setShader(mShader);
			paint3.setShader(mShader2);
			Matrix matrix = new Matrix();
			matrix.reset();
			// Touch in the left half: show the magnifier in the top-right corner
			if (touchX > 0 && touchX < (screenW / 2)) {
				// Scaling about the touch point keeps it fixed, and the translation moves it to
				// the circle centre. For example, with screenW 1080 and touch (200,600) the centre
				// is (810,270), the translation is (610,-330), and the touch point lands at
				// (810,270).
				matrix.postScale(1.5f, 1.5f, touchX, touchY); 
				matrix.postTranslate(-(touchX - (screenW - (screenW / 4))),
						-(touchY - (screenW / 4)));
				paint2.getShader().setLocalMatrix(matrix);
				paint3.getShader().setLocalMatrix(matrix);
				// Drawing order: ring image, magnified source, magnified outline on top of it,
				// then the second ring image.
				canvas.drawBitmap(circleSource, screenW - (screenW / 2), 0,
						paint2);
				canvas.drawCircle(screenW - (screenW / 4), screenW / 4,
						screenW / 4, paint2);
				canvas.drawCircle(screenW - (screenW / 4), screenW / 4,
						screenW / 4, paint3);
				canvas.drawBitmap(circleSource1, screenW - (screenW / 2), 0,
						paint2);
			} else {

				// Touch at or beyond screenW/2 (or at x <= 0) puts the magnifier top-left, centred
				// at (screenW/4, screenW/4). For example, touch (900,600) on 1080 gives a
				// translation of (-630,-330).
				matrix.postScale(1.5f, 1.5f, touchX, touchY); 
				matrix.postTranslate(-(touchX - (screenW / 4)), -(touchY
						- (screenW / 4)));
				paint2.getShader().setLocalMatrix(matrix);
				paint3.getShader().setLocalMatrix(matrix);
				canvas.drawBitmap(circleSource, 0, 0, paint2);
				canvas.drawCircle(screenW/4, screenW / 4, screenW / 4, paint2);
				canvas.drawCircle(screenW/4, screenW / 4, screenW / 4, paint3);
				canvas.drawBitmap(circleSource1, 0, 0, paint2);

			}

		}

		// flag is false only after a lift. The first draw after that copies the traced path into
		// pre_path once, and clearing recording stops later touches from extending the outline.
		if (flag) {
			canvas.drawPath(path, paint);
		} else {
			if (firsttime) {
				pre_path = new Path(path);
				firsttime = false;
			}

			recording = false;

		}

		path.computeBounds(new RectF(), true);

	}

	/**
	 * Points are recorded only while recording is true, i.e. until the first draw after a lift.
	 */
	private void touchStart(float x, float y) {
		if (recording) {
			path.moveTo(x, y);
			mX = x;
			mY = y;
			pre_arX.add(x);
			pre_arY.add(y);
		}

	}

	/**
	 * A move smaller than the tolerance keeps mX/mY, but while recording a point is still added.
	 * For example, with mX=100, a move to (110,105) has dx 10 and dy 5, so the previous point is
	 * appended again.
	 */
	private void touchMove(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

			mX = x;
			mY = y;

		}
		if (recording) {
			path.lineTo(mX, mY);
			pre_arX.add(mX);
			pre_arY.add(mY);
		}
	}

	/**
	 * Clearing flag makes the next onDraw copy path into pre_path and stop recording.
	 */
	private void touchUp() {
		if (recording) {
			invalidate();
		}
		flag = false;
	}

	/**
	 * Down starts a point and turns on the magnifier, and up turns it off and sets ln. Returning
	 * true keeps MOVE and UP events of the gesture coming here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStart(touchX, touchY);
			blShader = true;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			touchMove(touchX, touchY);
			// When ch is true, each move clears path and sets flag back to true, so the live
			// stroke restarts from nothing.
			if (ch) {
				flag = true;
				path.reset();
				preX = touchX;
				preY = touchY;
				invalidate();
			}

			invalidate();

			break;
		case MotionEvent.ACTION_UP:
			touchUp();
			ch = false;
			ln = true;
			blShader = false;
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * Uses the system density rather than the given context and truncates, for example 3 dp x
	 * 2.625 = 7.875 becomes 7.
	 */
	public static int dpToPx(Context context, int dp) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dp * density);
	}

	/**
	 * Resets the tracing state so a new outline can be drawn; the earlier closed outline is
	 * dropped. The new bitmap is 110 dp shorter than the view. Always returns true.
	 */
	public boolean setFlag(Context c) {
		closedPath = null;
		ch = false;
		flag = true;
		recording = true;
		firsttime = true;
		ln = false;
		blShader = false;
		cropClick = false;
		// screenW and screenH come from onSizeChanged, so this must follow layout; createBitmap
		// throws if the width or the reduced height is zero or less.
		bitmap = Bitmap.createBitmap(screenW, screenH - dpToPx(c, 110),
				Bitmap.Config.ARGB_8888);
		return true;
	}
}
