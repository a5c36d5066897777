package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

/**
 * Restores the given system UI visibility flags when the status bar is shown again.
 */
class FullscreenRestoreListener implements View.OnSystemUiVisibilityChangeListener {
    private final View view;
    private final int visibilityFlags;

    /**
     * Creates the {@code OnSystemUiVisibilityChangeListener}.
     *
     * @param view the view the fullscreen mode is applied to.
     * @param visibilityFlags the visibility flags to apply again.
     */
    public FullscreenRestoreListener(View view, int visibilityFlags) {
        this.view = view;
        // If visibilityFlags include SYSTEM_UI_FLAG_FULLSCREEN, the callback caused by reapplying
        // them finds that bit set and does nothing, so the restore does not repeat.
        this.visibilityFlags = visibilityFlags;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // fullscreen flag cleared: apply the flags again
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            view.setSystemUiVisibility(visibilityFlags);
        }
    }
}
