// Stand-in for ijkplayer: the player interface and the listeners AudioPlayer uses.
package tv.danmaku.ijk.media.player;

/**
 * Lacks setDataSource, prepareAsync, release and the listener setters of ijkplayer's IMediaPlayer.
 */
public interface IMediaPlayer {
    void start();

    void pause();

    void stop();

    void seekTo(long msec);

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }
}
