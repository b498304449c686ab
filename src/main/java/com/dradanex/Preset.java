package com.dradanex;

import android.content.res.AssetManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A named fluid scene. The built-in ones are read from the assets file presets.json: an array of
 * {"name", "title", "unlockable", "settings"}, where settings holds only the values that differ
 * from a new Settings.
 */
public class Preset {

    public static final List<Preset> List = new ArrayList<>();

    public Settings Set;
    public String Name;
    public String Title;
    public boolean Unlockable;

    public Preset(Settings Set, String Name, String Title, boolean Unlockable) {
        this.Set = Set;
        this.Name = Name;
        this.Title = Title;
        this.Unlockable = Unlockable;
    }

    /** Loads the built-in presets once; later calls keep the loaded list. */
    public static synchronized void init(AssetManager assets) {
        if (!List.isEmpty()) return;
        try (InputStream in = assets.open("presets.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                List.add(new Preset(Settings.fromJson(o.getJSONObject("settings")), o.getString("name"),
                        o.getString("title"), o.optBoolean("unlockable")));
            }
        } catch (Exception e) {
            throw new RuntimeException("presets.json", e);
        }
    }
}
