/*
 * Holds the views of one contact row and the ContactItem bound to it, and handles clicks on the
 * row's map and call icons. Both use that item's ssi: the map icon dispatches event 240 through
 * EventDispatcher, and the call icon starts a point-to-point call with a zero byte argument.
 */
package com.bit.pmcrg.dispatchclient.ui.a;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.ui.ContextMenuData;
import com.bit.dispatchclient.util.CallController;
import com.jauker.widget.BadgeView;

public class ContactViewHolder implements View.OnClickListener {
    public TextView nameView = null;
    public TextView noteView = null;
    public ImageView favoriteView = null;
    public ImageView mapView = null;
    public ImageView callView = null;
    public BadgeView badgeView = null;
    public ContextMenuData<ContactRef> contextMenu = null;
    /**
     * Must be bound before any click, since both handled branches read item.ssi.
     */
    ContactItem item = null;

    @Override
    public void onClick(View v) {
        // Clicks on any other view id are ignored.
        switch (v.getId()) {
            case R.id.iv_individ_map:
                EventDispatcher.getInstance().dispatch(Integer.valueOf(240), Integer.valueOf(item.ssi));
                break;

            case R.id.iv_individ_call:
                CallController.startP2pCall(item.ssi, (byte) 0);
                break;
        }
    }
}
