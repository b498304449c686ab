/*
 * Declares 52 named int identifiers as public static final fields. Twelve get their value in the
 * declaration and the other forty in the static initializer, and the split matters to callers.
 * Only the first kind are compile-time constants, which the compiler copies into code that reads
 * them and which may be used as switch case labels. The rest are read from this class once it is
 * initialized.
 */
package com.dorravik.studio.resources;

public final class BrushIds {
    /**
     * Blank final: assigned exactly once in the static block below, so it is not a compile-time
     * constant and cannot appear in a switch case label.
     */
    public static final int brush_bianping_yingmao;
    public static final int brush_chalk;
    public static final int brush_charcoal;
    public static final int brush_colored_wax;
    /**
     * Constant initializer, so code compiled against this class keeps 2131099652 even if the value
     * here changes, until that code is recompiled.
     */
    public static final int brush_dry_brush = 2131099652;
    public static final int brush_dry_oil;
    public static final int brush_flat_wet_water;
    public static final int brush_half_dry_oil = 2131099655;
    public static final int brush_labi;
    public static final int brush_oil_wax;
    public static final int brush_roundbrush = 2131099658;
    public static final int brush_star_spray;
    public static final int brush_tansu_2;
    public static final int brush_yuanxing_yingmao;
    public static final int brush_yuanxing_yingmao_cucao = 2131099662;
    public static final int brush_yuanxing_yingmao_smooth;
    public static final int cross_star_2_brush_mask;
    public static final int cross_star_2_glow_mask;
    public static final int cross_star_3_brush_mask;
    public static final int cross_star_3_glow_mask;
    public static final int firework_1;
    public static final int firework_10;
    public static final int firework_11;
    public static final int firework_12;
    public static final int firework_13;
    public static final int firework_14;
    public static final int firework_2;
    public static final int firework_3;
    public static final int firework_4;
    public static final int firework_5;
    public static final int firework_6;
    public static final int firework_7;
    public static final int firework_8;
    public static final int firework_9;
    public static final int scatter_star_2_brush_mask;
    public static final int scatter_star_2_glow_mask;
    public static final int soap_bubble_2_brush_mask;
    public static final int soap_bubble_2_glow_mask;
    public static final int soap_bubble_circle_brush_mask;
    public static final int soap_bubble_circle_glow_mask;
    public static final int star_1_brush_mask;
    public static final int star_1_glow_mask;
    public static final int test1 = 2131099691;
    public static final int test2 = 2131099692;
    public static final int tile_pattern;
    public static final int tile_pattern_80 = 2131099694;
    public static final int yingguangbi_1 = 2131099695;
    public static final int yingguangbi_2 = 2131099696;
    public static final int yingguangbi_4 = 2131099697;
    public static final int yingguangbi_5 = 2131099698;
    public static final int yingguangbi_6 = 2131099699;
    public static final int yingguangbi_7;

    static {
        // Values here run from 2131099648 upward in declaration order, and each value set in a
        // declaration fills its own slot in that run.
        brush_bianping_yingmao = 2131099648;
        brush_chalk = 2131099649;
        brush_charcoal = 2131099650;
        // Five fields take values at or above 2131820545 instead: this one, brush_dry_oil,
        // brush_labi, brush_star_spray and yingguangbi_7. That leaves 2131099651, 2131099653,
        // 2131099656 and 2131099659 unassigned in the main run.
        brush_colored_wax = 2131820545;
        brush_dry_oil = 2131820546;
        brush_flat_wet_water = 2131099654;
        brush_labi = 2131820547;
        brush_oil_wax = 2131099657;
        brush_star_spray = 2131820548;
        brush_tansu_2 = 2131099660;
        brush_yuanxing_yingmao = 2131099661;
        brush_yuanxing_yingmao_smooth = 2131099663;
        cross_star_2_brush_mask = 2131099664;
        cross_star_2_glow_mask = 2131099665;
        cross_star_3_brush_mask = 2131099666;
        cross_star_3_glow_mask = 2131099667;
        firework_1 = 2131099668;
        firework_10 = 2131099669;
        firework_11 = 2131099670;
        firework_12 = 2131099671;
        firework_13 = 2131099672;
        firework_14 = 2131099673;
        firework_2 = 2131099674;
        firework_3 = 2131099675;
        firework_4 = 2131099676;
        firework_5 = 2131099677;
        firework_6 = 2131099678;
        firework_7 = 2131099679;
        firework_8 = 2131099680;
        firework_9 = 2131099681;
        // No field holds 2131099682, the value between firework_9 and this one.
        scatter_star_2_brush_mask = 2131099683;
        scatter_star_2_glow_mask = 2131099684;
        soap_bubble_2_brush_mask = 2131099685;
        soap_bubble_2_glow_mask = 2131099686;
        soap_bubble_circle_brush_mask = 2131099687;
        soap_bubble_circle_glow_mask = 2131099688;
        star_1_brush_mask = 2131099689;
        star_1_glow_mask = 2131099690;
        tile_pattern = 2131099693;
        yingguangbi_7 = 2131820562;
    }
}
