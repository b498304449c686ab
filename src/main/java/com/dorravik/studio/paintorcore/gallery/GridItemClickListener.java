/*
 * Turns a tap on the thumbnail grid into opening that painting in the viewer, through the owning
 * PaintingThumbnailActivity.
 */
package com.dorravik.studio.paintorcore.gallery;

import android.view.View;
import android.widget.AdapterView;

import com.dorravik.studio.painting.TitledBitmap;

class GridItemClickListener implements AdapterView.OnItemClickListener
{
	final PaintingThumbnailActivity activity;

    GridItemClickListener(PaintingThumbnailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// The position indexes the activity's paintings list, the same list the grid adapter is
		// given in onResume.
		activity.logEvent(PaintingThumbnailActivity.TAG, "Grid View click imte " + position + " " + ((TitledBitmap)activity.paintings.get(position)).getTitle());
		
		activity.openPainting(position);
	}
}
