/*
 * Thread that reportError starts to show a long crash toast. It prepares a Looper, because a Toast
 * on a thread other than the main one needs one. It shows the toast only when ContextHolder has a
 * context, counts down the shared latch in either case, and then loops so the toast can be
 * displayed.
 */
package com.bit.dispatchclient.util;

import android.os.Looper;
import android.widget.Toast;

import java.util.concurrent.CountDownLatch;

class CrashToastThread extends Thread
{
    final CrashHandler crashHandler;
    final CountDownLatch latch;
    
    CrashToastThread(final CrashHandler crashHandler, final CountDownLatch latch) {
        this.crashHandler = crashHandler;
        this.latch = latch;
    }
    
    @Override
    public void run() {
        Looper.prepare();
        if (ContextHolder.context != null) {
            try {
                // The duration 1 is Toast.LENGTH_LONG, and any failure to show the toast is
                // ignored.
                Toast.makeText(ContextHolder.context, Messages.getString("很抱歉.程序出现异常.即将退出"), 1).show();
            }
            catch (Exception ex) {}
        }
        // The latch is released before Looper.loop, which does not return, so reportError is not
        // held up by the toast.
        this.latch.countDown();
        Looper.loop();
    }
}
