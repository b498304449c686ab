/*
 * Adapts the NeoArt HD particle effect to the shared proxy contract, with its own preference file,
 * higher particle counts and no auto mode. getGLSurfaceView reads saved thickness, tail, number
 * and colour from "neoarthdwallpaperSet", converts them into the static Renderer fields and builds
 * a GL2JNIView from the context alone. The set methods rewrite those fields and updateSetting
 * forwards them to native code. Touch, texture and engine calls pass straight through to the
 * static GL2JNIView methods.
 */
package com.jaltevo;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltevo.neoarthd.GL2JNIView;
import com.jaltevo.neoarthd.GL2JNIView.Renderer;
import com.welsarex.zen.magic3d.view.RecordableSurfaceView;

public class GL2JNIViewNeoArtHD extends AbstractGL2JNIViewProxy {

	/**
	 * Null until getGLSurfaceView runs; setColor checks for this before saving.
	 */
	SharedPreferences sharedPreferences;
	
	@Override
	public RecordableSurfaceView getGLSurfaceView(Context pContext) {
		sharedPreferences = pContext.getSharedPreferences("neoarthdwallpaperSet", Context.MODE_PRIVATE);
		int thick = sharedPreferences.getInt("THICK",4);
		int tail = sharedPreferences.getInt("TAIL", 7);
		int number = sharedPreferences.getInt("NUMBER", 5999);
		int colors = sharedPreferences.getInt("COLORS", 0);
		// Default 5999 gives 6000 particles. Tail 7 gives 0.79 + 0.14 = 0.93, and thickness 4
		// gives 1.0 + 1.6 = 2.6.
		Renderer.number = number+1;
		Renderer.tail = 0.99F - (0.2F - tail * 0.02F);
		Renderer.thick = 1.0F+thick * 0.4F;
		Renderer.colors = colors;
		return new GL2JNIView(pContext);
	}

	@Override
	public boolean supportAuto() {
		return false;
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
		// The static field is updated before the save, so the new colour takes effect even when
		// the preferences have not been loaded yet.
		Renderer.colors = newColor;
		if (sharedPreferences!=null) {
			sharedPreferences.edit().putInt("COLORS", newColor).commit();
		}
	}

	@Override
	public int getColor() {
		return Renderer.colors;
	}

	@Override
	public boolean isAuto() {
		// Always false, matching supportAuto; JNIAuto below ignores its argument, so there is no
		// state to report.
		return false;
	}

	@Override
	public void updateSetting() {
		GL2JNIView.JNINumber(Renderer.number);
		GL2JNIView.JNITail(Renderer.tail);
		GL2JNIView.JNIThick(Renderer.thick);
	}

	@Override
	public ParticleSettingObj getSettings() {
		ParticleSettingObj lobj = new ParticleSettingObj();
		// Constants matching the getGLSurfaceView fallbacks: numberMax 7999 maps to 8000 particles
		// and thickMax 25 to a thickness of 11.0.
		lobj.numberMax = 7999;
		lobj.numberCurrent = 5999;
		lobj.thickMax = 25;
		lobj.thickCurrent = 4;
		lobj.tailMax = 10;
		lobj.tailCurrent = 7;
		return lobj;
	}

	@Override
	public void SetupTexture(int[] pixels, int w, int h, int tex) {
		// Of the effects shown, this one alone passes texture pixels on to native code.
		GL2JNIView.SetupTexture(pixels, w, h, tex);
	}

	@Override
	public void JNIAuto(boolean pAuto) {
		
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
		return 3;
	}

}
