/*
 * Shows a strip of top-list tabs for one gender, each tab backed by a child TopListFragment shown
 * in apl_layout_content. Tab definitions come from JSON that ConfigHandler has cached for the
 * gender. When that cache is empty, they come from a network request whose handler parses the same
 * "result" array, builds the tabs and caches the response. createTable builds one Table view and
 * one fragment per entry in lists indexed by position, then selects position 0 through
 * changeTable. Tab clicks map back to positions through view ids, and scrolling in the visible
 * list hides or shows the tab strip.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.ConfigHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.TopListProcessor;
import com.lanririo.guimi.ui.H5Activity;
import com.lanririo.guimi.ui.widget.ESHorizontalScrollView;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.Table;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.MTACountUtil;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.TopListTableInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleTopListFragment extends BaseFragment implements View.OnClickListener {
    private ESHorizontalScrollView horizontalScrollView;
    private android.widget.RelativeLayout tableLayout;
    private View tableBelowLine;
    private LinearLayout listLayout;
    private LoadingLayout loadingLayout;
    private int gender;
    /**
     * Parsed tab definitions. The tables and topListFragments lists are filled in the same order,
     * so index i refers to the same tab in all three lists.
     */
    private List<TopListTableInfo> tableInfos=new ArrayList<TopListTableInfo>();
    private List<Table> tables=new ArrayList<>();
    private List<TopListFragment> topListFragments = new ArrayList<TopListFragment>();
    /**
     * Starts at -1 so the first changeTable(0) call is not skipped by the same-position check.
     */
    private int currentTablePosition=-1;
    private TopListProcessor topListProcessor;

    /**
     * The gender is passed through the fragment arguments so onCreate can read it back.
     */
    public static PeopleTopListFragment newInstance(int gender){
        PeopleTopListFragment peopleTopListFragment=new PeopleTopListFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("gender",gender);
        peopleTopListFragment.setArguments(bundle);
        return peopleTopListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        // Without arguments, gender keeps its default of 0.
        if(bundle!=null){
            gender=bundle.getInt("gender");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view=inflater.inflate(R.layout.activity_people_list,null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The processor must exist before getTopListTable runs, because the network branch uses
        // it.
        topListProcessor=new TopListProcessor(getActivity());
        getTopListTable();
    }

    private void initView(View view) {
        horizontalScrollView= (ESHorizontalScrollView) view.findViewById(R.id.apl_horizontal_scrollview);
        tableBelowLine= view.findViewById(R.id.apl_view_table_below_line);
        tableLayout= (RelativeLayout) view.findViewById(R.id.apl_layout_table);
        listLayout = (LinearLayout) view.findViewById(R.id.apl_layout_list);
        loadingLayout= (LoadingLayout) view.findViewById(R.id.loading_layout);
        // Keeps the loading view hidden unless a network request later starts and shows it.
        loadingLayout.onHide();
    }

    private void createTable() {
        // With no entries, a throttled error toast is shown and no tab is built or selected.
        if (tableInfos.size() == 0) {
            ToastUtil.showThrottledToast(getActivity(), GuimiApplication.getInstance().getString(R.string.error_load_data), 1000);
        } else {
            Point size = Tools.getScreenSize(getActivity());
            int tableWidth;
            // Four or more tabs each get the screen width divided by 3.3, so about three tabs show
            // at once. For example, 1080 px gives (int) 327.27 = 327. Fewer tabs split the width
            // evenly, so two tabs on 1080 px get 540 each.
            if (tableInfos.size() >= 4) {
                tableWidth = (int) (size.x / 3.3);
            } else {
                tableWidth = size.x / tableInfos.size();
            }

            // The tab strip is fixed at 40dp high, the same height as each Table.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, Tools.dpToPx(getActivity(), 40f));
            tableLayout.setLayoutParams(layoutParams);

            for (int i = 0; i < tableInfos.size(); i++) {
                Table table = new Table(getActivity());
                table.setLayoutParams(new LinearLayout.LayoutParams(tableWidth, Tools.dpToPx(getActivity(), 40f)));
                // Table ids start at 100000 so a click can be mapped back to its position
                table.setId(100000 + i);
                table.setTitle(tableInfos.get(i).title);
                table.setImage(tableInfos.get(i).pic, tableInfos.get(i).picSelected);
                table.setState(false);
                table.setOnClickListener(this);
                tables.add(table);
                listLayout.addView(table);

                // The fragment is only created here. changeTable adds it to the child manager the
                // first time its tab is selected.
                TopListFragment topListFragment = TopListFragment.newInstance(tableInfos.get(i).id, tableInfos.get(i).title, 3);
                topListFragments.add(topListFragment);
            }

            // The divider under the tabs is sized to the measured width of the whole tab row and
            // is 0.5dp thick, pinned to the bottom.
            int[] wh = Tools.measureView(listLayout);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh[0], Tools.dpToPx(getActivity(), 0.5f));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tableBelowLine.setLayoutParams(params);
            changeTable(0);
        }
    }

    /**
     * Builds the tabs from the cached JSON when it is present; otherwise requests it over the
     * network and lets TableListHandler build the tabs.
     */
    private void getTopListTable(){
        String tableJson = ConfigHandler.getInstance().getTopListTableJson(gender);
        if (StringUtils.isNotEmpty(tableJson)) {
            try {
                JSONObject jsonObject = new JSONObject(tableJson);
                JSONArray array = jsonObject.optJSONArray("result");
                TopListTableInfo info = new TopListTableInfo();
                tableInfos = info.phraseTopListFromJsonArray(array);
                createTable();
            } catch (JSONException e) {
                // A malformed cached string leaves the tabs unbuilt and no toast is shown,
                // although the cache log line below still runs.
                e.printStackTrace();
            }
            LogUtils.info("PeopleTopListActivity", "top_list table from cache, gender=" + gender);
        } else {
            LogUtils.info("PeopleTopListActivity", "top_list table from net, gender=" + gender);
            topListProcessor.getTopListByGender(new TableListHandler(getActivity()),
                    AccountHandler.getInstance().getAccessToken(), gender + "");
        }
    }

    /**
     * Opens the rule page for the first entry's descUrl, but only while the fragment is attached
     * and at least one entry exists.
     */
    public void startRuleActivity() {
        if (isAdded()) {
            if (tableInfos != null && tableInfos.size() > 0) {
                Intent intent = new Intent(getActivity(), H5Activity.class);
                intent.putExtra("title", getString(R.string.top_list_rule));
                intent.putExtra("to_url", tableInfos.get(0).descUrl);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The accepted range tracks the number of entries. With three tabs, ids 100000 to 100002
        // pass, and id 100002 selects position 2.
        if (v.getId() >= 100000 && v.getId() < tableInfos.size() + 100000) {
            changeTable(v.getId() - 100000);
        }

        switch (v.getId()) {
            case R.id.right_view:
                if (tableInfos != null && tableInfos.size() > 0) {
                    // Unlike startRuleActivity, this path also requires a non-empty descUrl.
                    if (StringUtils.isNotEmpty(tableInfos.get(0).descUrl)) {
                        Intent intent = new Intent(getActivity(), H5Activity.class);
                        intent.putExtra("title", getString(R.string.top_list_rule));
                        intent.putExtra("to_url", tableInfos.get(0).descUrl);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    private void changeTable(int position) {
        // Selecting the tab that is already current does nothing, so the tracking event is not
        // repeated.
        if (position != currentTablePosition) {
            // The tracking label depends on gender: 0 picks the first prefix and any other value
            // picks the second.
            String angelAndEvil = gender == 0 ? "女：" : "男：";
            MTACountUtil.trackToplistTable(getActivity(), angelAndEvil, tableInfos.get(position).title);
            for (int i = 0; i < tableInfos.size(); i++) {
                if (position == i) {
                    tables.get(i).setState(true);
                } else {
                    tables.get(i).setState(false);
                }
            }

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            Fragment fragment = getFragment(position);

            // The fragment is tagged with its title so getFragment can find it later in the child
            // manager.
            if (!fragment.isAdded()) {
                ft.add(R.id.apl_layout_content, fragment, tableInfos.get(position).title);
            }

            // Only the selected fragment is shown and all the others are hidden. The scroll
            // listener is attached again on each selection, so the visible list is the one that
            // drives the tab strip.
            for (int i = 0; i < topListFragments.size(); i++) {
                if (position == i) {
                    ft.show(fragment);
                    setFragmentScrollListener((TopListFragment) fragment);
                } else {
                    ft.hide(getFragment(i));
                }
            }
            ft.commit();
            currentTablePosition = position;
        }
    }

    /**
     * Prefers the instance the child manager already holds under the title tag and falls back to
     * the list created in createTable. Entries with equal titles would therefore resolve to the
     * same fragment.
     */
    private Fragment getFragment(int position) {
        String tag = tableInfos.get(position).title;
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = topListFragments.get(position);
        }
        return fragment;
    }

    private void setFragmentScrollListener(TopListFragment fragment) {
        fragment.setOnListViewScrollListener(new TopListFragment.OnListViewScrollListener() {
            @Override
            public void onScrollUp(int toDownDistance) {
                horizontalScrollView.setVisibility(View.GONE);
            }

            @Override
            public void onScrollDown(int toUpDistance) {
                horizontalScrollView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Inner class, so its callbacks read and write the fragment's tableInfos, gender and
     * loadingLayout directly.
     */
    class TableListHandler extends NativeJsonHttpResponseHandler {
        public TableListHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int ret = response.getInt("ret");
                // Only ret 0 builds tabs. Any other value leaves the strip empty without a
                // message.
                if (ret == 0) {
                    JSONObject jsonObject = response;
                    JSONArray array = jsonObject.optJSONArray("result");
                    TopListTableInfo info = new TopListTableInfo();
                    tableInfos = info.phraseTopListFromJsonArray(array);
                    // Tabs are built only while the fragment is attached, but the response is
                    // cached either way, so the next load uses the cache path.
                    if (isAdded()) {
                        createTable();
                    }
                    ConfigHandler.getInstance().setTopListTableJson(gender, response.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject
                errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            ToastUtil.showThrottledToast(getActivity(), GuimiApplication.getInstance().getString(R.string
                    .error_load_data), 1000);
        }

        @Override
        public void onStart() {
            super.onStart();
            loadingLayout.onLoading();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            loadingLayout.onHide();
        }

        @Override
        public void onCancel() {
            super.onCancel();
            loadingLayout.onHide();
        }
    }

}
