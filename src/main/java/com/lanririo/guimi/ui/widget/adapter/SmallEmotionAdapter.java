/*
 * Shows emoji as static images. Each row inflates row_expression, and its ViewHolder, built once
 * per inflated row, gives the image a Fresco hierarchy with corner radius 0 and a size of 30dp by
 * 30dp. Binding only sets the image URI from the item's staticPic, so recycled rows keep that
 * setup.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.EmojiSingleInfo;

import java.util.List;

public class SmallEmotionAdapter extends BaseAdapter {
    private List<EmojiSingleInfo> emojis;
    private Context context;

    public SmallEmotionAdapter(Context context, List<EmojiSingleInfo> emojis) {
        this.context = context;
        this.emojis = emojis;
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uri.parse throws on a null staticPic, so every EmojiSingleInfo in the list needs one.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EmojiSingleInfo emoji = emojis.get(position);
        SmallEmotionAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.row_expression, null);
            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.emoticonView.setImageURI(Uri.parse(emoji.staticPic));
        return convertView;
    }

    /**
     * Non-static, so it can use the adapter's context for the dp conversion.
     */
    class ViewHolder {
        public XAADraweeView emoticonView;

        public ViewHolder(View view) {
            emoticonView = (XAADraweeView) view.findViewById(R.id.iv_expression);
            emoticonView.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(emoticonView.getContext(), 0));
            // The cast requires the parent of iv_expression in row_expression to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emoticonView.getLayoutParams();
            layoutParams.width = Tools.dpToPx(context, 30.0F);
            layoutParams.height = Tools.dpToPx(context, 30.0F);
        }
    }
}
