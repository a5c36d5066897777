/*
 * Holds the child views of one chat row, stored as the row's tag so getView can rebind a recycled
 * row without looking them up again.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * @类名 ChatViewHolder<br>
 */

public class ChatViewHolder
{
	public TextView nameView;
	public TextView timeView;
	public ViewGroup contentLayout;
	public ImageView statusIcon;
	public TextView voiceTimeView;

}
