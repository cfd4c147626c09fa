/*
 * Builds one tab view per page of the attached ViewPager inside a horizontally scrolling row, and
 * keeps the row in step with the pager through the inner PageListener. setViewPager must come
 * first, because notifyDataSetChanged reads the pager's adapter. Each page event updates the
 * current position and swipe offset, scrolls the row to centre the tab, redraws, and then goes to
 * any delegate listener. onDraw places the indicator by blending the current and next tab edges by
 * that offset.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab row for a ViewPager: one tab per page (its title, or its icon when the adapter is an
 * IconTabProvider), an indicator under the current tab that follows the swipe, and an underline
 * along the bottom. Table type 1 spreads the tabs over the width; type 2 sizes each tab to its
 * text and draws the indicator under the text only.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface IconTabProvider {
        int getPageIconResId(int position);
    }

    /**
     * Holds the tabs in page order, so child i is the tab of page i.
     */
    private final LinearLayout tabsContainer;
    /**
     * A single listener instance, so setViewPager can remove it before adding it and never
     * registers it twice on the same pager.
     */
    private final PageListener pageListener = new PageListener();
    /**
     * Gets every page event after the strip has handled it.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    private ViewPager pager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int tabCount;
    /**
     * Page whose tab counts as current. During a swipe it is the left page of the pair on screen.
     */
    public int currentPosition = 0;
    /**
     * Fraction of the way from currentPosition to the next page, from 0 up to just under 1. It is
     * reset to 0 when a page is selected.
     */
    private float currentPositionOffset = 0f;

    private int indicatorColor = 0xffffffff;
    private int underlineColor = 0x1a000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int tabPadding;
    private int tabTextSize;
    private int tabTextColor = 0xffffffff;
    /**
     * Read when tabs are built and on every draw. A change of table type needs a later
     * notifyDataSetChanged before the tab widths follow it.
     */
    private int currentTableType = 1;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The tab row is stretched to the strip's width even when the tabs are narrower, which the
        // equal weights of type 1 rely on.
        setFillViewport(true);
        // A scroll container skips onDraw by default, and the indicator and underline are drawn
        // there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Defaults are converted to pixels for the screen density; for example, 3 dp is 9 px at
        // density 3.
        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        tabPadding = dp(16);
        // Kept in pixels; updateTabStyles applies it with COMPLEX_UNIT_PX, so it is not scaled a
        // second time.
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Removing before adding keeps the listener registered once when the same pager is
        // attached again.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Rebuilds every tab from the adapter and restyles them. Call it after the pages or titles
     * change. It needs a pager with an adapter.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            View tab;
            // Icon tabs when the adapter implements IconTabProvider, text tabs otherwise. Only
            // text tabs are styled later.
            if (pager.getAdapter() instanceof IconTabProvider) {
                ImageButton icon = new ImageButton(getContext());
                icon.setBackgroundColor(0);
                icon.setImageResource(((IconTabProvider) pager.getAdapter()).getPageIconResId(i));
                tab = icon;
            } else {
                TextView text = new TextView(getContext());
                CharSequence title = pager.getAdapter().getPageTitle(i);
                text.setText(title == null ? "" : title);
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                tab = text;
            }
            // A tap only moves the pager; the pager's own events then update the strip.
            final int position = i;
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // Type 2 sizes each tab to its content. Any other type gives width 0 with weight 1, so
            // tabs share the row equally; for example, 4 tabs in 1080 px get 270 px each.
            LinearLayout.LayoutParams params = currentTableType == 2
                    ? new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
            tabsContainer.addView(tab, position, params);
        }
        // Centres the content-sized tabs of type 2 when they do not fill the row.
        if (currentTableType == 2) {
            tabsContainer.setGravity(Gravity.CENTER);
        }
        // Starts from the pager's page so the right tab is marked before any page event.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    /**
     * Text tabs get size and colour; the current tab is fully opaque and the others are at 0.6
     * alpha. Icon tabs are left unchanged.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                tab.setTextColor(tabTextColor);
                tab.setAlpha(i == currentPosition ? 1f : 0.6f);
            }
        }
    }

    /**
     * Scrolls so the tab at position, moved on by offset pixels, sits in the middle. For example,
     * tab left 600, tab width 200, strip width 1080 and offset 0 give 600 - (540 - 100) = 160. The
     * first tab at offset 0 goes to scroll 0 without the centring shift.
     */
    private void scrollToChild(int position, int offset) {
        // Returns quietly before the tabs are built or for a position with no tab.
        if (tabCount == 0 || tabsContainer.getChildAt(position) == null) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= getWidth() / 2 - tabsContainer.getChildAt(position).getWidth() / 2;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor or when there are no tabs.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab == null) {
            return;
        }
        float left = indicatorLeft(currentTab);
        float right = indicatorRight(currentTab);
        // Mid-swipe, both edges move toward the next tab. For example, offset 0.25, current edges
        // 0 and 270, and next edges 270 and 540 give 67.5 and 337.5. The last tab has no next tab,
        // so it is never blended.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * indicatorLeft(nextTab) + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * indicatorRight(nextTab) + (1f - currentPositionOffset) * right;
        }
        paint.setColor(indicatorColor);
        // The indicator is drawn first; the underline then spans the whole tab row and is painted
        // over the indicator's lowest pixels.
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        paint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
    }

    /**
     * Type 2 leaves out the tab padding on both sides, so the indicator covers only the text area.
     */
    private float indicatorLeft(View tab) {
        return currentTableType == 2 ? tab.getLeft() + tab.getPaddingLeft() : tab.getLeft();
    }

    private float indicatorRight(View tab) {
        return currentTableType == 2 ? tab.getRight() - tab.getPaddingRight() : tab.getRight();
    }

    /**
     * Keeps the strip in step with the pager. Each handler updates the strip first and then passes
     * the event to the delegate.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a swipe, position is the left page on screen, so the indicator moves from it
            // toward position + 1.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // The row slides by the swipe fraction times the tab's width, so it moves with the
                // page.
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When the swipe settles, the row snaps to the selected tab with no offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selection can arrive before the scroll settles. The offset is cleared and the tab
            // alpha is updated at once.
            currentPosition = position;
            currentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    /**
     * Tab widths change only on the next notifyDataSetChanged; the indicator changes on the next
     * draw.
     */
    public void setCurrentTableType(int currentTableType) {
        this.currentTableType = currentTableType;
    }

    /**
     * Resource ids are resolved to colours immediately, and the setter redraws so the change
     * shows.
     */
    public void setIndicatorColorResource(int resId) {
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        this.underlineColor = color;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    /**
     * Value is in pixels, not sp.
     */
    public void setTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        this.tabTextColor = getResources().getColor(resId);
        updateTabStyles();
    }
}
