/*
 * Keeps presets and session settings as files in the app's private files directory, with
 * Settings.toJson and Settings.fromJson giving the content. A preset is one JSON file plus an
 * optional PNG thumbnail with the same base name, and the two loaders pair them only through that
 * name. A failure to read one preset file is printed and that file skipped, so one bad file does
 * not empty the whole list.
 */
package com.dradanex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the user's presets in the app's files: user_presets/<name>.json holds the title and the
 * settings, user_presets/<name>.png the thumbnail. Session settings go to <key>.json.
 */
public class SettingsStorage {

    private static File userDir(Context context) {
        return new File(context.getFilesDir(), "user_presets");
    }

    /** The user's presets, oldest first (names grow with creation time). */
    public static List<Preset> getUserSettingsFromFile(Context context) {
        List<Preset> presets = new ArrayList<>();
        // listFiles returns null when the directory is missing or unreadable, as before the first
        // save; that case yields an empty list.
        File[] files = userDir(context).listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) return presets;
        // Files sort by path, so the order is lexical by name.
        Arrays.sort(files);
        for (File file : files) {
            try {
                JSONObject json = new JSONObject(read(file));
                // Strips the five-character ".json" suffix to get the name shared with the
                // thumbnail.
                String name = file.getName().substring(0, file.getName().length() - 5);
                // Bad JSON or a missing "title" or "settings" key throws, and the catch below
                // drops only this preset.
                presets.add(new Preset(Settings.fromJson(json.getJSONObject("settings")), name, json.getString("title"), false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return presets;
    }

    /** Thumbnails by preset name. */
    public static Map<String, Bitmap> getUserSettingsThumb(Context context) {
        Map<String, Bitmap> thumbs = new HashMap<>();
        File[] files = userDir(context).listFiles((dir, name) -> name.endsWith(".png"));
        if (files == null) return thumbs;
        for (File file : files) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            // Files that BitmapFactory cannot decode come back null and are left out; the key
            // drops the four-character ".png" suffix.
            if (bitmap != null) thumbs.put(file.getName().substring(0, file.getName().length() - 4), bitmap);
        }
        return thumbs;
    }

    /** Writes the preset (replacing one of the same name) and, if given, its thumbnail. */
    public static void saveUserSettings(Context context, Preset preset, Bitmap thumb) throws Exception {
        File dir = userDir(context);
        // Creates user_presets on first save; if that fails, the write below throws.
        dir.mkdirs();
        JSONObject json = new JSONObject();
        json.put("title", preset.Title);
        json.put("settings", preset.Set.toJson());
        // FileOutputStream truncates on open, so a preset of the same name is replaced whole.
        write(new File(dir, preset.Name + ".json"), json.toString());
        // With no thumbnail given, an older PNG of the same name stays in place.
        if (thumb != null) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, preset.Name + ".png"))) {
                thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** Deletes the preset's files and takes it out of list. */
    public static void removeUserSettings(Context context, String name, List<Preset> list) {
        new File(userDir(context), name + ".json").delete();
        new File(userDir(context), name + ".png").delete();
        // The list is updated whether or not the files existed; every entry with that name is
        // removed.
        list.removeIf(preset -> preset.Name.equals(name));
    }

    /**
     * Failures are printed and not rethrown, so callers get no sign of a failed save.
     */
    public static void saveSessionSettings(Context context, Settings settings, String key) {
        try {
            write(new File(context.getFilesDir(), key + ".json"), settings.toJson().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The settings saved under key, or null if there are none. */
    public static Settings loadSessionSettings(Context context, String key) {
        File file = new File(context.getFilesDir(), key + ".json");
        // null covers both a missing file and one that cannot be read or parsed.
        if (!file.exists()) return null;
        try {
            return Settings.fromJson(new JSONObject(read(file)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String read(File file) throws IOException {
        // The buffer is sized from the file length; the loop repeats because read may return fewer
        // bytes than asked, and stops early at end of stream.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) off += n;
        }
        // Decoded as UTF-8 to match write.
        return new String(data, "UTF-8");
    }

    private static void write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}
