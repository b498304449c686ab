/*
 * Maps a particle type name to a new GL2JNIViewProxy, creating a fresh instance on each call.
 */
package com.jaltevo;

public class GL2JNIViewProxyManager {

	/**
	 * Not used inside newInstance; only the type values below are compared.
	 */
	public final static String PARTICLE_TYPE = "particleType";
	public final static String PARTICLE_TYPE_LINE = "line";
	public final static String PARTICLE_TYPE_GEOART = "geoart";
	public final static String PARTICLE_TYPE_FLAS = "flas";
	public final static String PARTICLE_TYPE_FIREWORK = "firework";
	public final static String PARTICLE_TYPE_BIGBANG = "bigbang";
	public final static String PARTICLE_TYPE_NEOARTHD = "neoarthd";
	public final static String PARTICLE_TYPE_TRIPLEA = "triplea";
	
	/**
	 * The constant is on the left of each equals, so a null type is allowed. Null, an unknown name
	 * and "neoarthd" all fall through to the NeoArt HD proxy.
	 */
	public static GL2JNIViewProxy newInstance(String particleType) {
		if (PARTICLE_TYPE_GEOART.equals(particleType)) {
			return new GL2JNIViewGeoArt();
		} else if (PARTICLE_TYPE_LINE.equals(particleType)) {
			return new GL2JNIViewLine();
		} else if (PARTICLE_TYPE_FLAS.equals(particleType)) {
			return new GL2JNIViewFlas();
		} else if (PARTICLE_TYPE_TRIPLEA.equals(particleType)) {
			return new GL2JNIViewTriplea();
		} else if (PARTICLE_TYPE_FIREWORK.equals(particleType)) {
			return new GL2JNIViewFirework();
		} else if (PARTICLE_TYPE_BIGBANG.equals(particleType)) {
			return new GL2JNIViewBigBang();
		}
		
		return new GL2JNIViewNeoArtHD();
	}
	
}
