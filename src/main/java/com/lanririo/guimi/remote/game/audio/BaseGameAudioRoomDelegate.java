/*
 * Wraps one static Zego audio room engine for game rooms: initEngine configures and creates the
 * engine, each constructor turns on user-state updates and the mic and registers callbacks,
 * joinRoom logs in, and leaveRoom logs out and detaches the callbacks. Incoming room messages,
 * user enter and exit updates, and stream add and remove events become GameChatItem lists or voice
 * flag events posted on the default EventBus, tagged with the current roomId. Chat text and game
 * payloads both go out as room messages, and receivers tell them apart by message type. initEngine
 * must run before any instance is built.
 */
package com.lanririo.guimi.remote.game.audio;

import android.text.TextUtils;

import com.zego.zegoaudioroom.ZegoAudioAVEngineDelegate;
import com.zego.zegoaudioroom.ZegoAudioDeviceEventDelegate;
import com.zego.zegoaudioroom.ZegoAudioLiveEvent;
import com.zego.zegoaudioroom.ZegoAudioLiveEventDelegate;
import com.zego.zegoaudioroom.ZegoAudioLivePlayerDelegate;
import com.zego.zegoaudioroom.ZegoAudioLivePublisherDelegate;
import com.zego.zegoaudioroom.ZegoAudioLiveRecordDelegate;
import com.zego.zegoaudioroom.ZegoAudioPrepDelegate2;
import com.zego.zegoaudioroom.ZegoAudioPrepareDelegate;
import com.zego.zegoaudioroom.ZegoAudioRoom;
import com.zego.zegoaudioroom.ZegoAudioRoomDelegate;
import com.zego.zegoaudioroom.ZegoAudioStream;
import com.zego.zegoaudioroom.ZegoAudioStreamType;
import com.zego.zegoaudioroom.ZegoAuxData;
import com.zego.zegoaudioroom.ZegoLoginAudioRoomCallback;
import com.zego.zegoaudioroom.callback.ZegoRoomMessageDelegate;
import com.zego.zegoliveroom.entity.ZegoAudioFrame;
import com.zego.zegoliveroom.entity.ZegoConversationMessage;
import com.zego.zegoliveroom.entity.ZegoExtPrepSet;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoUserState;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.event.GameChatMessageReciveEvent;
import com.lanririo.guimi.event.GameStartOrEndVoiceFlagEvent;
import com.lanririo.guimi.event.GetUndercoverTxtContentEvent;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.GameChatItem;
import com.lanririo.guimi.vo.Userinfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BaseGameAudioRoomDelegate {

    /**
     * Set to true only by the login callback on error code 0, and reset by exitRoom; leaveRoom
     * uses it to decide whether a logout is needed.
     */
    private boolean loggedIn = false;
    private boolean publishing = false;
    /**
     * Remote streams seen in this room; joinRoom replaces it with an empty list and onStreamUpdate
     * adds and removes entries by stream id.
     */
    private List<ZegoAudioStream> streams;
    private String roomId = "";
    private final static Long ONE_LONG = Long.valueOf(1);
    /**
     * Shared by every instance, so delegates registered by one instance replace those of any
     * other, and clearDelegates detaches them for all.
     */
    private static ZegoAudioRoom audioRoom;

    /**
     * Dereferences the static engine right away, so initEngine must have been called first or this
     * throws a NullPointerException.
     */
    public BaseGameAudioRoomDelegate() {
        audioRoom.setUserStateUpdate(true);
        audioRoom.enableAux(false);
        audioRoom.enableMic(true);
        initDelegates();
    }

    public static void initEngine() {
        ZegoAudioRoom.setUseTestEnv(false);
        ZegoExtPrepSet prepSet = new ZegoExtPrepSet();
        prepSet.encode = false;
        prepSet.channel = 0;
        prepSet.sampleRate = 0;
        prepSet.samples = 1;
        ZegoAudioRoom.enableAudioPrep2(false, prepSet);
        // Global engine options are set here, before the engine object is created and initialised
        // below.
        ZegoAudioRoom.setAudioDeviceMode(2);
        audioRoom = new ZegoAudioRoom();
        // With manual publish on, publishing is driven through startPublish and stopPublish rather
        // than by logging in.
        audioRoom.setManualPublish(true);
        ONE_LONG.longValue();
        LogUtils.info("sss","zego env release");
        byte[] signKey = AppSignKeyUtils.appSignKey;
        audioRoom.initWithAppId(0L, signKey, GuimiApplication
                .getInstance());
    }

    /**
     * loginAudio room
     *
     * @param roomIdtNum
     */
    public void joinRoom(String roomIdtNum) {
        roomId = roomIdtNum;
        // roomId is stored before login so events posted by the delegates carry this room even
        // while login is still pending.
        audioRoom.enableSelectedAudioRecord(0, 44100);
        audioRoom.loginRoom(roomIdtNum, new ZegoLoginAudioRoomCallback() {
            @Override
            public void onLoginCompletion(int errorCode) {
                if (errorCode == 0) {
                    AccountInfo userinfo = AccountHandler.getInstance().getLoginUser();
                    loggedIn = true;
                } else {
                    ToastUtil.showToast(GuimiApplication.getInstance(), "zogo登录失败：" + errorCode);
                }
            }
        });
        // A fresh list on each join drops streams left over from an earlier room.
        streams = new ArrayList<>();
    }

    /**
     * Logout runs only after a successful login, but the delegates are always cleared, so no
     * further callbacks reach this object until initDelegates runs again.
     */
    public void leaveRoom() {
        if (loggedIn) {
            exitRoom();
        }
        clearDelegates();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Resets both state flags and empties the stream list so a later joinRoom starts clean.
     */
    void exitRoom() {
        audioRoom.enableAux(false);
        audioRoom.logoutRoom();
        if (streams != null) {
            streams.clear();
        }
        loggedIn = false;
        publishing = false;
    }

    private void clearDelegates() {
        audioRoom.setAudioRoomDelegate(null);
        audioRoom.setAudioPublisherDelegate(null);
        audioRoom.setAudioPlayerDelegate(null);
        audioRoom.setAudioLiveEventDelegate(null);
        audioRoom.setAudioRecordDelegate(null);
        audioRoom.setAudioDeviceEventDelegate(null);
        audioRoom.setAudioPrepareDelegate(null);
        audioRoom.setAudioAVEngineDelegate(null);
    }

    /**
     * The user name carries the nickname and picture list joined by the literal separator [@##@];
     * for "nick[@##@]pic" this returns "nick", and a name without the separator comes back whole.
     */
    String getNickName(String fromUserName) {
        return fromUserName.split("\\[@##@]")[0];
    }

    /**
     * For "nick[@##@]pic" this returns "pic"; a name without the separator yields an empty string
     * instead of an index error.
     */
    String getPicList(String fromUserName) {

        String[] parts = fromUserName.split("\\[@##@]");
        return parts.length > 1 ? parts[1] : "";
    }


    //region audio room/live
    public void initDelegates() {
        audioRoom.setAudioRoomDelegate(new ZegoAudioRoomDelegate() {
            @Override
            public void onKickOut(int reason, String roomId) {
            }

            @Override
            public void onDisconnect(int errorCode, String roomId) {
            }

            @Override
            public void onStreamUpdate(ZegoAudioStreamType type, ZegoAudioStream stream) {
                // An added stream is stored only once and then posts a start flag; a deleted
                // stream posts an end flag first, then the first stored stream with the same
                // stream id is removed, and the loop stops right after the removal.
                switch (type) {
                    case ZEGO_AUDIO_STREAM_ADD:
                        if (!streams.contains(stream)) {
                            streams.add(stream);
                        }
                        dispatchFlagEvent("$#%[S]", stream.getUserId());
                        break;
                    case ZEGO_AUDIO_STREAM_DELETE:
                        dispatchFlagEvent("$#%[E]", stream.getUserId());
                        if (stream == null || streams == null || streams.size() == 0) {
                            return;
                        }
                        for (ZegoAudioStream as : streams) {
                            if (TextUtils.equals(as.getStreamId(), stream.getStreamId())) {
                                streams.remove(as);
                                break;
                            }
                        }
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void onUserUpdate(ZegoUserState[] arg0, int arg1) {
                // Each user becomes a role-1 item whose text depends on updateFlag, where 1 means
                // entering and any other value means leaving.
                List<GameChatItem> vos = new ArrayList<>();
                for (ZegoUserState zum : arg0) {
                    GameChatItem vo = new GameChatItem();
                    vo.setRole(1);
                    // A user name without the separator makes index 1 throw, and that user is
                    // skipped without stopping the loop.
                    try {
                        String nickName = zum.userName.split("\\[@##@]")[0];
                        String picList = zum.userName.split("\\[@##@]")[1];
                        if (zum.updateFlag == 1) {
                            String userId = zum.userID;
                            vo.setContent(nickName + "进入房间");
                        } else {
                            vo.setContent(nickName + "退出房间");
                        }
                        vos.add(vo);
                    } catch (Exception ex) {
                        continue;
                    }
                }
                // Unlike room messages, this posts even when the list is empty.
                EventBus.getDefault().post(new GameChatMessageReciveEvent(vos, roomId));
            }

            @Override
            public void onRecvRoomMessage(String roomId, ZegoRoomMessage[] zegoRoomMessages) {

                List<GameChatItem> list = new ArrayList<>();
                for (ZegoRoomMessage msg : zegoRoomMessages) {
                    // Type 100 payloads, the type sendGameMessage sends, bypass the chat list and
                    // are forwarded with sender id and content.
                    if (msg.messageType == 100){
                        EventBus.getDefault().post(new GetUndercoverTxtContentEvent(msg.fromUserID, msg.content));
                        continue;
                    }
                    GameChatItem vo = new GameChatItem();
                    Userinfo userinfo = new Userinfo();
                    userinfo.setNickName(getNickName(msg.fromUserName));
                    userinfo.setPicList(getPicList(msg.fromUserName));
                    userinfo.setAiaiNum(msg.fromUserID);
                    vo.setContent(msg.content);
                    // Type 3 shows as role 2 and every other remaining type as role 0, so chat
                    // sent through sendRoomMessage with type 1 lands as role 0.
                    if (msg.messageType == 3) {
                        vo.setRole(2);
                    } else {
                        vo.setRole(0);
                    }
                    vo.setUserinfo(userinfo);
                    list.add(vo);
                }
                // Nothing is posted when every message in the batch was type 100.
                if (list.size() > 0) {
                    EventBus.getDefault().post(new GameChatMessageReciveEvent(list, roomId));
                }
            }

            @Override
            public void onRecvConversationMessage(String s, String s1, ZegoConversationMessage zegoConversationMessage) {

            }

            @Override
            public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

            }
        });

        audioRoom.setAudioPublisherDelegate(new ZegoAudioLivePublisherDelegate() {
            /**
             * 推流状态更新，只有 errorCode 为 0 时为推流成功。
             * @param errorCode 错误码
             * @param streamID
             * @param info      推流状态附加信息
             */
            @Override
            public void onPublishStateUpdate(int errorCode, String streamID, HashMap<String, Object> info) {
                // A failed update leaves the flag as it was; only exitRoom sets it back to false.
                if (errorCode == 0) {
                    publishing = true;
                }
            }

            @Override
            public ZegoAuxData onAuxCallback(int dataLen) {
                return null;
            }
        });
        audioRoom.setAudioPlayerDelegate(new ZegoAudioLivePlayerDelegate() {
            @Override
            public void onPlayStateUpdate(int arg0, ZegoAudioStream arg1) {
            }
        });

        audioRoom.setAudioLiveEventDelegate(new ZegoAudioLiveEventDelegate() {
            @Override
            public void onAudioLiveEvent(ZegoAudioLiveEvent liveEvent, HashMap<String, String> arg1) {
            }
        });

        audioRoom.setAudioRecordDelegate(new ZegoAudioLiveRecordDelegate() {

            private long position = 0;

            @Override
            public void onAudioRecord(byte[] arg0, int arg1, int arg2, int arg3, int arg4) {
            }

        });

        audioRoom.setAudioDeviceEventDelegate(new ZegoAudioDeviceEventDelegate() {

            @Override
            public void onAudioDevice(String arg0, int arg1) {

            }
        });

        audioRoom.setAudioPrepareDelegate(new ZegoAudioPrepareDelegate() {

            @Override
            public void onAudioPrepared(ByteBuffer buffer, int dataLen, int numChannels, int sampleRate,
                                        ByteBuffer resultBuffer) {
                // Copies the raw input into the result unchanged: both buffers are rewound to 0
                // and the result limit is set to dataLen times numChannels, e.g. 441 and 2 give
                // 882; if buffer holds more bytes than that limit, put throws
                // BufferOverflowException.
                if (buffer == null || resultBuffer == null) {
                    return;
                }
                buffer.position(0);
                resultBuffer.position(0);
                resultBuffer.limit(dataLen * numChannels);
                resultBuffer.put(buffer);
            }
        });

        audioRoom.setAudioPrepDelegate2(new ZegoAudioPrepDelegate2() {
            @Override
            public ZegoAudioFrame onAudioPrep(ZegoAudioFrame zegoAudioFrame) {
                // Hands the frame back unmodified, so this hook does no processing.
                return zegoAudioFrame;
            }
        });

        audioRoom.setAudioAVEngineDelegate(new ZegoAudioAVEngineDelegate() {
            @Override
            public void onAVEngineStop() {

            }
        });
    }

    /**
     * msgType is not used: every call sends type 1, so receivers treat it as ordinary chat; the
     * return value is the engine call's result and the send callback does nothing.
     */
    public boolean sendRoomMessage(String content, int msgType) {
        switch (msgType) {
            default:
                return audioRoom.sendRoomMessage(1, 1, 2, content,new ZegoRoomMessageDelegate() {
                    @Override
                    public void onSendRoomMessage(int i, String s, long l) {

                    }
                });

        }
    }

    //语音房间
    public void startPublish() {
        audioRoom.startPublish();
    }

    public void stopPublish() {
        audioRoom.stopPublish();
    }

    /**
     * Start flag posts a true voice event and end flag a false one for the user; any other string
     * is ignored.
     */
    void dispatchFlagEvent(String flag, String userId) {
        switch (flag) {
            case "$#%[S]":
                EventBus.getDefault().post(new GameStartOrEndVoiceFlagEvent(true, userId));
                break;
            case "$#%[E]":
                EventBus.getDefault().post(new GameStartOrEndVoiceFlagEvent(false, userId));
                break;
            default:
                break;
        }
    }

    public boolean sendGameMessage(String encryptContent) {
        // The leading 100 is the message type that onRecvRoomMessage on other clients picks out
        // and routes to GetUndercoverTxtContentEvent.
        return audioRoom.sendRoomMessage(100 , 1, 2, encryptContent, new ZegoRoomMessageDelegate() {
            @Override
            public void onSendRoomMessage(int i, String s, long l) {

            }
        });
    }
}
