/*
 * Routes messages for VideoActivity on the handler's thread: it starts the video stream from a
 * call intent, shows or hides the mask, rotates the received picture and reacts to call state
 * changes. The activity is held weakly, and every message is ignored once the activity is gone or
 * its mask is shown. Stream start-up and mask hiding each take a permit from the activity's ready
 * semaphore and give it back, so both wait until the activity has made one available.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.dispatchclient.util.CallController;
import com.bit.dispatchclient.util.PttState;

import java.lang.ref.WeakReference;
import java.net.InetAddress;

class VideoMessageHandler extends Handler {
    /**
     * Weak so a queued message cannot keep a destroyed VideoActivity in memory.
     */
    private WeakReference<VideoActivity> activityRef;

    public VideoMessageHandler(VideoActivity activity) {
        this.activityRef = new WeakReference<VideoActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        VideoActivity activity = this.activityRef.get();
        // While the mask is shown, every message, including another mask request, is dropped.
        if (activity != null && !activity.maskShown.get()) {
            switch (msg.what) {
                case 32769:
                    // Only the first start message flips busy; later ones reach the break and are
                    // ignored, since busy is not reset here.
                    if (activity.busy.compareAndSet(false, true)) {
                        Intent intent = (Intent) msg.obj;
                        Bundle bundle = intent.getExtras();
                        InetAddress ipAddress = (InetAddress) bundle.get("ipAddress");
                        int remotePort = bundle.getInt("remotePort");
                        int localPort = bundle.getInt("localPort");
                        int v = bundle.getInt("mode");
                        // Defaults to 0 when absent; any non-zero value only sets the tip text and
                        // does not change how the stream starts.
                        byte isVideoSupport = bundle.getByte("isVideoSupport", (byte) 0);
                        if (isVideoSupport != 0) {
                            activity.tipsText.setText("对方未打开摄像头");
                        }
                        try {
                            // Blocks the handler thread until a permit is available.
                            activity.ready.acquire();
                            // Remote port gets +3 only when slot is 0 and peerType is not 1,
                            // otherwise +1; the local port always gets +1. Example: remote 5000,
                            // local 6000, slot 0, peerType 2 gives 5003 and 6001.
                            if (MessageService.voiceFsm.callStatus.slot == 0) {
                                if (MessageService.voiceFsm.callStatus.peerType == 1) {
                                    activity.streamer.start(ipAddress, remotePort + 1, localPort + 1, v);
                                } else {
                                    activity.streamer.start(ipAddress, remotePort + 3, localPort + 1, v);
                                }
                            } else {
                                activity.streamer.start(ipAddress, remotePort + 1, localPort + 1, v);
                            }
                        } catch (InterruptedException e) {
                            // An interrupt is only logged; the release and the clearing of the
                            // pending call intent below still run.
                            VideoActivity.logger.error("Video init error:", e);
                        }
                        activity.ready.release(1);
                        MessageService.pendingCallIntent = null;
                        return;
                    }
                    break;
                case 32770:
                    VideoActivity.showMask(activity, (byte) msg.arg1);
                    return;
                case 32773:
                    try {
                        activity.ready.acquire();
                        // Hides the mask and shows the PTT controls only when slot is 0.
                        activity.maskLayout.setVisibility(View.GONE);
                        if (MessageService.voiceFsm.callStatus.slot == 0) {
                            activity.pttLayout.setVisibility(View.VISIBLE);
                        }
                        activity.ready.release(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return;
                case 32775:
                    // obj is the rotation in degrees. For any angle other than 0 or 180, the
                    // scales swap the surface's aspect so the rotated picture fits the same box.
                    // Example: a 400x300 surface gets scaleX 0.75 and scaleY ≈ 1.333.
                    activity.receiveSurface.setRotation((float) ((Integer) msg.obj).intValue());
                    if (((Integer) msg.obj).intValue() != 180 && ((Integer) msg.obj).intValue() != 0) {
                        activity.receiveSurface.setScaleX((float) activity.receiveSurface.getHeight() * 1.0F / (float) activity.receiveSurface.getWidth());
                        activity.receiveSurface.setScaleY((float) activity.receiveSurface.getWidth() * 1.0F / (float) activity.receiveSurface.getHeight());
                    }
                    return;
                case 36873:
                    // obj carries the new state as an Integer, and arg1 and arg2 carry its extra
                    // values.
                    this.handleVideoState(activity, (Integer) msg.obj, msg.arg1, msg.arg2);
                    return;
                case 53250:
                case 53251:
                case 28677:
                    // All three of these codes end in mask type 1.
                    VideoActivity.showMask(activity, (byte) 1);
                    return;
                default:
                    return;
            }
        }

    }

    /**
     * The PTT controller is told of every state first. For state 36869, transmission stops only
     * when arg2 is 0 and PTT is not held. For state 36871, a released PTT stops transmission and
     * the queue timer, while a held PTT starts the queue timer.
     */
    private void handleVideoState(VideoActivity activity, Integer state, int arg1, int arg2) {
        activity.pttController.onStateChanged(state);
        switch (state.intValue()) {
            case 36869:
                if (arg2 == 0 && !PttState.pressed) {
                    CallController.stopTx();
                }
                break;
            case 36871:
                if (!PttState.pressed) {
                    CallController.stopTx();
                    MessageService.voiceFsm.stopQueueTimer();
                } else {
                    MessageService.voiceFsm.startQueueTimer();
                }
        }

    }
}
