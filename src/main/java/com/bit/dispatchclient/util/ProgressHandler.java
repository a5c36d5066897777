/*
 * Applies download progress on the handler's thread: message 1 refreshes the MB text and the
 * percentage from the owner's counters, message 2 installs the downloaded package.
 */
package com.bit.dispatchclient.util;

import android.os.Handler;
import android.os.Message;

import java.text.DecimalFormat;
import java.text.MessageFormat;

class ProgressHandler extends Handler {
    final AppUpdater owner;

    ProgressHandler(AppUpdater aClass) {
        owner = aClass;
    }

    @Override
    public void handleMessage(final Message aMsg) {
        switch (aMsg.what) {
            case 1:
                owner.infoText.setText(MessageFormat.format(Messages.getString("下载进度.0.m.1.m"), new DecimalFormat("##0.00").format(owner.downloadedBytes/(1024.0*1024.0)), owner.sizeText));
                // Percent is downloaded bytes over total times 100, e.g. 2,621,440 of 5,242,880
                // bytes gives 50.
                owner.progressBar.setProgress((int) ((float) owner.downloadedBytes / owner.totalSize * 100f));
                break;
            case 2:
                owner.installApk();
                break;
        }
    }
}
