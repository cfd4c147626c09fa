/*
 * Hosts a three-page swipeable view for the game lobby, wish mall and exchange screens, with a
 * clickable tab header above it. Tapping a header layout moves the ViewPager to that index. The
 * pager's onPageSelected callback then stores the index in currentPage and restyles the headers,
 * so swipes and taps take the same path. Only the wish mall page shows a title-bar icon, which
 * opens WishPersonInfoActivity. Page indices 0, 1 and 2 must stay aligned across the fragments
 * list, tabTitles, showTableStyle and onClick.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.fragments.GameExchangeFragment;
import com.lanririo.guimi.ui.fragments.GameLobbyFragment;
import com.lanririo.guimi.ui.fragments.IndianaMallFragment;
import com.lanririo.guimi.ui.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class GameLobbyActivity extends BaseActionBarActivity implements View.OnClickListener {

    @BindView(R.id.agl_tv_game)
    TextView aglTvGame;
    @BindView(R.id.agl_tv_game_indicator)
    View aglTvGameIndicator;
    @BindView(R.id.agl_tv_exchange)
    TextView aglTvExchange;
    @BindView(R.id.agl_tv_exchange_indicator)
    View aglTvExchangeIndicator;
    @BindView(R.id.agl_viewpager_game)
    ViewPager aglViewpagerGame;
    @BindView(R.id.agl_layout_game_lobby)
    RelativeLayout aglLayoutGameLobby;
    @BindView(R.id.agl_layout_exchange_center)
    RelativeLayout aglLayoutExchangeCenter;

    /**
     * Index of the selected page, written only by onPageSelected and read by showTableStyle and
     * onClick; it starts at 0 to match the pager's first page.
     */
    private int currentPage = 0;
    @BindView(R.id.agl_tv_wish_mall)
    TextView aglTvWishMall;
    @BindView(R.id.agl_tv_wish_mall_indicator)
    View aglTvWishMallIndicator;
    @BindView(R.id.agl_layout_wish_mall)
    RelativeLayout aglLayoutWishMall;
    public static int tabIndex = 0;

    /**
     * Keys passed to each fragment's newInstance and returned as page titles; index i must
     * describe fragments.get(i), and the array needs at least as many entries as the list for
     * getPageTitle to stay in range.
     */
    private static final String tabTitles[] = new String[]{"game", "wish_mall", "exchange"};

    /**
     * Fragment instances built once in initView and handed out by the adapter, in the order game,
     * wish mall, exchange.
     */
    List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_lobby);
        // Binding has to come before initView, which uses the bound header layouts and pager.
        ButterKnife.bind(this);
        initView();
    }

    void initTitleBar() {
        TitleBar titleBar = getTitleBar();
        titleBar.display(2);
        titleBar.getTitleText().setText(getString(R.string.game));
        // Left button clicks reach onClick, where the left_view id finishes the activity.
        titleBar.getLeftButton().setOnClickListener(this);
    }

    void initView() {
        initTitleBar();

        // Insertion order fixes each fragment's page index: 0 game, 1 wish mall, 2 exchange.
        fragments.add(GameLobbyFragment.newInstance(tabTitles[0]));
        fragments.add(IndianaMallFragment.newInstance(tabTitles[1]));
        fragments.add(GameExchangeFragment.newInstance(tabTitles[2]));

        GameViewPageAdapter adapter = new GameViewPageAdapter(getSupportFragmentManager());
        aglViewpagerGame.setAdapter(adapter);

        // Swipes and the setCurrentItem calls made from onClick both end in onPageSelected, the
        // one place where the selected page is recorded.
        aglViewpagerGame.setOnPageChangeListener(new ViewPager.OnPageChangeListener () {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                showTableStyle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        aglLayoutGameLobby.setOnClickListener(this);
        aglLayoutExchangeCenter.setOnClickListener(this);
        aglLayoutWishMall.setOnClickListener(this);
    }

    /**
     * Resets all three headers to the unselected color with hidden indicators, then highlights the
     * one for currentPage. For example, currentPage 1 colors the wish mall text with
     * action_bar_color, shows its indicator and shows the title-bar right icon. An index outside
     * 0..2 leaves every header unselected and the title bar untouched.
     */
    void showTableStyle() {
        aglTvExchange.setTextColor(getResources().getColor(R.color.color_33));
        aglTvExchangeIndicator.setVisibility(View.GONE);
        aglTvGame.setTextColor(getResources().getColor(R.color.color_33));
        aglTvGameIndicator.setVisibility(View.GONE);
        aglTvWishMall.setTextColor(getResources().getColor(R.color.color_33));
        aglTvWishMallIndicator.setVisibility(View.GONE);
        switch (currentPage) {
            case 0:
                aglTvGame.setTextColor(getResources().getColor(R.color.action_bar_color));
                aglTvGameIndicator.setVisibility(View.VISIBLE);
                showTitleBarRightView(false);
                break;
            case 1:
                aglTvWishMall.setTextColor(getResources().getColor(R.color.action_bar_color));
                aglTvWishMallIndicator.setVisibility(View.VISIBLE);
                showTitleBarRightView(true);
                break;
            case 2:
                aglTvExchange.setTextColor(getResources().getColor(R.color.action_bar_color));
                aglTvExchangeIndicator.setVisibility(View.VISIBLE);
                showTitleBarRightView(false);
                break;
        }
    }

    /**
     * Showing makes the right button and icon visible, sizes the icon to wrap its content and
     * wires it to open WishPersonInfoActivity. Hiding only sets the right button to GONE and
     * leaves the icon's own visibility as it was. The casts require the icon's layout params to be
     * LinearLayout.LayoutParams.
     */
    void showTitleBarRightView(boolean isShow) {
        if (isShow) {
            getTitleBar().getRightButton().setVisibility(View.VISIBLE);
            getTitleBar().getRightIcon().setVisibility(View.VISIBLE);
            getTitleBar().getRightIcon().setVisibility(View.VISIBLE);
            ( (LinearLayout.LayoutParams) getTitleBar().getRightIcon().getLayoutParams()).width = LinearLayout.LayoutParams.WRAP_CONTENT;
            ( (LinearLayout.LayoutParams) getTitleBar().getRightIcon().getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
            getTitleBar().getRightIcon().setImageResource(R.drawable.icon_person_wishi_info);
            getTitleBar().getRightIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GameLobbyActivity.this, WishPersonInfoActivity.class);
                    startActivity(intent);
                }
            });

        } else {
            getTitleBar().getRightButton().setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Header taps only move the pager, and currentPage and the styling follow from
        // onPageSelected; the currentPage guard skips a move to the page already shown.
        switch (v.getId()) {
            case R.id.left_view:
                GameLobbyActivity.this.finish();
                break;
            case R.id.agl_layout_game_lobby:
                if (currentPage != 0) {
                    aglViewpagerGame.setCurrentItem(0);
                }
                break;
            case R.id.agl_layout_wish_mall:
                if (currentPage != 1) {
                    aglViewpagerGame.setCurrentItem(1);
                }

                break;
            case R.id.agl_layout_exchange_center:
                if (currentPage != 2) {
                    aglViewpagerGame.setCurrentItem(2);
                }
                break;
        }
    }

    /**
     * Serves the prebuilt fragments by index; getItem returns the stored instance instead of
     * creating one, so each page is always the same object from the list.
     */
    class GameViewPageAdapter extends FragmentStatePagerAdapter {


        public GameViewPageAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            // Page count follows the list size, three here.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position){
            return tabTitles[position];
        }


    }


}
