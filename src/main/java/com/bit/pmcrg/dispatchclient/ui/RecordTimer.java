/*
 * Counts recording time in 0.1 s steps while the button reports it has started, sending message
 * 273 on every step and 274 on every step after the time exceeds maxDuration.
 */
package com.bit.pmcrg.dispatchclient.ui;

//循环检测语言录制时间
class RecordTimer implements Runnable {

	final AudioRecordButton button;

	RecordTimer(AudioRecordButton button) {
		this.button = button;
	}

	@Override
	public void run() {
		// Reset first so each run counts from zero; the loop ends only when another thread clears
		// hasStarted, and an interrupt is just printed.
		button.recordTime = 0;
		while (button.hasStarted) {
			try {
				Thread.sleep(100);
				button.recordTime += 0.1f;
				button.handler.sendEmptyMessage(273);
				if (button.recordTime > button.maxDuration) {
					button.handler.sendEmptyMessage(274);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
