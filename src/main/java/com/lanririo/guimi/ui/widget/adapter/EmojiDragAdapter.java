/*
 * Feeds a RecyclerView whose rows, each with a title, description and picture, the user can
 * reorder by dragging, following the advrecyclerview draggable contract. Item ids, view types and
 * the count all come from the AbstractDataProvider, and stable ids let the drag manager follow
 * rows while they move. A drag can start only when the touch falls inside the row's drag handle.
 * Each move reorders the provider and then notifies the RecyclerView. The whole list is rebound
 * when a drag starts and when it finishes, so each row's background follows its drag state flags.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.dragSortAdapter.AbstractDataProvider;
import com.lanririo.guimi.ui.widget.dragSortAdapter.EmojiDragDataProvider;
import com.lanririo.guimi.util.DrawableUtils;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.ViewUtils;
import com.lanririo.guimi.vo.EmojoAddmWrapper;

public class EmojiDragAdapter  extends RecyclerView.Adapter<EmojiDragAdapter.MyViewHolder>
        implements DraggableItemAdapter<EmojiDragAdapter.MyViewHolder> {
    private AbstractDataProvider dataProvider;

    public EmojiDragAdapter(AbstractDataProvider dataProvider){
        this.dataProvider = dataProvider;
        // Ids come from the provider's item id, which the drag library relies on to follow a row
        // across moves.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        Log.i("AyjDragSort",dataProvider.getItem(position).getId()+"");
        return dataProvider.getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // Whatever the type, onCreateViewHolder inflates the same layout.
        return dataProvider.getItem(position).getViewType();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji_drag_sort,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The cast assumes the provider holds EmojiDragDataProvider.ConcreteData; any other item
        // type throws ClassCastException.
        EmojiDragDataProvider.ConcreteData data = (EmojiDragDataProvider.ConcreteData) dataProvider.getItem(position);
        EmojoAddmWrapper wrapper = data.wrapper;
        holder.nameText.setText(wrapper.title);
        holder.descriptionText.setText(wrapper.content);
        holder.image.setImageURI(Uri.parse(wrapper.pic));
        final int dragState = holder.getDragStateFlags();
        // The background is changed only when the flags report an update, so ordinary rebinds keep
        // the current background.
        if ((dragState & DraggableItemConstants.STATE_FLAG_IS_UPDATED) != 0) {
            int bgResId;


            // The row being dragged gets drag_white. On M and later its container's foreground
            // state is also cleared, since View.getForeground exists from that level.
            if ((dragState & DraggableItemConstants.STATE_FLAG_IS_ACTIVE) != 0) {
                bgResId = R.color.drag_white;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    DrawableUtils.clearState(holder.containerLayout.getForeground());
                }
            } else if ((dragState & DraggableItemConstants.STATE_FLAG_DRAGGING) != 0) {
                bgResId = R.color.white;
            } else {
                bgResId = R.color.white;
            }
            holder.containerLayout.setBackgroundResource(bgResId);
        }
    }

    @Override
    public int getItemCount() {
        return dataProvider.getCount();
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        Log.i("MyDraggableItemAdapter", "onMoveItem(fromPosition = " + fromPosition + ", toPosition = " + toPosition + ")");

        // Same position: nothing to move and nothing to notify.
        if (fromPosition == toPosition) {
            return;
        }

        // The provider is reordered first so the data already matches the new positions when
        // notifyItemMoved triggers rebinding.
        dataProvider.moveItem(fromPosition, toPosition);

        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public boolean onCheckCanStartDrag(MyViewHolder holder, int position, int x, int y) {
        View dragHandleView = holder.dragLayout;
        View containerView = holder.containerLayout;
        // Converts the row-relative touch into the container's frame by subtracting its left and
        // top plus its translation, rounded by adding 0.5. Example: left 16 and translationX 3.6
        // give offsetX 16 + (int) 4.1 = 20, so a touch at x 50 is tested at 30.
        final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
        final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

        return ViewUtils.isPointInView(dragHandleView, x - offsetX, y - offsetY);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(MyViewHolder holder, int position) {
        // No range is returned, and onCheckCanDrop accepts every drop position.
        return null;
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
        // Rebinds every row so the new drag flags reach the backgrounds in onBindViewHolder; the
        // same happens when the drag finishes.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    /**
     * Holds the row views used by binding and hit-testing; the image gets a hierarchy with zero
     * corner radius.
     */
    public static class MyViewHolder extends AbstractDraggableItemViewHolder {
        public RelativeLayout containerLayout;
        public View dragLayout;
        public TextView nameText;
        public TextView descriptionText;
        public XAADraweeView image;
        public View maskingView;
        public MyViewHolder(View view){
            super(view);
            containerLayout = (RelativeLayout) view.findViewById(R.id.ieds_contain);
            dragLayout = view.findViewById(R.id.ieds_drag_layout);
            nameText = (TextView) view.findViewById(R.id.ieds_name);
            descriptionText = (TextView) view.findViewById(R.id.ieds_description);
            image = (XAADraweeView) view.findViewById(R.id.ieds_img);
            image.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(image.getContext(),0));
            maskingView = view.findViewById(R.id.ieds_masking);
        }

    }

    private interface Draggable extends DraggableItemConstants {}

}
