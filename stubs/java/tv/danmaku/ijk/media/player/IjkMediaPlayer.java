// Stand-in for ijkplayer: a player that hands every call on to android.media.MediaPlayer, the host's own player.
// Like ijkplayer, a control call in a state the host player refuses is logged, not thrown.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Wraps one host MediaPlayer and forwards each call to it, rewrapping listeners so their callbacks
 * receive this object; state errors in playback controls are logged, and in queries give false or
 * 0.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private static final String TAG = "IjkMediaPlayer";
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    public IjkMediaPlayer() {
    }

    @SuppressWarnings("deprecation")
    public void setAudioStreamType(int streamType) {
        mediaPlayer.setAudioStreamType(streamType);
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared(this));
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion(this));
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mediaPlayer.setOnBufferingUpdateListener(listener == null ? null : (mp, percent) -> listener.onBufferingUpdate(this, percent));
    }

    public void setDataSource(String path) throws IOException {
        mediaPlayer.setDataSource(path);
    }

    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    public void reset() {
        mediaPlayer.reset();
    }

    @Override
    public void start() {
        try {
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            Log.w(TAG, "start in a wrong state", e);
        }
    }

    @Override
    public void pause() {
        try {
            mediaPlayer.pause();
        } catch (IllegalStateException e) {
            Log.w(TAG, "pause in a wrong state", e);
        }
    }

    @Override
    public void stop() {
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            Log.w(TAG, "stop in a wrong state", e);
        }
    }

    @Override
    public void seekTo(long msec) {
        try {
            // The int cast wraps positions beyond the int range, which ijkplayer itself takes as a
            // long.
            mediaPlayer.seekTo((int) msec);
        } catch (IllegalStateException e) {
            Log.w(TAG, "seekTo in a wrong state", e);
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            return mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public long getCurrentPosition() {
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        try {
            return mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }
}
