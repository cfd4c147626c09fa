/*
 * Builds one card page per CardItem for a ViewPager. Each page shows the user's first photo,
 * remark or nickname, gender, age, constellation, level, device state and two counters, and opens
 * UserInfoActivity for that user when tapped. Live CardView instances are kept in cardViews by
 * position so getCardViewAt can return them; slots are filled in instantiateItem and nulled in
 * destroyItem. That list is only sized by addCardItem, which must supply at least getCount() slots
 * before the pager creates pages.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.UserStateUtil;
import com.lanririo.guimi.util.VipUtils;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.vo.CardItem;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.Userinfo;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Indexed like cardItems; a null entry means that page is not currently instantiated.
     */
    private List<CardView> cardViews;
    private List<CardItem> cardItems;

    /**
     * Zero until a page is created, then fixed to that card's own elevation from its layout.
     */
    private float baseElevation;

    private Context context;

    public CardPagerAdapter(List<CardItem> cardItems, Context ctx) {
        this.cardItems = cardItems;
        this.cardViews = new ArrayList<>();
        context = ctx;
    }

    /**
     * Appends count empty slots; without them the set call in instantiateItem throws
     * IndexOutOfBoundsException. A second call adds more slots rather than resizing.
     */
    public void addCardItem(int count) {
        for (int i = 0; i < count; i++) {
            cardViews.add(null);
        }
    }

    @Override
    public float getBaseElevation() {
        return baseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for a page that is not instantiated, and throws for a position beyond the
        // slots added.
        return cardViews.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from cardItems, not cardViews, so cardViews needs at least this many
        // slots.
        return cardItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with attachToRoot false so the container's layout params apply, then added to
        // the container explicitly.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_invite_play_card, container, false);

        container.addView(view);
        bind(cardItems.get(position), new ViewHolder(view));
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // The first page created sets baseElevation; if that card's elevation is 0 the check
        // repeats on later pages.
        if (baseElevation == 0) {
            baseElevation = cardView.getCardElevation();
        }

        // Max elevation is three times the base, so a base of 4 gives 12.
        cardView.setMaxCardElevation(baseElevation * 3.0F);
        cardViews.set(position, cardView);

        // Only aiaiNum is copied into a fresh Userinfo, so the opened activity gets no other user
        // fields. position is read at click time and indexes whatever cardItems holds then.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserInfoActivity.class);
                final Userinfo user = new Userinfo();
                user.setAiaiNum(cardItems.get(position).aiaiNum);
                intent.putExtra(UserInfoActivity.extraUserInfo, user);
                context.startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clears the slot so getCardViewAt no longer returns a removed view.
        cardViews.set(position, null);
    }

    private void bind(CardItem item, ViewHolder holder) {
        // Only the first comma-separated picture name is used: it is appended to
        // Define.downloadPicPathUrl and passed through ParamsUtils.appendCommonQuery. With an
        // empty picList no image URI is set.
        if (StringUtils.isNotEmpty(item.picList)) {
            String[] picUrls = item.picList.split(",");
            holder.picView.setImageURI(Uri.parse(ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl + picUrls[0])));
        }
        holder.nameView.setText(NicknameRemarkManager.getInstance().getRemarkName(item.aiaiNum, (item.nickName)));
        holder.nameView.setTextColor(Tools.getTextColor(context, item.userType, Userinfo.isVipOrAngel(item.isVip)));
        VipUtils.setVipIcon(item.isVip, item.gender, holder.vipPicView);
        // gender 0 shows 女 and any other value shows 男.
        String gender = item.gender == 0 ? "女" : "男";
        holder.baseInfoView.setText(gender + "  " + item.age + "  " + item.constellation);
        holder.levelView.setText(item.level);
        // The device icon shows only when the first status flag is set and the fourth is not. The
        // second flag then picks the online icon, otherwise the third picks busy, otherwise free,
        // each with a separate gender 0 variant.
        if (UserStateUtil.hasFlagFirst(item.userStatus) && !UserStateUtil.hasFlagFourth(item.userStatus)) {
            holder.deviceStateView.setVisibility(View.VISIBLE);
            if (UserStateUtil.hasFlagSecond(item.userStatus)) {
                holder.deviceStateView.setImageResource(item.gender == 0 ? R.drawable.ic_sign_td_online : R.drawable.ic_sign_fjb_online);
            } else if (UserStateUtil.hasFlagThird(item.userStatus)) {
                holder.deviceStateView.setImageResource(item.gender == 0 ? R.drawable.ic_sign_td_busy : R.drawable.ic_sign_fjb_busy);
            } else {
                holder.deviceStateView.setImageResource(item.gender == 0 ? R.drawable.ic_sign_td_free : R.drawable.ic_sign_fjb_free);
            }

        } else {
            holder.deviceStateView.setVisibility(View.GONE);
        }
        // For gender 1 the first counter shows wealth and the second charm; for any other gender
        // the values swap places, each carrying its own background and colour.
        if (item.gender == 1) {
            //男
            holder.wealthNumView.setBackgroundResource(R.drawable.icon_list_wealth);
            holder.wealthNumView.setTextColor(holder.wealthNumView.getContext().getResources().getColor(R.color.blue_customer_service));
            holder.wealthNumView.setText(item.wealthNum);
            holder.charmNumView.setBackgroundResource(R.drawable.icon_list_charm);
            holder.charmNumView.setTextColor(holder.wealthNumView.getContext().getResources().getColor(R.color.purple));
            holder.charmNumView.setText(item.charmNum);
        } else {
            //女
            holder.wealthNumView.setBackgroundResource(R.drawable.icon_list_charm);
            holder.wealthNumView.setTextColor(holder.wealthNumView.getResources().getColor(R.color.purple));
            holder.wealthNumView.setText(item.charmNum);
            holder.charmNumView.setBackgroundResource(R.drawable.icon_list_wealth);
            holder.charmNumView.setTextColor(holder.wealthNumView.getResources().getColor(R.color.blue_customer_service));
            holder.charmNumView.setText(item.wealthNum);
        }
    }

    /**
     * Looks up the card's views once per page and gives both image views their rounded Fresco
     * hierarchy before any image is set.
     */
    static class ViewHolder {
        XAADraweeView picView;
        TextView nameView;
        TextView baseInfoView;
        TextView levelView;
        ImageView deviceStateView;
        TextView wealthNumView;
        TextView charmNumView;
        XAADraweeView vipPicView;

        public ViewHolder(View view) {
            picView = (XAADraweeView) view.findViewById(R.id.iipc_img);
            picView.setHierarchy(FrescoUtils.createSmallTopRoundedHierarchy(picView.getContext(), R.drawable.shape_feeds_list_zan_bg));
            nameView = (TextView) view.findViewById(R.id.iipc_name);
            baseInfoView = (TextView) view.findViewById(R.id.iipc_base_info);
            levelView = (TextView) view.findViewById(R.id.iipc_level);
            deviceStateView = (ImageView) view.findViewById(R.id.iipc_device_state);
            wealthNumView = (TextView) view.findViewById(R.id.iipc_tv_num_1);
            charmNumView = (TextView) view.findViewById(R.id.iipc_tv_num_2);
            vipPicView = (XAADraweeView) view.findViewById(R.id.iipc_img_vip);
            vipPicView.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(vipPicView.getContext(), 3));
        }
    }
}
