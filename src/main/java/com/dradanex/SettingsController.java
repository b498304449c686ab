/*
 * Binds a tabbed settings screen to one shared Settings object, and can copy those settings into
 * the live wallpaper settings. initControls must run first. It stores the activity and settings,
 * builds the tab hosts and the colour picker dialogs, and looks up every control. It gives each
 * control a listener that writes the control's value into Settings and then calls
 * onSettingsChanged, so the activity hears about every edit. Last, it pushes the stored values
 * into the controls. The listeners are attached before that push, so loading values fires them too
 * and each load writes converted values back into Settings. The update methods then enable or grey
 * dependent controls from the current flags, and disableForDemo locks a fixed set of controls.
 */
package com.dradanex;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.welsarex.zen.miniparticle.R;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Keeps a field for every control so that setEverythingFromSettingsCurrent and the update methods
 * can reach them after initControls has looked them up; before initControls runs, all these fields
 * are null and any refresh would throw. It takes part in AdManagerListener only through the empty
 * rewardGranted callback.
 */
public class SettingsController implements AdManagerListener {


    //-- private:

    private CustomFluidActivity activity; //app activity
	private NativeInterface nativeInterface; //native interface
    /**
     * The one Settings object that every listener writes into and every refresh reads from. The
     * listeners created inside initControls read the method parameter of the same name, which is
     * this same object, so assigning a new object to this field later would not redirect them.
     */
    private Settings settings;
    private boolean isLiveWallpaper; //wallpaper mode?

    //UI elements
    private RadioGroup radioGroupFluidType;
    /**
     * Each slider is loaded through a get...Int getter and written back through the matching
     * set...Int setter, with the raw bar progress passed unchanged. The pair therefore has to
     * convert on the same scale in both directions, or every reload would shift the stored value a
     * little.
     */
    private SeekBar seekInputForce;
    private SeekBar seekInputSize;
    private SeekBar seekTouchInputForce;
    private SeekBar seekTouchInputSize;
    private CheckBox checkInputSwipeConstant;
    private RadioGroup radioGroupInputSwipeMode;
    private RadioGroup radioGroupInputTouchMode;
    private SeekBar seekSimSpeed;
    private SeekBar seekVelLifetime;
    private SeekBar seekSwirliness;
    private SeekBar seekVelNoise;
    private SeekBar seekSourceSpeed;
    /**
     * Spinner choices are stored as the zero-based position of the chosen entry. ArrayAdapter
     * reports an item's id as its position, so the long id passed to onItemSelected equals that
     * position.
     */
    private Spinner spinnerNumSources;
    private Spinner spinnerNumHoldSources;
    private CheckBox checkFlashEnabled;
    private SeekBar seekFlashFreq;
    private CheckBox checkAutoOnResume;

    private SeekBar seekFluidLifeTime;
    private SeekBar seekFluidAmount;
    private RadioGroup radioGroupColorChange;
    private RadioGroup radioGroupColorOption;
    private RadioGroup radioGroupMultiColorDouble;
    private SeekBar seekRandomSaturation;
    private SeekBar seekShadingFluidBrightness;

    /**
     * This count has to match the six buttonColor and checkColor views looked up in initControls.
     * The arrays, the listener loop and updateColorChecksAndButtons all iterate up to it, and a
     * larger count would leave null entries that throw when used.
     */
    private static final int NUM_COLORS = 6;
    /**
     * Slot i of this array lines up with slot i of checkColor and with palette slot i in Settings.
     * getObjectIndex finds the slot again from a clicked view by its position in the array.
     */
    private Button[] buttonColor = new Button[NUM_COLORS];
    private CheckBox[] checkColor = new CheckBox[NUM_COLORS];
    private int chosenButtonColorID = 0; //remember chosen button (returns chosen color to button)
    /**
     * One picker is shared by all six palette buttons. Its OK handler reads chosenButtonColorID to
     * learn which slot to write, so the click handler must set that field before it calls show.
     */
    private AmbilWarnaDialog dialogColorPicker;

    /**
     * Three double-palette slots, matching the three buttons and three check boxes looked up in
     * initControls.
     */
    private static final int NUM_DCOLORS = 3;
    private Button[] buttonDColor = new Button[NUM_DCOLORS];
    private CheckBox[] checkDColor = new CheckBox[NUM_DCOLORS];
    private int chosenButtonDColorID = 0; //remember chosen button (returns chosen color to button)
    private AmbilWarnaDialog dialogDColorPicker;

    private Button buttonBackgrColor;
    private AmbilWarnaDialog dialogBackgrColorPicker;

    /**
     * Nine multi-colour slots. updateColorChecksAndButtons keeps slots 0 to 4 visible at all times
     * and shows slots 5 to 8 only while MultiColorDouble is true, so single mode shows five
     * buttons and double mode shows nine.
     */
    private static final int NUM_MCOLORS = 9;
    private Button[] buttonMColor = new Button[NUM_MCOLORS];
    private int chosenButtonMColorID = 0; //remember chosen button (returns chosen color to button)
    /**
     * Shared by the nine multi-colour buttons in the same way that dialogColorPicker is shared by
     * the palette buttons, with chosenButtonMColorID naming the slot.
     */
    private AmbilWarnaDialog dialogMColorPicker;

    private CheckBox checkCartoonColors;
    private CheckBox checkOverbrightColors;
    private CheckBox checkInvertColors;

    /**
     * Paint-effect controls. Each of the four PE_ check boxes also calls
     * setPaintEffectUIVisibility, which shows or hides the block of settings for that effect.
     */
    private CheckBox checkPE_Edge;
    private SeekBar seekPE_Edge_Intensity;
    private CheckBox checkPE_Scatter;
    private SeekBar seekPE_Scatter_Intensity;
    private RadioGroup radioGroupPE_Scatter_Type;
    private CheckBox checkPE_MultiImage;
    private SeekBar seekPE_MultiImage_Intensity;
    private CheckBox checkPE_MultiImage_Coloring;
    private CheckBox checkPE_Mirror;
    private Spinner spinnerPE_Mirror_Type;
    private CheckBox checkPE_Mirror_Coloring;

    /**
     * Particle controls. The rate slider and the lifetime slider are coupled: moving one of them
     * makes Settings recompute the other, and the partner bar is then moved to match.
     */
    private CheckBox checkParticles;
    private RadioGroup radioGroupParticlesShape;
    private RadioGroup radioGroupParticlesMode;
    /**
     * Only user drags on this bar and on seekParticlesLifeTimeMs are acted on. Programmatic
     * setProgress calls are ignored by both listeners.
     */
    private SeekBar seekParticlesPerSec;
    private SeekBar seekParticlesLifeTimeMs;
    private SeekBar seekParticlesSize;
    private RadioGroup radioGroupParticleColor;
    private Button buttonParticleColor;
    private AmbilWarnaDialog dialogParticleColorPicker;
    private RadioGroup radioGroupBorder;
    private SeekBar seekGravity;

    /**
     * Glow sliders and their labels are enabled only while settings.Glow is true. The rule is
     * applied in updateGlowUI.
     */
    private CheckBox checkGlow;
    private SeekBar seekGlowStr0;
    private SeekBar seekGlowStr1;
    private SeekBar seekGlowStr2;
    private SeekBar seekGlowThreshold;
    private SeekBar seekGlowPartIntens;

    /**
     * The light and shadow controls need both Glow and LightSource to be on before they are
     * enabled. The light-source check box itself needs only Glow.
     */
    private CheckBox checkLightSource;
    private Button buttonLightColor;
    private AmbilWarnaDialog dialogLightColorPicker;
    private SeekBar seekLightIntensity;
    private SeekBar seekShadowIntensity;
    private SeekBar seekShadowFalloff;
    private SeekBar seekLightRadius;
    private SeekBar seekLightSourceSpeed;
    private SeekBar seekLightSourcePosX;
    private SeekBar seekLightSourcePosY;
    private CheckBox checkShadowSource;
    private CheckBox checkShadowSelf;
    private CheckBox checkShadowInverse;

    /**
     * A single flag, ShadingEnabled, gates all shading sliders, including the fluid brightness
     * slider that is shown among the colour options.
     */
    private CheckBox checkShadingEnabled;
    private SeekBar seekShadingBumpiness;
    private SeekBar seekShadingSpecular;
    private SeekBar seekShadingSpecPower;
    private CheckBox checkShadingSpecOnlyGlow;

    /**
     * While UseDetailTexture is on, updateDetailRelatedUI forces the wall border mode and disables
     * the border radio buttons. Detail texture and border mode are therefore mutually exclusive in
     * this UI.
     */
    private CheckBox checkDetailTexture;
    private SeekBar seekDetailUVScale;
    private Spinner spinnerDetailTexture;

    /**
     * These three spinners are filled from the QualitySetting lists. The value kept in Settings is
     * the entry's index in the matching list, so the list order decides what each stored number
     * means.
     */
    private Spinner spinnerPaintRes;
    private Spinner spinnerEffectsQual;
    private Spinner spinnerQuality;


	//-- helpers:

    private void applyCurrentSettingsToLwp() {
        // Preset index -1 is never read here. With useCurrent set to true, the branch that indexes
        // Preset.List is skipped.
        applySettingsToLwp(true, -1);
    }

    //copies either the current settings or an internal preset to the live wallpaper settings and saves them
    private void applySettingsToLwp(boolean useCurrent, int presetIndex) {
        // With useCurrent, every current setting replaces the live wallpaper settings. Otherwise
        // presetIndex must be a valid index into Preset.List, or get throws.
        if (useCurrent) {
            Settings.LWPCurrent.setEverythingFrom(settings);
        } else {
            // Before the first live wallpaper run, LWPCurrent is first filled with the user's
            // current settings, so the preset is then applied on top of those instead of on
            // whatever LWPCurrent held before.
            if (RunManager.getNumLwpRuns(activity) == 0) {
                Settings.LWPCurrent.setEverythingFrom(settings);
            }
            // The preset's Set is applied through setFromInternalPreset. How much of LWPCurrent it
            // overwrites is decided by that method.
            Settings.LWPCurrent.setFromInternalPreset(Preset.List.get(presetIndex).Set);
        }
        // The merged result is persisted under the "LWPSettings" key before the flags below are
        // raised, so the stored copy is already up to date when the reload flags are set.
        SettingsStorage.saveSessionSettings(activity, Settings.LWPCurrent, "LWPSettings");
        // Both flags are raised, one for the wallpaper and one for its preview, so each of them
        // sees the change on its own.
        Settings.LWPCurrent.ReloadRequired = true;
        Settings.LWPCurrent.ReloadRequiredPreview = true;
        // The run count is read a second time. Nothing between the two reads records a run, so a
        // first call sees zero at both checks and then records a settings-screen run.
        if (RunManager.getNumLwpRuns(activity) == 0) {
            RunManager.newLWPSettingsScreenRun(activity);
        }
    }

    /**
     * Builds one colour dialog per colour group, each created with the initial colour 0. Every
     * click handler calls setCurrentColor with the stored colour before show, so the dialog opens
     * on the current value. This must run after activity and settings are assigned, because the
     * dialogs are built with the activity and their handlers write into settings.
     */
    void initColorPickerDialogs() {

        //paint color dialog:
        dialogColorPicker = new AmbilWarnaDialog(activity, 0,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    // Writes the picked colour into the palette slot of the button that opened the
                    // dialog, recolours that button and picks its text colour for contrast, then
                    // notifies the activity.
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        settings.setColor(color, chosenButtonColorID);
                        updateButtonColor(buttonColor[chosenButtonColorID], color);
                        onSettingsChanged(); //apply
                    }

                    // Cancel leaves both Settings and the button unchanged. The same holds for
                    // every dialog built in this method.
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                });

        //double palette color dialog:
        dialogDColorPicker = new AmbilWarnaDialog(activity, 0,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    // Same pattern as the palette dialog, but for the three double-palette slots,
                    // with chosenButtonDColorID naming the slot to write.
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        settings.setDColor(color, chosenButtonDColorID);
                        updateButtonColor(buttonDColor[chosenButtonDColorID], color);
                        onSettingsChanged(); //apply
                    }

                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                });

        //background color:
        dialogBackgrColorPicker = new AmbilWarnaDialog(activity, 0,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    // There is a single background button, so no slot index is needed. The colour
                    // goes straight into BackgroundColor.
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        settings.BackgroundColor = color;
                        updateButtonColor(buttonBackgrColor, color);
                        onSettingsChanged(); //apply
                    }

                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                });

        //multi colors:
        dialogMColorPicker = new AmbilWarnaDialog(activity, 0,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    // Writes one of the nine multi-colour slots, using the slot that
                    // chosenButtonMColorID recorded when the button was clicked.
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        settings.setMultiColor(color, chosenButtonMColorID);
                        updateButtonColor(buttonMColor[chosenButtonMColorID], color);
                        onSettingsChanged(); //apply
                    }

                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                });

        //particle color (used when particles don't take the paint color)
        dialogParticleColorPicker = new AmbilWarnaDialog(activity, 0,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    // ParticlesColor is stored no matter which particle colour radio button is
                    // selected. The radio group only switches ParticlesUsePaintColor.
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        settings.ParticlesColor = color;
                        updateButtonColor(buttonParticleColor, color);
                        onSettingsChanged(); //apply
                    }

                    public void onCancel(AmbilWarnaDialog dialog) {
                    }

                });

        //light color
        dialogLightColorPicker = new AmbilWarnaDialog(activity, 0, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            // Stores LightColor and recolours the light button. updateGlowUI disables that button
            // unless both Glow and LightSource are on.
            public void onOk(AmbilWarnaDialog dialog, int color) {
                settings.LightColor = color;
                updateButtonColor(buttonLightColor, color);
                onSettingsChanged(); //apply
            }

            public void onCancel(AmbilWarnaDialog dialog) {
            }
        });
    }

    /**
     * Every control change goes through here. Listeners call it after writing Settings, and they
     * also call it while setEverythingFromSettingsCurrent pushes values into controls, so the
     * activity can be notified many times during a single reload.
     */
    void onSettingsChanged()
    {
        activity.onSettingsChanged();
    }

    //creates and links all UI controls
 	void initControls(CustomFluidActivity activity, NativeInterface nativeInterface, Settings settings)
 	{
        // The palette is initialised before any control or dialog is built.
        ColorPalette.init();
 		//init instance variables
        this.activity = activity;
		this.nativeInterface = nativeInterface;
        // The field and the parameter refer to the same object. Only the field is visible to the
        // other methods, while the listeners below read the parameter.
        this.settings = settings;
        // Set to true here, whatever the caller passes.
        this.isLiveWallpaper = true;

        // initTabs looks up views through the activity field, so it has to come after the
        // assignments above.
        initTabs();

		//init color picker:
		initColorPickerDialogs();

        //max draw resolution settings:
        spinnerPaintRes = (Spinner)activity.findViewById(R.id.spinnerPaintRes);

        // The adapter holds the QualitySetting.PaintResSettings entries themselves, and
        // ArrayAdapter shows each one through its toString. The order in that list is the order of
        // the indices stored in GPUQuality.
        ArrayAdapter<Object> adapterPaintRes = new ArrayAdapter<Object>(activity, android.R.layout.simple_spinner_item);
        adapterPaintRes.setDropDownViewResource(R.layout.spinner_dropdown_item);
        for (int i=0; i < QualitySetting.PaintResSettings.size(); ++i)
            adapterPaintRes.add( QualitySetting.PaintResSettings.get(i) );
        spinnerPaintRes.setAdapter(adapterPaintRes);

        spinnerPaintRes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                // The id equals the chosen position. For example, picking the third resolution
                // entry stores GPUQuality = 2, and setEverythingFromSettingsCurrent later passes
                // that 2 back to setSelection.
                settings.GPUQuality = (int)id;
                onSettingsChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });

        //effects quality settings:
        spinnerEffectsQual = (Spinner)activity.findViewById(R.id.spinnerEffectsQual);

        // Same pattern: EffectsQuality stores the index of the chosen entry in
        // QualitySetting.EffectsSettings.
        ArrayAdapter<Object> adapterEffects = new ArrayAdapter<Object>(activity, android.R.layout.simple_spinner_item);
        adapterEffects.setDropDownViewResource(R.layout.spinner_dropdown_item);
        for (int i=0; i < QualitySetting.EffectsSettings.size(); ++i)
            adapterEffects.add(QualitySetting.EffectsSettings.get(i));
        spinnerEffectsQual.setAdapter(adapterEffects);

        spinnerEffectsQual.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                settings.EffectsQuality = (int)id;
                onSettingsChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });

        //simulation resolution settings:
        spinnerQuality = (Spinner)activity.findViewById(R.id.spinnerQuality);

        // Same pattern: QualityBaseValue stores the index of the chosen entry in
        // QualitySetting.SimResSettings.
        ArrayAdapter<Object> adapterSimRes = new ArrayAdapter<Object>(activity, android.R.layout.simple_spinner_item);
        adapterSimRes.setDropDownViewResource(R.layout.spinner_dropdown_item);
        for (int i=0; i < QualitySetting.SimResSettings.size(); ++i)
            adapterSimRes.add( QualitySetting.SimResSettings.get(i) );
        spinnerQuality.setAdapter(adapterSimRes);

        spinnerQuality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                settings.QualityBaseValue = (int)id;
                onSettingsChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });

        //get and link UI:
        radioGroupFluidType = (RadioGroup)activity.findViewById(R.id.radioGroupFluidType);
        radioGroupFluidType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Smoke gives 0 and water gives 1. Any other checked id gives 2, including the
                // jello button and the -1 that RadioGroup reports when the group is cleared.
                if (checkedId == R.id.radioFluidSmoke)
                    settings.FluidType = 0;
                else if (checkedId == R.id.radioFluidWater)
                    settings.FluidType = 1;
                else
                    settings.FluidType = 2;

                onSettingsChanged();
            }
        });

        seekInputForce = (SeekBar)activity.findViewById(R.id.seekInputForce);
        // Slider listeners do not check fromUser, so a setProgress call during a reload also
        // writes the converted value back into Settings and notifies the activity, just as a drag
        // does.
        seekInputForce.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setForceInt( progress );
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekInputSize = (SeekBar)activity.findViewById(R.id.seekInputSize);
        seekInputSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setInputSizeInt( progress );
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Swipe input and touch input keep separate force and size values. These two sliders write
        // the touch pair, while the two sliders above write the swipe pair.
        seekTouchInputForce = (SeekBar)activity.findViewById(R.id.seekTouchInputForce);
        seekTouchInputForce.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setTouchInputForceInt( progress );
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekTouchInputSize = (SeekBar)activity.findViewById(R.id.seekTouchInputSize);
        seekTouchInputSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setTouchInputSizeInt( progress );
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        radioGroupInputSwipeMode = (RadioGroup)activity.findViewById(R.id.radioGroupInputSwipeMode);
        radioGroupInputSwipeMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the streaming button gives mode 0. Any other id, including a cleared group,
                // gives mode 1.
                if (checkedId == R.id.radioSwipeStream)
                    settings.InputSwipeMode = 0; //streaming mode
                else
                    settings.InputSwipeMode = 1; //inverse streaming mode

                onSettingsChanged();
            }
        });

        radioGroupInputTouchMode = (RadioGroup)activity.findViewById(R.id.radioGroupInputTouchMode);
        radioGroupInputTouchMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // No button maps to mode 3, so the codes that can be stored here are 0, 1, 2, 4,
                // 5, 6, 7 and 8. An id missing from this switch leaves InputTouchMode as it was,
                // but onSettingsChanged still runs.
                switch (checkedId) {
                    case R.id.radioTouchStreamSource:
                        settings.InputTouchMode = 0;
                        break;
                    case R.id.radioTouch2Stream:
                        settings.InputTouchMode = 1;
                        break;
                    case R.id.radioTouch2StreamAlt:
                        settings.InputTouchMode = 2;
                        break;
                    case R.id.radioTouchVortex1:
                        settings.InputTouchMode = 4;
                        break;
                    case R.id.radioTouchSource:
                        settings.InputTouchMode = 5;
                        break;
                    case R.id.radioTouchSink:
                        settings.InputTouchMode = 6;
                        break;
                    case R.id.radioTouchSourceSink:
                        settings.InputTouchMode = 7;
                        break;
                    case R.id.radioTouchNone:
                        settings.InputTouchMode = 8;
                        break;
                }

                onSettingsChanged();
            }
        });

        // Stores the check box state directly. Like every other listener here, it also fires when
        // setEverythingFromSettingsCurrent changes the state.
        checkInputSwipeConstant = (CheckBox)activity.findViewById(R.id.checkInputSwipeConstant);
        checkInputSwipeConstant.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.InputSwipeConstant = isChecked;
                onSettingsChanged();
            }
        });

        // The simulation and velocity sliders that start here are among the controls that
        // disableForDemo locks.
        seekSimSpeed = (SeekBar)activity.findViewById(R.id.seekSimSpeed);
        seekSimSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setSimSpeedInt(progress);
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekVelLifetime = (SeekBar)activity.findViewById(R.id.seekVelLifetime);
        seekVelLifetime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setVelLifetimeInt( progress );
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekSwirliness = (SeekBar)activity.findViewById(R.id.seekSwirliness);
        seekSwirliness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setSwirlinessInt( progress );
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekVelNoise = (SeekBar) activity.findViewById(R.id.seekVelNoise);
        seekVelNoise.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setVelNoiseInt(progress);
                onSettingsChanged();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekSourceSpeed = (SeekBar)activity.findViewById(R.id.seekSourceSpeed);
        seekSourceSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setSourceSpeedInt( progress );
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Six entries, from none up to five sources, so the stored NumSources equals the number of
        // sources picked. For example, the fourth entry stores 3.
        spinnerNumSources = (Spinner)activity.findViewById(R.id.spinnerSources);

        ArrayAdapter<String> adapterSources = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
        adapterSources.setDropDownViewResource(R.layout.spinner_dropdown_item);
        adapterSources.add("无");
        adapterSources.add("1个流体源");
        adapterSources.add("2个流体源");
        adapterSources.add("3个流体源");
        adapterSources.add("4个流体源");
        adapterSources.add("5个流体源");
        spinnerNumSources.setAdapter(adapterSources);

        spinnerNumSources.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                // The position of the chosen entry is stored directly, so the number of entries
                // above sets the largest value this listener can produce.
                settings.NumSources = (int)id;
                onSettingsChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });

        // Only the FlashEnabled flag is written here. The frequency slider below stays enabled
        // whatever this box's state.
        checkFlashEnabled = (CheckBox)activity.findViewById(R.id.checkFlashEnabled);
        checkFlashEnabled.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.FlashEnabled = isChecked;
                onSettingsChanged();
            }
        });

        seekFlashFreq = (SeekBar)activity.findViewById(R.id.seekFlashFreq);
        seekFlashFreq.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setFlashFrequencyInt( progress );
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Stores the AutoOnResume flag exactly as the box shows it.
        checkAutoOnResume = (CheckBox)activity.findViewById(R.id.checkAutoOnResume);
        checkAutoOnResume.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.AutoOnResume = isChecked;
                onSettingsChanged();
            }
        });

        // Same six labels as spinnerNumSources. NumHoldSources stores the chosen position in the
        // same way.
        spinnerNumHoldSources = (Spinner)activity.findViewById(R.id.spinnerHoldSources);

        ArrayAdapter<String> adapterHoldSources = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
        adapterHoldSources.setDropDownViewResource(R.layout.spinner_dropdown_item);
        adapterHoldSources.add("无");
        adapterHoldSources.add("1个流体源");
        adapterHoldSources.add("2个流体源");
        adapterHoldSources.add("3个流体源");
        adapterHoldSources.add("4个流体源");
        adapterHoldSources.add("5个流体源");
        spinnerNumHoldSources.setAdapter(adapterHoldSources);

        spinnerNumHoldSources.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                settings.NumHoldSources = (int)id;
                onSettingsChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });

        // Amount and lifetime of the fluid are independent sliders, unlike the coupled particle
        // rate and lifetime sliders.
        seekFluidAmount = (SeekBar)activity.findViewById(R.id.SeekFluidAmount);
        seekFluidAmount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setFluidAmountInt( progress );
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekFluidLifeTime = (SeekBar)activity.findViewById(R.id.SeekFluidLifeTime);
        seekFluidLifeTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setFluidLifeTimeInt( progress );
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        radioGroupColorChange = (RadioGroup)activity.findViewById(R.id.radioGroupColorChange);
        radioGroupColorChange.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The touch button gives 0. Any other id, normally the time-based button, gives 1.
                if (checkedId == R.id.radioColorChgTouch)
                    settings.ColorChange = 0;
                else
                    settings.ColorChange = 1;

                onSettingsChanged();
            }
        });

        radioGroupColorOption = (RadioGroup)activity.findViewById(R.id.radioGroupColors);
        radioGroupColorOption.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The five colour modes map to 0 through 4. The multi-colour button, and any id
                // not listed, falls through to 4.
                if (checkedId == R.id.radioColorsRandom)
                    settings.ColorOption = 0;
                else if (checkedId == R.id.radioColorPalette) {
                    settings.ColorOption = 1;
                }
                else if (checkedId == R.id.radioColorDoublePalette) {
                    settings.ColorOption = 2;
                }
                else if (checkedId == R.id.radioColorTrippy) {
                    settings.ColorOption = 3;
                }
                else
                    settings.ColorOption = 4;

                onSettingsChanged();
                // Panel visibility is read from settings.ColorOption, so this call has to come
                // after the assignment above. Each mode shows a different panel.
                setColorModeUIVisibility();
            }
        });

        seekRandomSaturation = (SeekBar)activity.findViewById(R.id.seekRandomSaturation);
        seekRandomSaturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setRandomSaturationInt( progress );
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The array order has to follow view ids 0 to 5, because a clicked view is turned back
        // into its slot by its position in this array.
        buttonColor[0] = (Button)activity.findViewById(R.id.buttonColor0);
        buttonColor[1] = (Button)activity.findViewById(R.id.buttonColor1);
        buttonColor[2] = (Button)activity.findViewById(R.id.buttonColor2);
        buttonColor[3] = (Button)activity.findViewById(R.id.buttonColor3);
        buttonColor[4] = (Button)activity.findViewById(R.id.buttonColor4);
        buttonColor[5] = (Button)activity.findViewById(R.id.buttonColor5);

        checkColor[0] = (CheckBox) activity.findViewById(R.id.checkColor0);
        checkColor[1] = (CheckBox) activity.findViewById(R.id.checkColor1);
        checkColor[2] = (CheckBox) activity.findViewById(R.id.checkColor2);
        checkColor[3] = (CheckBox) activity.findViewById(R.id.checkColor3);
        checkColor[4] = (CheckBox) activity.findViewById(R.id.checkColor4);
        checkColor[5] = (CheckBox) activity.findViewById(R.id.checkColor5);

        // Each button and each box gets its own listener. Each listener finds its slot with
        // getObjectIndex instead of using i, because the loop variable is not effectively final
        // and cannot be captured by the anonymous class.
        for (int i=0; i < NUM_COLORS; ++i)
        {
            buttonColor[i].setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {
                    // Kept in a field so that the shared dialog's OK handler, which runs later,
                    // knows which palette slot to write.
                    chosenButtonColorID = getObjectIndex(v, buttonColor);

                    // The dialog opens on the slot's stored colour, not on whatever it showed last
                    // time.
                    int color = settings.getColor(chosenButtonColorID);
                    dialogColorPicker.setCurrentColor(color);
                    dialogColorPicker.show();
                }
            });

            // Toggling a box updates the active set in Settings, notifies the activity, then
            // refreshes every palette button and box, which hides a deactivated slot's button and
            // re-applies the last-active rule.
            checkColor[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    int id = getObjectIndex(buttonView, checkColor);

                    settings.setColorsActive(id, isChecked);

                    onSettingsChanged();
                    // setChecked notifies a CompoundButton's listener only when the state actually
                    // changes. So the refresh called from inside this listener puts each box back
                    // into the state it already has, and does not trigger this listener again.
                    updateColorChecksAndButtons();
                }
            });
        }


        buttonDColor[0] = (Button)activity.findViewById(R.id.buttonDColor0);
        buttonDColor[1] = (Button)activity.findViewById(R.id.buttonDColor1);
        buttonDColor[2] = (Button)activity.findViewById(R.id.buttonDColor2);

        checkDColor[0] = (CheckBox) activity.findViewById(R.id.checkDColor0);
        checkDColor[1] = (CheckBox) activity.findViewById(R.id.checkDColor1);
        checkDColor[2] = (CheckBox) activity.findViewById(R.id.checkDColor2);

        // The double palette repeats the palette logic for its three slots, using
        // chosenButtonDColorID and the DColor methods of Settings.
        for (int i=0; i < NUM_DCOLORS; ++i)
        {
            buttonDColor[i].setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {
                    chosenButtonDColorID = getObjectIndex(v, buttonDColor);

                    int color = settings.getDColor(chosenButtonDColorID);
                    dialogDColorPicker.setCurrentColor(color);
                    dialogDColorPicker.show();
                }
            });

            checkDColor[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    int id = getObjectIndex(buttonView, checkDColor);

                    settings.setDColorsActive(id, isChecked);

                    onSettingsChanged();
                    updateColorChecksAndButtons();
                }
            });
        }

        // The background colour has a single button and no check box, so it is always shown.
        buttonBackgrColor = (Button)activity.findViewById(R.id.buttonBackgroundColor);
        buttonBackgrColor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                int color = settings.BackgroundColor;
                dialogBackgrColorPicker.setCurrentColor(color);
                dialogBackgrColorPicker.show();
            }
        });

        buttonMColor[0] = (Button)activity.findViewById(R.id.buttonMColor0);
        buttonMColor[1] = (Button)activity.findViewById(R.id.buttonMColor1);
        buttonMColor[2] = (Button)activity.findViewById(R.id.buttonMColor2);
        buttonMColor[3] = (Button)activity.findViewById(R.id.buttonMColor3);
        buttonMColor[4] = (Button)activity.findViewById(R.id.buttonMColor4);
        buttonMColor[5] = (Button)activity.findViewById(R.id.buttonMColor5);
        buttonMColor[6] = (Button)activity.findViewById(R.id.buttonMColor6);
        buttonMColor[7] = (Button)activity.findViewById(R.id.buttonMColor7);
        buttonMColor[8] = (Button)activity.findViewById(R.id.buttonMColor8);

        for (int i=0; i < NUM_MCOLORS; ++i)
        {
            // Multi-colour slots have no check boxes and no active flags in this class. Only the
            // visibility of slots 5 to 8 changes, and that follows MultiColorDouble.
            buttonMColor[i].setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {
                    chosenButtonMColorID = getObjectIndex(v, buttonMColor);

                    int color = settings.getMultiColor(chosenButtonMColorID);
                    dialogMColorPicker.setCurrentColor(color);
                    dialogMColorPicker.show();
                }
            });
        }

        radioGroupMultiColorDouble = (RadioGroup)activity.findViewById(R.id.radioGroupMultiColorsDouble);
        radioGroupMultiColorDouble.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // True only when the two-colour button is checked. Any other id, including a
                // cleared group, gives single mode.
                settings.MultiColorDouble = (checkedId == R.id.radioMultiColorsTwo);

                onSettingsChanged();
                // Refreshes the colour buttons so that multi-colour buttons 5 to 8 appear or
                // disappear with the new mode.
                updateColorChecksAndButtons();
            }
        });

        checkCartoonColors = (CheckBox)activity.findViewById(R.id.checkCartoonColors);
        checkCartoonColors.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.CartoonColors = isChecked;
                onSettingsChanged();
            }
        });

        // This slider sits among the colour options, but updateShadingUI disables it whenever
        // shading is off.
        seekShadingFluidBrightness = (SeekBar)activity.findViewById(R.id.seekShadingFluidBrightness);
        seekShadingFluidBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setShadingFluidBrightnessInt( progress );
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The overbright box is only visible in random and palette modes, because
        // setColorModeUIVisibility hides its layout for the other modes. The flag is still written
        // whatever the mode.
        checkOverbrightColors = (CheckBox)activity.findViewById(R.id.checkOverbrightColors);
        checkOverbrightColors.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.OverbrightColors = isChecked;
                onSettingsChanged();
            }
        });

        checkInvertColors = (CheckBox)activity.findViewById(R.id.checkInvertColors);
        checkInvertColors.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.InvertColors = isChecked;
                onSettingsChanged();
            }
        });

        checkPE_Edge = (CheckBox)activity.findViewById(R.id.checkPE_Edge);
        checkPE_Edge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.PE_Edge = isChecked;
                onSettingsChanged();
                // Shows or hides the edge effect's intensity block. The same call follows the
                // scatter, multi-image and mirror boxes.
                setPaintEffectUIVisibility();
            }
        });

        seekPE_Edge_Intensity = (SeekBar)activity.findViewById(R.id.seekPE_Edge_Intensity);
        seekPE_Edge_Intensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setPE_Edge_IntensityInt( progress );
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        checkPE_Scatter = (CheckBox)activity.findViewById(R.id.checkPE_Scatter);
        checkPE_Scatter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.PE_Scatter = isChecked;
                onSettingsChanged();
                setPaintEffectUIVisibility();
            }
        });

        seekPE_Scatter_Intensity = (SeekBar)activity.findViewById(R.id.seekPE_Scatter_Intensity);
        seekPE_Scatter_Intensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setPE_Scatter_IntensityInt(progress);
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        radioGroupPE_Scatter_Type = (RadioGroup)activity.findViewById(R.id.radioGroupPE_Scatter_Type);
        radioGroupPE_Scatter_Type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The random button gives 0. Any other id, normally the velocity button, gives 1,
                // which setEverythingFromSettingsCurrent maps back to the velocity button.
                if (checkedId == R.id.radioPE_Scatter_Random)
                    settings.PE_Scatter_Type = 0;
                else
                    settings.PE_Scatter_Type = 1;

                onSettingsChanged();
            }
        });

        // Besides showing its own block, this box also decides through setPaintEffectUIVisibility
        // whether the multi-image colouring box can be used.
        checkPE_MultiImage = (CheckBox)activity.findViewById(R.id.checkPE_MultiImage);
        checkPE_MultiImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.PE_MultiImage = isChecked;
                onSettingsChanged();
                setPaintEffectUIVisibility();
            }
        });

        seekPE_MultiImage_Intensity = (SeekBar)activity.findViewById(R.id.seekPE_MultiImage_Intensity);
        seekPE_MultiImage_Intensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setPE_MultiImage_IntensityInt(progress);
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Stores only the flag. Whether the box is enabled is decided by
        // setPaintEffectUIVisibility from PE_MultiImage.
        checkPE_MultiImage_Coloring = (CheckBox)activity.findViewById(R.id.checkPE_MultiImage_Coloring);
        checkPE_MultiImage_Coloring.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.PE_MultiImage_Coloring = isChecked;
                onSettingsChanged();
            }
        });

        // Besides showing its own block, this box also decides whether the mirror colouring box
        // can be used.
        checkPE_Mirror = (CheckBox)activity.findViewById(R.id.checkPE_Mirror);
        checkPE_Mirror.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.PE_Mirror = isChecked;
                onSettingsChanged();
                setPaintEffectUIVisibility();
            }
        });

        spinnerPE_Mirror_Type = (Spinner)activity.findViewById(R.id.spinnerPE_Mirror_Type);

        ArrayAdapter<String> adapterMirrorType = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
        adapterMirrorType.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // Four mirror kinds: horizontal, vertical, diagonal and kaleidoscope. PE_Mirror_Type
        // stores 0 to 3 in that order.
        adapterMirrorType.add("水平");
        adapterMirrorType.add("垂直");
        adapterMirrorType.add("对角线");
        adapterMirrorType.add("万花筒");
        spinnerPE_Mirror_Type.setAdapter(adapterMirrorType);

        spinnerPE_Mirror_Type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                settings.PE_Mirror_Type = (int)id;
                onSettingsChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });

        checkPE_Mirror_Coloring = (CheckBox)activity.findViewById(R.id.checkPE_Mirror_Coloring);
        checkPE_Mirror_Coloring.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.PE_Mirror_Coloring = isChecked;
                onSettingsChanged();
            }
        });

        // Turning particles off only stores the flag. No particle controls are disabled or hidden
        // as a result.
        checkParticles = (CheckBox)activity.findViewById(R.id.checkParticles);
        checkParticles.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.ParticlesEnabled = isChecked;
                onSettingsChanged();
            }
        });

        radioGroupParticlesShape = (RadioGroup)activity.findViewById(R.id.radioGroupParticleShapes);
        radioGroupParticlesShape.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Dots give 0, lines give 1 and stars give 2. Any other id, normally the solid
                // dots button, gives 3.
                if (checkedId == R.id.radioParticleDots)
                    settings.ParticlesShape = 0;
                else if (checkedId == R.id.radioParticleLines)
                    settings.ParticlesShape = 1;
                else if (checkedId == R.id.radioParticleStars)
                    settings.ParticlesShape = 2;
                else
                    settings.ParticlesShape = 3;

                onSettingsChanged();
            }
        });

        // The regular mode gives 0. Any other id, normally the fill mode button, gives 1.
        radioGroupParticlesMode = (RadioGroup)activity.findViewById(R.id.radioGroupParticleMode);
        radioGroupParticlesMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioParticleModeRegular)
                    settings.ParticlesMode = 0;
                else
                    settings.ParticlesMode = 1;

                onSettingsChanged();
            }
        });

        seekParticlesPerSec = (SeekBar)activity.findViewById(R.id.SeekParticlesAmount);
        seekParticlesPerSec.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The partner bar is moved with setProgress, which reports fromUser as false, so
                // the partner's listener returns at once instead of recomputing this bar's value
                // in turn. The same guard means a reload of both bars does not re-balance them.
                if (!fromUser) return; //ignore changes not from UI

                settings.setParticlesPerSecInt( progress );
                // Settings derives the matching lifetime from the new rate. The lifetime bar is
                // then moved so that both bars show the pair that Settings now holds.
                settings.forceParticlesLifeTime();
                // This programmatic move does not notify the activity. The single
                // onSettingsChanged call below covers both values.
                seekParticlesLifeTimeMs.setProgress( settings.getParticlesLifeTimeMsInt() );

                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekParticlesLifeTimeMs = (SeekBar)activity.findViewById(R.id.SeekParticlesLifeTime);
        seekParticlesLifeTimeMs.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return; //ignore changes not from UI

                settings.setParticlesLifeTimeMsInt( progress );
                // This is the reverse coupling: a new lifetime makes Settings recompute the rate,
                // and the rate bar is moved to match.
                settings.forceParticlesPerSec();
                seekParticlesPerSec.setProgress( settings.getParticlesPerSecInt() );

                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Particle size is not coupled to anything else and writes on every progress change,
        // programmatic or not.
        seekParticlesSize = (SeekBar)activity.findViewById(R.id.SeekParticlesSize);
        seekParticlesSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setParticlesSizeInt( progress );
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        radioGroupParticleColor = (RadioGroup)activity.findViewById(R.id.radioGroupParticleColors);
        radioGroupParticleColor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The paint-colour button sets ParticlesUsePaintColor to true. Any other id sets
                // it to false, and the colour picked through buttonParticleColor is then the
                // relevant one.
                if (checkedId == R.id.radioParticleColorsPaint)
                    settings.ParticlesUsePaintColor = true;
                else
                    settings.ParticlesUsePaintColor = false;

                onSettingsChanged();
            }
        });

        buttonParticleColor = (Button)activity.findViewById(R.id.buttonParticleColor);
        buttonParticleColor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picker opens on the stored particle colour every time.
                dialogParticleColorPicker.setCurrentColor(settings.ParticlesColor);
                dialogParticleColorPicker.show();
            }
        });

        radioGroupBorder = (RadioGroup)activity.findViewById(R.id.radioGroupBorder);
        radioGroupBorder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Wall gives 0 and wrap gives 1. Any other id, normally mirrored wrap, gives 2.
                // updateDetailRelatedUI checks the wall button whenever a detail texture is in
                // use, which runs this listener and stores 0.
                if (checkedId == R.id.radioBorderWall)
                    settings.BorderMode = 0;
                else if (checkedId == R.id.radioBorderWrap)
                    settings.BorderMode = 1;
                else
                    settings.BorderMode = 2;

                onSettingsChanged();
            }
        });

        // Gravity is a plain slider whose setter receives the raw progress, like the other
        // unlinked sliders.
        seekGravity = (SeekBar)activity.findViewById(R.id.SeekGravity);
        seekGravity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setGravityInt( progress );
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        checkGlow = (CheckBox)activity.findViewById(R.id.checkGlow);
        checkGlow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.Glow = isChecked;
                onSettingsChanged();
                // updateGlowUI reads settings.Glow, so it has to run after the flag is stored. It
                // enables or greys both the glow controls and the light controls that depend on
                // glow.
                updateGlowUI();
            }
        });

        seekGlowStr0 = (SeekBar)activity.findViewById(R.id.seekGlowStr0);
        seekGlowStr0.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setGlowLevelStrength0Int( progress );
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekGlowStr1 = (SeekBar)activity.findViewById(R.id.seekGlowStr1);
        seekGlowStr1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setGlowLevelStrength1Int( progress );
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekGlowStr2 = (SeekBar)activity.findViewById(R.id.seekGlowStr2);
        seekGlowStr2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setGlowLevelStrength2Int( progress );
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekGlowThreshold = (SeekBar)activity.findViewById(R.id.seekGlowThreshold);
        seekGlowThreshold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setGlowThresholdInt( progress );
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekGlowPartIntens = (SeekBar)activity.findViewById(R.id.seekGlowPartIntens);
        seekGlowPartIntens.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // No dedicated setter exists for this value. The bar's integer is converted by
                // set01ValueFromInt and stored in GlowParticleIntensity, and the reload converts
                // it back with getIntFrom01Value.
                settings.GlowParticleIntensity = settings.set01ValueFromInt( progress );
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        checkLightSource = (CheckBox)activity.findViewById(R.id.checkLightSource);
        checkLightSource.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.LightSource = isChecked;
                onSettingsChanged();
                // The light controls depend on this flag as well as on Glow, so the glow UI is
                // refreshed after the flag is stored.
                updateGlowUI();
            }
        });

        // The light colour button is enabled only while Glow and LightSource are both on.
        buttonLightColor = (Button)activity.findViewById(R.id.buttonLightColor);
        buttonLightColor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogLightColorPicker.setCurrentColor(settings.LightColor);
                dialogLightColorPicker.show();
            }
        });

        // Intensity, radius, speed and position feed the light source. All of them are disabled by
        // updateGlowUI unless Glow and LightSource are both on.
        seekLightIntensity = (SeekBar)activity.findViewById(R.id.seekLightIntens);
        seekLightIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setLightIntensityInt(progress);
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekLightRadius = (SeekBar)activity.findViewById(R.id.seekLightRadius);
        seekLightRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setLightRadiusInt(progress);
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekLightSourceSpeed = (SeekBar)activity.findViewById(R.id.seekLightSourceSpeed);
        seekLightSourceSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setLightSourceSpeedInt(progress);
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The X and Y positions are separate sliders with their own setters. Both take the raw bar
        // progress.
        seekLightSourcePosX = (SeekBar)activity.findViewById(R.id.seekLightSourcePosX);
        seekLightSourcePosX.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setLightSourcePosXInt(progress);
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekLightSourcePosY = (SeekBar)activity.findViewById(R.id.seekLightSourcePosY);
        seekLightSourcePosY.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setLightSourcePosYInt(progress);
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        checkShadowSource = (CheckBox)activity.findViewById(R.id.checkShadowSource);
        checkShadowSource.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.ShadowSource = isChecked;
                onSettingsChanged();
                // Each shadow box triggers the same glow UI refresh. The shadow flags themselves
                // do not enable or disable any control.
                updateGlowUI();
            }
        });

        checkShadowSelf = (CheckBox)activity.findViewById(R.id.checkShadowSelf);
        checkShadowSelf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.ShadowSelf = isChecked;
                onSettingsChanged();
                updateGlowUI();
            }
        });

        checkShadowInverse = (CheckBox)activity.findViewById(R.id.checkShadowInverse);
        checkShadowInverse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.ShadowInverse = isChecked;
                onSettingsChanged();
                updateGlowUI();
            }
        });

        // Shadow intensity and falloff follow the same combined Glow and LightSource rule as the
        // light sliders.
        seekShadowIntensity = (SeekBar)activity.findViewById(R.id.seekShadowIntens);
        seekShadowIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setShadowIntensityInt(progress);
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekShadowFalloff = (SeekBar)activity.findViewById(R.id.seekShadowFalloff);
        seekShadowFalloff.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setShadowFalloffLengthInt(progress);
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        checkShadingEnabled = (CheckBox)activity.findViewById(R.id.checkShadingEnabled);
        checkShadingEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.ShadingEnabled = isChecked;
                onSettingsChanged();
                // Re-applies the shading enabled state to the four shading sliders, their labels
                // and the glow-only specular box.
                updateShadingUI();
            }
        });

        seekShadingBumpiness = (SeekBar)activity.findViewById(R.id.seekShadingBumpiness);
        seekShadingBumpiness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setShadingBumpinessInt(progress);
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekShadingSpecular = (SeekBar)activity.findViewById(R.id.seekShadingSpecular);
        seekShadingSpecular.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setShadingSpecularInt(progress);
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekShadingSpecPower = (SeekBar)activity.findViewById(R.id.seekShadingSpecPower);
        seekShadingSpecPower.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setShadingSpecPowerInt(progress);
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Stores whether specular is limited to glow. The box is disabled together with the other
        // shading controls when shading is off.
        checkShadingSpecOnlyGlow = (CheckBox)activity.findViewById(R.id.checkShadingSpecOnlyGlow);
        checkShadingSpecOnlyGlow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.ShadingSpecOnlyGlow = isChecked;
                onSettingsChanged();
            }
        });

        checkDetailTexture = (CheckBox)activity.findViewById(R.id.checkDetailTexture);
        checkDetailTexture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.UseDetailTexture = isChecked;
                onSettingsChanged();
                // This refresh can change another setting: with a detail texture on, it checks the
                // wall border button, which through the border listener stores BorderMode 0.
                updateDetailRelatedUI();
            }
        });

        seekDetailUVScale = (SeekBar)activity.findViewById(R.id.seekDetailUVScale);
        seekDetailUVScale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                settings.setDetailUVScaleInt(progress);
                onSettingsChanged();
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        spinnerDetailTexture = (Spinner)activity.findViewById(R.id.spinnerDetailTexture);

        // Ten texture names. DetailTexture stores the chosen position, from 0 for the first name
        // to 9 for the last.
        ArrayAdapter<String> adapterDetailTexture = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
        adapterDetailTexture.setDropDownViewResource(R.layout.spinner_dropdown_item);
        adapterDetailTexture.add("水");
        adapterDetailTexture.add("火");
        adapterDetailTexture.add("冰");
        adapterDetailTexture.add("云 1");
        adapterDetailTexture.add("云 2");
        adapterDetailTexture.add("纹理");
        adapterDetailTexture.add("物质 1");
        adapterDetailTexture.add("物质 2");
        adapterDetailTexture.add("物质 3");
        adapterDetailTexture.add("物质 4");
        spinnerDetailTexture.setAdapter(adapterDetailTexture);

        spinnerDetailTexture.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                // The position is stored even while the spinner is disabled. Only a user pick or a
                // reload can change the selection.
                settings.DetailTexture = (int)id;
                onSettingsChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });

        //last, set all current settings (UI update):
        setEverythingFromSettingsCurrent();
    }

    /**
     * Builds the outer five-tab host and, inside the input tab, a second two-tab host. Must run
     * after the activity field is set, since every view is looked up through it.
     */
    void initTabs(){
        //setup tabs
        TabHost tabHost = (TabHost)activity.findViewById(R.id.tabHost);
        // A TabHost that was looked up by id needs setup() before addTab. Without it, adding a tab
        // fails.
        tabHost.setup();

        TabHost.TabSpec spec;

        // Tags start at tab2. The change listener further down treats "tab3", the second tab
        // added, as the input tab that holds the nested host.
        spec = tabHost.newTabSpec("tab2");
        spec.setContent(R.id.tabSimulation);
        // The tab labels, in order, are animation, touch, paint, particles and effects.
        spec.setIndicator("动画");
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec("tab3");
        spec.setContent(R.id.tabInputParent);
        spec.setIndicator("触控");
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec("tab4");
        spec.setContent(R.id.tabPaint);
        spec.setIndicator("绘制");
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec("tab5");
        spec.setContent(R.id.tabParticles);
        spec.setIndicator("粒子");
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec("tab6");
        spec.setContent(R.id.tabEffects);
        spec.setIndicator("特效");
        tabHost.addTab(spec);

        // Makes the tab strip span the full width and take only its content's height.
        tabHost.getTabWidget().setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //set smaller text size for tab items
        for(int i = 0; i < 5; i++)
        {
            // The loop bound 5 equals the number of addTab calls above. getChildTabViewAt returns
            // null past the last tab, and setPadding would then throw.
            View view = tabHost.getTabWidget().getChildTabViewAt(i);
            view.setPadding(5,5,5,5);

            // The default tab indicator layout holds its label in a TextView with id
            // android.R.id.title. That label is shrunk and kept on one line so that five tabs fit
            // across the width.
            TextView tv = (TextView) view.findViewById(android.R.id.title);
            tv.setSingleLine();
            tv.setTextSize(12.0f); //smaller text
        }

        {
            // The nested host inside the input tab is set up in its own block. Its two tabs hold
            // the swipe input page and the tap input page.
            TabHost tabHost2 = (TabHost) activity.findViewById(R.id.tabHostInput);

            tabHost2.setup();

            TabHost.TabSpec spec2;

            spec2 = tabHost2.newTabSpec("tab1");
            spec2.setContent(R.id.tabInput);
            // The indicators have empty labels and use hand icons, so the title views adjusted
            // below are present but show no text.
            spec2.setIndicator("", activity.getResources().getDrawable(R.drawable.but_hand_swipe));
            tabHost2.addTab(spec2);

            spec2 = tabHost2.newTabSpec("tab2");
            spec2.setContent(R.id.tabInput2);
            spec2.setIndicator("", activity.getResources().getDrawable(R.drawable.but_hand_tap));
            tabHost2.addTab(spec2);

            tabHost2.getTabWidget().setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            //set smaller text size for tab items
            for(int i = 0; i < 2; i++)
            {
                // Bound 2 matches the two tabs added to the nested host.
                View view = tabHost2.getTabWidget().getChildTabViewAt(i);
                view.setPadding(5,5,5,5);

                TextView tv = (TextView) view.findViewById(android.R.id.title);
                tv.setSingleLine();
                tv.setTextSize(12.0f); //smaller text
            }
        }

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {

                // Each tab switch is written to the error log, tagged with the tab id.
                Log.e("@@@@", "onTabChanged: " + tabId);

                // Switching to the input tab scrolls the page's scroll view back to its top, with
                // an animated scroll.
                if ("tab3".equals(tabId))
                {
                    ScrollView scrollView = (ScrollView) activity.findViewById(R.id.scrollView);
                    scrollView.smoothScrollTo(0, 0);
                }
            }
        });

    }

	/**
	 * Public entry point for refreshing the screen after Settings changed elsewhere. Because the
	 * control listeners fire on changed values, a refresh also writes converted values back into
	 * Settings and calls onSettingsChanged.
	 */
	public void reloadEverything() {

        setEverythingFromSettingsCurrent();
	}

    //update colors and button texts
    void updateButtonColor(Button button, int color)
    {
        button.setBackgroundColor(color);

        // Adds the red, green and blue bytes, giving 0 to 765, and ignores alpha. Masking before
        // the shift keeps the alpha byte out of the sum. For example, 0xff404040 gives 64 + 64 +
        // 64 = 192, so its text is white, while pure red 0xffff0000 gives 255, so its text is
        // black.
        int brightness = ((color & 0x00ff0000) >> 16) + ((color & 0x0000ff00) >> 8) + ((color & 0x000000ff));

        // The cut-off is 200 out of a possible 765, so only fairly dark colours get white text.
        if (brightness < 200) button.setTextColor(0xffffffff);
        else button.setTextColor(0xff000000);
    }

    //update colors and checkboxes
    void updateColorChecksAndButtons() {

        // For each palette slot, the button shows the slot's colour and the box mirrors the slot's
        // active flag.
        for (int i = 0; i < NUM_COLORS; ++i) {
            boolean checked = settings.getColorsActive(i);

            updateButtonColor(buttonColor[i], settings.getColor(i));
            // INVISIBLE keeps the button's space in the layout, so the row does not shift when a
            // slot is switched off.
            buttonColor[i].setVisibility(checked ? View.VISIBLE : View.INVISIBLE); //hide unused
            checkColor[i].setChecked(checked);

            // When exactly one palette colour is active, its box is disabled so the palette can
            // never become empty. Every other box is enabled again.
            checkColor[i].setEnabled(!(settings.getNumColorsActive()==1 && checked)); //disable unchecking of only active color
        }


        // The double palette follows the same rules, counting its active slots with
        // getNumDColorsActive.
        for (int i = 0; i < NUM_DCOLORS; ++i) {
            boolean checked = settings.getDColorsActive(i);

            updateButtonColor(buttonDColor[i], settings.getDColor(i));
            buttonDColor[i].setVisibility(checked ? View.VISIBLE : View.INVISIBLE); //hide unused
            checkDColor[i].setChecked(checked);

            // With two double-palette slots active, both boxes stay enabled. Once only one is
            // active, that one box is disabled while the inactive boxes can still be checked.
            checkDColor[i].setEnabled(!(settings.getNumDColorsActive() == 1 && checked)); //disable unchecking of only active color
        }

        // The background button is recoloured on every refresh, because it has no listener of its
        // own that would repaint it on reload.
        updateButtonColor(buttonBackgrColor, settings.BackgroundColor);

        for (int i = 0; i < NUM_MCOLORS; ++i) {
            // All nine multi-colour buttons are recoloured. From index 5 onward their visibility
            // also follows MultiColorDouble.
            updateButtonColor(buttonMColor[i], settings.getMultiColor(i));

            if (i >= 5) //hide extra buttons if not used
                buttonMColor[i].setVisibility(settings.MultiColorDouble ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Shows one panel for each colour mode and sets the others to GONE, so the hidden panels take
     * no space. Mode 3 matches none of the four panel checks and shows no panel. For example,
     * ColorOption 2 shows only the double palette panel and hides the overbright option.
     */
    void setColorModeUIVisibility()
    {
        // Each layout is looked up on every call rather than kept in a field. The call is made
        // from the colour mode listener and from a reload.
        View layoutPaintColorRandom = activity.findViewById(R.id.layoutPaintColorRandom);
        layoutPaintColorRandom.setVisibility(settings.ColorOption == 0 ? View.VISIBLE : View.GONE);

        View layoutPaintColorPalette = activity.findViewById(R.id.layoutPaintColorPalette);
        layoutPaintColorPalette.setVisibility(settings.ColorOption == 1 ? View.VISIBLE : View.GONE);

        View layoutPaintDColorPalette = activity.findViewById(R.id.layoutPaintDoublePalette);
        layoutPaintDColorPalette.setVisibility(settings.ColorOption == 2 ? View.VISIBLE : View.GONE);

        View layoutMultiColors = activity.findViewById(R.id.layoutPaintMultiColors);
        layoutMultiColors.setVisibility(settings.ColorOption == 4 ? View.VISIBLE : View.GONE);

        //overbright colors only for random and palette modes
        View layoutOverbrightColors = activity.findViewById(R.id.layoutOverbrightColors);
        layoutOverbrightColors.setVisibility(settings.ColorOption == 0 || settings.ColorOption == 1 ? View.VISIBLE : View.GONE);
    }



    //set all values to settings current
    void setEverythingFromSettingsCurrent()
    {
        // Pushes every stored value into its control, starting with the colour buttons and boxes.
        // Each control whose value actually changes fires its listener, which writes a converted
        // value back into Settings and calls onSettingsChanged. The explicit refresh calls in this
        // method cover controls whose value did not change and therefore fired nothing.
        updateColorChecksAndButtons();

        // The stored values are used directly as spinner positions, so each must lie within its
        // adapter's entry count.
        spinnerPaintRes.setSelection(settings.GPUQuality);
        spinnerEffectsQual.setSelection(settings.EffectsQuality);
        spinnerQuality.setSelection(settings.QualityBaseValue);

        // Any FluidType other than 0 or 1 checks the jello button, which its listener reads back
        // as 2.
        if (settings.FluidType == 0) radioGroupFluidType.check(R.id.radioFluidSmoke);
        else if (settings.FluidType == 1) radioGroupFluidType.check(R.id.radioFluidWater);
        else radioGroupFluidType.check(R.id.radioFluidJello);

        // Swipe force and size are loaded first, then the touch pair, each through its own getter.
        seekInputForce.setProgress( settings.getForceInt() );
        seekInputSize.setProgress(settings.getInputSizeInt());
        seekTouchInputForce.setProgress( settings.getTouchInputForceInt() );
        seekTouchInputSize.setProgress(settings.getTouchInputSizeInt());
        // Any swipe mode other than 0 checks the inverse streaming button.
        if (settings.InputSwipeMode == 0) radioGroupInputSwipeMode.check(R.id.radioSwipeStream);
        else radioGroupInputSwipeMode.check(R.id.radioSwipeInverseStream);
        // There is no case for 3 or for any value outside the list. Such a mode leaves the radio
        // group as it is, and its listener does not run.
        switch (settings.InputTouchMode) {
            case 0: radioGroupInputTouchMode.check(R.id.radioTouchStreamSource); break;
            case 1: radioGroupInputTouchMode.check(R.id.radioTouch2Stream); break;
            case 2: radioGroupInputTouchMode.check(R.id.radioTouch2StreamAlt); break;
            case 4: radioGroupInputTouchMode.check(R.id.radioTouchVortex1); break;
            case 5: radioGroupInputTouchMode.check(R.id.radioTouchSource); break;
            case 6: radioGroupInputTouchMode.check(R.id.radioTouchSink); break;
            case 7: radioGroupInputTouchMode.check(R.id.radioTouchSourceSink); break;
            case 8: radioGroupInputTouchMode.check(R.id.radioTouchNone); break;
        }
        // Loading the flag here fires the listener only if the box's state differs from the stored
        // flag.
        checkInputSwipeConstant.setChecked(settings.InputSwipeConstant);

        seekSimSpeed.setProgress( settings.getSimSpeedInt() );
        seekVelLifetime.setProgress( settings.getVelLifetimeInt() );
        seekSwirliness.setProgress( settings.getSwirlinessInt() );
        seekVelNoise.setProgress( settings.getVelNoiseInt() );
        seekSourceSpeed.setProgress( settings.getSourceSpeedInt() );
        // The number of sources is used directly as the position in the six-entry list, so values
        // 0 to 5 are expected.
        spinnerNumSources.setSelection( settings.NumSources );

        checkFlashEnabled.setChecked( settings.FlashEnabled );
        seekFlashFreq.setProgress( settings.getFlashFrequencyInt() );

        checkAutoOnResume.setChecked( settings.AutoOnResume );
        spinnerNumHoldSources.setSelection( settings.NumHoldSources );

        seekFluidLifeTime.setProgress( settings.getFluidLifeTimeInt() );
        seekFluidAmount.setProgress( settings.getFluidAmountInt() );
        if (settings.ColorChange == 0) radioGroupColorChange.check(R.id.radioColorChgTouch);
        else radioGroupColorChange.check(R.id.radioColorChgTime);

        // Values above 3 check the multi-colour button, which its listener maps back to 4.
        if (settings.ColorOption == 0) radioGroupColorOption.check(R.id.radioColorsRandom);
        else if (settings.ColorOption == 1) radioGroupColorOption.check(R.id.radioColorPalette);
        else if (settings.ColorOption == 2) radioGroupColorOption.check(R.id.radioColorDoublePalette);
        else if (settings.ColorOption == 3) radioGroupColorOption.check(R.id.radioColorTrippy);
        else radioGroupColorOption.check(R.id.radioColorMulti);

        seekRandomSaturation.setProgress( settings.getRandomSaturationInt() );

        // false checks the one-colour button, which its listener maps back to false.
        if (settings.MultiColorDouble) radioGroupMultiColorDouble.check(R.id.radioMultiColorsTwo);
        else radioGroupMultiColorDouble.check(R.id.radioMultiColorsOne);

        checkCartoonColors.setChecked( settings.CartoonColors );

        seekShadingFluidBrightness.setProgress( settings.getShadingFluidBrightnessInt() );

        checkOverbrightColors.setChecked( settings.OverbrightColors );

        checkInvertColors.setChecked( settings.InvertColors );

        // Called explicitly because checking a button that is already checked fires no listener,
        // and the panels would otherwise keep their previous visibility.
        setColorModeUIVisibility();

        checkPE_Edge.setChecked( settings.PE_Edge );
        seekPE_Edge_Intensity.setProgress( settings.getPE_Edge_IntensityInt() );

        checkPE_Scatter.setChecked( settings.PE_Scatter );

        // Any scatter type other than 0 checks the velocity button.
        if (settings.PE_Scatter_Type == 0) radioGroupPE_Scatter_Type.check(R.id.radioPE_Scatter_Random);
        else radioGroupPE_Scatter_Type.check(R.id.radioPE_Scatter_Velocity);

        seekPE_Scatter_Intensity.setProgress( settings.getPE_Scatter_IntensityInt() );

        checkPE_MultiImage.setChecked( settings.PE_MultiImage );

        seekPE_MultiImage_Intensity.setProgress( settings.getPE_MultiImage_IntensityInt() );

        checkPE_MultiImage_Coloring.setChecked( settings.PE_MultiImage_Coloring );

        checkPE_Mirror.setChecked( settings.PE_Mirror );

        spinnerPE_Mirror_Type.setSelection( settings.PE_Mirror_Type );

        checkPE_Mirror_Coloring.setChecked( settings.PE_Mirror_Coloring );

        // Called explicitly for the same reason, so that the effect blocks and the colouring boxes
        // match the loaded flags.
        setPaintEffectUIVisibility();

        checkParticles.setChecked( settings.ParticlesEnabled );

        // Shapes above 2 check the solid dots button, which its listener reads back as 3.
        if (settings.ParticlesShape == 0) radioGroupParticlesShape.check(R.id.radioParticleDots);
        else if (settings.ParticlesShape == 1) radioGroupParticlesShape.check(R.id.radioParticleLines);
        else if (settings.ParticlesShape == 2) radioGroupParticlesShape.check(R.id.radioParticleStars);
        else radioGroupParticlesShape.check(R.id.radioParticleSolidDots);

        if (settings.ParticlesMode == 0) radioGroupParticlesMode.check(R.id.radioParticleModeRegular);
        else radioGroupParticlesMode.check(R.id.radioParticleModeFill);

        // Loading both coupled particle bars does not recompute either value, because their
        // listeners ignore changes that do not come from the user.
        seekParticlesPerSec.setProgress( settings.getParticlesPerSecInt() );
        seekParticlesLifeTimeMs.setProgress( settings.getParticlesLifeTimeMsInt() );
        seekParticlesSize.setProgress( settings.getParticlesSizeInt() );

        // The particle colour button is recoloured whatever the radio choice, so it shows the
        // stored colour even while the paint colour is in use.
        if (settings.ParticlesUsePaintColor) radioGroupParticleColor.check(R.id.radioParticleColorsPaint);
        else radioGroupParticleColor.check(R.id.radioParticleColorsOther);
        updateButtonColor(buttonParticleColor, settings.ParticlesColor);

        // The border chosen here can be overwritten further down. If UseDetailTexture is on,
        // updateDetailRelatedUI checks the wall button, and the border listener then stores
        // BorderMode 0.
        if (settings.BorderMode == 0) radioGroupBorder.check(R.id.radioBorderWall);
        else if (settings.BorderMode == 1) radioGroupBorder.check(R.id.radioBorderWrap);
        else radioGroupBorder.check(R.id.radioBorderWrapMirror);

        // Gravity is loaded through its getter like the other unlinked sliders.
        seekGravity.setProgress( settings.getGravityInt() );

        checkGlow.setChecked( settings.Glow );
        seekGlowStr0.setProgress( settings.getGlowLevelStrength0Int() );
        seekGlowStr1.setProgress( settings.getGlowLevelStrength1Int() );
        seekGlowStr2.setProgress( settings.getGlowLevelStrength2Int() );
        seekGlowThreshold.setProgress( settings.getGlowThresholdInt() );
        // GlowParticleIntensity goes back to bar units through getIntFrom01Value, the reverse of
        // the conversion its listener uses.
        seekGlowPartIntens.setProgress( settings.getIntFrom01Value( settings.GlowParticleIntensity ) );

        checkLightSource.setChecked( settings.LightSource );
        // The light colour button is recoloured even when updateGlowUI later disables it.
        updateButtonColor(buttonLightColor, settings.LightColor);
        seekLightIntensity.setProgress( settings.getLightIntensityInt() );

        seekLightRadius.setProgress( settings.getLightRadiusInt() );
        seekLightSourceSpeed.setProgress( settings.getLightSourceSpeedInt() );
        seekLightSourcePosX.setProgress( settings.getLightSourcePosXInt() );
        seekLightSourcePosY.setProgress( settings.getLightSourcePosYInt() );

        checkShadowSource.setChecked( settings.ShadowSource );
        checkShadowSelf.setChecked( settings.ShadowSelf );
        checkShadowInverse.setChecked( settings.ShadowInverse );
        seekShadowIntensity.setProgress( settings.getShadowIntensityInt() );
        seekShadowFalloff.setProgress( settings.getShadowFalloffLengthInt() );

        // If this state changes, its listener already refreshes the shading UI. The explicit
        // updateShadingUI call at the end covers the case where it does not change.
        checkShadingEnabled.setChecked( settings.ShadingEnabled );
        seekShadingBumpiness.setProgress( settings.getShadingBumpinessInt() );
        seekShadingSpecular.setProgress( settings.getShadingSpecularInt() );
        seekShadingSpecPower.setProgress( settings.getShadingSpecPowerInt() );
        checkShadingSpecOnlyGlow.setChecked( settings.ShadingSpecOnlyGlow );

        // The texture choice and scale are loaded before the detail check box, so the texture
        // controls are in place when the detail UI is refreshed.
        spinnerDetailTexture.setSelection( settings.DetailTexture );
        seekDetailUVScale.setProgress( settings.getDetailUVScaleInt() );
        checkDetailTexture.setChecked( settings.UseDetailTexture );
        // Runs even when the check box did not change, so the border lock and the enabled states
        // always match UseDetailTexture after a reload.
        updateDetailRelatedUI();

        // Runs last so that the enabled states reflect the final Glow, LightSource and shading
        // flags. These calls enable controls again, so a demo lock applied by disableForDemo is
        // lifted by any later reload unless disableForDemo runs again afterwards.
        updateGlowUI();
        updateShadingUI();
    }

     /**
      * Each effect's block is VISIBLE while its flag is on and GONE otherwise. This runs after any
      * PE_ flag changes and during a reload.
      */
     void setPaintEffectUIVisibility() {

        // The four blocks are looked up through the activity each time, in the same order as the
        // four effect check boxes.
        activity.findViewById(R.id.layoutPE_Edge).setVisibility( settings.PE_Edge ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.layoutPE_Scatter).setVisibility( settings.PE_Scatter ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.layoutPE_MultiImage).setVisibility( settings.PE_MultiImage ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.layoutPE_Mirror).setVisibility( settings.PE_Mirror ? View.VISIBLE : View.GONE);

        boolean usePaintColor = (settings.ColorOption == 1);
        // Each colouring option is usable only while its parent effect is on. The two colours are
        // the text colours used across this class for enabled and disabled labels.
        checkPE_Mirror_Coloring.setEnabled( settings.PE_Mirror );
        checkPE_Mirror_Coloring.setTextColor( settings.PE_Mirror ? 0xffeeeeee : Color.DKGRAY );

        checkPE_MultiImage_Coloring.setEnabled( settings.PE_MultiImage );
        checkPE_MultiImage_Coloring.setTextColor( settings.PE_MultiImage ? 0xffeeeeee : Color.DKGRAY );
    }

    /**
     * Applies two tiers. Glow alone enables the glow sliders, their labels and the light-source
     * check box, while every light and shadow control needs Glow and LightSource both on. For
     * example, with Glow on and LightSource off, the glow sliders stay usable but the light
     * colour, intensity, radius, speed, position and shadow controls are disabled and grey.
     */
    void updateGlowUI() {

        // One local flag drives the whole method. It starts as the glow flag and is narrowed
        // further down.
        boolean enabled = settings.Glow;

        seekGlowStr0.setEnabled(enabled);
        seekGlowStr1.setEnabled(enabled);
        seekGlowStr2.setEnabled(enabled);
        seekGlowPartIntens.setEnabled(enabled);
        seekGlowThreshold.setEnabled(enabled);

        ((TextView)activity.findViewById(R.id.textGlowIntensity)).setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textGlowStr0)).setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textGlowStr1)).setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textGlowStr2)).setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textGlowThreshold)).setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textGlowThresholdTitle)).setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textGlowPartIntens)).setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textGlowPartIntensTitle)).setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);

        // The light-source box is enabled from Glow alone, before the flag is narrowed, so the
        // user can still switch the light source on while it is off.
        checkLightSource.setEnabled(enabled);
        // From here on, enabled means Glow and LightSource together. Every control below follows
        // that combined value.
        enabled = enabled && settings.LightSource;

        checkLightSource.setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);

        // The shadow boxes are gated by the combined flag. Their own values never feed back into
        // this method's enabled state.
        checkShadowSource.setEnabled(enabled);
        checkShadowSource.setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);

        checkShadowSelf.setEnabled(enabled);
        checkShadowSelf.setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);

        checkShadowInverse.setEnabled(enabled);
        checkShadowInverse.setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);

        ((TextView)activity.findViewById(R.id.textLightSourceSpeed)).setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);
        // Speed and position control the light source's movement, so they share the combined flag
        // with its colour and strength.
        seekLightSourceSpeed.setEnabled(enabled);

        ((TextView)activity.findViewById(R.id.textLightPosX)).setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textLightPosY)).setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);
        seekLightSourcePosX.setEnabled(enabled);
        seekLightSourcePosY.setEnabled(enabled);

        // Disabling the button also stops its click handler from opening the light colour picker.
        buttonLightColor.setEnabled(enabled);
        seekLightIntensity.setEnabled(enabled);
        seekLightRadius.setEnabled(enabled);

        ((TextView)activity.findViewById(R.id.textLightIntens)).setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textLightRadius)).setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);

        checkShadowSelf.setEnabled(enabled);
        checkShadowInverse.setEnabled(enabled);
        // Shadow intensity and falloff depend only on the combined Glow and LightSource flag, not
        // on the ShadowSource, ShadowSelf or ShadowInverse values.
        seekShadowIntensity.setEnabled(enabled);
        seekShadowFalloff.setEnabled(enabled);

        ((TextView)activity.findViewById(R.id.textShadowIntens)).setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textShadowFalloff)).setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);

        checkShadowSelf.setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);
        checkShadowInverse.setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);
    }

    /**
     * One flag, ShadingEnabled, gates the bumpiness, specular, specular power and fluid brightness
     * sliders, their five labels, and the glow-only specular box.
     */
    void updateShadingUI() {
        boolean enabled = settings.ShadingEnabled;

        // The enable box itself stays clickable so shading can be switched back on. Only its text
        // colour changes.
        checkShadingEnabled.setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);

        seekShadingBumpiness.setEnabled(enabled);
        seekShadingFluidBrightness.setEnabled(enabled);
        seekShadingSpecular.setEnabled(enabled);
        seekShadingSpecPower.setEnabled(enabled);

        ((TextView)activity.findViewById(R.id.textShading1)).setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textShadingSat)).setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textShading3)).setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textShading4)).setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textShading5)).setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);

        // The glow-only specular option is disabled with the rest, even though it does not depend
        // on glow here.
        checkShadingSpecOnlyGlow.setEnabled(enabled);
        checkShadingSpecOnlyGlow.setTextColor(enabled ? 0xffeeeeee : Color.DKGRAY);
    }

    /**
     * Makes the border settings and the detail texture settings mutually exclusive in the UI. With
     * a texture in use, the border choice is forced to wall and locked. Without one, the texture
     * scale and picker are locked instead.
     */
    void updateDetailRelatedUI() {
        // A single flag drives everything below. The two text colours are always opposite, so one
        // side is always greyed.
        boolean useDetailTexture = settings.UseDetailTexture; //if true, don't use border settings

        // Light grey 0xffeeeeee marks controls that can be used, and dark grey marks locked ones,
        // as everywhere in this class.
        int borderTextColor = (!useDetailTexture ? 0xffeeeeee : Color.DKGRAY);
        int detailTextColor = (useDetailTexture ? 0xffeeeeee : Color.DKGRAY);

        //border modes are unavailable with a detail texture: fall back to wall border mode
        if (useDetailTexture) radioGroupBorder.check(R.id.radioBorderWall);

        // With a texture in use, the border label switches to a longer text saying that screen
        // edge mode is unavailable while a texture is used.
        TextView textDemoEff1 = (TextView)activity.findViewById(R.id.textDemoEff1);
        textDemoEff1.setText( useDetailTexture ? "屏幕边缘模式（使用贴图纹理时不可用）" : "屏幕边缘模式" );

        // RadioGroup.setEnabled does not reach the buttons inside the group, so each border button
        // is also disabled on its own.
        radioGroupBorder.setEnabled(!useDetailTexture);
        ((RadioButton)activity.findViewById(R.id.radioBorderWall)).setEnabled(!useDetailTexture);
        ((RadioButton)activity.findViewById(R.id.radioBorderWrap)).setEnabled(!useDetailTexture);
        ((RadioButton)activity.findViewById(R.id.radioBorderWrapMirror)).setEnabled(!useDetailTexture);
        ((RadioButton)activity.findViewById(R.id.radioBorderWall)).setTextColor(borderTextColor);
        ((RadioButton)activity.findViewById(R.id.radioBorderWrap)).setTextColor(borderTextColor);
        ((RadioButton)activity.findViewById(R.id.radioBorderWrapMirror)).setTextColor(borderTextColor);
        ((TextView)activity.findViewById(R.id.textDemoEff1)).setTextColor(borderTextColor);
        ((TextView)activity.findViewById(R.id.textDemoEff2)).setTextColor(borderTextColor);

        ((TextView)activity.findViewById(R.id.textDemoEff6)).setTextColor(detailTextColor);
        // The detail box stays clickable. Only its text colour follows the flag, so it can always
        // be switched off again.
        checkDetailTexture.setTextColor(detailTextColor);
        // Scale slider and texture picker are usable only while a detail texture is on.
        seekDetailUVScale.setEnabled(useDetailTexture);
        ((TextView)activity.findViewById(R.id.textDetailScale)).setTextColor(detailTextColor);
        spinnerDetailTexture.setEnabled(useDetailTexture);
    }

	//extra: get the position of an object in a group of objects
	int getObjectIndex(Object obj, Object[] group)
	{
		// Compares by identity rather than equals, because the callers pass the very view object
		// that is held in the array. A Button or CheckBox array is accepted as Object[] through
		// array covariance.
		for (int i=0; i<group.length; ++i)
			if (obj == group[i]) return i;

		// Returned when obj is not in group or when group is empty. The callers pass views that
		// come from the same array, so in their use a match is found.
		return -1;
	}

    //AdManagerListener callback
    @Override
    public void rewardGranted()
    {
    }

    /**
     * Receives a frame time string and does nothing with it in this class.
     */
    void setFrameTime(String frameTime)
    {
    }

	///disable settings for demo
	public void disableForDemo()
	{
		//only controls that apply to demo
		seekSimSpeed.setEnabled(false); ((TextView)activity.findViewById(R.id.textSimSpeed)).setTextColor(Color.DKGRAY);
        // Each slider is disabled and its title and description are greyed separately, because
        // disabling a SeekBar does not change the colour of the TextViews next to it.
        seekVelLifetime.setEnabled(false); ((TextView)activity.findViewById(R.id.textVelLifetime)).setTextColor(Color.DKGRAY);
            ((TextView)activity.findViewById(R.id.textVelLifetimeDescr)).setTextColor(Color.DKGRAY);
        seekSwirliness.setEnabled(false); ((TextView)activity.findViewById(R.id.textSwirliness)).setTextColor(Color.DKGRAY);
            ((TextView)activity.findViewById(R.id.textSwirlinessDescr)).setTextColor(Color.DKGRAY);
        seekVelNoise.setEnabled(false); ((TextView)activity.findViewById(R.id.textVelNoise)).setTextColor(Color.DKGRAY);
            ((TextView)activity.findViewById(R.id.textVelNoiseDescr)).setTextColor(Color.DKGRAY);

        // The group and each of its buttons are disabled separately, because disabling a
        // RadioGroup does not disable its children.
        radioGroupFluidType.setEnabled(false);
            ((RadioButton)activity.findViewById(R.id.radioFluidSmoke)).setEnabled(false);
            ((RadioButton)activity.findViewById(R.id.radioFluidWater)).setEnabled(false);
            ((RadioButton)activity.findViewById(R.id.radioFluidJello)).setEnabled(false);
        // Only the fluid lifetime slider is locked here. The fluid amount slider next to it stays
        // enabled.
        seekFluidLifeTime.setEnabled(false);

        // Every colour mode button is disabled, so the mode chosen before the lock stays in force.
        radioGroupColorOption.setEnabled(false);
            ((RadioButton)activity.findViewById(R.id.radioColorPalette)).setEnabled(false);
            ((RadioButton)activity.findViewById(R.id.radioColorsRandom)).setEnabled(false);
            ((RadioButton)activity.findViewById(R.id.radioColorDoublePalette)).setEnabled(false);
            ((RadioButton)activity.findViewById(R.id.radioColorTrippy)).setEnabled(false);
            ((RadioButton)activity.findViewById(R.id.radioColorMulti)).setEnabled(false);
        ((TextView)activity.findViewById(R.id.textPaintRandomSat)).setTextColor(Color.DKGRAY);
        // The saturation slider of random mode is locked, with its label greyed just before.
        seekRandomSaturation.setEnabled(false);
        // The colour checkboxes are disabled here as well. A later call to
        // updateColorChecksAndButtons enables them again, except the last active box.
        for (int i=0; i < NUM_COLORS; ++i) {
            // Disabling the palette buttons also stops their click handlers from opening the
            // shared picker.
            buttonColor[i].setEnabled(false); checkColor[i].setEnabled(false);
        }
        for (int i = 0; i < NUM_DCOLORS; ++i) {
            // The double palette is locked the same way: buttons and boxes alike.
            buttonDColor[i].setEnabled(false); checkDColor[i].setEnabled(false);
        }
        // With every colour button disabled, none of the colour pickers for the background,
        // palette, double palette or multi colours can be opened.
        buttonBackgrColor.setEnabled(false);
        for (int i = 0; i < NUM_MCOLORS; ++i) {
            buttonMColor[i].setEnabled(false);
        }
        // Both multi-colour count buttons are disabled and greyed, so the number of visible
        // multi-colour buttons cannot change.
        radioGroupMultiColorDouble.setEnabled(false);
            ((RadioButton)activity.findViewById(R.id.radioMultiColorsOne)).setEnabled(false);
            ((RadioButton)activity.findViewById(R.id.radioMultiColorsTwo)).setEnabled(false);
            ((RadioButton)activity.findViewById(R.id.radioMultiColorsOne)).setTextColor(Color.DKGRAY);
            ((RadioButton)activity.findViewById(R.id.radioMultiColorsTwo)).setTextColor(Color.DKGRAY);
        // The three colour style boxes are disabled and greyed one per line.
        checkCartoonColors.setEnabled(false); checkCartoonColors.setTextColor(Color.DKGRAY);
        checkOverbrightColors.setEnabled(false); checkOverbrightColors.setTextColor(Color.DKGRAY);
        checkInvertColors.setEnabled(false); checkInvertColors.setTextColor(Color.DKGRAY);

        ((TextView)activity.findViewById(R.id.textPaintEffects)).setTextColor(Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textPaintEffectsDescr)).setTextColor(Color.DKGRAY);
        // For each paint effect, the box is disabled and greyed first. The indented lines after it
        // lock that effect's own sub-controls.
        checkPE_Edge.setEnabled(false); checkPE_Edge.setTextColor(Color.DKGRAY);
            ((TextView)activity.findViewById(R.id.textPE_Edge_Intensity)).setTextColor(Color.DKGRAY);
            seekPE_Edge_Intensity.setEnabled(false);
        checkPE_Scatter.setEnabled(false); checkPE_Scatter.setTextColor(Color.DKGRAY);
            ((TextView)activity.findViewById(R.id.textPE_Scatter_Intensity)).setTextColor(Color.DKGRAY);
            seekPE_Scatter_Intensity.setEnabled(false);
            ((TextView)activity.findViewById(R.id.textPE_Scatter_Type)).setTextColor(Color.DKGRAY);
            radioGroupPE_Scatter_Type.setEnabled(false);
                ((RadioButton)activity.findViewById(R.id.radioPE_Scatter_Random)).setEnabled(false);
                ((RadioButton)activity.findViewById(R.id.radioPE_Scatter_Velocity)).setEnabled(false);
                ((RadioButton)activity.findViewById(R.id.radioPE_Scatter_Random)).setTextColor(Color.DKGRAY);
                ((RadioButton)activity.findViewById(R.id.radioPE_Scatter_Velocity)).setTextColor(Color.DKGRAY);
        // The multi-image colouring box is locked here as well. setPaintEffectUIVisibility would
        // otherwise have enabled it from PE_MultiImage.
        checkPE_MultiImage.setEnabled(false); checkPE_MultiImage.setTextColor(Color.DKGRAY);
            checkPE_MultiImage_Coloring.setEnabled(false); checkPE_MultiImage_Coloring.setTextColor(Color.DKGRAY);
            ((TextView)activity.findViewById(R.id.textPE_MultiImage_Intensity)).setTextColor(Color.DKGRAY);
            seekPE_MultiImage_Intensity.setEnabled(false);
        // The mirror box, its colouring box and its type spinner are all locked.
        checkPE_Mirror.setEnabled(false); checkPE_Mirror.setTextColor(Color.DKGRAY);
            checkPE_Mirror_Coloring.setEnabled(false); checkPE_Mirror_Coloring.setTextColor(Color.DKGRAY);
            spinnerPE_Mirror_Type.setEnabled(false);

        ((TextView)activity.findViewById(R.id.textParticleMode)).setTextColor(Color.DKGRAY);
        // The particle mode group and both of its buttons are locked and greyed.
        radioGroupParticlesMode.setEnabled(false);
            ((RadioButton)activity.findViewById(R.id.radioParticleModeRegular)).setEnabled(false);
            ((RadioButton)activity.findViewById(R.id.radioParticleModeFill)).setEnabled(false);
            ((RadioButton)activity.findViewById(R.id.radioParticleModeRegular)).setTextColor(Color.DKGRAY);
            ((RadioButton)activity.findViewById(R.id.radioParticleModeFill)).setTextColor(Color.DKGRAY);
        // Both coupled particle bars are locked together, so neither of them can recompute the
        // other.
        seekParticlesPerSec.setEnabled(false); seekParticlesLifeTimeMs.setEnabled(false);
        // The particle colour choice and the button that opens its picker are both locked.
        radioGroupParticleColor.setEnabled(false);
            ((RadioButton)activity.findViewById(R.id.radioParticleColorsOther)).setEnabled(false);
            ((RadioButton)activity.findViewById(R.id.radioParticleColorsPaint)).setEnabled(false);
        buttonParticleColor.setEnabled(false);
        // Locks glow and all its sliders directly, without going through updateGlowUI, so the
        // result does not depend on the Glow flag.
        checkGlow.setEnabled(false);  checkGlow.setTextColor(Color.DKGRAY);
        seekGlowStr0.setEnabled(false); seekGlowStr1.setEnabled(false); seekGlowStr2.setEnabled(false);
        seekGlowThreshold.setEnabled(false); seekGlowPartIntens.setEnabled(false);
        ((TextView)activity.findViewById(R.id.textGlowIntensity)).setTextColor(Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textGlowStr0)).setTextColor(Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textGlowStr1)).setTextColor(Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textGlowStr2)).setTextColor(Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textGlowPartIntens)).setTextColor(Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textGlowPartIntensTitle)).setTextColor(Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textGlowThreshold)).setTextColor(Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textGlowThresholdTitle)).setTextColor(Color.DKGRAY);
        // The light-source box and the shadow source box are locked regardless of LightSource.
        checkLightSource.setEnabled(false); checkLightSource.setTextColor(Color.DKGRAY); 
        checkShadowSource.setEnabled(false);  checkShadowSource.setTextColor(Color.DKGRAY);
        checkShadowSource.setEnabled(false);  checkShadowSource.setTextColor(Color.DKGRAY);
        buttonLightColor.setEnabled(false);
        // Light intensity and the two shadow sliders are locked together, with their three labels
        // greyed on the indented lines.
        seekLightIntensity.setEnabled(false); seekShadowIntensity.setEnabled(false); seekShadowFalloff.setEnabled(false);
            ((TextView)activity.findViewById(R.id.textLightIntens)).setTextColor(Color.DKGRAY);
            ((TextView)activity.findViewById(R.id.textShadowIntens)).setTextColor(Color.DKGRAY);
            ((TextView)activity.findViewById(R.id.textShadowFalloff)).setTextColor(Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textLightSourceSpeed)).setTextColor(Color.DKGRAY);
        // Speed, and the two position sliders below, are locked like the rest of the light
        // controls.
        seekLightSourceSpeed.setEnabled(false);

        ((TextView)activity.findViewById(R.id.textLightPosX)).setTextColor(Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textLightPosY)).setTextColor(Color.DKGRAY);
        seekLightSourcePosX.setEnabled(false); seekLightSourcePosY.setEnabled(false);

        // The detail texture box and the texture picker are locked, with the detail label greyed.
        checkDetailTexture.setEnabled(false); checkDetailTexture.setTextColor(Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textDemoEff6)).setTextColor(Color.DKGRAY);
        spinnerDetailTexture.setEnabled(false);

        ((TextView)activity.findViewById(R.id.textDemoAnim1)).setTextColor(Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textDemoAnim2)).setTextColor(Color.DKGRAY);
        ((RadioButton)activity.findViewById(R.id.radioFluidSmoke)).setTextColor(Color.DKGRAY);
        ((RadioButton)activity.findViewById(R.id.radioFluidWater)).setTextColor(Color.DKGRAY);
        ((RadioButton)activity.findViewById(R.id.radioFluidJello)).setTextColor(Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textDemoPaint1)).setTextColor(Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textDemoPaint2)).setTextColor(Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textDemoPaint3)).setTextColor(Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textDemoPaint5)).setTextColor(Color.DKGRAY);
        ((RadioButton)activity.findViewById(R.id.radioColorPalette)).setTextColor(Color.DKGRAY);
        ((RadioButton)activity.findViewById(R.id.radioColorsRandom)).setTextColor(Color.DKGRAY);
        ((RadioButton)activity.findViewById(R.id.radioColorDoublePalette)).setTextColor(Color.DKGRAY);
        ((RadioButton)activity.findViewById(R.id.radioColorTrippy)).setTextColor(Color.DKGRAY);
        ((RadioButton)activity.findViewById(R.id.radioColorMulti)).setTextColor(Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textDemoPart2)).setTextColor(Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textDemoPart3)).setTextColor(Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textDemoPart4)).setTextColor(Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textDemoPart5)).setTextColor(Color.DKGRAY);
        ((TextView)activity.findViewById(R.id.textDemoPart6)).setTextColor(Color.DKGRAY);
        ((RadioButton)activity.findViewById(R.id.radioParticleColorsOther)).setTextColor(Color.DKGRAY);
        ((RadioButton)activity.findViewById(R.id.radioParticleColorsPaint)).setTextColor(Color.DKGRAY);
	}

}
