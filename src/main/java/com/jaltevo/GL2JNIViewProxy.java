/*
 * Declares what a screen needs from one particle effect: a recordable GL view, setting limits and
 * setters, colour choices, auto mode, the native engine lifecycle and touch forwarding. Callers
 * can therefore switch effects through GL2JNIViewProxyManager without knowing the concrete class.
 */
package com.jaltevo;

import android.content.Context;

import com.welsarex.zen.magic3d.view.RecordableSurfaceView;

public interface GL2JNIViewProxy {

	public boolean supportSetting();
	
	public boolean supportAuto() ;
	
	public boolean supportColor() ;
	
	/**
	 * In the implementations shown, these setters only convert slider values into renderer fields;
	 * updateSetting then sends them to native code.
	 */
	public void setNumber(int newNumber);
	
	public void setTail(int newTail);
	
	public void setThick(int newThick) ;

	public void setColor(int newColor);
	
	public int getColor();
	
	public int[] getColorIcon();
	
	public String[] getColorString();
	
	public boolean isAuto();

	public void updateSetting();
	
	public ParticleSettingObj getSettings() ;

	public void SetupTexture(int[] pixels, int w, int h, int tex);

	public void JNIAuto(boolean pAuto);
	
	public void JNIColor(int pColor);

	public void JNINumber(int pNumber);

	public void JNITail(float pTail);

	public void JNIThick(float pThick);

	public void ReRunStarEngine();

	public void TouchDown();

	public void TouchMove();

	public void TouchMoveNumber(float x, float y, int pointerIndex, int pointerCount);

	public void TouchUp();

	public void TurnOffStarEngine();

	public void TurnOnStarEngine(int width, int height);

	public void UpdateStarEngine();

	public void AllocStarEngine();
	
	public int getMusicNumber();
	
	/**
	 * The implementations shown also load saved settings here, so calling this first lets setColor
	 * persist its value.
	 */
	public RecordableSurfaceView getGLSurfaceView(Context pContext);
	
}
