/*
 * Callback that SensorDetector calls once per triggered detection.
 */
package com.bit.dispatchclient.util;

public interface DetectionListener {
    void onDetected();
}
