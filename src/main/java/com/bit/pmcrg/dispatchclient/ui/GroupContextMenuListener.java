/*
 * Builds the long-press menu for a group list row. The row's view holder tag supplies the group
 * record and its list position, and the record's ssi is placed in an intent attached to the menu
 * item, so the selection handler can read which group was chosen.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.bit.pmcrg.dispatchclient.ui.a.GroupTag;
import com.bit.pmcrg.dispatchclient.ui.a.GroupViewHolder;
import com.bit.dispatchclient.util.Messages;

class GroupContextMenuListener implements View.OnCreateContextMenuListener {
    final FragmentGroup fragment;

    GroupContextMenuListener(FragmentGroup fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        Intent initiator = new Intent();
        // The context menu info is assumed to be adapter-based, and the target row must carry a
        // GroupViewHolder as its tag.
        GroupViewHolder holder = (GroupViewHolder)((AdapterView.AdapterContextMenuInfo)contextMenuInfo).targetView.getTag();
        GroupTag tag = (GroupTag)holder.tag.item;
        int position = holder.tag.position;

        initiator.putExtra("ssi", tag.ssi);

        // Only the row at position 0 gets an item, in menu group 0 with id 0; every other position
        // produces an empty menu.
        switch (position) {
            case 0:
                contextMenu.add(0, 0, 0, Messages.getString("查找组成员地理位置")).setIntent(initiator);
                break;
        }
    }
}
