/*
 * Builds tiles for a list of frame styles, each a light-grey cell whose icon view fills the whole
 * sizex by sizey area. The icon is taken from bundled assets under "style/", then from the local
 * style-icon folder. Only when both lack it is it fetched from the server behind a spinner. A
 * successful remote fetch saves the bitmap and a small text record into the style-icon folder, so
 * later getView calls for that item take the local branch. Tapping any tile opens
 * ListFrameActivity with the item's link and style.
 */
package com.ixleren.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.Wave;
import com.ixleren.AppUtil;
import com.ixleren.ListFrameActivity;
import com.ixleren.ListStyleFrameActivity;
import com.ixleren.MenuActivity;
import com.ixleren.R;
import com.ixleren.lib.Util;

import java.io.File;
import java.util.ArrayList;

public class AdapterFrameStyle extends BaseAdapter {

    ImageView imageDownload = null;

    /**
     * Typed as ListStyleFrameActivity, so only that screen can host this adapter.
     */
    private ListStyleFrameActivity activity;
    ArrayList<InforStyle> listArray;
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

    public AdapterFrameStyle (ListStyleFrameActivity activity, ArrayList<InforStyle> listArray,int sizex, int sizey ) {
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

        layout.setBackgroundColor(Color.parseColor("#dfdfdf"));
        layout.getLayoutParams().width = sizex;
        layout.getLayoutParams().height =sizey ;


        final ImageView image = new ImageView(activity);

        // The icon is sized to the full cell rather than inset, and FIT_CENTER keeps its aspect
        // inside that area.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                sizex,
                sizey);

        layoutParams.gravity = Gravity.CENTER;
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setLayoutParams(layoutParams);
        layout.addView(image);




        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                    // Every item opens the same screen, and no file check is made before the tap.
                    Intent intent = new Intent(activity, ListFrameActivity.class);
                    intent.putExtra("link",  listArray.get(index).link );
                    intent.putExtra("style",  listArray.get(index).style );
                    activity.startActivity(intent);
            }
        });



        if (Util.assetExists(activity, "style/"+listArray.get(index).icon))
        {
            Glide.with(activity).load(Uri.parse("file:///android_asset/style/"+listArray.get(index).icon)).into(image);
        }
        else {

            if (Util.checkExitFile(AppUtil.getPath_Style_icon() + "/" + listArray.get(index).icon)) {
                // The local lookup uses the icon's file name directly in the style-icon folder,
                // the same place the remote branch writes to.
                Glide.with(activity).load(new File(AppUtil.getPath_Style_icon() + "/" + listArray.get(index).icon)).into(image);
            }
            else
            {
                final SpinKitView load = new SpinKitView(activity);
                final FrameLayout.LayoutParams lpLoading = new FrameLayout.LayoutParams(
                        (int)(MenuActivity.heightScreen*0.07), (int)(MenuActivity.heightScreen*0.07));
                lpLoading.gravity = Gravity.CENTER;
                load.setLayoutParams(lpLoading);
                Sprite mAnimwave = new Wave();
                load.setIndeterminateDrawable(mAnimwave);
                layout.addView(load);

                Glide.with(activity)
                        .load(AppUtil.getURL_SEVER_ICON_STYLE_FRAME(listArray.get(index).icon))
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                image.setImageBitmap(resource);

                                String style = listArray.get(index).style;
                                String link  = listArray.get(index).link;
                                String icon  = listArray.get(index).icon;

                                // The record written next to the icon is "style::link::icon", for
                                // example "s1::l1::a.jpg".
                                String data = style+"::"+link+"::"+icon;

                                // The record's file name drops every "jpg" from the icon name and
                                // adds "_ts", so "a.jpg" becomes "a._ts".
                                String strNew = icon.replace("jpg","") +"_ts";
                                // Both the record and the icon are removed first, so the writes
                                // below start from nothing.
                                Util.deleteDir(new File(AppUtil.getPath_Style_icon()+"/"+strNew));
                                Util.deleteDir(new File(AppUtil.getPath_Style_icon()+"/"+icon));
                                Util.writeToFile(activity, AppUtil.getPath_Style_icon()+"/"+strNew, data );
                                // Saved under the icon's own name, which is what the local-file
                                // check above looks for next time.
                                Util.savePhotoBitmapFullPaht(resource,AppUtil.getPath_Style_icon() ,listArray.get(index).icon );

                                load.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // On failure nothing is written, so the next getView for this item
                                // goes to the server again.
                                load.setVisibility(View.INVISIBLE);
                            }
                        });


            }

        }

        return vi;
    }

}
