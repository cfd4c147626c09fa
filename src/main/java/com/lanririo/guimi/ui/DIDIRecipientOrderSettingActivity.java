/*
 * Shows the DIDI order settings as a list whose switch state comes from a network config request
 * and from switch-change events. onCreate binds the views, then builds the title, then the list
 * with its adapter and divider decoration, and finally starts the config request. The request's
 * success handler stores the result and pushes it into the adapter. The activity registers on the
 * default EventBus in onCreate and unregisters in onDestroy, where it also releases the request
 * process.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.DIDISwitchStausChangeEvent;
import com.lanririo.guimi.net.DIDIConfigBean;
import com.lanririo.guimi.net.DIDIProcess;
import com.lanririo.guimi.net.NetSubscriber;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter.DIDIRecipientOrderSettingAdapter;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DIDIRecipientOrderSettingActivity extends BaseActionBarActivity {

    @BindView(R.id.list_view)
    RecyclerView listView;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;

    DIDIRecipientOrderSettingAdapter adapter;

    LinearLayoutManager layoutManager;


    DIDIConfigBean configBean;


    DIDIProcess process;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_didi_recipient_order_setting);
        // Must run before initView and initData, which use the bound listView and loadingLayout.
        ButterKnife.bind(this);
        initTitle();
        initView();
        // Runs last because the request's subscriber is built around loadingLayout and its success
        // path writes into the adapter created in initView.
        initData();
    }


    void initData() {
        process = new DIDIProcess();
        process.getDIDIConfigInfo(AccountHandler.getInstance().getAccessToken(), new DiDIConfigInfoNetSubscriber(loadingLayout));
    }

    void initView() {
        layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        adapter = new DIDIRecipientOrderSettingAdapter(this);
        listView.setAdapter(adapter);
        listView.addItemDecoration(new VerticalSpaceItemDecoration(this));
    }


    void initTitle() {
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText(R.string.DIDI_order_setting);
        getTitleBar().getRightText().setVisibility(View.VISIBLE);
        getTitleBar().getRightText().setText(R.string.help);

        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void fillData() {
        // A null config, as before any success, leaves the adapter untouched.
        if (configBean != null) {
            adapter.updateSwicthStatus(configBean);
        }
    }

    class DiDIConfigInfoNetSubscriber  extends  NetSubscriber<DIDIConfigBean>{


        public DiDIConfigInfoNetSubscriber(LoadingLayout loadingLayout) {
            super(loadingLayout);
        }

        /**
         * A failure that arrives as a message is shown as it is; one that arrives as a throwable
         * gets a fixed error string instead.
         */
        @Override
        public void onFailed(String msg) {
            ToastUtil.showToast(DIDIRecipientOrderSettingActivity.this,msg);
        }

        @Override
        public void onFailed(Throwable throwable) {
            ToastUtil.showToast(DIDIRecipientOrderSettingActivity.this,getString(R.string.error_tip_comment));
        }

        @Override
        public void onSuccess(DIDIConfigBean didiConfigBean) {
            configBean = didiConfigBean;
            fillData();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(DIDIRecipientOrderSettingActivity.this);
        // process is only set in initData, so this call relies on onCreate having run through
        // initData.
        process.unSubscriber();
    }


    @Subscribe
    public void onDIDIModelSwitchStatsChange(DIDISwitchStausChangeEvent event){
        adapter.switchStatus(event.switchStatus);
    }


    /**
     * Draws a divider below every visible row but the last, over the row content, since it paints
     * in onDrawOver.
     */
    static class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        Paint paint;
        Context context;

        public VerticalSpaceItemDecoration(Context context) {
            this.context = context;
            paint = new Paint();
            paint.setColor(context.getResources().getColor(R.color.divide_line));
        }


        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int count = parent.getChildCount();
            final int right = parent.getWidth() - parent.getPaddingRight();
            // Stops at count - 1: with 5 visible rows, 4 dividers are drawn and none under the
            // bottom row.
            for (int i = 0; i < count - 1; i++) {
                final View child = parent.getChildAt(i);
                // Each line starts at the parent's left padding plus the child's own left padding
                // and runs to the parent's inner right edge.
                int left = parent.getPaddingLeft() + child.getPaddingLeft();
                int top = child.getBottom();
                // The line starts at the child's bottom edge and is 0.5dp tall, converted to
                // pixels through Tools.dpToPx.
                int bottom = top + Tools.dpToPx(parent.getContext(), 0.5F);
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

}
