/*
 * Hosts a TreasureBaseFragment in R.id.ajga_content and sets up the title bar for one of four
 * modes read from the intent. base_show_type picks the title text and decides whether the right
 * share button may show. Only mode 0 shows it, and setShareTopicId hides it again while the topic
 * id is empty. Tapping the button opens ThemeFeedsActivity for a share topic built from
 * shareTopicId. A NavigateMainEvent on the EventBus closes the screen.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanririo.guimi.R;
import com.lanririo.guimi.event.NavigateMainEvent;
import com.lanririo.guimi.ui.fragments.TreasureBaseFragment;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.vo.TopicListItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TreasureBaseActivity extends BaseActionBarActivity implements View.OnClickListener {
    private int showType;
    public String shareTopicId;
    private String goodsId;

    /**
     * In mode 0 the button shows exactly when the id is non-empty; in other modes it keeps the
     * visibility set in initTitleBar.
     */
    public void setShareTopicId(String shareTopicId) {
        this.shareTopicId = shareTopicId;
        if( showType == 0 ){
            boolean show = StringUtils.isNotEmpty(this.shareTopicId);
            getTitleBar().getRightButton().setVisibility(show?View.VISIBLE:View.GONE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Must run before initTitleBar and the fragment creation, because both read showType and
        // the fragment also reads goodsId.
        getDataFromIntent();
        initTitleBar();
        setContentView(R.layout.activity_join_group_apply);
        getSupportFragmentManager().beginTransaction().replace(R.id.ajga_content, TreasureBaseFragment.newInstance(showType,goodsId)).commit();
    }

    private void getDataFromIntent() {
        showType = getIntent().getIntExtra("base_show_type",0);
        goodsId = getIntent().getStringExtra("base_goods_id");
    }

    private void initTitleBar() {
        getTitleBar().display(8);
        getTitleBar().getLeftButton().setOnClickListener(this);

        // A mode outside 0 to 3 leaves the title text unset.
        switch (showType){
            case 0:
                getTitleBar().getTitleText().setText("许愿开奖");
                break;
            case 1:
                getTitleBar().getTitleText().setText("往期开奖");
                break;
            case 2:
                getTitleBar().getTitleText().setText("我的许愿记录");
                break;
            case 3:
                getTitleBar().getTitleText().setText("我的中奖记录");
                break;
        }
        getTitleBar().getRightText().setText("晒单");
        getTitleBar().getRightButton().setOnClickListener(this);
        if( showType == 0 ){
            getTitleBar().getRightButton().setVisibility(View.VISIBLE);
        }else {
            getTitleBar().getRightButton().setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_view:
                finish();
                break;
            case R.id.right_view:
                // Builds a TopicListItem only to carry the share topic under the same topicThem
                // key that TopicAdapter uses; the screen opens only when shareTopicId is
                // non-empty.
                Intent intent = new Intent(TreasureBaseActivity.this, ThemeFeedsActivity.class);
                TopicListItem topicListItem = new TopicListItem();
                topicListItem.topicId = shareTopicId;
                topicListItem.title = "晒单分享";
                topicListItem.isSpecial = 1;
                intent.putExtra("topicThem", topicListItem);
                if(StringUtils.isNotEmpty(shareTopicId)){
                    startActivity(intent);
                }
                break;
        }
    }

    @Subscribe
    public void navigateToFragmentEven(NavigateMainEvent bean){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
