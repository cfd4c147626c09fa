package com.lanririo.guimi.ui.fragments;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.BalanceInsufficientEvent;
import com.lanririo.guimi.event.BuyEmotionPerssionEvent;
import com.lanririo.guimi.event.ChatBgChangeEvent;
import com.lanririo.guimi.event.NewVoiceCallEvent;
import com.lanririo.guimi.event.SendToAllMessageEvent;
import com.lanririo.guimi.ui.MessageAdapter;
import com.lanririo.guimi.ui.RechargeCenterActivity;
import com.lanririo.guimi.ui.widget.ChatItemLongClickView;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.adapter.ChatShortCutFunAdapter;
import com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter.EmojiNavigationAdapter;
import com.lanririo.guimi.ui.widget.loopviewpager.LoopViewPager;
import com.lanririo.guimi.util.EaseCommonUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.SubpackageChangeSpectialManager;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.ChatShortFunctionData;
import com.lanririo.guimi.vo.EmojiInfo;
import com.lanririo.guimi.vo.Gift;
import com.lanririo.guimi.vo.GroupInfo;
import com.lanririo.guimi.vo.Userinfo;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * chat page
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    public static List<EmojiInfo> emojiList;
    public static String chatTypeKey = "chat_type";
    PopupWindow longClickPopup;
    RecyclerView shortCutRecycler;
    ChatShortCutFunAdapter shortCutAdapter;
    Timer giftTimer;
    TimerTask giftTimerTask;
    private List<String> emojiResList;
    private List<Gift> giftList;
    private Userinfo userInfo;
    private GroupInfo groupInfo;
    private MessageAdapter messageAdapter;
    private Button rightButton;
    private View moreView;
    private RelativeLayout emojiContainer;
    private FrameLayout framePanel;
    private GridView gridView;
    private LoopViewPager giftPager;
    private EMMessage selectedMessage;
    private int currentGiftGroupType;
    private int currentGiftPage;
    private int sceneType;
    private SVGADrawable svgaDrawable;
    private int inputMode;
    private RelativeLayout navigationLayout;
    private EmojiNavigationAdapter emojiNavigationAdapter;
    public ListView messageListView;
    AudioManager audioManager;
    XAADraweeView avatarView;
    XAADraweeView avatarView2;
    SVGAImageView svgaImageView;
    SVGAParser svgaParser;
    ChatItemLongClickView longClickView;
    public int chatType = 0;
    private long countdownMillis = 600000L;
    private boolean designateAll;
    private SparseArray<List<View>> emojiPageCache;
    /**
     * 处理播放动画
     */
    public List<Gift> giftList2;
    boolean flagS;
    Handler handler4;
    List<EMMessage> messageList;
    List<ChatShortFunctionData> shortCutFunctions;
    /**
     * svga动画播放标志
     **/
    private boolean chatRoomJoined;

    private void refreshChatRoomNumber() {
        Message message = handler4.obtainMessage(4);
        handler4.sendMessage(message);
    }

    /**
     * group destroyed , dismissed , user kicked from group listener
     */
    private void handleGroupChange(final int flag) {
        LogUtils.info("ChatFragment", "handleGroupChange flag " + flag);
        String str = null;
        switch (flag) {
            case 1:
                str = GuimiApplication.getInstance().getString(R.string.remove_the_group_by_administrator);

                break;

            case 5:
                str = GuimiApplication.getInstance().getString(R.string.the_group_has_been_founder_disbanded);

                break;

            default:
                break;
        }

        // Flags other than 1 and 5 leave str null and are ignored.
        if (str != null) {
            // A dialog is shown only while the fragment is resumed. Otherwise the activity is
            // finished straight away, since nobody could see or confirm the dialog.
            if (isResumed()) {

                ComDialog comDialog = new ComDialog(getActivity(), "", str, 0, false);
                comDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        getActivity().finish();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                comDialog.show();
            } else {
                if (getActivity() != null) {
                    // back event
                    getActivity().finish();
                }
            }
        }
    }

    private boolean groupStateHasChanged(String changedGroupHxId) {
        // The event is taken as ours only if the changed id is non-empty and equals this group's
        // hxGroupId. With no groupInfo, this is never true.
        return StringUtils.isNotEmpty(changedGroupHxId) && groupInfo != null && changedGroupHxId.equals(groupInfo.hxGroupId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNewVoiceCall(NewVoiceCallEvent info) {
        // Only a one-to-one chat (chatType 0) with the caller refreshes. A non-empty callerId
        // refreshes just that conversation entry; otherwise the whole list refreshes.
        if (userInfo.getAiaiNum().equals(info.callerName) && chatType == 0) {
            if (StringUtils.isNotEmpty(info.callerId)) {
                messageAdapter.refresh(info.callerId);
            } else {
                messageAdapter.refresh();
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showBalanceInsufficient(final BalanceInsufficientEvent event) {
        String title = getString(R.string.dialog_voice_call_will_end);
        // amount is used here as a call-kind code, not a sum of money. Codes 2 and 3 swap the
        // title, and any other value keeps the voice-call title.
        if (event.amount == 2) {
            title = "视频通话";
        } else if (event.amount == 3) {
            title = "约跳";
        }
        ComDialog comDialog = new ComDialog(getActivity(), title,
                getString(R.string.dialog_voice_call_insufficient), 0,
                getString(R.string.dialog_cancel), getString(R.string.dialog_recharge), true);
        comDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {
                Intent rechargeIntent = new Intent(getActivity(), RechargeCenterActivity.class);
                rechargeIntent.putExtra("source", getString(R.string.hx_voice_call));
                startActivity(rechargeIntent);
            }
        });
        comDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatBgChangeEvent(ChatBgChangeEvent ignored) {
        setTopBg();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyEmotionPerssionListen(BuyEmotionPerssionEvent event) {
        if (emojiList != null) {
            emojiList.clear();
        }
        getEmotionImg();
        emojiPageCache.clear();
        /**
         * init all emotions
         */
        emojiResList = getEmojiRes(84);
        // one grid page per 20 emojis
        final int emojiCount = emojiResList.size();
        final int EMOJI_NUM_PER_PAGE = 20;
        // Integer division drops a trailing partial page. For example, 84 emojis at 20 per page
        // gives 4 pages, and the last 4 emojis get no page.
        final int size = emojiCount / EMOJI_NUM_PER_PAGE;
        List<View> emojiGridPages = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            View view = getEmojiGridChildView(i);
            emojiGridPages.add(view);
        }
        // The rebuilt pages are stored under key 0 after the cache was cleared above. Other keys
        // are filled again only when their tab is opened.
        emojiPageCache.append(0, emojiGridPages);
        updateEmotionView(0);
        // The emoji navigation is reset to the first tab to match updateEmotionView(0).
        emojiNavigationAdapter.selectedPosition = 0;
        emojiNavigationAdapter.notifyDataSetChanged();

    }

    public void showProgress() {
        navigationLayout.setVisibility(View.VISIBLE);

    }

    public void hideProgress() {
        navigationLayout.setVisibility(View.GONE);
    }

    /**
     * show message revokable popup
     *
     * @param view
     * @param message
     */
    private void showChatItemLongClickWindow(View view, EMMessage message, boolean isUserMessage,
                                             boolean isRevokeableTime) {

        if (longClickView == null) {
            longClickView = new ChatItemLongClickView(getActivity(), null);
        }
        // When neither copy nor revoke applies, no popup is shown at all.
        if (isUserMessage || isRevokeableTime) {
            LogUtils.info("sss", "message copy:" + isUserMessage + ", revoke:" + isRevokeableTime);
            longClickView.setCanRevokeableOrCopyable(isRevokeableTime, isUserMessage);
            longClickView.setOnViewItemClickListener(new ChatItemLongClickView.OnViewItemClickListener() {
                @Override
                public void onCopyViewClick() {
                    msgCopyOperation();
                    longClickPopup.dismiss();
                }

                @Override
                public void onRevokeViewClick() {
                    msgRevokeOperation();
                    longClickPopup.dismiss();
                }
            });
            longClickPopup = new PopupWindow(longClickView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            longClickPopup.setFocusable(true);
            longClickPopup.setTouchable(true);
            longClickPopup.setOutsideTouchable(true);
            longClickView.setFocusableInTouchMode(true);
            longClickView.setFocusable(true);
            // A non-null background drawable is set so that outside touches dismiss the popup.
            longClickPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            int popWidth;
            // The 101dp width fits both actions and 60dp fits one. The width is also used to
            // center the popup on the item.
            if (isUserMessage && isRevokeableTime) {
                popWidth = Tools.dpToPx(getActivity(), 101.0F);

            } else {
                popWidth = Tools.dpToPx(getActivity(), 60.0F);
            }
            // The popup is lifted above the anchor by its own height plus 40dp. For example, an
            // anchor 100px wide with a popup 160px wide gives x = -30, which centers the popup.
            int y = -(Tools.dpToPx(getActivity(), 40.0F) + view.getMeasuredHeight());
            int x = -(popWidth - view.getMeasuredWidth()) / 2;
            longClickPopup.showAsDropDown(view, x, y);

        }
    }

    private void msgCopyOperation() {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(
                Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null,
                ((EMTextMessageBody) selectedMessage.getBody()).getMessage()));
        Toast.makeText(getActivity(), "消息已复制", Toast.LENGTH_SHORT)
                .show();
    }

    private void msgRevokeOperation() {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Revoking");
        progressDialog.show();
        EaseCommonUtils.revokeMessage(getActivity(), selectedMessage, new EMCallBack() {
            @Override
            public void onSuccess() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        messageAdapter.refresh();
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, final String s) {
                // onError comes from the SDK callback thread, while the toast is posted to the UI
                // thread. The server reply "maxtime" means the revoke window has passed.
                progressDialog.dismiss();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (s.equals("maxtime")) {
                            Toast.makeText(getActivity(), "超过两分钟无法撤回", Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            Toast.makeText(getActivity(), "撤回失败：" + s, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendToAllTxtMessage(SendToAllMessageEvent messageEvent) {
        // designateAll is set before sendText so the outgoing text is marked as addressed to
        // everyone.
        designateAll = true;
        sendText("@所有人\n" + messageEvent.message);
    }

    void initShortCutFunction() {

        final ChatShortFunctionData photoSource = new ChatShortFunctionData(R.drawable.bg_chat_images, 0, false, false);
        final ChatShortFunctionData cameraSource = new ChatShortFunctionData(R.drawable.bg_chat_camera, 1, false, false);
        final ChatShortFunctionData smallVideoSource = new ChatShortFunctionData(R.drawable.bg_chat_short_video, 2, false, false);
        final ChatShortFunctionData voiceCall = new ChatShortFunctionData(R.drawable.bg_chat_voice_call, 3, false, false);
        final ChatShortFunctionData videoCall = new ChatShortFunctionData(R.drawable.bg_chat_video_call, 4, false, false);
        final ChatShortFunctionData gift = new ChatShortFunctionData(R.drawable.bg_chat_gift, 5, true, false);
        final ChatShortFunctionData emotion = new ChatShortFunctionData(R.drawable.bg_chat_emotion, 6, true, false);
        final ChatShortFunctionData more = new ChatShortFunctionData(R.drawable.bg_chat_more, 7, true, false);
        final ChatShortFunctionData readFire = new ChatShortFunctionData(R.drawable.bg_chat_read_fire, 8, false, false);
        // group gift pack
        final ChatShortFunctionData groupGiftPackage = new ChatShortFunctionData(R.drawable.bg_chat_gift, 10, false, false);
        // These two items are built and dropped, so ids 11 and 12 never appear in the bar, and
        // neither does id 9.
        new ChatShortFunctionData(R.drawable.bg_chat_gift, 11, false, false);

        new ChatShortFunctionData(R.drawable.bg_chat_game, 12, true, false);

        shortCutFunctions.clear();
        // chatType comes from the fragment arguments. 2 selects the group bar, and every other
        // value gets the one-to-one bar.
        chatType = getArguments().getInt(ChatFragment.chatTypeKey);
        switch (chatType) {
            case 2:

                shortCutFunctions.add(photoSource);
                shortCutFunctions.add(cameraSource);
                shortCutFunctions.add(smallVideoSource);
                shortCutFunctions.add(readFire);
                shortCutFunctions.add(groupGiftPackage);
                shortCutFunctions.add(emotion);
                if (groupInfo != null && groupInfo.isShowGroupFlexibleScheme) {
                    // "More" appears in a group only when the flexible scheme is shown and its
                    // send count is positive.
                    if (groupInfo.flexibleSchemeSendNum > 0) {
                        shortCutFunctions.add(more);
                    }
                }
                break;
            default:
                shortCutFunctions.add(photoSource);
                shortCutFunctions.add(cameraSource);
                shortCutFunctions.add(smallVideoSource);
                shortCutFunctions.add(voiceCall);
                shortCutFunctions.add(videoCall);
                shortCutFunctions.add(gift);
                shortCutFunctions.add(emotion);
                shortCutFunctions.add(readFire);
                break;
        }
        // hide the voice call entry where calls are not enabled
        if (! SubpackageChangeSpectialManager.getInstance().isCallEnabled(getContext())){
            // Only the first item with id 3 is removed. The video call item (id 4) stays even when
            // calls are disabled.
            for (int i=0;i<shortCutFunctions.size();i++){
                if (shortCutFunctions.get(i).id == 3)
                {
                    shortCutFunctions.remove(i);
                    break;
                }
            }
        }
        rightButton.setVisibility(View.VISIBLE);
        // The screen width minus 10dp is shared equally among the items. This needs at least one
        // item, or the division fails.
        int shortFunctionViewWidth = (Tools.getScreenSize(getActivity()).x - Tools.dpToPx(getActivity(), 10.0F))
                / shortCutFunctions.size();
        shortCutAdapter = new ChatShortCutFunAdapter(shortCutFunctions, getActivity(), shortFunctionViewWidth);
        shortCutAdapter.setOnItemClickCallback(new ChatShortCutFunAdapter.OnItemClickCallback() {
            @Override
            public void onItemClick(int pos) {
                // sceneType records the id of the last tapped item before its panel opens.
                sceneType = shortCutFunctions.get(pos).id;
                switch (shortCutFunctions.get(pos).id) {
                    case 0:
                        switchToPhoto();
                        break;
                    //调用相机
                    case 1:
                        switchToCamera();
                        break;
                    case 2:
                        switchToSmallVideo();
                        break;
                    case 3:
                        switchToVoiceCall();
                        break;
                    case 4:
                        switchToVideoCall();
                        break;
                    case 5:
                        switchToGift();
                        break;
                    case 6:
                        switchToEmotion();
                        break;
                    case 7:
                        // In a group, the more panel is filled with the group's data first.
                        if (chatType == 2) {
                            resetMoreContainerData(7);
                        }
                        switchToMore();
                        break;
                    case 8:
                        switchToReadFire();
                        break;
                    case 9:
                        switchToYueTiao();
                        break;
                    case 10:
                        switchToGroupGiftPackage();
                        break;
                    case 11:
                        switchToGroupRedPackage();
                        break;
                    case 12:
                        resetMoreContainerData(12);
                        switchToMore();
                        break;
                }
            }

            @Override
            public void onCloseOperatePanel() {
                hideKeyboard();
                // Closing the panel resets the input mode to 0 and hides every sub-panel, so none
                // stays open after the keyboard hides.
                inputMode = 0;
                moreView.setVisibility(View.GONE);
                emojiContainer.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                framePanel.setVisibility(View.GONE);
                shortCutAdapter.clearSelectedState();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shortCutRecycler.setLayoutManager(linearLayoutManager);
        shortCutRecycler.setAdapter(shortCutAdapter);
    }

    /**
     * play svga animation
     */
    void playSvgaAnimation(Gift gift) {
        URL url = null;
        try {
            url = new URL(gift.svgaUrl);
            URLConnection conn = url.openConnection();
            conn.addRequestProperty("Cache-Control", "only-if-cached");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // chatRoomJoined is used here as the "animation playing" flag. While it is set, new gifts
        // are queued in giftList2 and played one by one when the current animation finishes.
        if (chatRoomJoined){
            giftList2.add(gift);
        }else {
            chatRoomJoined = true;
            if (StringUtils.isNotEmpty(gift.svgaUrl)) {
                // If the URL failed to parse above, url is null here and the parser gets null. The
                // flag stays set until the parser reports an error.
                playSvgaAni(url);
            }
        }
    }
    //加载动画
    void loadLowMemorySvgaResource(){
        //加载动画
        playSvgaAni("low_memory.svga");

    }
    void playSvgaAni(String fileName) {

        svgaParser = new SVGAParser(getActivity());
        svgaParser.parse(fileName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                svgaDrawable = new SVGADrawable(videoItem);
                svgaImageView.setImageDrawable(svgaDrawable);
                // The animation plays once only, so onFinished fires once per animation and drives
                // the queue.
                svgaImageView.setLoops(1);
                svgaImageView.a(true);
                svgaImageView.d();
                svgaImageView.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        // The flag is cleared before the next queued gift is played, so
                        // playSvgaAnimation takes the play branch instead of queuing it again.
                        chatRoomJoined = false;
                        //播放完成，从列表移除
                        if (giftList2.size() > 0) {
                            // The head is read before it is removed. playSvgaAnimation only starts
                            // an asynchronous parse, so the list is not touched again before
                            // remove(0) runs.
                            playSvgaAnimation(giftList2.get(0));
                            giftList2.remove(0);
                        }
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }
                });
            }

            @Override
            public void onError() {
                chatRoomJoined = false;
            }
        });
    }
    void playSvgaAni(URL url) {

        svgaParser = new SVGAParser(getActivity());
        svgaParser.parse(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                svgaDrawable = new SVGADrawable(svgaVideoEntity);
                svgaImageView.setImageDrawable(svgaDrawable);
                svgaImageView.setLoops(1);
                svgaImageView.a(true);
                svgaImageView.d();
                svgaImageView.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        // When a gift animation finishes, the low-memory asset is played next, and
                        // that animation's own onFinished drains the gift queue. Because of this,
                        // chatRoomJoined stays true for the whole chain.
                        loadLowMemorySvgaResource();
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }
                });
            }

            @Override
            public void onError() {
                // A failed parse clears the flag so later gifts are not queued forever. Any gifts
                // already waiting in giftList2 are not played until another gift arrives.
                chatRoomJoined = false;

            }
        });
    }

    void startLimitTimeGiftTimer() {
        if (giftTimer == null) {
            giftTimer = new Timer();
        }
        if (giftTimerTask == null) {
            giftTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (giftList != null) {
                        for (int i = 0; i < giftList.size(); i++) {
                            Gift gift = giftList.get(i);
                            if (gift.giftGroupType == 2) {
                                // Each tick takes one unit off the remaining countdown of every
                                // group-2 gift, one unit per second. The value is shown through
                                // Tools.formatDuration, so that formatter must read the same unit.
                                gift.giftCutDownTime -= 1L;
                            }
                        }
                        // The tick runs on the Timer thread. Only the group-2 page shows
                        // countdowns, so other groups skip the redraw, and refreshGiftView hops to
                        // the main looper itself.
                        if (currentGiftGroupType == 2) {
                            refreshGiftView(currentGiftPage);
                        }
                    }
                }
            };
        }
        // Runs every second from time zero. Starting twice without a stop in between reuses the
        // same task, and Timer rejects a task that is already scheduled, so call
        // stopLimitTimeGiftTimer first.
        giftTimer.schedule(giftTimerTask, 0L, 1000L);
    }

    void stopLimitTimeGiftTimer() {
        if (giftTimer != null) {
            giftTimer.cancel();
        }
        if (giftTimerTask != null) {
            giftTimerTask.cancel();
        }
        // Both fields are nulled so the next start builds a fresh Timer and TimerTask. A cancelled
        // Timer or task can never be scheduled again.
        giftTimer = null;
        giftTimerTask = null;
    }

    void refreshGiftView(final int position) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < giftPager.getChildCount(); i++) {
                    View view = giftPager.getChildAt(i);
                    if (view != null && view instanceof GridView) {
                        GridView gridView = (GridView) view;
                        // The first adapter item decides whether the whole page is a countdown
                        // page. This assumes each grid holds gifts of a single group type and at
                        // least one item.
                        Gift gift1 = (Gift) gridView.getAdapter().getItem(0);
                        if (gift1.giftGroupType == 2) {
                            for (int j = 0; j < gridView.getAdapter().getCount(); j++) {
                                Gift gift3 = (Gift) gridView.getAdapter().getItem(j);
                                // Child index j is matched to adapter item j. That holds only
                                // while every item of the grid has a laid-out child view.
                                TextView countdownTimeTextView = (TextView) gridView.getChildAt(j).findViewById(R.id.lig_tv_cutdown_time);
                                countdownTimeTextView.setText(Tools.formatDuration(gift3.giftCutDownTime));
                            }
                        }
                    }
                }
            }
        });
    }
}
