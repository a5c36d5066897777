/*
 * Shows the images of the current conversation as a grid. It builds a PhotoActivity instance only
 * to call getChatMessages, which depends on the static message id left by the last opened
 * PhotoActivity. It then passes the messages to a ChatImageAdapter; grid taps and the back button
 * go to their own listeners.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;
import android.widget.ImageView;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.ui.base.DispatchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 消息图片列表
 * 
 * 
 */
public class PhotoWallActivity extends DispatchActivity {
    /**
     * Never started as an activity; it is used only for getChatMessages, so this screen must open
     * after a PhotoActivity has set the message id.
     */
    private PhotoActivity photoActivity = new PhotoActivity();
    List<ChatMsgEntity> messages = new ArrayList<ChatMsgEntity>();

    @Override
    protected void initViews() {
    }

    @Override
    protected Handler createHandler() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photowall);
        messages = this.photoActivity.getChatMessages();
        GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter(new ChatImageAdapter(PhotoWallActivity.this, messages));
        gridview.setOnItemClickListener(new PhotoWallItemClickListener(PhotoWallActivity.this));
        ImageView backView = (ImageView) this.findViewById(R.id.iv_topbar_back);
        backView.setOnClickListener(new ChatPhotoClickListener(PhotoWallActivity.this));
    }
}
