/*
 * Lists saved paintings through an ImageManager, then shows one full image above a Gallery strip
 * fed by a GalleryImageAdapter over the same list. Selecting a strip item loads that painting's
 * full bitmap by its title into the upper view, and losing the selection clears it. The manager is
 * created in onCreate and released in onDestroy, and showPainting needs the list filled first.
 */
package com.dorravik.studio.paintorcore.gallery;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorravik.studio.document.io.ImageManager;
import com.dorravik.studio.painting.TitledBitmap;

import java.util.ArrayList;

/**
 * Shows a saved painting large above a strip of every painting's thumbnail; a thumbnail shows its
 * painting. The painting at the IMAGE_INDEX extra is shown first.
 */
public class PaintingViewerActivity extends Activity implements AdapterView.OnItemSelectedListener
{
	public ImageManager thumbnailLoader;
	protected ArrayList paintings = new ArrayList();
	protected GalleryImageAdapter adapter;
	protected Gallery gallery;
	protected ImageView paintingView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		thumbnailLoader = new ImageManager(this);
		// Fills paintings before the adapter gets it, since showPainting indexes into this same
		// list.
		thumbnailLoader.listPaintings(paintings);

		paintingView = new ImageView(this);
		paintingView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		gallery = new Gallery(this);
		adapter = new GalleryImageAdapter(this, this);
		adapter.setItems(paintings);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(this);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 lets the painting take all the space the strip leaves.
		root.addView(paintingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(gallery, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		int index = getIntent().getIntExtra(PaintingThumbnailActivity.IMAGE_INDEX, 0);
		// An out-of-range index, including any index when the list is empty, skips the initial
		// selection and display.
		if (index >= 0 && index < paintings.size())
		{
			gallery.setSelection(index);
			showPainting(index);
		}
	}

	public void showPainting(int index)
	{
		TitledBitmap item = (TitledBitmap) paintings.get(index);
		paintingView.setImageBitmap(thumbnailLoader.loadPainting(item.getTitle()));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		showPainting(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		paintingView.setImageDrawable(null);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		thumbnailLoader.release();
	}
}
