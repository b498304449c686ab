package com.dorravik.studio.paintorcore.paintor;

import androidx.appcompat.app.AppCompatActivity;

import com.dorravik.studio.brush2.CyclicBrush;
import com.dorravik.studio.resources.style.BrushBase;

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
	
}
