/*
 * Builds a static table, once, that maps each preset Name in Preset.List to a drawable id, so
 * Preset.List must be filled before install runs.
 */
package com.dradanex;

import com.welsarex.zen.miniparticle.R;

import java.lang.reflect.Field;
import java.util.HashMap;

public class FluidResMap {

    private static HashMap<String, Integer> iconResMap = null;
    public static void install() {
        // Later calls do nothing, so presets added after the first install get no entry.
        if (iconResMap == null) {
            iconResMap = new HashMap<>();
            for (int i = 0; i < Preset.List.size(); i ++) {
                Preset preset = Preset.List.get(i);
                try {
                    // Drawable named after the preset, e.g. "Some Name" -> some_name
                    Field f = R.drawable.class.getDeclaredField(preset.Name.toLowerCase().replaceAll(" ", "_"));
                    // The field is static, so the object argument is ignored and the int read is
                    // the resource id.
                    int id = f.getInt(R.drawable.class);
                    iconResMap.put(preset.Name, id);
                } catch (Exception e) {
                    // Presets without a matching drawable fall back to the launcher icon.
                    iconResMap.put(preset.Name, R.mipmap.ic_launcher);
                    e.printStackTrace();
                }
            }

            iconResMap.put("default", R.drawable.fluid_default);
        }
    }

    public static int getIconResId(String title) {
        if (iconResMap != null) {
            return iconResMap.get(title);
        }
        // Before install, every name maps to the launcher icon.
        return R.mipmap.ic_launcher;
    }
}
