/*
 * Lists the people who joined a wish. Each row shows an avatar, a name from NicknameRemarkManager,
 * a wish count with the number in pink, and a time. getView lets the base class build the row and
 * paints view type 1 gray. handleNormalData inflates or reuses a row and binds it. Tapping the
 * avatar opens UserInfoActivity for that person's Aiainum.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.vo.JoinIndianaPersonInfo;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.Userinfo;

import java.util.List;

/**
 * 宝物详情页的许愿参与者列表
 */
public class TreasureDetailAdapter extends BaseNoMoreAdapter<JoinIndianaPersonInfo> {
    public TreasureDetailAdapter(List<JoinIndianaPersonInfo> dataList, Context context) {
        super(dataList, context);
    }

    /**
     * getItemViewType comes from the base class. Only type 1 gets a background here; other types
     * keep the one the base view has.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        final int type = getItemViewType(position);
        if (type == 1) {
            view.setBackgroundColor(context.getResources().getColor(R.color.global_bg_gray));
        }
        return view;
    }

    /**
     * Reuses the ViewHolder stored in the row tag and returns convertView directly, without
     * passing it to the base class's handleNormalData.
     */
    @Override
    public View handleNormalData(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_join_indiana_person_ino, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindData(holder, position);
        return convertView;
    }

    private void bindData(ViewHolder holder, final int position) {
        holder.avatarImage.setImageURI(Uri.parse(dataList.get(position).imgUrl));
        holder.nameText.setText(NicknameRemarkManager.getInstance().getRemarkName(dataList.get(position).Aiainum, dataList.get(position).name));
        SpannableString ss = new SpannableString(String.format("许愿：%s份", dataList.get(position).wishingNum));
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.treasure_pink));
        // Colors only the count: start 3 skips 许愿：, and length - 1 drops the trailing 份.
        ss.setSpan(span, 3, ss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.wishingNumText.setText(ss);
        holder.wishingTimeText.setText(dataList.get(position).wishingTime);
        // The click builds a Userinfo, sets only its Aiai number, and passes it as the
        // extraUserInfo extra.
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Userinfo curUserinfo = new Userinfo();
                curUserinfo.setAiaiNum(dataList.get(position).Aiainum);
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra(UserInfoActivity.extraUserInfo, curUserinfo);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Finds the four row views once per inflated row and gives the avatar its FrescoUtils
     * hierarchy.
     */
    static class ViewHolder {
        XAADraweeView avatarImage;
        TextView nameText;
        TextView wishingNumText;
        TextView wishingTimeText;

        public ViewHolder(View v) {
            avatarImage = (XAADraweeView) v.findViewById(R.id.ijipi_img);
            nameText = (TextView) v.findViewById(R.id.ijipi_name);
            wishingNumText = (TextView) v.findViewById(R.id.ijipi_wishing_num);
            wishingTimeText = (TextView) v.findViewById(R.id.ijipi_wishing_time);
            avatarImage.setHierarchy(FrescoUtils.createRoundedHierarchy(avatarImage.getResources(), R.drawable.fs_header_default_img, R.color.treasure_pink, 1));
        }
    }
}
