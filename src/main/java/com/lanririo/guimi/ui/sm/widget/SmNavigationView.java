/*
 * A bottom navigation bar of five SmBottomNavigationItemView items, of which one is selected at a
 * time. init() inflates and binds the layout, puts the items into itemViews, and tags each item
 * with its list index so that a single click handler can pass that index to setSelectedPosition().
 * That method marks the chosen item selected, resets the others and then notifies the optional
 * listener. switchRedPoint() uses the same index to show or hide one item's red dot.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;

import java.util.ArrayList;
import java.util.List;

public class SmNavigationView extends FrameLayout {
    @BindView(R.id.ds_layout)
    SmBottomNavigationItemView dsLayout;
    @BindView(R.id.fx_layout)
    SmBottomNavigationItemView fxLayout;
    @BindView(R.id.my_layout)
    SmBottomNavigationItemView myLayout;
    @BindView(R.id.vv_layout)
    SmBottomNavigationItemView vvLayout;
    @BindView(R.id.xx_layout)
    SmBottomNavigationItemView xxLayout;

    /**
     * Counter used only while init() numbers the tags; it ends at 5.
     */
    private int itemIndex = 0;

    private List<SmBottomNavigationItemView> itemViews = new ArrayList<>();

    public SmNavigationView(@NonNull Context context) {
        this(context, null);
    }

    public SmNavigationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmNavigationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.sm_layout_bottom_navigation, this, true);
        ButterKnife.bind(this);

        // The order of this list, not the order of the fields, defines the positions: ds 0, fx 1,
        // vv 2, xx 3, my 4. Callers of setSelectedPosition() and switchRedPoint() must use these
        // numbers.
        itemViews.add(dsLayout);
        itemViews.add(fxLayout);
        itemViews.add(vvLayout);
        itemViews.add(xxLayout);
        itemViews.add(myLayout);

        for (SmBottomNavigationItemView itemView : itemViews) {
            itemView.setTag(itemIndex);
            // The tag is read back as an Integer because setTag() stored the boxed itemIndex.
            itemView.setOnClickListener(view -> setSelectedPosition((Integer) view.getTag()));
            itemIndex++;
        }
    }


    /**
     * Selecting the current item again still resets the others and calls the listener. An index
     * outside 0 to 4 throws from itemViews.get() before any item changes.
     */
    public void setSelectedPosition(int selectedPosition) {
        itemViews.get(selectedPosition).handleSelected();
        int size = itemViews.size();
        for (int i = 0; i < size; i++) {
            if(i != selectedPosition) {
                itemViews.get(i).handleNormal();
            }
        }

        if(navigationListener != null) {
            navigationListener.onNavigation(selectedPosition);
        }
    }


    /**
     * 是否显示小红点
     * @param position
     * @param isShow
     */
    public void switchRedPoint(int position, boolean isShow) {
        // An index outside 0 to 4 throws here as well.
        if(isShow) {
            itemViews.get(position).showRedPoint();
        }else {
            itemViews.get(position).hideRedPoint();
        }
    }


    public interface OnNavigationListener {
        void onNavigation(int position);
    }

    private OnNavigationListener navigationListener;


    public void setOnNavigationListener(OnNavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }
}
