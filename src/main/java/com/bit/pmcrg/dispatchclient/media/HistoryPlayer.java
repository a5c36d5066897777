/*
 * Plays recorded history audio, as one file or as a pair played together, and starts downloads of
 * missing recordings. play picks playSingle or playPair by array length. Each builds
 * TimedMediaPlayer instances, starts them, and registers a completion listener that tears them
 * down through stop. primaryPlayer, secondaryPlayer and playingId are shared with those listeners;
 * only the primary reports progress. downloadHistory starts a DownloadTask thread whose success
 * task rewrites the message's stored path and whose failure task clears it.
 */
package com.bit.pmcrg.dispatchclient.media;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.dispatchclient.util.AppUtils;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistoryPlayer {
    private static final Logger logger = LoggerFactory.getLogger(HistoryPlayer.class);
    private TimedMediaPlayer secondaryPlayer;
    private static HistoryPlayer instance;
    TimedMediaPlayer primaryPlayer;
    /**
     * Id of the recording being played, or null when idle.
     */
    Integer playingId;

    private HistoryPlayer() {

    }

    public static synchronized HistoryPlayer getInstance() {
        if (instance == null) {
            instance = new HistoryPlayer();
        }

        return instance;
    }

    private static synchronized void startDownloadThread(CountDownLatch latch, Context context, int historyId, String url, String filePath, Runnable onSuccess, Runnable onFailure) {
        // Each download gets a new named thread; the latch is passed on so the caller can wait for
        // the result.
        new Thread(new DownloadTask(context, url, filePath, latch, onSuccess, onFailure), "historyDownloadThread").start();
    }

    public static synchronized void downloadHistory(AtomicBoolean downloading, CountDownLatch latch, Context ctx, int historyId, String voicePath) {
        // Example: voicePath "abc" gives the local file <filesDir>/voice/abc.wav and the URL
        // <apiBase>history/wave/abc. On success, VoicePathUpdateTask replaces "abc" in the message
        // content with that file path.
        String filePath = ctx.getFilesDir().getPath() + "/voice/" + voicePath + ".wav";
        String url = AppUtils.getApiBaseUrl()+ "history/wave/"+ voicePath;
        Runnable onSuccess = new VoicePathUpdateTask(historyId, voicePath, filePath);
        Runnable onFailure = new VoiceClearTask(historyId, downloading);
        startDownloadThread(latch, ctx, historyId, url, filePath, onSuccess, onFailure);
    }

    /**
     * Only non-empty paths containing "/data" are accepted. A comma separates a pair, and both
     * halves must exist; for "x,y,z" only x and y are checked.
     */
    public static boolean isValidFile(String path) {
        boolean good = true;
        if (path == null || path.equals("") || !path.contains("/data")) {
            return false;
        }
        String[] segments = path.split(",");
        if (segments.length==1) {
            File file = new File(segments[0]);
            good = file.exists();
        } else {
            File file1 = new File(segments[0]);
            File file2 = new File(segments[1]);
            if (!file1.exists() || !file2.exists()) {
                good = false;
            }
        }
        return good;
    }

    private boolean playSingle(String filePath, int id, PlaybackProgressListener listener) {
        boolean play = false;

        try {
            // Earlier playback is stopped and released first, so only one primary player exists at
            // a time.
            if (this.primaryPlayer != null) {
                stop();
            }

            primaryPlayer = new TimedMediaPlayer(this);
            primaryPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            primaryPlayer.setProgressListener(listener);
            Log.w("mediaPlayer", filePath);
            primaryPlayer.setDataSource(filePath);
            primaryPlayer.setLooping(false);
            // prepare is synchronous, so getDuration below reads the real length.
            primaryPlayer.prepare();
            playingId = id;
            primaryPlayer.setOnCompletionListener(new PrimaryCompletionListener(this));
            // A zero-length file is never started; stop releases it and the method returns false.
            if (primaryPlayer.getDuration() != 0) {
                primaryPlayer.start();
                play = true;
            } else {
                stop();
            }
        } catch (Exception ex) {
            // Any setup failure releases the partly built player and returns false instead of
            // throwing.
            ex.printStackTrace();
            if (primaryPlayer != null) {
                stop();
            }
        }
        return play;
    }

    private boolean playPair(String filePath1, String filePath2, int id, PlaybackProgressListener listener) {
        boolean play = false;
        File file1 = new File(filePath1);
        File file2 = new File(filePath2);
        long size1 = file1.length();
        long size2 = file2.length();

        try {
            if (primaryPlayer != null) {
                stop();
            }

            // If both files are under 60 bytes nothing plays. If only one is at or below 60, the
            // larger file plays alone. Example: sizes 40 and 5000 play file 2 alone; sizes 60 and
            // 60 also play file 2, since 60 < 60 is false and size1 > size2 is false.
            if (size1 <= 60L || size2 <= 60L) {
                if (size1 < 60L && size2 < 60L) {
                    logger.error("histroy file too short");
                    EventDispatcher.sendText("录音长度为0");
                    return play;
                }

                if (size1 > size2) {
                    primaryPlayer = new TimedMediaPlayer(this);
                    primaryPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    primaryPlayer.setDataSource(filePath1);
                    primaryPlayer.setLooping(false);
                    primaryPlayer.prepare();
                } else {
                    primaryPlayer = new TimedMediaPlayer(this);
                    primaryPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    primaryPlayer.setDataSource(filePath2);
                    primaryPlayer.setLooping(false);
                    primaryPlayer.prepare();
                }
            } else {
                TimedMediaPlayer playerB;
                TimedMediaPlayer playerA = new TimedMediaPlayer(this);
                playerA.setAudioStreamType(AudioManager.STREAM_MUSIC);
                playerA.setDataSource(filePath1);
                playerA.setLooping(false);
                playerA.prepare();
                playerB = new TimedMediaPlayer(this);
                playerB.setAudioStreamType(AudioManager.STREAM_MUSIC);
                playerB.setDataSource(filePath2);
                playerB.setLooping(false);
                playerB.prepare();
                // The longer recording becomes primary, so its progress and its completion decide
                // when the pair ends.
                if (playerA.getDuration() > playerB.getDuration()) {
                    primaryPlayer = playerA;
                    secondaryPlayer = playerB;
                } else {
                    primaryPlayer = playerB;
                    secondaryPlayer = playerA;
                }
            }
            playingId = id;
            primaryPlayer.setProgressListener(listener);
            // When the primary ends, this listener stops both players through stop.
            primaryPlayer.setOnCompletionListener(new SecondaryCompletionListener(this));
            if (primaryPlayer.getDuration() != 0) {
                primaryPlayer.start();
                if (secondaryPlayer != null) {
                    // Progress is disabled before start so the listener only sees the primary's
                    // position and duration.
                    secondaryPlayer.disableProgress();
                    secondaryPlayer.start();
                }
                play = true;
            } else {
                stop();
                logger.error("histroy play duration 0");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logger.error("histroy play error:{}", ex);
            if (primaryPlayer != null) {
                stop();
            }
        }
        return play;
    }

    public void setProgressListener(PlaybackProgressListener listener) {
        if (primaryPlayer != null) {
            primaryPlayer.setProgressListener(listener);
        }
    }

    /**
     * Arrays of any length other than 1 or 2 play nothing and return false.
     */
    public boolean play(File[] filePaths, int id, PlaybackProgressListener listener) {
        boolean playing = false;
        if (filePaths.length == 1) {
            playing = playSingle(filePaths[0].getAbsolutePath(), id, listener);
        } else if (filePaths.length == 2) {
            playing = playPair(filePaths[0].getAbsolutePath(), filePaths[1].getAbsolutePath(), id, listener);
        }
        return playing;
    }

    public Integer getPlayingId() {
        return this.primaryPlayer != null && this.playingId != null ? this.playingId : null;
    }

    public boolean isPlaying() {
        return this.primaryPlayer != null && this.primaryPlayer.isPlaying();
    }

    public void resume() {
        try {
            // With no primary player this throws and is caught here, so nothing restarts.
            this.primaryPlayer.start();
            if (this.secondaryPlayer != null) {
                this.secondaryPlayer.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void pause() {
        try {
            if (this.primaryPlayer != null) {
                this.primaryPlayer.pause();
                if (this.secondaryPlayer != null) {
                    this.secondaryPlayer.pause();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Synchronized because the completion listeners call it from player callbacks while callers
     * may also call it. With no players it only clears playingId.
     */
    public synchronized void stop() {
        try {
            if (this.primaryPlayer != null) {
                // TimedMediaPlayer.stop cancels the progress timer and may notify the listener of
                // completion.
                this.primaryPlayer.stop();
                this.primaryPlayer.release();
                this.primaryPlayer = null;
            }

            this.playingId = null;
            if (this.secondaryPlayer != null) {
                // The secondary is stopped only while it is playing, and is released either way.
                if (this.secondaryPlayer.isPlaying()) {
                    this.secondaryPlayer.stop();
                }

                this.secondaryPlayer.release();
                this.secondaryPlayer = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public int getCurrentPosition() {
        return this.primaryPlayer != null ? this.primaryPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return this.primaryPlayer != null ? this.primaryPlayer.getDuration() : 0;
    }
}
