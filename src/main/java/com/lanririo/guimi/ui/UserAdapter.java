/*
 * Shows user rows from a list of UserListItem plus one footer row after them, whose text tells
 * whether more data is loading or none remains. The owner calls onLoading or onNomoreData to
 * switch the footer and then refreshes the list. The type given at construction picks each row's
 * time string: 2 shows the item's visitedTime, any other value the user's time string.
 */
package com.lanririo.guimi.ui;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.UserListItem;
import com.lanririo.guimi.vo.Userinfo;

import java.util.List;

/**
 * 用户列表：头像、昵称、签名和时间，末尾一行显示加载中或没有更多。
 * type 1 显示用户的时间，type 2（谁看过我）显示来访时间。
 */
public class UserAdapter extends BaseAdapter {
    private List<UserListItem> items;
    /**
     * Stays 1 when the one-argument constructor is used.
     */
    private int type = 1;
    private boolean noMoreData;
    private String noMoreText;

    public UserAdapter(List<UserListItem> items) {
        this.items = items;
    }

    public UserAdapter(List<UserListItem> items, int type) {
        this.items = items;
        this.type = type;
    }

    public void onLoading() {
        // Brings back the loading text and the spinner in the footer.
        noMoreData = false;
    }

    public void onNomoreData(String text) {
        // The given text is shown as is and the spinner is hidden.
        noMoreData = true;
        noMoreText = text;
    }

    @Override
    public int getCount() {
        // An empty list shows no footer at all; otherwise one extra row is added, e.g. 3 users
        // give a count of 4.
        return items.isEmpty() ? 0 : items.size() + 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep footer and user rows in separate recycle pools, so a footer view is never
        // passed to a user row and cast to a ViewHolder.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last user is the footer; with 3 users that is position
        // 3.
        return position == items.size() ? 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // The footer has no data item, so it gets null.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_endless, parent, false);
            }
            TextView state = (TextView) convertView.findViewById(R.id.state);
            // While loading, the footer shows data_first_page_loading with the progress view
            // visible; after onNomoreData the progress view is gone.
            state.setText(noMoreData ? noMoreText : parent.getResources().getString(R.string.data_first_page_loading));
            convertView.findViewById(R.id.progress).setVisibility(noMoreData ? View.GONE : View.VISIBLE);
            return convertView;
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_discovery_user_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserListItem item = items.get(position);
        Userinfo user = item.userInfo;
        holder.nameText.setText(Tools.buildUserNameSpan(parent.getContext(), user));
        // An empty signature falls back to no_signature.
        holder.signatureText.setText(TextUtils.isEmpty(user.getSignature())
                ? parent.getResources().getString(R.string.no_signature) : user.getSignature());
        if (!TextUtils.isEmpty(user.getThumbnail())) {
            holder.headImg.setImageURI(Uri.parse(user.getThumbnail()));
        } else {
            // Set even when there is no thumbnail so a recycled row does not keep the previous
            // user's picture.
            holder.headImg.setImageURI((Uri) null);
        }
        holder.timeText.setText(type == 2 ? item.visitedTime : user.getTime_str());
        // The divider is hidden under the last user, where the footer follows.
        holder.bottomLine.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    static class ViewHolder {
        XAADraweeView headImg;
        TextView nameText;
        TextView signatureText;
        TextView timeText;
        View bottomLine;

        ViewHolder(View view) {
            headImg = (XAADraweeView) view.findViewById(R.id.adul_head);
            nameText = (TextView) view.findViewById(R.id.adul_name);
            signatureText = (TextView) view.findViewById(R.id.adul_signature);
            timeText = (TextView) view.findViewById(R.id.adul_time);
            bottomLine = view.findViewById(R.id.adul_view_bottom_line);
        }
    }
}
