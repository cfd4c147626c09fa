/*
 * Shows the public notice screen as a two-page ViewPager: page 0 holds the latest messages and
 * page 1 the most valuable gifts. The two header labels act as tabs. A click sets currentTag and
 * moves the pager, while the page-change listener restyles the labels and also sets currentTag, so
 * swipes and clicks stay in step. The fragment list is built in onCreate and handed out by
 * position through the inner adapter. onResume selects the first label when no tab has been chosen
 * yet.
 */
package com.lanririo.guimi.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.fragments.GlobalMsgFragment;
import com.lanririo.guimi.ui.fragments.MostValuableGiftFragment;

import java.util.ArrayList;
import java.util.List;

public class GlobalMsgActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * The current tab is identified by these tags, and onClick compares against them to skip
     * moving to the page already shown.
     */
    private static final String NEWEST_TAG = "tag_newest";
    private static final String MVP_TAG = "tag_mvp";
    private static final String[] tagNames = {NEWEST_TAG, MVP_TAG};
    private TextView newestText;
    private TextView mvpText;
    private String currentTag;
    private ViewPager viewPager;
    /**
     * The order of this list gives the page positions: 0 for the latest messages and 1 for the
     * most valuable gifts; the adapter indexes it directly.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_msg);

        initView();
        initEvent();
        initTitleBar();

        fragments.add(GlobalMsgFragment.newInstance("global_msg"));
        fragments.add(MostValuableGiftFragment.newInstance(MVP_TAG));
        viewPager.setAdapter(new ViewPageAdapter(getSupportFragmentManager()));
        // With only two pages, a limit of 2 keeps the other page within range, so neither page is
        // destroyed when the user swipes.
        viewPager.setOffscreenPageLimit(2);
        navigateToFragmentListener();
    }

    private void initView() {
        newestText = (TextView) findViewById(R.id.agm_newest);
        mvpText = (TextView) findViewById(R.id.agm_mvp);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    private void initEvent() {
        newestText.setOnClickListener(this);
        mvpText.setOnClickListener(this);
    }

    private void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText(getString(R.string.public_notice));
        getTitleBar().getLeftButton().setOnClickListener(this);
    }

    private void navigateToFragmentListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 highlights the first label; any other position is treated as the most
                // valuable gifts page.
                if (position == 0) {
                    currentTag = NEWEST_TAG;
                    newestText.setTextColor(getResources().getColor(R.color.new_primary));
                    Drawable drawable = getResources().getDrawable(R.drawable.global_msg_line);
                    // setCompoundDrawables draws the drawable with its existing bounds, so they
                    // must be set first or the underline does not appear.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    newestText.setCompoundDrawables(null, null, null, drawable);

                    mvpText.setTextColor(getResources().getColor(R.color.dark_black));
                    mvpText.setCompoundDrawables(null, null, null, null);
                } else {
                    currentTag = MVP_TAG;
                    Drawable drawable = getResources().getDrawable(R.drawable.global_msg_line);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mvpText.setTextColor(getResources().getColor(R.color.new_primary));
                    mvpText.setCompoundDrawables(null, null, null, drawable);

                    newestText.setTextColor(getResources().getColor(R.color.dark_black));
                    newestText.setCompoundDrawables(null, null, null, null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // currentTag stays null until a label is clicked or a page is selected; the click goes
        // through onClick, which sets NEWEST_TAG, so later resumes do not repeat it.
        if (currentTag == null)
            newestText.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.agm_newest:
                // 显示最新动态
                if (!NEWEST_TAG.equals(currentTag)) {
                    currentTag = NEWEST_TAG;
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.agm_mvp:
                if (!MVP_TAG.equals(currentTag)) {
                    currentTag = MVP_TAG;
                    viewPager.setCurrentItem(1);
                }
                break;
        }
    }

	/**
	 * The adapter serves the prebuilt fragments from the activity's list rather than creating them
	 * per position, and getCount follows the list size.
	 */
	class ViewPageAdapter extends FragmentStatePagerAdapter{

		public ViewPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
