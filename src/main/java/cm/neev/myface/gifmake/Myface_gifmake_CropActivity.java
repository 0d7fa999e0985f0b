/*
 * Lets the user cut a face out of the picture in Myface_gifmake_MainCroper.bmp, either with one of
 * five preset shapes or with a freehand outline, then pastes that cut-out onto each frame of the
 * chosen animation and saves the result as a GIF. onCreate decodes the frames for the index in
 * Myface_gifmake_GifAdapter.gifno and wires the buttons. The shape buttons place a template
 * through addShape, while the freehand button resets the drawing view through onDrawPath. The crop
 * button builds btmAsync, and MakeGifTask trims it, draws it into per-frame rectangles read from
 * string resources, and passes the frames to createGIF. createGIF writes the file and registers it
 * with MediaStore; on success the share screen opens with the saved path.
 */
package cm.neev.myface.gifmake;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cm.neev.myface.gifmake.ratiocrop.Myface_gifmake_MainCroper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements the rect-point listener so that onGetPoints can store the placed shape's size and
 * centre, which the shape cut in the crop button reads later.
 */
public class Myface_gifmake_CropActivity extends Activity implements Myface_gifmake_GetRectPointListener {
	Myface_gifmake_DrawerView draw;
	RelativeLayout cropbtn,rootLayout;
	public static RelativeLayout lout_template;
	int mTemplateWidth, mTemplateHeight,number;
	ImageView cropshape,crop;
	ImageView main,freecrop,btn_clear;
	public static RelativeLayout lay_hide;
	String gifIndex;
	public static RelativeLayout shapeBtn0,shapeBtn1,shapeBtn2,shapeBtn3,shapeBtn4;
    ImageView mImg;
	public static  RelativeLayout imag_layout;
	public static Bitmap orignal_btm;
	/**
	 * Size and centre last reported through onGetPoints, passed to makeMaskImage for the shape
	 * cut; they stay 0 until onGetPoints first runs.
	 */
	int finalHeight0, finalWidth0;
	int shapenum, boundsWidth, boundsHeight;
	Bitmap bmp;
	LinearLayout llshape;
	/**
	 * Screen size in pixels, set in onCreate; w sizes the square preview bitmap, and w and h size
	 * the holder layout that addShape builds.
	 */
	public static int w, h;
	/**
	 * One "left-top-right-bottom" string per frame, chosen by the same index as the frame
	 * drawables.
	 */
	String[] frameRects;
	int x0, y0,centerX, centerY;
	DisplayMetrics Dm;
	ImageView previewImage1, previewImage2, previewImage3;
	String filename;
	FrameLayout frameLayout;
	TypedArray arr_draId;

	private static final int NONE = 0, DRAG = 1, ZOOM = 2;

	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	private int mode = NONE;

	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;
	private float touchDistance = 0f;
	private float newRot = 0f;
	private float[] lastEvent = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.myface_gifmake_creategif);

		Dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(Dm);
		h = Dm.heightPixels;
		w = Dm.widthPixels;

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// With inScaled off, each frame decodes at the pixel size of its resource rather than
		// being scaled for screen density, so the rectangle numbers in frameRects land in the
		// frame's own pixel space.
		opt.inScaled = false;

		// The index picks one of ten frame arrays, 0 to 9, and MakeGifTask uses the same index to
		// pick the matching rectangle array, so entry i of one must belong with entry i of the
		// other.
		number = Myface_gifmake_GifAdapter.gifno;
		gifIndex = String.valueOf(number);

		if (gifIndex.equals("0")) {
			arr_draId = getResources().obtainTypedArray(R.array.a_imgs);
		} else if (gifIndex.equals("1")) {
			arr_draId = getResources().obtainTypedArray(R.array.b_imgs);
		}

		else if (gifIndex.equals("2")) {
			arr_draId = getResources().obtainTypedArray(R.array.c_imgs);
		} else if (gifIndex.equals("3")) {
			arr_draId = getResources().obtainTypedArray(R.array.d_imgs);
		} else if (gifIndex.equals("4")) {
			arr_draId = getResources().obtainTypedArray(R.array.e_imgs);
		} else if (gifIndex.equals("5")) {
			arr_draId = getResources().obtainTypedArray(R.array.f_imgs);
		} else if (gifIndex.equals("6")) {
			arr_draId = getResources().obtainTypedArray(R.array.g_imgs);
		} else if (gifIndex.equals("7")) {
			arr_draId = getResources().obtainTypedArray(R.array.h_imgs);
		} else if (gifIndex.equals("8")) {
			arr_draId = getResources().obtainTypedArray(R.array.i_imgs);
		} else if (gifIndex.equals("9")) {
			arr_draId = getResources().obtainTypedArray(R.array.j_imgs);
		}

		// Frames are decoded in array order, and that order becomes both the GIF frame order and
		// the index into frameRects.
		for(int i = 0; i<arr_draId.length(); i++){
			Log.e("iiiiiii", ""+arr_draId.getResourceId(i, -1));
			bitmapArray.add(BitmapFactory.decodeResource(
					getResources(),arr_draId.getResourceId(i, -1), opt));
		}
		// All resource ids have already been read, so the TypedArray can be returned here.
		arr_draId.recycle();

		// The source is stretched into a w by w square without filtering; this preview is shown in
		// mImg and is also the source image for the shape cut.
		bmp = Bitmap.createScaledBitmap(Myface_gifmake_MainCroper.bmp, w, w, false);

		lout_template = (RelativeLayout) findViewById(R.id.lout_template);
		lay_hide = (RelativeLayout) findViewById(R.id.lay_hide);
		llshape = (LinearLayout) findViewById(R.id.lay_template);
		imag_layout = (RelativeLayout) findViewById(R.id.imag_layout);
		cropbtn = (RelativeLayout) findViewById(R.id.img_crop);
		draw = (Myface_gifmake_DrawerView) findViewById(R.id.draw);
		mImg = (ImageView) findViewById(R.id.cp_img);
		cropshape = (ImageView) findViewById(R.id.crop);

		freecrop = (ImageView) findViewById(R.id.freecrop);

		shapeBtn0 = (RelativeLayout) findViewById(R.id.lay_shap1);
		shapeBtn1 = (RelativeLayout) findViewById(R.id.lay_shap2);
		shapeBtn2 = (RelativeLayout) findViewById(R.id.lay_shap3);
		shapeBtn3 = (RelativeLayout) findViewById(R.id.lay_shap4);
		shapeBtn4 = (RelativeLayout) findViewById(R.id.lay_shap5);

		btn_clear = (ImageView) findViewById(R.id.btn_clear);

		// Posting delays the snapshot until after the first layout pass, when lay_hide has a real
		// size; a drawing cache taken before layout would have nothing to capture.
		draw.post(new OriginalBitmapCapture());
		mImg.setImageBitmap(bmp);

		// Each of the five shape buttons sets shapenum before calling addShape, which picks the
		// outline by that number; the crop button later reads the same number to pick the matching
		// mask.
		shapeBtn0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				shapenum = 0;
				addShape();
			}
		});

		shapeBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shapenum = 1;
				addShape();
			}
		});

		shapeBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shapenum = 2;
				addShape();

			}
		});

		shapeBtn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shapenum = 3;
				addShape();

			}
		});

		shapeBtn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shapenum = 4;
				addShape();
			}
		});

		// Clearing wipes the current freehand outline and drops any earlier cut.
		btn_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onDrawPath();
			}
		});

		freecrop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
               cropshape.setImageResource(R.drawable.crop_unpresed);
               freecrop.setImageResource(R.drawable.freecrop_presed);
				llshape.setVisibility(View.GONE);
				// Freehand mode removes the placed shape so no template remains on screen, and
				// onDrawPath shows an empty drawing view.
				type = false;
				lout_template.removeAllViews();
				onDrawPath();

			}
		});

		cropshape.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropshape.setImageResource(R.drawable.crop_presed);
				freecrop.setImageResource(R.drawable.freecrop_unpresed);
				llshape.setVisibility(View.VISIBLE);
				btn_clear.setVisibility(View.GONE);
				draw.setVisibility(View.GONE);
				// Shape mode hides the drawing view but leaves its path in place; only onDrawPath
				// resets the path.
				type = true;

			}
		});

		cropbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type) {
					// The shape's holder layout, placed by addShape, is the only child of
					// lout_template; before a shape is placed there is nothing to cut.
					RelativeLayout layout=(RelativeLayout) lout_template.getChildAt(0);
					if (layout == null) return;
					ImageView mTemplateImg = (ImageView) layout.getChildAt(0);
					mTemplateImg.setVisibility(View.VISIBLE);

					// The outline image is swapped for its mask version just before the snapshot,
					// so boundrybtm holds the mask. Shape 0 uses face_oblong for both the outline
					// and the mask.
					if (shapenum == 0) {
						mTemplateImg.setImageBitmap(BitmapFactory
								.decodeResource(getResources(),
										R.drawable.face_oblong));
					} else if (shapenum == 1) {
						mTemplateImg.setImageBitmap(BitmapFactory
								.decodeResource(getResources(),
										R.drawable.face_oval_mask));
					} else if (shapenum == 2) {
						mTemplateImg.setImageBitmap(BitmapFactory
								.decodeResource(getResources(),
										R.drawable.face_round_mask));
					} else if (shapenum == 3) {
						mTemplateImg.setImageBitmap(BitmapFactory
								.decodeResource(getResources(),
										R.drawable.face_square_mask));
					} else if (shapenum == 4) {
						mTemplateImg.setImageBitmap(BitmapFactory
								.decodeResource(getResources(),
										R.drawable.face_triangular_mask));
					}
					// Bitmap.createBitmap copies the cache because turning the cache off releases
					// the cached bitmap.
					layout.setDrawingCacheEnabled(true);
					Bitmap boundrybtm = Bitmap.createBitmap(layout.getDrawingCache());
					layout.setDrawingCacheEnabled(false);

					// The mask snapshot is combined with the square preview, using the size and
					// centre from onGetPoints.
					btmAsync = Myface_gifmake_GifConstant
							.makeMaskImage(bmp, boundrybtm,
									finalWidth0,
									finalHeight0,
									x0, y0);

				} else {
					// Freehand mode cuts the path out of a snapshot of imag_layout, so
					// draw.closedPath must be in that layout's coordinates. It is null until an
					// outline is drawn.
					if (draw.closedPath == null) return;
					imag_layout.setDrawingCacheEnabled(true);
					btmAsync = crop(
							Bitmap.createBitmap(imag_layout.getDrawingCache()),
							draw.closedPath);
					imag_layout.setDrawingCacheEnabled(false);
				}
				// btmAsync is null after onDrawPath clears it, and in that case no GIF is built.
				if (btmAsync!=null) {
					new MakeGifTask().execute("");
				}
			}
		});
	}

	/**
	 * SRC_IN keeps a source pixel only where the stretched face_mask has coverage, and uses the
	 * mask's alpha for it. For example, a pixel under a mask alpha of 128 comes out at half
	 * opacity, and pixels under transparent mask areas are dropped.
	 */
	Bitmap getFace(Bitmap srcBitmap) {
		Bitmap mask = BitmapFactory.decodeResource(getResources(),
				R.drawable.face_mask);
		Bitmap output = Bitmap.createBitmap(srcBitmap.getWidth(),
				srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Bitmap resizedMask = Bitmap.createScaledBitmap(mask,
				srcBitmap.getWidth(), srcBitmap.getHeight(), true);
		canvas.drawBitmap(resizedMask, 0, 0, null);

		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(srcBitmap, 0, 0, paint);

		return output;
	}

	/**
	 * A reported width or height of 0 falls back to 215 by 296. The centre is rounded to whole
	 * pixels, so a centre of (120.6, 88.4) becomes x0 121 and y0 88.
	 */
	@Override
	public void onGetPoints(int boundsWidth, int boundsHeight, float centerX,
			float centerY) {
		if (boundsWidth == 0) {
			finalWidth0 = 215;
		} else {
			finalWidth0 = boundsWidth;
		}
		if (boundsHeight == 0) {
			finalHeight0 = 296;
		} else {
			finalHeight0 = boundsHeight;
		}
		x0 = Math.round(centerX);
		y0 = Math.round(centerY);
		Log.d("xy", y0 + "/" + x0);

	}

	/**
	 * Builds the frames and saves the GIF off the UI thread, then opens the share screen on the UI
	 * thread if a file was written.
	 */
	private class MakeGifTask extends AsyncTask<String, Void, Bitmap> {
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			// The dialog cannot be cancelled, which keeps the screen blocked until onPostExecute
			// dismisses it.
			pd = new ProgressDialog(Myface_gifmake_CropActivity.this,R.style.AppCompatAlertDialogStyle);

			pd.setMessage("Please Wait");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			// Frames and the file name of an earlier crop from this screen are dropped first;
			// filename stays null unless createGIF saves the GIF.
			finalbtmpArray.clear();
			filename = null;
			// btmStkr is the cut-out that gets pasted onto every frame; it is null when the cut
			// holds no pixel, and then nothing is saved.
			btmStkr = Myface_gifmake_GifConstant.CropBitmapTransparency(btmAsync);
			if (btmStkr == null) return null;

			// The rectangle array is chosen by the same index that chose the frame drawables in
			// onCreate.
			if (gifIndex.equals("0")) {
				frameRects = getResources().getStringArray(R.array.a_strArr);
			}

			else if (gifIndex.equals("1")) {
				frameRects = getResources().getStringArray(R.array.b_strArr);
			}

			else if (gifIndex.equals("2")) {
				frameRects = getResources().getStringArray(R.array.c_strArr);
			} else if (gifIndex.equals("3")) {
				frameRects = getResources().getStringArray(R.array.d_strArr);
			} else if (gifIndex.equals("4")) {
				frameRects = getResources().getStringArray(R.array.e_strArr);
			} else if (gifIndex.equals("5")) {
				frameRects = getResources().getStringArray(R.array.f_strArr);
			} else if (gifIndex.equals("6")) {
				frameRects = getResources().getStringArray(R.array.g_strArr);
			} else if (gifIndex.equals("7")) {
				frameRects = getResources().getStringArray(R.array.h_strArr);
			} else if (gifIndex.equals("8")) {
				frameRects = getResources().getStringArray(R.array.i_strArr);
			} else if (gifIndex.equals("9")) {
				frameRects = getResources().getStringArray(R.array.j_strArr);
			}
			for (int i = 0; i < bitmapArray.size(); i++) {

				// Each frame is copied into a new ARGB_8888 bitmap because a Canvas needs a
				// mutable bitmap. The copy also leaves bitmapArray untouched, so a later crop
				// starts again from clean frames.
				Bitmap result=Bitmap.createBitmap(bitmapArray.get(i).getWidth(), bitmapArray.get(i).getHeight(), Bitmap.Config.ARGB_8888);
				Canvas c=new Canvas(result);
				c.drawBitmap(bitmapArray.get(i), null,new Rect(0,0,bitmapArray.get(i).getWidth(), bitmapArray.get(i).getHeight()),null);

				// For frames 0 to 21, frameRects[i] is split on "-" and passed to Rect as left,
				// top, right, bottom, and the whole cut-out is scaled into that box. For example,
				// "10-20-110-140" gives a 100 by 120 box. Because "-" is the separator, each
				// number must be a non-negative integer; frames from index 22 on get no cut-out.
				if (i == 0) {
					String[] scale = frameRects[0].split("-");
					c.drawBitmap(btmStkr,null,new Rect(Integer.parseInt(
							scale[0]), Integer.parseInt(scale[1]),
							Integer.parseInt(scale[2]), Integer
									.parseInt(scale[3])),null);
				} else if (i == 1) {
					String[] scale = frameRects[1].split("-");
					c.drawBitmap(btmStkr,null,new Rect(Integer.parseInt(
							scale[0]), Integer.parseInt(scale[1]),
							Integer.parseInt(scale[2]), Integer
									.parseInt(scale[3])),null);
				} else if (i == 2) {
					String[] scale = frameRects[2].split("-");
					c.drawBitmap(btmStkr,null,new Rect(Integer.parseInt(
							scale[0]), Integer.parseInt(scale[1]),
							Integer.parseInt(scale[2]), Integer
									.parseInt(scale[3])),null);
				} else if (i == 3) {
					String[] scale = frameRects[3].split("-");
					c.drawBitmap(btmStkr,null,new Rect(Integer.parseInt(
							scale[0]), Integer.parseInt(scale[1]),
							Integer.parseInt(scale[2]), Integer
									.parseInt(scale[3])),null);
				} else if (i == 4) {
					String[] scale = frameRects[4].split("-");
					c.drawBitmap(btmStkr,null,new Rect(Integer.parseInt(
							scale[0]), Integer.parseInt(scale[1]),
							Integer.parseInt(scale[2]), Integer
									.parseInt(scale[3])),null);
				} else if (i == 5) {
					String[] scale = frameRects[5].split("-");
					c.drawBitmap(btmStkr,null,new Rect(Integer.parseInt(
							scale[0]), Integer.parseInt(scale[1]),
							Integer.parseInt(scale[2]), Integer
									.parseInt(scale[3])),null);
				} else if (i == 6) {
					String[] scale = frameRects[6].split("-");
					c.drawBitmap(btmStkr,null,new Rect(Integer.parseInt(
							scale[0]), Integer.parseInt(scale[1]),
							Integer.parseInt(scale[2]), Integer
									.parseInt(scale[3])),null);
				} else if (i == 7) {
					String[] scale = frameRects[7].split("-");
					c.drawBitmap(btmStkr,null,new Rect(Integer.parseInt(
							scale[0]), Integer.parseInt(scale[1]),
							Integer.parseInt(scale[2]), Integer
									.parseInt(scale[3])),null);
				} else if (i == 8) {
					String[] scale = frameRects[8].split("-");
					c.drawBitmap(btmStkr,null,new Rect(Integer.parseInt(
							scale[0]), Integer.parseInt(scale[1]),
							Integer.parseInt(scale[2]), Integer
									.parseInt(scale[3])),null);
				} else if (i == 9) {
					String[] scale = frameRects[9].split("-");
					c.drawBitmap(btmStkr,null,new Rect(Integer.parseInt(
							scale[0]), Integer.parseInt(scale[1]),
							Integer.parseInt(scale[2]), Integer
									.parseInt(scale[3])),null);
				} else if (i == 10) {
					String[] scale = frameRects[10].split("-");
					c.drawBitmap(btmStkr,null,new Rect(Integer.parseInt(
							scale[0]), Integer.parseInt(scale[1]),
							Integer.parseInt(scale[2]), Integer
									.parseInt(scale[3])),null);
				} else if (i == 11) {
					String[] scale = frameRects[11].split("-");
					c.drawBitmap(btmStkr,null,new Rect(Integer.parseInt(
							scale[0]), Integer.parseInt(scale[1]),
							Integer.parseInt(scale[2]), Integer
									.parseInt(scale[3])),null);
				} else if (i == 12) {
					String[] scale = frameRects[12].split("-");
					c.drawBitmap(btmStkr,null,new Rect(Integer.parseInt(
							scale[0]), Integer.parseInt(scale[1]),
							Integer.parseInt(scale[2]), Integer
									.parseInt(scale[3])),null);
				} else if (i == 13) {
					String[] scale = frameRects[13].split("-");
					c.drawBitmap(btmStkr,null,new Rect(Integer.parseInt(
							scale[0]), Integer.parseInt(scale[1]),
							Integer.parseInt(scale[2]), Integer
									.parseInt(scale[3])),null);
				} else if (i == 14) {
					String[] scale = frameRects[14].split("-");
					c.drawBitmap(btmStkr, null, new Rect(Integer.parseInt(
							scale[0]), Integer.parseInt(scale[1]),
							Integer.parseInt(scale[2]), Integer
									.parseInt(scale[3])),null);
				} else if (i == 15) {
					String[] scale = frameRects[15].split("-");
					c.drawBitmap(btmStkr, null,new Rect(Integer.parseInt(
							scale[0]), Integer.parseInt(scale[1]),
							Integer.parseInt(scale[2]), Integer
									.parseInt(scale[3])),null);
				} else if (i == 16) {
					String[] scale = frameRects[16].split("-");
					c.drawBitmap(btmStkr, null,new Rect(Integer.parseInt(
							scale[0]), Integer.parseInt(scale[1]),
							Integer.parseInt(scale[2]), Integer
									.parseInt(scale[3])),null);
				} else if (i == 17) {
					String[] scale = frameRects[17].split("-");
					c.drawBitmap(btmStkr, null,new Rect(Integer.parseInt(
							scale[0]), Integer.parseInt(scale[1]),
							Integer.parseInt(scale[2]), Integer
									.parseInt(scale[3])),null);
				} else if (i == 18) {
					String[] scale = frameRects[18].split("-");
					c.drawBitmap(btmStkr, null, new Rect(Integer.parseInt(
							scale[0]), Integer.parseInt(scale[1]),
							Integer.parseInt(scale[2]), Integer
									.parseInt(scale[3])),null);
				} else if (i == 19) {
					String[] scale = frameRects[19].split("-");
					c.drawBitmap(btmStkr, null,new Rect(Integer.parseInt(
							scale[0]), Integer.parseInt(scale[1]),
							Integer.parseInt(scale[2]), Integer
									.parseInt(scale[3])),null);
				} else if (i == 20) {
					String[] scale = frameRects[20].split("-");
					c.drawBitmap(btmStkr, null,new Rect(Integer.parseInt(
							scale[0]), Integer.parseInt(scale[1]),
							Integer.parseInt(scale[2]), Integer
									.parseInt(scale[3])),null);
				} else if (i == 21) {
					String[] scale = frameRects[21].split("-");
					c.drawBitmap(btmStkr, null,new Rect(Integer.parseInt(
							scale[0]), Integer.parseInt(scale[1]),
							Integer.parseInt(scale[2]), Integer
									.parseInt(scale[3])),null);
				}
				// Frames are added in the same order as bitmapArray, and the encoder keeps that
				// order.
				finalbtmpArray.add(result);
			}

			// createGIF sets filename only if the whole file was written.
			createGIF();

			return btmStkr;
		}

		protected void onPostExecute(Bitmap result1) {
			pd.dismiss();
			// filename is null when the cut held no pixels or when saving failed; in both cases
			// nothing is shown and nothing opens.
			if (filename == null) return;
			Toast.makeText(
					getApplicationContext(),
					" image saved"
							+ filename, Toast.LENGTH_SHORT).show();

			Intent share = new Intent(
					Myface_gifmake_CropActivity.this, Myface_gifmake_ShareActivity.class);
			// The share screen receives the absolute path of the GIF under the "path" extra.
			share.putExtra("path", new File(filename).getAbsolutePath());
			startActivity(share);
		}
	}

	/**
	 * Writes finalbtmpArray as a GIF into "Gif Animated Maker" under external storage and records
	 * the path in filename, or null when it can't be saved. The millisecond timestamp in the name
	 * keeps each save from overwriting an earlier one.
	 */
	public void createGIF()
	{
		Date dateTaken = new Date();
		CharSequence da = DateFormat.format("dd-MM-yy h:mm:ss aa", dateTaken.getTime());

		File pictureFileDir = new File(Environment.getExternalStorageDirectory(), "/Gif Animated Maker");
		Log.i("path is2", "" + pictureFileDir);

		// mkdirs runs only when the folder is missing, and the error branch is taken only if that
		// creation fails.
		if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {

			Log.d("", "Can't create directory to save image.");
			// createGIF runs in doInBackground, and a toast needs the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "Can't create directory to save image.", Toast.LENGTH_LONG).show();
				}
			});

		} else {

			// The name is the folder plus "GIF_" plus epoch milliseconds, for example
			// GIF_1700000000000.gif.
			filename = pictureFileDir.getPath() + File.separator + "GIF_" + System.currentTimeMillis() + ".gif";

			FileOutputStream outStream = null;
			try
			{
				outStream = new FileOutputStream(filename);
				try {
					outStream .write(generateGIF());
					// The file is registered with the gallery only after every byte has been
					// written.
					addImageGallery( new File(filename) );
				} catch (Exception e) {
					e.printStackTrace();
					filename = null;
				} finally {
					// If close throws, the outer catch sets filename back to null, even after a
					// successful write.
					outStream .close();
				}

			} catch (Exception e) {
				e.printStackTrace();
				filename = null;
			}
		}
	}
	/**
	 * Encodes every bitmap in finalbtmpArray, in list order, into an in-memory GIF and returns its
	 * bytes.
	 */
	public byte[] generateGIF()
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Myface_gifmake_AnimatedGifEncoder encoder = new Myface_gifmake_AnimatedGifEncoder();
		// The same delay is applied to every frame.
		encoder.setDelay(100);
		encoder.start(bos);

		for ( Bitmap data : finalbtmpArray)
			encoder.addFrame(data);

		// The encoded bytes are complete only after finish writes the end of the stream.
		encoder.finish();

		return bos.toByteArray();
	}
	/**
	 * Inserts a MediaStore row holding the file path and the image/gif type, so apps that read
	 * MediaStore can list the saved GIF.
	 */
	private void addImageGallery(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
		getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
	/**
	 * checking for already drawn path and erase after new path drawing
	 **/
	public void onDrawPath() {
		// Dropping the earlier cut means the crop button does nothing until a new cut is made.
		btmAsync = null;

		btn_clear.setVisibility(View.VISIBLE);

		draw.setVisibility(View.VISIBLE);

		// The stored points and both paths are reset only when draw.ln is true; otherwise the view
		// is shown as it is.
		if (draw.ln) {
			draw.pre_arX.clear();
			draw.pre_arY.clear();
			draw.pre_path.reset();
			draw.path.reset();
			draw.setFlag(this);
			// Redraws the drawing view so the cleared outline disappears from the screen.
			draw.invalidate();
		}
	}

	/**
	 * for cropping the image as hand drawn..
	 **/
	Bitmap crop(Bitmap bmp, Path path) {
		// Returns a bitmap the same size as bmp, so path must be in bmp's pixel coordinates.
		Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The default paint fills the path, and anti-aliasing gives edge pixels partial alpha,
		// which carries over to the cut-out.
		canvas.drawPath(path, paint);

		// With SRC_IN, bitmap pixels are kept only inside the filled path; everything outside the
		// path stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bmp, 0, 0, paint);

		return output;
	}

	/**
	 * Snapshots lay_hide into the static orignal_btm once the layout has a size, copying the cache
	 * before it is turned off.
	 */
	class OriginalBitmapCapture implements Runnable {

		@Override
		public void run() {

			lay_hide.setDrawingCacheEnabled(true);
			orignal_btm = Bitmap.createBitmap(lay_hide.getDrawingCache());
			lay_hide.setDrawingCacheEnabled(false);
		}
	}
	/**
	 * Cut-out that gets pasted onto every frame; it is rebuilt from btmAsync on each run of
	 * MakeGifTask.
	 */
	Bitmap btmStkr = null;
	/**
	 * Result of the last crop button press, shape or freehand, and the input to MakeGifTask.
	 */
	Bitmap btmAsync = null;
	/**
	 * Composited frames from the last run; doInBackground clears the list first, so frames from
	 * earlier runs never reach the encoder.
	 */
	ArrayList<Bitmap> finalbtmpArray = new ArrayList<Bitmap>();
	/**
	 * Decoded frame drawables in resource order, filled once in onCreate and only read afterwards.
	 */
	ArrayList<Bitmap> bitmapArray = new ArrayList<Bitmap>();
	/**
	 * adding the image shape
	 **/
	boolean type=true;//for setting crop type
	/**
	 * Replaces any placed shape with the outline chosen by shapenum, inside a holder that fills
	 * the screen. The field type above starts as true, so the screen opens in shape mode.
	 */
	public void addShape() {
		RelativeLayout rel_latout = new RelativeLayout(getApplicationContext());
		rel_latout.removeAllViews();
		// Clearing lout_template leaves exactly one holder in it, which is what the crop button
		// reads as its child 0.
		lout_template.removeAllViews();
		rel_latout.setLayoutParams(new LinearLayout.LayoutParams(
				w, h));
		rel_latout.setGravity(Gravity.CENTER);
		rel_latout.setBackgroundColor(Color.TRANSPARENT);

		ImageView mTemplateImg = new ImageView(getApplicationContext());
		if (shapenum == 0) {

			mTemplateImg.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.face_oblong));
		} else if (shapenum == 1) {

			mTemplateImg.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.face_oval));
		} else if (shapenum == 2) {

			mTemplateImg.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.face_round));
		} else if (shapenum == 3) {

			mTemplateImg.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.face_square));
		} else if (shapenum == 4) {

			mTemplateImg.setImageBitmap(BitmapFactory.decodeResource(
					getResources(),
					R.drawable.face_triangular));
		}

		// The outline is given a fixed 255 by 296 box, centred in the holder, and FIT_XY stretches
		// each drawable to fill that box.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				255, 296);

		layoutParams.gravity = Gravity.CENTER;
		mTemplateImg.setLayoutParams(layoutParams);

		mTemplateImg.setAdjustViewBounds(true);
		mTemplateImg.setScaleType(ImageView.ScaleType.FIT_XY);

		rel_latout.addView(mTemplateImg);
		lout_template.addView(rel_latout);

		mTemplateWidth = mTemplateImg.getWidth();
		mTemplateHeight = mTemplateImg.getHeight();

		mTemplateImg.setTag("imageCropFace" + 0);
		// The touch listener is given this activity, which implements the listener whose
		// onGetPoints stores the shape's size and centre for the shape cut.
		mTemplateImg.setOnTouchListener(new Myface_gifmake_MultiTouchListener(this));
	}
}
