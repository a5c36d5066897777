/*
 * Captures microphone audio on an urgent-audio thread, encodes it frame by frame with OpusEncoder
 * and sends each frame over UDP as a SessionPacket. run picks the audio source, builds an
 * AudioRecord with a fallback attempt and routes through Bluetooth SCO when a headset is
 * connected. It also attaches noise suppression, gain control and echo cancellation when they are
 * enabled and available. Frames are optionally encrypted in the form OpusReceiveThread decrypts.
 * shutdown clears the flag and interrupts; when the loop ends, effects, encoder, recorder, SCO
 * routing and socket are released and the voice service is freed.
 */
package com.bit.pmcrg.dispatchclient.media.audio.opus;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.SystemClock;

import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.aums.AumsClient;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.media.AesCipher;
import com.bit.pmcrg.dispatchclient.media.UdpSocketWrapper;
import com.bit.pmcrg.dispatchclient.media.audio.AudioCapture;
import com.bit.pmcrg.dispatchclient.media.audio.SessionPacket;
import com.bit.dispatchclient.util.BuildVariant;
import com.bit.dispatchclient.util.Messages;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opus音频发送线程
 */
public class OpusSenderThread extends Thread implements AudioCapture {
    private static final Logger logger = LoggerFactory.getLogger(OpusSenderThread.class);

    /**
     * Null on devices without Bluetooth, which both headset checks below guard against.
     */
    private static final  BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private NoiseSuppressor noiseSuppressor;
    private AutomaticGainControl automaticGainControl;
    private AcousticEchoCanceler echoCanceler;
    private UdpSocketWrapper udpTransport = null;
    /**
     * Cleared by shutdown and checked once per captured frame.
     */
    boolean running = true;


    /**
     * If building the wrapper fails, udpTransport stays null and run does nothing.
     */
    public OpusSenderThread(DatagramSocket socket, InetAddress remoteAddress, int remotePort) {
        try {
            udpTransport = new UdpSocketWrapper(socket, remoteAddress, remotePort);
        } catch (Exception e) {
            logger.error("Error:", e);
        }
    }

    @Override
    public void shutdown() {
        running = false;
        if (!isInterrupted()) {
            interrupt();
        }
        logger.debug("Trying to stop opus sender thread");
    }

    @Override
    public void run() {
        // Returns at once if stopped before starting or if no transport exists.
        if (running && udpTransport != null) {
            logger.debug("Opus sender thread start");
            int sampleRate = BuildVariant.getSampleRate();
            int frameSize = BuildVariant.getFrameSize();
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            // The platform minimum also sizes the pcm, encoded and packet arrays, while each read
            // takes only frameSize samples.
            int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            short[] pcm = new short[bufferSize];
            byte[] encoded = new byte[bufferSize];

            AudioManager audioManager = (AudioManager) AppProvider.getInstance().getAppContext().getSystemService(Context.AUDIO_SERVICE);
            int audioStream;
            // voiceCommunication selects the platform's voice-communication source; otherwise the
            // build variant picks one based on whether a wired headset is plugged in.
            if(MessageService.voiceFsm.callStatus.voiceCommunication == true){
                audioStream = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
            }else {
                audioStream = BuildVariant.getConfiguredAudioSource(audioManager.isWiredHeadsetOn());
            }

            AudioRecord audioRecord = null;
            try{
                audioRecord = new AudioRecord(audioStream, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            }catch (IllegalArgumentException e){
                logger.error("record init failed :{}",e);
                e.printStackTrace();
            }

            boolean bluetoothRequired = false;
            // Normal path: SCO is restarted so recording goes through a connected Bluetooth
            // headset, and the audio manager is put into call mode.
            if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                if (bluetoothAdapter != null &&  bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
                    audioManager.stopBluetoothSco();
                    audioManager.startBluetoothSco();
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    bluetoothRequired = true;
                    logger.trace("Use bluetooth for recorder");
                }
                audioRecord.startRecording();

                // Effects are created only in this branch, after recording starts and on the
                // recorder's session; each is skipped if the device lacks it or create returns
                // null.
                if (BuildVariant.isAecEnabled()) {
                    //降噪
                    if (NoiseSuppressor.isAvailable()) {
                        noiseSuppressor = NoiseSuppressor.create(audioRecord.getAudioSessionId());
                        if (noiseSuppressor != null) {
                            if (!noiseSuppressor.getEnabled()) {
                                noiseSuppressor.setEnabled(true);
                            }
                        }
                    }

                    //自动增益
                    if (AutomaticGainControl.isAvailable()) {
                        automaticGainControl = AutomaticGainControl.create(audioRecord.getAudioSessionId());
                        if (automaticGainControl != null) {
                            if (!automaticGainControl.getEnabled()) {
                                automaticGainControl.setEnabled(true);
                            }
                        }
                    }

                    //回声消除
                    if (AcousticEchoCanceler.isAvailable()) {
                        echoCanceler = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
                        if (echoCanceler != null) {
                            if (!echoCanceler.getEnabled()) {
                                echoCanceler.setEnabled(true);
                            }
                        }
                    }
                }
            } else {
                // Fallback path: any half-built recorder is released and a new one is tried with
                // double the buffer. This branch neither changes the audio mode nor attaches
                // effects.
                if (audioRecord != null) {
                    audioRecord.release();
                }
                audioRecord = new AudioRecord(audioStream, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
                try {
                    if (bluetoothAdapter != null && bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
                        audioManager.stopBluetoothSco();
                        audioManager.startBluetoothSco();
                        bluetoothRequired = true;
                        logger.trace("Use bluetooth for recorder");
                    }
                    audioRecord.startRecording();
                } catch (IllegalStateException e) {
                    EventDispatcher.sendText(Messages.getString("请确保录音权限已经打开"));
                }catch (Exception e){
                    logger.error("录音遇到error:", e);
                }
            }

            //初始化编码器
            OpusEncoder encoder = new OpusEncoder(sampleRate, 1, frameSize);

            //定义发送包
            byte[] b = new byte[bufferSize];
            // Payload length starts at 0; this one packet object is reused for every frame.
            SessionPacket packet = new SessionPacket(b, 0);
            //记录本地SSRC
            if(MessageService.voiceFsm.callStatus.ssrcMode == 0) {
                // With ssrcMode 0, this packet's own SSRC is published as the call's local SSRC.
                MessageService.voiceFsm.callStatus.localSsrc = packet.getSsrc();
            }

            // Incremented before each send, so the first packet carries 1; after 65535 it becomes
            // 65536 and resets to 0, the rollover the receiver unwraps.
            int seq = 0;

            try {
                while (running) {
                    // A result of zero skips the frame. Nothing is encoded or sent for
                    // it. A negative (error) result ends the loop.
                    int pcmSize = audioRecord.read(pcm, 0, frameSize);//读取pcm原始数据, pcm中存储的为short类型
                    // Taken right after the read, in milliseconds since boot, and later stamped on
                    // the packet.
                    long time = SystemClock.elapsedRealtime();
                    if (pcmSize < 0) {
                        logger.error("record read failed: {}", pcmSize);
                        break;
                    }
                    if (pcmSize > 0) {
                        //编码
                        int encodeSize = encoder.encode(pcm, encoded);
                        // Frames that fail to encode or yield no bytes are dropped, and seq does
                        // not advance for them.
                        if (encodeSize > 0) {
                            //通过opus编码的一帧数据
                            packet.setTimestamp(time);
                            packet.setPayloadType(8);

                            seq++;
                            if (seq > 65535) {
                                seq = 0;
                            }

                            packet.setSequenceNumber(seq);

                            if (MessageService.voiceFsm.callStatus.level == 1) {//判断是不是加密
                                try {
                                    // Mirrors the receiver: the Opus bytes become Base64 text, the
                                    // text is encrypted, and ISO-8859-1 then turns each char back
                                    // into one byte.
                                    String b64Str = AesCipher.encodeBase64(encoded, 0, encodeSize);
                                    String aumsEncodeStr = null;

                                    if (MessageService.voiceFsm.callStatus.keyMode == 0) {//判断语音加密秘钥方式
                                        aumsEncodeStr = AumsClient.getInstance().encryptText(b64Str);
                                    } else {
                                        aumsEncodeStr = AumsClient.getInstance().encryptWithKeyId(MessageService.voiceFsm.callStatus.keyId.toString(), b64Str);
                                    }

                                    byte[] aumsEncodedData = aumsEncodeStr.getBytes("ISO8859-1");
                                    packet.setPayload(aumsEncodedData, aumsEncodedData.length);//最后一个参数表示数组长度
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    logger.error("encrypt voice error");
                                }
                            } else {//明文传输
                                packet.setPayload(encoded, encodeSize);
                            }
                            //通过网络发送出去
                            udpTransport.send(packet);
                        }
                    }
                }
            } catch (IOException e) {
                //发送失败时结束录音
            } catch (Exception e) {
                logger.error("Error:", e);
            } finally {
                // Each effect is released in its own try, so one failure does not skip the others.
                try {
                    if (noiseSuppressor != null) {
                        noiseSuppressor.release();
                    }
                } catch (Exception e) {
                    logger.error("Error:", e);
                }

                try {
                    if (automaticGainControl != null) {
                        automaticGainControl.release();
                    }
                } catch (Exception e) {
                    logger.error("Error:", e);
                }

                try {
                    if (echoCanceler != null) {
                        echoCanceler.release();
                    }
                } catch (Exception e) {
                    logger.error("Error:", e);
                }

                encoder.release();
                // audioRecord is non-null here, because either the first build or the fallback
                // assigned it; it is released only if it reached the initialized state.
                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    audioRecord.release();
                }

                // SCO is switched off only if this thread switched it on.
                if (bluetoothRequired) {
                    audioManager.setBluetoothScoOn(false);
                    audioManager.stopBluetoothSco();
                    logger.trace("Stop bluetooth for recorder");
                }

                udpTransport.close();
                udpTransport = null;
                logger.debug("Opus sender thread quit");

                try {
                    // OpusReceiveThread makes the same release call when it ends.
                    AumsClient.getInstance().releaseService();
                } catch (Exception e){
                    logger.error("clear session");
                    e.printStackTrace();
                }
            }
        }
    }
}
