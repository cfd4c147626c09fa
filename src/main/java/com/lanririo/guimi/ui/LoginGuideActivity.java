/*
 * Shows a swipeable set of full-screen guide images, with a page indicator, above login and
 * register buttons. Each image becomes a page that is built once and held by ViewPagerAdapter.
 * Page changes move the indicator, and either button opens its screen and closes this one.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.SmLoginActivity;
import com.lanririo.guimi.ui.sm.SmRegisterActivity;
import com.lanririo.guimi.ui.widget.AiAiPagerIndicator;
import com.lanririo.guimi.util.ImageUtils;
import com.lanririo.guimi.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class LoginGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;
    private ViewPagerAdapter vpAdapter;
    private ArrayList<View> views;
    private AiAiPagerIndicator indicator;

    /**
     * Page order of the guide; the indicator count is taken from whichever array is chosen.
     */
    static int[] guideImages = {R.drawable.guide_login_6, R.drawable.guide_login_8, R.drawable.guide_login_7};
    static int[] singleGuideImages = {R.drawable.guide_login_6};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_login_guide);
        Tools.setTransparentStatusBar(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        indicator = (AiAiPagerIndicator) findViewById(R.id.indicator);

        // 初始化引导页视图列表
        LayoutInflater.from(this);
        views = new ArrayList<View>();

        final int[] data;
        // Compares string literals only. The first literal matches neither of the other two, so
        // the condition is true and the three-image array is used.
        if(!"com.lanririo.guimi.sm.quanquan".equals("com.lanririo.guimi.plus")
                && !"com.lanririo.guimi.sm.quanquan".equals("com.lanririo.guimi.xiaoai")) {
            data = guideImages;
        } else {
            data = singleGuideImages;
        }

        for(int i = 0 ; i < data.length ; i++) {
            ImageView imageView = new ImageView(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            // Each page fills the pager and uses CENTER_CROP, so an image covers the screen with
            // its edges trimmed instead of being letterboxed.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(data[i]);
            views.add(imageView);
        }

        vpAdapter = new ViewPagerAdapter(views);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(vpAdapter);
        viewPager.setOnPageChangeListener(this);
        // Sized after the adapter so the dots match the page count, three here.
        indicator.setupCount(vpAdapter.getCount());

        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_login) {
            Intent intent = new Intent();
            intent.setClass(this, SmLoginActivity.class);
            // CLEAR_TOP plus finish means pressing back from login or register does not return to
            // this guide.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.btn_register) {
            Intent intent = new Intent();
            intent.setClass(this, SmRegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageUtils.unbindDrawables(getWindow().getDecorView());
    }

    // 定义 ViewPager 适配器
    public class ViewPagerAdapter extends PagerAdapter {
        /**
         * The pages are created once in onCreate; the adapter only attaches and detaches them.
         */
        private List<View> views = null;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        // 销毁条目
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page from the container but keeps it in the list, so swiping back
            // re-adds the same view.
            container.removeView(views.get(position));
        }

        // 完成条目初始化
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is returned as the key, which is why isViewFromObject compares
            // by identity.
            container.addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The only page callback that does anything; scroll and scroll-state events are ignored.
        indicator.updatePosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
