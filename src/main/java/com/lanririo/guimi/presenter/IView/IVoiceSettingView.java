/*
 * Supplies the voice and video prices and switches, the audio duration and file, and the display
 * status, each as a String.
 */
package com.lanririo.guimi.presenter.IView;

public interface IVoiceSettingView extends IBaseView {
    String getVoicePrice();
    String getVoiceSwitch();
    String getVideoSwitch();
    String getVideoPrice();
    String getAudioDuration();
    String getAudioFile();
    String getDisplayStatus();
}
