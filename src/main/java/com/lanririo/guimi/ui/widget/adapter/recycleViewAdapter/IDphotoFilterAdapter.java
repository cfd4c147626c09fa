/*
 * Shows a single-choice list of filter labels, where each entry is either an ID-photo label (mode
 * 0) or a mood label (mode 1), and both kinds share one row layout. Binding routes each entry to
 * the matching fill method. That method hides the other kind's views, colours the text by whether
 * the row is the selected position, and installs a click handler. A click stores the new
 * selection, redraws every row so only one is highlighted, and posts a change event on the default
 * EventBus.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.event.IdPhotoLabelChangeEvent;
import com.lanririo.guimi.event.MoodLabelChangeEvent;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.AccostFilterWrapperInfo;
import com.lanririo.guimi.vo.IdPhotolabelIfno;
import com.lanririo.guimi.vo.MoodFilterInfo;
import com.lanririo.guimi.vo.PersonalLable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IDphotoFilterAdapter extends RecyclerView.Adapter
{
    private List<AccostFilterWrapperInfo> filterItems;
    private Context context;
    /**
     * Starts at 0, so the first row is highlighted before any click. It is public, so outside code
     * that sets it must refresh the list to recolour rows.
     */
    public int selectedPosition;

    public IDphotoFilterAdapter(Context context, List<AccostFilterWrapperInfo> filterItems)
    {
        this.context = context;
        this.filterItems = filterItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_id_photo_label, parent, false);
        return new ViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if(holder instanceof  ViewHolder)
        {
            ViewHolder viewHolder = (ViewHolder) holder;
            AccostFilterWrapperInfo info = filterItems.get(position);
            // A mode other than 0 or 1, or a mode whose payload is null, skips filling, so a
            // recycled row keeps whatever the previous entry showed.
            if(info.mode == 0)
            {
                if(info.idPhotolabelIfno != null)
                   processIdPhotoData(viewHolder, info.idPhotolabelIfno, position);
            }else if(info.mode == 1){
                if(info.moodeFilterInfo != null)
                    processMoodData(viewHolder, info.moodeFilterInfo, position);
            }

            // Only the last row hides its divider. Visibility is set in both branches because
            // holders are recycled between positions.
            if(position == getItemCount() - 1)
            {
                ((ViewHolder)holder).divider.setVisibility(View.GONE);
            }else{
                ((ViewHolder)holder).divider.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Fixes the row at 40 dp and shows the remote image and description. It also hides the mood
     * views, which a recycled holder may still show.
     */
    void processIdPhotoData(ViewHolder holder, final IdPhotolabelIfno labelInfo, final int position){

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Only the height is changed; the params object exists because the row was inflated
        // against its parent.
        layoutParams.height = Tools.dpToPx(holder.itemView.getContext(), 40);

        holder.moodText.setVisibility(View.GONE);
        holder.moodImage.setVisibility(View.GONE);

        holder.image.setImageURI(Uri.parse(labelInfo.imgPath));
        holder.labelText.setText(labelInfo.description);
        holder.image.setVisibility(View.VISIBLE);
        holder.labelText.setVisibility(View.VISIBLE);

        if(selectedPosition == position)
        {
            holder.labelText.setTextColor(context.getResources().getColor(R.color.id_photo_label_selected));
        }else{
            holder.labelText.setTextColor(context.getResources().getColor(R.color.id_photo_label_normal));
        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // Rebinding every row is what removes the highlight colour from the previously
                // selected label.
                notifyDataSetChanged();
                // The event carries a label built from the entry's code, the image path to display
                // and the clicked position.
                EventBus.getDefault().post(new IdPhotoLabelChangeEvent(new PersonalLable(0, labelInfo.code), labelInfo.showImgPath, position));
            }
        });

    }

    /**
     * Follows the same steps as the ID-photo path but shows the local icon resource and the mood
     * text, hiding the ID-photo image and label.
     */
    void processMoodData(ViewHolder holder, final MoodFilterInfo moodInfo, final int position){

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.height = Tools.dpToPx(holder.itemView.getContext(), 40);

        holder.moodText.setVisibility(View.VISIBLE);
        holder.moodText.setText(moodInfo.txt);
        holder.image.setVisibility(View.GONE);
        holder.labelText.setVisibility(View.GONE);
        holder.moodImage.setVisibility(View.VISIBLE);
        holder.moodImage.setImageResource(moodInfo.res);

        if(selectedPosition == position)
        {
            holder.moodText.setTextColor(context.getResources().getColor(R.color.id_photo_label_selected));
        }else{
            holder.moodText.setTextColor(context.getResources().getColor(R.color.id_photo_label_normal));
        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                // The mood event sends the code, the resource to display and the clicked position.
                EventBus.getDefault().post(new MoodLabelChangeEvent(moodInfo.code, moodInfo.res_show, position));
            }
        });

    }

    @Override
    public int getItemCount()
    {
        return filterItems.size();
    }


    /**
     * One holder type serves both modes and keeps the views of each, so a fill method switches
     * between them only by visibility.
     */
    static class ViewHolder extends RecyclerView.ViewHolder
    {

        XAADraweeView image;  //图标
        TextView labelText;   //标签
        RelativeLayout rootLayout;
        View divider;   //分割线

        ImageView moodImage;
        TextView moodText;


        public ViewHolder(View itemView, Context context) {
            super(itemView);

            image = (XAADraweeView) itemView.findViewById(R.id.liipl_img);
            // A radius of 0 gives the label image square corners.
            image.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(context, 0));
            labelText = (TextView) itemView.findViewById(R.id.liipl_txt);
            rootLayout = (RelativeLayout)itemView.findViewById(R.id.liipl_root_layout);
            divider = itemView.findViewById(R.id.liipl_divider);

            moodText = (TextView) itemView.findViewById(R.id.mood_filter);
            moodImage = (ImageView)itemView.findViewById(R.id.mood_img);
        }
    }
}
