/*
 * Shows one paged list under an advertisement header, either chat rooms or groups, picked by the
 * "type" argument (1 or 2). getData asks the matching processor for page `page` with 20 rows.
 * doOnSuccess parses the reply into chatRooms or groups, clears the list on page 0, and flags the
 * end of data when the total count is below (page+1)*20; every failure goes through doError.
 * Tapping a chat room joins it through the EMClient chatroom manager, and EnterRoomCallback then
 * opens ChatActivity; tapping a group opens the chat or the group info screen, depending on
 * membership. onResume refreshes a group list once a minute has passed, and either list whenever
 * the static groupRefreshReason is nonzero.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.processor.impl.ChatRoomProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.processor.impl.GroupsProcessor;
import com.lanririo.guimi.ui.ChatActivity;
import com.lanririo.guimi.ui.GroupInfoActivity;
import com.lanririo.guimi.ui.widget.AdvertisementView;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.LoadingDialog;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.adapter.ChatRoomAdapter;
import com.lanririo.guimi.ui.widget.adapter.GroupsListAdapter;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.ChatRoomInfo;
import com.lanririo.guimi.vo.GroupInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomOrGroupsFragment extends BaseSimpleListFragment
{
    private static final String TAG = "ChatRoomFragment";

    /**
     * 不为0时，页面变成可见时会刷新列表，刷新成功后重置为0**/
    public static int groupRefreshReason = 0;

    /**
     * Both lists are handed to their adapters by reference and changed in place by doOnSuccess, so
     * the adapters only see new rows after notifyDataSetChanged. Only the list matching listType
     * is ever filled.
     */
    private List<ChatRoomInfo> chatRooms = new ArrayList<>();
    private List<GroupInfo> groups = new ArrayList<>();
    private ChatRoomAdapter chatRoomAdapter;
    private GroupsListAdapter groupsAdapter;
    private ChatRoomProcessor chatRoomProcessor;
    private GroupsProcessor groupsProcessor;
    private FeedsProcessor feedsProcessor;

    private AdvertisementView advertisementView;

    /**
     * 两个值1,2,表示显示聊天室列表,还是显示群组列表
     */
    private int listType = 1;
    /**
     * Holds 600 until a chat-room page succeeds; then it takes the server's config.activate_time
     * and is passed to ChatActivity as room_activate_time.
     */
    private int activateTime = 10 * 60;
    /**
     * Set on each tap before joinChatRoom is called, because EnterRoomCallback.onSuccess reads it
     * to build the chat intent.
     */
    private ChatRoomInfo selectedChatRoom;

    /**
     * Shown right after the join request starts; dismissed in either EnterRoomCallback branch
     * while the fragment is still added.
     */
    private LoadingDialog enterRoomDialog;
    private String enteringRoomId = "";

    /**
     * Starting at 0 makes the difference in onResume huge, so the first resume of a group list
     * always passes the 60000 ms check.
     */
    private long lastGroupUpdateTime = 0;

    /**
     * EnterRoomCallback.onError sends message 101 here with the error text in msg.obj, so the
     * dialog is built from this handler and not inside the SDK callback.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 101:
                    new ComDialog(getActivity(), getString(R.string.dialog_tips), (String) msg.obj, 0, false).show();
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        feedsProcessor = new FeedsProcessor(getActivity());

        advertisementView = new AdvertisementView(getActivity());
        listView.addHeaderView(advertisementView);

        // Only 1 (chat rooms) and 2 (groups) are handled; any other value creates no adapter,
        // processor or click listener.
        listType = getArguments().getInt("type");
        switch (listType)
        {
            case 1:
                chatRoomAdapter = new ChatRoomAdapter(chatRooms, getActivity());
                listView.setAdapter(chatRoomAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Without a connection the join cannot run, so a hint is shown and
                        // chatroomManager is never called.
                        if (!EMClient.getInstance().isConnected())
                        {
                            new ComDialog(getActivity(), getString(R.string.dialog_hint), getString(R.string.dialog_chat_system_appear_problem_try_again_later), 0, false).show();
                            return;
                        }

                        // The advertisement header occupies position 0, so the row is read through
                        // getItemAtPosition, which accounts for headers, and the position is never
                        // used as an index into chatRooms.
                        selectedChatRoom = (ChatRoomInfo) listView.getItemAtPosition(position);

                        // The member count starts from the server's currentNumber. If the SDK
                        // already holds this room, the size of its member list replaces that
                        // count. Example: currentNumber 30, cached list 50, maxNumber 50 gives 50
                        // < 50 false, so the room is treated as full.
                        EMChatRoom eMChatRoom = EMClient.getInstance().chatroomManager().getChatRoom(selectedChatRoom.roomId);
                        int allMember = selectedChatRoom.currentNumber;
                        if (eMChatRoom != null)
                        {
                            allMember = eMChatRoom.getMemberList().size();
                        }

                        if (allMember < selectedChatRoom.maxNumber)
                        {
                            enteringRoomId = selectedChatRoom.roomId;
                            // The join runs asynchronously, and the loading dialog is shown after
                            // the call; the callback dismisses it later.
                            EMClient.getInstance().chatroomManager().joinChatRoom(selectedChatRoom.roomId, new EnterRoomCallback());
                            enterRoomDialog = new LoadingDialog(getActivity(), getString(R.string.dialog_are_entering));
                            enterRoomDialog.show();
                        } else
                        {
                            new ComDialog(getActivity(), getString(R.string.dialog_hint), getString(R.string.dialog_chat_room_number_maximum_try_again_later), 0, false).show();
                        }
                    }
                });
                chatRoomProcessor = new ChatRoomProcessor(getActivity());


                break;
            case 2:
                groupsAdapter = new GroupsListAdapter(groups, getActivity());
                listView.setAdapter(groupsAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        GroupInfo group = (GroupInfo) listView.getItemAtPosition(position);
                        if (group.hasInGroup)
                        {
                            Intent intent = new Intent(getActivity(), ChatActivity.class);
                            // Chat type 2 opens a group chat; the chat-room path below passes 1.
                            intent.putExtra(ChatFragment.chatTypeKey, 2);
                            intent.putExtra("group_info", group);
                            getActivity().startActivity(intent);
                        } else
                        {
                            Intent intent = new Intent(getActivity(), GroupInfoActivity.class);
                            intent.putExtra("group_info", group);
                            intent.putExtra("from_group_list", true);
                            getActivity().startActivity(intent);
                        }

                    }
                });
                groupsProcessor = new GroupsProcessor(getActivity());
                // Any group change that HXHelper reports reloads this list through onRefresh,
                // whether or not the fragment is visible.
                HXHelper.setOnGroupChangedListener(new HXHelper.OnGroupChangedListener()
                {
                    @Override
                    public void onChanged()
                    {
                        LogUtils.info(TAG, "OnGroupChangedListener changed");
                        onRefresh();
                    }
                });
                break;
        }

        // The full-screen loading state stays up until doOnSuccess fills the list or doError
        // replaces it with a message.
        loadingLayout.onLoading();
        onRefresh();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (advertisementView != null)
        {
            advertisementView.startTimer();
        }

        long lastGroupRefreshTimeDiff = System.currentTimeMillis() - lastGroupUpdateTime;
        LogUtils.info(TAG, "updateGroupListInfo refreshGroupReason : " + groupRefreshReason);
        // The time check applies only to group lists, but a nonzero groupRefreshReason forces a
        // refresh for either type. doOnSuccess clears that flag.
        if ((listType == 2 && lastGroupRefreshTimeDiff >= 60000) || groupRefreshReason != 0)
        {
            // The timestamp is taken before the request, so even a failed refresh waits another
            // minute before the time check passes again.
            lastGroupUpdateTime = System.currentTimeMillis();
            updateGroupListInfo();
        }
    }

    private void updateGroupListInfo()
    {

            onRefresh();
    }

    /**
     * The page size 20 here must match the 20 in doOnSuccess's end-of-data check, or pages would
     * be flagged wrongly.
     */
    @Override
    protected void getData()
    {
        super.getData();
        switch (listType)
        {
            case 1:
                chatRoomProcessor.getChatRoomList(dataHandler, AccountHandler.getInstance().getAccessToken(), page, 20);
                break;
            case 2:
                groupsProcessor.getGroupsList(dataHandler, AccountHandler.getInstance().getAccessToken(), page, 20);
                break;
        }
    }

    @Override
    protected void doOnSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.doOnSuccess(statusCode, headers, response);
        // A page that comes after the user left has no context to show on, so it is dropped;
        // onActivityCreated loads the list again if the fragment comes back.
        if (!isAdded()) {
            return;
        }
        try {
            // A missing "ret" throws JSONException, which the catch below turns into the generic
            // error message.
            int ret = response.getInt("ret");
            if (ret == 0) {
                // Any successful reply clears the shared refresh flag, including a chat-room
                // reply.
                groupRefreshReason = 0;
                JSONObject result = response.optJSONObject("result");

                int totalCount = result.optInt("allacount");

                switch (listType) {
                    case 1:
                        JSONObject config = result.optJSONObject("config");
                        activateTime = config.optInt("activate_time");

                        List<ChatRoomInfo> chatRoomInfoList = ChatRoomInfo.parseList(result.optJSONArray("list"));

                        // Page 0 replaces the rows; later pages append to them.
                        if (page == 0) {
                            chatRooms.clear();
                        }

                        chatRooms.addAll(chatRoomInfoList);

                        // Example: with a total of 45, page 1 gives 45 < 40 false, so the loading
                        // footer stays; page 2 gives 45 < 60 true, so the list is marked as having
                        // no more data.
                        if (totalCount< ((page+1) * 20)) {
                            chatRoomAdapter.onNomoreData();
                            noMoreData = true;
                        } else {
                            chatRoomAdapter.onLoading();
                        }
                        // An empty list after merging goes to doError. That also steps page back,
                        // so a retry asks for the same page.
                        if (chatRooms.size() == 0) {
                            doError(getString(R.string.error_chat_room_temporarily_no_data), true);
                        } else {
                            chatRoomAdapter.notifyDataSetChanged();
                        }

                        break;
                    case 2:
                        List<GroupInfo> groupList = GroupInfo.parseGroupsList(result.optJSONArray("group_list"));

                        if (page == 0) {
                            groups.clear();
                        }

                        groups.addAll(groupList);

                        if (totalCount < ((page + 1) * 20)) {
                            groupsAdapter.onNomoreData();
                            noMoreData = true;
                        } else {
                            groupsAdapter.onLoading();
                        }
                        if (groups.size() == 0) {
                            doError(getString(R.string.error_temporarily_no_data), true);
                        } else {
                            groupsAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            } else {
                doError(ErrorProcessor.getErrorMessage(getActivity(), response), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            doError(getString(R.string.error_get_infomation_fail), true);
        }
        // Runs on every path that reaches it, including errors, so the pull-to-refresh header
        // always closes.
        listView.onRefreshComplete();
    }

    @Override
    protected void doOnFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.doOnFailure(statusCode, headers, throwable, errorResponse);

        String errorMsg = ErrorProcessor.getErrorMessage(getActivity(), statusCode, throwable, errorResponse);
        doError(errorMsg, true);
        listView.onRefreshComplete();
    }

    /**
     * Called for failed replies and for empty results. It steps the page back so the page that
     * failed is the one requested again. With rows already shown, only a throttled toast appears;
     * with none, the loading layout shows the message. When needHide is true, tapping that layout
     * calls getData again with the decreased page.
     */
    private void doError(String errorMsg, boolean needHide) {
        decreaseCurrentPage();

        int listSize = 0;
        switch (listType) {
            case 1:
                listSize = chatRooms.size();
                break;
            case 2:
                listSize = groups.size();
                break;
        }
        if (listSize > 0){
            ToastUtil.showThrottledToast(getActivity(), errorMsg, 0);
        } else {
            loadingLayout.onShow(errorMsg, R.drawable.ic_coffe, needHide);
            if (needHide) {
                loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
                    @Override
                    public void onLoadingClick() {
                        getData();
                    }
                });
            }
        }
    }

    /**
     * Keeps page from going below 0; the first page stays at 0.
     */
    private void decreaseCurrentPage() {
        if (page > 0) {
            page--;
        } else {
            page = 0;
        }
    }

    /**
     * Receives the result of joinChatRoom. Both branches return early once the fragment is
     * detached, so getString and getActivity are not used without a host.
     */
    class EnterRoomCallback implements EMValueCallBack<EMChatRoom>
    {
        @Override
        public void onError(int code, String error)
        {
            // A result that comes after the user left has no screen to show on, so it is dropped.
            if (!isAdded())
            {
                return;
            }
            enterRoomDialog.dismiss();
            LogUtils.info(TAG, "join room fail : " + error);
            Message msg = handler.obtainMessage();
            msg.what = 101;
            String message = getString(R.string.error_join_failure);;
            // The full-room case is detected by a substring of the SDK's error text, and any other
            // error gets the generic join-failure message.
            if (error.contains("max users limitation reached"))
            {
                message = getString(R.string.error_chat_room_number_maximum_try_again_later);
            }
            msg.obj = message;
            handler.sendMessage(msg);

        }

        @Override
        public void onSuccess(EMChatRoom value)
        {
            if (!isAdded())
            {
                return;
            }
            enterRoomDialog.dismiss();
            LogUtils.info(TAG, "join room success : " + value.getName());
            // 加入聊天室后，用聊天室当前成员数更新人数
            selectedChatRoom.currentNumber = value.getMemberList().size();

            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra(ChatFragment.chatTypeKey, 1);
            intent.putExtra("chatroom_info", selectedChatRoom);
            // Chat type 1 marks a chat room, and the room plus the latest activateTime travel in
            // the intent extras.
            intent.putExtra("room_activate_time", activateTime);
            getActivity().startActivity(intent);
        }
    }
}
