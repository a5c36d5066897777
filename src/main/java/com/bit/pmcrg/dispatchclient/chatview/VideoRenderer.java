/*
 * Renders sight-video messages and drives their download-and-play flow. Content is a
 * pipe-separated record; buildView shows a cached or freshly made thumbnail under a play icon, and
 * describe maps send status to a label. A tap starts a DownloadTask, reports progress, or opens
 * the file. Starting a download marks the record as downloading, saves it, refreshes its session,
 * and dispatches event 40962; DownloadTask later calls openVideo from its own thread.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;
import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.ChatMessageFactory;
import com.bit.dispatchclient.util.Messages;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoRenderer extends ChatItemRenderer {
    private static final Logger log = LoggerFactory.getLogger(VideoRenderer.class);
    public VideoRenderer(Context context, LayoutInflater inflater) {
        super(context,inflater);
    }

    @Override
    public View buildView(ChatMsgEntity msg) {
        View videoView = inflater.inflate(R.layout.chatmsg_template_sight_video, null);
        String[] content = msg.content.split("\\|");
        ImageView imageView = videoView.findViewById(R.id.sightvideo_icon);
        // Creates the thumbnail cache directory on first use.
        File dir = new File(AppUtils.getSightVideoThumbnailDir());
        if(!dir.exists()){
            dir.mkdirs();
        }
        // Cached thumbnails are named by message id, so message 42 uses 42.jpg.
        File thumbnail = new File(AppUtils.getSightVideoThumbnailDir(), msg._id + ".jpg");
        if(!thumbnail.exists()){
            // Without a cached file, a micro-size thumbnail is made from the local path at index 2
            // when the record has at least three fields; otherwise the background stays unset.
            Bitmap thumb = content.length > 2 ? ThumbnailUtils.createVideoThumbnail(content[2], MediaStore.Images.Thumbnails.MICRO_KIND) : null;
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), thumb);
            if(thumb != null){
                imageView.setBackground(drawable);
            }
        }else{
            BitmapFactory.Options opt = new BitmapFactory.Options();
            try {
                Bitmap thumb = BitmapFactory.decodeFile(thumbnail.getPath(), opt);
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), thumb);
                if(thumb != null){
                    imageView.setBackground(drawable);
                }
            } catch(OutOfMemoryError e){
                log.error("OutOfMemoryError",e);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The play icon is set as the image, drawn over whatever thumbnail became the background.
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_sight_video_play));
        return videoView;
    }

    @Override
    public String describe(SessionItemEntity si) {
        String text;
        switch (si.status) {
            case 3:
                text = Messages.getString("视频.发送失败");
                break;
            case 4:
                text = Messages.getString("视频.正在发送中");
                break;
            default:
                text = Messages.getString("视频");
                break;
        }

        return text;
    }

    /**
     * Each call starts a new named thread; callers mark the record as downloading, so repeat taps
     * reach the in-progress branch instead.
     */
    public void downloadVideo(int msgId){
        Thread thread = new Thread(new DownloadTask(this,msgId),"DownloadVideoThread");
        thread.start();
    }

    @Override
    public void onItemClick(ChatMsgEntity msgEntity, View itemView) {
        String[] content = msgEntity.content.split("\\|");//0：状态；2：文件路径；3：下载状态
        // String.split drops trailing empty fields, so a record such as 5|x|| also arrives here as
        // length 2 and is treated as not yet downloaded.
        if(content.length==2){
            downloadVideo(msgEntity._id);
            // Rewriting to status|field1||1 yields four fields with an empty path and download
            // flag 1, which the next tap routes to the downloading notice.
            msgEntity.content = content[0]+"|"+content[1]+"||1";
            ChatMessageFactory.saveMessage(msgEntity);
            SessionService sessionService = SessionService.resetParams();
            if(sessionService.hasSession(msgEntity._id)) {
                sessionService.saveSession(SessionItemEntity.valueOf(msgEntity));
            }
            // Dispatched after saving, so the event carries the rewritten content.
            EventDispatcher.getInstance().dispatch(40962, msgEntity);
        }else if(content.length==4) {
            if(content[0].equals("-1")){//正在发送
                EventDispatcher.sendText(Messages.getString("视频正在发送"));
            }else if(content[0].equals("0")){//已接收
                openVideo(content[2]);
            }else if(!content[2].isEmpty()){//已有文件路径
                openVideo(content[2]);
            }else{//文件未下载
                // Download flag values other than 0 and 1 leave the tap without effect.
                if(content[3].equals("0")){//未下载
                    downloadVideo(msgEntity._id);
                    msgEntity.content = content[0]+"|"+content[1]+"||1";
                    ChatMessageFactory.saveMessage(msgEntity);
                    SessionService sessionService = SessionService.resetParams();
                    if(sessionService.hasSession(msgEntity._id)) {
                        sessionService.saveSession(SessionItemEntity.valueOf(msgEntity));
                    }
                    EventDispatcher.getInstance().dispatch(40962, msgEntity);
                }else if(content[3].equals("1")){//正在下载
                    EventDispatcher.sendText(Messages.getString("视频正在下载"));
                }
            }
        }
    }

    public void openVideo(String content) {
        try{
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, as when
            // DownloadTask calls it after a download.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(new File(content));
            String type = "video/mp4";
            intent.setDataAndType(uri, type);
            context.startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
            EventDispatcher.sendText(Messages.getString("未找到打开方式"));
        }
    }
}
