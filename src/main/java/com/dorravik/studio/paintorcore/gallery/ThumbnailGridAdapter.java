package com.dorravik.studio.paintorcore.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorravik.studio.painting.TitledBitmap;

import java.util.ArrayList;

/**
 * Grid cells of the saved paintings: each shows the painting's thumbnail, thumbSize square, in the
 * album frame.
 */
public class ThumbnailGridAdapter extends BaseAdapter
{
	private Context context;
	final PaintingThumbnailActivity host;
	ArrayList items;

	public ThumbnailGridAdapter(PaintingThumbnailActivity host, Context context)
	{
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
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * The thumbnail is loaded when the cell is first shown and kept in the item, so the activity
	 * can recycle it.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView iv = convertView == null ? new ImageView(context) : (ImageView) convertView;
		iv.setLayoutParams(new AbsListView.LayoutParams(host.thumbSize, host.thumbSize));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setForeground(host.albumMask);

		TitledBitmap item = (TitledBitmap) items.get(position);
		if (item.bitmap == null || item.bitmap.isRecycled())
			item.bitmap = host.paintingManager.loadThumbnail(item.getTitle());
		if (item.bitmap != null)
			iv.setImageBitmap(item.bitmap);
		else
			iv.setImageDrawable(host.thumbDrawable);
		return iv;
	}
}
