/*
 * Lists the user's chat conversations so that some or all of them can be chosen and deleted. The
 * conversations, the pinned admin numbers and the selected positions are lists shared with
 * DeleteChatHistoryAdapter, so the activity only clears and refills them in place and then
 * notifies the adapter. Loading reads every conversation from the chat client and sorts pinned
 * admin conversations first. It then fetches user info for all of them over the network into
 * UserLoader before settling the loading view. Item taps and the select-all button change the
 * selection, and the delete button removes the chosen conversations and reloads the list.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.UserDao;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.processor.IUserProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.task.UserLoader;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除聊天记录界面
 */
public class DeleteChatHistoryActivity extends BaseActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshListView chatHistoryList; //主界面内容listview
    private List<EMConversation> conversations;//会话数据列表
    private DeleteChatHistoryAdapter adapter;//会话adapter
    private LoadingLayout loadingLayout; //通信提示View
    private TextView selectAllText;//全选按钮
    private TextView deleteText;//删除按钮
    /**
     * 0 is the start state and is restored by any item tap; 1 follows deselecting all.
     */
    private int selectAllState;//全选状态，2表示全部选中
    /**
     * Holds list positions as passed to getItemAtPosition, not conversation indexes; the delete
     * button reads them back through the list view.
     */
    private List<Integer> selectedPositions;//会话ListView中选中位置
    private IUserProcessor userProcessor;
    private List<String> adminNumbers;//置顶的管理员爱爱编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_chat_history);
        initTitleBar();
        initView();
        initData();
        // Listeners are attached only after initData has already started the first load.
        initEvent();

    }

    private void initEvent() {
        chatHistoryList.setOnItemClickListener(this);
        selectAllText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
            @Override
            public void onLoadingClick() {
                // Retry hook: tapping the loading layout repeats the whole local sort and network
                // fetch.
                loadConversationsWithRecentChat();
            }
        });
    }

    private void initData() {
        // 会话中选中的元素
        selectedPositions = new ArrayList<>();
        selectAllState = 0;

        //初始化管理员列表
        adminNumbers = new ArrayList<>();
        // Filled before the adapter and the first sort, so pinned conversations are already known
        // when ordering.
        initAdminList();

        //初始化会话数据列表
        conversations = new ArrayList<>();

        //初始化会话ListView的adapter
        adapter = new DeleteChatHistoryAdapter(conversations, adminNumbers, selectedPositions);
        chatHistoryList.setAdapter(adapter);

        userProcessor = new UserProcessor(this);

        //从本地数据库和网络中加载会话列表
        loadConversationsWithRecentChat();

    }

    private void initView() {
        chatHistoryList = (PullToRefreshListView) findViewById(R.id.chat_history_list);
        selectAllText = (TextView) findViewById(R.id.selectedAll_txt);
        deleteText = (TextView) findViewById(R.id.delete_txt);

        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        // The loading layout starts in its loading state and intercepts touches until a load
        // result hides or replaces it.
        loadingLayout.setInterceptTouchEvent(true);//拦截事件
        loadingLayout.onLoading();

    }

    private void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getLeftButton().setTag(0);
        getTitleBar().getLeftButton().setOnClickListener(new TitleBarClickListener());
        getTitleBar().getTitleText().setText(getString(R.string.delete_chat_history_message));
        getTitleBar().getRightButton().setVisibility(View.GONE);
    }

    /**
     * 初始化会话ListView中管理员列表
     */
    void initAdminList() {
        // The stored value is a JSON array of objects, and only entries with is_top equal to 1 add
        // their aiaiNum. With the default empty string, or any malformed text, the JSONArray parse
        // throws and the exception is caught. The admin list then keeps whatever was added before
        // the failure, which is nothing in the default case.
        String adminInfo = PrefUtils.getString("admin_msg_top", "");
        try {
            JSONArray jsonArray = new JSONArray(adminInfo);
            String admini;
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                if (1 == (jsonObject.getInt("is_top"))) {
                    admini = jsonObject.getString("aiaiNum");
                    adminNumbers.add(admini);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从本地数据库和网络中加载聊天记录
     */
    private void loadConversationsWithRecentChat() {
        // 获取所有会话
        Map<String, EMConversation> conversationsMap = EMClient.getInstance().chatManager().getAllConversations();
        List<String> aiaiNums = new ArrayList<>();

        //会话ID转换为爱爱编号
        for (String uid : conversationsMap.keySet()) {
            // Each conversation id is mapped to an aiai number through HXHelper; these numbers are
            // what the user-info request below asks for.
            aiaiNums.add(HXHelper.getAiaiNum(uid));
        }
        //进行排序
        List<EMConversation> conversationList = new ArrayList<>();
        conversationList.addAll(conversationsMap.values());

        //置顶会话在前，其余按最后一条消息的时间倒序
        Collections.sort(conversationList, new Comparator<EMConversation>() {


            @Override
            public int compare(EMConversation lhs, EMConversation rhs) {

                // Defaults to -1, which is kept when both pinned states match and lhs has the
                // later message, so newer conversations come first.
                int compareFlag = -1;

                String num1 = HXHelper.getAiaiNum(lhs.conversationId());
                String num2 = HXHelper.getAiaiNum(rhs.conversationId());

                /**
                 * num1为置顶会话，num2不是置顶会话。
                 */
                if (adminNumbers.contains(num1) && !adminNumbers.contains(num2)) {
                    compareFlag = -1;
                } else if (!adminNumbers.contains(num1) && adminNumbers.contains(num2)) {
                    /**
                     * num1不是置顶会话，num2是置顶会话。
                     */
                    compareFlag = 1;
                } else {
                    /**
                     * num1和num2都是置顶会话或者都不是置顶会话，则按消息的时间进行排序
                     */
                    if (lhs.getLastMessage() == null) {
                        // A conversation without a last message sorts before the other one; when
                        // both lack one they compare equal.
                        return rhs.getLastMessage() == null ? 0 : -1;
                    } else if (rhs.getLastMessage() == null) {
                        return 1;
                    } else {
                        long lhsT = lhs.getLastMessage().getMsgTime();
                        long rhsT = rhs.getLastMessage().getMsgTime();
                        if (lhsT == rhsT) {
                            compareFlag = 0;
                        } else if (rhsT > lhsT) {
                            compareFlag = 1;
                        }
                    }
                }
                return compareFlag;
            }
        });
        // Refilled in place because the adapter holds this same list object.
        conversations.clear();
        conversations.addAll(conversationList);
        adapter.notifyDataSetChanged();

        //从网络中取出用户信息
        if (aiaiNums != null && aiaiNums.size() > 0) {

            userProcessor.getUsersByIds(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        // A ret of 0 marks success. The result field is itself a JSON array
                        // string, which is parsed again into user objects and cached in UserLoader
                        // by aiai number.
                        if (response.getInt("ret") == 0) {
                            String users = response.getString("result");
                            List<Userinfo> userlist = UserDao.parseUserList(new JSONArray(users));
                            if (userlist != null && userlist.size() > 0) {
                                for (Userinfo user : userlist) {
                                    UserLoader.getInstance().putUser(user.getAiaiNum(), user);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The final view depends on the conversation list, not on the fetched users:
                    // no conversations shows the empty-chat hint, otherwise the loading layout is
                    // hidden.
                    if (adapter.isEmpty()) {
                        loadingLayout.onShow(getString(R.string.has_no_chat_history),
                                getString(R.string.explor_and_find_her),
                                R.drawable.ic_book);
                    } else {
                        loadingLayout.onHide();
                    }
                    // Redraws the rows after the user cache has been updated.
                    adapter.notifyDataSetChanged();
                    chatHistoryList.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    chatHistoryList.onRefreshComplete();
                    String error = ErrorProcessor.getErrorMessage(DeleteChatHistoryActivity.this, statusCode, throwable, errorResponse);
                    // With no users cached at all, the failure replaces the screen with an error
                    // view; when earlier users exist, the list stays visible and the error appears
                    // only as a toast.
                    if (UserLoader.getInstance().size() == 0) {
                        loadingLayout.onShow(error, R.drawable.ic_warning_gray, true);
                    } else {
                        loadingLayout.onHide();
                        Toast.makeText(DeleteChatHistoryActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                }
            }, AccountHandler.getInstance().getAccessToken(), aiaiNums);
        } else {
            chatHistoryList.onRefreshComplete();
            if (adapter.isEmpty()) {
                loadingLayout.onShow(getString(R.string.has_no_chat_history),
                        getString(R.string.explor_and_find_her),
                        R.drawable.ic_book);
            } else {
                loadingLayout.onHide();
            }
        }
    }


    class TitleBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //左边button
            getTitleBar().getLeftText().setTextColor(getResources().getColor(R.color.titlebar_clicked_white));
            DeleteChatHistoryActivity.this.finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.debug("deleteChatHistory", position + "");
        // 当会话选择的时候，全选按钮不会被选中
        selectAllState = 0;
        // The row's ViewHolder is read from the tapped view's tag; its checkbox is flipped
        // directly and the position is added or removed to match.
        DeleteChatHistoryAdapter.ViewHolder holder = (DeleteChatHistoryAdapter.ViewHolder) view.getTag();
        if (holder.deleteStatus.isChecked()) {
            holder.deleteStatus.setChecked(false);
            if (selectedPositions.contains(position)) {
                // The Integer cast picks List.remove(Object), which removes the value; without it,
                // remove(int) would drop the element at that index instead.
                selectedPositions.remove((Integer) position);
            }
        } else {
            holder.deleteStatus.setChecked(true);
            if (!selectedPositions.contains(position)) {
                selectedPositions.add(position);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectedAll_txt://全选按钮
                // Both the initial state 0 and the deselected state 1 switch to all-selected; a
                // second tap returns to 1 and empties the selection.
                if (selectAllState == 0 || selectAllState == 1) {
                    selectAllState = 2;
                    adapter.changeSelectedAllStatus(selectAllState);
                    selectedPositions.clear();
                    // Stores positions shifted by one: with 3 conversations the list becomes 1, 2
                    // and 3.
                    for (int i = 0; i < conversations.size(); i++) {
                        selectedPositions.add(i + 1);
                    }

                } else if (selectAllState == 2) {
                    selectAllState = 1;
                    adapter.changeSelectedAllStatus(selectAllState);
                    selectedPositions.clear();
                }
                break;
            case R.id.delete_txt://删除
                // In select-all mode every conversation held by the chat client is deleted, and
                // selectedPositions is not consulted.
                if (selectAllState == 2) {
                    for (Map.Entry<String, EMConversation> entry : EMClient.getInstance().chatManager().getAllConversations().entrySet()) {
                        String key = entry.getKey();
                        EMClient.getInstance().chatManager().deleteConversation(key, true);
                    }
                    conversations.clear();
                } else {
                    if (selectedPositions != null && selectedPositions.size() > 0) {
                        for (int position : selectedPositions) {
                            // Each stored position is resolved back to its conversation through
                            // the list view, and positions that resolve to null are skipped.
                            EMConversation conversation = (EMConversation) chatHistoryList.getItemAtPosition(position);
                            if (conversation == null || !(conversation instanceof EMConversation)) {
                                continue;
                            }
                            //删除聊天
                            EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), true);
                        }
                    }
                }
                // After either branch, the adapter status is set to 1 and the list is rebuilt from
                // the chat client. The selection is cleared last, so positions from before the
                // delete do not carry over to the rebuilt rows.
                adapter.setCurrent_status(1);
                loadConversationsWithRecentChat();
                selectedPositions.clear();
                break;
        }
    }
}
