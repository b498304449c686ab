/*
 * Holds every value of one scene as public fields, which the rest of this class reaches by
 * reflection. copyFrom copies instance fields, optionally skipping the session ones, and toJson
 * and fromJson write and read each stored field under its own name. Because both walk getFields, a
 * new public field is copied, saved and loaded with no other change, as long as it is not static,
 * transient or named as a session field, and has a type fromJson handles. The transient fields
 * hold good values only after process() has run on the current ones, so call it after changes and
 * before the engine reads them.
 */
package com.dradanex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * All values of one fluid scene. The whole object is handed to the native engine. Seek bars work
 * on 0..SEEK_MAX steps, which the xxxInt methods map linearly onto each value's range.
 */
public class Settings {

    /**
     * Two separate shared instances, each built by the constructor, so each starts with the
     * palette colours and the field defaults below.
     */
    public static final Settings Current = new Settings();
    public static final Settings LWPCurrent = new Settings();

    /**
     * Every seek bar in the xxxInt methods runs from 0 to this value, and toValue and toInt divide
     * by it; the particle rate and lifetime bars are the exception, with step sizes of 50 and 99
     * written out instead.
     */
    public static final int SEEK_MAX = 100;
    /** Particles alive at once never exceed this: ParticlesPerSec * ParticlesLifeTimeMs / 1000. */
    public static final int MAX_PARTICLES = 20000;

    /**
     * Indexes into the QualitySetting lists, not pixel counts; process() clamps each into its
     * list, so the default 1 gives 512 paint, 256 effects and 64 simulation resolution.
     */
    public int GPUQuality = 1;
    public int EffectsQuality = 1;
    public int QualityBaseValue = 1;

    public int FluidType = 0;
    public float Force = 0.5f, InputSize = 0.3f, TouchInputForce = 0.5f, TouchInputSize = 0.3f;
    public boolean InputSwipeConstant = false;
    public int InputSwipeMode = 0, InputTouchMode = 0;
    public float SimSpeed = 1f, VelLifetime = 0.5f, Swirliness = 0.2f, VelNoise = 0f, SourceSpeed = 0.5f;
    public int NumSources = 0, NumHoldSources = 1;
    public boolean FlashEnabled = false;
    public float FlashFrequency = 0.5f;
    public boolean AutoOnResume = false;

    public float FluidAmount = 0.5f, FluidLifeTime = 0.5f;
    public int ColorChange = 0, ColorOption = 1;
    public float RandomSaturation = 0.8f, ShadingFluidBrightness = 0.5f;
    /**
     * Filled from ColorPalette in the constructor; ColorsActive flags the same six slots by index,
     * and process() collects the flagged colours into ActiveColors.
     */
    public int[] Colors = new int[6];
    public boolean[] ColorsActive = {true, true, true, false, false, false};
    public int[] DColors = new int[3];
    public boolean[] DColorsActive = {true, true, false};
    public int[] MultiColors = new int[9];
    public boolean MultiColorDouble = false;
    public int BackgroundColor = 0xff000000;
    public boolean CartoonColors = false, OverbrightColors = false, InvertColors = false;

    public boolean PE_Edge = false, PE_Scatter = false, PE_MultiImage = false, PE_MultiImage_Coloring = false;
    public boolean PE_Mirror = false, PE_Mirror_Coloring = false;
    public float PE_Edge_Intensity = 0.5f, PE_Scatter_Intensity = 0.5f, PE_MultiImage_Intensity = 0.5f;
    public int PE_Scatter_Type = 0, PE_Mirror_Type = 0;

    public boolean ParticlesEnabled = false, ParticlesUsePaintColor = true;
    public int ParticlesShape = 0, ParticlesMode = 0, ParticlesColor = 0xffffffff;
    public int ParticlesPerSec = 1000, ParticlesLifeTimeMs = 3000;
    public float ParticlesSize = 0.3f;
    public int BorderMode = 0;
    public float Gravity = 0f;

    public boolean Glow = false;
    public float GlowLevelStrength0 = 0.5f, GlowLevelStrength1 = 0.5f, GlowLevelStrength2 = 0.5f;
    public float GlowThreshold = 0.3f, GlowParticleIntensity = 0.5f;
    public boolean LightSource = false, ShadowSource = false, ShadowSelf = false, ShadowInverse = false;
    public int LightColor = 0xffffffff;
    public float LightIntensity = 0.5f, LightRadius = 0.5f, LightSourceSpeed = 0.3f;
    public float LightSourcePosX = 0.5f, LightSourcePosY = 0.5f;
    public float ShadowIntensity = 0.5f, ShadowFalloffLength = 0.5f;

    public boolean ShadingEnabled = false, ShadingSpecOnlyGlow = false;
    public float ShadingBumpiness = 0.5f, ShadingSpecular = 0.5f, ShadingSpecPower = 0.5f;
    public boolean UseDetailTexture = false;
    public int DetailTexture = 0;
    public float DetailUVScale = 0.5f;

    // Session state, not part of a preset.
    public int MenuButtonVisibility = 1;
    /**
     * Left untouched by setFromInternalPreset and never written to JSON, because isSessionField
     * matches MenuButtonVisibility and any name starting with ReloadRequired.
     */
    public boolean ReloadRequired = false, ReloadRequiredPreview = false;

    // Derived by process() for the engine; never stored.
    public transient int PaintResolution, EffectsResolution, SimResolution;
    public transient int NumActiveColors;
    /**
     * One slot per entry of Colors; process() sets only the first NumActiveColors, and the rest
     * keep whatever they held before.
     */
    public transient int[] ActiveColors = new int[6];

    /**
     * ColorPalette.Colors must hold at least nine entries: Colors and MultiColors take its first
     * six and nine, DColors takes entries 6 to 8. A shorter array makes System.arraycopy throw
     * IndexOutOfBoundsException.
     */
    public Settings() {
        ColorPalette.init();
        System.arraycopy(ColorPalette.Colors, 0, Colors, 0, Colors.length);
        System.arraycopy(ColorPalette.Colors, 6, DColors, 0, DColors.length);
        System.arraycopy(ColorPalette.Colors, 0, MultiColors, 0, MultiColors.length);
    }

    /** Takes the values a preset carries, keeping this object's session state. */
    public void setFromInternalPreset(Settings preset) {
        copyFrom(preset, false);
    }

    /**
     * Copies every instance field, session and transient ones included, so the derived values come
     * across without a new process() call.
     */
    public void setEverythingFrom(Settings other) {
        copyFrom(other, true);
    }

    /**
     * Assigns each public instance field from src; static fields are skipped, so Current and
     * LWPCurrent are never overwritten. Array fields get a fresh array, so later edits to one
     * object's colours or flags never show in the other.
     */
    private void copyFrom(Settings src, boolean everything) {
        for (Field f : Settings.class.getFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || (!everything && isSessionField(f.getName()))) continue;
            try {
                Object v = f.get(src);
                // The new array has the same component type and length, and the arrays here hold
                // primitives, so an element-by-element copy is complete.
                if (v != null && v.getClass().isArray()) {
                    Object copy = Array.newInstance(v.getClass().getComponentType(), Array.getLength(v));
                    System.arraycopy(v, 0, copy, 0, Array.getLength(v));
                    v = copy;
                }
                f.set(this, v);
            } catch (IllegalAccessException e) {
                // The checked reflection exception is rethrown unchecked, so copyFrom declares no
                // throws.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Matches by name, so any new field whose name starts with ReloadRequired also becomes session
     * state.
     */
    private static boolean isSessionField(String name) {
        return name.equals("MenuButtonVisibility") || name.startsWith("ReloadRequired");
    }

    /** Derives the values the engine reads besides the stored ones. */
    public void process() {
        // Each quality index is clamped into its list before the lookup: GPUQuality 7 gives index
        // 3 and 1024, and -2 gives index 0 and 256.
        PaintResolution = QualitySetting.PaintResSettings.get(clamp(GPUQuality, QualitySetting.PaintResSettings.size())).Value;
        EffectsResolution = QualitySetting.EffectsSettings.get(clamp(EffectsQuality, QualitySetting.EffectsSettings.size())).Value;
        SimResolution = QualitySetting.SimResSettings.get(clamp(QualityBaseValue, QualitySetting.SimResSettings.size())).Value;
        // The count restarts at zero on each call; with the default flags (first three active)
        // NumActiveColors becomes 3 and ActiveColors holds Colors[0..2] in order.
        NumActiveColors = 0;
        for (int i = 0; i < Colors.length; i++)
            if (ColorsActive[i]) ActiveColors[NumActiveColors++] = Colors[i];
    }

    /**
     * Holds index within 0..size-1; each list used here has three or four entries, so size is
     * never zero.
     */
    private static int clamp(int index, int size) {
        return Math.max(0, Math.min(size - 1, index));
    }

    //-- colours

    public void setColor(int col, int i) { Colors[i] = col; }
    /**
     * Indexes must fit the array lengths: 0..5 for Colors, 0..2 for DColors, 0..8 for MultiColors.
     * Others throw ArrayIndexOutOfBoundsException.
     */
    public int getColor(int i) { return Colors[i]; }
    public void setDColor(int col, int i) { DColors[i] = col; }
    public int getDColor(int i) { return DColors[i]; }
    public void setMultiColor(int col, int i) { MultiColors[i] = col; }
    public int getMultiColor(int i) { return MultiColors[i]; }

    /**
     * Flags are checked by index only: 0..5 for ColorsActive and 0..2 for DColorsActive.
     */
    public void setColorsActive(int i, boolean active) { ColorsActive[i] = active; }
    public boolean getColorsActive(int i) { return ColorsActive[i]; }
    public int getNumColorsActive() { return count(ColorsActive); }
    public void setDColorsActive(int i, boolean active) { DColorsActive[i] = active; }
    public boolean getDColorsActive(int i) { return DColorsActive[i]; }
    public int getNumDColorsActive() { return count(DColorsActive); }

    private static int count(boolean[] flags) {
        int n = 0;
        for (boolean b : flags) if (b) n++;
        return n;
    }

    //-- particle budget: a change of one of rate and lifetime forces the other into MAX_PARTICLES

    public void forceParticlesLifeTime() {
        // Only ever lowers the lifetime, to the most that keeps rate times lifetime within
        // MAX_PARTICLES. The division is integral, so 3000 per second allows 6666 ms, and 5000 per
        // second turns 10000 ms into 4000. A zero rate is skipped so there is no division by zero.
        if (ParticlesPerSec > 0)
            ParticlesLifeTimeMs = Math.min(ParticlesLifeTimeMs, MAX_PARTICLES * 1000 / ParticlesPerSec);
    }

    public void forceParticlesPerSec() {
        // The same bound solved for the rate: a 10000 ms lifetime caps the rate at 2000 per
        // second, and a zero lifetime leaves the rate as it is.
        if (ParticlesLifeTimeMs > 0)
            ParticlesPerSec = Math.min(ParticlesPerSec, MAX_PARTICLES * 1000 / ParticlesLifeTimeMs);
    }

    //-- seek bar steps

    public float set01ValueFromInt(int i) { return toValue(i, 0f, 1f); }
    public int getIntFrom01Value(float v) { return toInt(v, 0f, 1f); }

    /**
     * Maps step i linearly onto min..max in float arithmetic. With SimSpeed's 0.1..2, step 50
     * gives 0.1 + 1.9 * 50 / 100 = 1.05. Steps outside 0..SEEK_MAX are not clamped and give values
     * outside the range.
     */
    private static float toValue(int i, float min, float max) {
        return min + (max - min) * i / SEEK_MAX;
    }

    /**
     * Inverse of toValue, rounded to the nearest step: SimSpeed 1.0 gives round(0.9 * 100 / 1.9) =
     * round(47.4) = 47. A step set through toValue comes back as the same step, up to float
     * rounding.
     */
    private static int toInt(float v, float min, float max) {
        return Math.round((v - min) * SEEK_MAX / (max - min));
    }

    /**
     * Each pair below uses one min..max range for both directions; changing a bound in only the
     * setter or only the getter makes stored values read back at different steps.
     */
    public void setForceInt(int i) { Force = toValue(i, 0f, 1f); }
    public int getForceInt() { return toInt(Force, 0f, 1f); }
    public void setInputSizeInt(int i) { InputSize = toValue(i, 0.05f, 1f); }
    public int getInputSizeInt() { return toInt(InputSize, 0.05f, 1f); }
    public void setTouchInputForceInt(int i) { TouchInputForce = toValue(i, 0f, 1f); }
    public int getTouchInputForceInt() { return toInt(TouchInputForce, 0f, 1f); }
    public void setTouchInputSizeInt(int i) { TouchInputSize = toValue(i, 0.05f, 1f); }
    public int getTouchInputSizeInt() { return toInt(TouchInputSize, 0.05f, 1f); }
    public void setSimSpeedInt(int i) { SimSpeed = toValue(i, 0.1f, 2f); }
    public int getSimSpeedInt() { return toInt(SimSpeed, 0.1f, 2f); }
    public void setVelLifetimeInt(int i) { VelLifetime = toValue(i, 0f, 1f); }
    public int getVelLifetimeInt() { return toInt(VelLifetime, 0f, 1f); }
    public void setSwirlinessInt(int i) { Swirliness = toValue(i, 0f, 1f); }
    public int getSwirlinessInt() { return toInt(Swirliness, 0f, 1f); }
    public void setVelNoiseInt(int i) { VelNoise = toValue(i, 0f, 1f); }
    public int getVelNoiseInt() { return toInt(VelNoise, 0f, 1f); }
    public void setSourceSpeedInt(int i) { SourceSpeed = toValue(i, 0f, 1f); }
    public int getSourceSpeedInt() { return toInt(SourceSpeed, 0f, 1f); }
    public void setFlashFrequencyInt(int i) { FlashFrequency = toValue(i, 0f, 1f); }
    public int getFlashFrequencyInt() { return toInt(FlashFrequency, 0f, 1f); }
    public void setFluidAmountInt(int i) { FluidAmount = toValue(i, 0f, 1f); }
    public int getFluidAmountInt() { return toInt(FluidAmount, 0f, 1f); }
    public void setFluidLifeTimeInt(int i) { FluidLifeTime = toValue(i, 0f, 1f); }
    public int getFluidLifeTimeInt() { return toInt(FluidLifeTime, 0f, 1f); }
    public void setRandomSaturationInt(int i) { RandomSaturation = toValue(i, 0f, 1f); }
    public int getRandomSaturationInt() { return toInt(RandomSaturation, 0f, 1f); }
    public void setShadingFluidBrightnessInt(int i) { ShadingFluidBrightness = toValue(i, 0f, 1f); }
    public int getShadingFluidBrightnessInt() { return toInt(ShadingFluidBrightness, 0f, 1f); }
    public void setPE_Edge_IntensityInt(int i) { PE_Edge_Intensity = toValue(i, 0f, 1f); }
    public int getPE_Edge_IntensityInt() { return toInt(PE_Edge_Intensity, 0f, 1f); }
    public void setPE_Scatter_IntensityInt(int i) { PE_Scatter_Intensity = toValue(i, 0f, 1f); }
    public int getPE_Scatter_IntensityInt() { return toInt(PE_Scatter_Intensity, 0f, 1f); }
    public void setPE_MultiImage_IntensityInt(int i) { PE_MultiImage_Intensity = toValue(i, 0f, 1f); }
    public int getPE_MultiImage_IntensityInt() { return toInt(PE_MultiImage_Intensity, 0f, 1f); }
    // 0..5000 particles per second, in steps of 50
    public void setParticlesPerSecInt(int i) { ParticlesPerSec = i * 50; }
    /**
     * Step 100 gives 5000 per second; the getter rounds, so 1020 per second shows as step 20.
     */
    public int getParticlesPerSecInt() { return Math.round(ParticlesPerSec / 50f); }
    // 100..10000 ms, in steps of 99
    public void setParticlesLifeTimeMsInt(int i) { ParticlesLifeTimeMs = 100 + i * 99; }
    /**
     * Step 0 is 100 ms and step 100 is 10000 ms; the default 3000 ms reads back as round(2900 /
     * 99) = step 29, which gives 2971 ms if set again.
     */
    public int getParticlesLifeTimeMsInt() { return Math.round((ParticlesLifeTimeMs - 100) / 99f); }
    public void setParticlesSizeInt(int i) { ParticlesSize = toValue(i, 0.05f, 1f); }
    public int getParticlesSizeInt() { return toInt(ParticlesSize, 0.05f, 1f); }
    /**
     * Gravity spans only 0..0.01, so one step is 0.0001.
     */
    public void setGravityInt(int i) { Gravity = toValue(i, 0f, 0.01f); }
    public int getGravityInt() { return toInt(Gravity, 0f, 0.01f); }
    public void setGlowLevelStrength0Int(int i) { GlowLevelStrength0 = toValue(i, 0f, 1f); }
    public int getGlowLevelStrength0Int() { return toInt(GlowLevelStrength0, 0f, 1f); }
    public void setGlowLevelStrength1Int(int i) { GlowLevelStrength1 = toValue(i, 0f, 1f); }
    public int getGlowLevelStrength1Int() { return toInt(GlowLevelStrength1, 0f, 1f); }
    public void setGlowLevelStrength2Int(int i) { GlowLevelStrength2 = toValue(i, 0f, 1f); }
    public int getGlowLevelStrength2Int() { return toInt(GlowLevelStrength2, 0f, 1f); }
    public void setGlowThresholdInt(int i) { GlowThreshold = toValue(i, 0f, 1f); }
    public int getGlowThresholdInt() { return toInt(GlowThreshold, 0f, 1f); }
    public void setLightIntensityInt(int i) { LightIntensity = toValue(i, 0f, 2f); }
    public int getLightIntensityInt() { return toInt(LightIntensity, 0f, 2f); }
    public void setLightRadiusInt(int i) { LightRadius = toValue(i, 0.05f, 1f); }
    public int getLightRadiusInt() { return toInt(LightRadius, 0.05f, 1f); }
    public void setLightSourceSpeedInt(int i) { LightSourceSpeed = toValue(i, 0f, 1f); }
    public int getLightSourceSpeedInt() { return toInt(LightSourceSpeed, 0f, 1f); }
    public void setLightSourcePosXInt(int i) { LightSourcePosX = toValue(i, 0f, 1f); }
    public int getLightSourcePosXInt() { return toInt(LightSourcePosX, 0f, 1f); }
    public void setLightSourcePosYInt(int i) { LightSourcePosY = toValue(i, 0f, 1f); }
    public int getLightSourcePosYInt() { return toInt(LightSourcePosY, 0f, 1f); }
    public void setShadowIntensityInt(int i) { ShadowIntensity = toValue(i, 0f, 1f); }
    public int getShadowIntensityInt() { return toInt(ShadowIntensity, 0f, 1f); }
    public void setShadowFalloffLengthInt(int i) { ShadowFalloffLength = toValue(i, 0f, 1f); }
    public int getShadowFalloffLengthInt() { return toInt(ShadowFalloffLength, 0f, 1f); }
    public void setShadingBumpinessInt(int i) { ShadingBumpiness = toValue(i, 0f, 1f); }
    public int getShadingBumpinessInt() { return toInt(ShadingBumpiness, 0f, 1f); }
    public void setShadingSpecularInt(int i) { ShadingSpecular = toValue(i, 0f, 1f); }
    public int getShadingSpecularInt() { return toInt(ShadingSpecular, 0f, 1f); }
    /**
     * Specular power spans 1..64, so one step is 0.63.
     */
    public void setShadingSpecPowerInt(int i) { ShadingSpecPower = toValue(i, 1f, 64f); }
    public int getShadingSpecPowerInt() { return toInt(ShadingSpecPower, 1f, 64f); }
    public void setDetailUVScaleInt(int i) { DetailUVScale = toValue(i, 0.1f, 4f); }
    public int getDetailUVScaleInt() { return toInt(DetailUVScale, 0.1f, 4f); }

    //-- storage: every stored field by its name; a missing key keeps the default

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Keys are the Java field names, so renaming a field means values saved under the old name
        // are no longer read by fromJson.
        for (Field f : storedFields()) {
            try {
                Object v = f.get(this);
                // Arrays become JSON arrays of their elements; scalars are put boxed as they are.
                json.put(f.getName(), v.getClass().isArray() ? new JSONArray(v) : v);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return json;
    }

    /**
     * Starts from a new Settings, so keys absent from json keep the field defaults and palette
     * colours.
     */
    public static Settings fromJson(JSONObject json) throws JSONException {
        Settings s = new Settings();
        for (Field f : storedFields()) {
            if (!json.has(f.getName())) continue;
            try {
                // Stored fields are int, float, boolean, int[] or boolean[]; in the array branch,
                // anything not int[] is filled as boolean[].
                Class<?> type = f.getType();
                if (type == int.class) f.setInt(s, json.getInt(f.getName()));
                else if (type == float.class) f.setFloat(s, (float) json.getDouble(f.getName()));
                else if (type == boolean.class) f.setBoolean(s, json.getBoolean(f.getName()));
                else {
                    // Fills the existing array in place up to the shorter length: extra JSON
                    // elements are ignored, and a short JSON array leaves the remaining defaults.
                    JSONArray a = json.getJSONArray(f.getName());
                    Object arr = f.get(s);
                    for (int i = 0; i < Math.min(a.length(), Array.getLength(arr)); i++) {
                        if (type == int[].class) Array.setInt(arr, i, a.getInt(i));
                        else Array.setBoolean(arr, i, a.getBoolean(i));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return s;
    }

    /**
     * The filter behind the JSON format: instance fields that are neither transient nor session
     * state. getFields gives no fixed order, which does not matter since each value is keyed by
     * name.
     */
    private static java.util.List<Field> storedFields() {
        java.util.List<Field> fields = new java.util.ArrayList<>();
        for (Field f : Settings.class.getFields()) {
            int mod = f.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !isSessionField(f.getName())) fields.add(f);
        }
        return fields;
    }
}
