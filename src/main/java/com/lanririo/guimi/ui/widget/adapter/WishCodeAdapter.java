/*
 * Lists wish orders. Each row shows a title with the number of shares highlighted in pink, the
 * order time, and a nested grid of wish code strings. Rows are built in the handleNormalData
 * override of BaseNoMoreAdapter, and then the base method's return value is what the list
 * receives. Each row view keeps a single GridCodeAdapter, which is re-pointed at the bound order's
 * code list.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.ExpandGridView;
import com.lanririo.guimi.vo.WishCodeInfo;

import java.util.List;

public class WishCodeAdapter extends BaseNoMoreAdapter<WishCodeInfo>
{

    public WishCodeAdapter(List<WishCodeInfo> list, Context context)
    {
        super(list, context);
    }

    @Override protected View handleNormalData(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if(null == convertView)
        {
            // Inflating with the parent and false applies the parent's layout parameters without
            // attaching the view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wish_code, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindData(holder,dataList.get(position));
        // The bound view is handed to the base class's handleNormalData, and its result is what
        // this method returns.
        return super.handleNormalData(position, convertView, parent);
    }

    private void bindData(ViewHolder holder,WishCodeInfo bean)
    {
        // The span runs from index 3 to length − 1, so only the number is coloured. Example:
        // goodsNum 12 gives a 6-character title, and characters 3–4 ("12") turn pink; the
        // three-character prefix and the final "份" keep the default colour.
        String title = String.format("许愿：%s份",bean.goodsNum);
        SpannableString span = new SpannableString(title);
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.treasure_pink))
            ,3,span.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.wishNumText.setText(span);
        holder.wishTimeText.setText(bean.orderTime);

        // The grid adapter is created only once per row; later binds point it at the new bean's
        // list so recycled rows reuse it.
        if(null == holder.codeGrid.getAdapter())
        {
            holder.codeGrid.setAdapter(new GridCodeAdapter(bean.wishCodeList));
        }else {
            GridCodeAdapter adapter = (GridCodeAdapter) holder.codeGrid.getAdapter();
            // The adapter keeps a reference to the bean's list, so it is swapped rather than
            // refilled, leaving the previously bound bean's wishCodeList untouched.
            adapter.codes = bean.wishCodeList;
            adapter.notifyDataSetChanged();
        }

    }

    class ViewHolder
    {
        TextView wishNumText;
        TextView wishTimeText;
        ExpandGridView codeGrid;

        public ViewHolder(View view)
        {
            wishNumText = (TextView) view.findViewById(R.id.iwc_wish_num);
            wishTimeText = (TextView) view.findViewById(R.id.iwc_wish_time);
            codeGrid = (ExpandGridView) view.findViewById(R.id.iwc_code_grid);
        }
    }

    /**
     * Inner class that uses the outer adapter's context to inflate cells.
     */
    class GridCodeAdapter extends BaseAdapter
    {
        /**
         * Replaced by bindData whenever the row is rebound to another order; it must be non-null,
         * because getCount calls size on it.
         */
        List<String> codes;

        public GridCodeAdapter(List<String> code)
        {
            codes = code;
        }

        @Override public int getCount()
        {
            return codes.size();
        }

        @Override public Object getItem(int i)
        {
            return codes.get(i);
        }

        @Override public long getItemId(int i)
        {
            return i;
        }

        @Override public View getView(int i, View view, ViewGroup viewGroup)
        {
            // Ignores the recycled view argument and inflates a new cell on every call.
            View cellView = LayoutInflater.from(context).inflate(R.layout.item_wish_code_grid,viewGroup,false);
            TextView text = (TextView) cellView.findViewById(R.id.iwcg_text);
            text.setText(codes.get(i));
            return cellView;
        }
    }
}
