package com.lanririo.guimi.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.stat.StatService;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.UserDao;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GiftProcessor;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.task.UserLoader;
import com.lanririo.guimi.ui.GroupMemberListActivity;
import com.lanririo.guimi.ui.PhraseAdapter;
import com.lanririo.guimi.ui.RechargeCenterActivity;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.widget.ChatItemLongClickView;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.GiftPagerAdapter;
import com.lanririo.guimi.ui.widget.ProgressLayout;
import com.lanririo.guimi.ui.widget.SendGiftDialog;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter.EmojiNavigationAdapter;
import com.lanririo.guimi.ui.widget.loopviewpager.LoopPagerAdapter;
import com.lanririo.guimi.ui.widget.loopviewpager.LoopViewPager;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.MTACountUtil;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.fresco.DraweeEditText;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.EmojiInfo;
import com.lanririo.guimi.vo.Gift;
import com.lanririo.guimi.vo.GiftPack;
import com.lanririo.guimi.vo.GroupInfo;
import com.lanririo.guimi.vo.Userinfo;
import com.lanririo.guimi.vo.gson.GameLobbyInfo;
import com.lanririo.guimi.vo.manager.OrderBillingManager;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    private GridViewAdapter gridAdapter;
    private SmCertificationUtil certificationUtil;

    /**
     * These are the runtime permissions this chat screen works with: audio recording, camera and
     * reading external storage.
     */
    static final String[] permissions = new String[]{"android.permission.RECORD_AUDIO",
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE"};

    public static String chatTypeKey = "chat_type";
    public int chatType = 0;
    private long lastRefreshTime = 0;
    /**
     * This is 10 minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    private long refreshIntervalMillis = 10 * 60 * 1000; // 10分钟


    private Userinfo userInfo;
    private GroupInfo groupInfo;
    private int[] flexibleGroupIcons = new int[]{R.drawable.group_flexible_img};

    private int[] flexibleGroupLabels = new int[]{R.string.chat_flexible_group};
    private List<GameLobbyInfo.ResultBean.GameListBean> gameList;


    private SparseArray<String> atPositions;

    private HashMap<String, String> atUserMap;
    private static String atSymbol = "@";
    AudioManager audioManager;

    private int keyboardHeight;
    private String lastInput;

    public ListView messageListView;

    boolean flagS;
    private EmojiNavigationAdapter emojiNavigationAdapter;
    private XAAProgressDialog progressDialog;
    private LoopViewPager giftPager;
    private ProgressLayout progressLayout;
    private GiftProcessor giftProcessor;
    private List<Gift> giftList;
    private GiftPagerAdapter giftPagerAdapter;
    private List<EmojiInfo> emojiInfos;
    ChatItemLongClickView longClickView;
    private List<String> phraseList = new ArrayList<String>();
    public static List<EmojiInfo> emojiList;
    XAADraweeView avatarView2;
    private GridView gridView;
    private DraweeEditText inputEditText;

    public GiftPack giftPack;


    boolean giftLayoutAdjusted;

    void resetMoreContainerData(int index) {
        gridAdapter = new GridViewAdapter();
        switch (index) {
            case 7:
                gridAdapter.setImageArray(flexibleGroupIcons, flexibleGroupLabels);
                break;
            case 12:
                // Case 12 needs groupInfo and its game list to be non-null. Each game gives one
                // icon and one label at the same index.
                gameList = groupInfo.gameListBeanList;
                String[] icons = new String[gameList.size()];
                String[] labels = new String[gameList.size()];
                for (int i = 0; i < gameList.size(); i++) {
                    icons[i] = gameList.get(i).getIcon();
                    labels[i] = gameList.get(i).getName();
                }
                gridAdapter.setImageArray(icons, labels);
                break;
        }

        // The grid always shows 4 columns, whatever set of items was loaded.
        gridView.setNumColumns(4);

        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
    }
    void resetGiftLayouParams() {
        // The stored height defaults to 0, so until a height has been saved, or before
        // keyboardHeight is known, the pager keeps its normal top margin.
        int giftLayoutNoPaddingHeight = PrefUtils.getInt("chat_limit_time_gift_height", Tools.dip2px(ChatFragment.this.getActivity(), 0));
        if (giftLayoutNoPaddingHeight > 0 && keyboardHeight > 0) {
            giftLayoutAdjusted = true;
            RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) giftPager.getLayoutParams();
            // This centres the gift pager in the keyboard-sized area after reserving 40dp. For
            // example, with a keyboard of 800px, a gift height of 600px and 40dp as 120px, the
            // margin is (800 - 600 - 120) / 2 = 40px.
            rllp.topMargin = (keyboardHeight - giftLayoutNoPaddingHeight - Tools.dip2px(ChatFragment.this.getActivity(), 40)) / 2;
            LogUtils.info("sss", "chat viewpager gift topmargin=" + rllp.topMargin);
            giftPager.setLayoutParams(rllp);
        } else {
            LogUtils.info("sss", "chat viewpager gift normal topmargin=" + ((RelativeLayout.LayoutParams) giftPager.getLayoutParams()).topMargin);
        }
    }


    class UserTextWatcher implements TextWatcher {
        String znStr;
        boolean deleteAtStr = false;

        String skipString;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            znStr = s.toString();

            Log.i("T@", "输入框修改之前：" + s.toString());

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            try {
                if (s.toString().length() > 0) {
                    // A deletion is detected only by the text getting shorter. deletedString is
                    // taken from the tail of the old text, so this logic treats the removed
                    // characters as the end of the input.
                    if (znStr.length() > s.toString().length()) {//删除

                        String deletedString = znStr.substring(s.toString().length(), znStr.length());

                        int deletedStartPosition = znStr.length();

                        //回退删除标志位
                        deleteAtStr = true;

                        // This runs only when one trailing space is removed and that end offset of
                        // the old text is a key in atPositions, so each mention is stored under
                        // the end offset of its text plus the trailing space. For example, with
                        // old text "hi @Tom " (length 8) and key 8 mapped to "Tom", atStrLength is
                        // 4 and skipString is the substring from 0 to 3, "hi ". One backspace
                        // therefore removes the whole "@Tom " token instead of a single character.
                        if (" ".equals(deletedString) && atPositions.get(deletedStartPosition) != null) {
                            int atStrLength = atPositions.get(deletedStartPosition).length() + 1;
                            skipString = znStr.substring(0, deletedStartPosition - atStrLength - 1);
                            if (atUserMap.get(atPositions.get(deletedStartPosition)) != null) {
                                atUserMap.remove(atPositions.get(deletedStartPosition));
                            }
                            atPositions.remove(deletedStartPosition);
                            // setText fires this watcher again with the shortened text. Setting
                            // the selection afterwards puts the cursor back at the end.
                            inputEditText.setText(skipString);
                            inputEditText.setSelection(skipString.length());
                        }
                    } else if (znStr.length() < s.toString().length()) {
                        // This is the text from the edit start to the end. It equals "@" only when
                        // a single "@" is typed as the last character, and only chatType 2 then
                        // opens the member picker with request code 29.
                        final String inputStr = s.toString().substring(start, s.toString().length());

                        // 群聊中输入@时打开群成员列表
                        if (atSymbol.equals(inputStr) && chatType == 2) {
                            hideKeyboard();
                            Intent intent = new Intent(getActivity(), GroupMemberListActivity.class);
                            intent.putExtra("group_id", groupInfo.groupId);
                            intent.putExtra(GroupMemberListActivity.designationExtraKey, true);
                            startActivityForResult(intent, 29);
                            getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                        }

                    }

                }

            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * 刷新状态
     */
    class RefreshStateHandler extends NativeJsonHttpResponseHandler {

        public RefreshStateHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {

            super.onSuccess(statusCode, headers, response);

            // The time of the last successful refresh is kept so it can be compared against
            // refreshIntervalMillis, which is 600000 ms (10 minutes).
            ChatFragment.this.lastRefreshTime = System.currentTimeMillis();

        }

    }

    class GetUnkonwUserHandler extends NativeJsonHttpResponseHandler {
        private List<String> idList;

        public GetUnkonwUserHandler(Context context, List<String> idList) {
            super(context);
            this.idList = idList;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                if (response.getInt("ret") == 0) {
                    String result = response.getString("result");
                    List<Userinfo> userList = UserDao.parseUserList(new JSONArray(result));
                    // Parsed users are cached by their aiai number before the tips are shown, so
                    // the tips can find them. The tips are shown for the requested ids even when
                    // the list comes back empty.
                    if (userList != null && userList.size() > 0) {
                        for (Userinfo user : userList) {
                            UserLoader.getInstance().putUserinfo(user.getAiaiNum(), user);
                        }
                    }
                    showUnknowUserTips(idList);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

    }

    class phrasePagerAdapter extends LoopPagerAdapter {

        @Override
        public Object instantiateFakeItem(ViewGroup container, boolean isFakeFirst) {
            // The fake pages on either side of the loop repeat the first and last real pages, so
            // wrapping around shows matching content.
            return instanceItem(container, isFakeFirst ? 0 : getPageSize() - 1);
        }

        @Override
        public void destoryFakeItem(ViewGroup container, boolean isFakeFirst, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instanceItem(ViewGroup container, int position) {
            final ListView lv = new ListView(getActivity());

            lv.setDividerHeight(0);
            lv.setMinimumHeight((int) Utils.dip2px(ChatFragment.this.getActivity(), 180));
            // 每页显示4条常用语
            int startPosition = position * 4;
            int endPosition = ((position + 1) * 4 > phraseList.size()) ? phraseList.size() : (position + 1) * 4;

            lv.setAdapter(new PhraseAdapter(phraseList.subList(startPosition, endPosition), getActivity()));
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String phrase = (String) lv.getItemAtPosition(position);
                    sendText(phrase);
                    StatService.trackCustomEvent(getActivity(), "messageSend", "text");
                }

            });
            container.addView(lv);

            return lv;
        }

        @Override
        public void removeItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getPageSize() {
            // This is the ceiling of size/4: 9 phrases give 3 pages, 8 give 2, and an empty list
            // gives 0 pages.
            int sessize = 0;
            if (phraseList.size() % 4 == 0) {
                sessize = phraseList.size() / 4;
            } else {
                sessize = phraseList.size() / 4 + 1;
            }
            return sessize;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }


    /**
     * 表情适配器
     */
    class EmojiPagerAdapter extends LoopPagerAdapter {

        private View firstFakeView;
        private View lastFakeView;

        public void setmLastFakeView(View v) {
            lastFakeView = v;
        }

        public void setmFirstFakeView(View v) {
            firstFakeView = v;
        }


        private List<View> emojiViews;

        public EmojiPagerAdapter(List<View> emojiViews, View firstView, View lastView) {
            this.emojiViews = emojiViews;
            this.firstFakeView = firstView;
            this.lastFakeView = lastView;
        }

        @Override
        public int getPageSize() {
            return emojiViews.size();
        }

        @Override
        public Object instantiateFakeItem(ViewGroup container, boolean isFakeFirst) {
            // The fake pages reuse the View objects passed in rather than building copies, so one
            // such view can be attached to only one parent at a time.
            View view = isFakeFirst ? firstFakeView : lastFakeView;
            container.addView(view);
            Log.i("ILoopViewPagerA", "instantiateFakeItem执行" + container.getChildCount());
            return view;
        }

        @Override
        public void destoryFakeItem(ViewGroup container, boolean isFakeFirst, Object object) {
            Log.i("ILoopViewPagerA", "destoryFake执行");
            container.removeView((View) object);
        }

        @Override
        public Object instanceItem(ViewGroup container, int position) {
            // Real pages are the prebuilt views in list order. They are added on instantiation and
            // removed in removeItem.
            View view = emojiViews.get(position);
            container.addView(view);
            Log.i("ILoopViewPagerA", "instanceItem执行");
            return view;
        }

        @Override
        public void removeItem(ViewGroup container, int position, Object object) {
            Log.i("ILoopViewPagerA", "removeItem执行");
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    class SendGiftListener implements SendGiftDialog.OnSendGiftListener {
        @Override
        public void onConfirmSend(Dialog dialog, Gift gift, int selectedCount, boolean anonymous) {
            // A gift is sent only when the VIP check passes. The total charged is price times
            // count, for example price 5 and count 3 gives 15.
            if (certificationUtil.checkVipPermmision()) {
                giftProcessor.sendGiftToUser(new SendGiftHandler(getActivity()),
                        AccountHandler.getInstance().getAccessToken(),
                        gift.giftId + "", selectedCount, gift.price * selectedCount,
                        userInfo.getAiaiNum(), anonymous);
                dialog.dismiss();
                progressDialog.show();
            }
        }

    }

    class SendGiftHandler extends NativeJsonHttpResponseHandler {
        public SendGiftHandler(Context context) {
            super(context);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            MTACountUtil.trackSendGift(getActivity(), lastInput, "失败");


            String msg = ErrorProcessor.getErrorMessage(getActivity(), statusCode,
                    throwable, response);
            int errorCode = ErrorProcessor.getErrorCode(response);

            switch (errorCode) {
                // Codes 220000011 and 220000013 reload the gift list and then deliberately fall
                // through to default, so the error toast is still shown.
                case 220000011:
                case 220000013:
                    giftProcessor.getChatPageGiftList(new GiftHandler(getActivity()),
                            AccountHandler.getInstance().getAccessToken());
                    // 刷新礼物列表后继续提示错误信息
                default:
                    Toast.makeText(GuimiApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
                    break;
                // Although this case comes after default in the source, the switch still jumps
                // straight here for 220000015. It shows a dialog that offers recharge instead of a
                // toast.
                case 220000015:
                    final ComDialog dialog = new ComDialog(getActivity(),
                            getString(R.string.dialog_give_failure),
                            getString(R.string.dialog_fundnot_sufficient_aiai_icon),
                            0, getString(R.string.dialog_cancel),
                            getString(R.string.dialog_recharge), true);
                    dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {

                        @Override
                        public void onConfirmClick() {
                            Intent intent = new Intent(getActivity(), RechargeCenterActivity.class);
                            intent.putExtra("source",
                                    getString(R.string.give_gifts));
                            startActivity(intent);

                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
                    dialog.show();
                    break;
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            MTACountUtil.trackSendGift(getActivity(), lastInput, "成功");
            if (response.optInt("ret") == 0) {
                JSONObject result = response.optJSONObject("result");
                if (result != null) {
                    // 语音或视频通话中需要更新本地的通话时长
                    if (VoiceCallService.isVoiceCall || VideoCallService.isVideoCall) {
                        if (result.has("balance")) {
                            // The balance is read as an int and widened to float before the local
                            // call time is updated. This happens only while a voice or video call
                            // is active.
                            float giftBalance = result.optInt("balance");
                            OrderBillingManager.getInstance().updateCanCallTime(giftBalance);
                            Log.i("SendGiftPackVoicecall", VoiceCallService.canCallTime + "  calltime" + VoiceCallService.callTime);
                        }
                    }
                    int giftId = result.optInt("gift_id");
                    int selectedCount = result.optInt("count");
                    sendGiftText(result);

                    // 礼物播放
                    Gift flakeGift = new Gift();
                    flakeGift.giftId = result.optInt("gift_id");
                    flakeGift.giftGroupType = result.optInt("gift_caty_type");
                    flakeGift.svgaUrl = result.optString("svga_url");

                    // The returned gift_id is checked against the gift currently selected in the
                    // pager. Only a selected gift with giftGroupType 3 has its remaining limit
                    // overwritten from "limit_gift_total".
                    if (giftList.get(giftPagerAdapter.getSelectedGiftPositionInAllList()).giftId == flakeGift.giftId &&
                            giftList.get(giftPagerAdapter.getSelectedGiftPositionInAllList()).giftGroupType == 3) {
                        //赠送限量礼物需要更新礼物剩余总量
                        int newGiftTotalLimit = result.optInt("limit_gift_total");
                        giftList.get(giftPagerAdapter.getSelectedGiftPositionInAllList()).giftLimitAmount = newGiftTotalLimit;
                        LogUtils.info("sss", "gift 赠送限量礼物，礼物当前余量=" + newGiftTotalLimit);
                    }
                    // The animation is chosen by the selected gift's group type, not by the
                    // returned "gift_caty_type": type 4 plays SVGA and everything else plays the
                    // flake effect.
                    if (giftList.get(giftPagerAdapter.getSelectedGiftPositionInAllList()).giftGroupType == 4) {
                        playSvgaAnimation(flakeGift);
                    } else {
                        showGiftFlake(flakeGift);
                    }
                    // This local list shadows the giftList field and holds the account-level list,
                    // so the pack count drops by the sent quantity. For example, sysAmount 3 with
                    // count 3 reaches 0 and the entry is removed.
                    List<Gift> giftList = AccountHandler.getInstance().getGiftList();
                    if (giftList != null && giftList.size() > 0) {
                        for (Gift gift : giftList) {
                            if (gift.giftId == giftId) {
                                gift.sysAmount -= selectedCount;
                                if (gift.sysAmount == 0) {
                                    giftList.remove(gift);
                                }
                                // The loop breaks right after a possible remove, so the for-each
                                // iterator is never advanced past a structural change.
                                break;
                            }
                        }
                    }
                    // Notify listener of data change
                    giftPagerAdapter.notifyDataSetChanged();
                }
            } else {
                // A response with a non-zero "ret" is routed into onFailure with a null throwable,
                // so server-side errors get the same error-code handling as transport failures.
                onFailure(statusCode, headers, null, response);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // onFinish runs after both success and failure, so the progress shown by
            // SendGiftListener is always dismissed here.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    class GiftHandler extends NativeJsonHttpResponseHandler {
        public GiftHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                if (response.getInt("ret") == 0) {
                    List<Gift> gifts = Gift.phraseForChatPage(response.optJSONArray("result"));
                    if (gifts != null && !gifts.isEmpty() && gifts.size() > 0) {
                        //成功获取礼物
                        AccountHandler.getInstance().setGiftList(gifts);
                        //notify
                        giftPagerAdapter.notifyDataSetChanged();
                        //init
                        initGiftView();
                    } else {
                        // A successful response with an empty or unparsable list shows the
                        // empty-list message instead of an error.
                        progressLayout.onShowMessage(GuimiApplication.getInstance().getString(R.string.gift_list_empty));
                    }
                } else {
                    onFailure(statusCode, headers, null, response);
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
                //request failed
                onFailure(statusCode, headers, null, response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            // The error and refresh prompt appears only when nothing is displayed yet. A failed
            // reload leaves an already populated pager as it is.
            if (giftPagerAdapter == null || giftPagerAdapter.getPageSize() == 0) {
                progressLayout.onShowMessage(R.drawable.ic_refresh,
                        GuimiApplication.getInstance()
                                .getString(R.string.get_gift_error));
            }

        }
    }


    class EmotionImgHanlder extends NativeJsonHttpResponseHandler {

        public EmotionImgHanlder(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                if (response.getInt("ret") == 0) {
                    JSONArray result = response.optJSONArray("result");
                    List<EmojiInfo> emojiInfoList = EmojiInfo.parseList(result);
                    // The lists are rebuilt only when parsing returns a list. A fixed, already
                    // permitted entry always goes first, and the shared static emojiList is
                    // replaced with the same contents.
                    if (emojiInfoList != null) {
                        emojiInfos.clear();
                        EmojiInfo pracetical = new EmojiInfo();
                        pracetical.iconUrl = "res://com.lanririo.guimi/2130837928";
                        pracetical.isPermission = 1;
                        emojiInfos.add(pracetical);
                        emojiInfos.addAll(emojiInfoList);
                        emojiList.clear();
                        emojiList.addAll(emojiInfos);
                        emojiNavigationAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
        }
    }
}
