/*
 * Opens a dialog on the top activity asking which update method to use for this row's offline map.
 * The item order fixes the meaning of the index UpdateChoiceListener receives: 0 is internal and 1
 * is external, so reordering the array changes which update runs.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.bit.dispatchclient.util.Messages;

class UpdateModeClickListener implements View.OnClickListener {
    final DownloadManagementAdapter adapter;
    final MKOLUpdateElement element;

    UpdateModeClickListener(DownloadManagementAdapter adapter, MKOLUpdateElement element) {
        this.adapter = adapter;
        this.element = element;
    }

    @Override
    public void onClick(View view) {
        Activity am = ActivityRouter.getInstance().getTopActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(am);
        builder.setTitle(Messages.getString("选择更新方式"));
        String[] items = new String[] {
                Messages.getString("内网更新"),
                Messages.getString("外网更新")
        };
        // The choice listener reads both element and adapter back through this listener.
        builder.setItems(items, new UpdateChoiceListener(this));
        builder.show();
    }
}
