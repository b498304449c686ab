package com.dorravik.studio.paintorcore.paintor;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorravik.studio.ads.AdTimer;
import com.dorravik.studio.brush2.CyclicBrush;
import com.dorravik.studio.document.io.ImageManager;
import com.dorravik.studio.document.io.SaveCallback;
import com.dorravik.studio.painting.Painting;
import com.dorravik.studio.paintorcore.R;
import com.dorravik.studio.resources.style.BrushBase;
import com.yhmob.android.gms.ads.AdRequest;
import com.yhmob.android.gms.ads.AdView;
import com.yhmob.android.gms.ads.InterstitialAd;

public class PaintController extends AppCompatActivity {

	/**
	 * Public so that other classes can swap the active brush; it starts as a CyclicBrush.
	 */
	public BrushBase brush = new CyclicBrush();

	public boolean readyToPaint = true;

	public int state=1;

	public int currentTool=1;

	/**
	 * Always false here, as is isSaveEnabled.
	 */
	public boolean hasUnsavedChanges(){
		return false;
	}

	public boolean isSaveEnabled(){
		return false;
	}

	public void setSaveOnExit(boolean saveOnExit){
		
	}
	
	public void setPaintColor(int paintColor){
		
	}

	public void initViews(){
		
	}
	
	public void onResumeTasks(){
		
	}
	public void onPauseTasks(){
		
	}
	
	public void onPaintChanged(){
		
	}
	

	/** The reserved name of a painting's recovery copy (ImageManager.hasRecovery). */
	public static final String RECOVERY = "recovery";
	/** Ads start this long after the screen opens. */
	protected static final long AD_DELAY_MS = 5000;

	public String logTag = "PaintController";
	/**
	 * Runs painting and ad messages (a MessageHandler); paintHandler is the same handler, for a
	 * painting's playback messages.
	 */
	public Handler handler;
	public Handler paintHandler;
	public Runnable adDelayRunnable;
	public Runnable createPaintingRunnable;
	public AdView adView;
	public InterstitialAd interstitialAd;
	/** The background the next painting gets. */
	public int backgroundColor = Color.WHITE;
	public Painting document;
	public View loadingView;
	public PaintView paintingView;
	public ImageManager imageManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = paintHandler = new MessageHandler(this);
		adDelayRunnable = new AdDelayRunnable(this);
		createPaintingRunnable = new PaintingSetupRunnable(this);
		imageManager = new ImageManager(this);
		handler.postDelayed(adDelayRunnable, AD_DELAY_MS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		state = 1;
	}

	@Override
	protected void onPause() {
		super.onPause();
		state = 2;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Sets up the banner at the bottom of the screen and loads an interstitial.
	 */
	public void initAds() {
		adView = new AdView(this);
		adView.setAdListener(new AdFailureListener(this));
		((ViewGroup) findViewById(android.R.id.content)).addView(adView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		adView.loadAd(new AdRequest.Builder().build());
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdListener(new InterstitialCloseListener(this));
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	/** Asks for the interstitial (message 194) when the ad timer runs out. */
	public void startAdTimer() {
		AdTimer.initTimestamps();
		handler.sendEmptyMessageDelayed(194, Math.max(0, AdTimer.getRemainingTime()));
	}

	public void hideBanner() {
		adView.setVisibility(View.GONE);
	}

	/**
	 * Shows the interstitial when it is loaded and due; otherwise loads it and asks again when
	 * the timer runs out.
	 */
	public void showInterstitialAd() {
		if (interstitialAd.isLoaded() && AdTimer.shouldShowInsert()) {
			interstitialAd.show();
			return;
		}
		if (!interstitialAd.isLoaded())
			interstitialAd.loadAd(new AdRequest.Builder().build());
		handler.sendEmptyMessageDelayed(194, Math.max(1000, AdTimer.getRemainingTime()));
	}

	/** Shows playback progress on the loading view until it reaches 100. */
	public void updateProgress(int percent) {
		if (loadingView instanceof ProgressBar)
			((ProgressBar) loadingView).setProgress(percent);
		if (loadingView != null)
			loadingView.setVisibility(percent < 100 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Brings back a painting left under the recovery name, and drops that copy.
	 */
	public void checkRecovery() {
		if (!imageManager.hasRecovery())
			return;
		document.clearAll();
		if (imageManager.loadStrokes(document, RECOVERY))
			render();
		imageManager.deleteRecovery();
	}

	/** A stroke ended in the painting view: the painting has changes to save. */
	public void handleOtherMessage(Message msg) {
		if (msg.what == PaintView.MSG_PAINT_CHANGED) {
			refreshMenu();
			onPaintChanged();
		}
	}

	/** Creates the painting for the painting view, in its size. */
	public void createPainting() {
		document = new Painting(this);
		document.setHandler(handler);
		brush.scaleFactor = getResources().getDisplayMetrics().density;
		document.setListener(brush);
		document.setBrushType(brush.nextBrushType());
		document.setBackgroundColor(backgroundColor);
		document.setSize(paintingView.getWidth(), paintingView.getHeight());
		document.clearAll();
		paintingView.setPainting(document);
		render();
	}

	/** Removes every stroke. */
	public void clearAll() {
		document.clearAll();
		render();
	}

	/** Starts again on a blank canvas in the chosen background colour. */
	public void clearCanvas() {
		document.setBackground(null);
		document.setBackgroundColor(backgroundColor);
		document.clearAll();
		render();
	}

	/** Leaves without saving; the recovery copy goes too. */
	public void discardChanges() {
		imageManager.deleteRecovery();
		finish();
	}

	protected void save(SaveCallback callback) {
		imageManager.setListener(callback);
		imageManager.saveInBackground(document);
	}

	/** Saves the painting; the activity closes once it is saved. */
	public void saveOnExit() {
		save(new SaveAndExitCallback(this));
	}

	/** Closes the activity after a save, through the interstitial when one is due. */
	public void exitAfterSave() {
		if (interstitialAd != null && interstitialAd.isLoaded() && AdTimer.shouldShowInsert()) {
			interstitialAd.setAdListener(new ExitAdCloseListener(this));
			interstitialAd.show();
		} else
			finish();
	}

	/** Tells the user the painting is saved. */
	public void promptSave() {
		Toast.makeText(this, R.string.paint_saved, Toast.LENGTH_SHORT).show();
	}

	/** Shares the painting, saving it first when it has unsaved changes. */
	public void shareCurrent() {
		if (document.isSaveable())
			onSaveCompleted();
		else
			save(new ShareAfterSaveCallback(this));
	}

	/** The painting is saved: shares a copy of it, and drops the recovery copy. */
	public void onSaveCompleted() {
		imageManager.deleteRecovery();
		Uri uri = imageManager.saveSharePng(document.getPreview());
		if (uri == null)
			return;
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/png");
		send.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(send, getString(R.string.paint_share)));
	}

	public void refreshMenu() {
		invalidateOptionsMenu();
	}

	private void render() {
		if (paintingView != null)
			paintingView.renderPainting(null, true);
	}
}
