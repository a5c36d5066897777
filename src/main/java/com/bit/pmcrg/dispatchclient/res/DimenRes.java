/*
 * Holds three dimension constants as fixed literals: 0x7f070033, 0x7f070035 and 0x7f070036.
 */
package com.bit.pmcrg.dispatchclient.res;

public final class DimenRes {

    public static final int cpb_stroke_width = 0x7f070033;
    public static final int radio_button_conner_radius = 0x7f070035;
    public static final int radio_button_stroke_border = 0x7f070036;
}
