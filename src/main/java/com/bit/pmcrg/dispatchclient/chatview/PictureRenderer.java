/*
 * Renders picture messages as a fixed-width thumbnail, summarizes them by send status, and on tap
 * opens PhotoActivity with the message content as imageUri and the message id.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;
import com.bit.pmcrg.dispatchclient.ui.PhotoActivity;
import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.Messages;

public class PictureRenderer extends ChatItemRenderer {

    public PictureRenderer(Context context, LayoutInflater inflater) {
        super(context,inflater);
    }

    @Override
    public View buildView(ChatMsgEntity msg) {
        View pictureView = inflater.inflate(R.layout.chatmsg_template_picture, null);
        ImageView imageView = pictureView.findViewById(R.id.msg_content);
        // Requires a non-null thumbnail with nonzero width, since its aspect ratio sets the view
        // height.
        Bitmap thumb = msg.getThumbnail();
        imageView.setImageBitmap(thumb);
        ViewGroup.LayoutParams param = imageView.getLayoutParams();
        param.width = AppUtils.dpToPx(120);
        // Integer math multiplies before dividing to keep precision: a 200x150 thumbnail at a
        // width of 300 px gives 300*150/200 = 225 px.
        param.height = param.width * thumb.getHeight() / thumb.getWidth();
        imageView.setLayoutParams(param);
        return pictureView;
    }

    @Override
    public String describe(SessionItemEntity si) {
        String text;
        // Status 3 selects the failed-send label, 4 the sending label, and any other value the
        // plain picture label.
        switch (si.status) {
            case 3:
                text = Messages.getString("图片.发送失败");
                break;
            case 4:
                text = Messages.getString("图片.正在发送中");
                break;
            default:
                text = Messages.getString("图片");
                break;
        }

        return text;
    }

    @Override
    public void onItemClick(ChatMsgEntity msgEntity, View itemView) {
        // Uses the stored context without a new-task flag, so it must be an Activity.
        Intent intent = new Intent();
        intent.setClass(context, PhotoActivity.class);
        intent.putExtra("imageUri", msgEntity.content);
        intent.putExtra("msgId", msgEntity._id);
        context.startActivity(intent);
    }
}
