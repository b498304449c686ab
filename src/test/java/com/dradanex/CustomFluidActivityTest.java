/*
 * Robolectric tests for the custom fluid preset editor. open starts CustomFluidActivity with the
 * choreographer paused, then creates and sizes its preview surface by hand. It records each holder
 * so the After method can destroy every surface the test made. Tests set controls on each tab,
 * check that Settings.Current follows them, save through the title field and save button, and read
 * the result back with SettingsStorage. Others check the seek bar converters, the rules linking
 * the controls, and that the template picker opens the editor.
 */
package com.dradanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;

import com.welsarex.zen.miniparticle.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.annotation.GraphicsMode;
import com.welsarex.zen.magic3d.MainTabActivity;
import com.welsarex.zen.magic3d.view.RecordableSurfaceViewTest;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The shadow list swaps in the TabHost shadows below and the sized EGL shadow from
 * RecordableSurfaceViewTest. Native graphics mode runs real bitmap code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomFluidActivityTest.RealTabHost.class, CustomFluidActivityTest.RealTabSpec.class,
        RecordableSurfaceViewTest.SizedEgl.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomFluidActivityTest {

    /** Robolectric's own TabHost shadows keep tabs out of the TabWidget; these let the real code run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // With no implementation methods, TabSpec's own code runs.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    private final Context context = RuntimeEnvironment.getApplication();

    // Every holder opened during a test, so destroySurfaces can call surfaceDestroyed on each one.
    private final List<ShadowSurfaceView.FakeSurfaceHolder> surfaces = new ArrayList<>();

    /** Opens the editor with its preview surface created, as a window would. */
    private CustomFluidActivity open(Intent intent) {
        // While the choreographer is paused, frames run only as the tests advance the looper
        // clock.
        ShadowChoreographer.setPaused(true);
        CustomFluidActivity activity = Robolectric.buildActivity(CustomFluidActivity.class, intent).setup().get();
        // The preview SurfaceView is the first child of the fluidPreview container.
        SurfaceView preview = (SurfaceView) ((ViewGroup) activity.findViewById(R.id.fluidPreview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder does not create the surface by itself, so every registered callback gets
        // surfaceCreated, followed by a 4×6 surfaceChanged.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        holder.emitSurfaceChanged(0, 4, 6);
        surfaces.add(holder);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @After
    public void destroySurfaces() {
        // Each recorded surface is destroyed for all of its callbacks, mirroring the creation in
        // open.
        for (ShadowSurfaceView.FakeSurfaceHolder holder : surfaces)
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
    }

    private static Intent editorIntent(Context context, String name, String title) {
        // The editor reads the template name and title from these extras. The edit test adds
        // isNew=false to update an existing user preset rather than add a new one.
        return new Intent(context, CustomFluidActivity.class).putExtra("presetName", name).putExtra("presetTitle", title);
    }

    private static void save(CustomFluidActivity activity, String title) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.editPresetTitle)).setText(title);
        activity.findViewById(R.id.buttonSavePreset).performClick();
        // With an empty title the loop is skipped, since no save and no finish is expected.
        // Otherwise it stops once the activity finishes, or after 1000 rounds.
        for (int i = 0; i < 1000 && !title.isEmpty() && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(17, TimeUnit.MILLISECONDS); // frames until the preview's picture is taken
            Thread.sleep(5);
        }
    }

    @Test
    public void templateEditedOnEveryTabIsSavedAsNewUserPreset() throws Exception {
        // Starts from the built-in Fluid Neon template as a new preset.
        CustomFluidActivity activity = open(editorIntent(context, "Fluid Neon", "霓虹"));
        TabHost tabHost = activity.findViewById(R.id.tabHost);

        // Each control lives on its own tab, so that tab is made current before its views are
        // touched.
        tabHost.setCurrentTab(0);
        ((RadioGroup) activity.findViewById(R.id.radioGroupFluidType)).check(R.id.radioFluidWater);
        ((SeekBar) activity.findViewById(R.id.seekSimSpeed)).setProgress(100);
        tabHost.setCurrentTab(1);
        ((SeekBar) activity.findViewById(R.id.seekInputForce)).setProgress(20);
        tabHost.setCurrentTab(2);
        ((Spinner) activity.findViewById(R.id.spinnerPaintRes)).setSelection(3);
        activity.findViewById(R.id.buttonBackgroundColor).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The colour dialog's custom view holds a layout whose children 1 to 3 are the hue,
        // saturation and value bars. Setting them to 120, 100 and 100 gives the saved colour
        // 0xff00ff00, pure green.
        SeekBar hue = (SeekBar) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(1);
        SeekBar saturation = (SeekBar) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(2);
        SeekBar value = (SeekBar) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(3);
        hue.setProgress(120);
        saturation.setProgress(100);
        value.setProgress(100);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The 100 ms advance lets the positive click reach the settings.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        tabHost.setCurrentTab(3);
        ((CheckBox) activity.findViewById(R.id.checkParticles)).performClick();
        tabHost.setCurrentTab(4);
        ((CheckBox) activity.findViewById(R.id.checkShadingEnabled)).performClick();
        ShadowLooper.idleMainLooper();
        // The preview follows each change
        assertEquals(1, Settings.Current.FluidType);
        assertEquals(3, Settings.Current.GPUQuality);

        save(activity, "我的霓虹");

        assertTrue(activity.isFinishing());
        List<Preset> presets = SettingsStorage.getUserSettingsFromFile(context);
        assertEquals(1, presets.size());
        Preset saved = presets.get(0);
        assertEquals("我的霓虹", saved.Title);
        assertTrue(saved.Set.Glow); // from the template
        assertEquals(1, saved.Set.FluidType);
        // Progress 100 on the speed bar converts to a SimSpeed of 2.
        assertEquals(2f, saved.Set.SimSpeed, 1e-4);
        assertEquals(20, saved.Set.getForceInt());
        assertEquals(3, saved.Set.GPUQuality);
        assertEquals(0xff00ff00, saved.Set.BackgroundColor);
        assertTrue(saved.Set.ParticlesEnabled);
        assertTrue(saved.Set.ShadingEnabled);
        // The thumbnail is stored under the preset's own name, read from the saved preset.
        assertNotNull(SettingsStorage.getUserSettingsThumb(context).get(saved.Name));
    }

    @Test
    public void editingUserPresetKeepsItsName() throws Exception {
        Settings settings = new Settings();
        // FluidType 2 shows as the jello radio button. Checking smoke afterwards saves FluidType
        // 0.
        settings.FluidType = 2;
        SettingsStorage.saveUserSettings(context, new Preset(settings, "user_1", "旧的", false), null);

        // With isNew false, saving updates user_1 in place, so one preset remains with the old
        // name and the new title.
        CustomFluidActivity activity = open(editorIntent(context, "user_1", "旧的").putExtra("isNew", false));
        assertEquals(R.id.radioFluidJello, ((RadioGroup) activity.findViewById(R.id.radioGroupFluidType)).getCheckedRadioButtonId());
        ((RadioGroup) activity.findViewById(R.id.radioGroupFluidType)).check(R.id.radioFluidSmoke);
        save(activity, "新的");

        List<Preset> presets = SettingsStorage.getUserSettingsFromFile(context);
        assertEquals(1, presets.size());
        assertEquals("user_1", presets.get(0).Name);
        assertEquals("新的", presets.get(0).Title);
        assertEquals(0, presets.get(0).Set.FluidType);
    }

    @Test
    public void everyConverterKeepsItsSeekBarStep() throws Exception {
        Settings s = new Settings();
        // Each public setter named set…Int, except those containing 01, is paired with its getter:
        // "g" plus the name after its first letter, e.g. setSimSpeedInt gives getSimSpeedInt.
        // Every step from 0 to SEEK_MAX must come back unchanged.
        for (java.lang.reflect.Method set : Settings.class.getMethods()) {
            String name = set.getName();
            if (!name.startsWith("set") || !name.endsWith("Int") || name.contains("01")) continue;
            java.lang.reflect.Method get = Settings.class.getMethod("g" + name.substring(1));
            for (int step = 0; step <= Settings.SEEK_MAX; step++) {
                set.invoke(s, step);
                assertEquals(name, step, get.invoke(s));
            }
        }
        // The 01 converters are checked here instead, as a round trip from set01ValueFromInt
        // through getIntFrom01Value.
        for (int step = 0; step <= Settings.SEEK_MAX; step++)
            assertEquals(step, s.getIntFrom01Value(s.set01ValueFromInt(step)));
    }

    @Test
    public void blankTemplateControlsFollowTheSettingsRules() throws Exception {
        // The template named default starts its controls from a fresh Settings.
        CustomFluidActivity activity = open(editorIntent(context, "default", "空"));
        assertEquals("空", ((EditText) activity.findViewById(R.id.editPresetTitle)).getText().toString());
        assertEquals(new Settings().getSimSpeedInt(), ((SeekBar) activity.findViewById(R.id.seekSimSpeed)).getProgress());

        // Particle rate and lifetime stay within the particle budget
        SeekBar rate = activity.findViewById(R.id.SeekParticlesAmount);
        SeekBar lifetime = activity.findViewById(R.id.SeekParticlesLifeTime);
        lifetime.setProgress(100); // not from the user: ignored
        assertEquals(new Settings().ParticlesLifeTimeMs, Settings.Current.ParticlesLifeTimeMs);

        // 1000/s for 10 s fits the 20000 particles
        shadowOf(lifetime).getOnSeekBarChangeListener().onProgressChanged(lifetime, 100, true);
        // Lifetime progress 100 gives 10000 ms. The rate stays at 1000/s because 1000 × 10 = 10000
        // is within the budget.
        assertEquals(10000, Settings.Current.ParticlesLifeTimeMs);
        assertEquals(1000, Settings.Current.ParticlesPerSec);
        // 5000/s shortens the lifetime to 4 s
        shadowOf(rate).getOnSeekBarChangeListener().onProgressChanged(rate, 100, true);
        assertEquals(5000, Settings.Current.ParticlesPerSec);
        assertEquals(4000, Settings.Current.ParticlesLifeTimeMs);
        // The bars are moved to match the clamped values: 4000 ms is lifetime progress 39, and
        // 2000/s below is rate progress 40.
        assertEquals(39, lifetime.getProgress());
        // 10 s lowers the rate to 2000/s
        shadowOf(lifetime).getOnSeekBarChangeListener().onProgressChanged(lifetime, 100, true);
        // 2000/s × 10 s = 20000, exactly the budget.
        assertEquals(2000, Settings.Current.ParticlesPerSec);
        assertEquals(40, rate.getProgress());

        // The last active palette colour cannot be unchecked
        CheckBox[] checks = {activity.findViewById(R.id.checkColor0), activity.findViewById(R.id.checkColor1),
                activity.findViewById(R.id.checkColor2)};
        checks[0].performClick();
        assertFalse(Settings.Current.ColorsActive[0]);
        // An unchecked colour's button is hidden but keeps its space (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.buttonColor0).getVisibility());
        checks[1].performClick();
        assertEquals(1, Settings.Current.NumActiveColors);
        // With one colour left, its checkbox is disabled and stays checked.
        assertFalse(checks[2].isEnabled());
        assertTrue(checks[2].isChecked());
        checks[0].performClick(); // a second colour frees the last one again
        assertTrue(checks[2].isEnabled());
        View[] dChecks = {activity.findViewById(R.id.checkDColor0), activity.findViewById(R.id.checkDColor1),
                activity.findViewById(R.id.checkDColor2)};
        // The D row follows the same rule. After D0 is clicked, D1 is locked as the last one until
        // D2 is clicked.
        dChecks[0].performClick();
        assertFalse(dChecks[1].isEnabled());
        dChecks[2].performClick();
        assertTrue(dChecks[1].isEnabled());

        // Colour option picks its panel
        ((RadioGroup) activity.findViewById(R.id.radioGroupColors)).check(R.id.radioColorMulti);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutPaintMultiColors).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutPaintColorPalette).getVisibility());
        // With the single multi-colour set, button M5 is invisible. Choosing two sets shows it.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.buttonMColor5).getVisibility());
        ((RadioGroup) activity.findViewById(R.id.radioGroupMultiColorsDouble)).check(R.id.radioMultiColorsTwo);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonMColor5).getVisibility());

        // Light controls need glow and the light source
        CheckBox glow = activity.findViewById(R.id.checkGlow);
        CheckBox light = activity.findViewById(R.id.checkLightSource);
        // The light source starts disabled. Glow enables it, and only the light source enables the
        // intensity and self-shadow controls.
        assertFalse(light.isEnabled());
        glow.performClick();
        assertTrue(light.isEnabled());
        assertFalse(activity.findViewById(R.id.seekLightIntens).isEnabled());
        light.performClick();
        assertTrue(activity.findViewById(R.id.seekLightIntens).isEnabled());
        assertTrue(activity.findViewById(R.id.checkShadowSelf).isEnabled());

        // A detail texture forces the wall border and locks the border choice
        ((RadioGroup) activity.findViewById(R.id.radioGroupBorder)).check(R.id.radioBorderWrap);
        // Wrap is BorderMode 1. Turning on the detail texture resets the mode to 0 and disables
        // the wrap choice.
        assertEquals(1, Settings.Current.BorderMode);
        ((CheckBox) activity.findViewById(R.id.checkDetailTexture)).performClick();
        assertEquals(0, Settings.Current.BorderMode);
        assertFalse(activity.findViewById(R.id.radioBorderWrap).isEnabled());
        assertTrue(activity.findViewById(R.id.spinnerDetailTexture).isEnabled());

        // Effect options show with their effect
        assertEquals(View.GONE, activity.findViewById(R.id.layoutPE_Mirror).getVisibility());
        ((CheckBox) activity.findViewById(R.id.checkPE_Mirror)).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutPE_Mirror).getVisibility());
        assertTrue(activity.findViewById(R.id.checkPE_Mirror_Coloring).isEnabled());

        save(activity, "");
        assertFalse(activity.isFinishing()); // a title is needed
        // With no title, nothing is written to the user presets file.
        assertTrue(SettingsStorage.getUserSettingsFromFile(context).isEmpty());
    }

    @Test
    public void templatePickerOpensTheEditorOnTheTappedTemplate() throws Exception {
        FluidListTest.forgetEarlierClicks();
        ShadowChoreographer.setPaused(true);
        MainTabActivity main = Robolectric.setupActivity(MainTabActivity.class);
        main.startFluidListFragment(); // loads the built-in presets
        main.startSelectCreateTemplateFragment();
        // Three 20 ms steps give the fragment changes and the list layout time to run.
        for (int i = 0; i < 3; i++) ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        // Entry 0 is the blank template, then the built-in presets
        ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        // After the tap, the fragment container holds the fluid list again.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FluidListFragment);

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomFluidActivity.class.getName(), intent.getComponent().getClassName());
        // Child 2, the second built-in entry after the blank template, is Fluid Water.
        assertEquals("Fluid Water", intent.getStringExtra("presetName"));
        // There is no isNew extra, so the editor handles it as a new preset built from the
        // template.
        assertFalse(intent.hasExtra("isNew"));
        CustomFluidActivity activity = open(intent);
        assertEquals("水彩", ((EditText) activity.findViewById(R.id.editPresetTitle)).getText().toString());
        assertEquals(R.id.radioFluidWater, ((RadioGroup) activity.findViewById(R.id.radioGroupFluidType)).getCheckedRadioButtonId());
    }
}
