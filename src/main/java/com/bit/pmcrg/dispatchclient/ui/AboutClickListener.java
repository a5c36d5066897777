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
        // compareAndSet lets only the first click start a log upload. The flag is never reset, so
        // later clicks do nothing for this listener's lifetime.
        if (this.clicked.compareAndSet(false, true)) {
            BackgroundExecutor.execute(new LogUploadTask(this));
        }
    }
}
