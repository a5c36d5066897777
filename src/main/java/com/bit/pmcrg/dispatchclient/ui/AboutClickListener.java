package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

import com.bit.pmcrg.dispatchclient.http.BackgroundExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

class AboutClickListener implements View.OnClickListener {
    final AboutActivity activity;
    final AtomicBoolean clicked;

    AboutClickListener(AboutActivity activity) {
        this.activity = activity;
        this.clicked = new AtomicBoolean(false);
    }

    @Override
    public void onClick(View v) {
        // compareAndSet lets only one log upload run at a time; LogUploadTask clears the flag when
        // it ends.
        if (this.clicked.compareAndSet(false, true)) {
            BackgroundExecutor.execute(new LogUploadTask(this));
        }
    }
}
