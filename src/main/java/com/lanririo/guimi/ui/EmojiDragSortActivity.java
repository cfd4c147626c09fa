/*
 * Shows the user's emoji packs, passed in through the launching intent, as a vertical list that
 * can be reordered by dragging, and uploads the new pack order when the title bar's right button
 * is tapped. The intent data goes into EmojiDragDataProvider, which EmojiDragAdapter reads;
 * RecyclerViewDragDropManager wraps that adapter to add drag handling. On tap, the provider's
 * current order becomes a pack-id-to-position map that EmojiManageProcessor sends.
 * SortEmojiHandler reports the result and, through the shared requesting flag, stops a second
 * upload while one is running.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.BuyEmotionPerssionEvent;
import com.lanririo.guimi.processor.impl.EmojiManageProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.ui.fragments.ChatFragment;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.ui.widget.adapter.EmojiDragAdapter;
import com.lanririo.guimi.ui.widget.dragSortAdapter.AbstractDataProvider;
import com.lanririo.guimi.ui.widget.dragSortAdapter.EmojiDragDataProvider;
import com.lanririo.guimi.ui.widget.dragSortAdapter.XAASimpleListDividerDecorator;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.EmojoAddmWrapper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class EmojiDragSortActivity extends BaseActionBarActivity {
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private RecyclerView.Adapter wrappedAdapter;
    private RecyclerViewDragDropManager dragDropManager;
    /**
     * Parcelable list read from the "emojiData" intent extra; the data provider is built from it,
     * so later reordering goes through the provider rather than through this list.
     */
    private ArrayList<EmojoAddmWrapper> emojiList;
    private EmojiDragDataProvider dataProvider;
    private EmojiManageProcessor emojiManageProcessor;
    private XAAProgressDialog progressDialog;
    /**
     * Set true by SortEmojiHandler.onStart and false by onFinish; the done button checks it so
     * repeated taps do not start overlapping sort requests.
     */
    private boolean requesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_drag_sort);
        // The title bar is wired before initData runs, but its done handler reads dataProvider
        // only when tapped, and initData has set it by then.
        inititle();
        initView();
        initData();
    }

    private void inititle() {
        getTitleBar().display(2);
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitleBar().getTitleText().setText("表情");
        getTitleBar().getRightButton().setVisibility(View.VISIBLE);
        getTitleBar().getRight2Icon().setVisibility(View.GONE);
        getTitleBar().getmRightIcon3().setVisibility(View.GONE);
        getTitleBar().getRightText().setVisibility(View.VISIBLE);
        getTitleBar().getRightText().setText("完成");
        getTitleBar().getRightIcon().setVisibility(View.GONE);
        getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //存储进json object 的表情
                try {

                    // Reads the provider's list in its current, user-dragged order; each item's
                    // index is its new position.
                    List<EmojiDragDataProvider.ConcreteData> data = dataProvider.getmData();
                    // Keys are pack ids kept as strings but compared as integers, so ids 3, 7, 12
                    // sort as 3, 7, 12 instead of the string order "12", "3", "7". A non-numeric
                    // id makes Integer.valueOf throw, and the catch below drops the whole upload.
                    TreeMap<String, Integer> packOrder = new TreeMap<>(new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            int i1 = Integer.valueOf(o1);
                            int i2 = Integer.valueOf(o2);
                            return i1-i2;
                        }
                    });
                    // Maps each pack id to its list index; if the list order is 7, 3, 12 the map
                    // becomes {3=1, 7=0, 12=2}. A repeated id keeps only the index of its last
                    // occurrence.
                    for (int i = 0; i < data.size(); i++) {
                        packOrder.put("" + data.get(i).emoji.facePackId, i);
                    }
                    JSONObject packOrderJson = new JSONObject(packOrder);
                    JSONObject wrappedOrderJson = new JSONObject();
                    // wrappedOrderJson wraps the order under key "1" but is never passed on; only packOrder
                    // and packOrderJson are sent.
                    wrappedOrderJson.put("1", packOrderJson);
                    // While a request is in flight the tap is silently ignored; the map was still
                    // built but is discarded.
                    if (!requesting) {
                        emojiManageProcessor.sortFacePacks(new SortEmojiHandler(EmojiDragSortActivity.this), AccountHandler.getInstance().getAccessToken(), packOrder, packOrderJson);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    private void initData() {
        requesting = false;
        emojiManageProcessor = new EmojiManageProcessor(this);
        progressDialog = new XAAProgressDialog(this);
        emojiList = this.getIntent().getParcelableArrayListExtra("emojiData");
        dataProvider = new EmojiDragDataProvider(this.emojiList);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        dragDropManager = new RecyclerViewDragDropManager();
        adapter = new EmojiDragAdapter(this.getDataProvider());
        // The recycler must get the wrapped adapter, not the raw one, or drag events never reach
        // the drag manager.
        wrappedAdapter = dragDropManager.createWrappedAdapter(adapter);
        RefactoredDefaultItemAnimator animator = new RefactoredDefaultItemAnimator();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.setItemAnimator(animator);

        if (supportsViewElevation()) {
        }

        final Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.list_divider_h);
        recyclerView.addItemDecoration(new XAASimpleListDividerDecorator(dividerDrawable, true));
        // Attached after the adapter and decorations are in place so the manager hooks a fully
        // configured RecyclerView.
        dragDropManager.attachRecyclerView(recyclerView);
    }

    @Override
    public void onPause() {
        // Cancels any drag in progress so the list is not left mid-move when the activity goes to
        // the background.
        dragDropManager.cancelDrag();//cancel drag
        super.onPause();
    }

    //release all requests when the activity was killed.
    @Override
    public void onDestroy() {
        // Cancels pending network requests first so no handler callback touches the views being
        // torn down below.
        if (emojiManageProcessor != null) {
            emojiManageProcessor.cancelAllRequests(true);
        }

        // The drag manager is released before the RecyclerView loses its adapter, and the wrapped
        // adapter is released last; the fields are nulled so these null checks guard against a
        // repeated teardown.
        if (dragDropManager != null) {
            dragDropManager.release();
            dragDropManager = null;
        }
        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }
        adapter = null;
        layoutManager = null;
        super.onDestroy();
    }


    private boolean supportsViewElevation() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }


    /**
     * Passed to EmojiDragAdapter in initData, so the adapter and the done button work on the same
     * data instance.
     */
    public AbstractDataProvider getDataProvider() {
        return dataProvider;
    }

    /**
     * Callback for the sort upload; it also drives the progress dialog and the requesting flag.
     */
    class SortEmojiHandler extends NativeJsonHttpResponseHandler {
        public SortEmojiHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            requesting = true;
            progressDialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            requesting = false;
            progressDialog.dismiss();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int ret = response.getInt("ret");
                // A ret of 0 means the server accepted the order; every other value is shown
                // through ErrorProcessor.
                if (ret == 0) {//获取成功
                    // Posts the event and clears ChatFragment's static emoji list so other screens
                    // reload packs in the new order.
                    EventBus.getDefault().post(new BuyEmotionPerssionEvent());
                    if (ChatFragment.emojiList != null) {
                        ChatFragment.emojiList.clear();
                    }
                    Toast.makeText(EmojiDragSortActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EmojiDragSortActivity.this, ErrorProcessor.getErrorMessage(EmojiDragSortActivity.this, response), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any exception while reading the response, such as a missing "ret", ends up here
                // as a generic failure toast.
                Toast.makeText(EmojiDragSortActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Toast.makeText(EmojiDragSortActivity.this, ErrorProcessor.getErrorMessage(EmojiDragSortActivity.this, errorResponse), Toast.LENGTH_SHORT).show();
        }
    }
}
