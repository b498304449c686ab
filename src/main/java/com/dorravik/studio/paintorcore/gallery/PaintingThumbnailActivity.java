/*
 * Shows stored paintings as a grid of thumbnails, opens a tapped one in PaintingViewerActivity by
 * its index, and shows an ad banner unless ProVersion reports pro. onCreate finds the views,
 * creates the ImageManager and adapter, and sizes the columns. onResume refills the shared
 * paintings list from the ImageManager, rebinds the adapter and restores the scroll position.
 * onPause records that position and recycles the bitmaps, and onDestroy also releases the manager
 * and drops the list.
 */
package com.dorravik.studio.paintorcore.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravik.studio.document.io.ImageManager;
import com.dorravik.studio.painting.TitledBitmap;
import com.dorravik.studio.paintorcore.DrawableResources;
import com.dorravik.studio.paintorcore.IdResources;
import com.dorravik.studio.paintorcore.LayoutResources;
import com.dorravik.studio.paintorcore.StyleResources;
import com.dorravik.studio.paintorcore.pro.ProVersion;
import com.dorravik.paint.LayoutConfig;
import com.dorravik.paint.display.FullScreenHelper;
import com.yhmob.android.gms.ads.AdRequest;
import com.yhmob.android.gms.ads.AdView;

import java.util.ArrayList;

public class PaintingThumbnailActivity
  extends Activity
{
  /**
   * Extra key carrying the painting's position in the list to the viewer activity.
   */
  public static final String IMAGE_INDEX = "paint_index";
  protected static final String TAG = "GalleryPicker";
  protected ThumbnailGridAdapter adapter;
  protected Drawable albumMask;
  public AdView adView;
  public RelativeLayout adsContainer;
  protected View emptyView;
  protected GridView gridView;
  protected int gridSpacing;
  protected Drawable thumbDrawable;
  protected int thumbSize;

  protected ImageManager paintingManager;
  protected ArrayList paintings = new ArrayList();

  protected SharedPreferences prefs;
  /**
   * First visible grid position, captured in onPause and clamped to the list size in onResume.
   */
  protected int savedPosition;
  protected TextView titleView;
  
  private long timestamp = 0L;
  
  /**
   * Reads the column count and padding from the PaintingThumbnailGallery style, with defaults of 3
   * columns and 5 pixels. It shares the count with LayoutConfig and derives the thumbnail size
   * from that count and the grid's left padding. It needs gridView, so it must run after the views
   * are found.
   */
  public void applyGridColumns()
  {
      int column = 3;
      int indent = 5;
      
	  // Attribute index 0 is numColumns and index 1 is padding, matching the order in the array
	  // passed here.
	  final TypedArray a=obtainStyledAttributes(StyleResources.PaintingThumbnailGallery, new int[]{android.R.attr.numColumns,android.R.attr.padding});
	  column = a.getInt(0, 3);
	  indent = a.getDimensionPixelSize(1, indent);
	  
	  LayoutConfig.setColumnCount(column);
	  
	  int padding = gridView.getPaddingLeft();
	  thumbSize = LayoutConfig.computeColumnWidthFor(this, column, padding);
	  gridSpacing = LayoutConfig.computeScaledSize(this);
	  
	  LayoutConfig.setColumnCount(column);
	  gridView.setNumColumns(column);
  }
  
  public void openPainting(int index)
  {
      Intent intent = new Intent();
      intent.setClass(this, PaintingViewerActivity.class);
      intent.putExtra(IMAGE_INDEX, index);
      startActivity(intent);
  }
  
  public void loadDrawables(Resources localResources)
  {
	  this.albumMask = localResources.getDrawable(DrawableResources.frame_gallery_preview_album_mask);
	  this.thumbDrawable = localResources.getDrawable(android.R.drawable.gallery_thumb);
  }
  
  public void logEvent(String tag, String message)
  {
  }
  
  public void applyFullScreen()
  {
      if (FullScreenHelper.isFullScreen(this))
      {
          getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }
  }

  public void loadAds()
  {
    if (!ProVersion.isPro()) {
      adView = (AdView) findViewById(IdResources.ad);
      
      AdRequest adRequest = (new AdRequest.Builder()).build();
      adView.loadAd(adRequest);
    }
  }

  /**
   * Recycles the current bitmaps before clearing the list, then lets the ImageManager fill it
   * again. The title shows the count, for example "4 Painting".
   */
  public void reloadPaintings()
  {
	  this.releasePaintings();
	  
	  this.paintings.clear();
	  this.paintingManager.listPaintings(this.paintings);
	  
      this.titleView.setText(this.paintings.size() + " Painting");
  }

  public void releasePaintings()
  {
	  // Every element is cast to TitledBitmap, so the list may hold only that type.
	  for (Object object : paintings) {
		  TitledBitmap bmp = (TitledBitmap)object;
		  bmp.recycle();
	  }
  }

  public void onBackPressed()
  {
    super.onBackPressed();
  }
  
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // It must be requested before setContentView, or the framework throws.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.applyFullScreen();
      
      prefs = PreferenceManager.getDefaultSharedPreferences(this);
      
      // Pro users get the layout variant without the ad slot, which matches loadAds looking up the
      // ad view only for non-pro users.
      int layoutId = LayoutResources.drawing_thumbnail_pro;
      if (!ProVersion.isPro()) layoutId = LayoutResources.drawing_thumbnail;
 
      setContentView(layoutId);
      
      emptyView = findViewById(IdResources.no_images);
      gridView = (GridView) findViewById(IdResources.albums);
      titleView = (TextView) findViewById(IdResources.thumbnail_view_title);
      
      gridView.setOnItemClickListener(new GridItemClickListener(this));
      
      // A pick request is only logged; the screen otherwise behaves the same.
      if (Intent.ACTION_PICK.equals(getIntent().getAction()))
      {
          logEvent(TAG, "pick a image");
      }
      
      paintingManager = new ImageManager(this);
      adapter = new ThumbnailGridAdapter(this, this);
      
      applyGridColumns();
      
      adsContainer = (RelativeLayout) findViewById(IdResources.gallery_ads_container);
      loadAds();
  }

  
  public void onDestroy() {
      super.onDestroy();
      boolean pro = ProVersion.isPro();
      // Bitmaps are recycled before the list reference is dropped, since nothing can reach them
      // afterwards.
      releasePaintings();
      paintingManager.release();
        
      paintingManager = null;
      paintings = null;
      adapter = null;
      System.gc();
  }
  
  public void onPause() {	  
      super.onPause();
      // The position is saved before the bitmaps are released, so onResume can scroll back to it.
      savedPosition = gridView.getFirstVisiblePosition();
      logEvent(TAG, "free thumbnails");
      releasePaintings();
	  System.gc();	  
  }
  
  public void onResume() {
      super.onResume();
      reloadPaintings();
      
      adapter.setItems(paintings);
      gridView.setAdapter(adapter);
      
      loadDrawables(getResources());
      
      emptyView.setVisibility(View.GONE);
      // The count is read through the adapter, which holds the list refilled just above.
      int imageCount = adapter.items.size();
      if (imageCount == 0) emptyView.setVisibility(View.VISIBLE);
      
      // Converts the count to the last valid index. With 5 paintings and a saved position of 8,
      // the selection becomes 4.
      imageCount--;
      savedPosition = Math.min(imageCount, savedPosition);
      gridView.invalidateViews();
      gridView.setSelection(savedPosition);
      
      logEvent(TAG, "GridView w, h " + gridView.getWidth() + gridView.getHeight());
      
      // adView is assigned in loadAds only for non-pro users, so this request is guarded by the
      // same check.
      if (!ProVersion.isPro()) {
    	  this.adView.loadAd(new AdRequest.Builder().build());
      }
  }
  
  public void onStart() {	  
      super.onStart();
  }
  
  public void onStop() {
      Log.i("GalleryPicker", "onStop");
      super.onStop();
  }
}
