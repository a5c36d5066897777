/*
 * Sends a photo as a chat message. onItemClick shows a two-item dialog whose ImagePickerListener
 * starts either the gallery (code 2) or the camera (code 1). onActivityResult copies the result
 * into the send-images directory under a random UUID name, and for camera shots it also
 * downsamples and recompresses the copy. The copy's path becomes the content of a message created
 * with createChatMsg(filename, 3). sendImage then queues an ImageUploadTask and dispatches event
 * 61447 at once, before the upload finishes.
 */
package com.bit.pmcrg.dispatchclient.chataction;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.Messages;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.http.BackgroundExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * 发送图片类消息
 * 
 */
public abstract class ImagePlugin extends BasePlugin {

    protected ImagePlugin(ActionHost host){
        super(host);
    }

    public static void sendImage(ChatMsgEntity msg, ActionHost host) {
        // Does not wait for the upload: the task is queued and the event is sent right after it.
        BackgroundExecutor.execute(new ImageUploadTask(msg, host));
        EventDispatcher.getInstance().dispatch(Integer.valueOf(61447), 2, host.getTargetId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String filename = "";
            // 从相册中获取图片
            if (requestCode == 2) {
                if (data != null) {
                    // 获取图片在系统图库中所对应的URI
                    Uri selectedImage = data.getData();
                    // Asks the media provider for the DATA column, which holds the file path of
                    // the picked image.
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    // 获取游标
                    Cursor cursor = host.getContext().getContentResolver().query(selectedImage, filePathColumn,
                            null, null, null);
                    // A null cursor ends handling with an error message, and no message is
                    // created.
                    if (cursor == null) {
                        LOG.error("Cursor == null while getting picture,uri={},filePathColumn={}", selectedImage,
                                filePathColumn);
                        EventDispatcher.sendText(Messages.getString("获取图片时发生错误"));
                        return;
                    }
                    // 移动游标到第一项使其指向第一项
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // 获取该列中该图片的绝对路径
                    File srcPic = new File(cursor.getString(columnIndex));
                    // 关闭游标
                    cursor.close();
                    // The picked file is copied rather than sent in place; the copy has a random
                    // UUID name with no extension.
                    File dstPic = new File(AppUtils.getSendImagesOriginDir(), UUID.randomUUID().toString());
                    AppUtils.copyFile(srcPic, dstPic, true);
                    filename = dstPic.getPath();
                }
            } else if (requestCode == 1) {
                if (!AppUtils.isExternalStorageMounted()) {
                    EventDispatcher.sendText(Messages.getString("未找到存储卡.无法存储照片"));
                    return;
                } else {
                    // This is the same fixed path the camera intent was given in
                    // ImagePickerListener.
                    File tmpPic = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
                    File dstPic = new File(AppUtils.getSendImagesOriginDir(), UUID.randomUUID().toString());
                    AppUtils
                            .copyFile(tmpPic,
                                    dstPic,
                                    true);
                    filename = dstPic.getPath();
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inScaled = true;
                    // With inJustDecodeBounds set, the first decode reads only the width and
                    // height into opt and loads no pixels.
                    opt.inJustDecodeBounds = true;
                    // The temporary shot is deleted once it has been copied, so the copy is the
                    // only file left.
                    tmpPic.delete();
                    Bitmap raw = BitmapFactory.decodeFile(filename, opt);
                    // The sample size is the larger of the ratios to 1080x1920, cut down to an
                    // integer. For example, a photo 4000 wide and 3000 high gives rh = 3000/1920 =
                    // 1.56 and rw = 4000/1080 = 3.70, so inSampleSize is 3.
                    double rh = opt.outHeight / 1920d;
                    double rw = opt.outWidth / 1080d;
                    if (rh > 1 || rw > 1) {
                        opt.inSampleSize = (int) Math.max(rh, rw);
                    } else {
                        opt.inSampleSize = 1;
                    }
                    opt.inScaled = false;
                    // The second decode loads the pixels at the reduced size.
                    opt.inJustDecodeBounds = false;
                    raw = null;
                    // Catching OutOfMemoryError leaves raw null, so the user gets the save-error
                    // message and no message is sent.
                    try {
                        raw = BitmapFactory.decodeFile(filename, opt);
                    } catch (OutOfMemoryError e1) {
                        e1.printStackTrace();
                    }
                    if (raw == null) {
                        EventDispatcher.sendText(Messages.getString("保存文件错误.请重试"));
                        return;
                    }
                    try {
                        // Overwrites the copy with a downsampled JPEG at quality 75.
                        FileOutputStream file = new FileOutputStream(dstPic);
                        raw.compress(Bitmap.CompressFormat.JPEG, 75, file);
                        file.flush();
                        file.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        EventDispatcher.sendText(Messages.getString("保存文件错误.请重试"));
                        return;
                    }
                }
            } else {
                // Any other request code creates no message.
                return;
            }
            // 保存完成,发送消息
            ChatMsgEntity msg = host.createChatMsg(filename, 3);
            sendImage(msg, host);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The order matters: ImagePickerListener maps index 0 to the gallery and index 1 to the
        // camera.
        String[] items = { Messages.getString("从相机中获取"), Messages.getString("拍摄照片") };

        host.showListDialog(Messages.getString("选取一张照片"), items, new ImagePickerListener(this));
    }

    @Override
    public String getTitle() {
        return Messages.getString("发送图片");
    }

    @Override
    public boolean isVisible() {
        return true;
    }

}
