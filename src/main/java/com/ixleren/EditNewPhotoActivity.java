/*
 * Edits one picked photo full screen. The path in the intent's "link" extra is loaded with Glide,
 * and the design frame is sized to the image's aspect ratio. The image is then layered as a plain
 * ImageView, a GPUImage view, a sticker layer and an overlay picture. Two bottom tabs open a
 * filter panel, whose GPU filters and overlay pictures share one strength bar, and a sticker panel
 * built from folders on storage or from a server. initDesign and initTitle must run before
 * loadPhotoSelect, while initFilter and initSticker run only inside the image callback. Saving
 * bakes the filter into the ImageView, takes a bitmap of the frame and writes it as a JPEG off the
 * main thread.
 */
package com.ixleren;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.ixleren.collagephoto.Util;
import com.ixleren.view.BubbleTextView;
import com.ixleren.view.InforEditTextView;
import com.ixleren.view.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class EditNewPhotoActivity extends Activity {
	/**
	 * Root of the content view. The title bar, design frame, bottom bar, move pad and both panels
	 * are all added to it, and since a FrameLayout draws its children in the order they were
	 * added, later additions draw above earlier ones.
	 */
	FrameLayout layoutRoot;
	FrameLayout layoutDesign;
	FrameLayout layoutRight;
	FrameLayout layoutLeft;
	public FrameLayout curentLayoutBottom;
	FrameLayout layoutFilter;
	FrameLayout layoutSticker;
	/**
	 * The main sticker list and the sub sticker list share the sticker panel and are shown one at
	 * a time: loadSubSticker hides the main list and shows the sub list, and the return button
	 * swaps them back.
	 */
	public FrameLayout layoutSubSticker;
	FrameLayout layoutMainSticker;
	/**
	 * Bar holding the sticker alpha slider. It is placed exactly over the title bar, so while it
	 * is visible it covers the save button. The save click reads its visibility to tell whether a
	 * sticker is being edited.
	 */
	FrameLayout layoutSeebar;
	FrameLayout layoutDirection;
	LinearLayout layoutEffectContain;
	LinearLayout layoutSubStickerContain;
	/**
	 * Screen size in pixels, read once in onCreate; almost every view size below is a fraction of
	 * these. withDesign and heightDesign hold the fitted image size set in the image callback, and
	 * they stay 0 until that callback runs.
	 */
	int witdhScreen, heightScreen ,withDesign,heightDesign;
	SpinKitView loadingMainImage;
	SpinKitView loadingSubImage;
	FrameLayout layoutStickerDesign;
	public String typeStick;
	/**
	 * Static, so it outlives any single activity instance, which is why onCreate clears it. It
	 * holds each sticker added by addStickerView, and onTop moves a raised sticker to the end of
	 * the list.
	 */
	public static ArrayList<StickerView> listItemSticker = new ArrayList<>();
	/**
	 * Static text bubble that is deselected whenever a sticker is selected, in both setCurrentEdit
	 * and onEdit.
	 */
	public static BubbleTextView mCurrentEditTextView;
	/**
	 * Sticker that the alpha bar and the move pad act on. It stays set after a tap on the picture
	 * ends its editing, and it is replaced only by setCurrentEdit or onEdit.
	 */
	StickerView mCurrentView;
	SeekBar seekBarStrength;
	String linkPhotoSelect;
	/**
	 * Request code for the sticker library screen. onActivityResult reloads the main sticker list
	 * whenever this code returns, whatever the result code is.
	 */
	public static int KEY_DOWNLOAD = 3;
	ImageView backGroundMain;
	/**
	 * Overlay ImageView, drawn topmost in the design frame. It holds the chosen overlay picture
	 * and is cleared when a GPU filter tile or the none tile is picked. Its alpha follows the
	 * strength bar as progress/255.
	 */
	ImageView layoutBoke;
	/**
	 * Last filter type applied from a filter tile. createButton skips a tap on the same type, and
	 * the none and overlay tiles reset this to null so that any filter tile runs again after them.
	 */
	GPUImageFilterTools.FilterType Mtype;
	SeekBar seekAlphaSticker;
	LinearLayout layoutFilterContain;
	/**
	 * Built by switchFilterTo for the current mFilter. Both the strength bar and ApplyEffect call
	 * adjust on it, so it always has to belong to the filter that mGPUImageView is showing.
	 */
	private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	private GPUImageView mGPUImageView;
	private GPUImageFilter mFilter;
	/**
	 * Folder name of the sticker category opened last, set after loadSubSticker runs for it.
	 */
	String currentTypeSub = "";
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // FLAG_FULLSCREEN hides the status bar, and FEATURE_NO_TITLE has to be requested before
	    // setContentView, which this order keeps.
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_new_create);
		layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);
		// Portrait is forced on every version except Android 8.0 (API 26), where the requested
		// orientation is left unchanged.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		layoutRoot.setBackgroundColor(Color.parseColor("#dfdfdf"));
		// These pixel sizes drive the layout, for example 1080 by 1920, the figures used in the
		// worked numbers below.
		Display display = getWindowManager().getDefaultDisplay();
		witdhScreen = display.getWidth();
		heightScreen = display.getHeight();
		// Drops stickers left over from an earlier instance, since the list is static and would
		// otherwise keep them.
		EditNewPhotoActivity.listItemSticker.clear();
		DialogLoading.getNewIntast(this, "Loading", false).show();
		// initDesign creates layoutDesign, which loadPhotoSelect fills. initTitle creates
		// layoutSeebar and the alpha slider that sticker selection uses. Both must therefore run
		// before the photo is loaded.
		initDesign();
		initTitle();
		initBottom();
		// On false, finish() only asks the system to close the activity, so the rest of onCreate,
		// including initDirection, still runs.
		if (!loadPhotoSelect()) {
			DialogLoading.dimissedDialog();
			finish();
		}
		// The move pad is added after the design frame and the bars, so it draws above them when
		// it is shown.
		initDirection();
		
	}
	@Override
	protected void onPause() {
	    super.onPause();

	}
	 
	@Override
	protected void onResume() {
	    super.onResume();

	}

	/**
	 * Builds the hidden pad of eight buttons that move, rotate and zoom mCurrentView. It is shown
	 * when a sticker is added or selected, and hidden by either tab, by a tap on the picture and
	 * by deleting a sticker.
	 */
	public void initDirection()
    {
		layoutDirection = Util.createFrameBottom(EditNewPhotoActivity.this, 0, (int) (heightScreen * 0.09), witdhScreen, (int) (heightScreen * 0.2));
		layoutDirection.setBackgroundColor(Color.parseColor("#ededed"));
    	// The empty listener makes the pad clickable. Taps on its gaps are then consumed instead
    	// of falling through to layoutDesign, whose click would close the pad and deselect the
    	// stickers.
    	layoutDirection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
			}
		});
		layoutRoot.addView(layoutDirection);
		layoutDirection.setVisibility(View.INVISIBLE);
		  final ImageView btnDown = Util.createImageViewLeftTOP(this, (int) (witdhScreen * 0.05), (int) (witdhScreen * 0.02), (int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
	        btnDown.setBackgroundResource(R.drawable.icon_down_new);
	        layoutDirection.addView(btnDown);
	        // Acts on ACTION_DOWN and returns false. Returning false on DOWN means this view gets
	        // no more events for that touch, so each press moves the sticker once by 3 on one axis
	        // and holding the button does not repeat.
	        btnDown.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                    mCurrentView.moveXY(0, 3);
	                }
	                return false;
	            }
	        });
	        ImageView btnUp = Util.createImageViewLeftTOP(this, (int) (witdhScreen * 0.32), (int) (witdhScreen * 0.02), (int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
	        btnUp.setBackgroundResource(R.drawable.icon_up_new);
	        layoutDirection.addView(btnUp);
	        btnUp.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                    // Same one-step rule as the button above, with the opposite y offset of
	                    // -3.
	                    mCurrentView.moveXY(0, -3);
	                }
	                return false;
	            }
	        });
	        ImageView btnLeft = Util.createImageViewRightTOP(this, (int) (witdhScreen * 0.32), (int) (witdhScreen * 0.02), (int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
	        btnLeft.setBackgroundResource(R.drawable.icon_left_new);
	        layoutDirection.addView(btnLeft);
	        btnLeft.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                    mCurrentView.moveXY(-3, 0);
	                }
	                return false;
	            }
	        });
	        ImageView btnRight = Util.createImageViewRightTOP(this, (int) (witdhScreen * 0.05), (int) (witdhScreen * 0.02), (int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
	        btnRight.setBackgroundResource(R.drawable.icon_right_new);
	        layoutDirection.addView(btnRight);
	        btnRight.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                    mCurrentView.moveXY(3, 0);
	                }
	                return false;
	            }
	        });
	        ImageView btnRotateleft = Util.createImageViewLeftBOTTOM(this, (int) (witdhScreen * 0.05), (int) (witdhScreen * 0.02), (int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
	        btnRotateleft.setBackgroundResource(R.drawable.icon_rotate_left_new);
	        layoutDirection.addView(btnRotateleft);
	        // Each click rotates the selected sticker by one step of rotate. Nothing happens while
	        // no sticker has been selected yet.
	        btnRotateleft.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if (mCurrentView != null) {
	                    mCurrentView.rotate(-1);
	                }
	            }
	        });
	        ImageView btnRotateright = Util.createImageViewLeftBOTTOM(this, (int) (witdhScreen * 0.32), (int) (witdhScreen * 0.02), (int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
	        btnRotateright.setBackgroundResource(R.drawable.icon_rotate_right_new);
	        layoutDirection.addView(btnRotateright);
	        btnRotateright.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if (mCurrentView != null) {
	                    mCurrentView.rotate(1);
	                }
	            }
	        });
	        ImageView btnZOOMIN = Util.createImageViewRightBOTOOM(this, (int) (witdhScreen * 0.32), (int) (witdhScreen * 0.02), (int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
	        btnZOOMIN.setBackgroundResource(R.drawable.icon_zoom_in_new);
	        layoutDirection.addView(btnZOOMIN);
	        // Each click scales by 1.02, so ten clicks give about 1.02^10 ≈ 1.219. One zoom in
	        // followed by one zoom out gives 1.02 × 0.98 = 0.9996, so the pair does not return the
	        // sticker to exactly its old size.
	        btnZOOMIN.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if (mCurrentView != null) {
	                    mCurrentView.zoom(1.02f);
	                }
	            }
	        });

	        ImageView btnZOOMOUT = Util.createImageViewRightBOTOOM(this, (int) (witdhScreen * 0.05), (int) (witdhScreen * 0.02), (int) (heightScreen * 0.075), (int) (heightScreen * 0.075));
	        btnZOOMOUT.setBackgroundResource(R.drawable.icon_zoom_out_new);
	        layoutDirection.addView(btnZOOMOUT);
	        btnZOOMOUT.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if (mCurrentView != null) {
	                    mCurrentView.zoom(0.98f);
	                }
	            }
	           
	        });
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dips at density
     * 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26, and at density 1.5 gives 15.5, which
     * becomes 15.
     */
    public int convertDipToPixels(float dips) {
		return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * super is not called, so the back key never closes the screen directly; leaving goes only
	 * through the dialog's OK strip. The title bar's back button calls this too.
	 */
	public void onBackPressed() {
		showDiaglogYesNoDel();
	}

	/**
	 * Builds the exit dialog by hand. On a 1080-pixel-wide screen it is 972 by 324, and the head
	 * strip and the two button strips are each 0.2 × 324 = 64 pixels high. Cancel fills the left
	 * half and OK fills the right half.
	 */
	public void showDiaglogYesNoDel() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_show_music);
		// Both the window and the contents are sized from the screen width alone, so the dialog
		// keeps its 3:1 shape on any screen height.
		dialog.getWindow().setLayout((int) (witdhScreen * 0.9), (int) (witdhScreen * 0.9 / 3));
		int withDialog = (int) (witdhScreen * 0.9);
		int heightDialog = (int) (witdhScreen * 0.9 / 3);
		final FrameLayout layoutRootDialog = (FrameLayout) dialog.findViewById(R.id.layout_root_dialog);
		FrameLayout.LayoutParams lpRoot = new FrameLayout.LayoutParams(withDialog, heightDialog);
		layoutRootDialog.setBackgroundColor(Color.parseColor("#ffffff"));
		FrameLayout layoutHead = new FrameLayout(this);
		FrameLayout.LayoutParams lpHead = new FrameLayout.LayoutParams(withDialog, (int) (0.2 * heightDialog));
		lpHead.gravity = Gravity.TOP;
		layoutHead.setLayoutParams(lpHead);
		layoutHead.setBackgroundColor(Color.parseColor("#ece8ed"));
		layoutRootDialog.addView(layoutHead);
		TextView txtContent = new TextView(this);
		FrameLayout.LayoutParams lpContent = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lpContent.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		lpContent.leftMargin = (int) (withDialog * 0.05);
		txtContent.setLayoutParams(lpContent);
		txtContent.setText("Exit without save?");
		txtContent.setTextColor(Color.parseColor("#484747"));
		txtContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		layoutRootDialog.addView(txtContent);
		final FrameLayout layoutCancel = new FrameLayout(this);
		FrameLayout.LayoutParams lpCancel = new FrameLayout.LayoutParams(withDialog / 2, (int) (0.2 * heightDialog));
		lpCancel.gravity = Gravity.LEFT | Gravity.BOTTOM;
		layoutCancel.setLayoutParams(lpCancel);
		layoutRootDialog.addView(layoutCancel);
		ImageView btnCancel = com.ixleren.lib.Util.createImageView(this, 0, 0, (int) (0.18 * heightDialog), (int) (0.18 * heightDialog));
		btnCancel.setBackgroundResource(R.drawable.icon_cancel);
		layoutCancel.addView(btnCancel);
		// DOWN tints the strip and UP restores the color and acts. Returning true keeps the rest
		// of the gesture's events coming, so UP is seen, even when the finger slides off the strip
		// before lifting.
		layoutCancel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					layoutCancel.setBackgroundColor(Color.parseColor("#faedfc"));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					layoutCancel.setBackgroundColor(Color.parseColor("#ffffff"));
					dialog.dismiss();
				}
				return true;
			}
		});
		final FrameLayout layoutOk = new FrameLayout(this);
		FrameLayout.LayoutParams lpOk = new FrameLayout.LayoutParams(withDialog / 2, (int) (0.2 * heightDialog));
		lpOk.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		layoutOk.setLayoutParams(lpOk);
		layoutRootDialog.addView(layoutOk);
		ImageView btnOk = com.ixleren.lib.Util.createImageView(this, 0, 0, (int) (0.18 * heightDialog), (int) (0.18 * heightDialog));
		btnOk.setBackgroundResource(R.drawable.icon_ok);
		layoutOk.addView(btnOk);
		// OK closes the dialog and finishes the activity without saving, so the stickers and the
		// filter are dropped.
		layoutOk.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					layoutOk.setBackgroundColor(Color.parseColor("#faedfc"));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					layoutOk.setBackgroundColor(Color.parseColor("#ffffff"));
					dialog.dismiss();
					EditNewPhotoActivity.this.finish();
				}
				return true;
			}
		});
		dialog.show();
	}
	
	/**
	 * There are three outcomes: a missing extra, or a path that fails checkExitFile, returns
	 * false; an existing file builds the layers, starts Glide and returns true. true only means
	 * loading has started, because the bitmap arrives later in onResourceReady.
	 */
	public boolean loadPhotoSelect() {
		linkPhotoSelect = getIntent().getStringExtra("link");
		if (linkPhotoSelect == null) {
			Toast.makeText(this, "Can't pick this photo", Toast.LENGTH_SHORT).show();
			return false;
		} else if (com.ixleren.lib.Util.checkExitFile(linkPhotoSelect)) {
			// A square of screen width to start with; the image callback replaces this size with
			// the fitted one.
			backGroundMain = Util.createImageView(this, 0, 0, witdhScreen, witdhScreen);
			layoutBoke = Util.createImageView(this, 0, 0, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			layoutStickerDesign = Util.createLayer(this, 0, 0, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			// The order in which the layers are added sets the drawing order: background image,
			// GPU view, sticker layer, then the overlay on top. The overlay picture therefore also
			// covers the stickers.
			layoutDesign.addView(backGroundMain);
			 mGPUImageView = new GPUImageView(this);
		        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
		                FrameLayout.LayoutParams.MATCH_PARENT,
		                FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams1.gravity = Gravity.CENTER;

		        mGPUImageView.setLayoutParams(layoutParams1);
			layoutDesign.addView(mGPUImageView);
			layoutDesign.addView(layoutStickerDesign);
			layoutDesign.addView(layoutBoke);
			// asBitmap makes Glide hand back a decoded Bitmap on the main thread. The sizing,
			// handleImage and the creation of both panels all happen in this callback.
			Glide.with(this).load(linkPhotoSelect).asBitmap().into(new SimpleTarget<Bitmap>() {
				public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
					if (bitmap != null) {
						try {
							// Width over height decides how the image fits. For example, a 4000 by
							// 3000 image gives 1.333, so on a 1080 by 1920 screen it gets 1080 by
							// (int)(1080 / 1.333) = 810, with a top margin of 192.
							float ratioBitmap = (float) bitmap.getWidth() / bitmap.getHeight();
							 // A ratio of 1 or more fits the width, so square images take this
							 // branch too.
							 if (ratioBitmap >= 1) {
								int newHeight = (int) (witdhScreen / ratioBitmap);
								 FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(witdhScreen,newHeight);
						            
						            lp.gravity= Gravity.TOP | Gravity.CENTER_HORIZONTAL;
						            lp.topMargin = (int) (heightScreen*0.10);
						            layoutDesign.setLayoutParams(lp);
						            
						            FrameLayout.LayoutParams lpP = new FrameLayout.LayoutParams(witdhScreen,newHeight); 
						            lpP.gravity= Gravity.CENTER;
									backGroundMain.setLayoutParams(lpP);
									backGroundMain.setImageBitmap(bitmap);
									withDesign = witdhScreen;
									// Recomputed with the same formula as newHeight, so it equals
									// the height given to the layouts.
									heightDesign = (int) (witdhScreen / ratioBitmap);
									// handleImage runs after the sizing, so the GPU view already
									// has its final frame when it receives the bitmap.
									handleImage(bitmap);
									
								} else {
									int newWidth;
                                    // shrink the height until the scaled width fits the screen
                                    int hSc = (int) (heightScreen - heightScreen * 0.195);
                                    // For example, on a 1080 by 1920 screen hSc starts at
                                    // (int)(1920 - 374.4) = 1545. A 3000 by 4000 image (ratio
                                    // 0.75) gives 1158, which is too wide, so hSc drops until it
                                    // reaches 1441, where (int)1080.75 = 1080 fits. A very tall
                                    // image fits on the first try and keeps 1545.
                                    while (true) {
                                        newWidth = (int) (hSc * ratioBitmap);
                                        if (newWidth <= witdhScreen) {
                                            break;
                                        }
                                        hSc--;
                                    }
                                    // The frame and the background get the same fitted size, so
                                    // the GPU view, sticker layer and overlay, which all use
                                    // MATCH_PARENT, line up exactly with the image.
                                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(newWidth,hSc);
									lp.gravity=(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
									lp.topMargin = (int) (heightScreen*0.10);
									layoutDesign.setLayoutParams(lp);
									 FrameLayout.LayoutParams lpP = new FrameLayout.LayoutParams(newWidth,hSc); 
										lpP.gravity= Gravity.CENTER;
										backGroundMain.setLayoutParams(lpP);
									backGroundMain.setImageBitmap(bitmap);
									withDesign = newWidth;
									heightDesign = hSc;
									handleImage(bitmap);
								}
							
							// The "Loading" dialog shown in onCreate is dismissed here once the image
							// arrives; onCreate dismisses it itself when no photo can be opened, and
							// onLoadFailed when the file can't be decoded.
							DialogLoading.dimissedDialog();
						} catch (Exception e) {
						}
					}
			        // Both panels are built here even when the bitmap is null, and after
			        // heightDesign is set, which initFilter reads for a margin.
			        initFilter();
					initSticker();
					
				}

				// A file that is there but can't be decoded ends like a missing one.
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					DialogLoading.dimissedDialog();
					Toast.makeText(EditNewPhotoActivity.this, "Can't pick this photo", Toast.LENGTH_SHORT).show();
					finish();
				}
			});
			return true;
		} else {
			Toast.makeText(this, "Can't pick this photo", Toast.LENGTH_SHORT).show();
			return false;
		}
	}
	/**
	 * Gives the bitmap to the GPU view, and every later filter works on that copy; backGroundMain
	 * keeps showing the unfiltered image underneath.
	 */
	private void handleImage(Bitmap bitmap) {

        mGPUImageView.setImage(bitmap); 

    }
	/**
	 * Places the first frame between the title bar and the bottom bar. At a height of 1920 it sits
	 * at y 172 and is 1920 - 345 = 1575 high, until the image callback replaces its layout params.
	 */
	public void initDesign() {
		layoutDesign = Util.createFrameTop(EditNewPhotoActivity.this, 0, (int) (heightScreen * 0.09), witdhScreen, heightScreen - (int) (heightScreen * 0.18));
		layoutRoot.addView(layoutDesign);
		// A tap on the picture area closes both panels, the alpha bar and the pad. The null check
		// covers taps that come before the image callback has created the panels.
		layoutDesign.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (EditNewPhotoActivity.this.layoutFilter != null) {
					EditNewPhotoActivity.this.layoutFilter.setVisibility(View.INVISIBLE);
					EditNewPhotoActivity.this.layoutSticker.setVisibility(View.INVISIBLE);
					EditNewPhotoActivity.this.layoutLeft.setBackgroundColor(Color.WHITE);
					EditNewPhotoActivity.this.layoutRight.setBackgroundColor(Color.WHITE);
					// Ends editing on every listed sticker, not just mCurrentView, so no sticker
					// keeps its selected state.
					for (int i = 0; i < EditNewPhotoActivity.listItemSticker.size(); i++) {
						if (EditNewPhotoActivity.listItemSticker.get(i) != null) {
							EditNewPhotoActivity.listItemSticker.get(i).setInEdit(false);
						}
					}
					EditNewPhotoActivity.this.layoutSeebar.setVisibility(View.INVISIBLE);
					EditNewPhotoActivity.this.layoutDirection.setVisibility(View.INVISIBLE);
				
				
				}
			}
		});
	}

	/**
	 * Builds the title bar with the back and save buttons, and the alpha bar in the same spot. The
	 * alpha bar is added later, so it draws over the title bar when visible.
	 */
	public void initTitle() {
		final FrameLayout layoutTitle = Util.createFrameTop(EditNewPhotoActivity.this, 0, 0, witdhScreen, (int) (heightScreen * 0.09));
		layoutTitle.setBackgroundColor(Color.WHITE);
		layoutRoot.addView(layoutTitle);
		 // Same position and size as layoutTitle; it starts hidden and setCurrentEdit or onEdit
		 // shows it.
		 layoutSeebar = Util.createFrameTop(EditNewPhotoActivity.this, 0, 0, witdhScreen, (int) (heightScreen*0.09));
			layoutSeebar.setBackgroundColor(Color.WHITE);
			layoutRoot.addView(layoutSeebar);
			layoutSeebar.setVisibility(View.INVISIBLE);
		final ImageView btnSave = Util.createImageViewRight(EditNewPhotoActivity.this, (int) (witdhScreen * 0.03), 0, (int) (heightScreen * 0.12), (int) (heightScreen * 0.06));
		btnSave.setBackgroundResource(R.drawable.icon_new_save);
		layoutTitle.addView(btnSave);
		ImageView btnMenu = Util.createImageViewLeft(EditNewPhotoActivity.this, (int) (witdhScreen * 0.03), 0, (int) (heightScreen * 0.06), (int) (heightScreen * 0.06));
		btnMenu.setBackgroundResource(R.drawable.back_change);
		layoutTitle.addView(btnMenu);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	     seekAlphaSticker = new SeekBar(EditNewPhotoActivity.this);
        FrameLayout.LayoutParams lpSeekAlpha = new FrameLayout.LayoutParams((int) (witdhScreen * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT);
        lpSeekAlpha.gravity = Gravity.CENTER;
        seekAlphaSticker.setLayoutParams(lpSeekAlpha);
        seekAlphaSticker.setMax(100);
        seekAlphaSticker.setProgress(100);
        seekAlphaSticker.setMinimumHeight(50);
        layoutSeebar.addView(seekAlphaSticker);
        // Maps progress 0..100 to sticker alpha, so 40 gives 0.4. setProgress in setCurrentEdit
        // and onEdit also fires this after mCurrentView has changed: a sticker at alpha 0.555 is
        // set to 55 and becomes 0.55.
        seekAlphaSticker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
 {
     @Override
     public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
         // Alpha applies only to the current sticker; before any sticker has been selected, moving
         // the bar changes nothing.
         if (mCurrentView != null) {
        	 mCurrentView.setAlpha((float) progress / 100);
         }
     }

     @Override
     public void onStartTrackingTouch(SeekBar seekBar) {

     }

     @Override
     public void onStopTrackingTouch(SeekBar seekBar) {

     }
 });
		 // Saves only while the alpha bar is hidden, that is, while no sticker is being edited;
		 // while it is shown, it also covers this button.
		 btnSave.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if (EditNewPhotoActivity.this.layoutSeebar.getVisibility()==View.INVISIBLE) {
	                  
	        			  // Renders the filtered image as an ordinary bitmap and places it in
	        			  // backGroundMain, so plain view drawing of the frame carries the filter.
	        			  Bitmap result = mGPUImageView.getGPUImage()
	        	                    .getBitmapWithFilterApplied();
	                      backGroundMain.setImageBitmap(result);
	                    // Hides the GL view before the frame is drawn into a bitmap, so the frame
	                    // shows backGroundMain instead; SaveThread's onPostExecute makes the GL
	                    // view visible again.
	                    mGPUImageView.setVisibility(View.INVISIBLE);
	                    mGPUImageView.invalidate();
	                    // The frame bitmap goes in through the constructor and execute gets no
	                    // arguments; share is false.
	                    new SaveThread(Util.getBitmapFromView(layoutDesign) ,false).execute();
	                }
	            }
	        });
	}

	/**
	 * Builds the bottom bar: the left half is the filter tab and the right half is the sticker
	 * tab, each half the screen width and 0.09 of its height.
	 */
	public void initBottom() {
		final FrameLayout layoutBottom = Util.createFrameBottom(EditNewPhotoActivity.this, 0, 0, witdhScreen, (int) (heightScreen * 0.09));
		layoutBottom.setBackgroundColor(Color.WHITE);
		layoutRoot.addView(layoutBottom);
		layoutLeft = Util.createLayerLeft(EditNewPhotoActivity.this, 0, 0, witdhScreen / 2, (int) (heightScreen * 0.09));
		layoutBottom.addView(layoutLeft);
		ImageView btnleft = Util.createImageView(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.065), (int) (heightScreen * 0.065));
		btnleft.setBackgroundResource(R.drawable.icon_new_effect);
		layoutLeft.addView(btnleft);
		layoutRight = Util.createLayerRight(EditNewPhotoActivity.this, 0, 0, witdhScreen / 2, (int) (heightScreen * 0.09));
		layoutBottom.addView(layoutRight);
		ImageView btnRight = Util.createImageView(EditNewPhotoActivity.this, 0, 0, (int) (heightScreen * 0.065), (int) (heightScreen * 0.065));
		btnRight.setBackgroundResource(R.drawable.icon_new_sticker);
		layoutRight.addView(btnRight);
		// Gray marks the tab whose panel is shown. initFilter never hides the filter panel, so it
		// starts visible and the left tab starts gray.
		layoutLeft.setBackgroundColor(Color.parseColor("#dfdfdf"));
		// Each bottom tab toggles its own panel and closes the other tab's panel, the move pad and
		// the alpha bar, and ends the editing of the current sticker, as save expects.
		layoutLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Toggles its own panel: a hidden filter panel opens with a gray tab, and an open
				// one closes with a white tab.
				if (EditNewPhotoActivity.this.layoutFilter.getVisibility() == View.INVISIBLE) {
					EditNewPhotoActivity.this.layoutFilter.setVisibility(View.VISIBLE);
					EditNewPhotoActivity.this.layoutLeft.setBackgroundColor(Color.parseColor("#dfdfdf"));
				} else {
					EditNewPhotoActivity.this.layoutFilter.setVisibility(View.INVISIBLE);
					EditNewPhotoActivity.this.layoutLeft.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				EditNewPhotoActivity.this.layoutSticker.setVisibility(View.INVISIBLE);
				EditNewPhotoActivity.this.layoutRight.setBackgroundColor(Color.WHITE);
				EditNewPhotoActivity.this.layoutDirection.setVisibility(View.INVISIBLE);
				EditNewPhotoActivity.this.layoutSeebar.setVisibility(View.INVISIBLE);
				if (EditNewPhotoActivity.this.mCurrentView != null) {
					EditNewPhotoActivity.this.mCurrentView.setInEdit(false);
				}
			}
			});
		layoutRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (EditNewPhotoActivity.this.layoutSticker.getVisibility() == View.INVISIBLE) {
					EditNewPhotoActivity.this.layoutSticker.setVisibility(View.VISIBLE);
					EditNewPhotoActivity.this.layoutRight.setBackgroundColor(Color.parseColor("#dfdfdf"));
				} else {
					EditNewPhotoActivity.this.layoutSticker.setVisibility(View.INVISIBLE);
					EditNewPhotoActivity.this.layoutRight.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				EditNewPhotoActivity.this.layoutFilter.setVisibility(View.INVISIBLE);
				EditNewPhotoActivity.this.layoutLeft.setBackgroundColor(Color.WHITE);
				EditNewPhotoActivity.this.layoutDirection.setVisibility(View.INVISIBLE);
				EditNewPhotoActivity.this.layoutSeebar.setVisibility(View.INVISIBLE);
				if (EditNewPhotoActivity.this.mCurrentView != null) {
					EditNewPhotoActivity.this.mCurrentView.setInEdit(false);
				}
			}
		});
	}

	/**
	 * Builds the sticker panel 0.15 screen heights tall and hidden. initSubSticker must come after
	 * layoutSticker exists, because it adds the sub list into it. loadMainSticker comes last,
	 * because the tiles it adds hide loadingMainImage.
	 */
	public void initSticker() {
		layoutSticker = Util.createLayerBottom(this, 0, (int) (heightScreen * 0.09), witdhScreen, (int) (heightScreen * 0.15));
		FrameLayout layoutFn = Util.createFrameBottom(this, 0, 0, witdhScreen, (int) (heightScreen * 0.15));
		layoutFn.setBackgroundColor(Color.parseColor("#f2f2f2"));
		layoutSticker.addView(layoutFn);
		layoutRoot.addView(layoutSticker);
		layoutSticker.setVisibility(View.INVISIBLE);
		layoutMainSticker = Util.createLayer(this, 0, 0, witdhScreen, (int) (heightScreen * 0.15));
		layoutSticker.addView(layoutMainSticker);
		ImageView btnMore = Util.createImageViewLeft(this, (int) (0.02 * witdhScreen), 0, (int) (heightScreen * 0.12), (int) (heightScreen * 0.12));
		btnMore.setBackgroundResource(R.drawable.icon_new_more);
		layoutMainSticker.addView(btnMore);
		// Opens the sticker library with KEY_DOWNLOAD, so returning from it reloads the main list
		// through onActivityResult.
		btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(EditNewPhotoActivity.this, ThemeLibrarySticker.class);
				EditNewPhotoActivity.this.startActivityForResult(intent, EditNewPhotoActivity.KEY_DOWNLOAD);
			}
		});
		// The scroll area is narrowed by 0.15 screen heights, the same amount as its x offset, so
		// the row and the more button sit side by side within the panel.
		FrameLayout layoutscroll = Util.createLayerLeft(this, (int) (heightScreen * 0.15), 0, witdhScreen - (int) (heightScreen * 0.15), (int) (heightScreen * 0.15));
		layoutMainSticker.addView(layoutscroll);
		loadingMainImage = new SpinKitView(this);
		FrameLayout.LayoutParams lpLoading = new FrameLayout.LayoutParams((int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
		lpLoading.gravity = Gravity.CENTER;
		loadingMainImage.setLayoutParams(lpLoading);
		ThreeBounce threeBounce = new ThreeBounce();
		loadingMainImage.setIndeterminateDrawable(threeBounce);
		layoutscroll.addView(loadingMainImage);
		// The spinner stays up until the first category tile arrives; addButtonStickerMain hides
		// it.
		loadingMainImage.setVisibility(View.VISIBLE);
		HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
		horizontalScrollView.setHorizontalScrollBarEnabled(false);
		layoutEffectContain = new LinearLayout(this);
		FrameLayout.LayoutParams lpContain = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (int) (heightScreen * 0.15));
		lpContain.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		layoutEffectContain.setLayoutParams(lpContain);
		horizontalScrollView.addView(layoutEffectContain);
		layoutscroll.addView(horizontalScrollView);
		// The sub list has to exist before any main tile can be clicked, since a click calls
		// loadSubSticker, which fills it.
		initSubSticker();
		loadMainSticker();
	}

	/**
	 * Runs for the library screen whatever its result code, so any stickers it added appear in the
	 * rebuilt list.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == KEY_DOWNLOAD) {
			loadMainSticker();
		}
	}

	/**
	 * Rebuilds the category row from scratch: local folders first, then the LoadMainSticker task
	 * gets the same row.
	 */
	public void loadMainSticker() {
		try {
			layoutEffectContain.removeAllViews();
			// The result of checkExitFile is ignored. mkdir creates only the last folder of the
			// path and returns false if it already exists.
			com.ixleren.lib.Util.checkExitFile(AppUtil.getPath_Main_Sticker());
			File folderMainEffect = new File(AppUtil.getPath_Main_Sticker());
			folderMainEffect.mkdir();
			File[] folderEffectArrays = folderMainEffect.listFiles();
			// listFiles returns null when the path is not a directory or cannot be read, and the
			// check skips the loop in that case.
			if (folderEffectArrays != null && folderEffectArrays.length > 0) {
				for (int i = 0; i < folderEffectArrays.length; i++) {
					String type = folderEffectArrays[i].getName();
					String loadLinkMain = folderEffectArrays[i].getPath() + "/icon_style.png";
					// A folder counts when its name has no dot, it holds icon_style.png, and
					// data.txt can be read. For example, a folder "animals" holding both files
					// becomes a tile labelled with the text in data.txt, while "pack.zip" is
					// skipped.
					if (!type.contains(".") && com.ixleren.lib.Util.checkExitFile(loadLinkMain)) {
						String name=com.ixleren.lib.Util.readFromFile(EditNewPhotoActivity.this, folderEffectArrays[i].getPath() + "/data.txt");
						if (name != null)
						{
							addButtonStickerMain(layoutEffectContain, new ItemTypeSticker("icon_style.png", type,name));
						}
					}
				}
			}
		} catch (Exception e) {

		}
		// Starts even when the scan above threw, since the catch is empty.
		new LoadMainSticker(this, layoutEffectContain, true).execute(new String[0]);
	}

	/**
	 * Builds the sub list inside the sticker panel at offset 0, so when shown it covers the main
	 * list. It starts hidden, and its return button swaps the two lists back.
	 */
	public void initSubSticker() {
		// The panel is the same 0.15 screen heights tall as the main list's panel, so it covers
		// the main list exactly.
		layoutSubSticker = Util.createLayerBottom(this, 0, (int) (heightScreen * 0.0), witdhScreen, (int) (heightScreen * 0.15));
		FrameLayout layoutFunc = Util.createFrameBottom(this, 0, 0, witdhScreen, (int) (heightScreen * 0.15));
		layoutFunc.setBackgroundColor(Color.parseColor("#f2f2f2"));
		layoutSubSticker.addView(layoutFunc);
		layoutSticker.addView(layoutSubSticker);
		layoutSubSticker.setVisibility(View.INVISIBLE);
		ImageView btnreturn = Util.createImageViewLeft(this, (int) (0.02 * witdhScreen), 0, (int) (heightScreen * 0.12), (int) (heightScreen * 0.12));
		btnreturn.setBackgroundResource(R.drawable.icon_new_return);
		layoutSubSticker.addView(btnreturn);
		btnreturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				layoutSubSticker.setVisibility(View.INVISIBLE);
				layoutMainSticker.setVisibility(View.VISIBLE);
			}
		});
		// This scroll area starts 0.14 screen heights in, where the main list's starts 0.15 in, to
		// make room for the return button.
		FrameLayout layoutFucScroll = Util.createLayerLeft(this, (int) (heightScreen * 0.14), 0, witdhScreen - (int) (heightScreen * 0.14), (int) (heightScreen * 0.15));
		loadingSubImage = new SpinKitView(this);
		FrameLayout.LayoutParams lpFunc = new FrameLayout.LayoutParams((int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
		lpFunc.gravity = Gravity.CENTER;
		loadingSubImage.setLayoutParams(lpFunc);
		ThreeBounce threeBounce = new ThreeBounce();
		loadingSubImage.setIndeterminateDrawable(threeBounce);
		layoutFucScroll.addView(loadingSubImage);
		loadingSubImage.setVisibility(View.INVISIBLE);
		layoutSubSticker.addView(layoutFucScroll);
		HorizontalScrollView horizontalScrollViewfunc = new HorizontalScrollView(this);
		horizontalScrollViewfunc.setHorizontalScrollBarEnabled(false);
		layoutSubStickerContain = new LinearLayout(this);
		FrameLayout.LayoutParams lpFuncContain = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (int) (heightScreen * 0.15));
		lpFuncContain.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		layoutSubStickerContain.setLayoutParams(lpFuncContain);
		horizontalScrollViewfunc.addView(layoutSubStickerContain);
		layoutFucScroll.addView(horizontalScrollViewfunc);
	}

	/**
	 * Adds one sticker tile to the given row and hides loadingSubImage. Tile sizes come from
	 * MenuActivity.heightScreen, not from this activity's heightScreen.
	 */
	public void addButtonSubMain(LinearLayout layoutEffectContain, ItemSubSticker item) {
		ImageView fn;
		loadingSubImage.setVisibility(View.INVISIBLE);
		FrameLayout layoutFn = com.ixleren.lib.Util.createLayerLin(this, 0, 0, (int) (MenuActivity.heightScreen * 0.13), (int) (MenuActivity.heightScreen * 0.13));
		FrameLayout layoutIconFn = Util.createFrameCenter(this, 0, 0, (int) (MenuActivity.heightScreen * 0.12), (int) (MenuActivity.heightScreen * 0.12));
		layoutIconFn.setBackgroundResource(R.drawable.icon_new_item);
		layoutFn.addView(layoutIconFn);
		final ImageView buttonImage = com.ixleren.lib.Util.createImageView(this, 0, 0, (int) (MenuActivity.heightScreen * 0.1), (int) (MenuActivity.heightScreen * 0.1));
		FrameLayout.LayoutParams lpBtn = new FrameLayout.LayoutParams((int) (MenuActivity.heightScreen * 0.1), (int) (MenuActivity.heightScreen * 0.1));
		lpBtn.gravity = Gravity.CENTER;
		buttonImage.setLayoutParams(lpBtn);
		layoutFn.addView(buttonImage);
		// A sticker file already in the category folder loads from disk with no badge. A missing
		// one loads its icon from the server URL and gets a small download badge, which is handed
		// to the download task.
		String folderName = AppUtil.getPath_Sub_Sticker(item.type) + "/" + item.icon;
		if (com.ixleren.lib.Util.checkExitFile(folderName)) {
			fn = null;
			Glide.with(this).load(folderName).into(buttonImage);
		} else {
			fn = Util.createImageViewBottomRight(this, 0, 0, (int) (MenuActivity.heightScreen * 0.02), (int) (MenuActivity.heightScreen * 0.02));
			fn.setBackgroundResource(R.drawable.icon_new_download);
			layoutFn.addView(fn);
			Glide.with(this).load(AppUtil.getURL_SEVER_ICON_MAIN_STICKER(item.icon)).into(buttonImage);
		}
		layoutEffectContain.addView(layoutFn);
		final ImageView finalFn = fn;
		// The click checks the file again, because a download may have finished since the tile was
		// built.
		buttonImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String linkFolder = AppUtil.getPath_Sub_Sticker(item.type) + "/" + item.icon;
				Bitmap bitmap;
				if (com.ixleren.lib.Util.checkExitFile(linkFolder)) {
					// A file that fails to decode adds nothing and shows no message.
					bitmap = BitmapFactory.decodeFile(linkFolder);
					if (bitmap != null) {
						EditNewPhotoActivity.this.addStickerView(bitmap, null);
					}
				} else {
					AppUtil.createAllFolderIfNotExit();
					String path = AppUtil.getPath_Sub_Sticker(item.type);
					com.ixleren.lib.Util.createDirIfNotExistsFullPaht(path);
					// The dialog is cancelable, so back or a tap outside dismisses it; the dismiss
					// listener below tells a cancel from a finished download.
					ProgressDialog pDialog = new ProgressDialog(EditNewPhotoActivity.this);
					pDialog.setMessage("Downloading file. Please wait...");
					pDialog.setIndeterminate(false);
					pDialog.setMax(100);
					pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					pDialog.setCancelable(true);
					final DownloadSubSticker downloadThread = new DownloadSubSticker(EditNewPhotoActivity.this, finalFn, pDialog, AppUtil.getURL_SEVER_ICON_MAIN_STICKER(item.icon), item.type, item.icon);
					downloadThread.execute();
					// Registered after execute, so a download that ends first still reaches this
					// listener when its dialog is dismissed; isFinish decides whether to treat the
					// dismissal as a cancel.
					pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							if (!downloadThread.isFinish()) {
								Toast.makeText(EditNewPhotoActivity.this, "Download Canceled", Toast.LENGTH_SHORT).show();
								downloadThread.cancelDow();
								// Deletes the sticker's own path, so a partly written file is not
								// later taken as present by checkExitFile.
								com.ixleren.lib.Util.deleteDir(new File(linkFolder));
							}
						}
					});
				}
			}
		});
	}

	
	 /**
	  * Wraps a bitmap in a StickerView, wires its delete, select and raise callbacks, adds it to
	  * the sticker layer and to listItemSticker, and makes it the current sticker.
	  */
	 private void addStickerView( Bitmap bitmap, InforEditTextView info) {
	        final StickerView stickerView = new StickerView(this, info,false);
	        stickerView.setImageBitmap(bitmap);
	        stickerView.setOperationListener(new StickerView.OperationListener() {
	            @Override
	            public void onDeleteClick() {
	            	// Removes the sticker from both the list and the layer, then hides the pad and
	            	// the alpha bar, whose target is gone.
	            	EditNewPhotoActivity.listItemSticker.remove(stickerView);
	                layoutStickerDesign.removeView(stickerView);
	                layoutDirection.setVisibility(View.INVISIBLE);
	                layoutSeebar.setVisibility(View.INVISIBLE);
	            }

	            @Override
	            public void onEdit(StickerView stickerView) {
	                if (EditNewPhotoActivity.mCurrentEditTextView != null) {
	                	EditNewPhotoActivity.mCurrentEditTextView.setInEdit(false);
	                }
	                if (stickerView != null) {
	                	mCurrentView.setInEdit(false);
	                	mCurrentView = stickerView;
	                	mCurrentView.setInEdit(true);
		                if (listItemSticker.contains(mCurrentView)) {
		                	// The slider takes the sticker's alpha as an int percent, so 0.555
		                	// becomes 55, and the slider listener then writes 0.55 back to the
		                	// sticker.
		                	float mAlpha = stickerView.getAlpha();
	                		seekAlphaSticker.setProgress((int)(mAlpha*100));
		                    layoutSeebar.setVisibility(View.VISIBLE);
		                    layoutDirection.setVisibility(View.VISIBLE);
		                    layoutSticker.setVisibility(View.INVISIBLE);
		                }
	                }
	            }

	            @Override
	            public void onTop(StickerView stickerView) {
	            	// Moves the sticker to the end of the list. For example, with [A, B, C],
	            	// onTop(A) gives [B, C, A], while onTop(C) returns at once because C is
	            	// already last.
	            	int position = EditNewPhotoActivity.listItemSticker.indexOf(stickerView);
	                if (position == listItemSticker.size() - 1) {
	                    return;
	                }
	                StickerView stickerTemp =  EditNewPhotoActivity.listItemSticker.remove(position);
	                listItemSticker.add(listItemSticker.size(), stickerTemp);
	            }

				@Override
				public void onEditText(StickerView stickerView1) {
				}
	        });
	        // Each sticker view fills the whole sticker layer, which matches the fitted image
	        // size.
	        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	        layoutStickerDesign.addView(stickerView, params);
	        // Selected before it is added to the list; the sticker panel then closes and the pad
	        // opens for it.
	        setCurrentEdit(stickerView);
	        listItemSticker.add(stickerView);
	          layoutSticker.setVisibility(View.INVISIBLE);
	          layoutDirection.setVisibility(View.VISIBLE);
	    }
	 
	    /**
	     * This deselects the previous sticker and any text bubble, then selects the new sticker
	     * and shows the alpha bar at its alpha.
	     */
	    private void setCurrentEdit(StickerView stickerView) {
	        if (mCurrentView != null) {
	            mCurrentView.setInEdit(false);
	        } 
	        if (mCurrentEditTextView != null) {
	            mCurrentEditTextView.setInEdit(false);
	        }
	        mCurrentView = stickerView;
	        mCurrentView.setInEdit(true);
	        seekAlphaSticker.setProgress((int) (stickerView.getAlpha() * 100));
	        layoutSeebar.setVisibility(View.VISIBLE);
	    }

	/**
	 * Shows the sub list for one category: spinner on, row cleared, main list swapped for sub
	 * list. Local files come first, then the LoadSubSticker task.
	 */
	public void loadSubSticker(String folderME) {
		loadingSubImage.setVisibility(View.VISIBLE);
		layoutSubStickerContain.removeAllViews();
		layoutMainSticker.setVisibility(View.INVISIBLE);
		layoutSubSticker.setVisibility(View.VISIBLE);
		com.ixleren.lib.Util.checkExitFile(AppUtil.getPath_Sub_Sticker(folderME));
		File folderSubEffect = new File(AppUtil.getPath_Sub_Sticker(folderME));
		folderSubEffect.mkdir();
		File[] folderEffectArrays = folderSubEffect.listFiles();
		if (folderEffectArrays != null && folderEffectArrays.length > 0) {
			for (int i = 0; i < folderEffectArrays.length; i++) {
				String name = folderEffectArrays[i].getName();
				// contains matches anywhere in the name, so "a.png.bak" counts while "b.jpg" does
				// not. icon_style is the category thumbnail, not a sticker, so it is left out.
				if (name.contains(".png") && !name.contains("icon_style")) {
					addButtonSubMain(layoutSubStickerContain, new ItemSubSticker(name, folderME));
				}
			}
		}
		// Runs even when no local file matched; loadingSubImage stays visible until
		// addButtonSubMain adds a tile.
		new LoadSubSticker(this, layoutSubStickerContain, folderME).execute(new String[0]);
	}

	/**
	 * Adds one category tile: the icon is in a framed box, with the category name below it. The
	 * tile is 0.13 by 0.15 of MenuActivity.heightScreen.
	 */
	public void addButtonStickerMain(LinearLayout layoutEffectContain, final ItemTypeSticker item) {
		FrameLayout layoutFn = com.ixleren.lib.Util.createLayerLin(this, 0, 0, (int) (MenuActivity.heightScreen * 0.13), (int) (MenuActivity.heightScreen * 0.15));
		FrameLayout layoutIconFn = com.ixleren.lib.Util.createLayerLinTop(this, 0, (int) (MenuActivity.heightScreen * 0.01), (int) (MenuActivity.heightScreen * 0.1), (int) (MenuActivity.heightScreen * 0.1));
		layoutIconFn.setBackgroundResource(R.drawable.icon_new_item);
		layoutFn.addView(layoutIconFn);
		final ImageView buttonImage = com.ixleren.lib.Util.createImageView(this, 0, 0, (int) (MenuActivity.heightScreen * 0.08), (int) (MenuActivity.heightScreen * 0.08));
		FrameLayout.LayoutParams lpImage = new FrameLayout.LayoutParams((int) (MenuActivity.heightScreen * 0.08), (int) (MenuActivity.heightScreen * 0.08));
		lpImage.gravity = Gravity.CENTER;
		buttonImage.setLayoutParams(lpImage);
		// The icon loads from the category folder when the file is there, otherwise from the
		// server URL built from the icon name.
		if (com.ixleren.lib.Util.checkExitFile(AppUtil.getPath_Sub_Sticker(item.type) + "/" + item.icon)) {
			Glide.with(this).load(new File(AppUtil.getPath_Sub_Sticker(item.type) + "/" + item.icon)).into(buttonImage);
		} else {
			Glide.with(this).load(AppUtil.getURL_SEVER_ICON_MAIN_STICKER(item.icon)).into(buttonImage);
		}
		layoutIconFn.addView(buttonImage);
		// Hides the main spinner as soon as the first tile is added.
		loadingMainImage.setVisibility(View.INVISIBLE);
		TextView txtContent = com.ixleren.lib.Util.createTextViewBottom(this, 0, (int) (MenuActivity.heightScreen * 0.005), FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		txtContent.setText(item.name);
		txtContent.setTextColor(Color.parseColor("#717171"));
		layoutFn.addView(txtContent);
		layoutEffectContain.addView(layoutFn);
		buttonImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// On the first open, the thumbnail shown in this tile is saved as icon_style.png
				// and the name as data.txt in the category folder. This is the same pair of files
				// that loadMainSticker looks for in a folder.
				String path = AppUtil.getPath_Sub_Sticker(item.type) + "/icon_style.png";
				if (!com.ixleren.lib.Util.checkExitFile(path)) {
					com.ixleren.lib.Util.savePhotoBitmapFullPaht(com.ixleren.lib.Util.getBitmapFromView(buttonImage), AppUtil.getPath_Sub_Sticker(item.type), "icon_style.png");
					com.ixleren.lib.Util.writeToFile(EditNewPhotoActivity.this,AppUtil.getPath_Sub_Sticker(item.type)+"/data.txt",item.name);
				}
				loadSubSticker(item.type);
				currentTypeSub=item.type;
			}
		});
	}

	/**
	 * Builds the filter panel, 0.23 screen heights tall, with one scrolling row: a none tile, 29
	 * GPU filter tiles and 25 overlay tiles, 55 in all, plus the strength bar above the row.
	 */
	public void initFilter() {
		layoutFilter = Util.createLayerBottom(this, 0, (int) (heightScreen * 0.09), witdhScreen, (int) (heightScreen * 0.23));
		FrameLayout layoutFn = Util.createFrameBottom(this, 0, 0, witdhScreen, (int) (heightScreen * 0.23));
		layoutFn.setBackgroundColor(Color.parseColor("#f2f2f2"));
		layoutFilter.addView(layoutFn);
		layoutRoot.addView(layoutFilter);
		HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
		horizontalScrollView.setHorizontalScrollBarEnabled(false);
		layoutFilterContain = new LinearLayout(this);
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (int) (heightScreen * 0.15));
		lp1.gravity = Gravity.LEFT | Gravity.BOTTOM;
		// The margin comes from heightDesign, which the image callback has already set: a height
		// of 810 gives 16 pixels.
		lp1.bottomMargin = (int) (heightDesign * 0.02);
		layoutFilterContain.setLayoutParams(lp1);
		horizontalScrollView.addView(layoutFilterContain);
		layoutFilter.addView(horizontalScrollView);
		addButtonFilter(layoutFilterContain,  0);
		// Each tile carries its filter type; tapping it runs ApplyEffect unless that type is
		// already Mtype.
		layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.STRECHT));
		layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.OIL1));
		layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.CARTOON1));
		layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.CONTRAST));
		 layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.GRAYSCALE));
         layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.HUE));
         layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.I_1977));
         layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.I_AMARO));
         layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.I_BRANNAN));
         layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.I_INKWELL));
         layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.I_LORDKELVIN));
         layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.I_RISE));
         layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.I_SIERRA));
         layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.I_VALENCIA));
         layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.LOOKUP_AMATORKA));
         layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.MONOCHROME));
         layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.PIXELATION));
         layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.POSTERIZE));
         layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.SATURATION));
         layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.SEPIA));
         layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.SHARPEN));
         layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.SOBEL_EDGE_DETECTION));
         layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.TONE_CURVE));
         layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.VIGNETTE));
         layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.WHITE_BALANCE));
         layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.BLEND_ADD));
         layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.BLEND_ALPHA));
         layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.BLEND_COLOR));
         layoutFilterContain.addView(createButton(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15), GPUImageFilterTools.FilterType.BLEND_COLOR_DODGE));
	
		// Adds overlay tiles boke1.jpg through boke25.jpg from the boke folder in assets.
		for(int i=1;i<=25;i++)
		{
			addButtonFilterAsset(layoutFilterContain, "boke/boke"+i+".jpg");
		}
		seekBarStrength = new SeekBar(EditNewPhotoActivity.this);
		FrameLayout.LayoutParams lpSeekBar = new FrameLayout.LayoutParams((int) (witdhScreen * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT);
		lpSeekBar.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		lpSeekBar.topMargin = (int) (heightScreen * 0.01);
		seekBarStrength.setLayoutParams(lpSeekBar);
		// The range is 0..255 and the bar starts at 100. Once moved, the overlay gets
		// progress/255, so 100 gives about 0.39, and the filter adjuster gets the raw progress.
		seekBarStrength.setMax(255);
		seekBarStrength.setProgress(100);
		seekBarStrength.setMinimumHeight(50);
		layoutFilter.addView(seekBarStrength);
		seekBarStrength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	// Every change updates both the overlay and the current filter; requestRender
            	// redraws the GL view with the new value.
            	layoutBoke.setAlpha((float) progress / 255);
            	 if (mFilterAdjuster != null) {
                     mFilterAdjuster.adjust(progress);
                     mGPUImageView.requestRender();
                 }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
	}

	/**
	 * Builds one GPU filter tile, 5 pixels from its neighbors. The x and y parameters are not
	 * read; width and height set the tile size.
	 */
	public FrameLayout createButton(Context context, final int x, final int y, final int width, final int height, final GPUImageFilterTools.FilterType type) {
		FrameLayout frame = new FrameLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.leftMargin = 5;
		params.topMargin = 5;
		params.gravity = Gravity.CENTER;
		frame.setBackgroundColor(Color.parseColor("#e7e7e7"));
		frame.setLayoutParams(params);
		if (type != GPUImageFilterTools.FilterType.NONE) {
			ImageView img = new ImageView(this);
			FrameLayout.LayoutParams lp_img = new FrameLayout.LayoutParams((int) (width * 0.9), (int) (height * 0.9));
			lp_img.gravity = Gravity.CENTER;
			img.setLayoutParams(lp_img);
			// The icon asset is named by the type's toString(), such as icon_effect/SEPIA.png for
			// a type whose string is SEPIA. NONE gets a smaller icon_normal_text.png instead.
			Glide.with(this).load(Uri.parse("file:///android_asset/icon_effect/" + type + ".png")).into(img);
			frame.addView(img);
			
		} else {
			ImageView img = new ImageView(this);
			FrameLayout.LayoutParams lp_img = new FrameLayout.LayoutParams((int) (width * 0.55), (int) (height * 0.55));
			lp_img.gravity = Gravity.CENTER;
			img.setLayoutParams(lp_img);
			Glide.with(this).load(Uri.parse("file:///android_asset/icon_effect/icon_normal_text" + ".png")).into(img);
			frame.addView(img);
			
		}
		frame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // STRECHT and OIL1 hide the strength bar; every other type shows it.
                if (type == GPUImageFilterTools.FilterType.STRECHT||type == GPUImageFilterTools.FilterType.OIL1) {
    				seekBarStrength.setVisibility(View.INVISIBLE);
    			}
    			else
    			{
    				seekBarStrength.setVisibility(View.VISIBLE);
    			}
            	// A tap on the type already applied does nothing. Changing the type clears the
            	// overlay picture, so a GPU filter and an overlay are never combined from this
            	// tile.
            	if (type!=Mtype)
            	{
            	layoutBoke.setImageBitmap(null);
            	Mtype=type;
            	new ApplyEffect(Mtype).execute();
            	}
            }
        });
		return frame;
	}
	  /**
	   * Swaps the filter only when none is set yet, or when the new one is of another class. For
	   * example, after SEPIA, tapping none installs the plain GPUImageFilter; tapping none again
	   * finds the same class and keeps the existing filter and adjuster.
	   */
	  private void switchFilterTo(final GPUImageFilter filter) {
	        if (mFilter == null
	                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
	            mFilter = filter;
	            mGPUImageView.setFilter(mFilter);
	            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
	        }
	    }
	/**
	 * Builds one overlay tile. Its click clears the GPU filter to a pass-through and shows the
	 * picture over the photo.
	 */
	public void addButtonFilterAsset(LinearLayout layoutEffectContain,final String sourceIcon)
	{
		FrameLayout layoutFn = Util.createLayer(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15));
		ImageView buttonImage = Util.createImageView(this, 0, 0, (int) (heightScreen * 0.13), (int) (heightScreen * 0.13));
		Glide.with(this).load(Uri.parse("file:///android_asset/"+sourceIcon)).into(buttonImage);
		layoutFn.addView(buttonImage);
		layoutEffectContain.addView(layoutFn);	
		buttonImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
	            // A pass-through shader: the vertex stage copies the position and texture
	            // coordinate, and the fragment stage samples the texture unchanged, so the photo
	            // shows with no effect.
	            GPUImageFilter filter = new GPUImageFilter("attribute vec4 position;\n" +
	                    "attribute vec4 inputTextureCoordinate;\n" +
	                    " \n" +
	                    "varying vec2 textureCoordinate;\n" +
	                    " \n" +
	                    "void main()\n" +
	                    "{\n" +
	                    "    gl_Position = position;\n" +
	                    "    textureCoordinate = inputTextureCoordinate.xy;\n" +
	                    "}",
	                    "varying highp vec2 textureCoordinate;\n" +
	                            " \n" +
	                            "uniform sampler2D inputImageTexture;\n" +
	                            " \n" +
	                            "void main()\n" +
	                            "{\n" +
	                            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
	                            "}");
	            switchFilterTo(filter);
				// Clearing Mtype means the next filter tile runs ApplyEffect even for the type
				// that was applied before.
				Mtype=null;
				 // decodeFile first reads sourceIcon as a file path; when that gives null, the
				 // same string is read as an asset path.
				 Bitmap mask = BitmapFactory.decodeFile(sourceIcon);
				if (mask==null)
				{
					mask= Util.getBitmapFromAsset(EditNewPhotoActivity.this, sourceIcon);
				}
				layoutBoke.setScaleType(ImageView.ScaleType.CENTER_CROP);
				layoutBoke.setImageBitmap(mask);
				// The overlay starts at a fixed 0.3 whatever the bar shows. The first move of the
				// bar switches it to progress/255, so a bar at 100 then gives about 0.39.
				layoutBoke.setAlpha(0.3f);
				seekBarStrength.setVisibility(View.VISIBLE);
			}
		});

	}
		/**
		 * Returns the source scaled to widCut by heiCut, with pixels kept only where the mask is
		 * opaque. The source is read as a file and then as an asset; the mask is read as a file
		 * only.
		 */
		public Bitmap setClipMask(String mask, String source, int widCut, int heiCut) {
			Bitmap bp = BitmapFactory.decodeFile(source);
			if (bp==null)
			{
				bp= Util.getBitmapFromAsset(EditNewPhotoActivity.this, source);
			}
			Bitmap bm = BitmapFactory.decodeFile(mask);
			Bitmap alpha = null;
			// Canvas drawing needs a mutable bitmap, so an immutable source is copied as ARGB_8888
			// and the original is recycled once the copy exists.
			if (bp.isMutable()) {
				alpha = bp;
			} else {
				alpha = bp.copy(Bitmap.Config.ARGB_8888, true);
				bp.recycle();
			}
			// Scales the mutable copy and the mask to the same size, so the mask lines up pixel
			// for pixel.
			alpha = Bitmap.createScaledBitmap(alpha, widCut, heiCut, true);
			alpha.setHasAlpha(true);
			Canvas canvas = new Canvas(alpha);
			Bitmap bMask2 = Bitmap.createScaledBitmap(bm, widCut, heiCut, true);
			Paint paintbMask = new Paint();
			// keep the source only where the mask is opaque
			paintbMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(bMask2, 0, 0, paintbMask);
			// The scaled mask is recycled once drawn; the returned bitmap belongs to the caller.
			bMask2.recycle();
			return alpha;
		}
	/**
	 * Builds the none tile: a 60% black box with a button inside. typeFilter 0 uses icon_new_none,
	 * and any other value is used as a drawable resource id.
	 */
	public void addButtonFilter(LinearLayout layoutEffectContain,final int typeFilter)
	{
		FrameLayout layoutFn = Util.createLayer(this, 0, 0, (int) (heightScreen * 0.15), (int) (heightScreen * 0.15));
		FrameLayout boder = Util.createFrameCenter(this, 0, 0, (int) (heightScreen * 0.13), (int) (heightScreen * 0.13));
		boder.setBackgroundColor(Color.BLACK);
		boder.setAlpha(0.6f);
		layoutFn.addView(boder);
		Button buttonImage = Util.createImageViewButton(this, 0, 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
		// Only 0 is passed in this class, so the row's first tile always shows icon_new_none.
		if (typeFilter==0)
		{
			buttonImage.setBackgroundResource(R.drawable.icon_new_none);
		}
		else
		{
		buttonImage.setBackgroundResource(typeFilter);
		}
		layoutFn.addView(buttonImage);
		layoutEffectContain.addView(layoutFn);	
		buttonImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				 // Resets Mtype and the overlay, then installs the pass-through filter, so the
				 // photo shows with no effect at all.
				 Mtype=null;
				 layoutBoke.setImageBitmap(null);
		            GPUImageFilter filter = new GPUImageFilter("attribute vec4 position;\n" +
		                    "attribute vec4 inputTextureCoordinate;\n" +
		                    " \n" +
		                    "varying vec2 textureCoordinate;\n" +
		                    " \n" +
		                    "void main()\n" +
		                    "{\n" +
		                    "    gl_Position = position;\n" +
		                    "    textureCoordinate = inputTextureCoordinate.xy;\n" +
		                    "}",
		                    "varying highp vec2 textureCoordinate;\n" +
		                            " \n" +
		                            "uniform sampler2D inputImageTexture;\n" +
		                            " \n" +
		                            "void main()\n" +
		                            "{\n" +
		                            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
		                            "}");
		            switchFilterTo(filter);
			}
		});

	}
	
	
	/**
	 * Runs in SaveThread's background step. It writes the bitmap as a JPEG into the collage output
	 * folder, asks for a media scan and recycles the bitmap. It returns the path, or an empty
	 * string on any failure.
	 */
	public String savePhoto(Bitmap bm) {
		AppUtil.createAllFolderIfNotExit();
		// replace removes every "basic" in the file name, and the "_" in front keeps the name apart
		// from the photo being edited, which may lie in this folder too. For example,
		// "basic_12.jpg" becomes "__12.jpg" and "12.jpg" becomes "_12.jpg".
		String nameSave = "_" + new File(linkPhotoSelect).getName().replace("basic", "");
		File imagePath = new File(AppUtil.getPaht_Out_Collage() + "/" + nameSave);
		try (FileOutputStream fos = new FileOutputStream(imagePath)) {
			// Quality 100 is the highest JPEG setting, so the file is as large as JPEG allows for
			// the frame's size.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			scanPhoto(imagePath.toString());
			// The bitmap is recycled only after a successful write; SaveThread does not draw it
			// again.
			com.ixleren.lib.Util.recyleBitmap(bm);
			return imagePath.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public String fromInt(int num) {
		return String.valueOf(num);
	}

	/**
	 * On KitKat and newer, one file is scanned through MEDIA_SCANNER_SCAN_FILE. Older versions get
	 * a MEDIA_MOUNTED broadcast for the whole external storage.
	 */
	public void scanPhoto(String imageFileName) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
			Uri contentUri = Uri.fromFile(new File(imageFileName));
			mediaScanIntent.setData(contentUri);
			sendBroadcast(mediaScanIntent);
			return;
		}
		sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
	}
	/**
	 * Saves the frame bitmap in the background, then hands the saved copy to SaveActivity. The
	 * AsyncTask parameters are not read; the bitmap comes from the constructor.
	 */
	public class SaveThread extends AsyncTask<Bitmap, Bitmap, Void> {
		private String linkSave = "";
		private boolean share;
		public ProgressDialog showLoading;
		Bitmap bit;
		public SaveThread(Bitmap bit, boolean share) {
			this.bit=bit;
			this.share = share;

		}

		/**
		 * Creates the non-cancelable dialog once per task and shows it, so the user cannot
		 * interrupt the write.
		 */
		public void showDiaglog()
		{
			if (showLoading == null) {
				
				showLoading = new ProgressDialog(EditNewPhotoActivity.this);
				showLoading.setCancelable(false);
				showLoading.setTitle("Saving..");
				
			}
			showLoading.show();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDiaglog();
		}

		@Override
		protected void onProgressUpdate(Bitmap... params) {
			super.onProgressUpdate(params);
		}

		/**
		 * Runs off the main thread, so the JPEG encoding and file write do not block the UI.
		 */
		protected Void doInBackground(Bitmap... arg0) {
			linkSave =savePhoto(bit);
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {

				if (showLoading != null && showLoading.isShowing()) {
					showLoading.dismiss();
				}
			} catch (Exception e) {

			} finally {

				// Cleared in finally, so the dialog is dropped even when dismiss throws.
				showLoading = null;
			}

			// Shows the GL view again, undoing the save click, whether or not the write worked.
			if (linkSave != null) {
				mGPUImageView.setVisibility(View.VISIBLE);
				mGPUImageView.invalidate();
				// savePhoto returns an empty string when the write failed: nothing to copy or show.
				if (linkSave.isEmpty()) {
					Toast.makeText(EditNewPhotoActivity.this, "Can't save this photo", Toast.LENGTH_SHORT).show();
					return;
				}
				// Copies the file to a name built from createNameTime plus "edit_photo.jpg",
				// deletes the underscore-named file, and opens SaveActivity with the copy's path.
				String nameNew = com.ixleren.lib.Util.createNameTime() + "edit_photo.jpg";
				com.ixleren.lib.Util.copyFile(linkSave, AppUtil.getPaht_Out_Collage(), nameNew);
				com.ixleren.lib.Util.deleteDir(new File(linkSave));
				Intent in1 = new Intent(EditNewPhotoActivity.this, com.ixleren.collagephoto.SaveActivity.class);
				in1.putExtra("linksave", AppUtil.getPaht_Out_Collage() + "/" + nameNew);
				EditNewPhotoActivity.this.startActivity(in1);
		
			}
		}
	}
	/**
	 * Switches the GPU filter for one type and sets its starting strength. The constructor runs on
	 * the caller's thread and shows "Processing.." before execute is called.
	 */
	public class ApplyEffect extends AsyncTask<Void, Void, Void> {
		GPUImageFilterTools.FilterType type;
		public ApplyEffect(
				GPUImageFilterTools.FilterType typeFilter) {
			this.type = typeFilter;
			DialogLoading.getNewIntast(EditNewPhotoActivity.this,"Processing..",false).show();
		}


		@Override
		protected Void doInBackground(Void... arg0) {
			// Any exception here is swallowed, and onPostExecute still dismisses the dialog and
			// redraws.
			try {
				// A half-second pause before switching, so the processing dialog stays up at least
				// that long.
				Thread.sleep(500);
				 GPUImageFilter filter ;
		           if (type== GPUImageFilterTools.FilterType.NONE)
		           {
		        	   filter = new GPUImageFilter("attribute vec4 position;\n" +
		                       "attribute vec4 inputTextureCoordinate;\n" +
		                       " \n" +
		                       "varying vec2 textureCoordinate;\n" +
		                       " \n" +
		                       "void main()\n" +
		                       "{\n" +
		                       "    gl_Position = position;\n" +
		                       "    textureCoordinate = inputTextureCoordinate.xy;\n" +
		                       "}",
		                       "varying highp vec2 textureCoordinate;\n" +
		                               " \n" +
		                               "uniform sampler2D inputImageTexture;\n" +
		                               " \n" +
		                               "void main()\n" +
		                               "{\n" +
		                               "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
		                               "}");
		           }
		           else
		           {
		        	    filter = GPUImageFilterTools.createFilterForType(
			                      EditNewPhotoActivity.this, type);
		           }
		            switchFilterTo(filter);
	                // Starting strength per type: CARTOON1 10, CARTOON2 40, CARTOON3 80, CARTOON4
	                // 100, BRIGHTNESS 80, WHITE_BALANCE 30, VIGNETTE 0, BLEND_DISSOLVE 50,
	                // EXPOSURE 50, and 80 for all others. The strength bar keeps its own position
	                // and is not moved to match.
	                if (type==GPUImageFilterTools.FilterType.CARTOON1)	
	                {
	                	mFilterAdjuster.adjust(10);	
	                }
	                else if (type==GPUImageFilterTools.FilterType.CARTOON2)	
	                {
	                	mFilterAdjuster.adjust(40);	
	                }
	                else if (type==GPUImageFilterTools.FilterType.CARTOON3)	
	                {
	                	mFilterAdjuster.adjust(80);	
	                }
	                else if (type==GPUImageFilterTools.FilterType.CARTOON4)	
	                {
	                	mFilterAdjuster.adjust(100);	
	                }
	                else if (type==GPUImageFilterTools.FilterType.BRIGHTNESS)	
	                {
	                	mFilterAdjuster.adjust(80);	
	                }
	                else if (type==GPUImageFilterTools.FilterType.WHITE_BALANCE)	
	                {
	                	mFilterAdjuster.adjust(30);	
	                }
	                else if (type==GPUImageFilterTools.FilterType.VIGNETTE)	
	                {
	                	mFilterAdjuster.adjust(0);	
	                }
	                else if (type==GPUImageFilterTools.FilterType.BLEND_DISSOLVE)	
	                {
	                	mFilterAdjuster.adjust(50);	
	                }
	                else if (type==GPUImageFilterTools.FilterType.EXPOSURE)	
	                {
	                	mFilterAdjuster.adjust(50);	
	                }
	                else 
	                {
	                	mFilterAdjuster.adjust(80);		
	
	                }
			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismisses the dialog shown in the constructor, then redraws the GL view so the new
			// filter appears.
			DialogLoading.dimissedDialog();
			mGPUImageView.requestRender();
			
		}
	}
}
