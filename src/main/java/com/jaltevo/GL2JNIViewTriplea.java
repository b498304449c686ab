/*
 * Adapts the Triple A particle effect to the shared proxy contract, and alone among the effects
 * shown defines colour icons and labels. getGLSurfaceView loads saved settings from
 * "tripleawallpaperSet", converts them into the static Renderer fields and builds a GL2JNIView
 * that keeps a reference to this proxy. The set methods rewrite those fields and updateSetting
 * pushes number, tail and thickness to native code. JNIAuto both forwards the flag and remembers
 * it for isAuto.
 */
package com.jaltevo;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltevo.tripleafree.GL2JNIView;
import com.jaltevo.tripleafree.GL2JNIView.Renderer;
import com.welsarex.zen.magic3d.view.RecordableSurfaceView;
import com.welsarex.zen.miniparticle.R;

public class GL2JNIViewTriplea extends AbstractGL2JNIViewProxy {
	
	/**
	 * Null until getGLSurfaceView runs; until then setColor updates the renderer but skips saving.
	 */
	SharedPreferences sharedPreferences;
	/**
	 * Last value sent through JNIAuto; starts false.
	 */
	private boolean isAuto;
	
	@Override
	public RecordableSurfaceView getGLSurfaceView(Context pContext) {
		sharedPreferences = pContext.getSharedPreferences("tripleawallpaperSet", Context.MODE_PRIVATE);
		int thick = sharedPreferences.getInt("THICK",5);
		int tail = sharedPreferences.getInt("TAIL", 7);
		int number = sharedPreferences.getInt("NUMBER", 9999);
		int colors = sharedPreferences.getInt("COLORS", 0);
		// The fully qualified names address the same Renderer the import brings in. Default 9999
		// gives 10000 particles, tail 7 gives 0.93 and thickness 5 gives 1.0 + 2.0 = 3.0.
		com.jaltevo.tripleafree.GL2JNIView.Renderer.number = number+1;
		com.jaltevo.tripleafree.GL2JNIView.Renderer.tail = 0.99F - (0.2F - tail * 0.02F);
		com.jaltevo.tripleafree.GL2JNIView.Renderer.thick = 1.0F+thick * 0.4F;
		com.jaltevo.tripleafree.GL2JNIView.Renderer.colors = colors;
		return new GL2JNIView(pContext,this);
	}

	@Override
	public boolean supportAuto() {
		return true;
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
	public int[] getColorIcon() {
		// Three icons in the same order as the three labels from getColorString; keep the two
		// arrays in step when adding or removing a mode.
		return new int[] {R.drawable.ic_butterfly,R.drawable.ic_physic,R.drawable.ic_cellular};
	}

	@Override
	public String[] getColorString() {
		// The labels read ripple, art and gravity.
		return new String[] {"涟漪","艺术","引力"};
	}

	@Override
	public boolean isAuto() {
		return this.isAuto;
	}

	@Override
	public void updateSetting() {
		// Colour is not pushed here; JNIColor sends it separately.
		GL2JNIView.JNINumber(Renderer.number);
		GL2JNIView.JNITail(Renderer.tail);
		GL2JNIView.JNIThick(Renderer.thick);
	}

	@Override
	public ParticleSettingObj getSettings() {
		ParticleSettingObj lobj = new ParticleSettingObj();
		// Fixed values equal to the getGLSurfaceView fallbacks; numberMax 14999 maps to 15000
		// particles, the largest of the effects shown.
		lobj.numberMax = 14999;
		lobj.numberCurrent = 9999;
		lobj.thickMax = 25;
		lobj.thickCurrent = 5;
		lobj.tailMax = 10;
		lobj.tailCurrent = 7;
		return lobj;
	}

	@Override
	public void SetupTexture(int[] pixels, int w, int h, int tex) {
		
	}

	@Override
	public void JNIAuto(boolean pAuto) {
		// The native call comes first and the flag is stored afterwards, so isAuto reports the
		// last mode requested.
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
		return 5;
	}

}
