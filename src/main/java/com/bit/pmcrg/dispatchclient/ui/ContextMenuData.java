package com.bit.pmcrg.dispatchclient.ui;

import android.view.ContextMenu;

/**
 * {@code ContextMenuInfo} carrying a position and an attached object.
 *
 * @param <T> the object type attached to this context menu
 */
public class ContextMenuData<T> implements ContextMenu.ContextMenuInfo {
    /** The attached context menu object. */
    public T item;
    /** The position of the item. */
    public int position;
}
