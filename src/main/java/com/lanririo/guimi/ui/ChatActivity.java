/*
 * Hosts one conversation screen that is a one-to-one chat (type 0), a chat room (type 1) or a
 * group (type 2), chosen by an integer extra. onCreate copies the type and its matching extras
 * into fields, and initUI builds a ChatFragment and title bar from those fields. onNewIntent can
 * switch to another conversation in place, first leaving a joined chat room through
 * leaveCurrentChatRoom. At creation, the current remote-control packet from BluetoothContext may
 * record the other party. onDestroy stops the player service, unregisters from EventBus, leaves
 * the room and may open the comment page for that party.
 */
package com.lanririo.guimi.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.event.InteractionModelChangeEvent;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.ChatRoomProcessor;
import com.lanririo.guimi.remote.model.CrlPacket;
import com.lanririo.guimi.service.PlayerService;
import com.lanririo.guimi.ui.fragments.ChatFragment;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.GlobalMsgView;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.util.ARoutUtil;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.ChatRoomInfo;
import com.lanririo.guimi.vo.DeviceInfo;
import com.lanririo.guimi.vo.GiftPack;
import com.lanririo.guimi.vo.GroupInfo;
import com.lanririo.guimi.vo.Userinfo;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Static, so every instance and any other class share one value; set in onCreate from the
     * "say_to_other" extra only for type 0, and null when that extra is absent.
     */
    public static String sayToOther = "";

    public static CrlPacket lastPacket = null;

    ChatFragment chatFragment;
    ComDialog loadingDialog;
    GlobalMsgView globalMsgView;
    private TitleBar titleBar;

    private Userinfo userInfo;
    private ChatRoomInfo chatRoomInfo;
    private GroupInfo groupInfo;
    private AccountInfo loginUser;
    private GiftPack giftPack;
    /**
     * Read from the "unread_msg" extra with default 0 and handed to ChatFragment for types 0 and
     * 2; onNewIntent refreshes it on every new intent.
     */
    private int unreadCount;
    /**
     * Partner number taken from the remote packet payload; together with fromSelf it decides
     * whether onDestroy opens the comment page.
     */
    private String otherNum;
    private boolean readNewMsg = true;

    private String pendingText = "";
    private int chatType = 0;
    /**
     * Milliseconds; the default of 600,000 equals the 600-second default that the extras use,
     * which are given in seconds and multiplied by 1000.
     */
    private long roomActivateTime = 60 * 10 * 1000;
    /**
     * When true, the "gift_pack" extra is loaded, and initUI hands it to the fragment only for a
     * group chat.
     */
    private boolean resendGiftPack = false;

    public DeviceInfo deviceInfo = new DeviceInfo();
    /**
     * Passed to SingleChatSettingActivity as "current_bg" when the one-to-one settings button is
     * tapped.
     */
    public String currentBg = "";

    /**
     * True only when the remote packet's remark is this user's own number.
     */
    boolean fromSelf = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to true, so callers must pass false explicitly to skip the account completeness
        // check.
        boolean needCheckInfoComplete = getIntent().getBooleanExtra("need_check_info_complete",true);
        if(needCheckInfoComplete) {
            if(!AccountHandler.getInstance().checkInfoComplete(ChatActivity.this)) finish();
        }
        // Unregistered in onDestroy; OnInteractionModelChange receives its events on the main
        // thread.
        EventBus.getDefault().register(this);
        // The screen closes only when the chat SDK is neither logged in before nor connected;
        // either one is enough to continue.
        if(!EMClient.getInstance().isLoggedInBefore() && !EMClient.getInstance().isConnected()) {
            Toast.makeText(this,R.string.chat_system_not_read,Toast.LENGTH_SHORT).show();
            finish();
        }
        setContentView(R.layout.activity_chat);
        globalMsgView = (GlobalMsgView)findViewById(R.id.layout_global_msg);
        isNeedHideKeyboardAuto = false;
        deviceInfo.setMacAddress(null);
        deviceInfo.setName(null);
        titleBar = (TitleBar)findViewById(R.id.title_bar);
        loginUser = AccountHandler.getInstance().getLoginUser();
        Intent intent = getIntent();
        // Extras are read only when a user is logged in; otherwise the fields keep their defaults
        // and chatType stays 0.
        if (intent != null  && loginUser != null) {
            resendGiftPack = intent.getBooleanExtra("resend_gift_pack", false);
            if(resendGiftPack) {
                giftPack = intent.getParcelableExtra("gift_pack");
            }
            // Each type reads its own extra set; an unknown type loads nothing, and initUI then
            // builds no fragment for it.
            chatType = intent.getIntExtra(ChatFragment.chatTypeKey, 0);
            switch (chatType) {
                case 0:
                    sayToOther = intent.getStringExtra("say_to_other");
                    userInfo = (Userinfo) intent.getParcelableExtra(Userinfo.class.getSimpleName());
                    readNewMsg = intent.getBooleanExtra("is_read_new_msg",true);
                    break;
                case 1:
                    chatRoomInfo = (ChatRoomInfo)intent.getSerializableExtra("chatroom_info");
                    // The extra is in seconds; for example 300 becomes 300 * 1000 = 300,000 ms,
                    // and a missing extra gives 600,000.
                    roomActivateTime = intent.getIntExtra("room_activate_time",600)*1000;
                    break;
                case 2:
                    groupInfo = (GroupInfo) intent.getParcelableExtra("group_info");
                    break;
                default:
                    break;
            }

        }
        unreadCount = intent.getIntExtra("unread_msg", 0);
        initUI();
        // remember the partner of the current remote session so the comment page can be opened on exit
        CrlPacket packet = BluetoothContext.getInstance().getCurrentPacket();
        // The payload holds the partner number in both branches; if the remark matches the user it
        // was this user's session (fromSelf true), else if the session id matches, fromSelf is
        // false.
        if(packet!=null && StringUtils.isNotEmpty(packet.getPayload())) {
            if(packet.getRemark().equals(AccountHandler.getInstance().getLoginUser().getAiaiNum())) {
                fromSelf = true;
                otherNum = packet.getPayload();
            } else if(packet.getSessionId().equals(AccountHandler.getInstance().getLoginUser().getAiaiNum())) {
                fromSelf = false;
                otherNum = packet.getPayload();
            }
        }
    }

    /**
     * Replaces whatever fragment is in the container with a new ChatFragment for the current
     * chatType, so a second call from onNewIntent swaps the whole conversation, then sets the
     * title bar to match.
     */
    void initUI() {
        Bundle bundle = new Bundle();
        switch (chatType){
            case 0:
                bundle.putParcelable(Userinfo.class.getSimpleName(), userInfo);
                chatFragment = ChatFragment.newInstance(userInfo,unreadCount);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, chatFragment).commit();
                if(userInfo != null) iniTitleBar(userInfo);
                break;
            case 1:

                bundle.putSerializable("chatroom_info", chatRoomInfo);
                bundle.putLong("room_activate_time", roomActivateTime);
                chatFragment = ChatFragment.newInstance(chatRoomInfo, Long.valueOf(roomActivateTime));
                getSupportFragmentManager().beginTransaction().replace(R.id.container, chatFragment).commit();
                initTitleBar(chatRoomInfo);
                break;
            case 2:
                bundle.putParcelable("group_info", groupInfo);
                chatFragment = ChatFragment.newInstance(groupInfo,unreadCount);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, chatFragment).commit();
                // The gift pack goes on the fragment object right after the transaction is
                // scheduled, and only for groups.
                if(resendGiftPack && giftPack != null) {
                    chatFragment.giftPack = giftPack;
                }
                initTitleBar(groupInfo);
                break;
        }
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so global messages are shown only while the
        // screen is in front.
        globalMsgView.registerGlobalMsgReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            iniTitleBar(userInfo);
        }
        globalMsgView.unregisterGlobalMsgReceiver();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // An explicit STOP action is sent through startService, so playback started while chatting
        // ends with this screen.
        if(PlayerService.isRunning) {
            Intent intent = new Intent(this, PlayerService.class);
            intent.setAction("com.lanririo.guimi.PlayerService.STOP");
            startService(intent);
        }

        EventBus.getDefault().unregister(this);

        // Leaving a chat room takes two steps: leave it on the chat SDK, then tell the server.
        // Both use chatRoomInfo, which is set for type 1.
        leaveCurrentChatRoom();

        // The comment page opens only for a session this user started and whose partner number is
        // known.
        if(fromSelf && otherNum!=null){
            startActivity(DIDICommentActivity.buildIntent(this,otherNum));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // Updated even when the new intent does not switch conversations.
            unreadCount = intent.getIntExtra("unread_msg", 0);
            // chatType changes only when the new conversation is taken over. A joined chat room is
            // left before switching to another conversation, and the UI is rebuilt.
            int newChatType = intent.getIntExtra(ChatFragment.chatTypeKey, 0);

            switch (newChatType) {
                case 0:
                    Userinfo userinfo = intent.getParcelableExtra(Userinfo.class.getSimpleName());
                    if (userinfo != null) {
                        leaveCurrentChatRoom();
                        chatType = newChatType;
                        userInfo = userinfo;
                        initUI();
                    }
                    break;
                case 1:
                    ChatRoomInfo roomInfo = (ChatRoomInfo)intent.getSerializableExtra("chatroom_info");
                    // A chat room is taken over only when it differs from the one already open;
                    // for example, an intent for the current roomId while chatType is already 1
                    // changes nothing, so that room is not left and rejoined.
                    if (roomInfo != null && !(chatType == 1 && chatRoomInfo != null && roomInfo.roomId != null && roomInfo.roomId.equals(chatRoomInfo.roomId))) {
                        leaveCurrentChatRoom();
                        chatType = newChatType;
                        chatRoomInfo = roomInfo;
                        // Seconds converted to milliseconds, as in onCreate, for example 600
                        // becomes 600,000.
                        roomActivateTime = intent.getIntExtra("room_activate_time",600)*1000;
                        initUI();
                    }
                    break;
                case 2:
                    GroupInfo group = (GroupInfo) intent.getParcelableExtra("group_info");
                    if (group != null) {
                        leaveCurrentChatRoom();
                        chatType = newChatType;
                        groupInfo = group;
                        initUI();
                    }
                    break;
            }

        }
    }

    /**
     * Leaves the room on the chat SDK, then asks the server to exit it with the current access
     * token, and the reply goes to NativeJsonHttpResponseHandler; it does nothing unless chatType
     * is 1 and room info is set, and it clears neither field, so callers overwrite chatType after
     * calling it.
     */
    private void leaveCurrentChatRoom() {
        if (chatType == 1 && chatRoomInfo != null) {
            EMClient.getInstance().chatroomManager().leaveChatRoom(chatRoomInfo.roomId);
            ChatRoomProcessor processor = new ChatRoomProcessor(ChatActivity.this);
            processor.exitChatRoom(new NativeJsonHttpResponseHandler(ChatActivity.this),AccountHandler.getInstance().getAccessToken(),chatRoomInfo.roomId);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While BluetoothContext reports remote controlling, the back key release is consumed here
        // and never reaches the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && BluetoothContext.getInstance().isRemoteControlling()) {
            return true;
        }
        return super.onKeyUp(keyCode,event);
    }

    /**
     * Group mode: layout 5 with the group title, an info label on the right that opens the
     * "/ly/group_info" route with the group as parameter, and a left button that finishes.
     */
    public void initTitleBar(final GroupInfo group) {
        getTitleBar().display(5);
        getTitleBar().getTitleText().setText(group.title);
        getTitleBar().getRightText().setText(getString(R.string.info));
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String ,Object> params = new HashMap<>();
                params.put("groupInfo",group);
                ARoutUtil.navigateWithParams("/ly/group_info",params);
            }
        });
    }

    /**
     * Chat room mode: layout 2 with an exit label on the left; the left button asks for
     * confirmation instead of closing at once.
     */
    public void initTitleBar(final ChatRoomInfo chatRoomInfo) {
        getTitleBar().display(2);
        getTitleBar().getLeftText().setText(getResources().getString(R.string.exit_group));

        // The SDK room and both member counts are only logged; the title uses the server count
        // from chatRoomInfo.
        EMChatRoom room = EMClient.getInstance().chatroomManager().getChatRoom(chatRoomInfo.roomId);
        if(room != null) {
            LogUtils.info("BaseActivity","chatRoom room.getMembers() : "+room.getMemberList().size());
        } else {
            LogUtils.info("BaseActivity","chatRoom is null");
        }
        LogUtils.info("BaseActivity","chatRoom current number : "+chatRoomInfo.currentNumber);

        // Writes back into the passed object, which is the activity's own chatRoomInfo; for
        // example, a count of 0 shows as "Name(1)", since the user is in the room.
        if(chatRoomInfo.currentNumber <= 0) chatRoomInfo.currentNumber = 1;
        getTitleBar().getTitleText().setText(chatRoomInfo.name + "(" + chatRoomInfo.currentNumber + ")");

        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitChatRoomDialog();
            }
        });

    }

    /**
     * Confirming finishes the activity, and onDestroy then leaves the chat room; cancelling keeps
     * the user in the room.
     */
    private void showExitChatRoomDialog() {
        ComDialog dialog = new ComDialog(this, getString(R.string.dialog_tips), getString(R.string.dialog_ensure_exit_chat_room), 0, true);
        dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
            @Override
            public void onConfirmClick() {

                finish();
            }

            @Override
            public void onCancelClick() {

            }
        });
        dialog.show();
    }

    /**
     * Shows the user's name span with the appellation icon to the right of the title, 8 dp apart,
     * and resizes the title to wrap content and centers it so the icon sits next to the name.
     */
    public void iniTitleBar(final Userinfo user) {
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText(Tools.buildUserNameSpan((Context) this, user));
        int resId = SmCertificationUtil.getAppellationImage(user.getAppellation_id());
        TextView title = getTitleBar().getTitleText();
        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        title.setCompoundDrawablePadding(Tools.dpToPx(this, 8.0F));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        title.setLayoutParams(params);

        // The settings button appears only in one-to-one chats, and opens
        // SingleChatSettingActivity with this user and the current background.
        if(chatType == 0) {
            getTitleBar().getRightButton().setVisibility(View.VISIBLE);
            getTitleBar().getRightIcon().setVisibility(View.VISIBLE);
            getTitleBar().getRightText().setVisibility(View.GONE);
            getTitleBar().getRightIcon().setImageResource(R.drawable.bg_single_chat_setting);
            getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ChatActivity.this, SingleChatSettingActivity.class);
                    intent.putExtra("user_info_key",user);
                    intent.putExtra("current_bg", currentBg);
                    startActivity(intent);
                }
            });
        }

        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public TitleBar getTitleBar(){
        return titleBar;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In a chat room, pressing back shows the exit confirmation and returning true consumes
        // the key, so the activity does not close without the dialog.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (chatType == 1)) {
            showExitChatRoomDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissions and grantResults are parallel arrays; a toast is shown for each denied
        // storage-read or audio-record permission, and other permissions are ignored.
        for (int i = 0; i < permissions.length; i++) {

            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.player_allow_open_store_permissions), Toast.LENGTH_SHORT).show();
                }
            }else if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.player_allow_to_open_tape), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnInteractionModelChange(InteractionModelChangeEvent event){
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
