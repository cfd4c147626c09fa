/*
 * Lets the user search groups by keyword and shows the matches in a list. Each edit in the search
 * box is debounced, and the search presenter is then created if needed and asked to search. The
 * presenter reads the keyword through getKeyWord and reports back through handleNetData,
 * emptyKeyWord or requestFail. Results are copied into the bean type that LyGroupListAdapter shows
 * and are written into the one list the adapter holds. When the adapter reports a change in join
 * status, the change is re-broadcast on EventBus.
 */
package com.lanririo.guimi.ui.sm;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.sm.LyGroupStatusChangeEvent;
import com.lanririo.guimi.presenter.IView.ISearchView;
import com.lanririo.guimi.presenter.LySearchGroupPresenter;
import com.lanririo.guimi.ui.BaseActivity;
import com.lanririo.guimi.ui.sm.smUIUtil.SmUITool;
import com.lanririo.guimi.ui.sm.widget.LySearchLayout;
import com.lanririo.guimi.ui.sm.widget.adapter.LyGroupListAdapter;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.sm.LyGroupListInfo;
import com.lanririo.guimi.vo.sm.LyGroupSearchInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索群列表
 */
@Route(path = "/ly/group_search")
public class LyGroupSearchActivity extends BaseActivity implements ISearchView, LyGroupListAdapter.OnApplyJoinGroupStatusChangeListener {
    @BindView(R.id.search_layout)
    LySearchLayout searchLayout;
    @BindView(R.id.list_view)
    RecyclerView listView;
    LyGroupListAdapter groupListAdapter;
    private LySearchGroupPresenter searchPresenter;
    /**
     * This same list instance is handed to the adapter in init, so results must be changed in
     * place and followed by notifyDataSetChanged. Assigning a new list would leave the adapter
     * showing the old one.
     */
    private List<LyGroupListInfo.ResultBean.GroupListBean> groupList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.setTransparentStatusBar(this);

        setContentView(R.layout.ly_activity_group_search);
        ButterKnife.bind(this);
        // Runs 500 ms later on the UI thread through the view's handler, so the field gets focus
        // and the keyboard after the layout is set and init has run.
        searchLayout.postDelayed(() -> Tools.focusAndShowKeyboard(this, searchLayout.getContentTxt()), 500);
        init();
    }

    private void init() {
        listView.setLayoutManager(new LinearLayoutManager(this));
        groupListAdapter = new LyGroupListAdapter(this, groupList);
        groupListAdapter.setOnApplyJoinGroupStatusChangeListener(this);
        listView.setAdapter(groupListAdapter);
        // textChanges also emits the current text when subscribed, so a search fires about 800 ms
        // after opening even before typing. Debounce passes only the last value of a burst: typing
        // "abc" quickly gives one search. Debounce emits on a background scheduler, so results are
        // moved back to the main thread before touching views.
        RxTextView.textChanges(searchLayout.getContentTxt())
                .debounce(800, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(charSequence -> {
                    // The presenter is created on the first emission, not in onCreate, so it can
                    // still be null when the activity is destroyed.
                    initPresenter();
                    searchPresenter.searchGroup();
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchPresenter != null) {
            searchPresenter.release();
        }
        if (groupListAdapter != null) {
            groupListAdapter.onDestroy();
        }
    }

    private void initPresenter() {
        if (searchPresenter == null) {
            searchPresenter = new LySearchGroupPresenter(this);
        }
    }


    /**
     * Assumes the response has a result with a data list. Each response replaces the whole list
     * rather than appending to it.
     */
    @Override
    public void handleNetData(LyGroupSearchInfo groupSearchInfo) {
        groupList.clear();
        for (LyGroupSearchInfo.ResultBean.DataListBean info : groupSearchInfo.getResult().getData_list()) {
            groupList.add(genaratAdaptInfo(info));
        }
        groupListAdapter.notifyDataSetChanged();
    }

    /**
     * Copies 13 fields one by one into the adapter's bean type. Any other field of GroupListBean
     * keeps its default value.
     */
    private LyGroupListInfo.ResultBean.GroupListBean genaratAdaptInfo(LyGroupSearchInfo.ResultBean.DataListBean dataListBean) {
        LyGroupListInfo.ResultBean.GroupListBean groupListBean = new LyGroupListInfo.ResultBean.GroupListBean();
        groupListBean.setGroup_id(dataListBean.getGroup_id());
        groupListBean.setGroup_description(dataListBean.getGroup_description());
        groupListBean.setHad_apply(dataListBean.getHad_apply());
        groupListBean.setMem_type(dataListBean.getMem_type());
        groupListBean.setGroup_hx_id(dataListBean.getGroup_hx_id());
        groupListBean.setGroup_max_number(dataListBean.getGroup_max_number());
        groupListBean.setGroup_level(dataListBean.getGroup_level());
        groupListBean.setGroup_name(dataListBean.getGroup_name());
        groupListBean.setGroup_pic1(dataListBean.getGroup_pic1());
        groupListBean.setGroup_number(dataListBean.getGroup_number());
        groupListBean.setTickets(dataListBean.getTickets());
        groupListBean.setIs_red_packets(dataListBean.getIs_red_packets());
        groupListBean.setSend_num(dataListBean.getSend_num());
        return groupListBean;
    }

    @Override
    public void requestSuccess() {
    }

    @Override
    public void requestFail(String message) {
        SmUITool.showActivityWarningTipMsg(this, message);
    }

    @Override
    public String getKeyWord() {
        // Returns the raw text without trimming. Any check for an empty keyword is left to the
        // presenter.
        return searchLayout.getContentTxt().getText().toString();
    }

    @Override
    public void emptyKeyWord() {
        // Clears results from an earlier keyword so an emptied box shows an empty list.
        groupList.clear();
        groupListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onApplyJoinGroupStausChange() {
        // Turns the adapter callback into a LyGroupStatusChangeEvent so that any screen subscribed
        // on the default bus can refresh its own group state.
        EventBus.getDefault().post(new LyGroupStatusChangeEvent());
    }
}
