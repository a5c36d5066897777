package com.bit.pmcrg.dispatchclient.res;

/**
 * Holds eight id constants listed by name, but their values do not rise in that order:
 * webview_web_video, declared last, is the smallest at 0x7f0d0056, and choose at 0x7f0d0074 is the
 * next smallest.
 */
public final class IdRes {

    public static final int btn_offline_voice_record = 0x7f0d00cb;
    public static final int choose = 0x7f0d0074;
    public static final int details = 0x7f0d0081;
    public static final int item_iv_face = 0x7f0d00bc;
    public static final int name = 0x7f0d0080;
    public static final int update_info = 0x7f0d00e7;
    public static final int update_progress = 0x7f0d00e8;
    public static final int webview_web_video = 0x7f0d0056;
}
