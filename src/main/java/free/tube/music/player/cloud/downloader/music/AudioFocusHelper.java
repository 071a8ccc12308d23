/*
 * Reacts to system audio focus changes on the music stream by driving the PlaybackControl it was
 * given: it pauses on loss, drops the volume to a tenth when ducking is allowed, and on regaining
 * focus either resumes playback or restores full volume. Resuming and restoring happen only when
 * its own flags show that it paused or ducked earlier. Callbacks arrive only after
 * requestAudioFocus registers this object as the focus listener, and abandonAudioFocus removes it.
 */
package free.tube.music.player.cloud.downloader.music;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音频焦点管理类
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    private AudioManager audioManager;     // 操作音量
    private PlaybackControl playback;      // 音频控制
    private boolean resumeOnGain;          // 获得焦点时是否需要恢复播放
    private boolean ducked;                // 降低了播放音量了
    private int previousVolume;            // 之前播放音量

    /**
     * 构造方法
     * @param ctx      上下文
     * @param playback 播放控制
     */
    public AudioFocusHelper(Context ctx, PlaybackControl playback) {
        this.playback = playback;
        audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 放弃焦点
     */
    public void  abandonAudioFocus(){
        if(audioManager != null){
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN: // 1.获得焦点
                // resumeOnGain is set only by a transient loss in which pause() returned true, so
                // a permanent loss never leads to an automatic resume.
                if (resumeOnGain && playback != null) { // 暂停后获得焦点
                    playback.play(); // 开始播放
                }

                // Volume goes back to a fixed 1.0f, not to previousVolume; previousVolume only
                // shows that ducking happened at a nonzero stream volume.
                if(previousVolume > 0 && ducked && playback != null){ // 之前降低了音量的情况
                    playback.setVolume(1.0f); // 恢复音量
                }

                // All flags are cleared on every gain, so a second gain in a row neither resumes
                // nor restores the volume again.
                ducked = false;
                resumeOnGain = false;
                previousVolume = 0;

                break;

            case AudioManager.AUDIOFOCUS_LOSS: // 2.永久失去焦点
                if (playback != null) {
                    playback.pause(); // 暂停
                }
                break;

                // 3.暂时失去焦点
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (playback != null && playback.pause()) {
                    resumeOnGain = true;
                }
                break;

                // 4.暂时失去焦点，但能降低音量
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // A muted stream (volume 0) or a player that is not playing skips ducking and
                // leaves ducked false, so the next gain does not touch the volume.
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 返回当前AudioManager对象的音乐音量

                if(playback != null && playback.isPlay() && volume > 0){
                    ducked = true;
                    previousVolume = volume;
                    playback.setVolume(.1f);
                }
                break;
        }
    }

    /**
     * 获取焦点方法
     * @return  true: 获取到音频焦点
     *          false: 未获取到音频焦点
     */
    public boolean requestAudioFocus() {
        // The request is for permanent gain; any result other than granted makes this return
        // false.
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * 音频控制接口
     */
    public interface PlaybackControl {
        void play(); // 开始播放
        boolean isPlay(); // 播放状态
        boolean pause(); // 暂停播放
        void setVolume(float volume); // 设置音量
    }
}
