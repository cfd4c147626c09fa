/*
 * Shows the user's own feeds. The activity places FeedsHostFragment in its container, and that
 * fragment adds MyFeedsFragment as a child fragment. All of the host's scroll callbacks are empty,
 * so the nesting only gives MyFeedsFragment a parent fragment to report to.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.fragments.BaseObserverScrollFragment;
import com.lanririo.guimi.ui.fragments.MyFeedsFragment;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ScrollState;

/**
 * 我的动态
 */
public class MyFeedsActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity_buy_records layout, which must contain abr_layout_container.
        setContentView(R.layout.activity_buy_records);
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText(R.string.personal_feeds_tip);
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On recreation the fragment manager restores the host fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.abr_layout_container, new FeedsHostFragment()).commit();
        }
    }

    /**
     * MyFeedsFragment 把列表滚动回调交给父 fragment，这里做它的父 fragment
     */
    public static class FeedsHostFragment extends BaseObserverScrollFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Built in code rather than inflated. The fixed id lets the child transaction find
            // this container and lets a restored child go back into it.
            FrameLayout layout = new FrameLayout(inflater.getContext());
            layout.setId(R.id.amf_feeds_container);
            return layout;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Same rule as the activity: the child fragment is added only on the first creation.
            if (savedInstanceState == null) {
                getChildFragmentManager().beginTransaction()
                        .add(R.id.amf_feeds_container, MyFeedsFragment.newInstance()).commit();
            }
        }

        /**
         * The scroll callbacks are empty, so scrolling does nothing on this screen.
         */
        @Override
        public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        }

        @Override
        public void onDownMotionEvent() {
        }

        @Override
        public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        }
    }
}
