/*
 * Builds the long-press menu for a contact row using the contact record held in the row's
 * ContactViewHolder. It adds two items in menu group 1, ids 0 and 1, and each carries an intent
 * with the contact's ssi so the selection handler can tell the actions and the contact apart.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.bit.pmcrg.dispatchclient.ui.a.ContactRef;
import com.bit.pmcrg.dispatchclient.ui.a.ContactViewHolder;
import com.bit.dispatchclient.util.Messages;

class IndividContextMenuListener implements View.OnCreateContextMenuListener {
    final FragmentIndivid fragment;

    IndividContextMenuListener(FragmentIndivid fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        ContextMenuData holder = ((ContactViewHolder)((AdapterView.AdapterContextMenuInfo)contextMenuInfo).targetView.getTag()).contextMenu;
        Intent initiator = new Intent();
        ContactRef tag = (ContactRef)holder.item;

        initiator.putExtra("ssi", tag.ssi);
        // Group id 1 keeps these items apart from the group list's menu, which uses group 0.
        contextMenu.add(1, 0, 0, Messages.getString("查找地理位置")).setIntent(initiator);
        // This item gets its own intent rather than sharing initiator, though both carry the same
        // ssi.
        contextMenu.add(1, 1, 0, Messages.getString("发起单呼")).setIntent(new Intent().putExtra("ssi", ((ContactRef)holder.item).ssi));
    }
}
