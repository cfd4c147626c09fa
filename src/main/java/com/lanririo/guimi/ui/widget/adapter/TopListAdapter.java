/*
 * Backs a ranking list of users, each a TopItemWrapper holding a Userinfo. An optional footer row
 * after the users shows a loading or no-more-data state. User rows show level, rank, avatar,
 * remark name, VIP sign, an online-status icon and stat badges laid out by showType. Tapping a row
 * opens UserInfoActivity with that Userinfo. setContext must be called before rows bind, because
 * fillData and setValue convert dp with the context field. onLoading and onNomoreData set the
 * footer state, which is static and therefore shared by every instance.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.TopItemWrapper;
import com.lanririo.guimi.vo.Userinfo;

import java.util.List;

public class TopListAdapter extends BaseAdapter {
    /**
     * Held by reference; the ranks shown are the list positions plus one.
     */
    private List<TopItemWrapper> items;
    private boolean listShowVoice;

    enum LoadingState {
        LOADING, NO_MORE_DATA
    }

    /**
     * Starts out null, and the footer treats null like LOADING because it only tests for
     * NO_MORE_DATA.
     */
    private static LoadingState loadingState;
    /**
     * Read from the application instance when the adapter is constructed; onNomoreData(String) can
     * replace it.
     */
    private String noMoreText = GuimiApplication.getInstance().getString(R.string.no_more_desc);
    private boolean showEndless = true;

    public TopListAdapter(List<TopItemWrapper> items, boolean listShowVoice) {
        this.items = items;
        this.listShowVoice = listShowVoice;
    }

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    private int showType;

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public int getCount() {
        // The footer is appended only for lists of 8 or more items while showEndless is true, so 8
        // items give 9 rows and 7 items give 7.
        return items.size() >= 8 && showEndless ? items.size() + 1 : items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Index items.size() is one past the last user, which is the footer slot whenever getCount
        // includes it.
        return position == items.size() ? 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the footer slot, which has no data item.
        return position <= items.size() - 1 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                TopItemWrapper wrapper = items.get(position);

                final ViewHolder holder;

                if (convertView == null) {
                    // Inflating against parent without attaching applies the row's layout params
                    // from the list.
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_top_content, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Hides the divider on the last user row and shows it on every other row.
                if (position == items.size() - 1) {
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }

                // The voice icon is hidden after fillData, so it stays hidden even when fillData
                // made it visible.
                fillData(position, wrapper, holder);

                holder.voiceView.setVisibility(View.GONE);
                break;

            case 1:
                // A convertView of type 1 is always a footer row, so it is reused as is and only
                // its text and spinner are updated.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_endless, parent, false);
                }
                TextView stateView = (TextView) convertView.findViewById(R.id.state);
                // Any state other than NO_MORE_DATA, null included, shows the loading text, and
                // the spinner below follows the same test.
                stateView.setText(loadingState == LoadingState.NO_MORE_DATA ? noMoreText : stateView.getResources().getString(R.string.data_first_page_loading));

                convertView.findViewById(R.id.progress).setVisibility(loadingState == LoadingState.NO_MORE_DATA ? View.GONE : View.VISIBLE);
                break;
        }
        return convertView;
    }

    /**
     * These methods only change state; the footer shows the new state the next time getView binds
     * it.
     */
    public void onLoading() {
        loadingState = LoadingState.LOADING;
    }

    public void onNomoreData() {
        loadingState = LoadingState.NO_MORE_DATA;
    }

    /**
     * Replaces the footer text for this instance, then sets the shared state to NO_MORE_DATA.
     */
    public void onNomoreData(String noMoreText) {
        this.noMoreText = noMoreText;
        onNomoreData();
    }

    static class ViewHolder {

        TextView levelView;
        View containerView;
        XAADraweeView avatarView;
        TextView nameView;
        ImageView voiceView;

        TextView value1View;
        ImageView deviceView;

        ImageView vipView;
        TextView rankView;
        TextView wealthView;
        ImageView genderView;
        View dividerView;
        TextView priceView;

        /**
         * Rounding of 3 dp and the default avatar placeholder are set once per row, not on each
         * bind.
         */
        public ViewHolder(View itemView) {
            levelView = (TextView) itemView.findViewById(R.id.level);
            containerView = itemView.findViewById(R.id.top_item_container);
            avatarView = (XAADraweeView) itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.name);
            voiceView = (ImageView) itemView.findViewById(R.id.voice);
            value1View = (TextView) itemView.findViewById(R.id.value1);
            deviceView = (ImageView) itemView.findViewById(R.id.device);
            vipView = (ImageView) itemView.findViewById(R.id.vip);
            rankView = (TextView) itemView.findViewById(R.id.rank);
            wealthView = (TextView) itemView.findViewById(R.id.wealth);
            genderView = (ImageView) itemView.findViewById(R.id.gender);

            RoundingParams roundingParams = RoundingParams.fromCornersRadius(Tools.dpToPx(avatarView.getContext(), 3));
            avatarView.getHierarchy().setRoundingParams(roundingParams);
            avatarView.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);

            dividerView = itemView.findViewById(R.id.divider);
            priceView = (TextView) itemView.findViewById(R.id.price);
        }

    }

    /**
     * Fills one user row. Rank is position + 1, so position 0 is rank 1.
     */
    private void fillData(int position, TopItemWrapper wrapper, ViewHolder holder) {
        final Userinfo userinfo = wrapper.mUserinfo;

        holder.levelView.setText("" + userinfo.getLevel()); // 用户等级
        if (position > 2) {
            ViewGroup.LayoutParams lp = holder.rankView.getLayoutParams();
            // The width grows with the number of digits: ranks 4 to 99 get 40 dp, 100 to 999 get
            // 60 dp, and larger ranks reach the final else with 90 dp; position 149 is rank 150
            // and gets 60 dp.
            if (position + 1 < 10 && position + 1 > 2) {
                lp.width = Tools.dpToPx(context, 40);
            } else if (position + 1 >= 10 && position + 1 < 100) {
                lp.width = Tools.dpToPx(context, 40);
            } else if (position + 1 >= 100 && position + 1 < 1000) {
                lp.width = Tools.dpToPx(context, 60);
            } else if (position + 1 >= 1000 && position + 1 < 1000) {
                lp.width = Tools.dpToPx(context, 70);
            } else {
                lp.width = Tools.dpToPx(context, 90);
            }
        } else {
            // Resetting both sizes to WRAP_CONTENT undoes a fixed width left by a recycled row
            // that showed a lower rank.
            ViewGroup.LayoutParams lp = holder.rankView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // The top three show no digits; their rank is shown by the rank_1 to rank_3 backgrounds.
        holder.rankView.setText(position > 2 ? "" + (position + 1) : ""); // 排名
        GradientDrawable rankShape = new GradientDrawable();
        rankShape.setCornerRadius(Tools.dpToPx(holder.rankView.getContext(), 3));
        // Both branches give ranks 1 to 3 their medal backgrounds and clear the background for
        // other ranks, so a recycled row loses its old medal; only the non-voice branch also
        // clears rankView's click listener.
        if (isListShowVoice()) {
            switch (position + 1) {
                case 1:
                    holder.rankView.setBackgroundResource(R.drawable.rank_1);
                    break;
                case 2:
                    holder.rankView.setBackgroundResource(R.drawable.rank_2);
                    break;
                case 3:
                    holder.rankView.setBackgroundResource(R.drawable.rank_3);
                    break;
                default:
                    holder.rankView.setBackgroundResource(0);
                    break;
            }
        } else {
            switch (position + 1) {
                case 1:
                    holder.rankView.setBackgroundResource(R.drawable.rank_1);
                    break;
                case 2:
                    holder.rankView.setBackgroundResource(R.drawable.rank_2);
                    break;
                case 3:
                    holder.rankView.setBackgroundResource(R.drawable.rank_3);
                    break;
                default:
                    holder.rankView.setBackgroundResource(0);
                    break;
            }
            holder.rankView.setOnClickListener(null);
        }

        // The price view is set to GONE on every bind; in voice mode its text is still filled with
        // the call price, the coin string and a per-minute line.
        holder.priceView.setVisibility(View.GONE);
        if (isListShowVoice()) {
            holder.priceView.setText(userinfo.getVoiceCallPrice() + holder.priceView.getResources().getString(R.string.aiai_coin) + "\n/" + holder.priceView.getResources().getString(R.string.minute));
        }
        holder.vipView.setVisibility(userinfo.isVipOrAngel() ? View.VISIBLE : View.GONE); // 如果是VIP或者天使

        /**
         * 获取用户标志
         */
        holder.vipView.setImageResource(userinfo.getSignResource());
        holder.avatarView.setImageURI(Uri.parse(userinfo.getAvartarUrl()));// 头像
        holder.nameView.setText(NicknameRemarkManager.getInstance().getRemarkName(userinfo.getAiaiNum(), userinfo.getNickName())); // 备注名
        holder.nameView.setTextColor(Tools.getTextColor(holder.nameView.getContext(), userinfo.getUser_type(), userinfo.isVipOrAngel()));
        holder.voiceView.setVisibility(TextUtils.isEmpty(userinfo.getVoiceSignature()) ? View.GONE : View.VISIBLE);

        // User types 1 and 2 hide the device icon; other users get an icon chosen by gender and
        // online status.
        if (userinfo.getUser_type() == 2 || userinfo.getUser_type() == 1) {
            holder.deviceView.setVisibility(View.GONE);
        } else {
            holder.deviceView.setVisibility(View.VISIBLE);
            // deviceIcon stays 0 for an unlisted gender or status, and setImageResource(0) then
            // clears the image; gender 1 with status 7 gives ic_sign_fjb_busy.
            int deviceIcon = 0;
            switch (userinfo.getGender()) {
                // 女
                case 0: {
                    holder.genderView.setImageResource(R.drawable.icon_female);

                    switch (userinfo.getOnlineStatus()) {
                        case 2: //空闲
                            deviceIcon = R.drawable.ic_sign_td_free;
                            break;
                        case 3: //在线中
                            deviceIcon = R.drawable.ic_sign_td_online;
                            break;
                        case 7: //忙碌中
                            deviceIcon = R.drawable.ic_sign_td_busy;
                            break;
                        default:
                            holder.deviceView.setVisibility(View.GONE);
                            break;
                    }

                    break;
                }
                // 男
                case 1: {
                    holder.genderView.setImageResource(R.drawable.icon_male);
                    switch (userinfo.getOnlineStatus()) {
                        case 2: //空闲
                            deviceIcon = R.drawable.ic_sign_fjb_free;
                            break;
                        case 3: //在线中
                            deviceIcon = R.drawable.ic_sign_fjb_online;
                            break;
                        case 7: //忙碌中
                            deviceIcon = R.drawable.ic_sign_fjb_busy;
                            break;
                        default:
                            holder.deviceView.setVisibility(View.GONE);
                            break;
                    }

                    break;
                }
            }
            holder.deviceView.setImageResource(deviceIcon);
        }
        setValue(showType, holder.value1View, holder.wealthView, userinfo);

        // A new listener is set on each bind and captures this row's userinfo.
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a non-Activity context.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.containerView.getContext(), UserInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(UserInfoActivity.extraUserInfo, userinfo);
                holder.containerView.getContext().startActivity(intent);
            }
        });

    }

    private boolean isListShowVoice() {
        return listShowVoice;
    }

    /**
     * Lays out the charm and wealth badges. For showType 1, a female row (gender 0) puts charm in
     * value1 and wealth in the wealth view, and other genders get the reverse. showType 2 shows
     * only charm in value1 and showType 3 only wealth, with the wealth view hidden in both. Any
     * other showType leaves both views as they were. Each badge has 20 dp of left padding, 5 dp
     * right and 1 dp bottom.
     */
    private void setValue(int showType, TextView value1, TextView wealth, Userinfo userinfo) {
        // 设置魅力和财富
        switch (showType) {
            case 1:
            {
                if (userinfo.getGender() == 0) {//0 为女性用户
                    wealth.setBackgroundResource(R.drawable.icon_list_wealth);
                    wealth.setTextColor(Color.parseColor("#00baff"));
                    wealth.setText(userinfo.getWealthTotal() + "");
                    wealth.setPadding(
                            Tools.dpToPx(context, 20),
                            0,
                            Tools.dpToPx(context, 5),
                            Tools.dpToPx(context, 1));

                    value1.setBackgroundResource(R.drawable.icon_list_charm);
                    value1.setTextColor(Color.parseColor("#c600ff"));
                    value1.setText(userinfo.getCharmTotal() + "");
                    value1.setPadding(
                            Tools.dpToPx(context, 20),
                            0,
                            Tools.dpToPx(context, 5),
                            Tools.dpToPx(context, 1));
                } else {
                    value1.setBackgroundResource(R.drawable.icon_list_wealth);
                    value1.setTextColor(Color.parseColor("#00baff"));
                    value1.setText(userinfo.getWealthTotal() + "");
                    value1.setPadding(
                            Tools.dpToPx(context, 20),
                            0,
                            Tools.dpToPx(context, 5),
                            Tools.dpToPx(context, 1));

                    wealth.setBackgroundResource(R.drawable.icon_list_charm);
                    wealth.setTextColor(Color.parseColor("#c600ff"));
                    wealth.setText(userinfo.getCharmTotal() + "");
                    wealth.setPadding(
                            Tools.dpToPx(context, 20),
                            0,
                            Tools.dpToPx(context, 5),
                            Tools.dpToPx(context, 1));
                }
            }
            break;

            case 2:
            {
                wealth.setBackgroundResource(R.drawable.icon_list_wealth);
                wealth.setTextColor(Color.parseColor("#00baff"));
                wealth.setText(userinfo.getWealthTotal() + "");
                wealth.setPadding(
                        Tools.dpToPx(context, 20),
                        0,
                        Tools.dpToPx(context, 5),
                        Tools.dpToPx(context, 1));

                value1.setBackgroundResource(R.drawable.icon_list_charm);
                value1.setTextColor(Color.parseColor("#c600ff"));
                value1.setText(userinfo.getCharmTotal() + "");
                value1.setPadding(
                        Tools.dpToPx(context, 20),
                        0,
                        Tools.dpToPx(context, 5),
                        Tools.dpToPx(context, 1));
                wealth.setVisibility(View.GONE);
            }
            break;
            case 3:
            {
                value1.setBackgroundResource(R.drawable.icon_list_wealth);
                value1.setTextColor(Color.parseColor("#00baff"));
                value1.setText(userinfo.getWealthTotal() + "");
                value1.setPadding(
                        Tools.dpToPx(context, 20),
                        0,
                        Tools.dpToPx(context, 5),
                        Tools.dpToPx(context, 1));

                wealth.setBackgroundResource(R.drawable.icon_list_charm);
                wealth.setTextColor(Color.parseColor("#c600ff"));
                wealth.setText(userinfo.getCharmTotal() + "");
                wealth.setPadding(
                        Tools.dpToPx(context, 20),
                        0,
                        Tools.dpToPx(context, 5),
                        Tools.dpToPx(context, 1));
                wealth.setVisibility(View.GONE);
            }
            break;
        }
    }

}
