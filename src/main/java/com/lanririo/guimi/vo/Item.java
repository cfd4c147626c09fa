/*
 * An immutable value for one menu row, fixed by the constructor and read back through the getters.
 */
package com.lanririo.guimi.vo;

import android.graphics.drawable.Drawable;

/**
 * One entry of a bottom menu: its menu id, title and icon.
 */
public class Item {
    private final int id;
    private final String title;
    private final Drawable icon;

    public Item(int id, String title, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
