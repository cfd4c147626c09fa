/*
 * Holds, in order, the buttons a SwipeMenuCreator adds for one row, together with the context they
 * were made for.
 */
package com.lanririo.guimi.ui.widget.swipemenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons revealed by swiping a row to the left.
 */
public class SwipeMenu {

    private final Context context;
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    /**
     * The list itself is returned, so changes made through it change the menu.
     */
    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
