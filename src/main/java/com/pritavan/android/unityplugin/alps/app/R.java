package com.pritavan.android.unityplugin.alps.app;

public final class R {
    private R() {}

    public static final class bool {
        private bool() {}

        public static final int alps_config_start_with_activity = 2130968579;
    }

    public static final class string {
        private string() {}

        public static final int alps_admob_app_id = 2131558427;
        public static final int app_name = 2131558428;
        public static final int live_wallpaper = 2131558430;
        public static final int settings = 2131558433;
    }

    public static final class style {
        private style() {}

        public static final int MyTheme = 2131624098;
    }

    public static final class xml {
        private xml() {}

        public static final int alps_preferences = 2131755008;
        public static final int alps_preferences_pro = 2131755009;
    }

    public static final class layout {
        private layout() {}

        public static final int alps_activity_layout = 2131427356;
        public static final int alps_preference_activity_layout = 2131427358;
        public static final int alps_preference_activity_layout_pro = 2131427359;
        public static final int get_lw_2 = 2131427370;
        public static final int get_lw_3 = 2131427371;
        public static final int get_lw_4 = 2131427372;
        public static final int get_lw_5 = 2131427373;
    }

    public static final class id {
        private id() {}

        public static final int alps_id_activity_button_settings = 2131230780;
        public static final int alps_id_activity_button_wallpaper = 2131230781;
        public static final int alps_id_activity_surface = 2131230782;
        public static final int get_LW2_image = 2131230816;
        public static final int get_LW3_image = 2131230817;
        public static final int get_LW4_image = 2131230818;
        public static final int get_LW5_image = 2131230819;
        public static final int wallpaper_imageMore = 2131230927;
    }

    public static final class drawable {
        private drawable() {}

        public static final int get_betta_1 = 2131165291;
        public static final int get_demon1 = 2131165292;
        public static final int get_nano1 = 2131165293;
        public static final int get_nano3 = 2131165294;
        public static final int getmore70 = 2131165295;
        public static final int getmore_amoled1_1 = 2131165297;
        public static final int moreicon3 = 2131165301;
        public static final int restoreicon2 = 2131165315;
        public static final int speedicon = 2131165317;
        public static final int staricon4 = 2131165318;
        public static final int upgradeicon = 2131165323;
    }

    public static final class array {
        private array() {}

        public static final int FPSNames = 2130837504;
        public static final int FPSValues = 2130837505;
        public static final int PlusMinusNames = 2130837506;
        public static final int PlusMinusValues = 2130837507;
        public static final int PowerNames = 2130837508;
        public static final int PowerValues = 2130837509;
        public static final int RandomTimeNames = 2130837510;
        public static final int RandomTimeValues = 2130837511;
        public static final int SpeedLRNames = 2130837512;
        public static final int SpeedLRValues = 2130837513;
        public static final int SpeedNames = 2130837514;
        public static final int SpeedSimulationNames = 2130837515;
        public static final int SpeedSimulationValues = 2130837516;
        public static final int SpeedValues = 2130837517;
        public static final int backgroundTypeNames = 2130837518;
        public static final int backgroundTypeValues = 2130837519;
        public static final int colorsNames = 2130837520;
        public static final int colorsValues = 2130837521;
        public static final int motionNames = 2130837522;
        public static final int motionValues = 2130837523;
        public static final int scrolling_types = 2130837524;
    }
}
