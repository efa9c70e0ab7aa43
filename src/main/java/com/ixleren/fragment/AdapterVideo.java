/*
 * Builds square tiles for a list of files held by MyVideoActivity, each side half of that
 * activity's static width. Each file is loaded from its path with Glide into a picture of 86% of
 * the tile. Files whose name contains "mp4" get a centred play icon on top. A new cell is inflated
 * on every call.
 */
package com.ixleren.fragment;

import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixleren.MyVideoActivity;
import com.ixleren.R;
import com.ixleren.lib.Util;

import java.io.File;
import java.util.ArrayList;

public class AdapterVideo extends BaseAdapter {
	/**
	 * Each element is the file for one tile; getItem returns it by position, and getCount is the
	 * list's size.
	 */
	private final ArrayList<File> imageLink;
	private MyVideoActivity mContext;
	private LayoutInflater mInflater;
	ViewHolder holder = null;

	boolean change = false;

	/*
	 * inner class to store the sub-views of an item
	 */
	protected class ViewHolder {
		public ImageView imageframe;
	}

	@Override
	public Object getItem(int arg0) {
		return imageLink.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every item reports id 0.
		return 0;
	}

	public AdapterVideo(MyVideoActivity context, ArrayList<File> link, boolean change) {
		this.mContext = context;
		this.change = change;
		this.imageLink = link;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return imageLink.size();
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {

		View vi = mInflater.inflate(R.layout.item_list_frame, null);
		FrameLayout layoutRoot = (FrameLayout) vi.findViewById(R.id.layoutRoot);


		// With a width of 1080, the tile is 540, the picture 464 and the play icon 162 pixels
		// square.
		int newSize = MyVideoActivity.width/2;
		layoutRoot.getLayoutParams().width = MyVideoActivity.width/2;
		layoutRoot.getLayoutParams().height = MyVideoActivity.width/2;


		// An inner layer with 1-pixel padding holds the picture and the icon, over the outer
		// cell's background.
		FrameLayout layerAdd = Util.createLayer(mContext, 0, 0, newSize, newSize);
		layoutRoot.addView(layerAdd);
		layerAdd.setPadding(1,1,1,1);
		layoutRoot.setBackgroundResource(R.drawable.item_background_photo);

		ImageView image = new ImageView(mContext);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				(int)(newSize*0.86) ,
				(int)(newSize*0.86));

		layoutParams.gravity = Gravity.CENTER;
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setLayoutParams(layoutParams);
		layerAdd.addView(image);

		Glide.with(mContext).load(Uri.fromFile(new File(imageLink.get(position).getPath()))).into(image);

		if (imageLink.get(position).getName().contains("mp4"))
		{
			ImageView im = new ImageView(mContext);
			FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams((int) (newSize*0.30),(int) (newSize*0.30));
			llp.gravity = Gravity.CENTER;
			im.setBackgroundResource(R.drawable.icon_play);
			im.setLayoutParams(llp);
			layerAdd.addView(im);
		}

		return vi;
	}


}
