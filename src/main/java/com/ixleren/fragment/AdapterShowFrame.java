/*
 * Builds square tiles for saved items whose source_link is a full path on the device, showing an
 * image file or a video marker. Each cell holds an inner layer of sizex by sizex with 1-pixel
 * padding, and the picture inside it is 86% of sizex. Taps are routed by the path: paths
 * containing "mp4" go to com.ixleren.SaveActivity as a video link, and all others go to the
 * collagephoto SaveActivity. Nothing is loaded when the file is missing, leaving only the
 * background.
 */
package com.ixleren.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixleren.R;
import com.ixleren.collagephoto.SaveActivity;
import com.ixleren.lib.Util;

import java.io.File;
import java.util.ArrayList;

public class AdapterShowFrame extends BaseAdapter {

    ImageView imageDownload = null;

    private Context activity;
    ArrayList<InforBorder> listArray;
    private LayoutInflater inflater = null;
    int sizex ;
    int sizey ;

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }


    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public int getCount() {
        return listArray.size();
    }

    public AdapterShowFrame(Context activity, ArrayList<InforBorder> listArray,int sizex, int sizey ) {
        this.activity = activity;
        this.sizex = sizex;
        this.sizey = sizey;
        this.listArray = listArray;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int index, View view, ViewGroup parent) {

        View vi = inflater.inflate(R.layout.item_list_frame, null);
        final FrameLayout layout = (FrameLayout) vi.findViewById(R.id.layoutRoot);

        layout.getLayoutParams().width = sizex;
        layout.getLayoutParams().height =sizey ;

        // The inner layer is square from sizex, while the outer cell uses sizex by sizey.
        FrameLayout layerAdd = Util.createLayer(activity, 0, 0, sizex, sizex);
        layout.addView(layerAdd);
        layerAdd.setPadding(1,1,1,1);
        layout.setBackgroundResource(R.drawable.item_background_photo);

        ImageView image = new ImageView(activity);

        // With sizex 300 the image is 258 by 258, centred in the layer.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (sizex* 0.86),
                (int) (sizex* 0.86));

        layoutParams.gravity = Gravity.CENTER;
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setLayoutParams(layoutParams);
        layerAdd.addView(image);



        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tests for "mp4" anywhere in the path, while the overlay below tests for ".mp4".
                if (!listArray.get(index).source_link.contains("mp4"))
                {
                    // Two activities share the name SaveActivity: this one is imported from
                    // collagephoto, and the video one is named in full below.
                    Intent intent = new Intent(activity.getApplicationContext(), SaveActivity.class);
                    intent.putExtra("linksave",listArray.get(index).source_link);
                    activity.startActivity(intent);
                }else
                {
                    Intent intent = new Intent(activity, com.ixleren.SaveActivity.class);
                    intent.putExtra("KEY_LINK_VIDEO",listArray.get(index).source_link);
                    activity.startActivity(intent);
                }
            }
        });


        // Loads only when a file exists at that path; otherwise the image view stays empty.
        if (Util.checkExitFile(listArray.get(index).source_link)) {
            Glide.with(activity).load(Uri.fromFile(new File(listArray.get(index).source_link))).into(image);
        }

        if (listArray.get(index).source_link.contains(".mp4"))
        {
            // The video marker is a quarter of sizex, centred over the picture and read from the
            // bundled icon_menu assets.
            ImageView im = new ImageView(activity);
            FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams((int) (sizex* 0.25), (int) (sizex* 0.25));
            llp.gravity = Gravity.CENTER;
            im.setScaleType(ImageView.ScaleType.FIT_CENTER);
            im.setLayoutParams(llp);
            layerAdd.addView(im);
            Glide.with(activity).load(Uri.parse("file:///android_asset/icon_menu/icon_video.png")).into(im);
        }

        return vi;
    }

}
