package com.jaltevo;

/**
 * What a proxy offers unless it says otherwise: the settings dialog, no colour choices (so no
 * colour item in the toolbar), and no allocation step before TurnOnStarEngine.
 */
public abstract class AbstractGL2JNIViewProxy implements GL2JNIViewProxy {

	@Override
	public boolean supportSetting() {
		return true;
	}

	@Override
	public boolean supportColor() {
		return getColorString().length > 0;
	}

	@Override
	public int[] getColorIcon() {
		return new int[0];
	}

	@Override
	public String[] getColorString() {
		return new String[0];
	}

	/**
	 * Only the BigBang engine is allocated before it is turned on; the others start from
	 * TurnOnStarEngine alone.
	 */
	@Override
	public void AllocStarEngine() {
	}
}
