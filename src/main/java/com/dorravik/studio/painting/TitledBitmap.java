/*
 * Pairs a bitmap with a title; recycle frees the bitmap once and drops it, so repeated calls do
 * nothing.
 */
package com.dorravik.studio.painting;

import android.graphics.Bitmap;

public class TitledBitmap 
{
	public Bitmap bitmap;
	public String title;
	
	public TitledBitmap(Bitmap b, String t)
	{
		bitmap = b;
		title = t;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public void recycle()
	{
		if(bitmap!=null && !bitmap.isRecycled())
		{
			bitmap.recycle();
			bitmap = null;
		}
		
	}
}
