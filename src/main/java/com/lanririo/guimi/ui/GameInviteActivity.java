/*
 * Shows a selectable list of the user's groups followed by the people they follow, and sends each
 * chosen entry a game invitation as a chat message. Loading is chained: a group request runs
 * first, and its finish, whatever the outcome, starts the first page of follows, whose finish ends
 * the loading state. Later follow pages load when the list is scrolled to its end. items holds
 * title, group and user rows in that order, and selectedPositions maps each selected item index to
 * itself. Both the row click and the send button cap the selection at 10. Each successful send
 * marks its row invited and drops it from the selection on the UI thread.
 */
package com.lanririo.guimi.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.SparseArray;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.NewVoiceCallEvent;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.IUserProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GroupsProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservableRecyclerVIew;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.GameInviteAdapterItermediary;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.RecycleViewAdapterEndlessLoading;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrDefaultHandler;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrFrameLayout;
import com.lanririo.guimi.util.PermissionUtil;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.GameInviteWrapperInfo;
import com.lanririo.guimi.vo.GroupInfo;
import com.lanririo.guimi.vo.UserListItem;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏邀请页面
 */

public class GameInviteActivity extends BaseActionBarActivity implements GameInviteAdapterItermediary.OnItemClickListener {
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;
    @BindView(R.id.scroll)
    ObservableRecyclerVIew scroll;
    LinearLayoutManager layoutManager;
    RecycleViewAdapterEndlessLoading endlessAdapter;
    GameInviteAdapterItermediary inviteAdapter;
    /**
     * Set when the group request starts and cleared only when the follow request finishes, so
     * refresh and load-more are refused for the whole chain.
     */
    private boolean isLoading = false;
    /**
     * Becomes true once the pages fetched so far cover the server's allcount. It stops the scroll
     * listener from asking for more.
     */
    private boolean allLoaded = false;
    /**
     * Zero-based follow page. It is incremented before a load-more request, and doRequestFailed
     * steps it back so the failed page is requested again.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    List<GameInviteWrapperInfo> items = new ArrayList<>();
    private GroupsProcessor groupsProcessor;
    private IUserProcessor userProcessor;
    /**
     * Both the key and the value are the item index in items, so a lookup by index tells whether
     * that row is selected.
     */
    SparseArray<Integer> selectedPositions = new SparseArray<>();
    private String roomId;
    /**
     * Taken from the intent, defaulting to 1, and sent as the game_type attribute.
     */
    int gameModel;
    /**
     * Number of items after the group rows were added, including their title row.
     */
    int groupCount = 0;
    ComDialog limitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list_recycler_view);
        ButterKnife.bind(this);
        initTitleBar();
        // The room id is sent as invite_group_id in every invitation; it is null if the intent
        // lacks the extra.
        roomId = getIntent().getStringExtra("game_room_id");
        gameModel = getIntent().getIntExtra("game_model_key", 1);
        initData();
    }

    private void initData() {
        layoutManager = new LinearLayoutManager(GameInviteActivity.this);
        inviteAdapter = new GameInviteAdapterItermediary(items, GameInviteActivity.this, selectedPositions);
        inviteAdapter.setListener(this);
        endlessAdapter = new RecycleViewAdapterEndlessLoading(layoutManager, inviteAdapter, GameInviteActivity.this);
        endlessAdapter.setmRecycleView(scroll);
        endlessAdapter.noMoreData = false;
        ((SimpleItemAnimator) scroll.getItemAnimator()).setSupportsChangeAnimations(false);
        scroll.setLayoutManager(layoutManager);
        scroll.setAdapter(endlessAdapter);
        scroll.setHasFixedSize(true);
        scroll.addItemDecoration(new VerticalItemSpaceDecoration());
        scroll.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-to-refresh may start only when the content can be pulled down, which
                // normally means it is scrolled to the top.
                return checkContentCanBePulledDown(frame, content, header);
            }
        });
        scroll.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager lastLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int itemCount = recyclerView.getLayoutManager().getItemCount();
                // For example, with 21 rows and the last fully visible index at 20, 20 >= 20
                // triggers a load-more if nothing is loading and not all is loaded. A list of 10
                // rows or fewer never triggers one.
                if (lastLayoutManager.findLastCompletelyVisibleItemPosition() >= itemCount - 1
                        && !isLoading
                        && itemCount > 10
                        && !allLoaded) {
                    onLoadMoreItems();
                }
            }
        });
        // The loading indicator stays until the first follow response finishes, or it turns into
        // an error view in doRequestFailed.
        loadingLayout.onLoading();
        groupsProcessor = new GroupsProcessor(this);
        userProcessor = new UserProcessor(this);
        getData();
    }

    class VerticalItemSpaceDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                // A negative top offset on the first row pulls it up by 53.5dp, converted to
                // pixels for this screen.
                outRect.top = -Tools.dpToPx(GameInviteActivity.this, 53.5F);
            }
        }
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        getTitleBar().display(5);
        getTitleBar().getTitleText().setText(R.string.invite_friend);
        getTitleBar().getRightText().setText(R.string.invite);
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回按钮
                finish();
            }
        });
        getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送邀请按钮
                if (selectedPositions.size() < 1) {
                    final ComDialog exDialog = new ComDialog(GameInviteActivity.this, "提示", "最少邀请1人", 0, "", "我知道了", false);
                    exDialog.show();
                } else if (selectedPositions.size() > 10) {
                    final ComDialog exDialog = new ComDialog(GameInviteActivity.this, "提示", "最多邀请10人", 0, "", "我知道了", false);
                    exDialog.show();
                } else {
                    ComDialog dialog = new ComDialog(GameInviteActivity.this, "提示", "是否确定发送游戏邀请", 0,
                            "取消", "确定", true);
                    dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                        @Override
                        public void onCancelClick() {
                        }

                        @Override
                        public void onConfirmClick() {
                            doInviteProcess();
                        }
                    });
                    dialog.show();
                }
            }
        });
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void doInviteProcess() {
        // The size is read once, and the loop uses the stored item indexes. The toast appears as
        // soon as the sends are handed off, not when they succeed.
        int size = selectedPositions.size();
        for (int i = 0; i < size; i++) {
            int index = selectedPositions.valueAt(i);
            sendInvite(items.get(index), index);
        }
        ToastUtil.showToast(this, "邀请已发送");
    }

    void sendInvite(GameInviteWrapperInfo info, int currentIndex) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        //设置消息body
        EMTextMessageBody body = new EMTextMessageBody("[游戏]您的版本暂不支持查看游戏邀请消息，请升级到最新版本后查看。");
        message.addBody(body);
        message.setAttribute("type", 200);
        message.setAttribute("invite_group_id", roomId);
        message.setAttribute("invite_group_name", "谁是卧底");
        message.setAttribute("game_category", "5");
        message.setAttribute("game_type", gameModel);
        message.setAttribute("invite_group_icon", "http://file.example/game/dinting/dinting_logo.png");
        // Group rows go to a group chat and user rows go to a single chat. Any other model, such
        // as a title row, falls to the default case and sends nothing.
        switch (info.getModel()) {
            case GameInviteWrapperInfo.MODEL_GROUP:
                addExtraMsg(message, 1);
                message.setChatType(EMMessage.ChatType.GroupChat);
                message.setTo(info.getGroupInfo().hxGroupId);
                addMessageToConversation(info.getGroupInfo().hxGroupId, message, info, currentIndex);
                break;
            case GameInviteWrapperInfo.MODEL_USER:
                addExtraMsg(message, 2);
                message.setChatType(EMMessage.ChatType.Chat);
                message.setTo(HXHelper.getHxId(info.getUserinfo().userInfo));
                addMessageToConversation(HXHelper.getHxId(info.getUserinfo().userInfo), message, info, currentIndex);
                break;
            default:
                break;
        }
    }

    private void addExtraMsg(EMMessage message, int type) {
        // Sender nickname and picture id are added for both chat types. The picture id is the
        // first comma-separated entry of the picture list: "p1,p2" gives "p1", and an empty list
        // gives null. Only single chats (type 2) also carry the sender's user type.
        if (type == 2 || type == 1) {
            AccountInfo loginUser = AccountHandler.getInstance().getLoginUser();
            String headUrl = loginUser.getPicList();
            String pitId = StringUtils.isNotEmpty(headUrl) ? headUrl.split(",")[0] : null;
            message.setAttribute("send_nickname", loginUser.getNickName());
            message.setAttribute("send_picid", pitId);
            if (type == 2) {
                message.setAttribute("send_user_type", AccountHandler.getInstance().getLoginUser().getUser_type());
            }
        }
    }

    private void addMessageToConversation(String to, EMMessage message, final GameInviteWrapperInfo info, final int position) {
        if (message != null) {
            // The status callback is registered before sendMessage, so the result of this send
            // reaches it.
            message.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    // State changes after a successful send are posted to the UI thread because
                    // they touch items, the selection and the adapter. onError does nothing, so a
                    // failed entry stays selected and can be sent again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            info.setInvite(true);
                            selectedPositions.remove(position);
                            // The adapter position is the item index plus one, the same offset
                            // onItemClick uses.
                            endlessAdapter.notifyItemChanged(position + 1);
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onProgress(int i, String s) {
                }
            });
            addBasicAttribute(message);
            EMClient.getInstance().chatManager().sendMessage(message);
            // Each sent invitation also posts an event carrying the recipient id, for whatever
            // subscribers listen for it.
            EventBus.getDefault().post(new NewVoiceCallEvent("", to));
        }
    }

    private void addBasicAttribute(EMMessage message) {
        message.setAttribute("send_user_vip", AccountHandler.getInstance().getLoginUser().getIsVip());
        message.setAttribute("send_user_gender", AccountHandler.getInstance().getLoginUser().getGender());
        // bubble_color is 1 when flag 8192 is set in the user's VIP permission value, otherwise 0.
        message.setAttribute("bubble_color", PermissionUtil.hasFlag(8192, AccountHandler.getInstance().getLoginUser().getVipPermission()) ? 1 : 0);
    }

    void getData() {
        getGroupData();
    }

    /**
     * 获取群数据
     */
    void getGroupData() {
        // Groups are requested in a single call from offset 0 with a limit of 100. They are not
        // paged, unlike follows.
        groupsProcessor.getGroupsList(new GroupDataHandler(), AccountHandler.getInstance().getAccessToken(), 0, 100);
    }

    /**
     * 获取我关注人数据
     */
    void getMyAttenttionData() {
        // Follows are requested one page at a time, using pageIndex and pageSize.
        userProcessor.getFollowList(new UserinfoDataHandler(), AccountHandler.getInstance().getAccessToken(), pageIndex, pageSize, true);
    }

    void onRefresh() {
        // A refresh restarts from page 0 and rebuilds the list through the group request. If a
        // load is already running, the pull animation is simply ended.
        if (!isLoading) {
            pageIndex = 0;
            endlessAdapter.noMoreData = false;
            getGroupData();
            // The selection is cleared because the stored indexes stop matching the rebuilt list.
            selectedPositions.clear();
        } else {
            scroll.refreshComplete();
        }
   }

    void onLoadMoreItems() {
        // The page is advanced before the request, and isLoading is set here because this path
        // skips the group handler's onStart.
        if (!endlessAdapter.noMoreData && !isLoading) {
            pageIndex++;
            isLoading = true;
            getMyAttenttionData();
        }
    }

    class UserinfoDataHandler extends JsonHttpResponseHandler {
        @Override
        public void onFinish() {
            super.onFinish();
            // onFinish runs after success or failure. It hides the initial loader, releases
            // isLoading and ends any pull-refresh animation.
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                loadingLayout.onHide();
            }
            isLoading = false;
            scroll.refreshComplete();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                if (response.getInt("ret") == 0) {
                    JSONObject object = response.getJSONObject("result");
                    JSONArray jsonArray = object.getJSONArray("followlist");
                    int allCount = object.optInt("allcount");
                    List<UserListItem> userInfos = UserListItem.parseJsonObjectSpecial(jsonArray, UserListItem.PAGE_MY_FOLLOW);
                    if (userInfos.size() > 0) {
                        // The follow title is added only if the list is empty or the last row is
                        // not a user. Page 0 after groups therefore gets a title, while later
                        // pages append under it without a second one.
                        if (items.size() > 0) {
                            if (items.get(items.size() - 1).getModel() != GameInviteWrapperInfo.MODEL_USER) {
                                items.add(new GameInviteWrapperInfo(GameInviteWrapperInfo.MODEL_TITLE, getString(R.string.my_follow)));
                            }
                        } else {
                            items.add(new GameInviteWrapperInfo(GameInviteWrapperInfo.MODEL_TITLE, getString(R.string.my_follow)));
                        }
                    }
                    for (UserListItem userInfo : userInfos) {
                        items.add(new GameInviteWrapperInfo(GameInviteWrapperInfo.MODEL_USER, userInfo));
                    }
                    // For example, on page 0 with a page size of 20 and 40 follows, 20 < 40 so
                    // more is loaded.
                    if ((pageIndex + 1) * pageSize >= allCount) {
                        allLoaded = true;
                    } else {
                        allLoaded = false;
                    }
                    // The endless adapter is told whether more pages remain, kept in step with
                    // allLoaded.
                    endlessAdapter.noMoreData = allLoaded;
                    endlessAdapter.notifyDataSetChanged();
                } else {
                    doRequestFailed(getString(R.string.parse_error));
                }
            } catch (Exception e) {
                // Any exception while parsing is reported the same way as a failed request, which
                // also rolls back the page.
                doRequestFailed(getString(R.string.error_tip_comment));
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            doRequestFailed(ErrorProcessor.getErrorMessage(GameInviteActivity.this, statusCode, throwable, errorResponse));
        }
    }

    class GroupDataHandler extends JsonHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            // isLoading is raised at the start of the chain, before any follow request runs.
            isLoading = true;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // The first follow page is requested whether the group request succeeded or failed, so
            // a group error does not block the follow list.
            getMyAttenttionData();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                if (response.getInt("ret") == 0) {
                    JSONObject resultObject = response.getJSONObject("result");
                    List<GroupInfo> groupInfos = GroupInfo.parseGroupsList(resultObject.getJSONArray("group_list"));
                    // items is cleared only on page 0, that is, on the initial load or a refresh,
                    // so stale rows are dropped before the groups are re-added.
                    if (pageIndex == 0) {
                        items.clear();
                    }
                    if (groupInfos.size() > 0) {
                        items.add(new GameInviteWrapperInfo(GameInviteWrapperInfo.MODEL_TITLE, getString(R.string.my_group)));
                    }
                    for(GroupInfo groupInfo : groupInfos) {
                        items.add(new GameInviteWrapperInfo(GameInviteWrapperInfo.MODEL_GROUP, groupInfo));
                    }
                    groupCount = items.size();
                } else {
                    ToastUtil.showToastById(GameInviteActivity.this, R.string.parse_error);
                }
            } catch (Exception e) {
                ToastUtil.showToastById(GameInviteActivity.this, R.string.error_tip_comment);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // A group failure only shows a toast. The page is not rolled back, because groups are
            // not paged.
            ToastUtil.showToast(GameInviteActivity.this, ErrorProcessor.getErrorMessage(GameInviteActivity.this, statusCode, throwable, errorResponse));
        }
    }

    @Override
    public void onItemClick(int position) {
        // Tapping a row toggles its selection. A size above 9 means 10 are already selected, so an
        // eleventh is refused with the limit dialog.
        if (selectedPositions.get(position) == null) {
            if (selectedPositions.size() > 9) {
                showLimitMaxCountDialog();
            } else {
                selectedPositions.put(position, position);
            }
        } else {
            selectedPositions.remove(position);
        }
        endlessAdapter.notifyItemChanged(position + 1);
    }

    void showLimitMaxCountDialog() {
        // The limit dialog is created once, reused afterwards, and not shown again while it is
        // already open.
        if (limitDialog == null) {
            limitDialog = new ComDialog(GameInviteActivity.this, "提示", "最多邀请10人", 0, "", "我知道了", false);
        }
        if (!limitDialog.isShowing()) {
            limitDialog.show();
        }
    }

    void doRequestFailed(String tip) {
        ToastUtil.showToast(GameInviteActivity.this, tip);
        // After a load-more fails, the page index is stepped back. A failure on page 0 instead
        // turns the loading layout into an error view, and tapping it retries through onRefresh.
        if (pageIndex > 0) {
            pageIndex--;
        } else {
            loadingLayout.onShow(tip, R.drawable.ic_star, true);
            loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
                @Override
                public void onLoadingClick() {
                    onRefresh();
                }
            });
        }
    }
}
