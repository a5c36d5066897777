package com.bit.pmcrg.dispatchclient.res;

/**
 * Holds six layout constants whose values rise in name order. update_progress here is 0x7f030041,
 * which differs from IdRes.update_progress at 0x7f0d00e8, so the two same-named fields are not
 * interchangeable.
 */
public final class LayoutRes {

    public static final int activity_web_video = 0x7f03000d;
    public static final int choose_folder = 0x7f03001b;

    public static final int file_row = 0x7f030021;
    public static final int item_face = 0x7f03002f;
    public static final int offline_voice_dialog = 0x7f030035;
    public static final int update_progress = 0x7f030041;
}
