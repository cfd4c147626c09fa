/*
 * Maps each callback name sent to Unity to a fixed integer id. An id is the name's position in
 * NAMES plus one, built once in the static block, and get() looks a name up.
 */
package com.zego.audioroom.unity3dproxy;

import java.util.HashMap;
import java.util.Map;

/**
 * 发给 Unity 的回调名与方法 id 的对照表，Unity 端按 id 分发
 */
public class MethodIds {

    /**
     * Order fixes the ids, e.g. onAudioLiveEvent at index 7 gets id 8; inserting a name shifts
     * every later id.
     */
    private static final String[] NAMES = {
            "onLoginCompletion",
            "onDisconnect",
            "onKickOut",
            "onStreamUpdate",
            "onUserUpdate",
            "onPublishStateUpdate",
            "onPlayStateUpdate",
            "onAudioLiveEvent",
            "onAudioDevice",
            "onAudioRecord",
            "onAVEngineStop",
            "onSendRoomMessage",
            "onRecvAudioRoomMessage",
            "onSendCustomCommand",
            "onRecvCustomCommand",
            "onCreateConversation",
            "onGetConversationInfo",
            "onSendConversationMessage",
            "onRecvConversationMessage",
    };

    private static final Map<String, Integer> IDS = new HashMap<>();

    static {
        for (int i = 0; i < NAMES.length; i++) {
            IDS.put(NAMES[i], i + 1);
        }
    }

    /**
     * 未知的名字返回 0
     */
    public static int get(String methodName) {
        Integer id = IDS.get(methodName);
        // 0 is never a real id because ids start at 1, and a null name also gives 0 since
        // HashMap.get(null) finds nothing here.
        return id == null ? 0 : id;
    }
}
