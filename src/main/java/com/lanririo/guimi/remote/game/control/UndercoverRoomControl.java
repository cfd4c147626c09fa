/*
 * Runs one client's side of an undercover word-game room over a long-lived packet connection,
 * keeps an UndercoverRoomModel in step with the server, and relays changes to the UI through
 * EventBus. The constructor starts connecting. On connect, GameConnectionListener sends an auth
 * packet, or a reConnect packet after a retry. The server's authS reply triggers the enter-room
 * packet, and GamePaketListener then applies each incoming action (start, speaking turns, vote
 * results, game over, reconnection snapshots) to the model. UI actions arrive as direct calls or
 * as EventBus events, and all outgoing traffic goes through sendStatusPacket, which reuses one
 * shared packet object and updates the player's own status first. release() leaves the room,
 * unregisters from EventBus and leaves the audio room.
 */
package com.lanririo.guimi.remote.game.control;

import android.util.Log;
import android.view.View;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.event.GameGetErrorEvent;
import com.lanririo.guimi.event.GameStartOrEndVoiceFlagEvent;
import com.lanririo.guimi.event.GameUndercoverUIChangeEvent;
import com.lanririo.guimi.event.GameUndercoverUIStatusChangeEvent;
import com.lanririo.guimi.event.GameUserAddEvent;
import com.lanririo.guimi.event.GameUserExitEvent;
import com.lanririo.guimi.event.GameXmppConnectSuccessEvent;
import com.lanririo.guimi.event.GetUndercoverGameStartModelEvent;
import com.lanririo.guimi.event.GetUndercoverTxtContentEvent;
import com.lanririo.guimi.event.LoginAudioRoomEvent;
import com.lanririo.guimi.event.UndercoverCanSitDownEvent;
import com.lanririo.guimi.event.UndercoverGameVotedEvent;
import com.lanririo.guimi.event.UndercoverGameoverEvent;
import com.lanririo.guimi.event.UndercoverProgressTipChangeEvent;
import com.lanririo.guimi.event.UndercoverReSetKeyEvent;
import com.lanririo.guimi.event.UndercoverResultShowEvent;
import com.lanririo.guimi.event.UndercoverShowVoteDialogEvent;
import com.lanririo.guimi.event.UndercoverStartVoteEvent;
import com.lanririo.guimi.event.XmppConnectionShutDownEvent;
import com.lanririo.guimi.remote.ConnectionConfiguration;
import com.lanririo.guimi.remote.ConnectionListener;
import com.lanririo.guimi.remote.PacketListener;
import com.lanririo.guimi.remote.XMPPConnection;
import com.lanririo.guimi.remote.game.audio.BaseGameAudioRoomDelegate;
import com.lanririo.guimi.remote.game.model.UndercoverPacket;
import com.lanririo.guimi.remote.game.model.UndercoverPacket.GameAction;
import com.lanririo.guimi.remote.game.model.UndercoverPacket.PlayerInfo;
import com.lanririo.guimi.remote.game.model.UndercoverPacket.Status;
import com.lanririo.guimi.remote.game.room.BaseGameUserInfoWrap;
import com.lanririo.guimi.remote.game.room.BaseRoomModel;
import com.lanririo.guimi.remote.game.room.UnderCoverUserInfo;
import com.lanririo.guimi.remote.game.room.UndercoverRoomModel;
import com.lanririo.guimi.remote.model.Packet;
import com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter.GameUserInfoAdapter;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.GameChatItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered by the constructor with the model as both its user listener and its status listener,
 * so model changes come back through onUserUpdate and onStatusChanged.
 */
public class UndercoverRoomControl extends BaseGameControl implements IGameController, BaseRoomModel.OnUserUpdateListener, UndercoverRoomModel.OnGetSelfStatuListener {
    public static String TAG = "UndercoverRoomControl";
    /**
     * Host and port are kept so that every initConnection call, reconnects included, can build a
     * fresh connection to the same address.
     */
    private String host;
    private int port;
    /**
     * Replaced with a new instance on every initConnection call, which is why connect attaches the
     * listeners again each time.
     */
    private XMPPConnection connection;
    private GamePaketListener packetListener;
    private GameConnectionListener connectionListener;
    /**
     * One packet object is reused for every send, and callers set only the fields they need, so
     * values set for an earlier send are not reset by this class.
     */
    private UndercoverPacket outgoingPacket;
    private UndercoverRoomModel roomModel;
    // 房间模式
    int mode;
    /**
     * These fields cache the last progress values shown, so that currentSpeakSeat posts a progress
     * event only when the server sends something different; start clears them and
     * reConnectPlayerInfo restores them.
     */
    private int progressCurrent;
    private int progressTotal;
    private String progressTip;
    /**
     * Taken from the start packet's room id field, or from the player's own word after a
     * reconnect, and attached to every status-change event posted by onStatusChanged.
     */
    private String secretWord;
    /**
     * Starts as the constructor value and may be replaced by the server serial in enterRoomSelf;
     * sendEnterRoom and joinAudio read whatever value it holds at that moment.
     */
    private String roomId;


    /**
     * Must be set before startSpeaking, stopSpeaking or a GameStartOrEndVoiceFlagEvent reaches
     * this object, because those call the adapter without a null check.
     */
    GameUserInfoAdapter userInfoAdapter;
    public void setUserInfoAdapter(GameUserInfoAdapter userInfoAdapter) {
        this.userInfoAdapter = userInfoAdapter;
    }

    /******************************* 重连使用 *****************************************/
    boolean connected = true;
    /**
     * Set by tryReconnect before the new connection is built, so that connetionSuccess sends a
     * reConnect packet instead of auth; connetionSuccess clears it again.
     */
    boolean reconnecting = false;

    /**
     * Starts at 4, and tryReconnect retries only while it is at most 6. Before any successful
     * handshake that allows just three retries (4, 5, 6); once connetionSuccess resets it to 0,
     * seven are allowed.
     */
    int retryCount = 4;
    /**
     * Reset to -1 when a new speaking seat or a vote result arrives, and passed to updateStatuses
     * when a reconnection snapshot is applied.
     */
    int voteSeat=-1;//投票过程中记录所投的座位号

    /**
     * 构造方法
     *
     * @param host 长链地址
     * @param port 长链端口
     * @param roomId 房间id
     * @param mode 房间模式
     */
    public UndercoverRoomControl(String host, int port, String roomId,int mode) {
        this.host = host;
        this.port = port;
        this.mode = mode;
        packetListener = new GamePaketListener();
        connectionListener = new GameConnectionListener();
        outgoingPacket = new UndercoverPacket();
        roomModel = new UndercoverRoomModel(mode);
        roomModel.setListener((BaseRoomModel.OnUserUpdateListener) this);
        roomModel.setStatusListener((UndercoverRoomModel.OnGetSelfStatuListener) this);
        // The reconnecting flag is still false here, so the first successful handshake sends auth;
        // the reconnect argument itself does not choose the packet.
        initConnection(false);

        this.roomId = roomId;
        audioDelegate = new BaseGameAudioRoomDelegate();
        // From here on, the @Subscribe methods receive events until release unregisters this
        // object.
        EventBus.getDefault().register(this);
    }


    public void joinAudio() {
        // Joins with the current roomId, which enterRoomSelf may have replaced with the server
        // serial.
        audioDelegate.joinRoom(roomId);
    }

    public String getRoomId() {
        return roomId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUserAdd(GameUserAddEvent event) {
        // Builds a wrap from the event's id, nickname and avatar and adds it to the model with the
        // flag set to true.
        UnderCoverUserInfo userInfo = new UnderCoverUserInfo();
        userInfo.getUserInfo().setAiaiNum(event.userId);
        userInfo.getUserInfo().setNickName(event.nickname);
        userInfo.getUserInfo().setPicList(event.avatar);
        roomModel.addWrap(userInfo, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUserExit(GameUserExitEvent event) {
        // Only the user id is filled in before the wrap is handed to removeWrap.
        UnderCoverUserInfo userInfo = new UnderCoverUserInfo();
        userInfo.getUserInfo().setAiaiNum(event.userId);
        roomModel.removeWrap(userInfo);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecieveStartOrEndVoiceEvent(GameStartOrEndVoiceFlagEvent event){
        userInfoAdapter.revieveStatOrEndVoiceEvent(event.start,event.roomId);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReciveVotedEvent(UndercoverGameVotedEvent event) {
        // Locks on the class object, the same lock processPacket uses, so a local vote and an
        // incoming packet are never handled at the same time; the lock is shared across all
        // instances.
        synchronized (UndercoverRoomControl.class) {
            // votedUserId must be a numeric string. It is parsed as the chosen seat and also sent
            // as the packet's room number; a non-numeric value throws NumberFormatException before
            // anything is sent.
            voteSeat = Integer.valueOf(event.votedUserId);
            roomModel.setWaitResult();
            // The model is set to waiting and the UI refreshed before the vote is sent, so the
            // display changes even if the send fails.
            onUserUpdate();
            outgoingPacket.setAction(UndercoverPacket.GameAction.vote);
            outgoingPacket.setRoomNumber(event.votedUserId);
            sendStatusPacket(outgoingPacket);
        }
    }
    @Subscribe
    public void getCanSitDownEvent(UndercoverCanSitDownEvent event){
        outgoingPacket.setStatus(UndercoverPacket.Status.sitDown);
        outgoingPacket.setAction(UndercoverPacket.GameAction.changeStatus);
        outgoingPacket.setTips(event.userId);
        sendStatusPacket(outgoingPacket);
    }
    @Subscribe
    public void getStartVoteEvent(UndercoverStartVoteEvent event){
        // Puts the model into the voting state without sending anything.
        roomModel.setVoteStatuses();
    }




    public void release() {
        // Leaving first clears the packet listeners and sends the leave status, so later incoming
        // packets no longer reach the model; EventBus and the audio room are left after that.
        leaveRoom();
        EventBus.getDefault().unregister(this);
        audioDelegate.leaveRoom();
    }


    private BaseGameAudioRoomDelegate audioDelegate;

    /********************************* 初始化 *******************************************/

    void initConnection(boolean reconnect) {
        ConnectionConfiguration config = new ConnectionConfiguration.Builder().setHost(host).setPort(port).build();
        connection = new com.lanririo.guimi.remote.XMPPConnection(config);
        connect(reconnect);
    }

    public List<BaseGameUserInfoWrap> getUserInfoList() {
        return roomModel.getUserWraps();
    }

    public void connect(boolean reconnect) {
        // connect builds its own configuration with the default timeout and passes it to
        // connectAsync, separate from the one the connection was constructed with.
        int _connectionTimeout = ConnectionConfiguration.defaultConnectTimeout;
        ConnectionConfiguration config = new ConnectionConfiguration.Builder().setHost(host).setPort(port).setTimeout(_connectionTimeout).build();
        connection.addConnectionListener(connectionListener);
        connection.connectAsync(config);
        // Removing before adding keeps the packet listener registered only once, even if connect
        // runs again on the same connection.
        connection.removePacketListener(packetListener);
        connection.addPacketListener(packetListener, null);
    }

    public boolean tryReconnect() {
        boolean ret = true; // 默认可以重连
        // Example: at retryCount 6 a retry still runs and raises the count to 7, and the next call
        // returns false without connecting.
        if (retryCount <= 6) {
            Log.i("packetHeart", ("重新链接"));
            reconnecting = true;
            initConnection(true);
            retryCount++;
        } else {
            ret = false;
            Log.i("packetHeart", "超过重连次数");
        }

        return ret;
    }


    public void leaveRoom() { //退出房间
        // Collectors and listeners are cleared first so that packets arriving during shutdown are
        // not processed.
        connection.getPacketCollectors().clear();
        connection.getPacketListeners().clear();

        outgoingPacket.setAction(UndercoverPacket.GameAction.changeStatus);
        outgoingPacket.setStatus(Status.leaf);
        // The leave-status packet is handed to resetConnection rather than sendPacket.
        connection.resetConnection(outgoingPacket);
    }

    // 大的状态按钮的点击监听
    public void onStatusButtonClick(View v) {
        // Requires the own player to be present in the model. This toggles between sitDown and
        // ready, or ends a speaking turn; sendStatusPacket then applies the chosen status to the
        // own player.
        switch (roomModel.getSelfInfo().getPlayerInfo().getStatus()) {
            case sitDown:
                outgoingPacket.setStatus(UndercoverPacket.Status.ready);
                outgoingPacket.setAction(UndercoverPacket.GameAction.changeStatus);
                break;
            case ready:
                outgoingPacket.setStatus(UndercoverPacket.Status.sitDown);
                outgoingPacket.setAction(UndercoverPacket.GameAction.changeStatus);
                // Going back to sitDown clears tips, which getCanSitDownEvent may have set to a
                // user id.
                outgoingPacket.setTips(null);
                break;
            case speak:
                outgoingPacket.setAction(UndercoverPacket.GameAction.endVoice);
                break;
            default:
                break;
        }
        sendStatusPacket(outgoingPacket);
    }

    /**
     * 发包
     */
    public boolean sendStatusPacket(Packet packet) {
        // Only an UndercoverPacket is accepted; any other Packet type fails the cast.
        UndercoverPacket unpacket = (UndercoverPacket) packet;
        // The own status is updated before sending. changeStatus copies the packet's status,
        // endVoice sets waitToVote and vote sets waitResult, and the update stays even when the
        // send fails.
        switch (unpacket.getAction2()) {
            case changeStatus:
                if (roomModel.getSelfInfo() != null) {
                    roomModel.getSelfInfo().getPlayerInfo().setStatus(unpacket.getStatus2());
                }


                break;
            case endVoice:
                if (roomModel.getSelfInfo() != null) {
                    roomModel.getSelfInfo().getPlayerInfo().setStatus(UndercoverPacket.Status.waitToVote);
                }
                break;
            case vote:
                if (roomModel.getSelfInfo() != null) {
                    roomModel.getSelfInfo().getPlayerInfo().setStatus(UndercoverPacket.Status.waitResult);
                }
            default:
                break;
        }

        boolean result = true;
        try {
            // Sends the shared outgoingPacket field; every caller in this class passes that same
            // object.
            connection.sendPacket(outgoingPacket);
        } catch(IllegalStateException e) {
            result = false;
            ToastUtil.showToast(GuimiApplication.getInstance(), "长链断开发送数据失败");
        }
        return result;
    }

    public void resetRoom() {
        roomModel.setSitDown();
    }

    /**
     * 开始游戏
     */
    public void startGame() {
        // Called when the server's start packet arrives. The room status is set first, then
        // startAll is applied to the model.
        roomModel.setRoomStatus(BaseRoomModel.RoomStatus.start);
        roomModel.startAll();
    }

    @Override
    public void onUserUpdate() {
        // The event carries no data; getUserInfoList exposes the model's current list.
        EventBus.getDefault().post(new GameUndercoverUIChangeEvent());
    }

    @Override
    public void onStatusChanged(UndercoverPacket.Status status) {
        // The current secretWord goes with every status change, so after start the event holds the
        // word taken from the start packet.
        EventBus.getDefault().post(new GameUndercoverUIStatusChangeEvent(status, secretWord));
    }

    /**
     * 显示平票/轮票/恭喜画面
     */
    public void showResult(int gameCount, int maxVoteSeat, String undercoverTxtList, String commonTxtContent, int[] pksSeats) {
        // 显示战况投票结果
        if (pksSeats != null) {// 不是空则为平票
            // A non-null pksSeats means a tie. The model is set to those seats, a kind-0 event
            // carries their picture ids, and maxVoteSeat is ignored.
            roomModel.setPk(pksSeats);
            EventBus.getDefault().post(new UndercoverResultShowEvent(0, roomModel.getPicIds(pksSeats), null, null));
        } else {
            // Otherwise, 1 marks the dead for gameCount and posts kind 1 with player info in the
            // third slot, and 2 calls setUndercoverDead and posts kind 3 with it in the fourth
            // slot; any other value shows nothing. The result packet passes its dinting count as
            // gameCount and its common count as maxVoteSeat.
            switch (maxVoteSeat) {
                case 1: // 臥底赢
                    roomModel.setDead(gameCount);
                    EventBus.getDefault().post(new UndercoverResultShowEvent(1, null, roomModel.buildPlayerInfo(gameCount), null));
                    break;

                case 2: // 平民赢
                    roomModel.setUndercoverDead(gameCount);
                    EventBus.getDefault().post(new UndercoverResultShowEvent(3, null, null, roomModel.buildPlayerInfo(gameCount)));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 发送语音消息
     */
    public boolean enableAudio(String audioFileName, int duration) {
         return audioDelegate.sendRoomMessage(audioFileName, duration);

    }

    public void startSpeaking() {
        //改变自己状态为说话中,再更新界面
        userInfoAdapter.revieveStatOrEndVoiceEvent(true, AccountHandler.getInstance().getLoginUser().getAiaiNum());
        audioDelegate.startPublish();
    }
    public void stopSpeaking() {
        userInfoAdapter.revieveStatOrEndVoiceEvent(false, AccountHandler.getInstance().getLoginUser().getAiaiNum());
        audioDelegate.stopPublish();
    }


    /**
     * 更新房间状态
     */
    public void updateRoomState() {
        roomModel.setAbstain();
    }

    /**
     * 发送游戏内发言内容
     *
     * @param txt
     */
    public boolean submitDescription(String txt) {
        // 发送文字内容给服务器
        outgoingPacket.setHint(txt);
        // With endVoice, sendStatusPacket sets the own status to waitToVote and sends the hint
        // along with it.
        outgoingPacket.setAction(GameAction.endVoice);
        boolean bret = sendStatusPacket(outgoingPacket);
        // Both sends are attempted even if the first fails. The word is recorded in the model only
        // when both succeed, and that combined result is returned.
        boolean bret2 = audioDelegate.sendGameMessage(txt);

        if (bret && bret2) {
            roomModel.submitWord(txt);
        }
        return bret && bret2;
    }

    /**
     * 通知界面显示发送过来的内容
     */
    @Subscribe
    public void onGetTxtContentEvent(GetUndercoverTxtContentEvent event){
        // Runs on the posting thread and passes both words to the model.
        roomModel.setSpeech(event.civilianWord, event.undercoverWord);
    }

    /**
     * 游戏Tcp长连接是否还连接着
     *
     * @return boolean  true代表游戏Tcp连接还存在,false游戏已经断开
     */
    public boolean isConnected() {
        return connection.isConnectedToServer();
    }

    public boolean isUserInRoom(GameChatItem chatItem) {
        if (chatItem.getUserinfo() != null) {
            // Returns the model's isStandUp result for the chat item's user id; a chat item with
            // no user info gives false.
            return roomModel.isStandUp(chatItem.getUserinfo().getAiaiNum());
        } else {
            return false;
        }
    }


    /********************************* 业务逻辑 ******************************************/
    class GamePaketListener implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            synchronized (UndercoverRoomControl.class) {
                UndercoverPacket up = (UndercoverPacket) packet;
                Log.i(TAG, "解析状态为：" + up.getAction2());
                try {

                    switch (up.getAction2()) {
                        case authS: // 第1步 , 收到服务器认证成功
                            Log.i(TAG, "收到服务器认证成功，要发送进入房间包");
                            // First step of the handshake: the server accepted auth, so the
                            // enter-room request carrying roomId is sent.
                            sendEnterRoom();
                            break;

                        case enterRoomSelf: //收到自己进入房间确认包
                            // The server serial replaces roomId only while the audio room is not
                            // logged in, and a LoginAudioRoomEvent asks for that login; the roster
                            // is then loaded and the UI notified.
                            if (!audioDelegate.isLoggedIn()) {
                                roomId = ((UndercoverPacket) packet).getSerial();
                                EventBus.getDefault().post(new LoginAudioRoomEvent(roomId));
                            }
                            roomModel.addPlayers(up.getPlayers());
                            roomModel.notifyUpdate();
                            break;

                        case enterRoomOther://收到别人进入房间确认包
                        case changeStatusOther:// 别人的状态改变
                            UnderCoverUserInfo other = roomModel.toUserInfo(up.getPlayer());
                            // enterRoomOther and changeStatusOther share this path: a player whose
                            // status is leaf is removed, and any other player is passed to
                            // addWrap.
                            if (other.getPlayerInfo().getStatus() != UndercoverPacket.Status.leaf) {
                                roomModel.addWrap(other, true);
                            } else {
                                roomModel.removeWrap(other);
                            }
                            break;
                        case start: // 游戏开始
                            // The progress cache is cleared so that the first tip of the new game
                            // is posted.
                            progressCurrent = 0;
                            progressTotal = 0;
                            progressTip = null;

                            try {
                                // The secret word is read from the packet's room id field.
                                // Exceptions here are caught so that the start status change below
                                // is still posted.
                                secretWord = up.getRoomId();
                                startGame();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            onStatusChanged(UndercoverPacket.Status.start);
                            break;
                        case currentSpeakSeat: // 游戏中广播当前发言座位
                            // A new speaking seat ends any vote in progress, so the recorded seat
                            // is cleared.
                            voteSeat = -1;
                            // msg holds the seat number as text. An empty msg skips the whole
                            // update, and a non-numeric one throws into the outer catch.
                            if (StringUtils.isNotEmpty(up.getMsg())) {
                                if (up.getPk() != null) {
                                    roomModel.setPkPlayers(up.getPk());
                                } else {
                                    roomModel.clearPk();
                                }

                                // 当座位号为"0"的时候做准备 ,投票
                                if (Integer.valueOf(up.getMsg()).intValue() == 0) {
                                    Log.i(TAG, "checkAndCorrectLast");
                                    roomModel.resetRound();

                                    try {
                                        EventBus.getDefault().post(new UndercoverShowVoteDialogEvent(up.getExtra()));
                                    } catch (Exception ex) {
                                        Thread.sleep(1000);
                                        roomModel.setVoteStatuses();
                                    }

                                } else {
                                    // The tip is posted as kind 2 when none is cached or when
                                    // extra differs from it. Example: with nothing cached and
                                    // extra "round 2" it posts once, and a later packet with the
                                    // same extra posts nothing.
                                    if (!StringUtils.isNotEmpty(progressTip)) {
                                        progressTip = up.getExtra();
                                        EventBus.getDefault().post(new UndercoverProgressTipChangeEvent(2,progressTip,progressCurrent,progressTotal));
                                    } else if (!progressTip.equals(up.getExtra())) {
                                        progressTip = up.getExtra();
                                        EventBus.getDefault().post(new UndercoverProgressTipChangeEvent(2, progressTip, progressCurrent, progressTotal));
                                    }

                                    // userType and winner carry the current and total progress; a
                                    // kind-1 event is posted only when either differs from the
                                    // cache.
                                    if (progressCurrent != up.getUserType() || progressTotal != up.getWinner()) {
                                        progressCurrent = up.getUserType();
                                        progressTotal = up.getWinner();
                                        EventBus.getDefault().post(new UndercoverProgressTipChangeEvent(1, progressTip, progressCurrent, progressTotal));
                                    }
                                    // Mode 1 marks a single speaker by seat; other modes update
                                    // the speakers from the pk list, which may be null.
                                    if (mode == 1) {
                                        roomModel.setSpeaker(Integer.valueOf(up.getMsg()));
                                    } else {
                                        roomModel.updateSpeakers(up.getPk());
                                    }
                                }
                            }
                            break;
                        case result: // 游戏中广播投票结果
                            // The recorded vote is cleared, and vote counts are applied before a
                            // three-second pause. The class lock stays held during the pause, so a
                            // vote event arriving meanwhile waits.
                            voteSeat = -1;
                            try {
                                roomModel.setVotePlayers(up.getVotePlayers());
                                Thread.sleep(3000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showResult(up.getDintingCount(), up.getCommonCount(), up.getCommonWord(), up.getDintingWord(), up.getPkSeats());

                            break;
                        case gameOver: // 整局结束
                            try {
                                // Pauses two seconds, still holding the lock, before posting the
                                // game-over result.
                                Thread.sleep(2000);
                                EventBus.getDefault().post(new UndercoverGameoverEvent(((UndercoverPacket) packet).getResult()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case errorInof:
                            // Forwards the server's error type and message; a packet without an
                            // error object throws into the outer catch.
                            EventBus.getDefault().post(new GameGetErrorEvent(up.getError().getType(), up.getError().getMsg()));
                            break;

                        case reConnectPlayerInfo: // 广播重连
                            // Restores the progress counts and tip from the snapshot and posts the
                            // tip before the roster is rebuilt.
                            progressCurrent = up.getReConnection().getDintingCount();
                            progressTotal = up.getReConnection().getCommonCount();
                            progressTip = up.getReConnection().getTips();
                            EventBus.getDefault().post(new UndercoverProgressTipChangeEvent(2, progressTip, progressCurrent, progressTotal));
                            // 将房间内的所有用户的状态清空
                            roomModel.standUpAll();
                            // PK人
                            if(up.getReConnection().getPk() != null && up.getReConnection().getPk().length > 0) {
                                roomModel.setPkMode(true);
                            }
                            // Becomes true if any restored player ends up pk or dead after the
                            // remapping below; a player remapped to undercoverDead does not count.
                            boolean needPlayBgm = false;
                            // Each snapshot player is converted, given its last speech, marked
                            // voted when pk, and, if speaking, becomes the selected seat.
                            for (PlayerInfo playerInfo : up.getReConnection().getPlayers()) {
                                UnderCoverUserInfo userInfo = roomModel.toUserInfo(playerInfo);
                                userInfo.setSpeech(playerInfo.getMsg());
                                if (userInfo.getPlayerInfo().isPk()) {
                                    userInfo.setVoted(true);
                                }
                                if (userInfo.getPlayerInfo().getStatus() == Status.speak) {
                                    roomModel.setSelectedSeat(userInfo.getPlayerInfo().getSeatId());
                                }

                                // Dead players with user type 2 are shown as undercoverDead, while
                                // user type 1 stays dead; a leaf player is kept as standUp rather
                                // than removed.
                                if(userInfo.getPlayerInfo().getStatus() == Status.dead && userInfo.getPlayerInfo().getUserType() == 1) {
                                    userInfo.getPlayerInfo().setStatus(Status.dead);
                                } else if(userInfo.getPlayerInfo().getStatus() == Status.dead && userInfo.getPlayerInfo().getUserType() == 2){
                                    userInfo.getPlayerInfo().setStatus(Status.undercoverDead);
                                }

                                if (userInfo.getPlayerInfo().getStatus() == Status.leaf) {
                                    userInfo.getPlayerInfo().setStatus(Status.standUp);
                                }
                                needPlayBgm |= (userInfo.getPlayerInfo().getStatus() == Status.pk || userInfo.getPlayerInfo().getStatus() == Status.dead);
                                roomModel.updateUserInfo(userInfo);
                            }

                            // Statuses are recomputed with the vote seat recorded before the
                            // disconnect, if any, and the UI is then notified once.
                            roomModel.updateStatuses(voteSeat, needPlayBgm);
                            roomModel.notifyUpdate();

                            // 重连后重新赋值密语
                            if (roomModel.getSelfInfo() != null
                                    && StringUtils.isNotEmpty(roomModel.getSelfInfo().getPlayerInfo().getWord())) {
                                // Restores the secret word from the own player's word when it is
                                // not empty, and a reset-key event shows it again.
                                secretWord = roomModel.getSelfInfo().getPlayerInfo().getWord();
                                EventBus.getDefault().post(new UndercoverReSetKeyEvent(secretWord));
                            }
                            break;
                        case gameStartModel:
                            EventBus.getDefault().post(new GetUndercoverGameStartModelEvent(up.getSeatId()));
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    Log.i(TAG, "解析逻辑发生错误");
                    e.printStackTrace();
                }
            }
        }
    }

    /*****************************************************************************************/

    /**
     * 发起进入房间包
     */
    private void sendEnterRoom() {
        Log.i(TAG, "发送进入房间的包");
        outgoingPacket.setAction(UndercoverPacket.GameAction.enterRoom);
        // Called after authS and uses the roomId held at that moment.
        outgoingPacket.setRoomId(roomId);
        sendStatusPacket(outgoingPacket);
    }

    /**
     * These connection callbacks drive the auth or reconnect handshake; reconnectionSuccessful and
     * connectionClosed do nothing.
     */
    class GameConnectionListener implements ConnectionListener {
        @Override
        public void reconnectionSuccessful() {
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            // Marks the link as down and posts a shutdown event with 5000; no reconnect is started
            // in this method.
            connected = false;

            Log.i("packetHeart", "链接失败");
            EventBus.getDefault().post(new XmppConnectionShutDownEvent(5000));
        }

        @Override
        public void connetionSuccess() {
            // A successful handshake resets the retry count to 0, which gives tryReconnect seven
            // more attempts.
            retryCount = 0; // 每次握手成功，重连次数清零

            if (!reconnecting) { // 首次连接
                // On a first connection, an auth packet carrying the room mode is sent, and the
                // server's authS reply continues the flow in processPacket.
                outgoingPacket.setAction(UndercoverPacket.GameAction.auth);
                outgoingPacket.setMode(mode);
                sendStatusPacket(outgoingPacket); //发送登录认证包
                Log.i(TAG,"连接长链成功发送登录认证包");
            } else { // 意外断开重连
                EventBus.getDefault().post(new GameXmppConnectSuccessEvent());
                // Clearing the flag means a later handshake on this object sends auth again unless
                // tryReconnect sets it first.
                reconnecting = false;
                outgoingPacket.setAction(UndercoverPacket.GameAction.reConnect);
                Log.i("packetHeart", ("发送重新连接包"));
                sendStatusPacket(outgoingPacket); // 发送再连接包
            }
        }

        @Override
        public void connectionClosed() {
        }
    }

}
