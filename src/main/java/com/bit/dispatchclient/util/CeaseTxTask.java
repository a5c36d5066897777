/*
 * TimerTask that ceaseTx schedules in channel 0. When it fires, it clears CallController's pending
 * task and timer references and sets voiceFsm.lite, so later ceaseTx and requestTx calls return
 * false. It then hands the frame to the private sendBytes through access$3500.
 */
package com.bit.dispatchclient.util;

import com.bit.pmcrg.dispatchclient.MessageService;

import java.util.TimerTask;

final class CeaseTxTask extends TimerTask
{
    final byte[] payload;
    
    CeaseTxTask(final byte[] payload) {
        this.payload = payload;
    }
    
    @Override
    public synchronized void run() {
        CallController.ceaseTxTask = null;
        CallController.pendingSender = null;
        CallController.logger.info("Send CeaseTx");
        // lite is set before the frame is queued, so any check made after this point already sees
        // the cease as done.
        MessageService.voiceFsm.lite = true;
        CallController.access$3500(this.payload);
    }
}
