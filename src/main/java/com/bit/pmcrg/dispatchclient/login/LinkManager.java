/*
 * Singleton that brings the signalling link up and down. start zeroes
 * LoginManager.connectAttempts, sets a 90-second socket read timeout, starts a fresh
 * SignallingReceiver, notifies the service, schedules location upload and starts a new
 * PunchingHole alarm. stop notifies the service, stops BaiduLocator on one build variant, stops
 * the receiver and cancels location upload.
 */
package com.bit.pmcrg.dispatchclient.login;

import com.bit.dispatchclient.util.BuildVariant;
import com.bit.dispatchclient.util.SocketClient;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.map.AlarmScheduler;
import com.bit.pmcrg.dispatchclient.map.BaiduLocator;
import com.bit.pmcrg.dispatchclient.media.PunchingHole;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinkManager {
    final static Logger log = LoggerFactory.getLogger(LinkManager.class);

    private static LinkManager instance = new LinkManager();
    /**
     * At most one pool thread; with a core size of 0 it ends after 60 idle seconds, and extra
     * tasks wait in the unbounded queue.
     */
    final ExecutorService executor = new ThreadPoolExecutor(0, 1,
            60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private AlarmScheduler mapStore;
    private SignallingReceiver worker;
    private PunchingHole punchingHole;

    public static LinkManager getInstance() {
        return instance;
    }

    private LinkManager() {
        mapStore = new AlarmScheduler();
        worker = null;
        punchingHole = null;
    }

    private void notifyStarted() {
        EventDispatcher.getInstance().sendToService(49161);
    }

    public void start() {
        LoginManager.connectAttempts.set(0);

        SocketClient.getInstance().setReadTimeout(90 * 1000);
        // A previous receiver is only asked to stop through its running flag; the new one starts
        // without waiting for it to end.
        if (worker != null && !worker.isInterrupted()) {
            worker.running = false;
        }
        worker = new SignallingReceiver();
        worker.start();
        notifyStarted();
        mapStore.scheduleLocationUpload();
        punchingHole = new PunchingHole();
        punchingHole.scheduleAlarm();
    }

    public void stop() {
        EventDispatcher.getInstance().sendToService(49162);

        if (BuildVariant.isSepura()) {
            BaiduLocator.getInstance().stopLocating();
        }

        if (worker != null) {
            // Unlike start, stop also interrupts the receiver besides clearing its flag.
            worker.running = false;
            worker.interrupt();
        }
        mapStore.cancelLocationUpload();
    }
}
