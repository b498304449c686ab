/*
 * Fixed integer identifiers, one public static final int per name, meant to be used through the
 * constant names rather than the raw numbers. The class holds no state or behaviour beyond these
 * constants.
 */
package com.dorravik.paint;

public final class DrawableIds {
  /**
   * Each value is a constant expression, so code using it takes the number when that code is
   * built; changing a value here means rebuilding the code that reads it.
   */
  public static final int ic_launcher = 0x7f0200a9;
  public static final int paintjoy_128px = 0x7f0200db;
  public static final int sketchguru_poster = 0x7f020101;
  public static final int coloringbook_v1 = 0x7f02005b;
  public static final int kidsdoodle_poster = 0x7f0200b5;
  public static final int app_kidsdoodle = 0x7f020011;
  public static final int app_sketchguru = 0x7f020014;
  public static final int paintjoy_poster = 0x7f0200dc;
  public static final int app_coloring_girl = 0x7f020007;
  public static final int app_coloring_pets = 0x7f020008;
  public static final int coloring_bonny_poster = 0x7f020057;
  public static final int coloring_princess_poster = 0x7f020058;
  public static final int coloring_xmas_poster = 0x7f020059;
  public static final int coloring_zoo_poster = 0x7f02005a;
  public static final int kaleidomagic_poster = 0x7f0200b2;
  public static final int kaleidoo_poster = 0x7f0200b3;
  public static final int title_background = 0x7f020105;
  public static final int xmas_doodle_poster = 0x7f020106;
  public static final int tab_pressed = 0x7f020102;
  public static final int progress_circle = 0x7f0200ff;
  public static final int progress_bg = 0x7f0200fe;
  public static final int myprogress = 0x7f0200bb;
  public static final int kidsglow_poster = 0x7f0200b6;
  public static final int app_kaleido2 = 0x7f02000e;
  public static final int r_icon = 0x7f020100;
  public static final int app_kaleidoo = 0x7f020010;
  public static final int app_xmas_doodle = 0x7f020015;
  public static final int app_doodlejoy = 0x7f02000b;
  public static final int app_icon = 0x7f02000c;
  public static final int app_more_icon = 0x7f020012;
  public static final int app_paintjoy_amazon = 0x7f020013;
  public static final int app_kaleido_bk = 0x7f02000f;
  public static final int app_coloring_xmas = 0x7f02000a;
  public static final int app_coloring_bunny = 0x7f020006;
  public static final int app_coloring_princess = 0x7f020009;
  public static final int app_cobo4 = 0x7f020005;
  public static final int app_cobo3 = 0x7f020004;
  public static final int app_cobo1 = 0x7f020002;
  public static final int app_cobo2 = 0x7f020003;
  public static final int app_zoo = 0x7f020016;
  public static final int app_kaleido = 0x7f02000d;
  public static final int no_game = 0x7f0200bd;
  public static final int no_connection = 0x7f0200bc;
  public static final int free = 0x7f02009c;
  public static final int thanks = 0x7f020103;
  public static final int line = 0x7f0200b7;
  public static final int kids_glow = 0x7f0200b4;
  public static final int line_selected = 0x7f0200b8;
  public static final int title = 0x7f020104;
  public static final int holder = 0x7f0200a3;
  public static final int corner_bottom_right = 0x7f020087;
  public static final int corner_bottom_left = 0x7f020086;
  public static final int corner_top_left = 0x7f020088;
  public static final int close_pressed = 0x7f020056;
  public static final int close_normal = 0x7f020055;
  public static final int close_button = 0x7f020054;
  public static final int button_style = 0x7f020053;

  /**
   * The constructor does nothing, and every member is static, so no instance is needed to read the
   * values.
   */
  public DrawableIds() {
  }
}
