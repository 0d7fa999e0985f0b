/*
 * Shows a grid of GIF thumbnails taken from the gif_thumb asset folder. onCreate requests an
 * interstitial and a banner ad and keeps the screen on. It clears Myface_gifmake_Utils.gallery so
 * the adapter loads items as assets and a tap opens MainActivity, then fills the grid. The back
 * button and system back both return to Myface_gifmake_FrstActivity and show the interstitial if
 * it has loaded.
 */
package cm.neev.myface.gifmake;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;

public class Myface_gifmake_GifSelect extends Activity
{
	String[] thumbAssets;
	ImageLoader imgLoader;
	ImageView onlinecake;
	ArrayList<Myface_gifmake_FrameModel> frameList = new ArrayList<Myface_gifmake_FrameModel>();
	GridView gridview;
	Myface_gifmake_GifAdapter adapter;
	InterstitialAd entryInterstitialAd;
	boolean dataon;
	int pos = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myface_gifmake_activity_gif_grid);
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest1 = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest1);
		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Set before the adapter exists so the first binding already uses asset paths and the
		// MainActivity tap action.
		Myface_gifmake_Utils.gallery = false;
		gridview = (GridView)findViewById(R.id.gridView1);
		TextView tv = (TextView) findViewById(R.id.textView1);
		
		ImageView btnBack = (ImageView) findViewById(R.id.imageView1);
		
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		
		// Must follow the lookup of gridview, because it attaches the adapter to it.
		getAssetPhotoArtName();
		
	}

	void getAssetPhotoArtName()
	{

		

		try {
			// list returns bare names relative to the folder, so each gets the folder prefix
			// below.
			thumbAssets = getAssets().list("gif_thumb");
		} catch (IOException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < thumbAssets.length; i++) {
			// For example, "x.gif" becomes "gif_thumb/x.gif", which the adapter resolves under the
			// asset root. Every item is marked available.
			thumbAssets[i] = "gif_thumb/" + thumbAssets[i];
			frameList.add(new Myface_gifmake_FrameModel(thumbAssets[i], true));
		}
		adapter = new Myface_gifmake_GifAdapter(this, frameList);
		gridview.setAdapter(adapter);

	}
	/**
	 * Configures the shared Universal Image Loader with memory and disk caching, RGB_565 bitmaps
	 * at 2 bytes per pixel, a 400 ms fade-in, and a weak-reference memory cache.
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(400)).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.memoryCache(new WeakMemoryCache())
		.defaultDisplayImageOptions(defaultOptions)
		.build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	/**
	 * Rounds rather than truncating, for example 110 dp x 2.625 = 288.75 becomes 289.
	 */
	public int dpToPx(int dp) {
		float density = getApplicationContext().getResources()
				.getDisplayMetrics().density;
		return Math.round(dp * density);
	}

	/**
	 * Replaces the default back action, starting the first screen with flags that clear the
	 * activities above it instead of simply finishing this one.
	 */
	@Override
	public void onBackPressed() {
		Intent it = new Intent(Myface_gifmake_GifSelect.this, Myface_gifmake_FrstActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(it);
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
	}


}
