package com.lanririo.guimi.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.util.VoiceRecorder;
import com.tencent.stat.StatService;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.service.AudioService;
import com.lanririo.guimi.ui.BuyCenterActivity;
import com.lanririo.guimi.ui.ExpressionAdapter;
import com.lanririo.guimi.ui.MessageAdapter;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.widget.AiAiPagerIndicator;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.ExpandGridView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.adapter.BigEmotionAdapter;
import com.lanririo.guimi.ui.widget.adapter.SmallEmotionAdapter;
import com.lanririo.guimi.ui.widget.loopviewpager.LoopViewPager;
import com.lanririo.guimi.util.DraftManager;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.PermissionUtil;
import com.lanririo.guimi.util.SmileUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.fresco.DraweeEditText;
import com.lanririo.guimi.util.math.MD5;
import com.lanririo.guimi.vo.EmojiInfo;
import com.lanririo.guimi.vo.EmojiSingleInfo;
import com.lanririo.guimi.vo.GroupInfo;
import com.lanririo.guimi.vo.Userinfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static String chatTypeKey = "chat_type";
    private static String atSymbol = "@";

    private static String chatRoomId = "";

    private static String blankText = "";

    private GroupInfo groupInfo;
    public ListView messageListView;
    private EMConversation conversation;
    AudioManager audioManager;
    private SmCertificationUtil certificationUtil;
    private InputMethodManager inputMethodManager;
    private List<EmojiInfo> emojiInfos;
    private List<String> emojiResList;
    private Userinfo userInfo;
    private VoiceRecorder voiceRecorder;
    private Handler handler;
    private EmojiPagerAdapter emojiPagerAdapter;
    private MessageAdapter messageAdapter;
    private NewMessageBroadcastReceiver newMessageReceiver;
    private PowerManager.WakeLock wakeLock;
    private RelativeLayout newMsgTipsLayout;
    private TextView recordingHintText;
    private DraweeEditText inputEditText;
    private ImageView micImage;
    private LoopViewPager emojiPager;
    private AiAiPagerIndicator emojiIndicator;
    private File cacheFile;
    // 广播接收器
    private BroadcastReceiver ackReceiver;
    private BroadcastReceiver clearReceiver;

    boolean flagS;
    private boolean autoMarkRead;

    XAADraweeView avatarView2;
    private long limitTimeDuration = 1000 * 60 * 10;
    private boolean giftTimerStarted = false;
    private SparseArray<List<View>> emojiPageCache;
    private List<View> currentEmojiViews;
    private int countdownSeconds;
    boolean groupActive;
    private View cancelView;
    public int chatType = 0;

    /**
     * Every outgoing message gets the sender's VIP, gender and bubble attributes before sending.
     * Its status callbacks go to the adapter's sendCallback only while an adapter exists. A null
     * message is ignored.
     */
    private void addMessageToConversation(EMConversation conversation, EMMessage message) {
        if (message != null) {
            addBasicAttribute(message);
            message.setMessageStatusCallback(new EMCallBack() {

                @Override
                public void onSuccess() {
                    if (messageAdapter != null) {
                        messageAdapter.sendCallback.onSuccess();
                    }
                }

                @Override
                public void onError(int i, String s) {
                    if (messageAdapter != null) {
                        messageAdapter.sendCallback.onError(i, s);
                    }

                }

                @Override
                public void onProgress(int i, String s) {
                    if (messageAdapter != null) {
                        messageAdapter.sendCallback.onProgress(i, s);
                    }

                }
            });
            EMClient.getInstance().chatManager().sendMessage(message);
        }
    }

    private void addBasicAttribute(EMMessage message) {
        message.setAttribute("send_user_vip", AccountHandler.getInstance().getLoginUser().getIsVip());
        message.setAttribute("send_user_gender", AccountHandler.getInstance().getLoginUser().getGender());
        // bubble_color is 1 when the login user's VIP permission carries flag 8192, and 0
        // otherwise.
        message.setAttribute("bubble_color", PermissionUtil.hasFlag(8192, AccountHandler.getInstance().getLoginUser().getVipPermission()) ? 1 : 0);
    }

    /**
     * 发送语音
     */
    private void sendVoice(String filePath, String fileName, int length, boolean isResend) {
        if (certificationUtil == null) {
            certificationUtil = new SmCertificationUtil(getActivity());
        }
        // A voice message is sent only when the VIP check passes and the recorded file still
        // exists. Otherwise the call does nothing, and the send event is not tracked.
        if (certificationUtil.checkVipPermmision()) {
            File file = new File(filePath);
            if (file.exists()) {
                try {
                    //创建语音消息
                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
                    addExtraMsg(message);
                    message.setChatType(getHXChatType());
                    message.setTo(getHXReceipt());
                    EMVoiceMessageBody body = new EMVoiceMessageBody(new File(filePath), length);
                    message.addBody(body);
                    //发送消息
                    addMessageToConversation(conversation, message);
                    messageAdapter.refresh();
                    // This scrolls to the newly appended message at the end of the list.
                    messageListView.setSelection(messageListView.getCount() - 1);
                    refreshUserActivateState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StatService.trackCustomEvent(getActivity(), "messageSend", "voice");
            }
        }

    }

    /**
     * 发送视频消息
     */
    private void sendVideo(final String filePath, final String thumbPath, final int length, final long fileSize, int videoWidth, int videoHeight) {
        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
        addExtraMsg(message);
        message.setChatType(getHXChatType());
        message.setAttribute("video_width", videoWidth);
        message.setAttribute("video_height", videoHeight);
        message.setTo(getHXReceipt());
        EMVideoMessageBody body = new EMVideoMessageBody(filePath, thumbPath, length, fileSize);
        message.addBody(body);
        addMessageToConversation(conversation, message);
        messageAdapter.refresh();
        messageListView.setSelection(messageListView.getCount() - 1);
        refreshUserActivateState();
    }

    /**
     * The stored message is reset to CREATE so the chat manager will send it again. The list stays
     * at the caller's position instead of jumping to the end.
     */
    public void resendMessage(String msgId, int position) {
        EMMessage message = conversation.getMessage(msgId, true);
        message.setStatus(EMMessage.Status.CREATE);
        EMClient.getInstance().chatManager().sendMessage(message);
        messageAdapter.refresh();
        messageListView.setSelection(position);
    }

    void showRecordingHint(String text) {
        cancelView.setVisibility(View.VISIBLE);
        recordingHintText.setText(text);
        micImage.setImageResource(R.drawable.chatting_hint_wrong);
        recordingHintText.setBackgroundResource(R.drawable.recording_text_hint_bg);
        // The hint hides itself after 800 ms. onDestroyView clears only the handler's callbacks,
        // and this runnable is posted on cancelView.
        cancelView.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelView.setVisibility(View.INVISIBLE);
            }
        }, 800);
    }

    public void updateEmotionView(int position) {
        // countdownSeconds holds the selected pack index. The big-emotion click handler reads it
        // to look up isPermission, so it must be set before any page of this pack can be clicked.
        this.countdownSeconds = position;
        Log.i("currentEmotionSelected", "\u5f53\u524d\u7684\u8868\u60c5\u9009\u62e9\u4e3a\uff1a" + this.countdownSeconds);
        List<EmojiSingleInfo> emojiInfoList = emojiInfos.get(position).emojiInfoList;
        List<View> pages;
        // Pages are built once per pack position and reused from emojiPageCache on later
        // selections, so the page views and their click listeners belong to that first build.
        if (emojiPageCache.get(position) == null) {
            pages = new ArrayList<>();
            // big emotions show 8 per page, small ones 21 per page
            if (emojiInfos.get(position).facePackTemp == 0) {
                // This is the page count rounded up. For example, 17 big emotions at 8 per page
                // give 17 / 8 = 2 with a remainder, so 3 pages. An empty list gives 0 pages.
                int pageCount = emojiInfoList.size() % 8 == 0 ? emojiInfoList.size() / 8 : emojiInfoList.size() / 8 + 1;
                for (int page = 0; page < pageCount; page++) {
                    pages.add(getBigEmotionGridChildView(page, emojiInfoList));
                }
            } else {
                // This is the same ceiling division at 21 per page. For example, 42 small emotions
                // give exactly 2 pages and 43 give 3.
                int pageCount = emojiInfoList.size() % 21 == 0 ? emojiInfoList.size() / 21 : emojiInfoList.size() / 21 + 1;
                for (int page = 0; page < pageCount; page++) {
                    pages.add(getSmallEmotionGridChildView(page, emojiInfoList));
                }
            }
            emojiPageCache.append(position, pages);
        } else {
            pages = emojiPageCache.get(position);
        }
        currentEmojiViews.clear();
        currentEmojiViews.addAll(pages);
        // Position 0 takes its fake edge pages from the emoji grid builder, which pages
        // emojiResList, and not from the pack's own list. The last fake page index comes from the
        // cached page count of this position.
        if (position == 0) {
            emojiPagerAdapter.setmFirstFakeView(getEmojiGridChildView(0));
            emojiPagerAdapter.setmLastFakeView(getEmojiGridChildView(emojiPageCache.get(position).size() - 1));
            emojiPagerAdapter.setLoop(false);
        } else if (pages.size() > 1) {
            emojiPagerAdapter.setmFirstFakeView(getBigEmotionGridChildView(0, emojiInfoList));
            emojiPagerAdapter.setmLastFakeView(getBigEmotionGridChildView(0, emojiInfoList));
            emojiPagerAdapter.setLoop(false);
        } else {
            emojiPagerAdapter.setLoop(false);
        }
        emojiPagerAdapter.notifyDataSetChanged();
        emojiIndicator.setupCount(emojiPagerAdapter.getPageSize());
        emojiPager.setCurrentItem(0);
    }

    public View getSmallEmotionGridChildView(int page, List<EmojiSingleInfo> emojiList) {
        View view = View.inflate(getActivity(), R.layout.expression_gridview, null);
        ExpandGridView gridView = (ExpandGridView) view.findViewById(R.id.gridview);
        gridView.setNumColumns(7);
        gridView.setVerticalSpacing(Tools.dip2px(getActivity(), 10.0F));
        List<EmojiSingleInfo> pageList = new ArrayList<>();
        int start = page * 21;
        // The last page takes whatever remains, so a page may be short. A start beyond the list
        // size would make subList throw, so page must stay below the page count.
        if (emojiList.size() - start < 21) {
            pageList.addAll(emojiList.subList(start, emojiList.size()));
        } else {
            pageList.addAll(emojiList.subList(start, start + 21));
        }
        gridView.setAdapter(new SmallEmotionAdapter(getActivity(), pageList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long id) {
                EmojiSingleInfo itemAtPosition = (EmojiSingleInfo) parent.getItemAtPosition(itemPosition);
                inputEditText.requestFocus();
                SmileUtils.getSmallEmojiText(getActivity(), "[#emoji_" + itemAtPosition.imgId + "||]",
                        inputEditText, itemAtPosition.staticPic);
            }
        });
        return view;
    }

    private View getBigEmotionGridChildView(int page, List<EmojiSingleInfo> emojiList) {
        View view = View.inflate(getActivity(), R.layout.expression_gridview, null);
        ExpandGridView gridView = (ExpandGridView) view.findViewById(R.id.gridview);
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(Tools.dip2px(getActivity(), 10.0F));
        List<EmojiSingleInfo> pageList = new ArrayList<>();
        int start = page * 8;
        // As with small emotions, the final page holds the remaining 1 to 8 items.
        if (emojiList.size() - start < 8) {
            pageList.addAll(emojiList.subList(start, emojiList.size()));
        } else {
            pageList.addAll(emojiList.subList(start, start + 8));
        }
        gridView.setAdapter(new BigEmotionAdapter(getActivity(), pageList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long id) {
                // In chat type 2 every branch sends the item, so pack permission does not block
                // group sends. Only chat type 0 checks isPermission and offers a purchase dialog
                // when it is not 1. Other chat types send nothing from here.
                if (chatType == 2) {
                    if (groupInfo.memberType != 2 && groupInfo.memberType != 3) {
                        if (emojiInfos.get(countdownSeconds).isPermission == 1) {
                            sendBigImgMessage((EmojiSingleInfo) parent.getItemAtPosition(itemPosition));
                        } else {
                            sendBigImgMessage((EmojiSingleInfo) parent.getItemAtPosition(itemPosition));
                        }
                    } else {
                        sendBigImgMessage((EmojiSingleInfo) parent.getItemAtPosition(itemPosition));
                    }
                } else if (chatType == 0) {
                    if (emojiInfos.get(countdownSeconds).isPermission == 1) {
                        sendBigImgMessage((EmojiSingleInfo) parent.getItemAtPosition(itemPosition));
                    } else {
                        // no permission for this pack: offer to buy it
                        ComDialog dialog = new ComDialog(getActivity(), "\u8868\u60c5\u5305",
                                "\u65e0\u6743\u9650\u53d1\u9001\u6b64\u8868\u60c5\u5305", 0,
                                getString(R.string.dialog_cancel), "\u8d2d\u4e70", true);
                        dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                            @Override
                            public void onCancelClick() {
                            }

                            @Override
                            public void onConfirmClick() {
                                try {
                                    getActivity().startActivity(new Intent(getActivity(), BuyCenterActivity.class));
                                } catch (Exception e) {
                                }
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });
        return view;
    }

    private View getEmojiGridChildView(int page) {
        View view = View.inflate(getActivity(), R.layout.expression_gridview, null);
        ExpandGridView gridView = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> pageList = new ArrayList<>();
        // 20 emojis per page, followed by the delete key
        int start = page * 20;
        // Each page holds up to 20 emojis. The delete key added after them gives 21 cells, so
        // every page ends with it.
        if (emojiResList.size() - start < 20) {
            pageList.addAll(emojiResList.subList(start, emojiResList.size()));
        } else {
            pageList.addAll(emojiResList.subList(start, start + 20));
        }
        pageList.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(getActivity(), 1, pageList);
        gridView.setAdapter(expressionAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long id) {
                String item = (String) expressionAdapter.getItem(itemPosition);
                try {
                    // This compares references, not contents. It matches only because the delete
                    // item is added to pageList as the same string literal; a copied or rebuilt
                    // string would fall through to the reflection branch.
                    if (item != "delete_expression") {
                        // the emoji name is a field of SmileUtils holding its text
                        Field field = Class.forName("com.lanririo.guimi.util.SmileUtils").getField(item);
                        inputEditText.requestFocus();
                        inputEditText.append(SmileUtils.getSmiledText(getActivity(), (String) field.get(null)));
                    } else if (!TextUtils.isEmpty(inputEditText.getText())) {
                        int selectionStart = inputEditText.getSelectionStart();
                        // With the cursor at 0 there is nothing before it to delete, and
                        // selectionStart - 1 would be a negative index.
                        if (selectionStart > 0) {
                            String beforeCursor = inputEditText.getText().toString().substring(0, selectionStart);
                            int lastIndexOf = beforeCursor.lastIndexOf("[");
                            if (lastIndexOf != -1) {
                                // delete a whole emoji tag, or else one character
                                if (SmileUtils.containsKey(beforeCursor.substring(lastIndexOf, selectionStart).toString())) {
                                    inputEditText.getEditableText().delete(lastIndexOf, selectionStart);
                                } else {
                                    inputEditText.getEditableText().delete(selectionStart - 1, selectionStart);
                                }
                            } else {
                                inputEditText.getEditableText().delete(selectionStart - 1, selectionStart);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StatService.trackCustomEvent(getActivity(), "messageSend", getString(R.string.expression));
            }
        });
        return view;
    }

    public List<String> getEmojiRes(int count) {
        List<String> list = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            // This produces resource-style names "ee_0" to "ee_(count-1)". These names must match
            // the fields looked up on SmileUtils when an emoji is tapped.
            list.add("ee_" + index);
        }
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending handler work is dropped first so no callback touches views that are being torn
        // down.
        handler.removeCallbacksAndMessages(null);
        if (messageAdapter != null) {
            messageAdapter.ondestory();
        }
        getActivity().sendBroadcast(new Intent("com.lanririo.guimi.action.CLEAR_UNREAD"));
        // Each unregister is wrapped in a try block because unregistering a receiver that was
        // never registered throws. In the second block, a failure on ackReceiver skips the
        // clearReceiver unregister.
        try {
            getActivity().unregisterReceiver(newMessageReceiver);
            newMessageReceiver = null;
        } catch (Exception e) {
        }
        try {
            getActivity().unregisterReceiver(ackReceiver);
            ackReceiver = null;
            getActivity().unregisterReceiver(clearReceiver);
            clearReceiver = null;
        } catch (Exception e) {
        }
        // The unsent input is saved as a draft under a key chosen by chat type. In type 2, input
        // that is only "@" is not saved.
        switch (chatType) {
            case 0:
                DraftManager.putDraftValue(userInfo.getAiaiNum(), inputEditText.getText().toString());
                break;
            case 1:
                DraftManager.putDraftValue(chatRoomId, inputEditText.getText().toString());
                break;
            case 2:
                if (!atSymbol.equals(inputEditText.getText().toString())) {
                    DraftManager.putDraftValue(blankText, inputEditText.getText().toString());
                }
                break;

        }
        stopLimitTimeGiftTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        autoMarkRead = true;

        switch (chatType) {
            case 0:
                // update user info
                requestChatUserInfo();
                break;
            case 2:
                doWhenExit();
                break;
            default:
                break;
        }

        if (messageAdapter != null) {
            messageAdapter.refresh();
        }
        // This flag is cleared on resume and set in onPause, so it tracks whether the fragment is
        // paused.
        giftTimerStarted = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The wake lock is released only if held, since releasing an unheld lock throws.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        try {
            // A recording in progress is discarded on pause so it is not sent after the user
            // leaves the screen.
            if (voiceRecorder != null && voiceRecorder.isRecording() == true) {
                voiceRecorder.discardRecording();
                cancelView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {

        }
        giftTimerStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Playback of any voice message is stopped through AudioService when the fragment is
            // no longer visible. New messages are not auto-marked read after this point.
            Intent audioServiceIntent = new Intent(getActivity(), AudioService.class);
            audioServiceIntent.setAction("com.lanririo.guimi.AudioService.ACTION_STOP_VOICE");
            getActivity().startService(audioServiceIntent);
        } catch (Exception e) {
        }
        autoMarkRead = false;
    }

    /**
     * Hide keyboard
     */
    private void hideKeyboard() {
        // The keyboard is hidden only when the window is not already set to the hidden state and
        // some view holds focus to supply a window token.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * hide NewMsgTipsTv
     */
    private void hideNewMsgTipsTv() {
        if (newMsgTipsLayout.getVisibility() == View.VISIBLE) {
            // The tip slides out to the right by its own width over 200 ms. It stays VISIBLE, only
            // translated off-screen.
            int w = newMsgTipsLayout.getWidth();
            newMsgTipsLayout.animate().translationX(w).setDuration(200).start();
        }
    }

    protected void forwardMessage(String forwardMsgId) {
        EMMessage forwardMsg = EMClient.getInstance().chatManager().getMessage(forwardMsgId);

        // Only text messages are forwarded, by resending their text as a new message. Other types
        // are ignored.
        EMMessage.Type type = forwardMsg.getType();
        switch (type) {
            case TXT:
                // 获取消息内容，发送消息
                String content = ((EMTextMessageBody) forwardMsg.getBody()).getMessage();
                sendText(content);
                break;
            default:
                break;
        }
    }

    public void selectPicFromCamera() {
        // Without mounted external storage the camera is not started and a toast is shown instead.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String noSDCard = getResources().getString(R.string.sd_card_does_not_exist);
            Toast toast = Toast.makeText(getActivity(), noSDCard, Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        // The file name joins the user id and the current time in milliseconds, so each capture
        // gets a new file. The request code 8192 must match the one handled in the result
        // callback.
        cacheFile = new File(FileUtils.getCacheDirectory(getActivity(), true), AccountHandler.getInstance().getLoginUser().getUserId() + System.currentTimeMillis() + ".jpg");
        try {
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        File parent = cacheFile.getParentFile();
        parent.mkdirs();
        Uri uri = Tools.getFileUri(cacheFile);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra("scale", true);
        cameraIntent.putExtra("noFaceDetection", true);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(cameraIntent, 8192);
    }

    /**
     * 获得小图uri
     */
    private Uri getSmallUriFromUri(Uri uri) {
        Bitmap bitmap = null;
        Uri smallUri = null;
        try {
            if (bitmap != null) {
                FileUtils.deleteFile(getActivity(), smallUri.getPath());
            }
            // The compressed copy is named by the MD5 of the source path, so the same source
            // always maps to the same cache file. This returns null if compression throws.
            String filenameSrc = MD5.getMD5(uri.getPath());
            String pathDest = FileUtils.getCacheDirectory(GuimiApplication.getInstance(), true).getAbsolutePath() + "/" + filenameSrc + ".jpg";
            smallUri = Tools.saveCompressedImage(GuimiApplication.getInstance(), pathDest, uri);
        } catch (Exception e) {
        }
        return smallUri;
    }

}
