package com.bit.pmcrg.dispatchclient.push;

/**
 * PushData消息类型
 */
public class PushDataGroup {
    // clang-format off
    public int gssi;
    /**
     * The fields are public so Jackson can bind them without setters.
     */
    public int online;
    // clang-format on
}
