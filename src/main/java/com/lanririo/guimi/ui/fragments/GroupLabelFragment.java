/*
 * Shows one tab of groups in a RecyclerView, with the tab chosen by the "tag" argument given to
 * newInstance. getGroupList sends the request for that tab, RecommentGroupHandler parses the reply
 * into groups, and the adapter draws the result. SimpleEvent messages either switch the sort order
 * or ask for a reload. The loading flag allows only one request at a time; a sort change made
 * during a request is sent when that request finishes, because the handler compares the sort it
 * was created with against the current one.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.SimpleEvent;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GroupsProcessor;
import com.lanririo.guimi.ui.widget.adapter.GroupLabelListAdapter;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.GroupInfo;
import com.lanririo.guimi.vo.GroupTag;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按标签类型展示的群组列表页
 */
public class GroupLabelFragment extends BaseFragment {
    private RecyclerView listView;

    private TextView emptyView;
    private GroupLabelListAdapter adapter;
    private GroupsProcessor groupsProcessor;
    /**
     * 0 calls getRecommendGroups, 1 getJoinedGroupList, 2 getGroupHotList and 3
     * getGroupsByTagAndSort; the value is read from the arguments in onActivityCreated.
     */
    private int tabType = 0;
    private List<GroupInfo> groups = new ArrayList<>();
    View rootView;
    /**
     * Never changed in this class, so every successful reply clears groups and replaces them with
     * the new rows.
     */
    private int page = 0;
    private boolean loading = false;

    /**
     * Sort values sent for tab 3; SimpleEvent codes 2 and 3 select the first and the second.
     */
    private int sortModeFirst = 1;
    private int sortModeSecond = 2;

    int sortMode = sortModeFirst;

    public static GroupLabelFragment newInstance(int tabType) {
        GroupLabelFragment groupListFragment = new GroupLabelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tabType);
        groupListFragment.setArguments(bundle);
        return groupListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_group_label, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The EventBus registration is undone in onDestroyView, so events stop once the view is
        // gone. Tab 3's adapter is created with the flag set to true, and every other tab's with
        // false.
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        tabType = getArguments().getInt("tag");
        groupsProcessor = new GroupsProcessor(getActivity());
        listView = (RecyclerView) rootView.findViewById(R.id.fgl_listview);
        emptyView = (TextView) rootView.findViewById(R.id.fgl_textview);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        if (tabType == 3) {
            adapter = new GroupLabelListAdapter(groups, getContext(), true);
        } else {
            adapter = new GroupLabelListAdapter(groups, getContext(), false);
        }


        listView.setLayoutManager(linearLayoutManager);
        listView.setAdapter(adapter);
        getGroupList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void getGroupList() {
        // Skips the call while a request is pending; that request's onFinish sends a new one if
        // the sort changed in the meantime. Each request asks for up to 100 groups from page p,
        // and an unknown tabType sends nothing.
        if (loading) {
            return;
        }
        int p = page;
        int pageSize = 100;
        switch (tabType) {
            case 0:
                groupsProcessor.getRecommendGroups(new RecommentGroupHandler(getActivity()),
                        AccountHandler.getInstance().getAccessToken(), p, pageSize);
                break;
            case 1:
                groupsProcessor.getJoinedGroupList(new RecommentGroupHandler(getActivity()),
                        AccountHandler.getInstance().getAccessToken(), p, pageSize);
                break;
            case 2:
                groupsProcessor.getGroupHotList(new RecommentGroupHandler(getActivity()),
                        AccountHandler.getInstance().getAccessToken(), p, pageSize);
                break;
            case 3:
                // Tab 3 passes the current sortMode along with the fixed 2 and -1 arguments.
                groupsProcessor.getGroupsByTagAndSort(new RecommentGroupHandler(getActivity()),
                        AccountHandler.getInstance().getAccessToken(), p, pageSize, 2, -1, sortMode);
                break;
            default:

                break;
        }


    }

    /**
     * Errors are shown only as a short toast.
     */
    private void doError(String errorMsg, boolean retry) {

        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }


    /**
     * 推荐群组列表
     */
    class RecommentGroupHandler extends NativeJsonHttpResponseHandler {
        // The sort this request was sent with; a sort change that came while it loaded is loaded
        // when it finishes.
        private int requestSortMode = sortMode;

        public RecommentGroupHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            loading = true;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            loading = false;
            // Example: a request goes out with sort 1, and the user picks sort 2 while it loads.
            // The getGroupList call in onSimpleEvent was skipped because loading was set, so here
            // 1 != 2 and the list is fetched again with sort 2.
            if (requestSortMode != sortMode) {
                getGroupList();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // A reply that comes after the user left has no screen or context to show on, so it
            // is dropped; onActivityCreated loads the list again if the fragment comes back.
            if (!isAdded()) {
                return;
            }
            // Hidden first, and shown again only for an empty tab 1.
            emptyView.setVisibility(View.GONE);
            try {
                if (response.getInt("ret") == 0) {
                    JSONObject result = response.optJSONObject("result");
                    List<GroupInfo> currentList = new ArrayList<>();
                    switch (tabType) {
                        // For tab 2, group_list holds tags, each with its own list. A blank
                        // GroupInfo marks where each tag starts, and the map keys the tag by that
                        // row's index: a first tag with 3 groups fills rows 0 to 3, so the second
                        // tag is keyed at 4. Because page stays 0, these indexes are also
                        // positions in groups.
                        case 2:
                            JSONArray array = result.optJSONArray("group_list");
                            HashMap<Integer, GroupTag> groupTagHashMap = new HashMap<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject groupTagObj = array.optJSONObject(i);
                                List<GroupInfo> tagGroupList = new ArrayList<>();
                                GroupTag groupTag = new GroupTag();
                                groupTag.tagId = groupTagObj.optInt("tag_id");
                                groupTag.tagName = groupTagObj.optString("tag_name");
                                groupTagHashMap.put(currentList.size(), groupTag);
                                tagGroupList.add(new GroupInfo());
                                tagGroupList.addAll(GroupInfo.parseGroupsList(groupTagObj.optJSONArray("list")));
                                currentList.addAll(tagGroupList);

                            }
                            adapter.setGroupTagHashMap(groupTagHashMap);
                            break;
                        case 3:
                            // Tab 3 puts one blank row at the top and, with no break, continues
                            // into the same group_list parsing as tabs 0 and 1.
                            currentList.add(new GroupInfo());

                        case 0:
                        case 1:
                            JSONArray groups = result.optJSONArray("group_list");
                            currentList.addAll(GroupInfo.parseGroupsList(groups, true));


                            break;
                    }

                    if (page == 0) {
                        GroupLabelFragment.this.groups.clear();
                    }
                    GroupLabelFragment.this.groups.addAll(currentList);
                    adapter.notifyDataSetChanged();

                    // An empty tab 1 shows the empty view; any other empty tab shows a toast.
                    if (groups.size() == 0) {
                        if (1 == tabType) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            doError(getString(R.string.group_join_no_data), true);
                        }

                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                } else {
                    doError(ErrorProcessor.getErrorMessage(getActivity(), response), true);
                }
            } catch (Exception e) {

                e.printStackTrace();
                doError(getContext().getResources().getString(R.string.group_get_data_error), true);
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            // As in onSuccess, a failure that arrives after the fragment left is not shown.
            if (!isAdded()) {
                return;
            }
            doError(ErrorProcessor.getErrorMessage(getActivity(), statusCode, throwable, response), true);
        }
    }

    /**
     * 触发事件
     */
    @Subscribe
    public void onSimpleEvent(SimpleEvent e) {

        // Codes 2 and 3 act only on tab 3, and only when the sort actually changes. Code 4 reloads
        // the tab whose number as text equals the event message; for example, message "2" reloads
        // tab 2.
        switch (e.code) {
            case 2:
                if (tabType == 3 && sortMode != sortModeFirst) {
                    sortMode = sortModeFirst;
                    getGroupList();
                }

                break;

            case 3:
                if (tabType == 3 && sortMode != sortModeSecond) {
                    sortMode = sortModeSecond;
                    getGroupList();
                }

                break;
            case 4:
                if (("" + tabType).equalsIgnoreCase(e.message)) {

                    getGroupList();
                }
                break;
            default:

                break;
        }

    }
}
