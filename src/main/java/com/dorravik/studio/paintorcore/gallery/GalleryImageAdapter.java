/*
 * Supplies a Gallery widget with ImageViews that show painting thumbnails. The thumbnails are
 * fetched through the host viewer activity's thumbnailLoader, keyed by each list item's title. The
 * list comes from setItems, which must run before the adapter is attached, because getCount reads
 * it directly.
 */
package com.dorravik.studio.paintorcore.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dorravik.studio.painting.TitledBitmap;

import java.util.ArrayList;

public class GalleryImageAdapter extends BaseAdapter
{
	private Context context;
    final PaintingViewerActivity host;
	private ArrayList items;
	
	public GalleryImageAdapter(PaintingViewerActivity host, Context context)
	{
        super();
		this.host = host;
		this.context = context;
	}

	public void setItems(ArrayList items)
	{
		this.items = items;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the boxed position rather than the list element, so callers index the painting
		// list themselves.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView iv;
		// A recycled view is reused only when the widget supplies one; otherwise a fresh ImageView
		// is built from the stored context.
		if (convertView == null)
		{
			iv = new ImageView(context);
		}
		else
		{
			iv = (ImageView)convertView;
		}
		

		// Layout parameters and scale type are reset on every call, so reused views never keep
		// settings from another position.
		iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		try
		{
			// The thumbnail is looked up by the item's title. Any load failure, out-of-memory
			// included, is only logged, and a recycled view is left without an image.
			iv.setImageBitmap(null);
			iv.setImageBitmap((host)
                    .thumbnailLoader
                    .loadThumbnail(((TitledBitmap)items
                    .get(position)).getTitle()));
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return iv;
	}
}
