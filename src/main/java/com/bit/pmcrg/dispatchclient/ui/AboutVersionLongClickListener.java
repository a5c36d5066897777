/*
 * Reveals the hidden inner version text and its label on the about screen after a long press, then
 * fills the text with the build's numeric version code.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.dispatchclient.util.BuildVariant;

class AboutVersionLongClickListener implements View.OnLongClickListener {
    final AboutActivity activity;

    AboutVersionLongClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        TextView versionCodeText = (TextView) this.activity
                .findViewById(R.id.txt_about_inner_version);
        versionCodeText.setVisibility(View.VISIBLE);

        TextView versionCodeLabel = (TextView) this.activity
                .findViewById(R.id.txt_about_inner_version_label);
        versionCodeLabel.setVisibility(View.VISIBLE);

        versionCodeText.setText(String.valueOf(BuildVariant.getVersionCode()));
        // Returning false reports the long press as not consumed, so the view's own long-press
        // handling still runs afterwards.
        return false;
    }
}
