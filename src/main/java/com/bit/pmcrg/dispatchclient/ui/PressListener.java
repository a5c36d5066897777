/*
 * Callback contract with reset, press-down and press-up hooks for a pressable control.
 */
package com.bit.pmcrg.dispatchclient.ui;

public interface PressListener {
    void onReset();

    void onPressDown();

    void onPressUp();
}
