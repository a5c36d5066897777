package com.bit.pmcrg.dispatchclient.res;

/**
 * Holds eleven raw constants in name order with consecutive values from 0x7f060000 to 0x7f06000a,
 * so each value is alarm plus its position. For example, ptt_granted, eighth in the list, is
 * 0x7f060007.
 */
public final class RawRes {

    public static final int alarm = 0x7f060000;
    public static final int call_a = 0x7f060001;
    public static final int change_channel = 0x7f060002;
    public static final int connection_lost = 0x7f060003;
    public static final int connection_lost10s = 0x7f060004;
    public static final int motorola_modat = 0x7f060005;
    public static final int nextel_chirp = 0x7f060006;
    public static final int ptt_granted = 0x7f060007;
    public static final int ptt_on_hold = 0x7f060008;
    public static final int ptt_pressed = 0x7f060009;
    public static final int ptt_release = 0x7f06000a;
}
