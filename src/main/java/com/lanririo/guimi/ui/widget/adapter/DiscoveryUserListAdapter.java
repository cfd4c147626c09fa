/*
 * Displays a list of users mixed with ad entries, with an optional trailing footer that shows
 * either a loading spinner or a no-more-data text. getCount adds the footer row only when there
 * are at least 8 items and hasMore is set. getItemViewType maps the footer position to 1, items
 * whose dataType is "2" to ads (2) and the rest to user rows (0). User rows reuse convertView
 * through a ViewHolder and are filled by fillData with name, signature, avatar, online badge and a
 * wealth or charm figure. The footer text follows loadingState, a static field set by onLoading
 * and onNomoreData; neither setter refreshes the list.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.UserListItem;
import com.lanririo.guimi.vo.Userinfo;

import java.util.List;

public class DiscoveryUserListAdapter extends BaseAdapter {
    private List<UserListItem> items;
    /**
     * Static, so setting it through one adapter changes the footer of every instance. It is null
     * until set, which shows the loading text.
     */
    private static LoadingState loadingState;
    /**
     * Read once from the application when the adapter is constructed.
     */
    private String noMoreText = GuimiApplication.getInstance().getString(R.string.no_more_desc);
    private boolean hasMore = true;

    public DiscoveryUserListAdapter(List<UserListItem> items, boolean hasMore) {
        this.items = items;
        this.hasMore = hasMore;
    }

    @Override
    public int getCount() {
        // Example: 10 items with hasMore give 11 rows, the last being the footer; 7 items never
        // get a footer, even when hasMore is true.
        return items.size() >= 8 && hasMore ? items.size() + 1 : items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first because items.get would be out of range at position
        // items.size().
        return position == items.size() ? 1 : "2".equals(items.get(position).dataType) ? 2 : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the footer position.
        return (position <= items.size() - 1) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                Userinfo userinfo = items.get(position).userInfo;
                ViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_discovery_user_list, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The last item hides its divider, even when a footer row follows it.
                if (position == items.size() - 1) {
                    holder.bottomLine.setVisibility(View.GONE);
                } else {
                    holder.bottomLine.setVisibility(View.VISIBLE);
                }
                fillData(position, userinfo, holder);
                break;
            case 1:
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_endless, parent, false);
                }
                TextView state = (TextView) convertView.findViewById(R.id.state);
                // Any state other than NO_MORE_DATA, including null, shows the first-page loading
                // text with the spinner visible.
                state.setText(loadingState == LoadingState.NO_MORE_DATA ? noMoreText : state.getResources().getString(R.string.data_first_page_loading));
                View progressView = convertView.findViewById(R.id.progress);
                progressView.setVisibility(loadingState == LoadingState.NO_MORE_DATA ? View.GONE : View.VISIBLE);

                break;
            case 2:
                // Ad rows always inflate a new view and rebuild the drawee hierarchy with a center
                // crop and a gray background, so convertView is not reused for them.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ads_item, null);
                XAADraweeView draweeView = (XAADraweeView) convertView.findViewById(R.id.lai_draweeview);
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(draweeView.getResources());
                builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                builder.setBackground(parent.getContext().getResources().getDrawable(R.drawable.gray_place_bg));
                draweeView.setHierarchy(builder.build());

                draweeView.setImageURI(Uri.parse(items.get(position).adsInfo.picUrl));
                break;
        }


        return convertView;
    }

    public void onLoading() {
        loadingState = LoadingState.LOADING;
    }

    public void onNomoreData() {
        loadingState = LoadingState.NO_MORE_DATA;
    }

    enum LoadingState {
        LOADING,
        NO_MORE_DATA
    }

    static class ViewHolder {
        public TextView wealthText;
        public TextView nameText;
        public XAADraweeView headImg;
        public ImageView statusImg;
        public TextView signatureText;
        public TextView timeText;
        public View bottomLine;

        public ViewHolder(View view) {
            statusImg = (ImageView) view.findViewById(R.id.adul_status);
            headImg = (XAADraweeView) view.findViewById(R.id.adul_head);
            nameText = (TextView) view.findViewById(R.id.adul_name);
            signatureText = (TextView) view.findViewById(R.id.adul_signature);
            timeText = (TextView) view.findViewById(R.id.adul_time);
            bottomLine = view.findViewById(R.id.adul_view_bottom_line);
            wealthText = (TextView) view.findViewById(R.id.adul_tv_wealth_or_charm);

            // The default header placeholder is set once, when the row view is first created.
            headImg.setHierarchy(FrescoUtils.createHierarchy(headImg.getResources(), R.drawable.fs_header_default_img));
        }
    }


    private void fillData(int position, Userinfo userinfo, ViewHolder holder) {
        Context context = holder.nameText.getContext();
        // User type 0 shows the plain nickname; other types get a name built with an icon by
        // Tools.buildNameWithIcon.
        if (userinfo.getUser_type() == 0)
            holder.nameText.setText(userinfo.getNickName());
        else {
            holder.nameText.setText(Tools.buildNameWithIcon(holder.nameText.getContext(), userinfo.getNickName(), userinfo.getUser_type(), userinfo.isVipOrAngel()));
        }

        holder.signatureText.setText(TextUtils.isEmpty(userinfo.getSignature()) ? holder.signatureText.getResources().getString(R.string.no_signature) : userinfo.getSignature());
        // The avatar URI is reloaded only when the tag differs from the thumbnail, so a recycled
        // row showing the same user skips the reload.
        if (holder.headImg.getTag() == null
                || !holder.headImg.getTag().equals(userinfo.getThumbnail())) {
            holder.headImg.setImageURI(Uri.parse(userinfo.getThumbnail()));
        }
        holder.headImg.setTag(userinfo.getThumbnail());
        // Made visible first because a recycled row may have hidden it.
        holder.statusImg.setVisibility(View.VISIBLE);
        // imgRes stays 0 for service users, for genders other than 0 and 1, and for unmatched
        // online statuses.
        int imgRes = 0;
        if (Tools.isServiceUser(userinfo.getUser_type()))
        {
            holder.statusImg.setVisibility(View.GONE);
        } else {
            // Gender 1 uses the fjb badge set and gender 0 the td set. In both, online status 3
            // maps to green, 7 to red and 2 to gray, and any other status hides the badge.
            switch (userinfo.getGender()) {
                case 1:
                    switch (userinfo.getOnlineStatus()) {
                        case 3:
                            imgRes = R.drawable.ic_fjb_green;
                            break;
                        case 7:
                            imgRes = R.drawable.ic_fjb_red;
                            break;
                        case 2:
                            imgRes = R.drawable.ic_fjb_gray;
                            break;
                        default:
                            holder.statusImg.setVisibility(View.GONE);
                            break;
                    }
                    break;
                case 0:
                    switch (userinfo.getOnlineStatus()) {
                        case 3:
                            imgRes = R.drawable.ic_td_green;
                            break;
                        case 7:
                            imgRes = R.drawable.ic_td_red;
                            break;
                        case 2:
                            imgRes = R.drawable.ic_td_gray;
                            break;
                        default:
                            holder.statusImg.setVisibility(View.GONE);
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        holder.statusImg.setImageResource(imgRes);

        holder.timeText.setText(userinfo.getTime_str());
        // Gender 1 shows the wealth total in blue, gender 0 the charm total in purple, and any
        // other value hides the field.
        if (userinfo.getGender() == 1) {
            holder.wealthText.setBackgroundResource(R.drawable.icon_list_wealth);
            holder.wealthText.setText("" + userinfo.getWealthTotal());
            holder.wealthText.setTextColor(context.getResources().getColor(R.color.blue_customer_service));

        } else if (userinfo.getGender() == 0) {
            holder.wealthText.setBackgroundResource(R.drawable.icon_list_charm);
            holder.wealthText.setText("" + userinfo.getCharmTotal());
            holder.wealthText.setTextColor(context.getResources().getColor(R.color.purple));
        } else {
            holder.wealthText.setVisibility(View.GONE);
        }
        // Padding is applied on every bind: 20dp on the left and 5dp on the right.
        holder.wealthText.setPadding(Tools.dpToPx(holder.wealthText.getContext(), 20), 0, Tools.dpToPx(holder.wealthText.getContext(), 5), 0);
    }
}
