/*
 * Wraps one MediaPlayer that is created on first start and reused across streams. start resets it
 * and prepares the new url asynchronously. onPrepared reports the duration, starts playback unless
 * paused, and begins a once-a-second position poll on the main looper. The prepared, paused and
 * failed flags decide what pause, restart and seekTo may do. release frees the player, and a later
 * start builds a new one.
 */
package com.norrenia.lscms.app.business;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays a radio stream with MediaPlayer and reports its duration when prepared, its position
 * every second while playing, and its failure or end.
 */
public class RadioManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {

    public static final int STATE_FAILED = 3;

    public static final int STATE_ENDED = 4;

    private final OnRadioEventListener listener;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MediaPlayer player;

    private String url;

    private boolean prepared;

    private boolean paused;

    private boolean failed;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player.isPlaying()) {
                listener.getCurrentDuration(player.getCurrentPosition());
            }
            // Reposts itself every second even while paused, so the poll runs until stop removes
            // it.
            handler.postDelayed(this, 1000);
        }
    };

    public RadioManager(OnRadioEventListener listener) {
        this.listener = listener;
    }

    public void start(String url) {
        // Resetting first lets setDataSource accept a new url, since MediaPlayer allows that only
        // in the idle state.
        stop();
        this.url = url;
        paused = false;
        failed = false;
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnErrorListener(this);
            player.setOnCompletionListener(this);
        }
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
            listener.onStateChanged(STATE_FAILED);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // A live stream has no duration (-1): reported as 0.
        listener.getTotalDuration(Math.max(0, mp.getDuration()));
        // A pause called while preparing is honored here: the stream ends up prepared but not
        // started.
        if (!paused) {
            mp.start();
        }
        handler.post(progress);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stop();
        failed = true;
        listener.onStateChanged(STATE_FAILED);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        listener.onStateChanged(STATE_ENDED);
    }

    public void pause() {
        paused = true;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Plays on where paused, from the start after the end, and tries the stream again after a
     * failure.
     */
    public void restart() {
        paused = false;
        if (prepared) {
            player.start();
        } else if (failed) {
            start(url);
        }
    }

    public void seekTo(long position) {
        if (prepared) {
            player.seekTo((int) position);
        }
    }

    public void stop() {
        handler.removeCallbacks(progress);
        // Clearing prepared keeps pause, restart and seekTo away from the reset player until the
        // next onPrepared.
        prepared = false;
        if (player != null) {
            player.reset();
        }
    }

    public void release() {
        stop();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public interface OnRadioEventListener {

        void getTotalDuration(long duration);

        void getCurrentDuration(long position);

        void onStateChanged(int state);
    }
}
