/*
 * Shows a list of comment labels that the user taps to select, with the number selected capped at
 * three through the static selectedCount. getView builds a fresh row for every position, draws it
 * selected if its info is already in selectedList, and attaches a click listener. A click toggles
 * the info's selection status, adds it to or removes it from selectedList, raises or lowers the
 * "times" count of liked labels, restyles the row through the ViewHolder and posts a
 * selection-change event on EventBus. The selection list can be replaced through setSelectedList;
 * while it is null, clicks do nothing.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.event.DIDIlabelCommentItemSelectedChangeEvent;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.DIDICommnentInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DIDIComentSendAdapter extends BaseAdapter {
    List<DIDICommnentInfo> comments;
    List<DIDICommnentInfo> selectedList;
    int counter = 0;
    Context context;
    /**
     * Static, so one count is shared by every instance of this adapter and keeps its value when an
     * adapter is dropped; onClick uses it to cap the selection at three.
     */
    public static int selectedCount = 0;

    public DIDIComentSendAdapter( List<DIDICommnentInfo> comments, Context context) {
        this.comments = comments;

        this.context = context;
        // Starts with an empty selection; a caller can swap in its own list through
        // setSelectedList.
        setSelectedList(new ArrayList<DIDICommnentInfo>());
    }

    public List<DIDICommnentInfo> getSelectedList() {
        return selectedList;
    }

    public void setSelectedList(List<DIDICommnentInfo> selectedList) {
        this.selectedList = selectedList;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each row gets its own
        // holder, stored as its tag for the click listener.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_didi_comment_send, null);
        ViewHolder holder = new ViewHolder(view);
        holder.likeImg.setVisibility(comments.get(position).isLiked ? View.VISIBLE : View.GONE);
        // Liked labels fill the template with description and times; other labels show only the
        // description.
        holder.text.setText(comments.get(position).isLiked ? String.format(context.getString(R.string.didi_comment_label_template), comments.get(position).descprition, comments.get(position).times) : comments.get(position).descprition);
        view.setTag(holder);
        // Rows whose info is already in selectedList are drawn selected each time they are
        // rebuilt.
        if (selectedList != null && selectedList.contains(comments.get(position))) {
            holder.setStyleSelected();
        }
        // Labels that are not liked get a 34dp background height and 12dp horizontal text padding.
        if (!comments.get(position).isLiked) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.bgLayout.getLayoutParams();
            params.height = Tools.dpToPx(view.getContext(),34);
            holder.text.setPadding(Tools.dpToPx(holder.text.getContext(),12), 0, Tools.dpToPx(holder.text.getContext(),12), 0);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DIDICommnentInfo selectedInfo = comments.get(position);
                ViewHolder holder = (ViewHolder) v.getTag();
                if (selectedList == null)
                    return;

                // The branches below read isSelected after switchStatus has run, so they act on
                // the new state.
                selectedInfo.switchStatus();
                if (selectedInfo.isSelected) {
                    if (!selectedList.contains(selectedInfo)) {
                        // With selectedCount at 3, a further tap shows the limit toast and adds
                        // nothing to the list.
                        if(selectedCount < 3) {
                            selectedList.add(selectedInfo);
                            if (comments.get(position).isLiked) {
                                // times is kept as a numeric string: "5" becomes "6" and the row
                                // is redrawn with 6. A non-numeric value makes Integer.valueOf
                                // throw NumberFormatException.
                                int times = Integer.valueOf(comments.get(position).times);
                                times++;
                                comments.get(position).times = "" + times;
                                holder.setStyleSelected(String.format(context.getString(R.string.didi_comment_label_template), comments.get(position).descprition, comments.get(position).times));
                            } else {
                                holder.setStyleSelected();
                            }
                            selectedCount++;
                        }else{
                            ToastUtil.showToast(v.getContext(), context.getString(R.string.didi_comment_label_seleted_limit_tip));
                        }
                    }
                } else {
                    // Removal needs the info to be in the list and the count to be above zero, so
                    // selectedCount cannot drop below zero.
                    if (selectedList.contains(selectedInfo) && selectedCount > 0) {
                        selectedList.remove(selectedInfo);
                        if (comments.get(position).isLiked) {
                            int times = Integer.valueOf(comments.get(position).times);
                            times--;
                            // The stored count is written only while it stays above zero: "1"
                            // stays "1" rather than becoming "0".
                            if (times > 0) {
                                comments.get(position).times = "" + times;
                            }
                            holder.setStytleNormal(String.format(context.getString(R.string.didi_comment_label_template), comments.get(position).descprition, comments.get(position).times));
                        } else {
                            holder.setStytleNormal();
                        }
                        selectedCount--;
                    }
                }
                // Posted with 0 on every click that gets past the null check, including taps
                // refused by the limit.
                EventBus.getDefault().post(new DIDIlabelCommentItemSelectedChangeEvent(0));
            }

        });
        return view;
    }

    /**
     * ButterKnife fills these fields through the binding class when the holder is constructed.
     */
    static class ViewHolder {
        @BindView(R.id.text)
        TextView text;
        @BindView(R.id.like_img)
        ImageView likeImg;
        @BindView(R.id.bg_layout)
        LinearLayout bgLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * The two overload pairs differ only in whether they also replace the label text. Selected
         * uses the send-item shape and the like-out colour, and normal uses the plain shape and
         * gray.
         */
        void setStyleSelected() {
            bgLayout.setBackgroundResource(R.drawable.shape_didi_comment_send_item);
            text.setTextColor(text.getResources().getColor(R.color.didi_comment_like_out));
            likeImg.setImageResource(R.drawable.didi_label_like_selected);
        }

        void setStytleNormal() {
            bgLayout.setBackgroundResource(R.drawable.shape_didi_comment_item);
            text.setTextColor(text.getResources().getColor(R.color.gray));
            likeImg.setImageResource(R.drawable.didi_label_like_normal);
        }

        void setStyleSelected(String text) {
            bgLayout.setBackgroundResource(R.drawable.shape_didi_comment_send_item);
            this.text.setTextColor(this.text.getResources().getColor(R.color.didi_comment_like_out));
            this.text.setText(text);
            likeImg.setImageResource(R.drawable.didi_label_like_selected);
        }

        void setStytleNormal(String text) {
            bgLayout.setBackgroundResource(R.drawable.shape_didi_comment_item);
            this.text.setTextColor(this.text.getResources().getColor(R.color.gray));
            this.text.setText(text);
            likeImg.setImageResource(R.drawable.didi_label_like_normal);
        }
    }

}
