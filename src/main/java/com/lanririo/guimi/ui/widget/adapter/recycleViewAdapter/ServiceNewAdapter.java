/*
 * Builds a service-center screen as one list mixing a header card, section titles and tappable
 * service tiles, chosen per item by its typeView. getItemViewType maps that value to a view type,
 * creation inflates the matching layout, and binding fills it. The header is filled through an
 * optional listener, titles get their text, and tiles get an image, a name and a click handler. A
 * tile click opens either the service-center screen or a web page whose URL depends on the tile's
 * position. Tile holders size themselves to a third of the screen width, and the companion span
 * lookup gives header and title rows the full grid width.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.H5Activity;
import com.lanririo.guimi.ui.ServiceCenterActivty;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.ServiceItemInfo;

import java.util.List;

public class ServiceNewAdapter extends RecyclerView.Adapter
{

    Context context;
    /**
     * Points to the most recently inflated header view and is replaced each time a header holder
     * is created.
     */
    public View headerView;
    List<ServiceItemInfo> items;
    /**
     * Without this listener the header row is created but left as inflated.
     */
    OnHeaderViewInflaterListener headerListener;

    public interface OnHeaderViewInflaterListener
    {
        /**
         * Called on every bind of the header row, so an implementation should fill all header
         * fields each time.
         */
        void onHeaderViewInflater(HeaderViewHolder holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;
        switch (viewType)
        {
            case 0:
                headerView = LayoutInflater.from(context).inflate(R.layout.head_new_service_center, parent, false);
                HeaderViewHolder headerViewHolder = new HeaderViewHolder(headerView);

                holder = headerViewHolder;
                break;

            case 1:
                View contentItemView = LayoutInflater.from(context).inflate(R.layout.item_new_service_center, parent, false);
                ContentViewHolder contentViewHolder = new ContentViewHolder(contentItemView);
                holder = contentViewHolder;
                break;

            case 2:
                View titleItemView = LayoutInflater.from(context).inflate(R.layout.item_service_title, parent, false);
                TitleViewHolder titleViewHolder = new TitleViewHolder(titleItemView);
                holder = titleViewHolder;
                break;

            // Any type other than 0, 1 or 2 falls back to a tile row.
            default:
                contentItemView = LayoutInflater.from(context).inflate(R.layout.item_new_service_center, parent, false);
                contentViewHolder = new ContentViewHolder(contentItemView);
                holder = contentViewHolder;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        // The type is recomputed from the item rather than read from the holder, so the casts
        // below hold only while the item's typeView matches the one the holder was created for.
        switch (getItemViewType(position))
        {
            case 0:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                if (headerListener != null)
                {
                    headerListener.onHeaderViewInflater(headerViewHolder);
                }
                break;

            case 1:
                ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                contentViewHolder.image.setImageURI(items.get(position).contentUri);

                contentViewHolder.nameText.setText(items.get(position).contentName);
                contentViewHolder.rootLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // typeView 3 opens the service-center screen and passes the item's
                        // normal-service flag; every other tile opens the web page screen.
                        if (items.get(position).typeView == 3)
                        {
                            Intent intent = new Intent(context, ServiceCenterActivty.class);
                            intent.putExtra("is_normal_service", items.get(position).isNormalService);
                            context.startActivity(intent);
                        } else
                        {
                            Intent intent = new Intent(context, H5Activity.class);
                            intent.putExtra("title", context.getString(R.string.privilege_details));
                            // Positions 2 to 6 inclusive take Define.cq as the base and all others
                            // take Define.cp, with the anchor appended. For example, position 4
                            // uses cq and position 7 uses cp.
                            if (position >= 2 && position <= 6)
                            {
                                intent.putExtra("to_url", Define.cq + items.get(position).anchor);
                            } else
                            {
                                intent.putExtra("to_url", Define.cp + items.get(position).anchor);
                            }
                            intent.putExtra("no_scroll", false);
                            context.startActivity(intent);
                        }
                    }
                });
                break;

            case 2:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.titleText.setText(items.get(position).titleStr);
                break;
        }
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        int viewType;
        // typeView 0 becomes the header (type 0), 1 becomes a section title (type 2), and anything
        // else becomes a tile (type 1). For example, typeView 3 becomes a tile.
        switch (items.get(position).typeView)
        {
            case 0:
                viewType = 0;
                break;

            case 1:
                viewType = 2;
                break;

            default:
                viewType = 1;
                break;
        }

        return viewType;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder
    {

        View rootView;
        TextView titleText;

        public TitleViewHolder(View itemView)
        {
            super(itemView);
            rootView = itemView;
            titleText = (TextView) itemView.findViewById(R.id.ist_txt);
        }
    }

    class ContentViewHolder extends RecyclerView.ViewHolder
    {

        View rootView;
        XAADraweeView image;
        TextView nameText;
        RelativeLayout rootLayout;

        public ContentViewHolder(View itemView)
        {
            super(itemView);
            rootView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.insc_txt);
            image = (XAADraweeView) itemView.findViewById(R.id.insc_img);
            image.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(image.getContext(), 0));

            rootLayout = (RelativeLayout) itemView.findViewById(R.id.insc_root_layout);
            ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
            // Width is a third of the screen after subtracting 2 dp, and height is 72 percent of
            // that width. On a 1080 px screen where 2 dp is 6 px, the tile is (1080 − 6) / 3 = 358
            // px wide and 358 × 72 / 100 = 257 px high after integer truncation.
            layoutParams.width = (Tools.getScreenSize(rootLayout.getContext()).x - Tools.dpToPx(rootLayout.getContext(), 2)) / 3;
            layoutParams.height = layoutParams.width * 72 / 100;

            // The cast requires the image to sit directly inside a LinearLayout in the tile
            // layout. The icon is a square a quarter of the tile width, which is 89 px in the
            // example above.
            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) image.getLayoutParams();
            imageParams.width = layoutParams.width * 1 / 4;
            imageParams.height = layoutParams.width * 1 / 4;
        }
    }

    /**
     * Public, with public view fields, because the header listener fills these views from outside
     * the adapter.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder
    {

        View rootView;
        public XAADraweeView avatarImage;
        public XAADraweeView vipImage;
        public TextView nameText;
        public TextView serviceTypeText;
        public TextView serviceTimeText;
        public TextView statusText;

        public HeaderViewHolder(View itemView)
        {
            super(itemView);
            rootView = itemView;
            avatarImage = (XAADraweeView) itemView.findViewById(R.id.hnsc_avatar_img);
            // The avatar gets the header-style Fresco hierarchy at 3 dp, while the VIP badge gets
            // square corners.
            avatarImage.setHierarchy(FrescoUtils.createHeaderHierarchyDp(avatarImage.getContext(), 3));
            vipImage = (XAADraweeView) itemView.findViewById(R.id.hsc_img_vip);
            vipImage.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(vipImage.getContext(), 0));
            nameText = (TextView) itemView.findViewById(R.id.hnsc_name_txt);
            serviceTypeText = (TextView) itemView.findViewById(R.id.hnsc_service_type_txt);
            serviceTimeText = (TextView) itemView.findViewById(R.id.hnsc_service_time);
            statusText = (TextView) itemView.findViewById(R.id.hnsc_server_status);
        }
    }


}
