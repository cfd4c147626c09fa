/*
 * Screen for the first step of creating a group, where the user picks a class. On creation it
 * registers on EventBus, binds views, shows a dialog and asks the presenter for the class list.
 * The data callback fills the adapter's list and reveals the next-step button. That button sends
 * the selected tag id on to the next route. The screen finishes itself when a
 * CreateGroupSuccessfulEvent arrives.
 */
package com.lanririo.guimi.ui.sm;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.sm.CreateGroupSuccessfulEvent;
import com.lanririo.guimi.presenter.GroupClassPresenter;
import com.lanririo.guimi.presenter.IView.IBaseNetView;
import com.lanririo.guimi.ui.sm.smUIUtil.SmUITool;
import com.lanririo.guimi.ui.sm.widget.adapter.LyGroupSortAdapter;
import com.lanririo.guimi.util.ARoutUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.sm.LyGroupClassInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 功能描述：创建群-->分类选择
 */
@Route(path = "/ly/group_tag")
public class LyGroupTagActivity extends BaseSmActionBarActivity implements IBaseNetView<LyGroupClassInfo> {
    @BindView(R.id.list_view)
    RecyclerView listView;
    @BindView(R.id.next_step_btn)
    Button nextStepBtn;
    /**
     * Protected because subclasses read the selection and set the initial class through it.
     */
    protected LyGroupSortAdapter sortAdapter;
    private List<LyGroupClassInfo.ResultBean.ClassListBean> classList = new ArrayList<>();
    /**
     * Created with the activity, so it exists before init calls loadGroupClassInfo and is always
     * non-null in onDestroy.
     */
    private GroupClassPresenter classPresenter = new GroupClassPresenter(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering is required for onGetGroupCreateSuccessEvent to be delivered. onDestroy
        // removes the registration.
        EventBus.getDefault().register(this);
        setContentView(R.layout.ly_activity_group_tag);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        sortAdapter = new LyGroupSortAdapter(classList);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(sortAdapter);
        listView.addItemDecoration(new InnerItemSpace());
        // The dialog is closed in requestSuccess or requestFail.
        showSmDialog();
        classPresenter.loadGroupClassInfo();
        // Hidden until class data arrives, so nothing can be submitted with an empty list.
        nextStepBtn.setVisibility(View.GONE);
    }

    @Override
    protected String setTitle() {
        return "群组分类";
    }

    @Override
    public void handleNetData(LyGroupClassInfo classInfo) {
        classList.clear();
        // Replaces the contents of the list the adapter holds.
        classList.addAll(classInfo.getResult().getClass_list());
        sortAdapter.notifyDataSetChanged();
        nextStepBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        classPresenter.release();
    }

    @Override
    public void requestSuccess() {
        hideDialog();
    }

    @Override
    public void requestFail(String message) {
        hideDialog();
        SmUITool.showActivityErrorMsg(this, message);
    }

    @OnClick(R.id.next_step_btn)
    public void onViewClicked() {
        Map<String, Object> map = new HashMap<>();
        // Passes the adapter's selected tag id under the key "groupTagId" to the group info route.
        map.put("groupTagId", sortAdapter.getSelectedTagId());
        ARoutUtil.navigate("/ly/group_perfect_info", map);
    }

    @Subscribe
    public void onGetGroupCreateSuccessEvent(CreateGroupSuccessfulEvent event) {
        // Closes this step once group creation succeeds later in the flow, so it does not stay on
        // the back stack.
        finish();
    }

    // Leaves extra space below the last item so it is not covered by the next-step button
    private class InnerItemSpace extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the last position gets the bottom offset. With 5 items, the view at position 4
            // gets 80 dp below it and the others get nothing.
            int count = parent.getAdapter().getItemCount();
            if (parent.getChildAdapterPosition(view) == count - 1) {
                outRect.bottom = Tools.dpToPx(parent.getContext(), 80.0F);
            }
        }
    }
}
