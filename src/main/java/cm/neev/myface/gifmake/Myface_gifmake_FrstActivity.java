/*
 * Start screen with two image buttons. One opens the GIF picker, Myface_gifmake_GifSelect, and the
 * other opens Myface_gifmake_mycreation. Each click starts its screen first and then shows the
 * interstitial ad if it has finished loading. The ad is requested once, in onCreate.
 */
package cm.neev.myface.gifmake;

import android.app.Activity;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Myface_gifmake_FrstActivity extends Activity
{
	ImageView gif;
	ImageView creation;
	InterstitialAd entryInterstitialAd;

	private PowerManager mPowerManager;
	private WindowManager mWindowManager;
	private SensorManager mSensorManager;

	private PowerManager.WakeLock mWakeLock;
	int amountOfTime = 00;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myface_gifmake_activity_frst);
		// A single interstitial is created and requested here and shared by both click handlers.
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest1 = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest1);
		// imageView1 opens the GIF picker and imageView2 opens the saved creations.
		gif=(ImageView) findViewById(R.id.imageView1);
		creation=(ImageView) findViewById(R.id.imageView2);
		

		gif.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				Intent it = new Intent(Myface_gifmake_FrstActivity.this, Myface_gifmake_GifSelect.class);
				startActivity(it);
				// isLoaded is false while the request is pending or has failed; navigation still
				// happens, just with no ad.
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}

			}
		});
		creation.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				Intent it = new Intent(Myface_gifmake_FrstActivity.this, Myface_gifmake_mycreation.class);
				startActivity(it);
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}
				
			}
		});
	}

	
}
