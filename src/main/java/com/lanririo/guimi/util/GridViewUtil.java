/*
 * Estimates GridView heights by inflating adapter items and measuring each with measure(0, 0),
 * which is an unconstrained (UNSPECIFIED) measure. The result is meant for grids nested in
 * scrolling layouts.
 */
package com.lanririo.guimi.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class GridViewUtil {

	/**
	 * 计算gridview的高度 根据子项的高度和列数计算
	 * 
	 * @param columns
	 *            num of columns
	 * @param dip
	 *            extra height added per row
	 */
	public static int computeListHeight(GridView listView, BaseAdapter listAdapter, int columns, int dip) {
		int height = 0;
		if (listAdapter == null) {
			// pre-condition
			return height;
		}

		int totalHeight = 0;
		int count = listAdapter.getCount();
		for (int index = 0; index < count; index++) {
			View listItem = listAdapter.getView(index, null, listView);
			if (listItem != null) {
				// Only the first item of each row is measured, so all items in a row are taken as
				// equal height; for example, 7 items in 3 columns measures indices 0, 3 and 6.
				// columns must be nonzero.
				if (index % columns != 0) {
					continue;
				}
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight() + dip;
			}
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The horizontal spacing is subtracted once from the summed row heights, and the result is
		// written back as the grid's height.
		params.height = totalHeight - listView.getHorizontalSpacing();
		listView.setLayoutParams(params);
		return params.height;
	}
	
	
	/**
	 * 计算两行子项的高度加上水平间距 为ScrollView+gridview的布局 用第一个item拿到高度
	 */
	public static int computeFirstRowHeight(GridView listView, BaseAdapter listAdapter, int columns, int dip) {
		if (listAdapter == null) {
			// pre-condition
			return 0;
		}

		// Only item 0 is measured and doubled, so the result covers two rows plus one spacing.
		View listItem = listAdapter.getView(0, null, listView);
		if (listItem != null) {
			listItem.measure(0, 0);
			return listView.getHorizontalSpacing() + listItem.getMeasuredHeight() * 2;
		} else {
			return 0;
		}
	}
}
