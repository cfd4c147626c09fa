/*
 * Hosts three swipeable user lists (推荐, 附近, 在线) under a tab strip, with a title bar whose buttons
 * change with the selected tab. The arrays tabTags and tabTitles and the list fragments share one
 * index, and currentPosition and currentTag track the selected entry; each page change rebuilds
 * the title bar and posts a scroll tag on EventBus. The right button opens a filter dialog whose
 * confirmed map, after a VIP check, is handed to the current page. A second pager listener keeps
 * the dialog's tab in step, deferring through filterPending while no dialog exists yet. The left
 * button opens the ID photo editor, and only the first tab leaves it enabled.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.CompleteGenderEvent;
import com.lanririo.guimi.event.ScrollTopBarState;
import com.lanririo.guimi.ui.EditIdPhotoActivity;
import com.lanririo.guimi.ui.kotlin.SmNearByFragment;
import com.lanririo.guimi.ui.sm.dialog.SmFilterDialog;
import com.lanririo.guimi.ui.sm.fragment.SmBaseUserinfoFragment;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.widget.GlobalMsgView;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ScrollState;
import com.lanririo.guimi.ui.widget.PagerSlidingTabStrip;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.sm.SmLocationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AccostFragment extends BaseObserverScrollFragment
    implements View.OnClickListener {
  public static final String TAG = AccostFragment.class.getSimpleName();
  /**
   * Indexed in step with tabTitles and with the fragments built in initTab; these values are the
   * strings matched by the switch in intitleBar, so a change here needs a matching change there.
   */
  private final static String[] tabTags = {"idphoto", "nearby", "on_line"};
  private final static String[] tabTitles = {"推荐", "附近", "在线"};
  /**
   * Static, so it is shared across instances; each selected page sets it to "0_" plus the page
   * index, for example "0_2" for 在线.
   */
  public static String scrollTag = "0_0";


  PagerSlidingTabStrip tabStrip;
  GlobalMsgView        globalMsgView;
  private ViewPager         viewPager;
  private String            currentTag;
  private int               currentPosition;
  private TitleBar          titleBar;
  private SmFilterDialog    filterDialog;
  private SmCertificationUtil certificationUtil;

  /**
   * Filled by initTab in tab order and read by the adapter and by doFilter through
   * currentPosition, so its order must match tabTags.
   */
  List<Fragment> fragments       = new ArrayList<>();
  /**
   * 配合过滤器使用
   */
  private        boolean filterPending = false;

  public static AccostFragment newInstance() {
    return new AccostFragment();
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    return inflater.inflate(R.layout.fragment_accost, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // onViewCreated can run again for the same instance when the view is recreated, and EventBus
    // rejects a second registration, hence the check; the matching unregister is in onDestroy.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    titleBar = (TitleBar) view.findViewById(R.id.accost_titlebar);
    viewPager = (ViewPager) view.findViewById(R.id.accost_viewpager);
    tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.accost_tab);
    // Restores the tab from the "position" key written in onSaveInstanceState, falling back to the
    // first tab.
    if (savedInstanceState == null) {
      currentPosition = 0;
    } else {
      currentPosition = savedInstanceState.getInt("position", 0);
    }
    // The adapter must be attached before setCurrentItem, and currentTag must be set before
    // intitleBar because its switch reads it.
    initTab();
    navigateToFragmentListener();
    viewPager.setCurrentItem(currentPosition);
    currentTag = tabTags[currentPosition];
    intitleBar();
    globalMsgView = (GlobalMsgView) view.findViewById(R.id.accost_layout_global_msg);

  }

  private void showFilterDialog() {
    // Created lazily on first open and then reused, so the confirm listener is attached only once.
    if (filterDialog == null) {
      filterDialog = new SmFilterDialog(getContext(), getActivity());
      filterDialog.setOnFilterConfirmListener(map -> doFilter(map));
    }
    filterDialog.show();

    // 页面切换时弹窗还未创建, 此处补上同步
    if (filterPending) {
      filterDialog.change(currentPosition);
    }
  }

  /**
   * 开始筛选
   */
  private void doFilter(Map<String, String> map) {
    // Returns without applying the filter when the VIP check fails.
    if (certificationUtil == null) {
      certificationUtil = new SmCertificationUtil(getContext());
    }
    if (!certificationUtil.checkVipPermmision()) {
      return;
    }

    // Dispatches on the runtime type of the selected page; anything that is neither of the two
    // checked types is cast to IdPhotoRecycleFragment, which is what initTab puts at index 0.
    if (fragments.get(currentPosition) instanceof SmBaseUserinfoFragment) {
      ((SmBaseUserinfoFragment) fragments.get(currentPosition)).setFilterParamsMap(map);
    } else if (fragments.get(currentPosition) instanceof SmNearByFragment) {
      ((SmNearByFragment) fragments.get(currentPosition)).setMFilterMap(map);
    } else {
      ((IdPhotoRecycleFragment) fragments.get(currentPosition)).setFilterMapParams(map);
    }
  }


  private void intitleBar() {
    // Shared setup comes first: a 19dp filter icon without padding on the right, the other
    // right-side items hidden, and this fragment as click listener for both buttons; the
    // tab-specific part follows.
    titleBar.display(2);
    titleBar.getTitleText().setVisibility(View.GONE);
    titleBar.getLeftButton().setVisibility(View.VISIBLE);
    titleBar.getRightButton().setVisibility(View.VISIBLE);
    ImageView iv = titleBar.getRightIcon();
    iv.setVisibility(View.VISIBLE);
    ViewGroup.LayoutParams params = iv.getLayoutParams();
    params.width = params.height = Tools.dpToPx(getContext(), 19);
    iv.setPadding(0, 0, 0, 0);
    iv.setImageResource(R.drawable.sm_ic_filter);
    titleBar.getRight2Icon().setVisibility(View.GONE);
    titleBar.getRightText().setVisibility(View.GONE);
    titleBar.getmRightIcon3().setVisibility(View.GONE);
    titleBar.getLeftButton().setOnClickListener(this);
    titleBar.getRightButton().setOnClickListener(this);
    // 推荐 shows an enabled upload icon on the left; 附近 shows the city label on a disabled left
    // button; 在线 shows the label but hides and disables the button. Left clicks therefore reach
    // onClick only on the first tab.
    switch (currentTag) {
      case "idphoto":
        titleBar.getLeftButton().setVisibility(View.VISIBLE);
        titleBar.getLeftText().setVisibility(View.GONE);
        titleBar.getLeftIcon().setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) titleBar.getLeftIcon().getLayoutParams();
        layoutParams.width = layoutParams.height = Tools.dpToPx(getContext(), 19);
        titleBar.getLeftIcon().setImageResource(R.drawable.sm_ic_id_photo_upload);

        titleBar.getLeftButton().setEnabled(true);
        break;
      case "on_line":
        setTitelLeftTxt();
        titleBar.getLeftButton().setVisibility(View.GONE);
        titleBar.getLeftButton().setEnabled(false);
        break;
      case "nearby":
        setTitelLeftTxt();
        titleBar.getLeftButton().setVisibility(View.VISIBLE);
        titleBar.getLeftButton().setEnabled(false);
        break;
    }
  }

  private void setTitelLeftTxt() {
    TextView mAmapLocation = titleBar.getLeftText();
    mAmapLocation.setVisibility(View.VISIBLE);
    titleBar.getLeftIcon().setVisibility(View.GONE);

    mAmapLocation.setTextColor(Color.parseColor("#80ffffff"));
    mAmapLocation.setTextSize(12);
    mAmapLocation.getPaint().setFakeBoldText(true);

    mAmapLocation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sm_ic_loacation, 0, 0, 0);
    mAmapLocation.setCompoundDrawablePadding(Tools.dpToPx(getContext(), 2));
    // Shows the city the shared location singleton holds at the moment the title bar is rebuilt;
    // the label is not refreshed until the next rebuild.
    mAmapLocation.setText(SmLocationUtil.getInstance().city);
  }

  @Override public void onResume() {
    super.onResume();
    // Paired with the unregister in onPause, so the global message receiver is active only while
    // the fragment is resumed.
    globalMsgView.registerGlobalMsgReceiver(getActivity());
  }

  @Override public void onPause() {
    super.onPause();
    globalMsgView.unregisterGlobalMsgReceiver();
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Read back in onViewCreated to reopen the same tab.
    outState.putInt("position", currentPosition);
  }

  public void navigateToFragmentListener() {
    // Page changes arrive through the tab strip, which initTab binds to the pager; this listener
    // updates the selected index and tag and rebuilds the title bar.
    tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {

      }

      @Override public void onPageSelected(int position) {
        // For example, selecting the second tab posts ScrollTopBarState("0_1", -1).
        scrollTag = "0_" + position;
        EventBus.getDefault().post(new ScrollTopBarState(scrollTag, -1));
        currentPosition = position;
        currentTag = tabTags[position];
        intitleBar();
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });
  }

  private void showDialog() {
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.left_view:
        showDialog();
        // Created on first use and shared with doFilter.
        if (certificationUtil == null) {
          certificationUtil = new SmCertificationUtil(getContext());
        }
        // Stops without opening the editor when the permission check fails.
        if (!certificationUtil.isCanUpdateIdPhoto()) {
          break;
        }
        Intent inten = new Intent(getActivity(), EditIdPhotoActivity.class);
        getActivity().startActivity(inten);
        break;
      case R.id.right_view:
        showFilterDialog();
        break;
    }
  }

  private void initTab() {
    // Cleared first, so a call for a recreated view does not append duplicate pages.
    fragments.clear();
    fragments.add(IdPhotoRecycleFragment.newInstance(tabTags[0]));
    fragments.add(SmBaseUserinfoFragment.getInstance(0));
    fragments.add(SmBaseUserinfoFragment.getInstance(1));
    viewPager.setAdapter(new AccostViewPageAdapter(getChildFragmentManager()));
    // A limit of 3 exceeds the two neighbours any page can have among three pages, so every page
    // stays alive while the user switches tabs.
    viewPager.setOffscreenPageLimit(3);

    /**
     *  设置pagerSlidingTabStip属性
     */
    tabStrip.setTextSize(Tools.dpToPx(GuimiApplication.getInstance(), 18));
    tabStrip.setTextColorResource(R.color.white);
    tabStrip.setViewPager(viewPager);

    /** 配合过滤器筛选使用 */
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
        if (filterDialog != null) {
          filterDialog.change(position);
          filterPending = false;
        } else {
          // page页点击了 但是dialog还没初始化
          filterPending = true;
        }
      }

      @Override public void onPageSelected(int position) {
      }

      @Override public void onPageScrollStateChanged(int state) {
      }
    });

  }

  /**
   * 获得当前视图
   *
   * @return Fragment 当前视图
   */
  private Fragment getCurrentFragment() {
    // Looks up the child fragment by the selected tab's tag string, giving null when no fragment
    // carries that tag.
    return getChildFragmentManager().findFragmentByTag(currentTag);
  }

  @Override public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Subscribe public void CompleteGender(CompleteGenderEvent completeGenderEvent) {
  }

  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      // Only an IdPhotoFragment page is told that it became visible again.
      if (getCurrentFragment() != null && getCurrentFragment() instanceof IdPhotoFragment) {
        getCurrentFragment().onHiddenChanged(hidden);
      }
    }
  }

  @Override
  public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

  }

  @Override
  public void onDownMotionEvent() {

  }

  @Override
  public void onUpOrCancelMotionEvent(ScrollState scrollState) {

  }

  /**
   * viewpager 切换页适配器
   */

  class AccostViewPageAdapter extends FragmentStatePagerAdapter {
    AccostViewPageAdapter(FragmentManager fm) {
      super(fm);
    }

    /**
     * Returns the prebuilt instance from fragments instead of creating a new one.
     */
    @Override public Fragment getItem(int position) {
      return fragments.get(position);
    }

    @Override public int getCount() {
      return fragments.size();
    }

    @Override public CharSequence getPageTitle(int position) {
      // Titles are indexed like fragments, so fragments must not hold more entries than tabTitles.
      return tabTitles[position];
    }
  }
}
