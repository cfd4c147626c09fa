/*
 * Shows the signed-in user's chat conversations from the Hyphenate client as a pull-to-refresh
 * list, ordered user-pinned first, then admin-pinned, then the rest, newest message first within
 * each tier. Most triggers (resume, unhide, pull, new-message broadcast, EventBus events,
 * preference changes, a background unread preload) end in loadConversationsWithRecentChat. That
 * method prunes bad conversations, sorts and publishes the list, then asks the server for user and
 * group details. Those replies fill the UserLoader and GroupLoader caches and drop groups the user
 * has left. The pin lists come from the "msg_top_list" and "admin_msg_top" preferences and are
 * reread whenever either key changes.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.UserDao;
import com.lanririo.guimi.event.NewVoiceCallEvent;
import com.lanririo.guimi.event.RefreshMessageAdapterEvent;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.IUserProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GroupsProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.task.GroupLoader;
import com.lanririo.guimi.task.UserLoader;
import com.lanririo.guimi.ui.ChatActivity;
import com.lanririo.guimi.ui.ChatHistoryAdapter;
import com.lanririo.guimi.ui.GroupInfoActivity;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.sm.widget.SmMessageHistoryHeaderView;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservablePullToRefreshListView;
import com.lanririo.guimi.ui.widget.OkCancelDialog;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.GroupInfo;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for preference changes, list clicks, long clicks and pull-to-refresh;
 * the parent fragment must be both a BaseObserverScrollFragment and a MessageFragment, because
 * both casts are made without checks.
 */
public class ChatListFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshListView.OnRefreshListener {

    private ObservablePullToRefreshListView listView;
    /**
     * This one list object is cleared and refilled in place by each reload and passed to the
     * adapter once, so it is never replaced.
     */
    private List<EMConversation> conversations;

    private ChatHistoryAdapter adapter;
    private IUserProcessor userProcessor;

    private LoadingLayout loadingLayout;

    /**
     * Registered on the activity in onActivityCreated and unregistered in onDestroy; created only
     * after the activity exists.
     */
    private NewMessageBroadcastReceiver messageReceiver;

    private GroupsProcessor groupsProcessor;

    private AccountInfo accountInfo;

    /**
     * 所有置顶了的消息
     */
    private static List<String> userTopList;

    /**
     * Uids read from the "admin_msg_top" JSON whose "is_top" equals 1; this list is passed to the
     * adapter and shared with the sort.
     */
    private List<String> adminTopList;

    private SmMessageHistoryHeaderView mMessageHistoryHeaderView;
    private SmCertificationUtil mSmCertificationUtil;

    /**
     * The argument is only logged and not stored, so every instance starts out the same.
     */
    public static ChatListFragment newInstance(String param1) {
        Log.i("ChatListFragment", param1);
        return new ChatListFragment();
    }


    public ChatListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_chat_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The scroll callbacks go to the parent fragment, so this view must be hosted inside a
        // BaseObserverScrollFragment.
        listView = (ObservablePullToRefreshListView) view.findViewById(R.id.scroll);
        listView.setScrollViewCallbacks((BaseObserverScrollFragment) getParentFragment());
        accountInfo = AccountHandler.getInstance().getLoginUser();
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
        loadingLayout.setInterceptTouchEvent(true);
        // Starts in the loading state; tapping the loading layout, for example after an error,
        // retries the whole reload.
        loadingLayout.onLoading();
        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
            @Override
            public void onLoadingClick() {
                loadConversationsWithRecentChat();
            }
        });
        initHeaderView();
    }

    /**
     * Adds a header row to the list, so list positions are offset by one; onItemClick therefore
     * resolves rows with getItemAtPosition rather than indexing conversations.
     */
    private void initHeaderView() {
        mMessageHistoryHeaderView = new SmMessageHistoryHeaderView(getContext());
        listView.addHeaderView(mMessageHistoryHeaderView);
        listView.setBackgroundColor(getContext().getResources().getColor(R.color.sm_primary_color));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both pin lists must exist and be filled before the adapter and the first sort use them;
        // userTopList is static, so this also resets it for any other instance.
        adminTopList = new ArrayList<>();
        userTopList = new ArrayList<>();

        initTopList();
        groupsProcessor = new GroupsProcessor(getActivity());
        conversations = new ArrayList<EMConversation>();
        userProcessor = new UserProcessor(getActivity());
        adapter = new ChatHistoryAdapter(conversations,adminTopList);
        listView.setAdapter(adapter);
        // EventBus throws if the same subscriber registers twice, hence the check; because
        // refreshAdapter is sticky, a RefreshMessageAdapterEvent posted earlier is delivered here
        // at once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        loadConversationsWithRecentChat();

        //添加事件监听器
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        messageReceiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("com.lanririo.guimi.action.NEW_MESSAGE_RECEIVE");
        // Priority only matters for ordered broadcasts, where it decides when this receiver runs
        // relative to others for the same action.
        intentFilter.setPriority(5);
        getActivity().registerReceiver(messageReceiver, intentFilter);

        // Preloads unread messages off the main thread, then reloads the list again once that
        // finishes.
        new RereshMsgTask().execute();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment skips reloading; showing it again triggers a reload so it catches up.
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens on the "config_guimi" preferences; the same file is unregistered in onDestroy,
        // and changes are handled in onSharedPreferenceChanged.
        SharedPreferences preferences = getActivity().getSharedPreferences("config_guimi", Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Dismisses the delete dialog when this page leaves view, so it cannot act on a
        // conversation the user no longer sees.
        if (!isVisibleToUser && confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes every registration made in onCreate and onActivityCreated and cancels pending
        // user requests, so no reply arrives after the fragment is gone.
        SharedPreferences preferences = getActivity().getSharedPreferences("config_guimi", Context.MODE_PRIVATE);
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(messageReceiver);
        userProcessor.cancelRequests(true);
    }

    /**
     * Used by resume, pull-to-refresh, dialog delete and voice-call events; isHidden guards
     * against reloading an invisible list.
     */
    public void refresh() {
        if (!isHidden()) {
            LogUtils.info("sss", "重新刷新聊天信息");
            loadConversationsWithRecentChat();
        }
    }


    /**
     * Returns 0 both for an empty list and before onActivityCreated has created the list.
     */
    public int getConversationSize() {
        return conversations != null && conversations.size() > 0 ? conversations
                .size() : 0;
    }

    /**
     * For each conversation with n unread messages, loads n + 1 messages from the local database,
     * starting from its last message id; any exception ends the whole pass and is only printed.
     */
    private void refreshAllConversations() {
        try {
            for (int i = 0; i < conversations.size(); i++) {
                EMConversation conversation = conversations.get(i);
                int userUnreadCount = conversation.getUnreadMsgCount();
                if (userUnreadCount > 0) {
                    conversation.loadMoreMsgFromDB(conversation.getLastMessage().getMsgId(), userUnreadCount + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 聊天界面有新消息进来时刷新
     */
    public synchronized void loadConversationsWithRecentChat() {
        Map<String, EMConversation> map = EMClient.getInstance()
                .chatManager().getAllConversations();
        List<String> loadUserInfoList = new ArrayList<>();
        List<String> groupHxIds = new ArrayList<>();
        Iterator<String> iterator = map.keySet().iterator();
        int peekIndex = 0;
        List<String> errMessage = new ArrayList<>();
        // The first pass sorts each conversation by its last message: group ids go to the group
        // lookup, single-chat ids are turned into account numbers for the user lookup, and other
        // chat types are removed through the iterator.
        while (iterator.hasNext()) {
            peekIndex++;
            String key = iterator.next();
            EMConversation conversation = map.get(key);
            EMMessage emMessage = conversation.getLastMessage();
            // Conversations with the signed-in account itself, or with no last message, are
            // gathered and deleted after the loop, since removing them from the map during the
            // key-set iteration would break it.
            if (accountInfo.getAiaiNum().equals(HXHelper.hxIdToAiaiNum(conversation.conversationId()))) {
                errMessage.add(key);
            } else if (emMessage == null) {
                errMessage.add(key);
            }
            if (emMessage != null) {
                if (emMessage.getChatType() == EMMessage.ChatType.GroupChat) {
                    groupHxIds.add(conversation.conversationId());
                } else if (emMessage.getChatType() == EMMessage.ChatType.Chat) {
                    loadUserInfoList.add(HXHelper.hxIdToAiaiNum(key));
                } else {
                    iterator.remove();
                }
            }
        }
        for (String key : errMessage) {
            // Deletes each gathered conversation from the client, including its messages (true),
            // and drops it from the map so it is neither sorted nor shown.
            EMClient.getInstance().chatManager().deleteConversation(map.get(key).conversationId(), true);
            map.remove(key);
        }
        List<EMConversation> temp = new ArrayList<EMConversation>();
        temp.addAll(map.values());
        if (temp.size() > 0) {
            try {
                // Any exception from the sort is swallowed, and temp is then published in whatever
                // order it has.
                Collections.sort(temp, new Comparator<EMConversation>() {
                    @Override
                    public int compare(EMConversation conversation, EMConversation t1) {
                        // Groups are keyed by their raw conversation id and single chats by
                        // account number, matching how ids are stored in the pin lists and in
                        // isPlacedTopMsg.
                        String chater1Id = null;
                        String chater2Id = null;
                        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                            chater1Id = conversation.conversationId();
                        } else {
                            chater1Id = HXHelper.hxIdToAiaiNum(conversation.conversationId());
                        }
                        if (t1.getType() == EMConversation.EMConversationType.GroupChat) {
                            chater2Id = t1.conversationId();
                        } else {
                            chater2Id = HXHelper.hxIdToAiaiNum(t1.conversationId());
                        }
                        // 都处于置顶层或者都处于非置顶层
                        if (isInSameTopLevel(chater1Id, chater2Id)) {
                            EMMessage msg0 = conversation.getLastMessage();
                            EMMessage msg1 = t1.getLastMessage();
                            if (msg0 == null && msg1 == null) {
                                return 0;
                            } else if (msg0 == null) {
                                return -1;
                            } else if (msg1 == null) {
                                return 1;
                            } else {
                                if (msg0 == null || msg1 == null) {
                                    return 0;
                                }
                                // Newer first: if t1's last message time is greater, 1 is returned
                                // so conversation sorts after t1; for example times 100 and 200
                                // give 1, putting the 200 conversation first.
                                long old = conversation.getLastMessage().getMsgTime();
                                long current = t1.getLastMessage().getMsgTime();
                                if (old == current) {
                                    return 0;
                                } else {
                                    return current > old ? 1 : current < old ? -1 : 0;
                                }
                            }
                        } else {
                            // Across tiers: a user-pinned first id returns -1; an admin-pinned one
                            // returns -1 unless the second is user-pinned; an unpinned one returns
                            // 1. For example admin-pinned against unpinned gives -1, so
                            // user-pinned, admin-pinned, unpinned is the result.
                            return !userTopList.contains(chater1Id) ? (adminTopList.contains(chater1Id) ? !userTopList.contains(chater2Id) ? -1 : 1 : 1) :
                                    -1;
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
        // The list is updated in place and the action bar refreshed before any server reply, so
        // the sorted list appears at once with whatever cached names exist.
        conversations.clear();
        conversations.addAll(temp);
        ((MessageFragment) getParentFragment()).initActionBar();
        adapter.notifyDataSetChanged();
        if (loadUserInfoList != null && loadUserInfoList.size() > 0) {
            // One request covers every single-chat account number found; on "ret" 0 the "result"
            // array is parsed and each user cached by number, then the loading layout shows the
            // empty state or hides.
            userProcessor.getUsersByIds(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        if (response.getInt("ret") == 0) {
                            String userListString = response.getString("result");
                            List<Userinfo> userList = UserDao.parseUserList(new JSONArray(userListString));
                            if (userList != null && userList.size() > 0) {
                                for (Userinfo u : userList) {
                                    UserLoader.getInstance().putUser(u.getAiaiNum(),u);
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (adapter.isEmpty()) {
                        // isAdded guards getActivity and getString, since this reply can arrive
                        // after the fragment has been detached.
                        if (isAdded())
                            loadingLayout.onShow(getActivity().getString(R.string.has_no_chat_history),
                                    getActivity().getString(R.string.explor_and_find_her), R.drawable.ic_book);
                    } else {
                        loadingLayout.onHide();
                    }
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                    super.onFailure(statusCode, headers, throwable, response);
                    listView.onRefreshComplete();
                    if (getActivity() != null) {
                        String errorMessage = ErrorProcessor.getErrorMessage(getActivity(), statusCode, throwable, response);
                        // With nothing cached, the error replaces the list with a tappable retry
                        // layout; once some users are cached, the list stays and the error is
                        // shown as a toast.
                        if(UserLoader.getInstance().size() == 0){
                            loadingLayout.onShow(errorMessage, R.drawable.ic_warning_gray, true);
                        }else{
                            loadingLayout.onHide();
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, AccountHandler.getInstance().getAccessToken(),
                    loadUserInfoList);
        } else {
            // With no single chats to look up, the refresh indicator and empty state are settled
            // at once instead of waiting on a reply.
            listView.onRefreshComplete();
            if (adapter.isEmpty()) {
                loadingLayout.onShow(getActivity().getString(R.string.has_no_chat_history),
                        getActivity().getString(R.string.explor_and_find_her), R.drawable.ic_book);
            } else {
                loadingLayout.onHide();
            }
        }
        if (groupHxIds != null && groupHxIds.size() > 0) {
            // Joins the group ids with commas and no trailing comma, so ids "a" and "b" are sent
            // as "a,b".
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < groupHxIds.size(); i++) {
                builder.append(groupHxIds.get(i));
                if (i != groupHxIds.size() - 1) {
                    builder.append(",");
                }
            }
            groupsProcessor.getGroupInfoByHxId(new GetGroupInfoHandler(getActivity()), AccountHandler.getInstance().getAccessToken(), builder.toString());
        }
    }

    /**
     * Handles the group lookup started by each reload and updates the conversations list in place.
     */
    class GetGroupInfoHandler extends NativeJsonHttpResponseHandler {
        public GetGroupInfoHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                if (response.getInt("ret") == 0) {
                    List<GroupInfo> groups = GroupInfo.parseGroupsList(response.optJSONArray("result"));
                    if (groups != null && groups.size() > 0) {
                        for (GroupInfo info : groups) {
                            // Groups the user still belongs to are cached for later clicks; any
                            // other group has its row removed from the list and its conversation
                            // deleted from the client with its messages.
                            if (info.hasInGroup) {
                                GroupLoader.getInstance().putGroup(info.hxGroupId,info);
                            } else {
                                try {
                                    EMConversation currentGroupConversation = null;
                                    Iterator<EMConversation> iterator = conversations.iterator();
                                    while (iterator.hasNext()) {
                                        EMConversation conversation = iterator.next();
                                        if (conversation.conversationId().equals(info.hxGroupId)) {
                                            currentGroupConversation = conversation;
                                            break;
                                        }
                                    }
                                    if (currentGroupConversation != null) {
                                        conversations.remove(currentGroupConversation);
                                    }
                                    EMClient.getInstance().chatManager().deleteConversation(info.hxGroupId, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Notifies the adapter once after all groups are processed, and only when
                        // the reply holds at least one group.
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Resolved through the list view because the header row shifts positions; a null result,
        // such as for the header, does nothing.
        final EMConversation conversation = (EMConversation) listView.getItemAtPosition(position);
        if (conversation != null) {
            if (conversation.isGroup()) {
                if (AccountHandler.getInstance().checkInfoComplete(getActivity())) {
                    onChatItemClick(conversation);
                }
            } else {
                // This single account number opens without the profile-completeness check; every
                // other conversation must pass checkInfoComplete first.
                if ("1000000".equals(HXHelper.hxIdToAiaiNum(conversation.conversationId()))) {
                    onChatItemClick(conversation);
                }  else {
                    if (AccountHandler.getInstance().checkInfoComplete(getActivity())) {
                        onChatItemClick(conversation);
                    }
                }
            }
        }
    }

    void onChatItemClick(EMConversation conversation) {
        if (conversation != null) {
            if (conversation.isGroup()) {
                // Uses the cached group when present, else a fresh GroupInfo that carries only the
                // conversation id; hasInGroup then decides between opening the chat and the group
                // info page.
                GroupInfo group = GroupLoader.getInstance().getGroup(conversation.conversationId());
                if (group == null) {
                    group = new GroupInfo();
                    group.groupId = conversation.conversationId();
                }
                if (group.hasInGroup) {
                    int unreadCount = conversation.getUnreadMsgCount();
                    Intent i = new Intent(getActivity(), ChatActivity.class);
                    // Chat type 2 is what ChatActivity is given for group chats here; single chats
                    // send no type and pass a Userinfo instead.
                    i.putExtra(ChatFragment.chatTypeKey, 2);
                    i.putExtra("group_info", group);
                    i.putExtra("unread_msg", unreadCount);
                    getActivity().startActivity(i);
                } else {
                    Intent i = new Intent(getActivity(), GroupInfoActivity.class);
                    i.putExtra("group_info", group);
                    getActivity().startActivity(i);
                }
            } else {
                if(mSmCertificationUtil==null){
                    mSmCertificationUtil = new SmCertificationUtil(getContext());
                }
                // Single chats open only after the VIP permission check passes; otherwise nothing
                // happens here.
                if(mSmCertificationUtil.checkVipPermmision()){
                    // The unread count is read before markAllMessagesAsRead, since that call would
                    // reset it to 0 before the intent is built.
                    boolean haveRead = conversation.getUnreadMsgCount() > 0;
                    int unread = conversation.getUnreadMsgCount();
                    conversation.markAllMessagesAsRead();
                    String from = HXHelper.hxIdToAiaiNum(conversation.conversationId());
                    Userinfo info = new Userinfo();
                    // Fills a new Userinfo from the cached one when present, then sets the account
                    // number so the intent always carries at least the id.
                    Userinfo info1 = UserLoader.getInstance().getUser(from);
                    if (info1 != null) {
                        info1.copyTo(info);
                    }
                    info.setAiaiNum(from);
                    Intent i = new Intent(getActivity(), ChatActivity.class);
                    i.putExtra(Userinfo.class.getSimpleName(), info);
                    i.putExtra("unread_msg", unread);
                    i.putExtra("is_read_new_msg", haveRead);
                    i.putExtra("need_check_info_complete",false);
                    i.putExtra("comeFromChatListFragment",true);
                    startActivity(i);
                }
            }
        }
    }

    /**
     * One dialog is reused across long clicks; only its buttons are replaced each time, and
     * setUserVisibleHint dismisses it when the page leaves view.
     */
    OkCancelDialog confirmDialog;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final EMConversation conversation = (EMConversation) listView.getItemAtPosition(position);
        if (getActivity() != null) {
            if (confirmDialog == null) {
                confirmDialog = new OkCancelDialog(getActivity());
            }
            confirmDialog.setPositiveButton(getActivity().getString(R.string.delete_this_conversation), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (conversation != null && conversation instanceof EMConversation)
                    {
                        // Unpins before deleting so the stale id is removed from "msg_top_list";
                        // that preference change itself triggers a reload.
                        if (isPlacedTopMsg(conversation)) {
                            cancelSetMessageTop(conversation);
                        }
                        EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), true);
                        ChatListFragment.this.refresh();
                        dialog.dismiss();
                        // 更新消息未读数
                        Intent changeAction = new Intent("com.lanririo.guimi.action.CLEAR_UNREAD");
                        getActivity().sendBroadcast(changeAction);
                    }
                }
            });
            confirmDialog.setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            Window window = confirmDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogAnimationStyle);
            confirmDialog.show();
        }
        // Returning true consumes the long press, so the normal item click does not also fire.
        return true;
    }

    /**
     * 新消息广播接收者
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String from = intent.getStringExtra("from");
            String msgid = intent.getStringExtra("msgid");
            // Either extra is enough to reload; the looked-up message is not used, and the list is
            // rebuilt from the client's conversations.
            if (msgid != null || from != null) {
                EMClient.getInstance().chatManager().getMessage(msgid);
                loadConversationsWithRecentChat();
            }
        }
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        LogUtils.info("ChatListFragment", "onSharedPreferenceChanged key:" + key);
        // Only the two pin keys matter; adminTopList is cleared here because initAdminList only
        // appends, while initUserTopList clears its list itself.
        if ("admin_msg_top".equals(key) || "msg_top_list".equals(key)) {
            adminTopList.clear();
            initTopList();
            loadConversationsWithRecentChat();
        }
    }

    private void initTopList() {
        initAdminList();
        initUserTopList();
    }

    private void initUserTopList() {
        // Ids are stored joined by "_" with a leading "_", so "_12_345" splits into "", "12",
        // "345"; the empty piece is skipped, giving 12 and 345.
        String userSaveTopMsg = PrefUtils.getString("msg_top_list", "");
        LogUtils.info("ChatListFragment", "user set top msg:" + userSaveTopMsg);
        userTopList.clear();
        String[] userTopMsgArray = userSaveTopMsg.split("_");
        for (String aimId : userTopMsgArray) {
            if(StringUtils.isNotEmpty(aimId)){
                userTopList.add(aimId);
            }
        }
    }

    void initAdminList() {
        // Expects a JSON array of objects with "is_top" and "uid"; the empty default is not valid
        // JSON, so the exception is printed and the list stays empty.
        String adminSaveTopMsg = PrefUtils.getString("admin_msg_top", "");
        try {
            JSONArray array = new JSONArray(adminSaveTopMsg);
            for (int i = 0; i < array.length(); i++) {
                JSONObject user = array.getJSONObject(i);
                if (1 == user.getInt("is_top")) {
                    adminTopList.add(user.getString("uid"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sticky, so the last posted event is also delivered when this fragment registers; the updated
     * message is saved to the client before the list is rebuilt.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void refreshAdapter(RefreshMessageAdapterEvent event) {
        EMClient.getInstance().chatManager().updateMessage(event.message);
        EMClient.getInstance().chatManager().getMessage(event.refreshType);
        loadConversationsWithRecentChat();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLastMessage(NewVoiceCallEvent event) {
        refresh();
    }

    /**
     * Static because it reads the static userTopList, so other classes can ask about pin state;
     * admin pins are not considered, and types other than group and single chat return false.
     */
    public static boolean isPlacedTopMsg(EMConversation e) {
        String aimId = e.conversationId();
        return EMConversation.EMConversationType.GroupChat == e.getType()
                ? userTopList.contains(aimId)
                : (EMConversation.EMConversationType.Chat == e.getType() && userTopList.contains(HXHelper.hxIdToAiaiNum(aimId)));
    }

    /**
     * True when both ids are user-pinned, both admin-pinned, or neither is pinned in either list;
     * the comparator orders by time only in that case.
     */
    private boolean isInSameTopLevel(String chater1Id, String chater2Id) {
        return (userTopList.contains(chater1Id) && userTopList.contains(chater2Id))
                || (adminTopList.contains(chater1Id) && adminTopList.contains(chater2Id))
                || (!userTopList.contains(chater1Id) && !adminTopList.contains(chater1Id)
                && !userTopList.contains(chater2Id) && !adminTopList.contains(chater2Id));
    }

    private void cancelSetMessageTop(EMConversation conversation) {
        // Builds the "_id" entry to remove with the same keying as the pin lists: the raw id for
        // groups, the account number for single chats.
        String userTopListString = PrefUtils.getString("msg_top_list", "");
        String replaceString = "";
        if (EMConversation.EMConversationType.GroupChat == conversation.getType()) {
            replaceString = "_" + conversation.conversationId();
        } else if (EMConversation.EMConversationType.Chat == conversation.getType()) {
            replaceString = "_" + HXHelper.hxIdToAiaiNum(conversation.conversationId());
        } else {
            return;
        }
        // Removes each whole "_id" entry from the stored string, so a longer id that starts with
        // the same digits, e.g. "_123" beside "_12", is kept.
        PrefUtils.putString("msg_top_list", userTopListString.replaceAll(Pattern.quote(replaceString) + "(?=_|$)", ""));
    }


    /**
     * Runs refreshAllConversations off the main thread, then reloads the list on the main thread
     * in onPostExecute; the Boolean result is not read.
     */
    class RereshMsgTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            refreshAllConversations();
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            loadConversationsWithRecentChat();
        }
    }
}
