/*
 * Confirms the current choice in the file chooser: it turns selectedPath into a File, returns its
 * absolute path under EXTRA_FOLDER_SELECTED with RESULT_OK, and closes the activity.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.File;

class SelectFileClickListener implements View.OnClickListener {
    final FileChooserActivity activity;

    SelectFileClickListener(FileChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // selectedPath must be non-null here, since new File(null) throws NullPointerException.
        activity.selectedFile = new File(activity.selectedPath);
        Intent selectedFileData = new Intent();
        selectedFileData.putExtra(FileChooserActivity.EXTRA_FOLDER_SELECTED, activity.selectedFile.getAbsolutePath());
        activity.setResult(Activity.RESULT_OK, selectedFileData);
        activity.finish();
    }
}
