/*
 * Offers an always-visible status action: a click loads a string array chosen by the subclass,
 * shows it as a list dialog and hands the picked index to StatusInfoClickListener.
 */
package com.bit.pmcrg.dispatchclient.chataction;

import android.view.View;
import android.widget.AdapterView;

import com.bit.dispatchclient.util.Messages;

public abstract class StatusInfoItem extends BasePlugin {

    protected StatusInfoItem(ActionHost host) {
        super(host);
    }

    /**
     * Subclasses supply the array resource id; its entry order must match the index-to-code
     * mapping in StatusInfoClickListener.
     */
    protected abstract int getStatusArrayId();

    @Override
    public String getTitle() {
        return Messages.getString("状态信息");
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index,
                            long id) {
        String[] statusArray = host.getResources().getStringArray(getStatusArrayId());
        host.showListDialog(Messages.getString("状态信息"), statusArray, new StatusInfoClickListener(this));
    }
}
