/*
 * Represents one chat message both as a row of the Chat table and as a JSON object, with names
 * mapped per annotation. Most methods are accessors, and getCounterpartSsi picks the other party
 * relative to the logged-in ssi. getThumbnail reads a cached preview file named after _id,
 * creating it from the image path in content when it is missing. When the cached file cannot be
 * decoded, it downloads the thumbnail on a helper thread, waits, reloads the row and decodes the
 * path stored there. Failures fall back to a stock failure drawable.
 */
package com.bit.pmcrg.dispatchclient.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.database.Column;
import com.bit.pmcrg.dispatchclient.database.Table;
import com.bit.pmcrg.dispatchclient.push.PushReceiveImage;
import com.bit.pmcrg.dispatchclient.res.DrawableRes;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Table(name = "Chat")

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatMsgEntity extends BaseEntity {

    private static final Logger logger = LoggerFactory.getLogger(ChatMsgEntity.class);

    /**
     * Local row id; ignored by JSON in both directions, so entities parsed from the server keep it
     * null until it is set.
     */
    @Column(name = "_id")
    @JsonIgnore
    public Integer _id;

    @Column(name = "sender")
    @JsonProperty("sender")
    public Integer sendssi;

    @Column(name = "receiver")
    @JsonProperty("receiver")
    public Integer receivessi;

    @Column(name = "transtype")
    @JsonProperty("transtype")
    public Integer transType;

    @Column(name = "starttime")
    public String starttime;

    @Column(name = "content")
    public String content;

    @Column(name = "type")
    public Integer type;

    @Column(name = "status")
    public Integer status;

    @Column(name = "endtime")
    @JsonProperty("endtime")
    public String endTime;

    @Column(name = "callid")
    @JsonProperty("callid")
    public Integer callId;

    @Column(name = "serverid")
    @JsonProperty("serverid")
    public Integer serverId;

    /**
     * Leaves every field null, so the int getters throw NullPointerException until the fields are
     * set.
     */
    public ChatMsgEntity() {

    }

    /**
     * Builds a message from local values; serverId is always set to -1 rather than taken from an
     * argument.
     */
    public ChatMsgEntity(int id, int sendSsi, int receSsi, int transType, String startTime, String content, int type, int status, String endTime, int callId) {
        this._id = id;
        this.sendssi = sendSsi;
        this.receivessi = receSsi;
        this.transType = transType;
        this.starttime = startTime;
        this.content = content;
        this.type = type;
        this.status = status;
        this.endTime = endTime;
        this.callId = callId;
        this.serverId = -1;
    }

    /**
     * 获取消息内容
     *
     * @return
     */
    public String getContent() {
        return content;
    }

    public int getCounterpartSsi() {
        // Compares against the session's own ssi: if 100 sent to 200, the counterpart is 200; any
        // message not sent by 100 returns its sender.
        if (sendssi.equals(MessageService.SessionHolder.ssi)) {
            return receivessi;
        } else {
            return sendssi;
        }
    }

    public String getEndTime() {
        return endTime;
    }

    public int getId() {
        return _id;
    }

    public int getReceivessi() {
        return receivessi;
    }

    public int getSendSsi() {
        return sendssi;
    }

    public String getStartTime() {
        return starttime;
    }

    public int getStatus() {
        return status;
    }

    public int getTransType() {
        return transType;
    }

    public int getType() {
        return type;
    }

    public int get_id() {
        return _id;
    }

    /**
     * 设置消息内容
     *
     * @param content
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this._id = id;
    }


    public void setReceivessi(int recKey) {
        this.receivessi = recKey;
    }

    /**
     * 设置发送者
     *
     * @param s
     */
    public void setSendSsi(int s) {
        this.sendssi = s;
    }

    public void setStartTime(String startTime) {
        this.starttime = startTime;
    }


    /**
     * 设置状态
     *
     * @param i
     */
    public void setStatus(int i) {
        this.status = i;
    }

    public void setTransType(int i) {
        this.transType = i;
    }

    public void setType(int i) {
        this.type = i;
    }

    public void set_id(Integer id) {
        this._id = id;
    }


    /**
     * The cache file is <filesDir>/user<login ssi>/sendImages/thumbnail/<_id>, so _id must be set
     * first. In the re-download path the calling thread blocks until the download returns.
     */
    public Bitmap getThumbnail() {
        File file = new File(AppProvider.getInstance().getAppContext().getFilesDir().getPath()
                + "/user" + LoginParams.getInstance().getSsi() + "/sendImages/thumbnail/", String.valueOf(this._id));
        Bitmap thumbnailBitmap;
        if (!file.exists()) {
            try {
                String filePath;
                // content holds either a bare path or a number and a path split by a comma, e.g.
                // "12,/sdcard/a.jpg" gives /sdcard/a.jpg; a path containing a further comma is cut
                // at it.
                if (content.contains(",")) {
                    String[] contentInfo = content.split(",");
                    filePath = contentInfo[1];
                } else {
                    filePath = content;
                }
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills
                // outWidth and outHeight.
                thumbnailBitmap = BitmapFactory.decodeFile(filePath, options2);
                options2.inJustDecodeBounds = false;
                // Aims at about 110 pixels wide: a width of 1000 gives 9, while widths under 110
                // give 0, which is raised to 1 below so the image decodes at full size.
                options2.inSampleSize = (int) (options2.outWidth / (float) 110);
                if (options2.inSampleSize <= 0) {
                    options2.inSampleSize = 1;
                }
                try {
                    thumbnailBitmap = BitmapFactory.decodeFile(filePath, options2);
                } catch (OutOfMemoryError o) {
                    logger.error("OutOfMemoryError", o);
                    // Nothing is written to the cache here, so the next call tries the decode
                    // again.
                    return BitmapFactory.decodeResource(AppProvider.getInstance().getAppContext().getResources(), DrawableRes.img_failed);
                }
                try {
                    // createNewFile returns false when the file already exists; since the file was
                    // absent a moment ago, false is treated like an I/O error.
                    if (!file.createNewFile()) {
                        throw new IOException();
                    }
                } catch (IOException e) {
                    File dir = new File(AppProvider.getInstance().getAppContext().getFilesDir().getPath()
                            + "/user" + LoginParams.getInstance().getSsi() + "/sendImages/thumbnail/");
                    // Retry only when the thumbnail directory was missing and could be created
                    if (!dir.exists() && dir.mkdirs()) {
                        try {
                            if (!file.createNewFile()) {
                                throw new IOException();
                            }
                        } catch (IOException e1) {
                            logger.error("Create image thumb error:File={}.Error:", file.getPath());
                            return thumbnailBitmap;
                        }
                    } else {
                        // The directory already existed or could not be made, so the bitmap is
                        // returned without a cache file and is rebuilt on every call.
                        logger.error("Create image thumb error:File={}.Error:", file.getPath());
                        return thumbnailBitmap;
                    }
                }
                // Writes the scaled bitmap as PNG, a lossless format that ignores the quality
                // value of 100.
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    thumbnailBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                } finally {
                    fout.close();
                }
            } catch (Exception e) {
                // Reached by any other exception, including a null decode result that makes
                // compress throw NullPointerException.
                logger.error("Create image thumb error:File={}.Error:", file.getPath(), e);
                thumbnailBitmap = BitmapFactory.decodeResource(AppProvider.getInstance().getAppContext().getResources(), DrawableRes.img_failed);
            }
        } else {
            try {
                BitmapFactory.Options options1 = new BitmapFactory.Options();

                options1.inJustDecodeBounds = true;

                thumbnailBitmap = BitmapFactory.decodeFile(file.getPath(), options1);

                options1.inJustDecodeBounds = false;

                // Same scaling as above, applied to the cached thumbnail file.
                options1.inSampleSize = (int) (options1.outWidth / (float) 110);
                if (options1.inSampleSize <= 0) {
                    options1.inSampleSize = 1;
                }
                try {
                    thumbnailBitmap = BitmapFactory.decodeFile(file.getPath(), options1);
                } catch (OutOfMemoryError o) {
                    logger.error("OutOfMemoryError", o);
                    thumbnailBitmap = null;
                }
                // A null result means the cached file could not be decoded or memory ran out; both
                // cases fall through to re-downloading.
                if (thumbnailBitmap != null) {
                    return thumbnailBitmap;
                }
                logger.warn("Image not found:{}", file.getPath());
                // Without a comma there is no number to download by, so the failure drawable is
                // returned.
                if (!this.content.contains(",")) {
                    logger.error("Image content error.id={},content={}",this._id, this.content);
                    return BitmapFactory.decodeResource(AppProvider.getInstance().getAppContext().getResources(), DrawableRes.img_failed);
                }
                String[] contentInfo = content.split(",");
                // The text before the first comma must parse as an integer; otherwise parseInt
                // throws and the outer handler returns the failure drawable.
                final int pid = Integer.parseInt(contentInfo[0]);
                final CountDownLatch lock = new CountDownLatch(1);
                // Download the thumbnail on a worker thread and wait for it
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PushReceiveImage.downloadThumbnail(ChatMsgEntity.this, pid);
                        lock.countDown();
                    }
                }, "DownloadThumbnail").start();

                try {
                    // Waits until the worker counts down; an interrupt is only printed and the
                    // code goes on to read the row.
                    lock.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    // Takes the path from the stored row rather than from this object's content; a
                    // missing row, or content without a comma, throws and yields the failure
                    // drawable.
                    ChatMsgEntity entity = ChatMsgDao.resetParams().queryById(this._id);
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inJustDecodeBounds = true;
                    File f = new File(entity.content.split(",")[1]);
                    thumbnailBitmap = BitmapFactory.decodeFile(f.getPath(), options2);
                    options2.inJustDecodeBounds = false;
                    options2.inSampleSize = (int) (options2.outWidth / (float) 110);
                    if (options2.inSampleSize <= 0) {
                        options2.inSampleSize = 1;
                    }
                    try {
                        thumbnailBitmap = BitmapFactory.decodeFile(f.getPath(), options2);
                    } catch (OutOfMemoryError o) {
                        logger.error("OutOfMemoryError", o);
                        thumbnailBitmap = null;
                    }
                    if (thumbnailBitmap != null) {
                        return thumbnailBitmap;
                    }
                    logger.error("Image not found error.id={},content={}",this._id, this.content);
                    return BitmapFactory.decodeResource(AppProvider.getInstance().getAppContext().getResources(), DrawableRes.img_failed);
                } catch (Exception e) {
                    logger.error("Decode image thumb error.", e);
                    return BitmapFactory.decodeResource(AppProvider.getInstance().getAppContext().getResources(), DrawableRes.img_failed);
                }
            } catch (Exception e) {
                logger.error("Decode image thumb unexpected error.", e);
                thumbnailBitmap = BitmapFactory.decodeResource(AppProvider.getInstance().getAppContext().getResources(), DrawableRes.img_failed);
            }
        }
        return thumbnailBitmap;
    }
}
