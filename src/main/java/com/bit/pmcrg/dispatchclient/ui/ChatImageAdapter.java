/*
 * Adapter that shows each chat message as a cropped thumbnail in a list or grid. getView reuses a
 * recycled ImageView or builds one 300 px tall with 8 px padding and center crop. loadThumbnail
 * then binds the entity's bitmap. The adapter holds the caller's list by reference, so later
 * changes to that list appear after the view refreshes.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;

import java.util.ArrayList;
import java.util.List;

public class ChatImageAdapter extends BaseAdapter {
    /**
     * Holds the entity bound by the most recent getView call. It tracks rendering order, not the
     * user's choice.
     */
    ChatMsgEntity selectedEntity = null;
    private Context mContext = null;
    private List<ChatMsgEntity> mMessages = new ArrayList<ChatMsgEntity>();

    public ChatImageAdapter(Context paramContext,
                             List<ChatMsgEntity> messages) {
        // Replaces the default empty list with the caller's list rather than a copy.
        mMessages = messages;
        mContext = paramContext;
    }
 

    public void loadThumbnail(ChatMsgEntity entity,
                             ImageView imageView) {

        Bitmap bitmap = entity.getThumbnail();
        // A null thumbnail clears the view's current image.
        if(bitmap != null)
        	imageView.setImageBitmap(bitmap);
        else
        	imageView.setImageDrawable(null);
    }

    
    
    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Always returns null, so callers must read entities from their own list by position.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id.
        return arg0;
    }

    
    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        // A recycled view is assumed to be one of the ImageViews built below.
        ImageView localImageView = (ImageView) paramView;

        if (paramView == null) {
            localImageView = new ImageView(this.mContext);
            localImageView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 300));
            localImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            localImageView.setPadding(8, 8, 8, 8);
        }
        this.selectedEntity = mMessages.get(paramInt);
        loadThumbnail(this.selectedEntity, localImageView);
        return localImageView;

    }
}
