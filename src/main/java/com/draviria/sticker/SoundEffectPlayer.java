/*
 * Plays one looping sound effect per sticker through a SoundPool, and pauses or resumes it on user
 * and activity lifecycle events. loadSound either resumes the current path, or releases the old
 * sound and loads a new one, with playback starting from the load-complete listener. Four flags
 * gate playback: setPaused sets paused, the activity callbacks set inBackground, and loaded and
 * playing track the stream. resumeSound acts only when the pool exists, the sound has loaded, and
 * neither paused nor inBackground is set.
 */
package com.draviria.sticker;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;

import com.draviria.tracker.face.ActivityChangeCallback;

public class SoundEffectPlayer implements StickerMgr.SoundController, ActivityChangeCallback {

    private String tag = SoundEffectPlayer.class.getName();
    private SoundPool soundPool;
    private int soundId;
    private int streamId;
    private String soundPath; //音效文件路径
    private boolean paused = false;
    private boolean loaded = false;
    private boolean playing = false;
    private boolean inBackground = false;

    /**
     * @param soundPath 音效文件路径
     */
    @Override
    public boolean loadSound(String soundPath) {
        // With the same path as before, nothing is reloaded and the existing stream is only
        // resumed. A different or null path releases the old sound first, and a null path then
        // returns false.
        if (this.soundPath != null && this.soundPath.equals(soundPath)) {
            resumeSound();
        } else {
            releaseSound();

            this.soundPath = soundPath;
            if (this.soundPath == null) {
                return false;
            }

            // 用SoundPool
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
            soundId = soundPool.load(this.soundPath, 1);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Plays only the sample just requested, and only when not paused. A loop value
                    // of -1 repeats the sound indefinitely at full volume on both channels. If
                    // paused is set at this moment, loaded stays false.
                    if (!paused && soundId == sampleId) {
                        streamId = soundPool.play(soundId, 1f, 1f, 0, -1, 1f);
                        loaded = true;
                        playing = true;
                    }
                }
            });
        }
        return true;
    }


    public void resumeSound() {
        if (soundPool != null && !paused && !inBackground && loaded) {
            if (loaded && !playing) {
                soundPool.resume(streamId);
                playing = true;
            }
        }
    }

    @Override
    public void releaseSound() {
        if (soundPool != null) {
            soundPool.stop(streamId);
            soundPool.unload(soundId);
            playing = false;
            loaded = false;
        }
    }

    public void pauseSound() {
        if (soundPath != null && soundPool != null) {
            if (playing) {
                soundPool.pause(streamId);
                playing = false;
            }
        }
    }


    public void setPaused(boolean paused) {
        this.paused = paused;
        if (paused) {
            pauseSound();
        } else {
            resumeSound();
        }
    }

    // ActivityChangeCallback
    @Override
    public void onCreate(Activity activity) {
    }


    @Override
    public void onResume(Activity activity) {
        // Only clears the flag; playback restarts on a later resumeSound or setPaused(false).
        inBackground = false;
    }

    @Override
    public void onPause(Activity activity) {
        inBackground = true;
        pauseSound();
    }

    @Override
    public void onDestory(Activity activity) {
        inBackground = true;
        pauseSound();
    }

}
