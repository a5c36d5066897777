/*
 * Handles an incoming image push and later image fetches. run writes the pushed thumbnail bytes as
 * a PNG named by the new message's id and saves the message with content 'id,thumbnailPath'. It
 * then raises the session's unread count and enqueues the message. The static methods fetch bytes
 * from MessageService.restClient by id, write them to a local file and save the message with
 * content rewritten to 'id,path'. Each static method prints and swallows exceptions.
 */
package com.bit.pmcrg.dispatchclient.push;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;
import com.bit.pmcrg.dispatchclient.sms.MessageBatcher;
import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.ChatMessageFactory;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * PushReceiveImage
 *
 * 推送 图片
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class PushReceiveImage extends BasePush {
    // clang-format off
    public int sender;
    public int receiver;
    // clang-format on
    public int id;
    private byte[] thumbnail;

    /**
     * Returns a local path for stored content 'id,marker': a marker containing 'thumbnail'
     * triggers a fetch, one containing 'origin' is returned as is, and anything else gives null.
     */
    static public String download(int id) {

        ChatMsgEntity chatMsgApi = ChatMsgDao.resetParams().queryById(id);
        // Stays null and is returned when any step throws, e.g. no stored message for this id or a
        // non-numeric id part.
        String path = null;

        File file =new File(AppUtils.getSendImagesOriginDir(),UUID.randomUUID().toString());

        try {
            String[] parts = chatMsgApi.content.split(",");
            // '17,thumbnail' passes, while '17' alone or '17,a,thumbnail' splits into a count
            // other than 2 and returns null.
            if (parts.length!=2||(!parts[1].contains("thumbnail")&&!parts[1].contains("origin"))){
                // invalid content
                return null;
            } else if(parts[1].contains("thumbnail")) {

                FileOutputStream out=new FileOutputStream(file);
                try {
                    byte[] bytes =  MessageService.restClient.getThumbnail(Integer.valueOf(parts[0]));
                    out.write(bytes, 0, bytes.length);
                }finally {
                    out.close();
                }

                // Content becomes '17,<path>', the same path that is returned to the caller.
                chatMsgApi.content=parts[0]+","+file.getAbsolutePath();
                ChatMessageFactory.saveMessage(chatMsgApi);
                return file.getAbsolutePath();

           }else {
                return parts[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    static public void downloadThumbnail(ChatMsgEntity entity) {
        try{
            // Expects content to be a bare numeric id; content that already holds ',path' fails
            // Integer.valueOf, and the failure is only printed.
            byte[] bytes =  MessageService.restClient.getImage(Integer.valueOf(entity.content));
            // Null bytes leave both the file and the message untouched.
            if(bytes == null)
                return ;
            File file =new File(AppUtils.getSendImagesThumbnailDir(),String.valueOf(entity._id));

            FileOutputStream out=new FileOutputStream(file);
            try {
                out.write(bytes, 0, bytes.length);
            }finally {
                out.close();
            }
            // Appends the path, so content '42' becomes '42,<path>'.
            entity.content=entity.content+","+file.getAbsolutePath();
            ChatMessageFactory.saveMessage(entity);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return;

    }

    static public void downloadThumbnail(ChatMsgEntity entity,int id) {
        // Uses the same file name as the one-argument overload, keyed by entity._id; opening the
        // stream with append false overwrites an earlier thumbnail.
        File file =new File(AppUtils.getSendImagesThumbnailDir(),String.valueOf(entity._id));
        try {
            FileOutputStream out=new FileOutputStream(file,false);
            try {
                byte[] bytes =  MessageService.restClient.getImage(id);
                out.write(bytes, 0, bytes.length);
            }finally {
                out.close();
            }
            // Content is replaced outright with the given id, discarding whatever it held before.
            entity.content=String.valueOf(id)+","+file.getAbsolutePath();
            ChatMessageFactory.saveMessage(entity);
        } catch (Exception e) {
            e.printStackTrace();
          }
        return;
    }

    public Bitmap getThumbnail() {
        return BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
    }

    @Override
    public void run() {
        SessionService sessionService = SessionService.resetParams();
        try {
            String time = String.valueOf(System.currentTimeMillis());

            ChatMsgEntity chatMessage = ChatMessageFactory.createImageMessage(
                    sender,
                    receiver,
                    0,
                    time,
                    String.valueOf(id));

            // The thumbnail file is keyed by the new message's id, the same naming the
            // downloadThumbnail methods use.
            File file =new File (AppUtils.getSendImagesThumbnailDir(),String.valueOf(chatMessage.get_id()));
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            Bitmap bitmap=getThumbnail();
            // Undecodable bytes leave an empty file, but its path is still stored in content.
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            }
            fileOutputStream.close();
            // Image id 42 gives '42,<thumbnail dir>/<message id>'.
            chatMessage.content = id + "," + file.getAbsolutePath();

            ChatMessageFactory.saveMessage(chatMessage);

            SessionItemEntity sessionItem = SessionItemEntity.valueOf(chatMessage);
            sessionItem.increaseUnread();
            sessionService.saveSession(sessionItem);
            MessageBatcher.enqueue(chatMessage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * jackson回调该方法时将要转换的Bitmap字节数据给到该参数
     */
    public void setThumbnail(byte[] thumbnail) {
        // A JSON string value arrives here already Base64-decoded into bytes by Jackson.
        this.thumbnail = thumbnail;
    }
}
