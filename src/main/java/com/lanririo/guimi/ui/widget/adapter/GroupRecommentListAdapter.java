/*
 * Shows groups in a list that can include headers and a loading or no-more footer. Rows are placed
 * by three switches: whether the user has their own groups (isExitMyGroup), whether those groups
 * are shown together with recommended ones (isAllMyGroupListShow), and the position where the
 * recommended header is inserted (recommentPosition). getCount, getItemViewType, getItem and
 * handleNormalData each work out the same position-to-index mapping on their own, so a change to
 * one must be made in all four. getView sends each position to a row builder by view type, and the
 * footer reads loadingState and noMoreText from the base adapter.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.GroupCategoryLabelNewActivity;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.GroupInfo;

import java.util.List;

public class GroupRecommentListAdapter extends BaseNoMoreAdapter<GroupInfo> {

    /**
     * When true, position 0 is the category header and the recommended header either moves down to
     * recommentPosition or is not shown at all.
     */
    private boolean isExitMyGroup = false;
    /**
     * Position of the recommended header row in the combined layout. It is only used when both
     * isExitMyGroup and isAllMyGroupListShow are true.
     */
    private int recommentPosition;
    private boolean isAllMyGroupListShow = false;

    public GroupRecommentListAdapter(List<GroupInfo> list, Context context) {
        super(list, context);
    }

    /**
     * Each of the three setters triggers its own refresh, so setting all of them in a row rebuilds
     * the list three times.
     */
    public void setIsAllMyGroupListShow(boolean isAllMyGroupListShow){
        this.isAllMyGroupListShow = isAllMyGroupListShow;
        notifyDataSetChanged();
    }

    public void setIsExitMyGroup(boolean isExitMyGroup){
        this.isExitMyGroup = isExitMyGroup;
        notifyDataSetChanged();
    }

    public void setPositionRecomment(int position){
        this.recommentPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Every refresh, including the ones made by the setters, writes a log line.
        Log.i("ss", "notifydata");
    }

    // view types: 0 group item, 1 footer, 2 recommend header, 3 category header
    @Override
    public int getItemViewType(int position) {
        // The starting value of 3 is always overwritten, because every branch below assigns
        // viewType.
        int viewType = 3;
        if (isExitMyGroup) {
            // Worked example with 12 groups and recommentPosition 4: position 0 is type 3,
            // positions 1 to 3 are type 0, position 4 is type 2, positions 5 to 13 are type 0, and
            // position 14 (size + 2) is the footer.
            if (isAllMyGroupListShow) {
                if (position == 0) {
                    viewType = 3;
                } else if (position > 0 && position < recommentPosition) {
                    viewType = 0;
                } else if (position == recommentPosition) {
                    viewType = 2;
                } else if (position == dataList.size() + 2) {
                    viewType = 1;
                } else {
                    viewType = 0;
                }
            } else {
                if (position == 0) {
                    viewType = 3;
                } else if (position == dataList.size() + 1) {
                    viewType = 1;
                } else {
                    viewType = 0;
                }
            }
        } else {
            // If the user has no groups of their own, position 0 is the recommended header. The
            // footer shows up only when getCount adds it, which needs 10 or more groups.
            if (position == 0) {
                viewType = 2;
            } else if (position == dataList.size() + 1) {
                viewType = 1;
            } else {
                viewType = 0;
            }
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Four types (group, footer, recommended header, category header) are reported in every
        // mode. The isExitMyGroup branch leaves the count unchanged.
        int count = 4;
        if (isExitMyGroup) {
            count = 4;
        }
        return count;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (isExitMyGroup) {
            // An empty list gives zero rows, so no headers and no footer are shown.
            if (dataList.size() == 0) {
                count = dataList.size();
            } else if (isAllMyGroupListShow) {
                // The extra row for 10 or more groups is the footer. For example, 12 groups give
                // 15 rows here (two headers plus the footer) and 14 rows when the user has no
                // groups (one header plus the footer).
                if (dataList.size() >= 10) {
                    count = dataList.size() + 3;
                } else {
                    count = dataList.size() + 2;
                }
            } else {
                count = dataList.size() + 2;
            }
        } else {
            if (dataList.size() == 0) {
                count = dataList.size();
            } else if (dataList.size() >= 10) {
                count = dataList.size() + 2;
            } else {
                count = dataList.size() + 1;
            }
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // Header and footer positions return null. A position exactly at recommentPosition falls
        // through every branch and also returns null.
        Object obj = null;
        // An exception thrown while indexing, such as an out-of-range position, is caught and the
        // method returns null.
        try {
            if (isExitMyGroup) {
                if (dataList != null) {
                    if (isAllMyGroupListShow) {
                        if (position == 0) {
                            obj = null;
                        } else if (position > 0 && position < recommentPosition) {
                            obj = dataList.get(position - 1);
                        } else if (position > recommentPosition && position < dataList.size() + 2) {
                            obj = dataList.get(position - 2);
                        }
                    } else {
                        if (position == 0 || position == dataList.size() + 1) {
                            obj = null;
                        } else if (position < dataList.size() + 1) {
                            obj = dataList.get(position - 1);
                        }
                    }
                }
            } else {
                if (dataList != null) {
                    if (position == 0 || position == dataList.size() + 1) {
                        obj = null;
                    } else if (position < dataList.size() + 1) {
                        obj = dataList.get(position - 1);
                    }
                }
            }
        } catch (Exception e) {
        }
        return obj;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View currentView = null;
        // Types 1, 2 and 3 are built without using convertView, so only group rows (type 0) are
        // recycled.
        switch (getItemViewType(position)) {
            case 0:
                currentView = handleNormalData(position, convertView, parent);
                break;
            case 1: {
                currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_endless, parent, false);
                TextView stateTextView = (TextView) currentView.findViewById(R.id.state);
                // While more data may arrive, the footer shows the loading text with a spinner.
                // Once the state is NO_MORE_DATA, it shows noMoreText and hides the spinner.
                stateTextView.setText(loadingState == LoadingState.NO_MORE_DATA ? noMoreText : stateTextView.getResources().getString(R.string.data_first_page_loading));
                View progress = currentView.findViewById(R.id.progress);
                progress.setVisibility(loadingState == LoadingState.NO_MORE_DATA ? View.GONE : View.VISIBLE);
                break;
            }
            case 2:
                currentView = handleMyGroupData(position, convertView, parent);
                break;
            case 3:
                currentView = handleRecommentGroupData(position, convertView, parent);
                break;
        }
        return currentView;
    }

    @Override
    protected View handleNormalData(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        GroupInfo group = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_groups_list, null);
            holder = new ViewHolder();
            holder.image = (XAADraweeView) convertView.findViewById(R.id.agl_image);
            // The rounded 3dp hierarchy and the placeholder are set only when the view is first
            // created, so recycled views keep them.
            holder.image.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(context, 3));
            holder.image.getHierarchy().setPlaceholderImage(R.drawable.icon_logo);
            holder.title = (TextView) convertView.findViewById(R.id.agl_tv_title);
            holder.enterState = (TextView) convertView.findViewById(R.id.agl_tv_enter_state);
            holder.number = (TextView) convertView.findViewById(R.id.agl_tv_number);
            holder.desc = (TextView) convertView.findViewById(R.id.agl_tv_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Same mapping as getItem. Groups before recommentPosition are offset by one header row,
        // and groups after it are offset by two.
        if (isExitMyGroup) {
            if (isAllMyGroupListShow) {
                if (position > 0 && position < recommentPosition) {
                    group = dataList.get(position - 1);
                } else if (position > recommentPosition && position < dataList.size() + 2) {
                    group = dataList.get(position - 2);
                }
            } else {
                group = dataList.get(position - 1);
            }
        } else {
            group = dataList.get(position - 1);
        }

        // group stays null for a position outside the mapped ranges. In that case the view is
        // returned without being bound.
        if (group != null) {
            // The request asks Fresco to resize the image to 50dp square, so decoded bitmaps match
            // the avatar size rather than the source size.
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(group.url))
                    .setResizeOptions(new ResizeOptions(Tools.dpToPx(context, 50), Tools.dpToPx(context, 50)))
                    .build();
            // Passing the old controller lets Fresco reuse the recycled view's controller instead
            // of building a new one on every bind.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.image.getController())
                    .setImageRequest(imageRequest)
                    .build();
            holder.image.setController(controller);
            holder.title.setText(group.title);

            // A joined group shows the joined badge only when it is also flagged as a recommended
            // group. The user's own joined groups show no badge.
            if (group.hasInGroup) {
                if (group.isRecommentGroup) {
                    holder.enterState.setVisibility(View.VISIBLE);
                    ((GradientDrawable) holder.enterState.getBackground()).setColor(Color.parseColor("#c159d2"));
                    holder.enterState.setText(context.getResources().getString(R.string.group_joined));
                } else {
                    holder.enterState.setVisibility(View.GONE);
                }
            } else {
                if (group.hasApply) {
                    holder.enterState.setVisibility(View.VISIBLE);
                    ((GradientDrawable) holder.enterState.getBackground()).setColor(Color.parseColor("#5ac752"));
                    holder.enterState.setText(context.getResources().getString(R.string.group_appling));
                } else {
                    holder.enterState.setVisibility(View.GONE);
                }
            }

            // The member label is followed directly by the count, with no separator added here.
            holder.number.setText(context.getString(R.string.group_member) + group.currentNumber);
            holder.desc.setText(group.description);
        }
        return convertView;
    }

    private View handleMyGroupData(int position, View convertView, ViewGroup parent) {
        // A new header is inflated on every call, so the category link's listener is attached
        // again each time.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_group_recomment, parent, false);
        TextView categoryTV = (TextView) convertView.findViewById(R.id.ligr_all_category);
        categoryTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GroupCategoryLabelNewActivity.class);
                context.startActivity(intent);
            }
        });
        // The cast requires the ligr_layout view to sit inside a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) convertView.findViewById(R.id.ligr_layout).getLayoutParams();
        if (isExitMyGroup) {
            // This header follows the user's own groups when isExitMyGroup is true, so it gets a
            // 15dp top gap. When it is the first row, it gets none.
            params.setMargins(0, Tools.dpToPx(context, 15f), 0, 0);
        } else {
            params.setMargins(0, Tools.dpToPx(context, 0f), 0, 0);
        }
        return convertView;
    }

    private View handleRecommentGroupData(int position, View convertView, ViewGroup parent) {
        // The type 3 row has no data to bind, so it is only inflated.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_groups_category_item, parent, false);
        return convertView;
    }

    class ViewHolder {
        XAADraweeView image;
        TextView title;
        TextView enterState;
        TextView number;
        TextView desc;
    }

}
