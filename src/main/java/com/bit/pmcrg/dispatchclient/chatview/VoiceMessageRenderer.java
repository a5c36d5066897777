/*
 * Renders voice-message rows and plays them one at a time. buildView picks a right- or
 * left-aligned layout by comparing the sender SSI with the session's own SSI. It sizes the length
 * bar from the seconds stored after the '|' in entity.content. onItemClick uses the static
 * playState, currentEntity and currentView, shared by every instance, to start, stop or switch
 * playback. startAnimation runs the frame animation and plays the path stored before the '|'.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;
import com.bit.pmcrg.dispatchclient.ui.AudioPlayer;
import com.bit.dispatchclient.util.Messages;

public class VoiceMessageRenderer extends ChatItemRenderer {

  public VoiceMessageRenderer(Context context, LayoutInflater inflater) {
    super(context, inflater);
  }

  @Override
  public View buildView(ChatMsgEntity entity) {
    View root = null;
    ImageView ivLength;
    if(entity.getSendSsi() == MessageService.SessionHolder.ssi.intValue()){
        root = inflater.inflate(R.layout.chatmsg_template_voice_message_right, null);
        ivLength = (ImageView) root.findViewById(R.id.id_voice_message_length_right);
    }else{
        root = inflater.inflate(R.layout.chatmsg_template_voice_message_left, null);
        ivLength = (ImageView) root.findViewById(R.id.id_voice_message_length_left);
    }
    //设置语音长度
    ViewGroup.LayoutParams lp = ivLength.getLayoutParams();

    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics dm = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(dm);
    //设置动态计算语音图片长度。
    int maxlen = (int) (dm.widthPixels * 0.7f);//图片最大长度
    int minlen = (int) (dm.widthPixels * 0.15f);//图片最小长度
    
    String[] contentSplit = entity.content.split("\\|");
    // Content that does not split into exactly two parts keeps the layout's own width. A
    // non-numeric second part makes parseFloat throw.
    if (contentSplit.length == 2) {
      float length = Float.parseFloat(contentSplit[1]);
      // Example: a 1080-pixel-wide screen gives maxlen 756 and minlen 162. A 10-second clip then
      // gets 10 * sqrt(12.6) + 81 ≈ 116 pixels. Neither bound clamps the result.
      lp.width = (int) (length * Math.sqrt(maxlen / 60.0f) + minlen / 2);
    }
    ivLength.setLayoutParams(lp);

    return root;
  }

  @Override
  public String describe(SessionItemEntity entity) {
    String text;
    // Status 3 and 4 get the failed and sending texts; every other status gets the plain label.
    switch (entity.status) {
    case 3:
      text = Messages.getString("语音留言.发送失败");
      break;
    case 4:
      text = Messages.getString("语音留言.正在发送中");
      break;
    default:
      text = Messages.getString("语音留言");
      break;
    }
    return text;
  }

  @Override
  public void onItemClick(final ChatMsgEntity entity, View v) {
    if (playState == 1) {
      currentEntity = entity;
      startVoiceAnimation(entity, v);
    } else if (playState == 2) {
      // 当前播放的与点击的相同
      if (entity.getId() == currentEntity.getId()) {
        // Tapping the clip that is playing stops it and restores its idle bubble, leaving
        // playState at 1.
        updateBubbleBackground(entity);
      }
      // 当前播放的与点击的不同
      if (entity.getId() != currentEntity.getId()) {
        // 停掉当前播放的录音，仍然将当前播放的小气泡背景按原样展示。
        updateBubbleBackground(currentEntity);
        // The old entity is reset first because its side chooses the idle drawable. Only then is
        // currentEntity replaced.
        currentEntity = entity;
        startVoiceAnimation(entity, v);
      }
    }
  }

  /**
   * These fields are static, so all instances and rows share one playback state.
   * updateBubbleBackground needs currentView, which is set only by startAnimation.
   */
  public static int playState = 1;// 1为未播放，2为正在播放
  public static ChatMsgEntity currentEntity = null;
  public static View currentView;

  /** 更新气泡展示样式 */
  public static void updateBubbleBackground(ChatMsgEntity entity){
    if(entity.getSendSsi() == MessageService.SessionHolder.ssi.intValue()){
        AudioPlayer.stop();
        currentView.setBackgroundResource(R.drawable.audiorec_anim_right);
    }else{
        AudioPlayer.stop();
        currentView.setBackgroundResource(R.drawable.audiorec_anim_left);
    }
    playState = 1;
  }

  public void startAnimation(final ChatMsgEntity entity,View v,int background,int sourceView,int frameAnim){
    playState = 2;
    if (currentView != null) {
      currentView = null;
    }
    currentView = v.findViewById(sourceView);
    currentView.setBackgroundResource(frameAnim);
    // The frameAnim resource must be an animation drawable, or this cast throws.
    AnimationDrawable recAnim = (AnimationDrawable) currentView.getBackground();
    recAnim.start();
    String content = entity.content.split("\\|")[0];
    // Only the path before '|' is played. The idle drawable id goes to PlayCompletionListener
    // along with this renderer.
    AudioPlayer.play(context,content,new PlayCompletionListener(this, background));
  }

  public void startVoiceAnimation(final ChatMsgEntity entity, View v){
    if(entity.getSendSsi() == MessageService.SessionHolder.ssi.intValue()){
        startAnimation(entity,v,R.drawable.audiorec_anim_right,R.id.id_recorder_anim_right,R.drawable.audiorec_play_anim_right);
    }else{
        startAnimation(entity,v,R.drawable.audiorec_anim_left, R.id.id_recorder_anim_left, R.drawable.audiorec_play_anim_left);
    }
  }
}
