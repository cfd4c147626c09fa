/*
 * Wraps a single ZegoLiveRoom engine instance as an audio-only room API: it logs in, publishes the
 * local stream, plays every remote stream in the room and forwards engine events to the
 * application's delegates. initWithAppId must succeed first, because only then is the inner
 * DelegateImpl registered as the receiver of every engine callback. After a successful login, the
 * login callback publishes automatically unless manualPublish is set, then starts playing the
 * streams already in the room. Later add and delete events keep playStreamSet in step with the
 * room. Publish and play state updates record failures in isPublishFailed and failedPlayStreamSet,
 * which restartPublishStream and restartPlayStream check before retrying.
 */
package com.zego.zegoaudioroom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zego.zegoaudioroom.callback.ZegoConversationMessageDelegate;
import com.zego.zegoaudioroom.callback.ZegoCreateConversationDelegate;
import com.zego.zegoaudioroom.callback.ZegoCustomCommandDelegate;
import com.zego.zegoaudioroom.callback.ZegoGetConversationInfoDelegate;
import com.zego.zegoaudioroom.callback.ZegoRoomMessageDelegate;
import com.zego.zegoliveroom.ZegoLiveRoom;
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
import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoAudioFrame;
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig;
import com.zego.zegoliveroom.entity.ZegoConversationMessage;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoStreamQuality;
import com.zego.zegoliveroom.entity.ZegoUser;
import com.zego.zegoliveroom.entity.ZegoUserState;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * ZEGO AudioRoom 音频互动类
 */
public class ZegoAudioRoom extends AbstractAudioRoom {

    /**
     * 超过同一时刻最多拉流数量, 错误码为268435457.
     */
    public static int ERROR_OUT_OF_MAX_PLAY_CHANNEL_COUNT = 268435457;

    /**
     * When false, a successful login publishes automatically, and startPublish and stopPublish
     * refuse to act. It is read when the login completes, not when loginRoom is called, and unInit
     * resets it to false.
     */
    private boolean manualPublish = false;

    /**
     * Set only after a login completes with code 0 and cleared by logoutRoom; startPublish,
     * restartPublishStream and restartPlayStream refuse to run while it is false.
     */
    private boolean isLoginRoom = false;
    /**
     * True only while the latest state update for the current publish stream carried a code
     * accepted by canRestartPublishOrPlay; restartPublishStream runs only when it is set.
     */
    private boolean isPublishFailed = false;

    /**
     * Stored before the login result is known; room callbacks whose roomID differs from it are
     * dropped.
     */
    private String roomId;
    /**
     * Non-null from _startPublish until _stopPublish; startPublish refuses a second publish while
     * it is set, and publish state events for any other ID are ignored.
     */
    private String publishStreamId;

    /**
     * Bound to the main looper, so callbacks posted through it run on the Android main thread, in
     * the order they were posted.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    private ZegoLiveRoom mZegoLiveRoom = new ZegoLiveRoom();
    private ZegoAudioRoomDelegate mAudioRoomDelegate;
    private ZegoAudioLivePublisherDelegate mAudioLivePublisherDelegate;
    private ZegoAudioLivePlayerDelegate mAudioLivePlayerDelegate;
    private ZegoAudioLiveEventDelegate mAudioLiveEventDelegate;
    private ZegoAudioDeviceEventDelegate mAudioDeviceEventDelegate;
    private ZegoAudioLiveRecordDelegate mAudioLiveRecordDelegate;
    private ZegoAudioPrepareDelegate mAudioLivePrepareDelegate;
    private ZegoAudioPrepDelegate2 mAudioLivePrepDelegate2;
    private ZegoAudioAVEngineDelegate mAudioAVEngineDelegate;
    /**
     * Maps each stream ID being played to the object handed to the delegates; its size is compared
     * against the engine's maximum play channel count before publishing.
     */
    private HashMap<String, ZegoAudioStream> playStreamSet = new HashMap<>();
    /**
     * Only the keys matter, and each value put here is true; an entry means the last play state
     * for that ID was a restartable failure.
     */
    private HashMap<String, Boolean> failedPlayStreamSet = new HashMap<>();

    /**
     * A single object that receives every engine callback; it exists only after a successful
     * initWithAppId and is set to null again by unInit.
     */
    private DelegateImpl delegateImpl;

    /**
     * Returns the result of initSDK; when that is false, no callbacks are registered and no engine
     * events reach the delegates.
     */
    @Override
    public boolean initWithAppId(long appId, byte[] signKey, Context context) {
        // 未指定业务类型时使用音频房间业务类型
        if (businessType == Integer.MIN_VALUE) {
            ZegoLiveRoom.setBusinessType(2);
        }
        boolean result = mZegoLiveRoom.initSDK(appId, signKey, context);
        if (result) {
            delegateImpl = new DelegateImpl();
            mZegoLiveRoom.setZegoRoomCallback(delegateImpl);
            mZegoLiveRoom.setZegoLiveEventCallback(delegateImpl);
            mZegoLiveRoom.setZegoDeviceEventCallback(delegateImpl);
            mZegoLiveRoom.setZegoLivePlayerCallback(delegateImpl);
            mZegoLiveRoom.setZegoLivePublisherCallback(delegateImpl);
            mZegoLiveRoom.setZegoAudioRecordCallback(delegateImpl);
            mZegoLiveRoom.setZegoAudioPrepCallback(delegateImpl);
            mZegoLiveRoom.setZegoAudioPrepCallback2(delegateImpl);
            mZegoLiveRoom.setZegoAVEngineCallback(delegateImpl);
            mZegoLiveRoom.setZegoIMCallback(delegateImpl);
        }
        return result;
    }

    /**
     * This delegate receives the ByteBuffer form of onAudioPrep from DelegateImpl.
     */
    @Deprecated
    @Override
    public void setAudioPrepareDelegate(ZegoAudioPrepareDelegate delegate) {
        this.mAudioLivePrepareDelegate = delegate;
    }

    @Override
    public void setAudioPrepDelegate2(ZegoAudioPrepDelegate2 delegate) {
        this.mAudioLivePrepDelegate2 = delegate;
    }

    @Override
    public void setAudioRoomDelegate(ZegoAudioRoomDelegate delegate) {
        this.mAudioRoomDelegate = delegate;
    }

    /**
     * The returned value only says whether the engine accepted the request; the real outcome
     * reaches the delegate through onLoginCompletion. A null or empty roomId returns false at
     * once, and the delegate is never called.
     */
    @Override
    public boolean loginRoom(String roomId, ZegoLoginAudioRoomCallback delegate) {
        boolean result = false;
        if (TextUtils.isEmpty(roomId)) {
            ZegoLiveRoom._logPrint("[zegoaudioroom_sdk] roomId is empty, return.");
        } else {
            this.roomId = roomId;
            long startTime = System.currentTimeMillis();
            result = this.mZegoLiveRoom.loginRoom(roomId, 2, new IZegoLoginCompletionCallback() {

                @Override
                public void onLoginCompletion(int errorCode, final ZegoStreamInfo[] playStreamList) {
                    // 自动推流时判断最大播放流路数
                    if (errorCode == 0) {
                        int maxCount = ZegoLiveRoom.getMaxPlayChannelCount();
                        // Only checked in automatic mode, since publishing would take another
                        // channel. Example: if the maximum is 4 and the room already has 4
                        // streams, the client logs out and reports the error code instead of 0.
                        if (!manualPublish && (playStreamList != null) && (playStreamList.length >= maxCount)) {
                            ZegoLiveRoom._logPrint("[zegoaudioroom_sdk] out of max channel count.");
                            // 退出房间
                            mZegoLiveRoom.logoutRoom();
                            // Because errorCode is no longer 0, the block below that publishes and
                            // plays is skipped.
                            errorCode = ERROR_OUT_OF_MAX_PLAY_CHANNEL_COUNT;
                        }
                    }
                    if (delegate != null) {
                        // A final copy is needed because errorCode may be reassigned above, so the
                        // Runnable cannot capture it.
                        final int errorCodeCopy = errorCode;
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                delegate.onLoginCompletion(errorCodeCopy);
                            }
                        });
                    }

                    // The login result was posted to the main looper first, so the stream-add
                    // notifications that playStream posts afterwards run after the delegate's
                    // onLoginCompletion.
                    if (0 == errorCode) {
                        // 标记已经进入房间
                        isLoginRoom = true;
                        // 自动推流
                        if (!manualPublish) {
                            _startPublish();
                        }

                        // 拉流
                        playStream(playStreamList, true);
                    }
                }
            });
        }
        return result;
    }

    /**
     * Stops publishing and every played stream, resets the local state and returns the engine's
     * logoutRoom result. It can be called without a prior login; the stop calls then do nothing.
     */
    @Override
    public boolean logoutRoom() {
        // 停止推流
        _stopPublish();

        // 停止所有拉流
        for (String streamID : playStreamSet.keySet()) {
            // Stops playback in the engine for every stream ID in playStreamSet; the map itself is
            // cleared only after the loop, so it is not modified while being iterated.
            mZegoLiveRoom.stopPlayingStream(streamID);
        }

        playStreamSet.clear();

        failedPlayStreamSet.clear();

        isPublishFailed = false;
        isLoginRoom = false;

        return mZegoLiveRoom.logoutRoom();
    }

    @Override
    public void setAudioLiveEventDelegate(ZegoAudioLiveEventDelegate delegate) {
        this.mAudioLiveEventDelegate = delegate;
    }

    @Override
    public void setAudioDeviceEventDelegate(ZegoAudioDeviceEventDelegate delegate) {
        this.mAudioDeviceEventDelegate = delegate;
    }

    @Override
    public void setAudioAVEngineDelegate(ZegoAudioAVEngineDelegate delegate) {
        this.mAudioAVEngineDelegate = delegate;
    }

    /**
     * Passes the fixed module type 12 to the engine; it is the same as calling pauseModule(12).
     */
    @Override
    public void pauseAudioModule() {
        mZegoLiveRoom.pauseModule(12);
    }

    @Override
    public void resumeAudioModule() {
        mZegoLiveRoom.resumeModule(12);
    }

    /**
     * Resets manualPublish and businessType, so the next initWithAppId again sets the default
     * business type. It also drops the listed delegates, so DelegateImpl forwards nothing to them
     * even if the engine still fires events.
     */
    @Override
    public void unInit() {

        manualPublish = false;

        businessType = Integer.MIN_VALUE;

        mAudioRoomDelegate = null;
        mAudioLiveEventDelegate = null;
        mAudioDeviceEventDelegate = null;
        mAudioLivePublisherDelegate = null;
        mAudioLivePlayerDelegate = null;
        mAudioLiveRecordDelegate = null;
        mAudioLivePrepareDelegate = null;
        mAudioLivePrepDelegate2 = null;

        mZegoLiveRoom.unInitSDK();

        delegateImpl = null;
    }

    @Override
    public void setAudioPublisherDelegate(ZegoAudioLivePublisherDelegate delegate) {
        this.mAudioLivePublisherDelegate = delegate;
    }

    @Override
    public void setUserStateUpdate(boolean flag) {
        // The first argument is always true; only the second comes from the caller.
        mZegoLiveRoom.setRoomConfig(true, flag);
    }

    @Override
    public boolean enableMic(boolean enable) {
        return mZegoLiveRoom.enableMic(enable);
    }

    @Override
    public void enableAGC(boolean value) {
        mZegoLiveRoom.enableAGC(value);
    }

    @Override
    public void enableAEC(boolean value) {
        mZegoLiveRoom.enableAEC(value);
    }

    @Override
    public boolean enableLoopback(boolean enable) {
        return mZegoLiveRoom.enableLoopback(enable);
    }

    @Override
    @Deprecated
    public void setLoopbackVolume(int volume) {
        // TODO: not impl
        throw new RuntimeException("not impl");
    }

    @Override
    public boolean enableAux(boolean enable) {
        return mZegoLiveRoom.enableAux(enable);
    }

    @Override
    public boolean muteAux(boolean mute) {
        return mZegoLiveRoom.muteAux(mute);
    }

    @Override
    public void setAuxVolume(int volume) {
        mZegoLiveRoom.setAuxVolume(volume);
    }

    @Override
    public float getCaptureSoundLevel() {
        return mZegoLiveRoom.getCaptureSoundLevel();
    }

    @Override
    public void setLatencyMode(int mode) {
        mZegoLiveRoom.setLatencyMode(mode);
    }

    @Override
    public void setManualPublish(boolean manualPublish) {
        this.manualPublish = manualPublish;
    }

    /**
     * Returns false and only logs when the user is not logged in, when automatic publishing is
     * active, when a publish is already running, or when the play channels are full.
     */
    @Override
    public boolean startPublish() {
        boolean result = false;

        if (!isLoginRoom) {
            ZegoLiveRoom._logPrint("[zegoaudioroom_sdk] doesn't login room, can't publish stream");
        } else if (!manualPublish) {
            ZegoLiveRoom._logPrint("[zegoaudioroom_sdk] manual publish is false, can't publish stream");
        } else if (publishStreamId != null) {
            ZegoLiveRoom._logPrint("[zegoaudioroom_sdk] is already publish, can't publish stream");
        } else {
            // 判断拉流数量
            int maxCount = ZegoLiveRoom.getMaxPlayChannelCount();
            // Example: with a maximum of 3 and 3 streams in playStreamSet, publishing is refused
            // because the played streams already take every channel.
            if (playStreamSet.size() >= maxCount) {
                ZegoLiveRoom._logPrint("[zegoaudioroom_sdk] out of max channel count, can't publish stream");
            } else {
                // 推流
                result = _startPublish();
            }
        }
        return result;
    }

    /**
     * Returns false unless manual mode is on and a publish stream ID exists; otherwise it returns
     * the engine's stopPublishing result.
     */
    @Override
    public boolean stopPublish() {
        boolean result = false;

        if (!manualPublish) {
            ZegoLiveRoom._logPrint("[zegoaudioroom_sdk] manual publish is false, can't stop publish stream");
        } else if (publishStreamId == null) {
            ZegoLiveRoom._logPrint("[zegoaudioroom_sdk] streamId is is null, can't stop publish stream");
        } else {
            // 停止推流
            result = _stopPublish();
        }

        return result;
    }

    @Override
    public boolean enableNoiseSuppress(boolean enable) {
        return mZegoLiveRoom.enableNoiseSuppress(enable);
    }

    @Override
    public void pauseModule(int moduleType) {
        mZegoLiveRoom.pauseModule(moduleType);
    }

    @Override
    public void resumeModule(int moduleType) {
        mZegoLiveRoom.resumeModule(moduleType);
    }

    @Override
    public void setAudioChannelCount(int channelCount) {
        mZegoLiveRoom.setAudioChannelCount(channelCount);
    }

    @Override
    public boolean sendConversationMessage(int category, String conversationID, String content, ZegoConversationMessageDelegate callback) {
        return mZegoLiveRoom.sendConversationMessage(category, conversationID, content, callback);
    }

    @Override
    public boolean createConversation(String conversationName, ZegoUser[] users, ZegoCreateConversationDelegate callback) {
        return mZegoLiveRoom.createConversation(conversationName, users, callback);
    }

    @Override
    public boolean getConversationInfo(String conversationId, ZegoGetConversationInfoDelegate callback) {
        return mZegoLiveRoom.getConversationInfo(conversationId, callback);
    }

    @Override
    public boolean sendRoomMessage(int category, int type, int priority, String content, ZegoRoomMessageDelegate delegate) {
        return mZegoLiveRoom.sendRoomMessage(category, type, priority, content, delegate);
    }

    @Override
    public boolean sendCustomCommand(ZegoUser[] UserArray, String command, ZegoCustomCommandDelegate delegate) {
        return mZegoLiveRoom.sendCustomCommand(UserArray, command, delegate);
    }

    /**
     * 开始推流
     */
    private boolean _startPublish() {
        // The stream ID has one-second resolution. For example, user "u1" at 1000 seconds gives
        // "s-u1-1000" with the title "publish-s-u1-1000", so two publishes within the same second
        // produce the same ID.
        long time = System.currentTimeMillis() / 1000;
        publishStreamId = String.format("s-%s-%d", currentUserId, time);
        String publishTitle = String.format("publish-%s", publishStreamId);

        // The camera is turned off before publishing starts, so the stream carries no camera
        // capture.
        mZegoLiveRoom.enableCamera(false);

        return mZegoLiveRoom.startPublishing(publishStreamId, publishTitle, 0);
    }

    /**
     * 停止推流
     */
    private boolean _stopPublish() {
        // The ID is cleared before the engine call, so the state reads as not publishing even if
        // stopPublishing returns false. With no active publish, it returns false and does not call
        // the engine.
        boolean isPublishSuccess = false;
        if (publishStreamId != null) {
            publishStreamId = null;
            isPublishSuccess = mZegoLiveRoom.stopPublishing();
        }

        return isPublishSuccess;
    }

    /**
     * A null list is ignored. IDs already in playStreamSet are skipped, so a repeated add event or
     * a duplicate ID in the list starts playback only once. When inCallback is true, the delegate
     * call is posted to the main thread and the delegate is checked again when it runs, because
     * unInit may have cleared it in between.
     */
    private void playStream(final ZegoStreamInfo[] playStreamList, boolean inCallback) {
        if (playStreamList == null) {
            return;
        }
        for (ZegoStreamInfo streamInfo : playStreamList) {
            // 把房间内已经流信息更新到UI上
            String streamID = streamInfo.streamID;
            if (!playStreamSet.containsKey(streamID)) {
                final ZegoAudioStream audioStream = getAudioStream(streamInfo);
                playStreamSet.put(streamID, audioStream);
                // The entry is put in the map before playback starts, so onPlayStateUpdate, which
                // ignores IDs not in the map, handles this stream's state events.
                mZegoLiveRoom.startPlayingStream(streamID, null);

                if (mAudioRoomDelegate != null) {
                    if (inCallback){
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mAudioRoomDelegate != null) {
                                    mAudioRoomDelegate.onStreamUpdate(ZegoAudioStreamType.ZEGO_AUDIO_STREAM_ADD, audioStream);
                                }
                            }
                        });
                    }else {
                        mAudioRoomDelegate.onStreamUpdate(ZegoAudioStreamType.ZEGO_AUDIO_STREAM_ADD, audioStream);
                    }
                }
            }
        }
    }

    /**
     * 把ZegoStreamInfo转换为ZegoAudioStream
     *
     * @param avStreamInfo ZegoStreamInfo
     * @return ZegoAudioStream
     */
    private ZegoAudioStream getAudioStream(ZegoStreamInfo avStreamInfo) {
        // Copies only the stream ID, user ID and user name from the engine's stream info.
        return new ZegoAudioStream(avStreamInfo.streamID, avStreamInfo.userID, avStreamInfo.userName);
    }

    @Override
    public void setAudioPlayerDelegate(ZegoAudioLivePlayerDelegate delegate) {
        this.mAudioLivePlayerDelegate = delegate;
    }

    @Override
    public boolean enableSpeaker(boolean enable) {
        return mZegoLiveRoom.enableSpeaker(enable);
    }

    @Override
    public boolean setBuiltinSpeakerOn(boolean enable) {
        return mZegoLiveRoom.setBuiltInSpeakerOn(enable);
    }

    @Override
    public void setPlayVolume(int volume) {
        mZegoLiveRoom.setPlayVolume(volume);
    }

    @Override
    public boolean setPlayVolume(int volume, String streamID) {
        return mZegoLiveRoom.setPlayVolume(volume, streamID);
    }

    @Override
    public float getSoundLevelOfStream(String streamID) {
        return mZegoLiveRoom.getSoundLevelOfStream(streamID);
    }

    @Override
    public boolean enableSelectedAudioRecord(int selectedAudioRecord, int recordType) {
        return mZegoLiveRoom.enableSelectedAudioRecord(selectedAudioRecord, recordType);
    }

    @Override
    boolean enableSelectedAudioRecord(ZegoAudioRecordConfig captureConfig) {
        return mZegoLiveRoom.enableSelectedAudioRecord(captureConfig);
    }

    @Override
    public void setAudioRecordDelegate(ZegoAudioLiveRecordDelegate delegate) {
        this.mAudioLiveRecordDelegate = delegate;
    }

    @Override
    public void enableDTX(boolean enable) {
        mZegoLiveRoom.enableDTX(enable);
    }

    @Override
    public boolean setAudioBitrate(int bitrate) {
        return mZegoLiveRoom.setAudioBitrate(bitrate);
    }

    /**
     * Works only after a restartable publish failure. It stops the old publish and starts a new
     * one with a freshly generated ID. isPublishFailed stays set until the next publish state
     * update for the new ID.
     */
    @Override
    public boolean restartPublishStream() {
        boolean result = false;
        if (!isLoginRoom) {
            ZegoLiveRoom._logPrint("[zegoaudioroom_sdk] doesn't login room, can't restartPublishStream");
            return false;
        }

        if (!isPublishFailed) {
            ZegoLiveRoom._logPrint("[zegoaudioroom_sdk] has publish, can't restartPublishStream");
            return false;
        }

        // 判断拉流数量
        int maxCount = ZegoLiveRoom.getMaxPlayChannelCount();
        // The same channel check as startPublish: the new publish is refused when the played
        // streams already fill every channel.
        if (playStreamSet.size() >= maxCount) {
            ZegoLiveRoom._logPrint("[zegoaudioroom_sdk] out of max channel count, can't restartPublishStream");
        } else {
            // 推流
            ZegoLiveRoom._logPrint("[zegoaudioroom_sdk] restartPublishStream : %s", publishStreamId);
            // The result of this stop is ignored; _startPublish then replaces publishStreamId, so
            // state events for the old ID are dropped from then on.
            mZegoLiveRoom.stopPublishing();
            result = _startPublish();
        }

        return result;
    }

    /**
     * Restarts playback of the same stream ID without touching playStreamSet. The failed mark
     * stays until a later play state update clears it.
     */
    @Override
    public boolean restartPlayStream(String streamID) {
        if (!isLoginRoom) {
            ZegoLiveRoom._logPrint("[zegoaudioroom_sdk] doesn't login room, can't restartPlayStream: %s", streamID);
            return false;
        }

        if (!isStreamPlayFailed(streamID)) {
            ZegoLiveRoom._logPrint("[zegoaudioroom_sdk] streamId : %s not in failedPlayStreamSet, can't restartPlayStream", streamID);
            return false;
        }

        // 再次拉流
        ZegoLiveRoom._logPrint("[zegoaudioroom_sdk] restartPlayStream : %s", streamID);
        return mZegoLiveRoom.startPlayingStream(streamID, null);
    }


    /**
     * Returns false for a null or empty ID, and for any ID not marked as failed.
     */
    private boolean isStreamPlayFailed(String streamID) {
        boolean result = false;

        if (!TextUtils.isEmpty(streamID) && failedPlayStreamSet.size() != 0) {
            result = failedPlayStreamSet.containsKey(streamID);
        }

        return result;
    }

    /**
     * 判断该错误码是否允许重新推流或拉流
     */
    private boolean canRestartPublishOrPlay(int errorCode) {
        // Only these codes count as retryable; 0 and every other code return false. For example,
        // 105 allows a restart and 7 does not.
        switch (errorCode) {
            case 4:
            case 5:
            case 6:
            case 8:
            case 10:
            case 105:
                return true;
            default:
                return false;
        }
    }

    /**
     * Each method forwards to whichever app delegate field is set when the event arrives, so
     * replacing a delegate affects later events only. Room-level events are filtered by roomId,
     * and stream-level events by the publish ID or playStreamSet. Empty methods mean the event is
     * not passed on to the application.
     */
    private class DelegateImpl implements IZegoRoomCallback, IZegoLiveEventCallback, IZegoDeviceEventCallback, IZegoLivePlayerCallback, IZegoLivePublisherCallback, IZegoAudioRecordCallback2, IZegoAudioPrepCallback, IZegoAudioPrepCallback2, IZegoAVEngineCallback, IZegoIMCallback {

        @Override
        public void onKickOut(int reason, String roomID) {
            // TextUtils.equals also treats two nulls as equal; kicks for any other room are
            // dropped, and the stored roomId is passed on.
            if (TextUtils.equals(roomID, roomId) && (mAudioRoomDelegate != null)) {
                mAudioRoomDelegate.onKickOut(reason, roomId);
            }
        }

        @Override
        public void onDisconnect(int errorCode, String roomID) {
            if (TextUtils.equals(roomID, roomId) && (mAudioRoomDelegate != null)) {
                mAudioRoomDelegate.onDisconnect(errorCode, roomId);
            }
        }

        /**
         * Reconnect events are not passed to any delegate.
         */
        @Override
        public void onReconnect(int errorCode, String roomID) {

        }


        /**
         * Temporary disconnects are not passed to any delegate either.
         */
        @Override
        public void onTempBroken(int errorCode, String roomID) {

        }

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] streamInfoList, String roomID) {
            // Every type value other than 2001 is treated as a deletion.
            if (TextUtils.equals(roomID, roomId)) {
                // 2001: 新增流
                if (type == 2001) {
                    onStreamAdd(streamInfoList);
                } else {
                    onStreamDelete(streamInfoList);
                }
            }
        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

        }

        @Override
        public void onRecvCustomCommand(String userID, String userName, String content, String roomID) {
            // Unlike kick and disconnect, custom commands are forwarded without checking the room
            // ID.
            if (mAudioRoomDelegate != null) {
                mAudioRoomDelegate.onRecvCustomCommand(userID, userName, content, roomID);
            }
        }

        /*
         * 房间内有新增流，拉流
         */
        private void onStreamAdd(ZegoStreamInfo[] playStreamList) {
            // Runs with inCallback false, so the delegate is called directly on the thread that
            // delivered the engine event, not posted to the main thread.
            playStream(playStreamList, false);
        }

        /*
         * 房间内删除流，停止拉流
         */
        private void onStreamDelete(ZegoStreamInfo[] streamList) {
            // Expects a non-null array, because unlike playStream there is no null check here. IDs
            // that are not being played are ignored, so a duplicate delete event is harmless.
            for (ZegoStreamInfo streamInfo : streamList) {
                String streamID = streamInfo.streamID;
                if (playStreamSet.containsKey(streamID)) {
                    // The object passed to the delegate is built from the event data, not taken
                    // from playStreamSet, so it is a separate instance from the one sent with the
                    // add notification.
                    ZegoAudioStream stream = getAudioStream(streamInfo);
                    mZegoLiveRoom.stopPlayingStream(streamID);

                    // 把房间内已经流信息更新到UI上
                    if (mAudioRoomDelegate != null) {
                        mAudioRoomDelegate.onStreamUpdate(ZegoAudioStreamType.ZEGO_AUDIO_STREAM_DELETE, stream);
                    }

                    // Removing the ID from both maps means a later restartPlayStream for a deleted
                    // stream is refused, and it frees a channel for publishing.
                    playStreamSet.remove(streamID);

                    if (failedPlayStreamSet.size() > 0) {
                        failedPlayStreamSet.remove(streamID);
                    }
                }
            }
        }

        /*
         * 推流状态更新
         */
        @Override
        public void onPublishStateUpdate(int state, String streamID, HashMap<String, Object> hashMap) {
            // Once _stopPublish has set publishStreamId to null, events for the old stream no
            // longer match and are dropped.
            if (TextUtils.equals(publishStreamId, streamID)) {
                // Example: state 0 clears the flag, state 4 sets it, and state 7 clears it because
                // it is not listed in canRestartPublishOrPlay. The delegate receives the state in
                // every case.
                if (state != 0 && canRestartPublishOrPlay(state)) {
                    isPublishFailed = true;
                } else {
                    isPublishFailed = false;
                }

                if (mAudioLivePublisherDelegate != null) {
                    mAudioLivePublisherDelegate.onPublishStateUpdate(state, streamID, hashMap);
                }
            }
        }

        @Override
        public void onJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {

        }

        @Override
        public void onPublishQualityUpdate(String s, ZegoStreamQuality zegoStreamQuality) {
        }

        @Override
        public AuxData onAuxCallback(int auxDataCounts) {
            // Returns null when no publisher delegate is set or the delegate returns null.
            // Otherwise the three fields are copied into the engine's AuxData, and dataBuf is
            // assigned directly rather than copied.
            AuxData result = null;
            if (mAudioLivePublisherDelegate != null) {
                ZegoAuxData zegoAudioData = mAudioLivePublisherDelegate.onAuxCallback(auxDataCounts);
                if (zegoAudioData != null) {
                    result = new AuxData();
                    result.channelCount = zegoAudioData.channelCount;
                    result.sampleRate = zegoAudioData.sampleRate;
                    result.dataBuf = zegoAudioData.dataBuf;
                }
            }
            return result;
        }

        @Override
        public void onCaptureVideoSizeChangedTo(int i, int i1) {

        }

        @Override
        public void onMixStreamConfigUpdate(int i, String s, HashMap<String, Object> hashMap) {

        }

        /*
         * 拉流状态更新
         */
        @Override
        public void onPlayStateUpdate(int errorCode, String streamID) {
            // Events for streams not in playStreamSet, for example ones already deleted or stopped
            // by logout, are dropped.
            if (playStreamSet.containsKey(streamID)) {
                // A retryable failure marks the stream so restartPlayStream accepts it; success or
                // any other code removes the mark.
                if (errorCode != 0 && canRestartPublishOrPlay(errorCode)) {
                    failedPlayStreamSet.put(streamID, true);
                } else {
                    if (failedPlayStreamSet.containsKey(streamID)) {
                        failedPlayStreamSet.remove(streamID);
                    }
                }

                // The delegate receives the same object that was announced in the add
                // notification.
                ZegoAudioStream stream = playStreamSet.get(streamID);
                if (mAudioLivePlayerDelegate != null) {
                    mAudioLivePlayerDelegate.onPlayStateUpdate(errorCode, stream);
                }
            }
        }

        @Override
        public void onPlayQualityUpdate(String s, ZegoStreamQuality zegoStreamQuality) {

        }

        @Override
        public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {

        }

        @Override
        public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {

        }

        @Override
        public void onVideoSizeChangedTo(String s, int i, int i1) {

        }

        /*
         * 直播事件回调
         */
        @Override
        public void onLiveEvent(int eventId, HashMap<String, String> eventInfo) {
            // The numeric event ID is converted with ZegoAudioLiveEvent.parse before it is
            // forwarded, together with the unchanged event info map.
            if (mAudioLiveEventDelegate != null) {
                mAudioLiveEventDelegate.onAudioLiveEvent(ZegoAudioLiveEvent.parse(eventId), eventInfo);
            }
        }

        /*
         * 音频设备状态回调
         */
        @Override
        public void onDeviceError(String deviceName, int errorCode) {
            if (mAudioDeviceEventDelegate != null) {
                mAudioDeviceEventDelegate.onAudioDevice(deviceName, errorCode);
            }
        }

        @Override
        public void onAudioRecordCallback(byte[] data, int dataLen, int sampleRate, int channelCount, int byteCount) {
            if (mAudioLiveRecordDelegate != null) {
                mAudioLiveRecordDelegate.onAudioRecord(data, dataLen, sampleRate, channelCount, byteCount);
            }
        }

        @Override
        public void onAudioPrep(ByteBuffer inData, int dataLen, int sampleRate, int channelCount, ByteBuffer outData) {
            // Used by the deprecated prepare delegate, which writes its result into outData; with
            // no delegate set, outData is left as the engine supplied it.
            if (mAudioLivePrepareDelegate != null) {
                mAudioLivePrepareDelegate.onAudioPrepared(inData, dataLen, sampleRate, channelCount, outData);
            }
        }

        @Override
        public void onAVEngineStop() {
            if (mAudioAVEngineDelegate != null) {
                mAudioAVEngineDelegate.onAVEngineStop();
            }
        }

        @Override
        public ZegoAudioFrame onAudioPrep(ZegoAudioFrame frame) {
            // Returns null when no second prepare delegate is set; otherwise it returns whatever
            // that delegate returns.
            ZegoAudioFrame audioFrame = null;
            if(mAudioLivePrepDelegate2 != null){
                audioFrame =  mAudioLivePrepDelegate2.onAudioPrep(frame);
            }
            return audioFrame;
        }

        @Override
        public void onUserUpdate(ZegoUserState[] userList, int updateType) {
            // User updates are forwarded without checking the room ID.
            if (mAudioRoomDelegate != null) {
                mAudioRoomDelegate.onUserUpdate(userList, updateType);
            }
        }

        @Override
        public void onRecvRoomMessage(String roomId, ZegoRoomMessage[] messageList) {
            if (mAudioRoomDelegate != null) {
                mAudioRoomDelegate.onRecvRoomMessage(roomId, messageList);
            }
        }

        @Override
        public void onRecvConversationMessage(String roomId, String conversationId, ZegoConversationMessage message) {
            if (mAudioRoomDelegate != null) {
                mAudioRoomDelegate.onRecvConversationMessage(roomId, conversationId, message);
            }
        }
    }
}
