/*
 * Runs a video call screen. It starts a LogHolder streamer on a preview surface and a receive
 * texture, wires the call, camera, flash, snapshot and push-to-talk controls, and subscribes its
 * handler to a set of event codes. showMask covers the video with a cause text, stops streaming
 * and finishes the screen two seconds later. The end of onCreate releases a semaphore permit and,
 * for a passive call, replays a pending request through the handler.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.database.ContactCache;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ContactMemberEntity;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.media.video.LogHolder;
import com.bit.pmcrg.dispatchclient.ui.base.DispatchActivity;
import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.CallController;
import com.bit.dispatchclient.util.CancellableTimer;
import com.bit.dispatchclient.util.PttButton;
import com.bit.dispatchclient.util.SignalPacket;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import net.majorkernelpanic.streaming.gl.SurfaceView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 视频会话
 */
@SuppressLint("HandlerLeak")
public class VideoActivity extends DispatchActivity implements
        SurfaceHolder.Callback {
    static final Logger logger = LoggerFactory.getLogger(VideoActivity.class);

    /**
     * Started in onCreate with the two surfaces, and stopped both by showMask and in onDestroy.
     */
    final LogHolder streamer = new LogHolder();
    SurfaceView previewSurface = null;
    TextureView receiveSurface = null;
    ViewGroup maskLayout = null;
    TextView tipsText = null;
    ImageButton flashButton = null;
    RelativeLayout pttLayout = null;
    final AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * Starts with no permits and receives one release at the end of onCreate, so any thread
     * acquiring it waits until the views and streamer are set up.
     */
    final Semaphore ready = new Semaphore(0);
    /**
     * Makes showMask act once: only the call that flips this flag from false to true shows the
     * mask.
     */
    final AtomicBoolean maskShown = new AtomicBoolean(false);
    PttButton pttController;

    View.OnTouchListener pttTouchListener = new PttTouchListener(this);


    private View.OnClickListener clickListener = new VideoControlClickListener(this);

    /**
     * Touches views, so it must run on the UI thread. A second call does nothing, so the finish
     * timer is never scheduled twice.
     */
    static void showMask(VideoActivity activity, byte cause) {
        if (activity.maskShown.compareAndSet(false, true)) {
            // 2 * 1000 gives a 2000 ms delay before the auto-finish task runs.
            new CancellableTimer(new AutoFinishTask(activity))
                    .schedule(2 * 1000);

            // The mask is brought to the front first so that it sits above the preview surface,
            // which onCreate also brought to the front.
            activity.maskLayout.bringToFront();
            activity.tipsText.setText(SignalPacket.getCauseText(cause));
            activity.maskLayout.setVisibility(View.VISIBLE);
            activity.pttLayout.setVisibility(View.GONE);
            activity.streamer.stop();
        }
    }


    /**
     * Registers the inherited handler for the nine listed codes. 32769 is also the code onCreate
     * uses to replay a pending request.
     */
    @Override
    protected void initViews() {
        // subscribe the handler to the event codes this screen handles
        EventDispatcher
                .getInstance()
                .addObserver(
                        handler,
                        32769,
                        32770,
                        28677,
                        53250,
                        53251,
                        32773,
                        32775,
                        32776,
                        36873);
    }


    /**
     * 保存视频消息截图
     */
    public void saveScreenshot(TextureView view) {
        view.buildDrawingCache();
        // getBitmap copies the texture's current frame. insertImage stores it in the media store
        // and returns its content URL as a string, which is passed to scanMediaFile with the
        // success text.
        Bitmap bitmap = view.getBitmap();
        String imageUrl = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "ScreenShot", "视频聊天截图");
        AppUtils.scanMediaFile(this, imageUrl, "截图成功");
    }


    @Override
    protected Handler createHandler() {
        return new VideoMessageHandler(this);
    }

    /**
     * Swallows the call key, starts an emergency call on the emergency key and swallows the PTT
     * key. The emergency key is checked first, so it wins if both settings hold the same code.
     * Volume up reaches the default handler only while music volume is under half its maximum:
     * with a maximum of 15, level 7 passes and level 8 is consumed. Other keys, volume down
     * included, go to the default handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_CALL) {
            return true;
        }
        // 紧急呼叫
        if (keyCode == SettingParams.getInstance().getEmergencyKey()) {
            CallController.startEmergencyCall();
            return true;
        }

        if (keyCode == SettingParams.getInstance().getPttKey()) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            AudioManager audio = (AudioManager) VideoActivity.this
                    .getSystemService(Context.AUDIO_SERVICE);
            int currMusicVolume = audio
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            int musicMax = audio
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (currMusicVolume < musicMax * 0.5) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports every key release as unhandled without passing it to the base class.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * The surface callbacks are registered on the preview holder in onCreate but react to no
     * surface events.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Back presses are ignored, so the screen closes only when something finishes it, such as the
     * task that showMask schedules.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 0x80000000: draws system bar backgrounds
        getWindow().setFlags(
                Integer.MIN_VALUE,
                Integer.MIN_VALUE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        final Intent intent = getIntent();
        previewSurface = (SurfaceView) findViewById(R.id.surfaceView_previewSurface_video);
        receiveSurface = (TextureView) findViewById(R.id.surfaceView_receiveSurface_video);

        previewSurface.getHolder().setKeepScreenOn(true);
        previewSurface.getHolder().addCallback(this);
        previewSurface.bringToFront();
        // The high-resolution setting picks the larger values passed to the streamer: 480, 640 and
        // 500000 instead of 240, 320 and 100000.
        if (SettingParams.getInstance().getHighResolution()) {
            streamer.start(this, receiveSurface, previewSurface, 480,
                    640, 500000);
        } else {
            streamer.start(this, receiveSurface, previewSurface, 240,
                    320, 100000);
        }

        final ImageButton end = (ImageButton) findViewById(R.id.btn_video_disconnect);
        final ImageButton switchCam = (ImageButton) findViewById(R.id.btn_video_switchCamera);
        final TextView name = (TextView) findViewById(R.id.txt_video_name);

        maskLayout = (ViewGroup) findViewById(R.id.layout_video_mask);
        tipsText = (TextView) findViewById(R.id.txt_video_tips);
        final ImageButton modeToggle = (ImageButton) findViewById(R.id.btn_video_toggle_mode);
        final ImageButton snapshot = (ImageButton) findViewById(R.id.btn_video_snapshot);

        pttLayout = (RelativeLayout) findViewById(R.id.rl_ptt);
        pttLayout.setVisibility(View.GONE);

        final Button btnPtt = (Button) findViewById(R.id.btn_ptt);
        // Without a videoDestSSI extra, the user's own ssi is used, so the name view shows the
        // user's own cached name.
        int destSsi = getIntent().getExtras().getInt("videoDestSSI", MessageService.SessionHolder.ssi.intValue());
        ContactMemberEntity member = ContactCache.resetParams().getBySsi(destSsi);
        // A contact missing from the cache leaves the name view with its layout text.
        if (member != null) {
            name.setText(member.name);
        }


        // The button is tied to the voice call's current session id and mode, with four drawables
        // for its states.
        pttController = new PttButton(btnPtt, MessageService.voiceFsm.callStatus.sessionId, (byte) 0, MessageService.voiceFsm.callStatus.mode, R.drawable.ptt_green, R.drawable.ptt_gray, R.drawable.ptt_red,
                R.drawable.ptt_invalid);
        btnPtt.setOnTouchListener(pttTouchListener);
        // setEnabled is called on the PttButton class, not on this instance.
        PttButton.setEnabled(true);

        modeToggle.setOnClickListener(new VideoToggleClickListener(this));
        snapshot.setOnClickListener(new VideoFullscreenClickListener(this));
        flashButton = (ImageButton) findViewById(R.id.btn_video_toggle_flash);
        flashButton.setOnClickListener(new VideoFlashClickListener(this));

        // A single listener serves both the switch-camera button and the end button.
        switchCam.setOnClickListener(clickListener);
        end.setOnClickListener(clickListener);
        end.requestFocus();

        intent.getExtras();

        // Released only after every view field is assigned, so a thread waiting on ready never
        // sees those fields null.
        ready.release();

        // 若是被动接听
        if (MessageService.voiceFsm.callStatus.speaker == 0) {
            // 若收到视频请求的包
            if (MessageService.pendingCallIntent != null) {
                // The pending request is replayed as message 32769, one of the codes registered in
                // initViews, so it takes the same path as a live event.
                Intent passiveRequest = MessageService.pendingCallIntent;

                Message msg = handler.obtainMessage(32769,
                        passiveRequest);
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Streaming stops before the base class tears the activity down.
        streamer.stop();
        super.onDestroy();
    }

}
