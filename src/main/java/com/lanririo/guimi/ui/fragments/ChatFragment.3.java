package com.lanririo.guimi.ui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.UserDao;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.presenter.CallInvitePresenter;
import com.lanririo.guimi.processor.impl.GiftProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.task.UserLoader;
import com.lanririo.guimi.ui.BaseActivity;
import com.lanririo.guimi.ui.ChatActivity;
import com.lanririo.guimi.ui.EmojiAddActivity;
import com.lanririo.guimi.ui.GiftPackSendActivity;
import com.lanririo.guimi.ui.GlobalMsgActivity;
import com.lanririo.guimi.ui.MessageAdapter;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.widget.AiAiPagerIndicator;
import com.lanririo.guimi.ui.widget.GiftPagerAdapter;
import com.lanririo.guimi.ui.widget.ProgressLayout;
import com.lanririo.guimi.ui.widget.SendGiftDialog;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.ui.widget.adapter.ChatPageGiftNavigationAdapter;
import com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter.EmojiNavigationAdapter;
import com.lanririo.guimi.ui.widget.loopviewpager.LoopViewPager;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.MTACountUtil;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.SystemPermissionUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.fresco.DraweeEditText;
import com.lanririo.guimi.vo.ChatRoomInfo;
import com.lanririo.guimi.vo.EmojiInfo;
import com.lanririo.guimi.vo.Gift;
import com.lanririo.guimi.vo.GiftTypeModel;
import com.lanririo.guimi.vo.GroupInfo;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class ChatFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public int chatType = 0;
    private Userinfo userInfo;
    private GroupInfo groupInfo;
    private ChatRoomInfo chatRoomInfo;
    private EMConversation conversation;
    public ListView messageListView;
    private MessageAdapter messageAdapter;
    private DraweeEditText inputEditText;
    private GiftProcessor giftProcessor;
    private GiftPagerAdapter giftPagerAdapter;

    private List<EmojiInfo> emojiInfos;
    private EmojiPagerAdapter emojiPagerAdapter;
    private SparseArray<List<View>> emojiPageCache;
    private List<View> currentEmojiViews;
    private EmojiNavigationAdapter emojiNavigationAdapter;
    private ChatPageGiftNavigationAdapter giftNavigationAdapter;
    private XAAProgressDialog progressDialog;
    private List<Gift> giftList;
    private int currentGiftGroupType;
    private int currentGiftPage;
    AudioManager audioManager;
    XAADraweeView avatarView;
    XAADraweeView avatarView2;
    private SmCertificationUtil certificationUtil;
    private boolean inputFocused;

    boolean callPending;
    boolean groupActive;
    boolean exitFlag;

    public void switchToYueTiao() {
        if (Tools.canSendYueTiao(getActivity(), userInfo.getAiaiNum())) {
            startYueTiao();
        }
    }

    public static List<EmojiInfo> emojiList;

    /**
     * Looks up a background saved for this chat first, then falls back to the user's global chat
     * background. If neither is stored, the view is hidden.
     */
    void setTopBg() {// 设置顶部背景
        final AccountInfo aInfo = AccountHandler.getInstance().getLoginUser();
        ChatActivity activity = (ChatActivity) getActivity();
        String userKey = "";
        // 单聊 / 群聊

        if (chatType == 0) {
            // The single chat key combines the peer's number, the login user's number and a fixed
            // suffix.
            userKey = userInfo.getAiaiNum() + aInfo.getAiaiNum() + "chat_background";
        }
        if (chatType == 2) {
            // The group chat key uses the group's chat-server id in place of the peer number.
            userKey = (groupInfo.hxGroupId) + aInfo.getAiaiNum() + "chat_background";
        }

        String bgPath = PrefUtils.getString(userKey, "");
        if (StringUtils.isNotEmpty(bgPath)) {
            avatarView.setVisibility(View.VISIBLE);
            avatarView.setImageURI(Uri.parse(bgPath));
            // Records the chosen path on the activity so it knows the background in use.
            activity.currentBg = bgPath;
        } else {
            String globalKey = "bg_globle" + aInfo.getAiaiNum() + "chat_background";
            String globalPath = PrefUtils.getString(globalKey, "");
            if (StringUtils.isNotEmpty(globalPath)) {
                avatarView.setVisibility(View.VISIBLE);
                avatarView.setImageURI(Uri.parse(globalPath));
                activity.currentBg = globalPath;
            } else {
                avatarView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The permission set checked and requested together for small video.
     */
    static final String[] permissions = new String[]{
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private void getEmotionImg() {
        // Uses the static emoji list once it is loaded. Otherwise it fetches from the server.
        if (emojiList != null && emojiList.size() != 0) {
            emojiInfos.clear();
            emojiInfos.addAll(emojiList);
            emojiNavigationAdapter.notifyDataSetChanged();
        } else {
            giftProcessor.getEmotionImages(new EmotionImgHanlder(getActivity()),
                    AccountHandler.getInstance().getAccessToken());
        }
    }

    class SendGiftListener implements SendGiftDialog.OnSendGiftListener {
        @Override
        public void onConfirmSend(Dialog dialog, Gift gift, int giftNum, boolean payWithAiaiCoin) {

            // Gifts go out only after the VIP check passes. The total charged is price times
            // count, for example 10 × 3 = 30.
            if (certificationUtil.checkVipPermmision()) {
                giftProcessor.sendGift(new SendGiftHandler(getActivity()),
                        AccountHandler.getInstance().getAccessToken(), gift.giftId + "", giftNum,
                        gift.price * giftNum, userInfo.getAiaiNum(), payWithAiaiCoin);
                // The dialog is dismissed and progress shown only after the request is sent.
                dialog.dismiss();
                progressDialog.show();
            }
        }
    }

    protected void onConversationInit() {
        conversation.markAllMessagesAsRead();
        List<EMMessage> allMessages = conversation.getAllMessages();
        int count = 0;
        if (allMessages != null) {
            count = allMessages.size();
        }

        // Loads from the database only when fewer than 20 messages are in memory and more exist.
        // Example: 5 in memory, 100 in total, so 15 older ones are loaded before the first
        // message's id. With no messages in memory the id stays null.
        if (count < conversation.getAllMsgCount() && count < 20) {
            // 获取更多messges，调用此方法的时候从db获取的messages
            // sdk会自动存入到此conversation中

            String msgId = null;
            if (allMessages != null && allMessages.size() > 0) {
                msgId = allMessages.get(0).getMsgId();
            }

            // Tops the in-memory list up to 20 messages.
            conversation.loadMoreMsgFromDB(msgId, 20 - count);
        }

    }

    private CallInvitePresenter callInvitePresenter;
    private RecyclerView giftNavRecyclerView;

    public void switchToVoiceCall() {
        if (Tools.canVoiceCall(getActivity(), userInfo.getAiaiNum())) {
            // A voice call is refused while a video call is in progress.
            if (VideoCallService.isVideoCall) {
                Toast.makeText(getActivity(), "您正在视频通话", Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (certificationUtil.checkVipPermmision()) {
                    startCall(1);
                }
            }
        }
    }

    public void switchToVideoCall() {
        if (Tools.canVideoCall(getActivity(), userInfo.getAiaiNum())) {
            // A video call is refused while a voice call is in progress.
            if (VoiceCallService.isVoiceCall) {
                Toast.makeText(getActivity(), "您正在语音通话", Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (certificationUtil.checkVipPermmision()) {
                    requestPermissionsBeforeVideoCall();
                }

            }
        }
    }

    /**
     * The flag is set before the permission path runs, so the 260 handler can tell a video call
     * from the camera flow, which sets it to false.
     */
    void requestPermissionsBeforeVideoCall() {
        callPending = true;
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            String permissions[] = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // When the permission is already held, the result handler is called directly with the
            // same request code. Granted and just-requested paths then share one handler.
            onRequestPermissionsResult(260,
                    permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        } else {
            // Runtime permission requests exist only from API 23. Below that, nothing is requested
            // in this branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        260);
            }
        }
    }

    void switchToGift() {
        // The target panel mode is stored before the keyboard is hidden. When the keyboard is
        // already down, the panel is toggled at once.
        inputMode = 6;
        if (!keyboardShown) {
            toggleGiftMode();
        } else {
            hideKeyboard();
        }
    }

    void switchToEmotion() {
        hideKeyboard();
        inputMode = 3;
        if (!keyboardShown) {
            toggleEmojiMode();
        } else {
            hideKeyboard();
        }
    }

    void switchToMore() {
        inputMode = 5;
        if (!keyboardShown) {
            toggleMoreMode();
        } else {
            hideKeyboard();
        }
    }

    private void startCall(int callType) {
        // The presenter is created once and reused for later calls.
        if (callInvitePresenter == null) {
            callInvitePresenter = new CallInvitePresenter((BaseActivity) getActivity(), userInfo.getAiaiNum());
        }

        callInvitePresenter.invite(callType, userInfo);
    }

    void switchToSmallVideo() {//这里是启动小视频的代码
        if (!Utils.isSmallVideoDisabled() && certificationUtil.checkVipPermmision()) {
            // These flags are set before the 563 result is handled, so the handler sees the
            // small-video state.
            exitFlag = true;
            groupActive = false;
            if(SystemPermissionUtils.hasPermissions(getActivity(),permissions)){
                // Already granted, so the shared result handler is called directly with code 563.
                onRequestPermissionsResult(563,permissions,
                        new int[]{PackageManager.PERMISSION_GRANTED});
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissions,
                            563);
                }
            }
        }
    }
    void switchToCamera() {//这里是启动照相机的代码
        if (!Utils.isCameraDisabled() && isAbleSendPic() && certificationUtil.checkVipPermmision()) {
            // The camera flow shares request code 260 with video calls. Clearing callPending here
            // separates the two in the handler.
            callPending = false;
            groupActive = false;
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                String permissions[] = {Manifest.permission.CAMERA};
                onRequestPermissionsResult(260,
                        permissions, new int[]{PackageManager.PERMISSION_GRANTED});
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                            260);
                }
            }
        }
    }

    void switchToPhoto() {//这里是跳转相册的方法
        if (certificationUtil.checkVipPermmision() && isAbleSendPic()) {
            groupActive = false;
            exitFlag = false;
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                String permissions[] = {Manifest.permission.READ_EXTERNAL_STORAGE};
                // Gallery access reuses the result handler under code 258 once storage read is
                // held.
                onRequestPermissionsResult(258,
                        permissions, new int[]{PackageManager.PERMISSION_GRANTED});
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            258);
                }
            }
        }
    }
    void switchToReadFire() {
        if (isAbleSendPic() && certificationUtil.checkVipPermmision()) {
            // Burn-after-reading sets groupActive true, unlike the camera and gallery flows,
            // before opening the picker dialog.
            groupActive = true;
            exitFlag = false;
            showChangeHeaderDialog(false);
        }
    }
    private int newMsgPosition;

    private List<String> emojiResList;

    /**
     * 初始化表情
     */
    private void initEmojiView() {
        emojiResList = getEmojiRes(84);

        // Integer division into pages of 20 emojis. Example: 84 / 20 gives 4 pages.
        int pageSize = emojiResList.size() / 20;
        List<View> newEmojiViews = new ArrayList<>();
        for (int i = 0; i < pageSize; i++) {
            View view = getEmojiGridChildView(i);
            newEmojiViews.add(view);
        }
        // Caches the built pages under key 0.
        emojiPageCache.append(0, newEmojiViews);
        currentEmojiViews.clear();
        currentEmojiViews.addAll(newEmojiViews);
        // The first and last pages are passed separately from the page list. Looping is turned off
        // just below.
        emojiPagerAdapter = new EmojiPagerAdapter(currentEmojiViews, getEmojiGridChildView(0),
                getEmojiGridChildView(currentEmojiViews.size() - 1));
        emojiPagerAdapter.setLoop(false);
        emojiPager.setAdapter(emojiPagerAdapter);
        emojiIndicator.setupCount(emojiPagerAdapter.getPageSize());
        emojiPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                emojiIndicator.updatePosition(position);
            }
        });
    }

    private List<String> phraseList = new ArrayList<>();

    private void initPhraseData() {
        // Custom phrases are stored as one string joined by ";;;;". They come before the built-in
        // resource phrases.
        String str = PrefUtils.getString("custom_phrase", "");

        if (StringUtils.isNotEmpty(str)) {
            String[] ss = str.split(";;;;");
            for (int i = 0; i < ss.length; i++) {
                phraseList.add(ss[i]);
            }
        }
        // Built-in phrases are appended after the custom ones in resource array order.
        for (int i = 0; i < phraseArrayResIds.length; i++) {
            String[] ss = getResources().getStringArray(phraseArrayResIds[i]);
            for (int j = 0; j < ss.length; j++) {
                phraseList.add(ss[j]);
            }
        }
    }

    private void initPhraseView() {
        initPhraseData();
        phrasePagerAdapter adapter = new phrasePagerAdapter();
        phraseViewPager.setAdapter(adapter);
        phraseIndicator.setupCount(adapter.getPageSize());
        phraseViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                phraseIndicator.updatePosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private LoopViewPager phraseViewPager;

    private AiAiPagerIndicator phraseIndicator;
    private AiAiPagerIndicator emojiIndicator;
    private AiAiPagerIndicator giftIndicator;

    private LoopViewPager emojiPager;
    private LoopViewPager giftPager;
    /**
     * 聊天输入状态--用于判断虚拟键盘和菜单的显示状态
     */
    private int inputMode;
    private boolean keyboardShown;
    private boolean hasNewMsgTip;
    private ProgressLayout progressLayout;

    private void requestChatUserInfo() {
        UserProcessor userProcessor = new UserProcessor(getActivity());
        userProcessor.updateUserField(new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // A "ret" of 0 marks success. Any other value leaves the current user info
                    // unchanged.
                    if (response.getInt("ret") == 0) {
                        JSONObject resultObj = response.getJSONObject("result");
                        Userinfo updateUser = new Userinfo();
                        UserDao.fillUserFull(resultObj, updateUser);
                        // Copies into the existing userInfo object, so the adapter and other
                        // holders see the new fields.
                        updateUser.copyTo(userInfo);
                        messageAdapter.notifyDataSetChanged(); // 更新了数据就必须更新界面
                        ((ChatActivity) getActivity()).iniTitleBar(updateUser);

                        // update loaded user info
                        UserLoader.getInstance().putUser(updateUser.getAiaiNum(), updateUser);
                    }
                } catch (Exception ex) {
                    // JSON or cast failures are only logged, so the screen keeps its old data.
                    ThrowableExtension.printStackTrace(ex);
                }
            }

        }, AccountHandler.getInstance().getAccessToken(), userInfo.getAiaiNum());

    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_container:
                inputMode = 1;
                // Focusing the input scrolls to the last message.
                messageListView.setSelection(messageListView.getCount() - 1);
                inputFocused = true;
                break;
            case R.id.btn_mode_text:
                toggleTextMode();
                break;
            case R.id.btn_mode_voice:
                if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    String permissions[] = {android.Manifest.permission.RECORD_AUDIO};
                    // Voice mode follows the same pattern with request code 259 for audio
                    // recording.
                    onRequestPermissionsResult(259, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, 259);
                    }
                }
                break;
            //新消息提示按钮.
            case R.id.fc_new_hide_message_tip_layout:
                hideNewMsgTipsTv();
                hasNewMsgTip = false;
                // Scrolls only when a new message position has been recorded, meaning it is not
                // negative.
                if (newMsgPosition >= 0) {
                    messageListView.smoothScrollToPosition(newMsgPosition);
                }
                break;
            //发送按钮.
            case R.id.btn_send:
                // Created lazily here in case sending happens before the helper exists.
                if (certificationUtil == null) {
                    certificationUtil = new SmCertificationUtil(getContext());
                }
                if (certificationUtil.checkVipPermmision()) {
                    sendText(inputEditText.getText().toString());
                    // The input is cleared only when the VIP check lets the text be sent.
                    inputEditText.setText("");
                }
                break;

            case R.id.lgm_tv_msg://全局消息
                MTACountUtil.trackGlobalMsgClick(getActivity());
                Intent intent = new Intent(getActivity(), GlobalMsgActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.fc_emotion_add:
                intent = new Intent(getActivity(), EmojiAddActivity.class);
                getActivity().startActivity(intent);
                break;

        }
    }

    private void initGiftView() {
        // Gifts are set up only for single chat, type 0.
        if (chatType == 0) {
            giftList = AccountHandler.getInstance().getGiftList();

            // An existing adapter is just refreshed. Listeners and the pager adapter are attached
            // only on first creation.
            if (giftPagerAdapter != null) {
                giftPagerAdapter.notifyDataSetChanged();
            }

            if (giftPagerAdapter == null) {
                giftPagerAdapter = new GiftPagerAdapter(getActivity());
                giftPager.setAdapter(giftPagerAdapter);
                giftPagerAdapter.setGiftListener(new SendGiftListener());
                giftPagerAdapter.setOnAfterCalculateGiftLayoutListener(new GiftPagerAdapter.OnAfterCalculateGiftLayoutListener() {
                    @Override
                    public void onAfterCalculateGiftLayoutParams() {
                        resetGiftLayouParams();
                    }
                });
                giftPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        onGiftNavigationPageSelected(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            }

            // The progress view is hidden and the indicator sized to the first gift type's pages
            // only when gifts exist.
            if (giftList != null && !giftList.isEmpty()) {
                progressLayout.onHide();
                giftIndicator.setupCount(giftPagerAdapter.getGiftTypeModelList().get(0).pageAmount);
            }

            // The navigation adapter shares the pager adapter's type list, so a refresh is enough
            // later.
            if (giftNavigationAdapter == null) {
                giftNavigationAdapter = new ChatPageGiftNavigationAdapter(giftPagerAdapter.getGiftTypeModelList(), getActivity());
                giftNavigationAdapter.setOnItemClickListener(new ChatPageGiftNavigationAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        List<GiftTypeModel> list = giftPagerAdapter.getGiftTypeModelList();
                        // Tapping a gift type jumps to that type's first page.
                        giftPager.setCurrentItem(list.get(pos).startPage);
                    }
                });
                LinearLayoutManager layout = new LinearLayoutManager(getActivity());
                layout.setOrientation(LinearLayoutManager.HORIZONTAL);
                giftNavRecyclerView.setLayoutManager(layout);
                giftNavRecyclerView.setAdapter(giftNavigationAdapter);
            } else {
                giftNavigationAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Maps an absolute gift pager position to a gift type by adding up each type's pageAmount.
     * Example: amounts [3, 2] and position 4 give type 1, whose pages end at 5, and an indicator
     * position of 4 - (5 - 2) = 1.
     */
    void onGiftNavigationPageSelected(int position) {
        int selpos = giftNavigationAdapter.getSelectPostion();
        //负责管理最上面的礼物种类导航部分.
        LogUtils.info("ss", "refresh gift mGiftViewPager.getChildCount()=" + giftPager.getChildCount());
        List<GiftTypeModel> list = giftPagerAdapter.getGiftTypeModelList();
        int itemPage = 0;
        for (int i = 0; i < list.size(); i++) {
            int amount = list.get(i).pageAmount;
            itemPage += amount;
            // The first type whose cumulative page end passes the position owns that page. The
            // loop then breaks, so later types are never checked.
            if (position < itemPage) {
                currentGiftPage = position;
                //select gift type
                currentGiftGroupType = list.get(i).giftGroupType;
                // Reselects and scrolls the navigation only when the type changes, not on every
                // page within the same type.
                if (selpos != i) {
                    giftNavigationAdapter.selectPosition(i);
                    giftNavRecyclerView.scrollToPosition(i);
                }
                giftIndicator.setupCount(list.get(i).pageAmount);
                // Converts the absolute position into an index local to this type's pages.
                giftIndicator.updatePosition(position - (itemPage - amount));
                break;
            }
        }
    }

    boolean flagS;

    void switchToGroupGiftPackage() {
        if (!EMClient.getInstance().isLoggedInBefore()) {
            Toast.makeText(getActivity(), R.string.chat_system_not_read, Toast.LENGTH_SHORT).show();
        } else {
            int memberCount = 0;
            Intent intent = new Intent(getActivity(), GiftPackSendActivity.class);
            // The id sent is the chat room id for type 1 and the group id otherwise.
            intent.putExtra("id", chatType == 1 ? chatRoomInfo.roomId : groupInfo.groupId);
            if (chatType == 2) {
                // For groups, the member count comes from the stored group info.
                EMClient.getInstance().groupManager().getGroup(groupInfo.hxGroupId);
                intent.putExtra("type", 2);
                intent.putExtra("number", groupInfo.currentNumber);
                intent.putExtra(GiftPackSendActivity.hxIdExtraKey, groupInfo.hxGroupId);
                intent.putExtra(GiftPackSendActivity.groupIdExtraKey, groupInfo.groupId);
                intent.putExtra(GiftPackSendActivity.memberCountExtraKey, groupInfo.currentNumber);
            } else if (chatType == 1) {
                EMChatRoom chatRoom = EMClient.getInstance().chatroomManager().getChatRoom(chatRoomInfo.roomId);
                intent.putExtra("type", 1);
                // For chat rooms, the count is sent only when the chat client returns the room.
                if (chatRoom != null) {
                    memberCount = chatRoom.getMemberList().size();
                    intent.putExtra("number", memberCount);
                }
            }
            // Request code 28 identifies this result.
            startActivityForResult(intent, 28);
        }
    }

    void switchToGroupRedPackage() {
        if (groupInfo == null) {
            return;
        }
        // Fetches only when the group has sends available and no progress dialog is showing, which
        // avoids duplicate requests.
        if (groupInfo.flexibleSchemeSendNum > 0) {
            if (!progressDialog.isShowing()) {
                giftProcessor.getFlexibleLuckyMoney(new FlexibleLuckyMoneyHandler(), AccountHandler.getInstance().getAccessToken(), groupInfo.groupId);
            }
        }
    }
}
