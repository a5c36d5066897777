/*
 * Receives fall detection events started by FallDetectClickListener and answers each one by
 * calling MediaController.play with 8.
 */
package com.bit.pmcrg.dispatchclient.ui;

import com.bit.dispatchclient.util.DetectionListener;
import com.bit.pmcrg.dispatchclient.media.MediaController;

class FallDetectCallback
    implements DetectionListener
  {
    final FallDetectClickListener parent;

    FallDetectCallback(FallDetectClickListener listener)
    {
      this.parent = listener;
    }

    public void onDetected()
    {
      MediaController.getInstance().play(8);
    }
  }
