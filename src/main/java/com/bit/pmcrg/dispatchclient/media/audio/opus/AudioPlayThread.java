/*
 * Drains a jitter buffer of Opus packets on a high-priority thread and plays them through a
 * streaming mono 16-bit AudioTrack. A scan at class load decides whether reverb and bass-boost
 * effects are attached to the track's session. Each loop pulls the next packet id and compares it
 * with the last played id. This drops duplicates, unwraps 16-bit sequence rollover and conceals up
 * to two lost frames before the packet is optionally decrypted and decoded. requestStop lets the
 * loop drain until the queue reports closed, after which the decoder, effects and track are
 * released.
 */
package com.bit.pmcrg.dispatchclient.media.audio.opus;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.EnvironmentalReverb;
import android.os.Build;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.media.AesCipher;
import com.bit.pmcrg.dispatchclient.media.JitterBuffer;
import com.bit.pmcrg.dispatchclient.media.AudioPlayer;
import com.bit.pmcrg.dispatchclient.media.PooledBuffer;
import com.bit.dispatchclient.util.BuildVariant;
import com.bit.dispatchclient.util.Messages;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Created and started by OpusReceiveThread with its JitterBuffer, which also calls requestStop
 * when reception ends.
 */
class AudioPlayThread extends Thread {
    private final static Logger logger = LoggerFactory.getLogger(AudioPlayThread.class);
    private static final UUID EFFECT_TYPE_ENV_REVERB = UUID.fromString("c7a511a0-a3bb-11df-860e-0002a5d5c51b");
    private static final UUID EFFECT_TYPE_BASS_BOOST = UUID.fromString("8631f300-72e2-11df-b57e-0002a5d5c51b");
    /**
     * Set once by the static scan below and shared by every instance.
     */
    private static boolean reverbSupported = false;
    private static boolean bassBoostSupported = false;
    /**
     * Cleared by requestStop; the play loop keeps going after that until the queue is closed, so
     * audio already queued still plays.
     */
    private boolean running = true;
    private int sampleRate = BuildVariant.getSampleRate();
    private int frameSize = BuildVariant.getFrameSize();
    private JitterBuffer packetQueue = null;

    static {
        // An effect counts only when both its type and its implementation UUID match the
        // constants. The scan runs only on API 18 and later, where the AudioEffect type constants
        // it compares against exist, so older releases leave both flags false. It stops early once
        // both are found.
        AudioEffect.Descriptor[] effectDescriptors = AudioEffect.queryEffects();
        if (Build.VERSION.SDK_INT >= 18) {
            for (AudioEffect.Descriptor descriptor : effectDescriptors) {
                if (!reverbSupported && descriptor.type.equals(AudioEffect.EFFECT_TYPE_ENV_REVERB) && EFFECT_TYPE_ENV_REVERB.equals(descriptor.uuid)) {
                    reverbSupported = true;
                } else if (!bassBoostSupported && descriptor.type.equals(AudioEffect.EFFECT_TYPE_BASS_BOOST) && EFFECT_TYPE_BASS_BOOST.equals(descriptor.uuid)) {
                    bassBoostSupported = true;
                }
                if (reverbSupported && bassBoostSupported) {
                    break;
                }
            }
        }
    }

    public AudioPlayThread(JitterBuffer packetQueue) {
        this.packetQueue = packetQueue;
    }

    /**
     * Only clears the flag and does not interrupt, so a thread sleeping in the buffering wait
     * notices within about 100 ms.
     */
    public void requestStop() {
        running = false;
        logger.debug("Trying to stop AudioPlayThread");
    }

    @Override
    public void run() {
        // A thread stopped before it starts does nothing at all, including no cleanup.
        if(running) {
            logger.debug("AudioPlayThread start");
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            AudioTrack audioTrack;
            // Twice the platform minimum; the value is also reused as the element count of the pcm
            // and encoded scratch arrays.
            int bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2;
            OpusDecoder decoder = new OpusDecoder(sampleRate, 1, frameSize);
            EnvironmentalReverb reverb = null;
            BassBoost bassBoost = null;
            // Any failure building the track or effects is logged, the user is notified, and the
            // thread returns without playing.
            try {
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
                if (reverbSupported) {
                    reverb = new EnvironmentalReverb(0, audioTrack.getAudioSessionId());
                    if (!reverb.getEnabled()) {
                        reverb.setEnabled(true);
                    }
                }
                if (bassBoostSupported) {
                    bassBoost = new BassBoost(0, audioTrack.getAudioSessionId());
                    if (bassBoost.getStrengthSupported()) {
                        if (!bassBoost.getEnabled()) {
                            bassBoost.setEnabled(true);
                        }
                        // 1000 is the top of BassBoost's 0–1000 strength range.
                        bassBoost.setStrength((short) 1000);
                    }
                }
                audioTrack.play();
            } catch (Exception e) {
                logger.error("Init AudioTrack failed.", e);
                EventDispatcher.sendText(Messages.getString("语音接收初始化失败.请尝试重启手机"));
                return;
            }

            short[] pcm = new short[bufferSize];
            byte[] encoded = new byte[bufferSize];
            // Runs past requestStop until the queue is closed, so packets queued before the stop
            // still play.
            while (running || !packetQueue.isClosed()) {
              try {
                  if (packetQueue.isBuffering()) {
                      try {
                          logger.trace("Cache list is empty, isRunning={}, packetQueue.isClosed()={}", running, packetQueue.isClosed());
                          Thread.sleep(100);
                      } catch (InterruptedException e) {
                          logger.error("Error:", e);
                      }
                      // While running, buffering stays on; once stopped it is switched off, so the
                      // loop stops waiting and drains what is left.
                      packetQueue.setBuffering(running);
                      continue;
                  }

                  packetQueue.setBuffering(false);
                  // Spins in 1 ms steps while the buffer is collecting, so the next id and its
                  // packet are read from a settled queue.
                  while (packetQueue.isCollecting()) {
                      logger.debug("Wait for cache list collection");
                      Thread.sleep(1);
                  }

                  int packetId = packetQueue.nextPacketId();
                  PooledBuffer data = packetQueue.getPacket(packetId);

                  int prev = packetQueue.lastPacketId();
                  int interval = packetId - prev;
                  // 序号回绕
                  if (interval < -60000) {
                      // Ids are 16-bit. Example: last 65534 and next 3 give -65531, so the last id
                      // is rebased to -2 and the interval becomes 5.
                      packetQueue.setLastPacketId(prev - 65536);
                      prev = packetQueue.lastPacketId();
                      interval = packetId - prev;
                  }

                  // Zero or negative means this id was already played or is older; the packet is
                  // skipped without playing.
                  if (interval < 1) {
                      logger.warn("Duplicate packet, packetId={}, prevPacketId={}", packetId, prev);
                      continue;
                  }

                  // A gap of interval-1 missing frames, capped at 2 concealment frames. Continuing
                  // the example, 5 becomes 4 and then 2, so two concealed frames are written
                  // before the packet itself.
                  if (interval > 1) {
                      interval--;
                      logger.debug("Lost packet from {} to {}", prev, packetId);

                      if (interval > 2) {
                          interval = 2;
                      }

                      // Concealment only runs when the arriving packet holds data.
                      if(data.isAvailable()) {
                          while (interval-- > 0) {
                              //Interpolate or Forward Error Correction
                              int length = decoder.nativeDecodeBytes(null, 0, 0, pcm);
                              if (length > 0) {
                                  audioTrack.write(pcm, 0, length);
                              } else {
                                  logger.error("Opus FEC predict failed, error code={}", length);
                              }
                          }
                      }
                  }

                  // The return value is taken as the number of bytes to decrypt or decode.
                  int readed = data.read(encoded);
                  int length = -1;
                  // The key comes from the crypt seed setting, and the whole decrypted array is
                  // decoded.
                  if (SettingParams.getInstance().isCrypted()) {
                      //使用对称密码算法解密
                      byte[] temp = AesCipher.decrypt(SettingParams.getInstance().getCryptSeed(),
                              encoded, readed);
                      length = decoder.nativeDecodeBytes(temp, 0, temp.length, pcm);
                  } else {
                      length = decoder.nativeDecodeBytes(encoded, 0, readed, pcm);
                  }

                  // The last played id advances, and the buffer is recycled, only after a
                  // successful decode; after a failure the next packet is compared against the old
                  // id.
                  if (length > 0) {
                      audioTrack.write(pcm, 0, length);
                      data.recycle();
                      packetQueue.setLastPacketId(packetId);
                  } else {
                      logger.error("Opus decode failed, error code={}", length);
                  }
              } catch (Exception e) {
                  logger.error("Error:", e);
              }
            }

            //释放音频资源
            decoder.release();
            // Each effect is released in its own try, so one failure does not stop the rest of the
            // teardown.
            if (reverb != null) {
                try {
                    reverb.release();
                } catch (Exception e) {
                    logger.error("Error:", e);
                }
            }

            if (bassBoost != null) {
                try {
                    bassBoost.release();
                } catch (Exception e) {
                    logger.error("Error:", e);
                }
            }
            // The track is stopped and released only if it reached the initialized state.
            if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.stop();
                audioTrack.release();
            }
            EventDispatcher.getInstance().dispatch(8);
            AudioPlayer.getInstance().restoreVolume();
            logger.debug("AudioPlayThread quit");
        }
    }
}
