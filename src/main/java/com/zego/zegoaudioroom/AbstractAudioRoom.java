/*
 * Defines the audio-room API as an abstract base. Its static methods forward process-wide settings
 * straight to ZegoLiveRoom's static calls. The abstract, package-private methods cover SDK setup,
 * room login, conversations, messaging, publishing, playback, device controls and delegate
 * registration, so a subclass in this package must implement them. setUser and setBusinessType
 * also keep the last values in protected static fields that subclasses can read.
 */
package com.zego.zegoaudioroom;

import android.content.Context;

import com.zego.zegoaudioroom.callback.ZegoConversationMessageDelegate;
import com.zego.zegoaudioroom.callback.ZegoCreateConversationDelegate;
import com.zego.zegoaudioroom.callback.ZegoCustomCommandDelegate;
import com.zego.zegoaudioroom.callback.ZegoGetConversationInfoDelegate;
import com.zego.zegoaudioroom.callback.ZegoRoomMessageDelegate;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig;
import com.zego.zegoliveroom.entity.ZegoExtPrepSet;
import com.zego.zegoliveroom.entity.ZegoUser;

abstract class AbstractAudioRoom {

    /**
     * Both version methods return ZegoLiveRoom's strings unchanged.
     */
    public static String version(){
        return ZegoLiveRoom.version();
    }
    public static String version2(){
        return ZegoLiveRoom.version2();
    }
    public static void setUseTestEnv(boolean useTest){
        ZegoLiveRoom.setTestEnv(useTest);
    }
    public static void setVerbose(boolean bVerbose){
        ZegoLiveRoom.setVerbose(bVerbose);
    }
    public static void uploadLog(){
        ZegoLiveRoom.uploadLog();
    }

    /**
     * Passes through the SDK's limit without caching it.
     */
    public static int getMaxPlayChannelCount(){
        return ZegoLiveRoom.getMaxPlayChannelCount();
    }

    /**
     * Deprecated form; enableAudioPrep2 below also passes a ZegoExtPrepSet.
     */
    @Deprecated
    public static void enableAudioPrep(boolean enable){
        ZegoLiveRoom.enableAudioPrep(enable);
    }

    public static void enableAudioPrep2(boolean enable, ZegoExtPrepSet extPrepSet){
        ZegoLiveRoom.enableAudioPrep2(enable, extPrepSet);
    }

    /**
     * 用户登陆,用于区分各个用户
     * @param userId
     * @param userName
     */
    protected static String currentUserId;
    /**
     * currentUserId is updated before the SDK call, so it holds the new id even when
     * ZegoLiveRoom.setUser returns false.
     */
    public static boolean setUser(String userId, String userName){
        currentUserId = userId;
        return ZegoLiveRoom.setUser(userId, userName);
    }

    /**
     * 设置业务类型
     * @param type
     */
    protected static int businessType = Integer.MIN_VALUE;
    /**
     * businessType holds Integer.MIN_VALUE until this first runs. The value is stored before it is
     * passed on, and no result comes back.
     */
    public static void setBusinessType(int type){
        businessType = type;
        ZegoLiveRoom.setBusinessType(type);
    }

    /**
     * 设置音频设备模式
     */
    public static void setAudioDeviceMode(int mode){
        ZegoLiveRoom.setAudioDeviceMode(mode);
    }

    /////////Conversation
    abstract boolean createConversation(String conversationName, ZegoUser[] users, ZegoCreateConversationDelegate delegate);
    /**
     * Each conversation call takes a delegate that receives its outcome.
     */
    abstract boolean getConversationInfo(String conversationID, ZegoGetConversationInfoDelegate delegate);
    abstract boolean sendConversationMessage(int type, String conversationID, String content, ZegoConversationMessageDelegate delegate);


    /**
     * 初始化AudioRoom SDK环境
     * @param appId
     * @param signKey
     * @return
     */
    abstract boolean initWithAppId(long appId, byte[] signKey, Context c);

    abstract void unInit();

    abstract void enableAGC(boolean enable);
    abstract void enableDTX(boolean enable);
    abstract void enableAEC(boolean enable);
    abstract boolean enableNoiseSuppress(boolean enable);

    /**
     * Login reports through the passed ZegoLoginAudioRoomCallback, while logoutRoom takes no room
     * id.
     */
    abstract boolean loginRoom(String roomId, ZegoLoginAudioRoomCallback callback);
    abstract boolean logoutRoom();

    abstract void setUserStateUpdate(boolean enable);
    abstract boolean sendRoomMessage( int category,int type, int priority, String content, ZegoRoomMessageDelegate delegate);

    abstract boolean sendCustomCommand(ZegoUser[] users, String content, ZegoCustomCommandDelegate delegate);

    /**
     * Publishing controls: start, stop, restart, bitrate, and a switch for manual publishing.
     */
    abstract boolean startPublish();
    abstract boolean stopPublish();
    abstract boolean restartPublishStream();
    abstract boolean setAudioBitrate(int bitrate);
    abstract void setManualPublish(boolean manualPublish);

    /**
     * Sound levels are floats, one for local capture and one per stream id.
     */
    abstract float getCaptureSoundLevel();

    abstract float getSoundLevelOfStream(String strmId);

    abstract boolean restartPlayStream(String strmId);

    abstract boolean enableMic(boolean enable);

    abstract boolean enableSelectedAudioRecord(ZegoAudioRecordConfig config);
    abstract boolean enableAux(boolean enable);
    abstract boolean muteAux(boolean bMute);
    abstract boolean enableLoopback(boolean enable);
    abstract boolean enableSpeaker(boolean enable);

    /**
     * Pause and resume exist both for the whole audio module and per module, selected by an int.
     */
    abstract void pauseAudioModule();
    abstract void resumeAudioModule();
    abstract void pauseModule(int module);
    abstract void resumeModule(int module);
    abstract void setPlayVolume(int volume);
    /**
     * Overload that targets one stream and returns a boolean, unlike the void form above that
     * takes the volume alone.
     */
    abstract boolean setPlayVolume(int volume, String streamId);
    abstract void setAuxVolume(int volume);
    abstract void setLoopbackVolume(int volume);

    abstract void setLatencyMode(int mode);

    abstract boolean setBuiltinSpeakerOn(boolean enable);

    abstract void setAudioChannelCount(int count);

    /**
     * Each setter registers one delegate type for a group of events.
     */
    abstract void setAudioLiveEventDelegate(ZegoAudioLiveEventDelegate delegate);
    abstract void setAudioDeviceEventDelegate(ZegoAudioDeviceEventDelegate delegate);

    /**
     * Deprecated; setAudioPrepDelegate2 below takes a ZegoAudioPrepDelegate2 instead.
     */
    @Deprecated
    abstract void setAudioPrepareDelegate(ZegoAudioPrepareDelegate delegate);

    abstract void setAudioPrepDelegate2(ZegoAudioPrepDelegate2 delegate);

    abstract void setAudioAVEngineDelegate(ZegoAudioAVEngineDelegate delegate);

    abstract void setAudioRoomDelegate(ZegoAudioRoomDelegate audioRoomDelegate);

    abstract void setAudioPublisherDelegate(ZegoAudioLivePublisherDelegate publisherDelegate);

    abstract void setAudioPlayerDelegate(ZegoAudioLivePlayerDelegate playerDelegate);

    abstract void setAudioRecordDelegate(ZegoAudioLiveRecordDelegate recordDelegate);

    /**
     * Deprecated mask-based form; the overload above takes a ZegoAudioRecordConfig.
     */
    @Deprecated
    abstract boolean enableSelectedAudioRecord(int mask, int preprocessCode);

}
