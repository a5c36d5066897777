/*
 * Draws, summarizes and handles clicks on file messages, whose content is fields joined by "|".
 * The second field is the file name; the four-field form adds the local path as third and a
 * downloading flag, "1" or "0", as fourth. A click does one of three things: it starts
 * DownloadFileTask on a new thread and marks the message as downloading, it shows a notice, or it
 * opens the downloaded file through an ACTION_VIEW intent typed by the file's extension.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.PlaceholderHolder;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;
import com.bit.dispatchclient.util.ChatMessageFactory;
import com.bit.dispatchclient.util.FilePathUtils;
import com.bit.dispatchclient.util.MimeTypes;
import com.bit.dispatchclient.util.Messages;

import java.io.File;

public class FileMsgRenderer extends ChatItemRenderer
{
    public FileMsgRenderer(Context context, LayoutInflater inflater) {
        super(context, inflater);
    }

    private String getMimeType(String fileName)
    {
        String mime = "*/*";
        int indexInfo = fileName.lastIndexOf(".");
        if (indexInfo >= 0) {
            String value = fileName.substring(indexInfo, fileName.length()).toLowerCase();
            if (!value.isEmpty()) {
                for (int i = 0; i < MimeTypes.entries.length; i++) {
                    if (value.equals(MimeTypes.entries[i][0]))
                        mime = MimeTypes.entries[i][1];
                }
            }
        }
        return mime;
    }

    @Override
    public View buildView(ChatMsgEntity entity)
    {
        final View convertView = inflater.inflate(R.layout.chatmsg_template_file, null);
        String[] contents = entity.content.split("\\|");
        // getIdentifier returns 0 when no drawable has that name, so unknown extensions fall back
        // to the file_icon_unknown drawable.
        String iconKey = "file_icon_" + FilePathUtils.getExtension(contents[1]);
        int resourceId = context.getResources().getIdentifier(iconKey, "drawable", PlaceholderHolder.class.getPackage().getName());
        Drawable iconDrawable;
        if (resourceId != 0) {
            iconDrawable = context.getResources().getDrawable(resourceId);
        } else {
            iconKey = "file_icon_unknown";
            resourceId = context.getResources().getIdentifier(iconKey, "drawable", PlaceholderHolder.class.getPackage().getName());
            iconDrawable = context.getResources().getDrawable(resourceId);
        }
        //显示图标
        ((ImageView) convertView.findViewById(R.id.file_icon)).setImageDrawable(iconDrawable);
        //显示文件名
        ((TextView) convertView.findViewById(R.id.msg_content)).setText(contents[1]);
        return convertView;
    }

    @Override
    public String describe(SessionItemEntity entity)
    {
        // Status 3 and 4 get the failed and sending texts; every other status gets the plain file
        // label.
        switch (entity.status)
        {
            case 3:
                return Messages.getString("文件.发送失败");
            case 4:
                return Messages.getString("文件.正在发送中");
        }
        return Messages.getString("文件1");
    }

    //下载文件
    public void downloadFile(int chatMsgId){
        // Each call starts its own thread, and openFile is later called from that thread once the
        // download returns.
        Thread t = new Thread(new DownloadFileTask(this, chatMsgId), "DownloadFileThread");
        t.start();
    }

    @Override
    public void onItemClick(ChatMsgEntity entity, View view)
    {
        String[] fileInfo = entity.content.split("\\|");
        // Two-field content has no path or flag yet, so it is handled like the not-yet-downloaded
        // four-field case.
        if(fileInfo.length == 2){
            downloadFile(entity._id);
            //标记为正在下载
            entity.content = fileInfo[0] + "|" + fileInfo[1] + "||1";
            ChatMessageFactory.saveMessage(entity);
            //更新页面
            SessionService sessionService = SessionService.resetParams();
            // The session entry is rewritten only when one exists for this message id; listeners
            // of event 40962 then receive the updated entity.
            if (sessionService.hasSession(entity._id)) {
                SessionItemEntity updated = SessionItemEntity.valueOf(entity);
                sessionService.saveSession(updated);
            }
            EventDispatcher.getInstance().dispatch(40962, entity);
        } else if(fileInfo.length == 4){
            // Branches are tried in order: an empty path with flag "0" downloads, and an empty
            // path with flag "1" shows a notice. Only after those can a first field of "-1" block
            // opening. Content with any other field count does nothing.
            if (fileInfo[2].isEmpty() && fileInfo[3].equals("0")){//1、尚未下载：下载它,待下载状态
                downloadFile(entity._id);
                //标记为正在下载
                entity.content = fileInfo[0] + "|" + fileInfo[1] + "||1";
                ChatMessageFactory.saveMessage(entity);
                //更新页面
                SessionService sessionService = SessionService.resetParams();
                if (sessionService.hasSession(entity._id)) {
                    SessionItemEntity updated = SessionItemEntity.valueOf(entity);
                    sessionService.saveSession(updated);
                }
                EventDispatcher.getInstance().dispatch(40962, entity);
            }else if (fileInfo[2].isEmpty() && fileInfo[3].equals("1")){//2、下载中：提示
                EventDispatcher.sendText(Messages.getString("文件正在下载"));
            }else if (fileInfo[0].equals("-1")){//3、待发送：提示
                EventDispatcher.sendText(Messages.getString("文件正在发送"));
            }else if(!fileInfo[0].equals("-1") && !fileInfo[2].isEmpty()){//4、已下载：打开文件
                openFile(fileInfo[2]);
            }
        }
    }

    public void openFile(String fileName)
    {
        try
        {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run from any Context, not only an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = getMimeType(fileName);
            // Without a known MIME type no intent is sent, and the same notice as a failed start
            // is shown.
            if(type.equals("*/*")){
                EventDispatcher.sendText(Messages.getString("未找到打开方式"));
                return;
            }
            intent.setDataAndType(Uri.fromFile(new File(fileName)), type);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            // Any failure, such as no installed app handling the type, ends in that notice instead
            // of an exception.
            e.printStackTrace();
            EventDispatcher.sendText(Messages.getString("未找到打开方式"));
        }
    }
}
