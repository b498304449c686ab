/*
 * Supplies one cell for each drawable resource id in icons to an adapter view, by default nine
 * menu buttons from new to share. getCount, getItem and getView all index the same array, and the
 * item id is simply the position. Each cell's tag holds its icon's resource id.
 */
package com.dorravik.studio.paintorcore.paintor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorravik.studio.paintorcore.DrawableResources;
import com.dorravik.studio.paintorcore.IdResources;
import com.dorravik.studio.paintorcore.LayoutResources;

/**
 * adapter to show the menu icons
 */
public class MenuIconAdapter extends BaseAdapter {

	protected String logTag = "MenuIconAdapter";
	protected PaintController controller;
	protected int[] defaultIcons = new int[] { 
			DrawableResources.btn_new,
			DrawableResources.btn_brush,
			DrawableResources.btn_color,
			DrawableResources.btn_eyedropper,
			DrawableResources.btn_undo, 
			DrawableResources.btn_redo,
			DrawableResources.btn_movie,
			DrawableResources.btn_save, 
			DrawableResources.btn_share
	};

	/**
	 * Read on every getCount, getItem and getView call, so an array assigned here is used from the
	 * next such call on.
	 */
	public int[] icons = defaultIcons;

	public MenuIconAdapter(PaintController context) {
		this.controller = context;
	}

	private void log(String tag,String msg){
	}
	
	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return icons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a cell showing the icon at position. Exceptions and Errors from filling the cell
	 * are printed and swallowed, so a failed image load still returns the view.
	 */
	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		log(logTag,"getView "+position);
		LayoutInflater layoutInflater = (LayoutInflater)controller.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageView imageview = null;
		
		// Inflates a fresh cell from the menu_icon layout when there is none to recycle; a
		// recycled cell must be a FrameLayout whose first child is the ImageView.
		if(view==null){
			view = layoutInflater.inflate(LayoutResources.menu_icon,null);
			imageview = (ImageView)view.findViewById(IdResources.menu_icon);
			
			FrameLayout fl=(FrameLayout)view;
		}
		else
			imageview = (ImageView)((FrameLayout)view).getChildAt(0);
		
		try{
			int id=icons[position];
			// Every cell and its image get the same id 10000, so the id does not tell cells apart;
			// the tag set next does (position 0 tags btn_new).
			imageview.setId(10000);
			view.setId(10000);
			view.setTag(getItem(position));
			imageview.setImageResource(id);
		}catch(Exception e){
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		}
	
		return view;
	}
}
