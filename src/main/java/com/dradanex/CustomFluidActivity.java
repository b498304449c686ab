/*
 * Edits a fluid preset with a live preview. onCreate copies the chosen preset's values into a
 * private Settings, builds a preview surface driven by the native engine and the orientation
 * sensor, and hands the controls that Settings. Each change goes through onSettingsChanged, which
 * copies the edited values into the shared Settings.Current and pushes them to the engine. Saving
 * captures the preview to a cache file, scales it into a thumbnail and stores the preset with it
 * before finishing. The lifecycle methods resume and pause the engine and the surface together.
 */
package com.dradanex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.welsarex.zen.framework.utils.ToastUtils;
import com.welsarex.zen.miniparticle.R;

import java.io.File;
import java.util.List;

/**
 * The preset editor. Extras: presetName ("default" for the blank template), presetTitle, and
 * isNew (default true). A new preset starts from the built-in preset of that name; otherwise the
 * user preset of that name is edited and saved under the same name.
 */
public class CustomFluidActivity extends AppCompatActivity {

    /**
     * Thumbnail width in pixels; the height keeps the shot's aspect ratio, e.g. a 1080x1920 shot
     * gives 160 * 1920 / 1080 = 284 after integer division.
     */
    private static final int THUMB_SIZE = 160;

    private NativeInterface nativeInterface;
    private OrientationSensor orientationSensor;
    private MyGLSurfaceView mSurfaceView;
    private Settings settings;
    private String presetName;
    private boolean isNew;
    private EditText editTitle;

    /** The position of the preset called name in list, or -1. */
    public static int getPresetIndex(List<Preset> list, String name) {
        // Compares names exactly; when names repeat, the first match wins.
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).Name.equals(name)) return i;
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the built-in presets before they are searched below; repeat calls keep the list
        // already loaded.
        Preset.init(getAssets());
        presetName = getIntent().getStringExtra("presetName");
        isNew = getIntent().getBooleanExtra("isNew", true);

        settings = new Settings();
        // A new preset is seeded from the built-in list, an existing one from the user presets
        // read from storage.
        List<Preset> source = isNew ? Preset.List : SettingsStorage.getUserSettingsFromFile(this);
        // String.valueOf turns a missing extra into the text "null", so the lookup needs no null
        // check; with no match, settings stays as newly constructed.
        int index = getPresetIndex(source, String.valueOf(presetName));
        if (index >= 0) settings.setEverythingFrom(source.get(index).Set);

        setContentView(R.layout.activity_custom_fluid);
        editTitle = findViewById(R.id.editPresetTitle);
        editTitle.setText(getIntent().getStringExtra("presetTitle"));

        orientationSensor = new OrientationSensor(this, getApplication());
        nativeInterface = new NativeInterface();
        if (NativeInterface.loadingFailed) CommonAlerts.showInstallationFailed(this);
        nativeInterface.setAssetManager(getAssets());
        // false marks this native instance as not a live wallpaper, unlike the wallpaper service,
        // which passes true.
        nativeInterface.onCreate(300, 200, false);
        mSurfaceView = new MyGLSurfaceView(this, new MyRenderer(nativeInterface, orientationSensor));
        ((ViewGroup) findViewById(R.id.fluidPreview)).addView(mSurfaceView);

        new SettingsController().initControls(this, nativeInterface, settings);
        // Pushes the loaded values to the preview before any control is touched.
        onSettingsChanged();

        findViewById(R.id.buttonSavePreset).setOnClickListener(v -> save());
    }

    /** Shows every change in the preview at once. */
    public void onSettingsChanged() {
        // Settings.Current is shared and overwritten from the edited copy on each call, so edits
        // to settings reach the preview only through this method.
        Settings.Current.setFromInternalPreset(settings);
        Settings.Current.process();
        // The accelerometer runs only while gravity is above this small threshold; unregister also
        // zeroes the stored acceleration.
        if (Settings.Current.Gravity > 0.0003f) orientationSensor.register(); else orientationSensor.unregister();
        nativeInterface.updateSettings(Settings.Current);
    }

    /** Takes the preview's picture as the thumbnail, then writes the preset and closes. */
    private void save() {
        final String title = editTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showShort(this, "请输入名称");
            return;
        }
        // New presets get a unique name of user_ followed by the clock's milliseconds; an edited
        // preset keeps its existing name.
        final String name = isNew ? "user_" + System.currentTimeMillis() : presetName;
        final File shot = new File(getCacheDir(), "fluid_thumb.jpg");
        // Removes any earlier shot so that a failed capture cannot be decoded as this preset's
        // picture.
        shot.delete();
        // The rest runs in the callback, after the surface has written the shot to the file.
        mSurfaceView.screenShot(shot.getPath(), () -> {
            Bitmap picture = BitmapFactory.decodeFile(shot.getPath());
            // If the shot could not be decoded, the preset is saved with a null thumbnail.
            Bitmap thumb = picture == null ? null : Bitmap.createScaledBitmap(picture, THUMB_SIZE,
                    THUMB_SIZE * picture.getHeight() / picture.getWidth(), true);
            try {
                SettingsStorage.saveUserSettings(this, new Preset(settings, name, title, false), thumb);
                ToastUtils.showShort(this, "已保存");
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort(this, "保存失败");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause undoes these steps in reverse order, pausing the surface before the engine.
        nativeInterface.onResume();
        mSurfaceView.onResume();
    }

    @Override
    protected void onPause() {
        mSurfaceView.onPause();
        nativeInterface.onPause();
        // Stops the sensor while hidden; onResume does not restart it, only the next
        // onSettingsChanged does.
        orientationSensor.unregister();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Frees the native engine state created in onCreate.
        nativeInterface.onDestroy();
        super.onDestroy();
    }
}
