/*
 * Holds one process-wide flag, reached only through the single shared instance. The field is
 * volatile, so a value written on one thread is seen by the next read on any other thread.
 */
package com.bit.pmcrg.dispatchclient.receiver;

/**
 * Whether the media-button receiver is registered with the AudioManager, so headset plug and
 * unplug broadcasts register and unregister it once each.
 */
public class HeadsetRegistry {
    private static final HeadsetRegistry instance = new HeadsetRegistry();
    private volatile boolean registered = false;

    public static HeadsetRegistry getInstance() {
        return instance;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }
}
