/*
 * Builds the grid tiles for a list of border frames, each a fixed sizex by sizey cell with the
 * frame's icon centred in it. The icon comes from bundled assets under "bother/" or from the local
 * border-theme folder. When neither has the frame, it comes from the server, with a spinner and a
 * download badge on top. Tapping a tile whose frame file is already in the theme folder opens
 * MainMagazineActivity with that path and the adapter's style; tapping a badged tile runs a
 * download in a progress dialog. Every getView call inflates a new cell and ignores the view
 * passed in.
 */
package com.ixleren.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.Wave;
import com.ixleren.AppUtil;
import com.ixleren.DialogMessageDown;
import com.ixleren.LOADERCACHE;
import com.ixleren.MenuActivity;
import com.ixleren.R;
import com.ixleren.collagephoto.MainMagazineActivity;
import com.ixleren.lib.Util;
import com.ixleren.libbarcirle.CircularProgressBar;

import java.io.File;
import java.util.ArrayList;

public class AdapterFrame extends BaseAdapter {

    /**
     * Set only when getView builds a cell whose frame has no local copy. Each such cell also keeps
     * its own badge as its image's tag, and the click handler's download branch runs only while
     * the tapped cell has one.
     */
    ImageView imageDownload = null;

    private Context activity;
    /**
     * Backing list, read by position on every getView and click; the adapter holds the caller's
     * reference, so the list's size at call time decides getCount.
     */
    ArrayList<InforBorder> listArray;
    private LayoutInflater inflater = null;
    /**
     * Cell width in pixels; the icon, the badge and the badge margins are all scaled from it,
     * while sizey only sets the cell height.
     */
    int sizex ;
    int sizey ;

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Passed unchanged to MainMagazineActivity as the "style" extra when a downloaded frame is
     * opened.
     */
    String style ;
    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public int getCount() {
        return listArray.size();
    }

    public AdapterFrame(Context activity, String style, ArrayList<InforBorder> listArray,int sizex, int sizey ) {
        this.activity = activity;
        this.sizex = sizex;
        this.style = style;
        this.sizey = sizey;
        this.listArray = listArray;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int index, View view, ViewGroup parent) {

        View vi = inflater.inflate(R.layout.item_list_frame, null);
        final FrameLayout layout = (FrameLayout) vi.findViewById(R.id.layoutRoot);

        layout.setBackgroundResource(R.drawable.item_background_photo);
        // Assumes the inflated layout root already has layout params; getView only resizes them.
        layout.getLayoutParams().width = sizex;
        layout.getLayoutParams().height =sizey ;


        // The icon view is a square of 90% of sizex, so with sizex 200 it is 180 by 180, leaving
        // 10 pixels on each side.
        final ImageView image = new ImageView(activity);

       final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (sizex *0.9),
                (int) (sizex*0.9));

        layoutParams.gravity = Gravity.CENTER;
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setLayoutParams(layoutParams);
        layout.addView(image);


        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the theme folder for the frame file; when it is present the frame is
                // opened, otherwise the tap is treated as a download request.
                if (Util.checkExitFile(AppUtil.get_Path_Border_Theme()+"/"+listArray.get(index).source_link))
                {
                    String linkTheme =  listArray.get(index).source_link ;
                    Intent intent = new Intent(activity, MainMagazineActivity.class);
                    intent.putExtra("current_index_frame", AppUtil.get_Path_Border_Theme() + "/" + linkTheme );
                    intent.putExtra("style", style  );
                    activity.startActivity(intent);
                }
                else {
                    // Reads the badge stored as this image's tag, not the field; only cells built
                    // by the remote branch below have one, so on any other cell without a local
                    // file a tap does nothing.
                    ImageView imageDownload = (ImageView) image.getTag();
                    if (imageDownload != null) {

                        CircularProgressBar barCircle = new CircularProgressBar(activity);
                        // The dialog is 90% of screen width wide and two-thirds of that high, for
                        // example 900 by 600 on a 1000-pixel-wide screen.
                        Dialog dialog = DialogMessageDown.createDialogDownload(activity, barCircle, (int) (MenuActivity.witdhScreen * 0.9), (int) (MenuActivity.witdhScreen * 0.9 * 3 / 4.5));
                        dialog.show();
                        barCircle.setProgress(0);

                        // The sidecar name is the icon name with ".png" swapped for "_tst", so
                        // "b1.png" becomes "b1_tst". The file holds size and padding as "W:H:X:Y",
                        // and any old copy is removed before writing.
                        String pathBack =   listArray.get(index).icon_link.replace(".png", "_tst");
                        String strSize =  listArray.get(index).SIZE_W+ ":" +  listArray.get(index).SIZE_H + ":" + listArray.get(index).PAD_X + ":" + listArray.get(index).PAD_Y ;
                        Util.deleteDir(new File(AppUtil.get_Path_Border_Theme(pathBack) ));
                        Util.writeToFile(activity, AppUtil.get_Path_Border_Theme(pathBack), strSize);

                        String linkTheme =  AppUtil.getURL_SEVER_DATA_THEME( listArray.get(index).source_link );

                        // The task receives the list, position, badge, dialog and progress bar,
                        // along with the server URL built from source_link and the bare
                        // source_link.
                        final DownloadFileBorder downloadBorder = new DownloadFileBorder(activity, listArray, index, imageDownload, dialog, barCircle,linkTheme, listArray.get(index).source_link);
                        downloadBorder.execute();

                        // Stores whatever the image view currently shows, the remote icon if it
                        // has loaded, under icon_link in the theme folder.
                        Util.savePhotoBitmapFullPaht(Util.getBitmapFromView(image), AppUtil.get_Path_Border_Theme(), listArray.get(index).icon_link);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // Closing the dialog before the task reports finished counts as a
                                // cancel: the task is stopped and both the frame and icon paths
                                // are deleted.
                                if (!downloadBorder.isFinish()) {
                                    downloadBorder.cancelDow();
                                    Toast.makeText(activity, "Download is canceled", Toast.LENGTH_SHORT).show();
                                    Util.deleteDir(new File(AppUtil.get_Path_Border_Theme(listArray.get(index).source_link)));
                                    Util.deleteDir(new File(AppUtil.get_Path_Border_Theme(listArray.get(index).icon_link)));

                                }else {
                                    // Rebuilding all cells re-runs the asset and local-file checks
                                    // below for this frame.
                                    notifyDataSetChanged();
                                }

                            }
                        });

                    }
                }

            }
        });


        // Bundled frames are detected by source_link under "bother/" but displayed from their
        // icon_link there, decoded at half the cell width.
        if (Util.assetExists(activity, "bother/"+listArray.get(index).source_link)) {
            LOADERCACHE.getInstance(activity).DisplayImage( "bother/" +listArray.get(index).icon_link, image, sizex / 2);
        }
        else {
            if (Util.checkExitFile(AppUtil.get_Path_Border_Theme(listArray.get(index).source_link))) {
                LOADERCACHE.getInstance(activity).DisplayImage( AppUtil.get_Path_Border_Theme(listArray.get(index).icon_link), image, sizex / 2);
            }
            else {
                // The spinner is a square of 7% of screen height, centred over the icon while the
                // remote icon loads.
                final SpinKitView load = new SpinKitView(activity);
                final FrameLayout.LayoutParams lpLoading = new FrameLayout.LayoutParams(
                        (int)(MenuActivity.heightScreen*0.07), (int)(MenuActivity.heightScreen*0.07));
                lpLoading.gravity = Gravity.CENTER;
                load.setLayoutParams(lpLoading);
                Sprite mAnimwave = new Wave();
                load.setIndeterminateDrawable(mAnimwave);
                layout.addView(load);


                // The spinner is hidden once the load ends, whether or not it succeeded.
                Glide.with(activity)
                        .load(AppUtil.getURL_SEVER_ICON_THEME(listArray.get(index).icon_link))
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                image.setImageBitmap(resource);
                                load.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                load.setVisibility(View.INVISIBLE);
                            }
                        });

                // The badge is sizex/8 square, placed sizex/8 from the top and sizex/13 from the
                // left; with sizex 208 that is 26 by 26, at 26 down and 16 across.
                imageDownload = new ImageView(activity);
                FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(sizex / 8,sizex / 8);
                layoutParam.topMargin = sizex / 8 ;
                layoutParam.leftMargin =  sizex / 13 ;
                imageDownload.setLayoutParams(layoutParam);
                layoutParam.gravity =  Gravity.LEFT | Gravity.TOP;
                imageDownload.setBackgroundResource(R.drawable.icon_download_2);
                layout.addView(imageDownload);
                // Tagging the image with its badge is what enables the download branch of the
                // click handler for this cell.
                image.setTag(imageDownload);
                imageDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                    }
                });



            }
        }



        return vi;
    }

}
