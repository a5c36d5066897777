package com.bit.dispatchclient.util;

import com.bit.pmcrg.dispatchclient.media.MediaController;

/**
 * Runs MediaController.play off the caller's thread. PttButton passes tone 0 for an accepted
 * press and 7 for a refused one.
 */
class StartMediaTask implements Runnable {
    final PttButton owner;
    final int channel;

    StartMediaTask(PttButton owner, int channel) {
        this.owner = owner;
        this.channel = channel;
    }

    @Override
    public void run() {
        MediaController.getInstance().play(channel);
    }
}
