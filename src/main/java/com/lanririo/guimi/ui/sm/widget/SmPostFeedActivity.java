/*
 * The activity for posting a feed item, routed at /sm/post_feed. It builds on the inherited input
 * box, photo adapter, toolbar and presenter. Three event sources feed one rule that enables the
 * commit button: topic choice, photo count and text changes. The button is enabled when a topic is
 * selected and there is either text or at least one photo. The topic label view is created from
 * the intent's theme extras before these listeners are attached. Commit first checks VIP
 * permission, then creates the presenter if needed and posts.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lanririo.guimi.presenter.IView.IPostFeedView;
import com.lanririo.guimi.presenter.PostFeedPresenter;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.widget.adapter.NewsThemeAdapter;
import com.lanririo.guimi.util.Tools;

import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

/**
 * 备注：发布动态界面
 */
@Route(path = "/sm/post_feed")
public class SmPostFeedActivity extends SmStartCertificationActivity implements IPostFeedView {

    /**
     * Filled from the intent by ARouter before initTopicLabel reads it.
     */
    @Autowired
    public String themName;

    @Autowired
    public String themId;

    private SmToicLableView topicLabelView;
    private SmCertificationUtil certificationUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come before initTopicLabel, which reads themId and themName.
        ARouter.getInstance().inject(this);

        // The topic label view must exist before initSelft, whose listeners read from it.
        initTopicLabel();
        initSelft();
    }

    private void initSelft() {
        descInputEditTxt.setHint("此时此地，想和大家分享什么");

        //添加话题事件
        TopicLabelChooseObservable topicLabelChooseObservable = new TopicLabelChooseObservable(topicLabelView);
        // A position of 0 or more counts as a selected topic, so the button then depends only on
        // whether there is text or a photo.
        topicLabelChooseObservable.subscribe((integer) -> {
            if (integer >= 0) {
                setCommitBtnStyle(descInputEditTxt.getText().length() > 0 || photoAdapter.getReallyPhotoSize() > 0 ? true : false);
            } else {
                setCommitBtnStyle(false);
            }
        });


        // Photo count changes use the same rule, with the topic condition read from
        // getSeletedPosition.
        photoAdapter.setOnDataChangeListener(size -> {
            if (size > 0 || descInputEditTxt.getText().length() > 0) {
                setCommitBtnStyle(topicLabelView.getSeletedPosition() >= 0 ? true : false);
            } else {
                setCommitBtnStyle(false);
            }
        });

        // RxTextView emits the current text as soon as the subscription is made, so the button
        // state is worked out right away as well as on each edit.
        RxTextView.textChanges(descInputEditTxt).subscribe(charSequence -> {
            if (charSequence.length() > 0 || photoAdapter.getReallyPhotoSize() > 0) {
                setCommitBtnStyle(topicLabelView.getSeletedPosition() >= 0 ? true : false);
            } else {
                setCommitBtnStyle(false);
            }
        });

        initTitle();
    }

    private void initTitle() {

        toolBar.setTitle("发布动态");
        menuText.setPadding(Tools.dpToPx(this, 8), Tools.dpToPx(this, 7), Tools.dpToPx(this, 8), Tools.dpToPx(this, 7));
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) menuText.getLayoutParams();
        params.setMarginEnd(Tools.dpToPx(this, 13));

        // The button starts disabled until one of the listeners above enables it.
        setCommitBtnStyle(false);
        toolBar.getRightView().setOnClickListener(v -> {
            //提交信息
            if (certificationUtil == null) {
                // The certification helper is created once, on the first commit tap.
                certificationUtil = new SmCertificationUtil(this);
            }
            // When the VIP check fails, nothing is posted.
            if (certificationUtil.checkVipPermmision()) {
                if (presenter == null) {
                    // The presenter is created lazily and reused for later commits.
                    presenter = new PostFeedPresenter(this);
                }
                showCommitDialog();
                ((PostFeedPresenter) presenter).postFeed2();
            }

        });

    }

    /**
     * Enabled state and look always change together, so the button never looks enabled while it
     * ignores taps.
     */
    private void setCommitBtnStyle(boolean isCanClick) {
        TextPaint feedPaint = menuText.getPaint();
        menuText.setTextSize(12);
        toolBar.getRightView().setEnabled(isCanClick);
        if (isCanClick == false) {
            menuText.setBackgroundResource(com.lanririo.guimi.R.drawable.sm_shape_post_feed_disable);
            menuText.setTextColor(Color.parseColor("#4DFFFFFF"));
            feedPaint.setFakeBoldText(false);
        } else {
            menuText.setBackgroundResource(com.lanririo.guimi.R.drawable.sm_shape_post_feed_enable);
            menuText.setTextColor(Color.parseColor("#FF151729"));
            feedPaint.setFakeBoldText(true);
        }
    }

    private void initTopicLabel() {

        // The topic label view is created by inflating proxyTopicView.
        topicLabelView = (SmToicLableView) proxyTopicView.inflate();
        topicLabelView.setThemId(themId);
        topicLabelView.setThemName(themName);
        // With a theme id from the intent, only that single label is shown; otherwise the topic
        // list is fetched.
        if (!TextUtils.isEmpty(themId)) {
            topicLabelView.setSingleLabel();
        } else {
            topicLabelView.getData();
        }

    }

    /**
     * Bridges topic label clicks into the observer, and removes itself from the label view when
     * disposed.
     */
    private static final class TopicLabelChooseListenr extends MainThreadDisposable implements NewsThemeAdapter.OnItemTopicLableClickListener {
        final SmToicLableView topicLabelView;
        final Observer<? super Integer> observer;

        TopicLabelChooseListenr(SmToicLableView topicLabelView, Observer<? super Integer> observer) {
            this.topicLabelView = topicLabelView;
            this.observer = observer;
        }

        @Override
        public void onItemTopicClick(int position) {
            observer.onNext(position);
        }

        @Override
        protected void onDispose() {
            // Disposing the subscription removes the click listener.
            topicLabelView.setOnItemTopicLableClickListener(null);
        }
    }

    private static final class TopicLabelChooseObservable extends InitialValueObservable<Integer> {
        final SmToicLableView topicLabelView;

        TopicLabelChooseObservable(SmToicLableView topicLabelView) {
            this.topicLabelView = topicLabelView;
        }

        @Override
        protected void subscribeListener(Observer<? super Integer> observer) {
            // The listener is registered before onSubscribe and the initial emission, so clicks
            // during subscription are not lost.
            TopicLabelChooseListenr listenr = new TopicLabelChooseListenr(topicLabelView, observer);
            topicLabelView.setOnItemTopicLableClickListener(listenr);
            observer.onSubscribe(listenr);
            observer.onNext(getInitialValue());
        }

        /**
         * 初始化数据
         *
         * @return 返回-1表示可点击，0为不可点击
         */
        @Override
        protected Integer getInitialValue() {
            // When the label view is not clickable, 0 is emitted, and the subscriber treats that
            // as a chosen topic.
            return topicLabelView.isCanClick() ? -1 : 0;
        }
    }

    @Override
    public String getTopId() {
        // Returns the id of the topic currently selected in the label view.
        return topicLabelView.getSelectedTopicId();
    }

    @Override
    public void requestSuccess() {
        super.requestSuccess();
        // Shows the success message after the parent's own success handling.
        showCommitSucess("发布成功");
    }
}
