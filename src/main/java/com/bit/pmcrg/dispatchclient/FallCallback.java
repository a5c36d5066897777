/*
 * Detection listener that MessageHandler passes to SensorDetector after login when fall detection
 * is enabled in settings. Each detection calls MediaController.play(8).
 */
package com.bit.pmcrg.dispatchclient;

import com.bit.pmcrg.dispatchclient.media.MediaController;
import com.bit.dispatchclient.util.DetectionListener;

class FallCallback implements DetectionListener {
    @Override
    public void onDetected() {
        MediaController.getInstance().play(8);
    }

    final MessageHandler handler;

    FallCallback(MessageHandler handler) {
        this.handler = handler;
    }
}
