/*
 * Plays audio through one shared IjkMediaPlayer and reports every state change to a single
 * PlaybackControl listener, which must be set before any call that notifies it, since only
 * notifyAudioChanged checks for null. Playlist moves (playNext, playPrevious, playIndex, and
 * selectAudio without a source) open no media themselves; they update the index and name, then ask
 * the listener to downloadAudio. prepare(url) resets the player and loads asynchronously, and
 * onPrepared later either starts playback or stays paused. playState tracks the player, while
 * imageState tracks the button shown and also carries a pause request made during buffering. A
 * Handler polls progress every 300 ms.
 */
package brinenix.sutra.readsutra.service.mediaservice;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import brinenix.sutra.readsutra.bean.CategoryList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

// 核心播放逻辑类
public class AudioPlayer implements IMediaPlayer.OnBufferingUpdateListener,   IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener {
    /**
     * Created lazily by getInstance; the constructor is private, so all callers share this one
     * player.
     */
    private static AudioPlayer instance;
    //播放器
    private IjkMediaPlayer player;
    //播放器回调接口
    private PlaybackControl listener;
    //播放的记录列表
    private final List<CategoryList.AudioList> playlist = new ArrayList<>();
    //播放的内容ID
    private String audioId = "";
    //播放的内容名
    private String audioName = "";
    //播放的内容路径
    public String dataSource = "";
    //播放列表中的当前播放的索引
    private int currentIndex = -1;
    //按钮显示
    private ButtonState imageState = ButtonState.IMAGE_PAUSE;
    //播放器状态
    private PlayState playState = PlayState.NORMAL;
    //播放模式
    private PlayMode playMode = PlayMode.LOOP;

    //切到后台时是否暂停了播放，回到前台时据此恢复
    private boolean resumeAfterPause = false;
    /**
     * Only stored and returned here; nothing in this class reads it for playback.
     */
    private String coverUrl;
    /**
     * Created with the no-argument Handler constructor, so the thread that first calls getInstance
     * must have a Looper, and progress messages run on that thread.
     */
    private ProgressHandler progressHandler;

    // ===== 进度上报 Handler =====
    private class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 reports progress and then schedules itself again 300 ms later, so polling
            // continues in START, PAUSE and BUFFERING. It ends only when stopProgressTimer clears
            // the queue or the state becomes NORMAL.
            if (msg.what == 0) {
                reportProgress();
                if (playState != PlayState.NORMAL) {
                    progressHandler.sendEmptyMessageDelayed(0, 300);
                }
            }
        }
    }
    private AudioPlayer() {
        initPlayer();
        progressHandler = new ProgressHandler();
    }
    private void startProgressTimer() {
        // Clearing pending messages first means repeated calls never start a second polling chain
        // alongside the first.
        progressHandler.removeCallbacksAndMessages(null);
        progressHandler.sendEmptyMessageDelayed(0, 0);
    }

    private void stopProgressTimer() {
        progressHandler.removeCallbacksAndMessages(null);
    }

    private void reportProgress() {
        // Only START and PAUSE report position and duration to the listener.
        if (playState == PlayState.BUFFERING || playState == PlayState.NORMAL) return;

        long current = player.getCurrentPosition();
        long total = player.getDuration();
        listener.onProgress(current, total);
    }

    /**
     * Moves currentIndex as a side effect and returns it. In LOOP with 3 items, index 2 wraps to
     * 0, and -1 (nothing chosen) also goes to 0. SINGLE returns the index unchanged, which may be
     * -1. RANDOM can pick the current track again. An empty list returns 0 and leaves the index
     * alone.
     */
    private int nextIndex() {
        if (playlist.isEmpty()) return 0;

        switch (playMode) {
            case RANDOM:
                return currentIndex = new Random().nextInt(playlist.size());
            case SINGLE:
                return currentIndex;
            case LOOP:
            default:
                if (currentIndex < 0 || currentIndex >= playlist.size() - 1) {
                    currentIndex = 0;
                } else {
                    currentIndex++;
                }
                return currentIndex;
        }
    }

    /**
     * In LOOP with 3 items, index 0 or -1 wraps to 2, and index 2 becomes 1. The other modes and
     * the empty case behave as in nextIndex.
     */
    private int previousIndex() {
        if (playlist.isEmpty()) return 0;

        switch (playMode) {
            case RANDOM:
                return currentIndex = new Random().nextInt(playlist.size());
            case SINGLE:
                return currentIndex;
            case LOOP:
            default:
                if (currentIndex > 0) {
                    currentIndex--;
                } else {
                    currentIndex = playlist.size() - 1;
                }
                return currentIndex;
        }
    }
    // ===== 单例 =====
    public static AudioPlayer getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // building a player.
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    private CategoryList.AudioList getAudio(int index) {
        return playlist.get(index);
    }
    private void initPlayer() {
        // The null guard means the player and its listeners are set up only once per instance.
        if (player == null) {
            player = new IjkMediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setLooping(true);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnBufferingUpdateListener(this);
        }
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }
    //重置播放器并异步准备新的数据源
    public void prepare(String url) {
            // The player is reset first because a new data source can only be set on an idle
            // player. BUFFERING is set before prepareAsync so reportProgress and pause requests
            // treat the track as loading until onPrepared runs. If setDataSource fails, the state
            // goes back to NORMAL and the play button is shown.
            try {
                player.reset();
                player.setDataSource(url);
                playState = PlayState.BUFFERING;
                player.prepareAsync();
                listener.onPreparing();
            } catch (IOException e) {
                e.printStackTrace();
                playState = PlayState.NORMAL;
                imageState = ButtonState.IMAGE_PLAY;
                listener.onPause();
            }
    }

    /**
     * 播放指定音频 未播放开始播放 / 强制播放 忽略当前状态
     */
    public void playFrom(String url, int index, String name, String audioId, boolean force) {
        // Unless force is set, this does nothing while a track is loaded. A non-forced call keeps
        // imageState, so if the user had paused, onPrepared leaves the new track paused.
        if (playState == PlayState.NORMAL || force) {
            this.currentIndex = index;
            this.audioName = name;
            this.audioId = audioId;

            if (force) {
                imageState = ButtonState.IMAGE_PAUSE;
                listener.onStart();
            }
            prepare(url);
        }
    }

    //选中音频并开始播放
    public void selectAudio(String audioId, String dataSource, String audioName) {
        // With no source, the audioId is looked up in the playlist. With no match, the index and
        // name stay unchanged. With duplicate ids, the last match wins.
        if (dataSource == null) {
            for (int i = 0; i < playlist.size(); i++) {
                if (playlist.get(i).getId().equals(audioId)) {
                    this.currentIndex = i;
                    this.audioId = audioId;
                    this.audioName = getAudio(i).getAudioName();
                }
            }
        } else {
            this.audioId = audioId;
            this.dataSource = dataSource;
            this.audioName = audioName;
            // Index -1 marks a track that is not in the playlist, so in LOOP mode the next track
            // is item 0.
            this.currentIndex = -1;
        }
        this.imageState = ButtonState.IMAGE_PAUSE;
        listener.onStart();
        if (dataSource == null) notifyAudioChanged(this.audioId); else prepare(this.dataSource);
    }


    /**
     * 初始化播放列表
     */
    public void setPlaylist(List<CategoryList.AudioList> list) {
        // The list is copied into this object's own list, and the index is reset so LOOP playback
        // starts at item 0.
        this.currentIndex = -1;
        this.playlist.clear();
        this.playlist.addAll(list);
    }

    public PlayState getPlayState() {
        return playState;
    }

    public IMediaPlayer getPlayer() {
        return player;
    }

    /**
     * 获取当前播放模式
     */
    public PlayMode getPlayMode() {
        return playMode;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
    public String getAudioId() {
        return audioId;
    }
    public int getIndex() {
        return currentIndex;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setListener(PlaybackControl listener) {
        this.listener = listener;
    }
    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        listener.onBufferingUpdate(percent);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // With an empty playlist, the end of a track is not passed on to the listener.
        if (playlist.size() == 0) return;
        listener.onPlaybackCompleted();
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // IMAGE_PLAY here means a pause was requested while loading (togglePlayPause or
        // pauseIfPlaying), so the track is loaded but left in PAUSE. onPrepared is reported in
        // both cases.
        if (imageState == ButtonState.IMAGE_PLAY) {
            playState = PlayState.PAUSE;
            listener.onPause();
        } else {
            iMediaPlayer.start();
            playState = PlayState.START;
            listener.onStart();
            startProgressTimer();
        }
        listener.onPrepared();
    }
    /**
     * getAudio throws if index is outside the playlist. The url argument is passed to
     * downloadAudio unchanged. No media is prepared here.
     */
    public void playIndex(String url, int index) {
        stopProgressTimer();
        this.currentIndex = index;
        this.audioId = getAudio(index).getId();
        this.audioName = getAudio(index).getAudioName();
        notifyAudioChanged(url);
        listener.onTrackSelected(index);
        imageState = ButtonState.IMAGE_PAUSE;
        listener.onStart();;
    }
    public void playNext() {
        int nextIndex = nextIndex();
        // nextIndex returns 0 for an empty list, so the isEmpty test is what guards getAudio. The
        // -1 test catches SINGLE mode when no track has been chosen.
        if (!playlist.isEmpty() && nextIndex != -1) {
            stopProgressTimer();
            this.audioId = getAudio(nextIndex).getId();
            this.audioName = getAudio(nextIndex).getAudioName();
            notifyAudioChanged(getAudio(nextIndex).getId());
            listener.onSkipToNext();
            imageState = ButtonState.IMAGE_PAUSE;
            listener.onStart();
        }
    }

    public void notifyAudioChanged(String audioId) {
        if (listener == null) return;
        listener.downloadAudio(audioId);
    }

    public void togglePlayPause() {
        // The first step only flips the button. While buffering, the second step matches neither
        // branch, so the flip alone records the request for onPrepared: BUFFERING with IMAGE_PAUSE
        // becomes IMAGE_PLAY, and the track stays paused once prepared. When the player is running
        // or paused, the second step acts and sends the listener a second, matching notice.
        if (imageState == ButtonState.IMAGE_PAUSE) {
            imageState = ButtonState.IMAGE_PLAY;
            listener.onPause();
        } else if (imageState == ButtonState.IMAGE_PLAY) {
            imageState = ButtonState.IMAGE_PAUSE;
            listener.onStart();
        }
        if (player.isPlaying() && playState != PlayState.PAUSE) {
            player.pause();
            playState = PlayState.PAUSE;
            stopProgressTimer();
            imageState = ButtonState.IMAGE_PLAY;
            listener.onPause();
        } else if (playState == PlayState.PAUSE) {
            player.start();
            playState = PlayState.START;
            startProgressTimer();
            imageState = ButtonState.IMAGE_PAUSE;
            listener.onStart();
        }
    }

    public void playPrevious() {
        int previousIndex = previousIndex();
        if (!playlist.isEmpty() && previousIndex != -1) {
            stopProgressTimer();
            this.audioId = getAudio(previousIndex).getId();
            this.audioName = getAudio(previousIndex).getAudioName();
            notifyAudioChanged(getAudio(previousIndex).getId());
            listener.onSkipToPrevious();
            imageState = ButtonState.IMAGE_PAUSE;
            listener.onStart();
        }
    }
    public void syncButtonState() {
        // Restarts polling and re-sends the current button to the listener. BUFFERING counts as
        // playing.
        startProgressTimer();

        if (playState == PlayState.START || playState == PlayState.BUFFERING) {
            imageState = ButtonState.IMAGE_PAUSE;
            listener.onStart();
        } else {
            imageState = ButtonState.IMAGE_PLAY;
            listener.onPause();
        }
    }

    public void pauseIfPlaying() {
        switch (playState) {
            case START:
                player.pause();
                playState = PlayState.PAUSE;
                stopProgressTimer();
                imageState = ButtonState.IMAGE_PLAY;
                listener.onPause();
                break;
            // Nothing is playing yet, so only the button flips, and onPrepared will then keep the
            // track paused.
            case BUFFERING:
                imageState = ButtonState.IMAGE_PLAY;
                listener.onPause();
                break;
            default:
                break;
        }
    }

    public void onForegroundChanged(boolean isVisible) {
        if (isVisible) {
                    // The resume happens only if going to the background caused the pause, so a
                    // track the user paused stays paused.
                    if (resumeAfterPause) {
                        togglePlayPause();
                        resumeAfterPause = false;
                    }
            } else {
                    if (playState == PlayState.START || playState == PlayState.BUFFERING) {
                        togglePlayPause();
                        resumeAfterPause = true;
                    }
                }

    }

    public void stop() {
        stopProgressTimer();
        imageState = ButtonState.IMAGE_PAUSE;
        // NORMAL also ends the Handler loop. Reporting 0,0 clears the listener's progress display.
        playState = PlayState.NORMAL;
        listener.onPause();

        listener.onProgress(0, 0);

        player.seekTo(0);
        player.stop();
    }

    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    // ==== 枚举类定义 ====
    public enum PlayState { START, PAUSE, BUFFERING, NORMAL }
    /**
     * Used only by nextIndex and previousIndex. SINGLE repeats the current index, LOOP wraps at
     * both ends, and RANDOM picks any item.
     */
    public enum PlayMode { SINGLE, LOOP, RANDOM }
    /**
     * IMAGE_PLAY means the play button is shown, so the track is paused or will pause once
     * prepared.
     */
    public enum ButtonState { IMAGE_PLAY, IMAGE_PAUSE }
}
