/*
 * Adapts a list of FrameModel items into square grid cells half the screen width, loaded with
 * Glide. The static Myface_gifmake_Utils.gallery flag, read on each bind and click, picks the
 * mode. In gallery mode FramePath is a file path and a tap opens ShareActivity with it as the
 * "path" extra. Otherwise FramePath is relative to the app assets, and a tap stores the position
 * in gifno and the path in gifpath, then opens MainActivity. notifyData replaces the list and
 * refreshes the grid.
 */
package cm.neev.myface.gifmake;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class Myface_gifmake_GifAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	public static String gifpath;
	int width, height;
	public static int gifno;
	/**
	 * Own list filled by addAll, so later changes to the caller's list show only after notifyData.
	 */
	ArrayList<Myface_gifmake_FrameModel> photoartList = new ArrayList<Myface_gifmake_FrameModel>();
	ImageLoader imgLoader;

	public Myface_gifmake_GifAdapter(Context c,
			ArrayList<Myface_gifmake_FrameModel> frameList) {
		mInflater = LayoutInflater.from(c);
		this.photoartList.addAll(frameList);
		mContext = c;
		DisplayMetrics displayMetrics = mContext.getResources()
				.getDisplayMetrics();
		int screen_width = displayMetrics.widthPixels;
		// For example, a 1080 px wide screen gives 540x540 cells.
		width = screen_width / 2;
		height = width;

	}

	@Override
	public int getCount() {
		return photoartList.size();
	}

	@Override
	public Object getItem(int position) {
		return photoartList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView icon, iv_download;
		TextView title;
		WebView wv;
		LinearLayout mylin;
	}

	private Context mContext;

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		final ViewHolder holder;
		// Inflate only when there is no recycled view; the holder cached in the tag saves repeated
		// findViewById calls.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.myface_gifmake_grid_row, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(width,
					height));
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.wv = (WebView) convertView.findViewById(R.id.wv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (Myface_gifmake_Utils.gallery) {
			File p = new File(photoartList.get(position).FramePath);

			Glide.with(mContext).load(Uri.fromFile(p)).crossFade()

			.diskCacheStrategy(DiskCacheStrategy.ALL)
					.override(width, width).into(holder.icon);

		} else {

			Glide.with(mContext).load(Uri.parse("file:///android_asset/" + photoartList.get(position).FramePath)).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).override(width, width).into(holder.icon);
		}
		// A new listener is set on every bind, capturing the current position, so a recycled cell
		// opens the item it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Myface_gifmake_Utils.gallery) {
					gifpath = photoartList.get(position).FramePath;
					Intent it = new Intent(mContext, Myface_gifmake_ShareActivity.class);
					it.putExtra("path", gifpath);
					mContext.startActivity(it);


				} else {
					// The choice goes through static fields, not extras; the MainActivity intent
					// carries none.
					gifno = position;
					gifpath = photoartList.get(position).FramePath;
					Intent it = new Intent(mContext, Myface_gifmake_MainActivity.class);
					mContext.startActivity(it);

				}
			}
		});
		return convertView;
	}

	/**
	 * Replaces the whole list and asks the grid to rebind every visible cell.
	 */
	public void notifyData(
			ArrayList<Myface_gifmake_FrameModel> updateframeList) {
		photoartList.clear();
		photoartList.addAll(updateframeList);
		notifyDataSetChanged();

	}

}
