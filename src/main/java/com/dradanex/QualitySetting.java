package com.dradanex;

import java.util.Arrays;
import java.util.List;

/**
 * One entry of a quality spinner: its label and the resolution (in pixels along the short side)
 * that the engine renders or simulates at. A setting stores the entry's index.
 */
public class QualitySetting {

    public static final List<QualitySetting> PaintResSettings = Arrays.asList(
            new QualitySetting("低 (256)", 256), new QualitySetting("中 (512)", 512),
            new QualitySetting("高 (768)", 768), new QualitySetting("超高 (1024)", 1024));

    public static final List<QualitySetting> EffectsSettings = Arrays.asList(
            new QualitySetting("低 (128)", 128), new QualitySetting("中 (256)", 256),
            new QualitySetting("高 (512)", 512));

    public static final List<QualitySetting> SimResSettings = Arrays.asList(
            new QualitySetting("低 (32)", 32), new QualitySetting("中 (64)", 64),
            new QualitySetting("高 (96)", 96), new QualitySetting("超高 (128)", 128));

    public final String Label;
    public final int Value;

    public QualitySetting(String label, int value) {
        Label = label;
        Value = value;
    }

    @Override
    public String toString() {
        return Label;
    }
}
