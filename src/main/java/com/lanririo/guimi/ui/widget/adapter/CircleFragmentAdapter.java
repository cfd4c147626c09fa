/*
 * Lays out two circle lists as one ListView sequence: a "my circles" title and the user's circles,
 * then a "recommended circles" title and the recommendations. A title is left out when its list is
 * null or empty. getCount, getItemViewType and getItem each work out positions from the two list
 * sizes, so they must stay in step. Rows open the circle detail screen, a title can open the
 * category screen, and a recommended row's toggle sends a follow request. When that request
 * succeeds, the circle moves from the recommended list into the user's list and the whole list
 * redraws.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.CirclesCategoryActivity;
import com.lanririo.guimi.ui.ThemeFeedsActivity;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.vo.Circle;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;

/**
 * 圈子列表Adapter
 */
public class CircleFragmentAdapter extends BaseAdapter {

    private Context context;
    /**
     * These are the caller's own list objects; FollowHandler adds to and removes from them in
     * place, so the caller sees the same changes.
     */
    private List<Circle> myCircles,recommendCircles;

    public CircleFragmentAdapter(Context context,List<Circle> myCircles,
            List<Circle> recommendCircles) {
        this.context = context;
        this.myCircles = myCircles;
        this.recommendCircles = recommendCircles;
    }

    @Override
    public int getCount() {
        // Each non-empty list adds its rows plus one title. For example, 2 own circles and 3
        // recommendations give (2 + 1) + (1 + 3) = 7.
        int count = 0;
        if (myCircles != null && myCircles.size() > 0){
            count += myCircles.size() + 1;    // 1为 “我的圈子”标题
        }
        if (recommendCircles != null && recommendCircles.size() > 0){
            count += 1;      // 1为“推荐圈子”标题
            count += recommendCircles.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a title, 1 an own circle and 2 a recommended circle. With 2 own circles,
        // position 0 is type 0, positions 1 and 2 are type 1, position 3 fails both tests and
        // stays 0 (the recommended title), and 4 onwards are type 2. With no own circles, every
        // position after 0 is type 2.
        int type = 0;
        if (position == 0){  // 0 标题
            type = 0;
        } else if (myCircles != null && myCircles.size() > 0 && position <= myCircles.size()){  // 1 我的圈子
            type = 1;
        } else if (!(myCircles != null && myCircles.size() > 0 && position == myCircles.size() + 1)){   // 2 推荐圈子
            type = 2;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        switch (getItemViewType(position)){
            case 1:
                // The range checks make a position outside the list give null instead of throwing.
                if (position - 1 < myCircles.size() && position - 1 >= 0){
                    item = myCircles.get(position - 1);
                }
                break;
            
            case 2:
                // l is the number of positions the my-circles block takes (its title plus its
                // rows). A recommended index is therefore position - 1 - l, the 1 being the
                // recommended title. With 2 own circles, position 4 gives 4 - 1 - 3 = 0.
                int l = myCircles.size() == 0 ? 0 : myCircles.size() + 1;
                if (position - 1 - l < recommendCircles.size() && position - 1 - l >= 0){
                    item = recommendCircles.get(position - 1 - l);
                }
                break;


            case 0:
            default:
                break;
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever a follow moves a circle between the
        // lists.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A view is inflated only when none is offered for reuse. Because getViewTypeCount reports
        // 3 types, the ListView offers back only a view of the same type, so the tag casts below
        // match the layout.
        if (convertView == null){
            switch (getItemViewType(position)){
                case 0:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_circle_title, parent, false);
                    convertView.setTag(new TitleViewHolder(convertView));
                    break;

                case 1:
                case 2:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_circle_content, parent, false);
                    convertView.setTag(new ViewHolder(convertView));
                    break;
                default:
                    break;
            }
        }

        final Object item = getItem(position);
        switch (getItemViewType(position)){
            case 0:

                TitleViewHolder holder = (TitleViewHolder) convertView.getTag();
                boolean arrow;
                // Position 0 with own circles is the my-circles title, and it shows the arrow only
                // when there are no recommendations. Any other title is the recommended title,
                // which always shows the arrow. Both this test and the spacer logic need both
                // lists to be non-null.
                if (position == 0 && myCircles.size() != 0){
                    holder.titleText.setText(R.string.my_circles);
                    arrow = recommendCircles.size() == 0;
                    holder.blankView.setVisibility(View.GONE);
                } else {
                    holder.blankView.setVisibility(View.VISIBLE);
                    holder.titleText.setText(R.string.recommend_circles);
                        // The spacer is shown only when a my-circles block sits above this title.
                        holder.blankView.setVisibility(myCircles.size() == 0 ? View.GONE : View.VISIBLE);
                    arrow = true;
                }
                if (arrow){
                    holder.scanText.setVisibility(View.VISIBLE);
                    holder.arrowImage.setVisibility(View.VISIBLE);
                    // The listener is set or cleared on every bind, because a reused title view
                    // may still carry the other title's listener.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), CirclesCategoryActivity.class);
                            // The new-task flag lets the activity start from a context that may
                            // not be an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            v.getContext().startActivity(intent);
                        }
                    });
                } else {
                    holder.scanText.setVisibility(View.GONE);
                    holder.arrowImage.setVisibility(View.GONE);
                    holder.itemView.setOnClickListener(null);
                }


                break;

            case 1:

                ViewHolder circleHolder = (ViewHolder) convertView.getTag();
                Circle circle = (Circle) item;
                if (item != null && item instanceof Circle){
                    setFlagImg(circle, circleHolder.flagImage);
                    circleHolder.numberText.setText("" + circle.amount);
                    circleHolder.nameText.setText(circle.themeTitle);
                    circleHolder.coverImage.setImageURI(Uri.parse(circle.url));
                    // Own and recommended rows share one layout, so own rows must hide the follow
                    // toggle that recommended rows show.
                    circleHolder.favoriteToggle.setVisibility(View.GONE);
                }
                setItemClickListener(convertView.getContext(), circle, circleHolder.itemView);

                break;

            case 2:

                final ViewHolder recommendHolder = (ViewHolder) convertView.getTag();
                final Circle recommendCircle = (Circle) item;
                if (item != null && item instanceof Circle){
                    setFlagImg(recommendCircle, recommendHolder.flagImage);
                    recommendHolder.numberText.setText("" + recommendCircle.amount);
                    recommendHolder.nameText.setText(recommendCircle.themeTitle);
                    recommendHolder.coverImage.setImageURI(Uri.parse(recommendCircle.url));
                    recommendHolder.favoriteToggle.setVisibility(View.VISIBLE);
                    // The toggle is forced back to unchecked on each bind because a reused row may
                    // have been left checked.
                    recommendHolder.favoriteToggle.setChecked(false);
                    recommendHolder.favoriteToggle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the follow request with the current account's access token and
                            // the circle id; FollowHandler receives the result and holds the
                            // circle to move.
                            new FeedsProcessor(v.getContext()).followTopic(new FollowHandler(recommendCircle),
                                    AccountHandler.getInstance().getAccessToken(), recommendCircle.id);
                            // The toggle is unchecked again at once; the row leaves the list only
                            // when the request succeeds.
                            recommendHolder.favoriteToggle.setChecked(false);
                        }
                    });
                }
                setItemClickListener(convertView.getContext(), recommendCircle, recommendHolder.itemView);

                break;

            default:
                break;
        }

        return convertView;
    }

    /**
     * 设置圈子旁边状态图片（推荐，热门，新的）
     * @param circle
     * @param xaaImage
     */
    private void setFlagImg(Circle circle,final XAADraweeView xaaImage ) {
        xaaImage.setVisibility(View.VISIBLE);
        // Flags are tested in the order recommended, hot, new, and only the first one whose field
        // equals "1" is shown. It is set as a res: scheme URI whose path is the drawable's
        // resource id.
        if("1".equals(circle.isRecommend)) {
            xaaImage.setImageURI(new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.ic_theme_recommend))
                    .build());
        } else if("1".equals(circle.isHot)) {
            xaaImage.setImageURI(new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.ic_theme_hot))
                    .build());
        } else if("1".equals(circle.isNew)) {
            xaaImage.setImageURI(new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.ic_theme_new))
                    .build());
        }
        else {
            // A row with no flag hides the image; it is made visible again above for later rows
            // that do have a flag.
            xaaImage.setVisibility(View.GONE);
        }

    }

    /**
     * 设置进入圈子详情页的点击事件
     */
    private void setItemClickListener(final Context context,final Circle item, View itemView) {
        // The circle goes to ThemeFeedsActivity as the serializable "theme" extra. Setting the
        // listener replaces any earlier one on a reused row.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ThemeFeedsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("theme", item);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 订阅圈子回调
     */
    class FollowHandler extends JsonHttpResponseHandler {
        Circle circle;

        public FollowHandler(Circle circle) {
            this.circle = circle;
        }

        /**
         * The circle is marked followed and moved from the recommended list to the user's list,
         * and the refresh then works out every position from the new sizes. For example, 0 own
         * circles and 1 recommendation (count 2) become 1 own circle and none recommended (count
         * 2: the my-circles title and its row). remove finds the entry through Circle's equals.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            circle.isFollowed = true;
            myCircles.add(circle);
            recommendCircles.remove(circle);
            CircleFragmentAdapter.this.notifyDataSetChanged();
            // The toast uses the adapter's context, not a view's.
            Toast.makeText(context, R.string.follow_success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // Nothing is changed on failure; the refresh redraws the row, and getView leaves its
            // toggle unchecked.
            CircleFragmentAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * 我的圈子 推荐圈子
     */
    class ViewHolder  {
        View itemView;
        XAADraweeView coverImage;
        TextView numberText;
        TextView nameText;
        ToggleButton favoriteToggle;
        XAADraweeView flagImage;

        /**
         * Finds the row's views once. The cover gets 3 dp rounded corners and the flag image
         * square corners.
         */
        public ViewHolder(View itemView) {
            this.itemView = itemView;
            coverImage = (XAADraweeView) itemView.findViewById(R.id.cover);
            coverImage.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(coverImage.getContext(), 3));
            numberText = (TextView) itemView.findViewById(R.id.number);
            nameText = (TextView) itemView.findViewById(R.id.name);
            favoriteToggle = (ToggleButton) itemView.findViewById(R.id.favorate);
            flagImage = (XAADraweeView) itemView.findViewById(R.id.licc_flag_img);
            flagImage.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(context, 0));
        }
    }


    /**
     * 标题
     */
    class TitleViewHolder  {
        View itemView;
        TextView titleText;
        TextView scanText;
        ImageView arrowImage;
        View blankView;

        /**
         * Keeps the title row's views so getView can switch the text, arrow and spacer on each
         * bind without searching for them again.
         */
        public TitleViewHolder(View itemView) {
            this.itemView = itemView;
            titleText = (TextView) itemView.findViewById(R.id.title);
            scanText = (TextView) itemView.findViewById(R.id.scan);
            arrowImage = (ImageView) itemView.findViewById(R.id.arrow);
            blankView = itemView.findViewById(R.id.blank);
        }
    }

}
