package com.lanririo.guimi.util;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.ui.widget.MGridView;

/**
 * Util to interact with a GridView. Currently used to calculate grid item width
 */
public final class GridViewUtils {
	
	static SparseIntArray columnWidthCache = new SparseIntArray();

	/**
	 * Sets the number of columns of the passed GridView to the requested count, or to the item count if there are
	 * fewer items, and stretches the GridView to the full screen width. The summed width of the measured items is
	 * cached per column count.
	 * 
	 * @param gridView
	 *            the GridView to adjust
	 * @param requestedColumnCount
	 *            the number of columns to show
	 */
	public static void applyColumnLayout(MGridView gridView, int requestedColumnCount) {
		final int itemCount = gridView.getAdapter().getCount();
		if (itemCount > 0) {
			// Make sure we not trying configure more columns than there are items
			final int numColumns = itemCount < requestedColumnCount ? itemCount % requestedColumnCount : requestedColumnCount;
			gridView.setNumColumns(numColumns);
			
			int gridColumnWidth = columnWidthCache.get(numColumns);
			// A cached width of 0 reads the same as a missing entry, so a zero-width result is
			// measured again next time.
			if(gridColumnWidth == 0){
				
				// Sum up the measured item widths
				int gridSpacing = (itemCount < requestedColumnCount) ? itemCount : requestedColumnCount;
				for (int i = 0; i < gridSpacing; i++) {
					View item = gridView.getAdapter().getView(i, null, gridView);
					// The item is measured with unspecified specs, giving its natural width with
					// no parent limit.
					item.measure(0, 0);
					gridColumnWidth += item.getMeasuredWidth();
				}
			}
			
			ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
			// The width is always set to the full display width; the summed column width is only
			// stored, never used for layout.
			layoutParams.width = ((WindowManager) GuimiApplication.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
			gridView.setLayoutParams(layoutParams);
			
			//update cache
			if(columnWidthCache.get(numColumns) == 0){
				// The cache is keyed by the number of columns, so grids with different items but
				// the same column count share one entry.
				columnWidthCache.append(numColumns, gridColumnWidth);
			}
			
		}
	}

}
