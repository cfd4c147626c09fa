/*
 * A builder-style sheet. The calls title, desc, layout, orientation, inflateMenu and itemClick
 * store settings that onCreate reads once to build the whole view tree in code, so they must be
 * made before the sheet is first shown. Menu entries become Item objects, each drawn as a TextView
 * with its icon as a compound drawable. A click hands that Item to the listener without closing
 * the sheet. A cancel text dismisses it, and the window is stretched to full width and pinned to
 * the bottom.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Sheet at the bottom of the screen with a title, a description and the entries of a menu
 * resource (icon and title); a click on an entry goes to the OnItemClickListener. layout 1 puts
 * the entries in a grid of four, 0 in a list; orientation 1 puts each icon above its title, 0
 * beside it.
 */
public class BottomDialog extends BaseDialog {

    /**
     * Values for layout(); any value other than GRID gives the vertical list.
     */
    public static final int LINEAR = 0;
    public static final int GRID = 1;
    /**
     * Values for orientation(); any value other than VERTICAL puts the icon left of the title.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private String title;
    private String desc;
    private int layout = GRID;
    private int orientation = VERTICAL;
    /**
     * Filled only by inflateMenu; while empty, the sheet shows just its texts and cancel.
     */
    private final List<Item> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public BottomDialog(Context context) {
        super(context);
    }

    public BottomDialog title(String title) {
        this.title = title;
        return this;
    }

    public BottomDialog desc(String desc) {
        this.desc = desc;
        return this;
    }

    public BottomDialog layout(int layout) {
        this.layout = layout;
        return this;
    }

    public BottomDialog orientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public BottomDialog inflateMenu(int menuRes) {
        // The PopupMenu serves only to obtain an empty Menu to inflate into, and its anchor view
        // is never attached anywhere.
        Menu menu = new PopupMenu(context, new View(context)).getMenu();
        new android.view.MenuInflater(context).inflate(menuRes, menu);
        // A repeated call replaces the entries instead of appending to them.
        items.clear();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            items.add(new Item(menuItem.getItemId(), menuItem.getTitle().toString(), menuItem.getIcon()));
        }
        return this;
    }

    public BottomDialog itemClick(OnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16dp in pixels is the base spacing unit here: entries get half of it as padding, and
        // icon gaps get a quarter.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        root.setPadding(padding, padding, padding, padding);
        // Title and description views are added only when non-empty, so a sheet with neither
        // starts directly with its entries.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(17);
            titleView.setTextColor(0xff333333);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);
        }
        if (!TextUtils.isEmpty(desc)) {
            TextView descView = new TextView(context);
            descView.setText(desc);
            descView.setTextSize(13);
            descView.setTextColor(0xff999999);
            descView.setGravity(Gravity.CENTER);
            descView.setPadding(0, padding / 2, 0, padding / 2);
            root.addView(descView);
        }
        ViewGroup entries;
        if (layout == GRID) {
            GridLayout grid = new GridLayout(context);
            // Four entries per row, so a fifth entry starts a second row.
            grid.setColumnCount(4);
            entries = grid;
        } else {
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            entries = list;
        }
        for (final Item item : items) {
            TextView entry = new TextView(context);
            entry.setText(item.getTitle());
            entry.setTextColor(0xff333333);
            entry.setGravity(Gravity.CENTER);
            entry.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
            entry.setCompoundDrawablePadding(padding / 4);
            // VERTICAL sets the top drawable and anything else sets the left one; a null icon
            // shows no drawable.
            if (orientation == VERTICAL) {
                entry.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            } else {
                entry.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            }
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so itemClick may be called after show,
                    // and the sheet stays open after the callback.
                    if (itemClickListener != null) {
                        itemClickListener.click(item);
                    }
                }
            });
            if (layout == GRID) {
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                // Weight 1 with zero width shares each row equally between the four columns, so
                // every entry is a quarter wide whatever its text.
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                params.width = 0;
                entries.addView(entry, params);
            } else {
                entries.addView(entry);
            }
        }
        root.addView(entries);
        TextView cancel = new TextView(context);
        cancel.setText(R.string.cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, padding, 0, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        setContentView(root);
        // Full width with height wrapping the content, anchored to the bottom edge of the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
