// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom): no audio is captured, sent or played. Rooms live in this
// process: logging in, publishing, playing and messages are answered through the callbacks the app set, and the other
// members of the same room are told of users, streams and messages.
package com.zego.zegoliveroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.zego.zegoaudioroom.callback.ZegoConversationMessageDelegate;
import com.zego.zegoaudioroom.callback.ZegoCreateConversationDelegate;
import com.zego.zegoaudioroom.callback.ZegoCustomCommandDelegate;
import com.zego.zegoaudioroom.callback.ZegoGetConversationInfoDelegate;
import com.zego.zegoaudioroom.callback.ZegoRoomMessageDelegate;
import com.zego.zegoliveroom.callback.IZegoAVEngineCallback;
import com.zego.zegoliveroom.callback.IZegoAudioPrepCallback;
import com.zego.zegoliveroom.callback.IZegoAudioPrepCallback2;
import com.zego.zegoliveroom.callback.IZegoAudioRecordCallback2;
import com.zego.zegoliveroom.callback.IZegoDeviceEventCallback;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig;
import com.zego.zegoliveroom.entity.ZegoConversationInfo;
import com.zego.zegoliveroom.entity.ZegoConversationMessage;
import com.zego.zegoliveroom.entity.ZegoExtPrepSet;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoUser;
import com.zego.zegoliveroom.entity.ZegoUserState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class ZegoLiveRoom {
    private static final String TAG = "ZegoLiveRoom";
    private static final int MAX_PLAY_CHANNEL_COUNT = 12;
    private static final int STREAM_ADDED = 2001, STREAM_DELETED = 2002;
    private static final Map<String, Set<ZegoLiveRoom>> ROOMS = new HashMap<>();
    private static final Map<String, ZegoConversationInfo> CONVERSATIONS = new HashMap<>();
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis());
    private static String userID = "", userName = "";
    private static int businessType, audioDeviceMode;
    private static boolean testEnv, verbose, audioPrep;
    private static ZegoExtPrepSet extPrepSet;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> playing = new HashSet<>();
    private final Map<String, Boolean> switches = new HashMap<>();
    private final Map<String, Integer> levels = new HashMap<>();
    private boolean initialized, userStateUpdate;
    private String roomID, myUserID, myUserName;
    private ZegoStreamInfo published;
    private IZegoRoomCallback roomCallback;
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePlayerCallback playerCallback;
    private IZegoAVEngineCallback engineCallback;
    private IZegoIMCallback imCallback;

    public static void _logPrint(String format, Object... args) {
        Log.d(TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static String version() {
        return "stand-in-" + businessType + (testEnv ? "-test" : "");
    }

    public static String version2() {
        return version() + (verbose ? "-verbose" : "") + (audioPrep || extPrepSet != null ? "-prep" : "") + "-mode" + audioDeviceMode;
    }

    public static void setBusinessType(int type) { businessType = type; }

    public static void setTestEnv(boolean test) { testEnv = test; }

    public static void setVerbose(boolean v) { verbose = v; }

    public static void uploadLog() { _logPrint("uploadLog: nothing to upload"); }

    public static int getMaxPlayChannelCount() { return MAX_PLAY_CHANNEL_COUNT; }

    public static void enableAudioPrep(boolean enable) { audioPrep = enable; }

    public static void enableAudioPrep2(boolean enable, ZegoExtPrepSet set) {
        audioPrep = enable;
        extPrepSet = enable ? set : null;
    }

    public static boolean setUser(String id, String name) {
        if (id == null || id.isEmpty()) return false;
        userID = id;
        userName = name == null ? "" : name;
        return true;
    }

    public static void setAudioDeviceMode(int mode) { audioDeviceMode = mode; }

    /**
     * appID and signKey are not checked and no engine starts; only a null context fails, whereas
     * Zego's SDK uses them to authenticate the app.
     */
    public boolean initSDK(long appID, byte[] signKey, Context context) {
        initialized = context != null;
        return initialized;
    }

    public boolean unInitSDK() {
        logoutRoom();
        initialized = false;
        roomCallback = null;
        publisherCallback = null;
        playerCallback = null;
        engineCallback = null;
        imCallback = null;
        return true;
    }

    public void setZegoRoomCallback(IZegoRoomCallback c) { roomCallback = c; }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback c) { publisherCallback = c; }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback c) { playerCallback = c; }

    public void setZegoAVEngineCallback(IZegoAVEngineCallback c) { engineCallback = c; }

    public void setZegoIMCallback(IZegoIMCallback c) { imCallback = c; }

    /** No live events, device errors, recorded or pre-processed audio arise without a device. */
    public void setZegoLiveEventCallback(IZegoLiveEventCallback c) { }

    public void setZegoDeviceEventCallback(IZegoDeviceEventCallback c) { }

    public void setZegoAudioRecordCallback(IZegoAudioRecordCallback2 c) { }

    public void setZegoAudioPrepCallback(IZegoAudioPrepCallback c) { }

    public void setZegoAudioPrepCallback2(IZegoAudioPrepCallback2 c) { }

    /**
     * audienceCreateRoom is ignored, so any role may create a room here, whereas Zego's SDK
     * refuses audience-created rooms when it is false.
     */
    public void setRoomConfig(boolean audienceCreateRoom, boolean userStateUpdate) {
        this.userStateUpdate = userStateUpdate;
    }

    /**
     * role is dropped and the callback always gets error 0 with the streams other instances in
     * this process publish there, whereas Zego's SDK asks its server.
     */
    public boolean loginRoom(final String roomID, int role, final IZegoLoginCompletionCallback callback) {
        if (!initialized || roomID == null || roomID.isEmpty()) return false;
        logoutRoom();
        this.roomID = roomID;
        myUserID = userID;
        myUserName = userName;
        final List<ZegoStreamInfo> streams = new ArrayList<>();
        synchronized (ROOMS) {
            Set<ZegoLiveRoom> members = ROOMS.get(roomID);
            if (members == null) ROOMS.put(roomID, members = new HashSet<>());
            for (ZegoLiveRoom m : members) if (m.published != null) streams.add(m.published);
            members.add(this);
        }
        notifyUser(1);
        main.post(() -> {
            if (callback != null) callback.onLoginCompletion(0, streams.toArray(new ZegoStreamInfo[0]));
        });
        return true;
    }

    public boolean logoutRoom() {
        if (roomID == null) return true;
        stopPublishing();
        playing.clear();
        notifyUser(2);
        synchronized (ROOMS) {
            Set<ZegoLiveRoom> members = ROOMS.get(roomID);
            if (members != null) {
                members.remove(this);
                if (members.isEmpty()) ROOMS.remove(roomID);
            }
        }
        roomID = null;
        main.post(() -> {
            if (engineCallback != null) engineCallback.onAVEngineStop();
        });
        return true;
    }

    private List<ZegoLiveRoom> others() {
        List<ZegoLiveRoom> list = new ArrayList<>();
        synchronized (ROOMS) {
            Set<ZegoLiveRoom> members = roomID == null ? null : ROOMS.get(roomID);
            if (members != null) for (ZegoLiveRoom m : members) if (m != this) list.add(m);
        }
        return list;
    }

    private void notifyUser(int updateFlag) {
        final ZegoUserState state = new ZegoUserState();
        state.userID = myUserID;
        state.userName = myUserName;
        state.updateFlag = updateFlag;
        // Always role 2, since loginRoom drops the role, whereas Zego reports the role each user
        // logged in with.
        state.roomRole = 2;
        for (final ZegoLiveRoom m : others()) {
            m.main.post(() -> {
                if (m.userStateUpdate && m.imCallback != null) m.imCallback.onUserUpdate(new ZegoUserState[]{state}, 2);
            });
        }
    }

    public boolean enableCamera(boolean enable) { return toggle("camera", enable); }

    public boolean enableMic(boolean enable) { return toggle("mic", enable); }

    public boolean enableSpeaker(boolean enable) { return toggle("speaker", enable); }

    public boolean setBuiltInSpeakerOn(boolean on) { return toggle("builtInSpeaker", on); }

    public boolean enableLoopback(boolean enable) { return toggle("loopback", enable); }

    public boolean enableAux(boolean enable) { return toggle("aux", enable); }

    public boolean muteAux(boolean mute) { return toggle("auxMuted", mute); }

    public boolean enableNoiseSuppress(boolean enable) { return toggle("noiseSuppress", enable); }

    public boolean enableAGC(boolean enable) { return toggle("agc", enable); }

    public boolean enableAEC(boolean enable) { return toggle("aec", enable); }

    public void enableDTX(boolean enable) { toggle("dtx", enable); }

    public boolean enableSelectedAudioRecord(int mask, int sampleRate) { return toggle("record", mask != 0); }

    public boolean enableSelectedAudioRecord(ZegoAudioRecordConfig config) { return toggle("record", config != null); }

    /**
     * Only records the switch and returns whether initSDK succeeded; unlike Zego's SDK, no camera,
     * mic, speaker or audio processing is touched.
     */
    private boolean toggle(String key, boolean on) {
        switches.put(key, on);
        return initialized;
    }

    public void setAuxVolume(int volume) { levels.put("auxVolume", volume); }

    public void setLatencyMode(int mode) { levels.put("latencyMode", mode); }

    public void setAudioChannelCount(int count) { levels.put("channelCount", count); }

    public boolean setAudioBitrate(int bitrate) {
        levels.put("bitrate", bitrate);
        return bitrate > 0;
    }

    public void setPlayVolume(int volume) { levels.put("playVolume", volume); }

    public boolean setPlayVolume(int volume, String streamID) {
        levels.put("playVolume:" + streamID, volume);
        return playing.contains(streamID);
    }

    /**
     * Only a bitmask is kept and nothing is paused, unlike Zego's SDK: pausing 1 then 2 stores 3,
     * resuming 1 then leaves 2, and resuming with nothing paused stores 0.
     */
    public void pauseModule(int module) { levels.put("paused", levels.containsKey("paused") ? levels.get("paused") | module : module); }

    public void resumeModule(int module) { levels.put("paused", levels.containsKey("paused") ? levels.get("paused") & ~module : 0); }

    /** No microphone or stream sound is measured. */
    public float getCaptureSoundLevel() { return 0f; }

    public float getSoundLevelOfStream(String streamID) { return 0f; }

    /**
     * title and flag are ignored and no audio is sent; the publisher callback always gets state 0,
     * whereas Zego's SDK publishes through its server.
     */
    public boolean startPublishing(final String streamID, String title, int flag) {
        if (roomID == null || published != null) return false;
        ZegoStreamInfo info = new ZegoStreamInfo();
        info.streamID = streamID;
        info.userID = myUserID;
        info.userName = myUserName;
        published = info;
        streamChanged(STREAM_ADDED, info);
        main.post(() -> {
            if (publisherCallback != null) {
                HashMap<String, Object> result = new HashMap<>();
                result.put("streamID", streamID);
                publisherCallback.onPublishStateUpdate(0, streamID, result);
            }
        });
        return true;
    }

    public boolean stopPublishing() {
        if (published == null) return false;
        streamChanged(STREAM_DELETED, published);
        published = null;
        return true;
    }

    private void streamChanged(final int type, final ZegoStreamInfo info) {
        final String room = roomID;
        for (final ZegoLiveRoom m : others()) {
            m.main.post(() -> {
                if (m.roomCallback != null) m.roomCallback.onStreamUpdated(type, new ZegoStreamInfo[]{info}, room);
            });
        }
    }

    /**
     * view is not used and no sound plays, unlike Zego's SDK; a stream that no other member here
     * publishes gets state 6 and is not added to playing, yet true is returned.
     */
    public boolean startPlayingStream(final String streamID, View view) {
        if (roomID == null || streamID == null) return false;
        boolean found = false;
        for (ZegoLiveRoom m : others()) found |= m.published != null && streamID.equals(m.published.streamID);
        final int state = found ? 0 : 6;
        if (found) playing.add(streamID);
        main.post(() -> {
            if (playerCallback != null) playerCallback.onPlayStateUpdate(state, streamID);
        });
        return true;
    }

    public boolean stopPlayingStream(String streamID) {
        return playing.remove(streamID);
    }

    public boolean sendRoomMessage(int category, int type, int priority, String content, final ZegoRoomMessageDelegate delegate) {
        if (roomID == null) return false;
        final String room = roomID;
        final ZegoRoomMessage msg = new ZegoRoomMessage();
        msg.fromUserID = myUserID;
        msg.fromUserName = myUserName;
        msg.messageID = IDS.incrementAndGet();
        msg.content = content;
        msg.messageType = type;
        msg.messageCategory = category;
        msg.messagePriority = priority;
        for (final ZegoLiveRoom m : others()) {
            m.main.post(() -> {
                if (m.imCallback != null) m.imCallback.onRecvRoomMessage(room, new ZegoRoomMessage[]{msg});
            });
        }
        main.post(() -> {
            if (delegate != null) delegate.onSendRoomMessage(0, room, msg.messageID);
        });
        return true;
    }

    /**
     * Only other instances in this room whose user ID is in users receive the command, whereas
     * Zego's SDK reaches those users on any device; the delegate always gets 0.
     */
    public boolean sendCustomCommand(ZegoUser[] users, final String content, final ZegoCustomCommandDelegate delegate) {
        if (roomID == null || users == null) return false;
        final String room = roomID;
        Set<String> targets = new HashSet<>();
        for (ZegoUser u : users) targets.add(u.userID);
        for (final ZegoLiveRoom m : others()) {
            if (!targets.contains(m.myUserID)) continue;
            m.main.post(() -> {
                if (m.roomCallback != null) m.roomCallback.onRecvCustomCommand(myUserID, myUserName, content, room);
            });
        }
        main.post(() -> {
            if (delegate != null) delegate.onSendCustomCommand(0, room);
        });
        return true;
    }

    /**
     * The conversation lives only in this process, under the room ID, a hyphen and the next IDS
     * value, e.g. "r-1001" when IDS held 1000, unlike Zego's server-made IDs.
     */
    public boolean createConversation(String name, ZegoUser[] users, final ZegoCreateConversationDelegate delegate) {
        if (roomID == null) return false;
        final String room = roomID;
        ZegoConversationInfo info = new ZegoConversationInfo();
        info.conversationName = name;
        info.creatorID = myUserID;
        info.createTime = (int) (System.currentTimeMillis() / 1000);
        info.listMember = users == null ? new ZegoUser[0] : users.clone();
        final String id = room + "-" + IDS.incrementAndGet();
        synchronized (CONVERSATIONS) {
            CONVERSATIONS.put(id, info);
        }
        main.post(() -> {
            if (delegate != null) delegate.onCreateConversation(0, room, id);
        });
        return true;
    }

    public boolean getConversationInfo(final String conversationID, final ZegoGetConversationInfoDelegate delegate) {
        if (roomID == null) return false;
        final String room = roomID;
        final ZegoConversationInfo info;
        synchronized (CONVERSATIONS) {
            info = CONVERSATIONS.get(conversationID);
        }
        main.post(() -> {
            if (delegate != null) delegate.onGetConversationInfo(info == null ? 1 : 0, room, conversationID, info);
        });
        return true;
    }

    public boolean sendConversationMessage(int type, String conversationID, String content, final ZegoConversationMessageDelegate delegate) {
        final ZegoConversationInfo info;
        synchronized (CONVERSATIONS) {
            info = CONVERSATIONS.get(conversationID);
        }
        if (roomID == null || info == null) return false;
        final String room = roomID;
        final String conversation = conversationID;
        final ZegoConversationMessage msg = new ZegoConversationMessage();
        msg.fromUserID = myUserID;
        msg.fromUserName = myUserName;
        msg.messageID = IDS.incrementAndGet();
        msg.content = content;
        msg.messageType = type;
        msg.sendTime = System.currentTimeMillis();
        Set<String> members = new HashSet<>();
        for (ZegoUser u : info.listMember) members.add(u.userID);
        for (final ZegoLiveRoom m : others()) {
            if (!members.contains(m.myUserID)) continue;
            m.main.post(() -> {
                if (m.imCallback != null) m.imCallback.onRecvConversationMessage(room, conversation, msg);
            });
        }
        main.post(() -> {
            if (delegate != null) delegate.onSendConversationMessage(0, room, conversation, msg.messageID);
        });
        return true;
    }
}
