package com.jaltevo;

import android.content.Context;

import com.welsarex.zen.magic3d.view.RecordableSurfaceView;

/**
 * Common interface for each particle engine. GL2JNIViewProxyManager picks the implementation by
 * type string.
 */
public interface GL2JNIViewProxy {

	public boolean supportSetting();
	
	public boolean supportAuto() ;
	
	public boolean supportColor() ;
	
	/**
	 * setNumber, setTail and setThick take slider steps and only stage values. updateSetting
	 * applies them.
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

	public void SetupTexture(int[] pixels, int pAmount, int size, int type);

	public void JNIAuto(boolean pAuto);
	
	public void JNIColor(int pColor);

	public void JNINumber(int pNumber);

	public void JNITail(float pTail);

	public void JNIThick(float pThick);

	public void ReRunStarEngine();

	public void TouchDown();

	public void TouchMove();

	public void TouchMoveNumber(float f, float f2, int i, int size);

	public void TouchUp();

	public void TurnOffStarEngine();

	public void TurnOnStarEngine(int pSensorCall, int pSensorCall2);

	public void UpdateStarEngine();

	public void AllocStarEngine();
	
	public int getMusicNumber();
	
	/**
	 * Call this before setColor so the color choice can be saved.
	 */
	public RecordableSurfaceView getGLSurfaceView(Context pContext);
	
}
