/*
 * Receives an audio live event together with a string-to-string info map.
 */
package com.zego.zegoaudioroom;

import java.util.HashMap;

/**
 * 直播事件回调
 */
public interface ZegoAudioLiveEventDelegate {

    void onAudioLiveEvent(ZegoAudioLiveEvent event, HashMap<String, String> info);
}
