/*
 * Drives the recording dialog of an AudioRecordButton from messages posted to the button's
 * handler. Code 272 shows the dialog and starts the volume-polling thread. Code 273 pushes the
 * recorder amplitude to the dialog. Code 274 ends a recording that ran too long, and code 275
 * dismisses the dialog. The handler reads and writes the button's fields directly, so it shares
 * all of the button's recording state.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.os.Handler;
import android.os.Message;

class AudioRecordHandler extends Handler
{
  final AudioRecordButton button;

  AudioRecordHandler(AudioRecordButton button)
  {
    this.button = button;
  }

  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 272:
      this.button.recordHelper.show();
      this.button.recordHelper.showRecording();
      this.button.hasStarted = true;
      new Thread(this.button.timerRunnable, "Get volume of voice message").start();
      break;
    case 273:
      this.button.recordHelper.setVolumeLevel(this.button.mediaRecorder.getAmplitude(7));
      break;
    case 274:
      // Only states 2 and 3 hand a file to the finish listener; in every state the button is reset
      // afterwards.
      if ((this.button.state == 2) || (this.button.state == 3))
      {
        this.button.recordHelper.showTooLong();
        // The output is handed over after the recorder is stopped.
        String filePath = this.button.mediaRecorder.getFilePath();
        this.button.mediaRecorder.stopRecording();
        if (this.button.finishListener != null)
          this.button.finishListener.onResult(filePath);
        // dismiss the recording dialog a second later
        this.button.handler.sendEmptyMessageDelayed(275, 1000L);
      }
      this.button.reset();
      break;
    case 275:
      this.button.recordHelper.dismiss();
      break;
    default:
      break;
    }
  }
}
