/*
 * Shows the logged-in user's wish profile: avatar, nickname and game coin balance, plus rows that
 * lead to the wish, lottery and share records. The screen first renders from the cached login
 * account, then initData asks TreasureProcessor for the coin config. DataHandler shows the loading
 * layout during the request; if the response carries a balance, it stores it in the account,
 * persists it with AccountDao and redraws the balance text. onClick maps each row to its target
 * activity and the type extra that activity reads, and onDestroy cancels pending requests.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.TreasureProcessor;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class WishPersonInfoActivity extends BaseActionBarActivity implements
    View.OnClickListener {

    private XAADraweeView avatarView;
    private TextView nameText;
    private TextView gameCoinText;
    private RelativeLayout wishRecordLayout;
    private RelativeLayout lotteryRecordLayout;
    private RelativeLayout buyRecordLayout;
    private RelativeLayout shareRecordLayout;
    private TreasureProcessor processor;

    protected LoadingLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_wish_info);
        initTitleBar();
        initView();
        initEvent();
        initData();
    }

    /**
     * Runs after initView, because DataHandler uses loadingLayout and gameCoinText.
     */
    private void initData() {
        processor = new TreasureProcessor(this);
        processor.getGameCoinConfig(new DataHandler(this),
                AccountHandler.getInstance().getAccessToken());
    }

    private void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText("个人许愿");
    }

    private void initView() {
        avatarView = (XAADraweeView)findViewById(R.id.apwi_img);
        // Rounds the avatar corners by 3 dp.
        avatarView.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(this, 3));
        avatarView.setImageURI(Uri.parse(AccountHandler.getInstance().getLoginUser().getAvartarUrl()));

        nameText = (TextView)findViewById(R.id.apwi_name);
        nameText.setText(AccountHandler.getInstance().getLoginUser().getNickName());

        gameCoinText = (TextView)findViewById(R.id.apwi_game_coin_remain);
        // The label before the number is six characters long, so the colour span starting at index
        // 6 covers only the number; for a balance of 120 it spans indices 6 to 9.
        SpannableString spannableString = new SpannableString(String.format("游戏币余额：%d", AccountHandler.getInstance().getLoginUser().getGameCoinNum()));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.treasure_pink));
        spannableString.setSpan(colorSpan, 6, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        gameCoinText.setText(spannableString);

        wishRecordLayout = (RelativeLayout)findViewById(R.id.apwi_wish_record);
        lotteryRecordLayout = (RelativeLayout)findViewById(R.id.apwi_lottery_record);
        shareRecordLayout = (RelativeLayout)findViewById(R.id.apwi_share_record);
        buyRecordLayout = (RelativeLayout)findViewById(R.id.apwi_buy_record);

        loadingLayout = (LoadingLayout)findViewById(R.id.loading_layout);

        //隐藏购买记录view
        buyRecordLayout.setVisibility(View.GONE);
    }

    private void initEvent() {
        getTitleBar().getLeftButton().setOnClickListener(this);
        wishRecordLayout.setOnClickListener(this);
        lotteryRecordLayout.setOnClickListener(this);
        shareRecordLayout.setOnClickListener(this);
        buyRecordLayout.setOnClickListener(this);
    }

    /**
     * One handler dispatches by view id. The TreasureBaseActivity intent is built up front and
     * used only by the wish and lottery rows, which differ only in base_show_type, 2 or 3.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, TreasureBaseActivity.class);
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.apwi_wish_record:
                intent.putExtra("base_show_type", 2);
                startActivity(intent);
                break;
            case R.id.apwi_lottery_record:
                intent.putExtra("base_show_type", 3);
                startActivity(intent);
                break;
            case R.id.apwi_buy_record:
                startActivity(new Intent(this, GoodsOrderListActivity.class));
                break;
            case R.id.apwi_share_record:
                Intent intentShare = new Intent(this, ThemeFeedsActivity.class);
                intentShare.putExtra("treasure_share_type", 7);
                startActivity(intentShare);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the coin request so its handler does not go on to update the views of a
        // destroyed screen.
        if (processor != null) {
            processor.cancelRequests(true);
        }
    }


    class DataHandler extends NativeJsonHttpResponseHandler {

        public DataHandler(Context context) {
            super(context);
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
        public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
            super.onSuccess(statusCode, headers, object);
            try {
                // A non-zero ret, or a result without game_coin_balance, leaves the cached balance
                // and the text as they were.
                if (object.getInt("ret") == 0) {
                    // optJSONObject returns null when result is missing; the has call then throws,
                    // and the empty catch swallows it, so the old balance stays.
                    JSONObject result = object.optJSONObject("result");
                    AccountInfo info = AccountHandler.getInstance().getLoginUser();
                    if (result.has("game_coin_balance")) {
                        info.setGameCoinNum(result.optInt("game_coin_balance"));
                        AccountDao.resetAccount(WishPersonInfoActivity.this);
                        // Rebuilds the same coloured label as initView from the updated cached
                        // account.
                        SpannableString spannableString = new SpannableString(String.format("游戏币余额：%d", AccountHandler.getInstance().getLoginUser().getGameCoinNum()));
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.treasure_pink));
                        spannableString.setSpan(colorSpan, 6, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        gameCoinText.setText(spannableString);

                    }

                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);

        }
    }
}
