/*
 * One static flag, read by PttButton and set true by PttDownTask.
 */
package com.bit.dispatchclient.util;

public final class PttState {
    public static boolean pressed = false;
}
