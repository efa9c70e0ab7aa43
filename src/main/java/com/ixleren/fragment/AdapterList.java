/*
 * Builds rows for a list of named items. Each row is 20% of screen height, with a square icon at
 * the left, a download image at the right and the item name in black text. The icon is always
 * fetched through Glide from the server's group-sticker URL. No click handling is set here, and
 * every call inflates a new row.
 */
package com.ixleren.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixleren.AppUtil;
import com.ixleren.MenuActivity;
import com.ixleren.R;
import com.ixleren.lib.InforListNew;
import com.ixleren.lib.Util;

import java.util.ArrayList;

public class AdapterList extends BaseAdapter {

    String style;
    ImageView imageDownload = null;

    private Context activity;
    ArrayList<InforListNew> listArray;
    private LayoutInflater inflater = null;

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

    public AdapterList(Context activity, ArrayList<InforListNew> listArray) {
        this.activity = activity;
        this.listArray = listArray;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int index, View view, ViewGroup parent) {

        View vi = inflater.inflate(R.layout.item_list_frame, null);
        final FrameLayout layout = (FrameLayout) vi.findViewById(R.id.layoutRoot);

        // Only the height is set; the width stays as the inflated layout gives it.
        layout.getLayoutParams().height =(int)(MenuActivity.heightScreen*0.20f) ;


        ImageView image = new ImageView(activity);

        // The icon is a square of 16% of screen height, for example 160 pixels on a
        // 1000-pixel-tall screen, centred vertically at the left.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int)(MenuActivity.heightScreen*0.16f) ,
                (int)(MenuActivity.heightScreen*0.16f));

        layoutParams.gravity = Gravity.CENTER | Gravity.LEFT;
        image.setLayoutParams(layoutParams);
        layout.addView(image);

        ImageView imageDownload = new ImageView(activity);
        // The download image keeps a 400:150 shape at 6% of screen height tall; with a height of
        // 1000 that is 160 by 60, inset 10 pixels from the right.
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                (int)((MenuActivity.heightScreen*0.06f)*400/150f) ,
                (int)(MenuActivity.heightScreen*0.06f));
        layoutParams2.gravity = Gravity.CENTER| Gravity.RIGHT;
        layoutParams2.rightMargin = (int)(MenuActivity.heightScreen*0.01);
        imageDownload.setLayoutParams(layoutParams2);
        layout.addView(imageDownload);
        imageDownload .setBackgroundResource(R.drawable.icon_download_new);



        // The name text is built by the Util helper from 17% and 0% of screen height, with
        // wrap-content size.
        TextView nameText = Util.createTextViewCENTERLEFT(activity, (int)(MenuActivity.heightScreen * 0.17f), (int)(MenuActivity.heightScreen * 0.0), FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        nameText.setText(listArray.get(index).name );
        nameText.setTextColor(Color.parseColor("#000000"));
        layout.addView(nameText);


        // Loaded straight from the server on every call, with no asset or local-file check.
        Glide.with(activity).load( AppUtil.getURL_SEVER_ICON_GROUP_STICKER( listArray.get(index).icon)).into(image);


        return vi;
    }

}
