/*
 * Plain holder of limits, minimums and defaults for particle count, thickness and tail length.
 */
package com.jaltevo;

public class ParticleSettingObj {
    public int numberMax;
    public int thickMax;
    public int tailMax;
    public int numberMin;
    public int thickMin;
    public int tailMin;
    public int numberCurrent;
    public int thickCurrent;
    public int tailCurrent;
}
