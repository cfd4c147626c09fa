/*
 * Plays one remote voice clip at a time through an app-wide PLMediaPlayer singleton. It mirrors
 * playback in a caller's flag view, check box and progress bar, which it holds through weak
 * references. play either switches to a new URL (stop or reset, rebind the views, prepare
 * asynchronously) or, for the current URL, resumes or prepares again. onPrepared starts playback,
 * and a 100 ms timer on the main thread then advances playedMillis and pushes the played fraction
 * to the flag view. The speaker is turned on when no wired output is found; headset events change
 * the route, and an off-hook call pauses playback.
 */
package com.lanririo.guimi.util.sm;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.math.MathUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.event.sm.SmHeadsetEvent;
import com.lanririo.guimi.ui.sm.widget.SmVoicePlayFlagView;
import com.lanririo.guimi.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SmVoicePlayManager extends PLMediaPlayer implements Handler.Callback,
        PLOnCompletionListener,PLOnErrorListener,PLOnInfoListener,PLOnPreparedListener {

    /**
     * Bound to a dedicated thread; scheduleStop posts to it and handleMessage passes the stop on
     * to the main thread.
     */
    private Handler stopHandler;
    /**
     * Counted by the progress timer rather than read from the player, and kept within 0..duration.
     * A positive value is what makes play() resume instead of preparing again.
     */
    private long playedMillis = 0;

    private Disposable progressTimer;
    private WeakReference<SmVoicePlayFlagView> flagViewRef;
    private WeakReference<CheckBox> checkBoxRef;
    private WeakReference<ProgressBar> progressBarRef;

    private String currentUrl;

    /**
     * Set from getDuration() in onPrepared. It is zero before that and after a reset, and it is
     * the upper bound the timer clamps against.
     */
    private long duration;

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    /**
     * The options are built by a static method because they must reach the PLMediaPlayer
     * constructor before any instance state exists.
     */
    private SmVoicePlayManager(Context context) {
        super(context,createOptions());
        initialize();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the stop HandlerThread; stop is handed to the main thread since it also resets
        // the bound views.
        AndroidSchedulers.mainThread().scheduleDirect(this::stop);
        // Returning false also lets the Handler handle the message itself, which a plain Handler
        // ignores.
        return false;
    }


    @Override
    public void onInfo(int i, int i1) {
        // Buffering start shows the progress bar, while buffering end and code 10002 hide it. All
        // other info codes are ignored.
        switch (i) {
            case PLOnInfoListener.MEDIA_INFO_BUFFERING_START:
                if(progressBarRef!=null&&progressBarRef.get()!=null){
                    progressBarRef.get().setVisibility(View.VISIBLE);

                }
                break;
            case PLOnInfoListener.MEDIA_INFO_BUFFERING_END:
            case 10002:
                if(progressBarRef!=null&&progressBarRef.get()!=null){
                    progressBarRef.get().setVisibility(View.GONE);

                }
                break;

        }

    }

    /**
     * Holder idiom: the player is created when getInstance is first called, on the application
     * context.
     */
    private static class Holder {
        static SmVoicePlayManager instance = new SmVoicePlayManager(GuimiApplication.getInstance());
    }

    public static SmVoicePlayManager getInstance() {
        return Holder.instance;
    }

    /**
     * EventBus registration feeds onHeadsetStatuChange, the phone listener pauses playback on
     * calls, and this object then becomes every player callback.
     */
    private void initialize() {
        EventBus.getDefault().register(this);
        registerPhoneListener();
        setWakeMode(GuimiApplication.getInstance(), PowerManager.PARTIAL_WAKE_LOCK);
        setOnInfoListener(this);
        setOnPreparedListener(this);
        setOnErrorListener(this);
        setOnCompletionListener(this);

        initStopHandler();
    }

    private void initStopHandler() {
        // Stop requests are handled on their own HandlerThread
        HandlerThread handlerThread = new HandlerThread("voice_play_stop");
        handlerThread.start();
        stopHandler = new Handler(handlerThread.getLooper(),this);
    }

    /**
     * Returns at once. The stop itself runs later on the main thread, after passing through the
     * stop thread.
     */
    public void scheduleStop(){
        if (stopHandler != null) {
            stopHandler.sendEmptyMessage(0);
        }
    }

    /**
     * A non-empty URL that differs from currentUrl is a new source: the player is stopped if it is
     * playing (stop also resets state), otherwise only the state is reset; then the views are
     * rebound and the source is prepared. For the same URL, or an empty one, a positive counter
     * resumes (for example after a pause at 3400 ms), while 0 means a fresh preparation.
     */
    public void play(String url, SmVoicePlayFlagView flagView,
                     CheckBox playCheckBox, ProgressBar progressBar
                     ) throws IOException{
        if(isNewSource(url)){
            if(isPlaying()){
                stop();
            }else {
                resetPlaybackState();
            }
            this.currentUrl = url;
            this.flagViewRef = new WeakReference<>(flagView);
            this.checkBoxRef = new WeakReference<>(playCheckBox);
            this.progressBarRef = new WeakReference<>(progressBar);
            prepareSource();

        }else {
            if(playedMillis > 0){
                start();
            }else {
                prepareSource();

            }
        }
    }

    private boolean isNewSource(String url){
        return !TextUtils.isEmpty(url) && !url.equals(currentUrl);
    }

    public String getCurrentUrl(){
        return currentUrl;
    }

    /**
     * The audio route and focus are set first, even when currentUrl is empty and nothing is
     * prepared. The progress bar stays visible until onPrepared or the end of buffering hides it.
     */
    private void prepareSource() throws IOException {
        setupAudioRoute();
        if (!TextUtils.isEmpty(currentUrl)) {
            setDataSource(currentUrl);
            if(progressBarRef != null && progressBarRef.get() != null){
                progressBarRef.get().setVisibility(View.VISIBLE);
            }
            prepareAsync();
        }
    }

    /**
     * Any earlier timer is cancelled first so that two timers never run together. Example: with
     * duration 2500, the 26th tick would give 2600, but the value is clamped back to 2500.
     */
    private void startProgressTimer() {
        cancelProgressTimer();
        progressTimer = Observable.interval(100, 100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    playedMillis += 100;
                    playedMillis = (long) MathUtils.clamp(playedMillis, 0, duration);
                    updateProgress();
                });
    }

    /**
     * Disposing an already disposed timer has no effect, so repeated calls are harmless.
     */
    private void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.dispose();
        }
    }

    /**
     * Pushes the played fraction to the flag view; for example, 1500 of 6000 ms gives 0.25.
     */
    private void updateProgress() {

        if(flagViewRef != null && flagViewRef.get() != null){
            float current = playedMillis * 1.0f / duration;
            flagViewRef.get().setCurrentProgress(current);

        }
    }


    /**
     * Restarts the timer from the current playedMillis, so a resumed clip continues its progress
     * instead of starting over.
     */
    @Override
    public void start() throws IllegalStateException{
        super.start();
        startProgressTimer();
        if(checkBoxRef.get() != null){
            checkBoxRef.get().setChecked(true);
        }
    }

    /**
     * playedMillis is kept, so the next play() with the same URL resumes through start().
     */
    @Override
    public void pause() throws IllegalStateException{
        super.pause();
        cancelProgressTimer();
        if(checkBoxRef.get() != null){
            checkBoxRef.get().setChecked(false);
        }
    }

    /**
     * Turns the speaker off, abandons focus, cancels the timer and clears duration, counter and
     * views. currentUrl is kept, so replaying it prepares the clip from the beginning.
     */
    @Override
    public void stop() throws IllegalStateException{
        super.stop();
        releaseAudio();
        cancelProgressTimer();
        resetPlaybackState();
    }

    /**
     * The counters are always cleared, but the views are updated only while the flag view is still
     * alive.
     */
    private void resetPlaybackState(){
        duration = 0;
        playedMillis = 0;
        if(flagViewRef != null && flagViewRef.get() != null){
            if(flagViewRef != null && flagViewRef.get() != null){
                flagViewRef.get().setCurrentProgress(0f);
            }
            if(checkBoxRef != null && checkBoxRef.get() != null){
                checkBoxRef.get().setChecked(false);
            }
            if(progressBarRef != null && progressBarRef.get() != null){
                progressBarRef.get().setVisibility(View.GONE);
            }
        }
    }


    /**
     * Requests music-stream focus without a listener and shows a toast when the music volume is 0.
     * It then routes audio to the speaker unless a wired output is present.
     */
    private void setupAudioRoute(){
        AudioManager audioManager = (AudioManager) GuimiApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if(audioManager != null){
            audioManager.requestAudioFocus(null,AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            int streamVolume = audioManager.getStreamVolume(audioManager.STREAM_MUSIC);
            if (streamVolume == 0){
                ToastUtil.showToast(GuimiApplication.getInstance(),"当前为静音模式");
            }
            if (!hasWiredOutput(audioManager)) {
                enableSpeaker(audioManager);
            }else {
                disableSpeaker(audioManager);
            }

        }

    }

    private void enableSpeaker(AudioManager audioManager){
        try {
            if(!audioManager.isSpeakerphoneOn()){
                audioManager.setSpeakerphoneOn(true);
            }
            audioManager.setMode(AudioManager.MODE_NORMAL);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void enableSpeakerRoute(){
        AudioManager audioManager = (AudioManager) GuimiApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if(audioManager != null){
            enableSpeaker(audioManager);
        }

    }

    /**
     * On API 23 and above it scans every audio device for wired headphones or a wired headset.
     * Older versions use isWiredHeadsetOn instead, and a null manager counts as no wired output.
     */
    private boolean hasWiredOutput(AudioManager audioManager) {
        if(audioManager == null){
            return false;
        }
        boolean hasWired = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);
            for (AudioDeviceInfo device : devices) {
                final int type = device.getType();
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || type == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                    hasWired = true;
                    break;
                }
            }
        }else{
            hasWired = audioManager.isWiredHeadsetOn();
        }
        return hasWired;
    }


    private void releaseAudio(){
        AudioManager audioManager = (AudioManager) GuimiApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if(audioManager != null){
            disableSpeaker(audioManager);
            audioManager.abandonAudioFocus(null);
        }
    }

    private void disableSpeaker(AudioManager audioManager){
        if (audioManager != null) {
            try {
                if(audioManager.isSpeakerphoneOn()){
                    audioManager.setSpeakerphoneOn(false);
                }
                audioManager.setMode(AudioManager.MODE_NORMAL);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void disableSpeakerRoute(){
        AudioManager audioManager = (AudioManager) GuimiApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if(audioManager != null){
            disableSpeaker(audioManager);
        }
    }

    /**
     * Static because it runs as the argument to the super constructor.
     */
    private static AVOptions createOptions() {
        AVOptions options = new AVOptions();

        // 1 -> hw codec enable, 0 -> disable
        options.setInteger("mediacodec", 0);
        // 从头开始播放
        options.setInteger("start-position", 0);
        return options;
    }

    /**
     * Only going off-hook (a call answered or dialled) pauses playback; idle and ringing do
     * nothing, and playback does not resume after the call. A failure to register is printed and
     * otherwise ignored.
     */
    private void registerPhoneListener(){
        telephonyManager =
                (TelephonyManager) GuimiApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null){
            phoneStateListener = new PhoneStateListener(){
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);
                    switch (state){
                        case TelephonyManager.CALL_STATE_IDLE:
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            if (SmVoicePlayManager.this.isPlaying()) {
                                SmVoicePlayManager.this.pause();
                            }
                            break;
                    }
                }
            };
            try {
                telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
            }catch (Exception e){
                e.printStackTrace();
            }

        }


    }


    /**
     * Playback starts first, and duration is read immediately afterwards, before the first 100 ms
     * tick clamps against it.
     */
    @Override
    public void onPrepared(int i) {
        if (progressBarRef != null && progressBarRef.get() != null) {
            progressBarRef.get().setVisibility(View.GONE);
        }
        start();
        duration = getDuration();

    }

    /**
     * super.stop() sits inside a try because stopping can throw in the player's current state. The
     * same cleanup as stop() then runs regardless.
     */
    @Override
    public boolean onError(int i) {
        ToastUtil.showToast(GuimiApplication.getInstance(),"播放错误");
        try {
            super.stop();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
        releaseAudio();
        cancelProgressTimer();
        resetPlaybackState();

        return false;
    }

    /**
     * Rewinds only the counter and the views; duration, audio focus, speaker route and currentUrl
     * stay. Because playedMillis is now 0, the next play() with the same URL prepares the source
     * again.
     */
    @Override
    public void onCompletion() {

        cancelProgressTimer();
        playedMillis = 0;
        if (flagViewRef != null && flagViewRef.get() != null) {
            flagViewRef.get().setCurrentProgress(0f);
        }
        if (checkBoxRef != null && checkBoxRef.get() != null) {
            checkBoxRef.get().setChecked(false);
        }
    }

    /**
     * States 0 and 2 turn the speaker off, and states 1 and 3 turn it on. Any other state is
     * ignored.
     */
    @Subscribe
    public void onHeadsetStatuChange(SmHeadsetEvent event){
        switch (event.getState()){
            case 0:
            case 2:
                disableSpeakerRoute();
                break;
            case 1:
            case 3:
                enableSpeakerRoute();
                break;
        }

    }



}
