/*
 * Declares 72 named int identifiers as public static final fields. Sixty are compile-time
 * constants set in their declarations, which the compiler copies into code that reads them. The
 * twelve demo fields without an initializer get their values in the static block and are read from
 * this class once it is initialized, so they cannot serve as switch case labels.
 */
package com.dorravik.studio.resources;

public final class DrawableIds {
    /**
     * Values ascend with declaration order through the whole class; app_cobo1 through app_zoo take
     * the consecutive run 2130837506 to 2130837526.
     */
    public static final int app_cobo1 = 2130837506;
    public static final int app_cobo2 = 2130837507;
    public static final int app_cobo3 = 2130837508;
    public static final int app_cobo4 = 2130837509;
    public static final int app_coloring_bunny = 2130837510;
    public static final int app_coloring_girl = 2130837511;
    public static final int app_coloring_pets = 2130837512;
    public static final int app_coloring_princess = 2130837513;
    public static final int app_coloring_xmas = 2130837514;
    public static final int app_doodlejoy = 2130837515;
    public static final int app_icon = 2130837516;
    public static final int app_kaleido = 2130837517;
    public static final int app_kaleido2 = 2130837518;
    public static final int app_kaleido_bk = 2130837519;
    public static final int app_kaleidoo = 2130837520;
    public static final int app_kidsdoodle = 2130837521;
    public static final int app_more_icon = 2130837522;
    public static final int app_paintjoy_amazon = 2130837523;
    public static final int app_sketchguru = 2130837524;
    public static final int app_xmas_doodle = 2130837525;
    public static final int app_zoo = 2130837526;
    /**
     * The run resumes at 2130837587, so no field here holds 2130837527 to 2130837586.
     */
    public static final int button_style = 2130837587;
    public static final int close_button = 2130837588;
    public static final int close_normal = 2130837589;
    public static final int close_pressed = 2130837590;
    public static final int coloring_bonny_poster = 2130837591;
    public static final int coloring_princess_poster = 2130837592;
    public static final int coloring_xmas_poster = 2130837593;
    public static final int coloring_zoo_poster = 2130837594;
    public static final int coloringbook_v1 = 2130837595;
    public static final int corner_bottom_left = 2130837638;
    public static final int corner_bottom_right = 2130837639;
    public static final int corner_top_left = 2130837640;
    /**
     * Blank final: assigned once in the static block, which is why the demo values interleave with
     * those set in declarations; 2130837641 to 2130837644 here precede demo_dry_brush at
     * 2130837645.
     */
    public static final int demo_bianping_yingmao;
    public static final int demo_chalk;
    public static final int demo_charcoal;
    public static final int demo_colored_wax;
    /**
     * Fixed in its declaration, unlike its neighbours; the static block skips 2130837645,
     * 2130837648 and 2130837654, the three demo values set this way.
     */
    public static final int demo_dry_brush = 2130837645;
    public static final int demo_dry_oil;
    public static final int demo_flat_wet_water;
    public static final int demo_half_dry_oil = 2130837648;
    public static final int demo_labi;
    public static final int demo_oil_wax;
    public static final int demo_star_spray;
    public static final int demo_tansu_2;
    public static final int demo_yuanxing_yingmao;
    public static final int demo_yuanxing_yingmao_cucao = 2130837654;
    public static final int demo_yuanxing_yingmao_smooth;
    /**
     * After the demo run ends at 2130837655, the values jump in steps that leave gaps, e.g.
     * 2130837660 here and 2130837667 for holder.
     */
    public static final int free = 2130837660;
    public static final int holder = 2130837667;
    public static final int ic_launcher = 2130837673;
    public static final int kaleidomagic_poster = 2130837682;
    public static final int kaleidoo_poster = 2130837683;
    public static final int kids_glow = 2130837684;
    public static final int kidsdoodle_poster = 2130837685;
    public static final int kidsglow_poster = 2130837686;
    public static final int line = 2130837687;
    public static final int line_selected = 2130837688;
    public static final int myprogress = 2130837691;
    public static final int no_connection = 2130837692;
    public static final int no_game = 2130837693;
    /**
     * The values jump from 2130837693 for no_game to 2130837723 here.
     */
    public static final int paintjoy_128px = 2130837723;
    public static final int paintjoy_poster = 2130837724;
    public static final int progress_bg = 2130837758;
    public static final int progress_circle = 2130837759;
    public static final int r_icon = 2130837760;
    public static final int sketchguru_poster = 2130837761;
    public static final int tab_pressed = 2130837762;
    public static final int thanks = 2130837763;
    public static final int title = 2130837764;
    public static final int title_background = 2130837765;
    public static final int xmas_doodle_poster = 2130837766;

    static {
        // Together with the three declared demo values, these fill 2130837641 to 2130837655 with
        // no gap.
        demo_bianping_yingmao = 2130837641;
        demo_chalk = 2130837642;
        demo_charcoal = 2130837643;
        demo_colored_wax = 2130837644;
        demo_dry_oil = 2130837646;
        demo_flat_wet_water = 2130837647;
        demo_labi = 2130837649;
        demo_oil_wax = 2130837650;
        demo_star_spray = 2130837651;
        demo_tansu_2 = 2130837652;
        demo_yuanxing_yingmao = 2130837653;
        demo_yuanxing_yingmao_smooth = 2130837655;
    }
}
