/*
 * Maps the positions a ViewPager asks for onto a subclass's real pages, adding a fake page at each
 * end while looping. getCount, instantiateItem and destroyItem all branch on isLoop, pass the two
 * edge positions to the fake-item hooks, and pass inner positions, shifted down by one, to the
 * real-item hooks; toRealPosition gives the same mapping to LoopViewPager.
 */
package com.lanririo.guimi.ui.widget.loopviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

/**
 * Adapter of a LoopViewPager. When looping (the default, with more than one page) the pager
 * holds a fake page on each side: position 0 repeats the last real page and position
 * pageSize + 1 repeats the first ("fake first"), so swiping past either end wraps around.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

    private boolean loop = true;

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        // A single page never loops, whatever setLoop was given, so no fake pages are added for
        // it.
        return loop && getPageSize() > 1;
    }

    /**
     * Maps a pager position to the real page it shows.
     */
    public int toRealPosition(int position) {
        if (!isLoop()) {
            return position;
        }
        int size = getPageSize();
        // With 3 pages the pager has positions 0 to 4: 0 maps to 2, 4 maps to 0, and 1, 2, 3 map
        // to 0, 1, 2.
        return position == 0 ? size - 1 : position == size + 1 ? 0 : position - 1;
    }

    @Override
    public int getCount() {
        return isLoop() ? getPageSize() + 2 : getPageSize();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (isLoop()) {
            if (position == 0 || position == getPageSize() + 1) {
                // isFakeFirst is true only for the end position, the copy of the first real page.
                return instantiateFakeItem(container, position != 0);
            }
            return instanceItem(container, position - 1);
        }
        return instanceItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (isLoop()) {
            if (position == 0 || position == getPageSize() + 1) {
                destoryFakeItem(container, position != 0, object);
            } else {
                removeItem(container, position - 1, object);
            }
        } else {
            removeItem(container, position, object);
        }
    }

    /**
     * Pages are rebuilt on every data change, since owners swap the views behind the same positions.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public abstract int getPageSize();

    public abstract Object instantiateFakeItem(ViewGroup container, boolean isFakeFirst);

    public abstract void destoryFakeItem(ViewGroup container, boolean isFakeFirst, Object object);

    public abstract Object instanceItem(ViewGroup container, int position);

    public abstract void removeItem(ViewGroup container, int position, Object object);
}
