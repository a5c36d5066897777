/*
 * Holds colour constants as fixed int literals, including three cpb_ state selector entries in the
 * same number range as the plain colours. Each static final value is copied into its users when
 * they compile, so changing one takes effect only after those users are rebuilt.
 */
package com.bit.pmcrg.dispatchclient.res;

public final class ColorRes {

    public static final int color_dialog_title_text = 0x7f0a000a;
    public static final int color_login_bottom_text = 0x7f0a001c;
    public static final int cpb_blue = 0x7f0a0025;
    public static final int cpb_blue_dark = 0x7f0a0026;
    /**
     * Declaration order does not follow value here: cpb_grey is 0x7f0a0029 but comes before
     * cpb_green at 0x7f0a0027, so don't infer one value from its neighbour.
     */
    public static final int cpb_grey = 0x7f0a0029;
    public static final int cpb_green = 0x7f0a0027;
    public static final int cpb_green_dark = 0x7f0a0028;

    public static final int cpb_red = 0x7f0a002a;
    public static final int cpb_red_dark = 0x7f0a002b;
    public  static final  int dark_gray=0x7f0a002d;
    public static final int cpb_white = 0x7f0a002c;
    public static final  int light_gray=0x7f0a002e;

    public static final int cpb_complete_state_selector = 0x7f0a0037;
    public static final int cpb_error_state_selector = 0x7f0a0038;
    public static final int cpb_idle_state_selector = 0x7f0a0039;

    public static final int radio_button_unselected_color = 0x7f0a0034;
    public static final int light_green_new = 0x7f0a0031;
    public static final int radio_button_selected_color = 0x7f0a0033;
}
