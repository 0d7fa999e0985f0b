/*
 * Final screen of the flow. The file named by extra "path" is read once in onCreate and used both
 * for the Glide preview and as the file uri in the share intent. The system chooser lets the user
 * pick the receiving app.
 */
package cm.neev.myface.gifmake;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Plays the GIF at extra "path" and shares it.
 */
public class Myface_gifmake_ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myface_gifmake_activity_share);
		final File gif = new File(getIntent().getStringExtra("path"));
		Glide.with(this).load(gif).asGif().into((ImageView) findViewById(R.id.img_gif));

		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/gif");
				// The shared stream is a plain file uri pointing to the saved GIF.
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(gif));
				startActivity(Intent.createChooser(share, getString(R.string.share)));
			}
		});
	}
}
