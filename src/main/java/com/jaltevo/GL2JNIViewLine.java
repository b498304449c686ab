/*
 * Adapts the line particle effect to the shared proxy contract. getGLSurfaceView loads four saved
 * integers from the "linewallpaperSet" preferences, converts them into the static Renderer fields
 * and builds the view with this proxy attached. Later slider changes go through setNumber, setTail
 * and setThick, which only rewrite those static fields, so updateSetting must run afterwards to
 * push them to native code. The JNI, touch and engine methods forward straight to the matching
 * static GL2JNIView calls.
 */
package com.jaltevo;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltevo.particleart.GL2JNIView;
import com.jaltevo.particleart.GL2JNIView.Renderer;
import com.welsarex.zen.magic3d.view.RecordableSurfaceView;

public class GL2JNIViewLine extends AbstractGL2JNIViewProxy {
	
	/**
	 * Assigned only by getGLSurfaceView; while it is still null, setColor changes the colour
	 * without saving it.
	 */
	SharedPreferences sharedPreferences;
	/**
	 * Mirrors the last value passed to JNIAuto; false until then, since nothing reads it back from
	 * native code.
	 */
	private boolean isAuto;
	
	@Override
	public RecordableSurfaceView getGLSurfaceView(Context pContext) {
		sharedPreferences = pContext.getSharedPreferences("linewallpaperSet", Context.MODE_PRIVATE);
		int thick = sharedPreferences.getInt("THICK",2);
		int tail = sharedPreferences.getInt("TAIL", 7);
		int number = sharedPreferences.getInt("NUMBER", 2499);
		int colors = sharedPreferences.getInt("COLORS", 0);
		// The stored slider value is one less than the particle count: the default 2499 becomes
		// 2500.
		Renderer.number = number+1;
		// Simplifies to 0.79 + tail * 0.02, so tail 0 gives 0.79, the default 7 gives 0.93 and the
		// maximum 10 gives 0.99.
		Renderer.tail = 0.99F - (0.2F - tail * 0.02F);
		// Each thickness step adds 0.4: the default 2 gives 1.8 and the maximum 25 gives 11.0.
		Renderer.thick = 1.0F+thick * 0.4F;
		Renderer.colors = colors;
		return new GL2JNIView(pContext,this);
	}

	@Override
	public boolean supportAuto() {
		return true;
	}

	@Override
	public boolean supportColor() {
		return false;
	}

	@Override
	public void setNumber(int newNumber) {
		Renderer.number = newNumber+1;
	}

	@Override
	public void setTail(int newTail) {
		Renderer.tail = 0.99F - (0.2F - newTail * 0.02F);
	}

	@Override
	public void setThick(int newThick) {
		Renderer.thick = 1.0F+newThick * 0.4F;
	}

	@Override
	public void setColor(int newColor) {
		// Only the colour is written back to preferences here; number, tail and thickness changes
		// are not saved by this class.
		if (sharedPreferences!=null) {
			sharedPreferences.edit().putInt("COLORS", newColor).commit();
		}
		Renderer.colors = newColor;
	}

	@Override
	public int getColor() {
		return Renderer.colors;
	}

	@Override
	public boolean isAuto() {
		return this.isAuto;
	}

	@Override
	public void updateSetting() {
		// Sends the already converted static values to native code; colour is not included,
		// JNIColor carries it separately.
		GL2JNIView.JNINumber(Renderer.number);
		GL2JNIView.JNITail(Renderer.tail);
		GL2JNIView.JNIThick(Renderer.thick);
	}

	@Override
	public ParticleSettingObj getSettings() {
		// Fixed limits and defaults that equal the fallbacks in getGLSurfaceView; the current
		// values are not read from saved preferences.
		ParticleSettingObj lobj = new ParticleSettingObj();
		lobj.numberMax = 4999;
		lobj.numberCurrent = 2499;
		lobj.thickMax = 25;
		lobj.thickCurrent = 2;
		lobj.tailMax = 10;
		lobj.tailCurrent = 7;
		return lobj;
	}

	@Override
	public void SetupTexture(int[] pixels, int w, int h, int tex) {
		
	}

	@Override
	public void JNIAuto(boolean pAuto) {
		GL2JNIView.JNIAuto(pAuto);
		this.isAuto = pAuto;
	}

	@Override
	public void JNIColor(int pColor) {
		GL2JNIView.JNIColor(pColor);
	}

	@Override
	public void JNINumber(int pNumber) {
		GL2JNIView.JNINumber(pNumber);
	}

	@Override
	public void JNITail(float pTail) {
		GL2JNIView.JNITail(pTail);
	}

	@Override
	public void JNIThick(float pThick) {
		GL2JNIView.JNIThick(pThick);
	}

	@Override
	public void ReRunStarEngine() {
		GL2JNIView.ReRunStarEngine();
	}

	@Override
	public void TouchDown() {
		GL2JNIView.TouchDown();
	}

	@Override
	public void TouchMove() {
		GL2JNIView.TouchMove();
	}

	@Override
	public void TouchMoveNumber(float x, float y, int pointerIndex, int pointerCount) {
		GL2JNIView.TouchMoveNumber(x, y, pointerIndex, pointerCount);
	}

	@Override
	public void TouchUp() {
		GL2JNIView.TouchUp();
	}

	@Override
	public void TurnOffStarEngine() {
		GL2JNIView.TurnOffStarEngine();
	}

	@Override
	public void TurnOnStarEngine(int width, int height) {
		GL2JNIView.TurnOnStarEngine(width, height);
	}

	@Override
	public void UpdateStarEngine() {
		GL2JNIView.UpdateStarEngine();
	}

	@Override
	public int getMusicNumber() {
		return 1;
	}

}
