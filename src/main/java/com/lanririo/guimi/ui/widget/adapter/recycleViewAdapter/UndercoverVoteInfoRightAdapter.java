/*
 * Shows up to six voter avatars in a RecyclerView and resizes that RecyclerView to fit them.
 * setData reorders the incoming ids: up to three are reversed, and four to six are scattered by
 * positionMap into six slots padded with "-1". onBindViewHolder hides the "-1" slots and loads an
 * avatar for each real id. The constructor attaches the ItemSpace decoration and fixes gameModel,
 * which the layout choice, heights and spacing all read.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.Userinfo;

import java.util.ArrayList;
import java.util.List;

public class UndercoverVoteInfoRightAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<String> voteIds=new ArrayList<>();
    private RecyclerView recyclerView;
    private int gameModel;
    /**
     * Maps incoming index i to slot 5 - i. With four ids, ids 0..3 land in slots 5, 4, 3 and 2,
     * and slots 0 and 1 keep the "-1" placeholder.
     */
    private SparseArray<Integer> positionMap=new SparseArray<>();
    public UndercoverVoteInfoRightAdapter(  Context context, RecyclerView recyclerView,int gameModel) {
        this.context = context;
        this.recyclerView=recyclerView;
        // Added once per adapter; the decoration reads gameModel each time offsets are computed.
        this.recyclerView.addItemDecoration(new ItemSpace());
        positionMap.put(0,5);
        positionMap.put(1,4);
        positionMap.put(2,3);
        positionMap.put(3,2);
        positionMap.put(4,1);
        positionMap.put(5,0);
        // the standard model is always used, whatever is passed in
        this.gameModel=1;
    }

    public void setGameModel(int gameModel){
        this.gameModel=1;
    }
    /**
     * Replaces the list and sets the RecyclerView height. With gameModel 1, one to three ids give
     * 35dp and four to six give 65dp. An empty array, or one longer than six, leaves the list
     * empty and the height unchanged. A null array throws NullPointerException at voteIds.length.
     */
    public void setData(String[] voteIds){
        this.voteIds.clear();
        ViewGroup.LayoutParams layoutParams=recyclerView.getLayoutParams();
        switch (voteIds.length) {
            case 1:
                this.voteIds.add(voteIds[0]);
               if(gameModel==1){
                    layoutParams.height = Tools.dpToPx(context, 35.0f);
                } else {
                    layoutParams.height = Tools.dpToPx(context, 19.0f);
                }
                break;
            case 2:
                // Ids are stored reversed, so ["a","b"] becomes ["b","a"].
                this.voteIds.add(voteIds[1]);
                this.voteIds.add(voteIds[0]);
                if(gameModel==1){
                    layoutParams.height = Tools.dpToPx(context, 35.0f);
                } else {
                    layoutParams.height = Tools.dpToPx(context, 19.0f);
                }
                break;
            case 3:
                this.voteIds.add(voteIds[2]);
                this.voteIds.add(voteIds[1]);
                this.voteIds.add(voteIds[0]);
                if(gameModel==1){
                    layoutParams.height = Tools.dpToPx(context, 35.0f);
                } else {
                    layoutParams.height = Tools.dpToPx(context, 19.0f);
                }
                break;
            case 4:
            case 5:
            case 6:
                // Six placeholders come first so that set() below can write any slot from 0 to 5
                // without an index error.
                for (int i = 0; i < 6; i++) {
                    this.voteIds.add("-1");
                }
                for (int i = 0; i < voteIds.length; i++) {
                    // With five ids, id 0 goes to slot 5 and id 4 to slot 1, and slot 0 stays
                    // "-1".
                    this.voteIds.set(positionMap.get(i),voteIds[i]);
                }
                if(gameModel==1){
                    layoutParams.height = Tools.dpToPx(context, 65.0f);
                } else {
                    layoutParams.height = Tools.dpToPx(context, 36.0f);
                }
                break;
            default:
                // Reached for length 0 or more than 6. The list is already empty from the clear at
                // the top.
                this.voteIds.clear();
                break;
        }
        // Full refresh, because both the length and the order of the list may change completely.
        notifyDataSetChanged();
    }
    /**
     * With gameModel 1, adds 5dp below and to the right of every avatar cell.
     */
    class ItemSpace extends  RecyclerView.ItemDecoration{

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            if(gameModel==1) {
                outRect.bottom = Tools.dpToPx(context, 5.0f);
                outRect.right = Tools.dpToPx(context, 5.0f);
            } else {
                outRect.bottom = Tools.dpToPx(context, 2.0f);
                outRect.right = Tools.dpToPx(context, 2.0f);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are read through the same ViewHolder, so each must contain vote_avatar.
        if(gameModel==1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_undercover_vote_info, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_undercover_txt_vote_info, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder= (ViewHolder) holder;
        ViewGroup.LayoutParams layoutParams=viewHolder.voteAvatar.getLayoutParams();
        if(gameModel==2){
            layoutParams.height=layoutParams.width=Tools.dpToPx(context,15f);
        }
        // Placeholders are INVISIBLE rather than GONE, so they still take up their cell and the
        // real avatars keep their slots.
        if("-1".equals(voteIds.get(position))){
            viewHolder.voteAvatar.setVisibility(View.INVISIBLE);
        } else {
            // Reset to VISIBLE because a recycled holder may last have shown a placeholder.
            viewHolder.voteAvatar.setVisibility(View.VISIBLE);
            FrescoUtils.loadImage(Userinfo.getAvatarUrl(voteIds.get(position)), viewHolder.voteAvatar);
        }
    }

    @Override
    public int getItemCount() {
        return voteIds.size();
    }

    /**
     * The hierarchy is built once per holder, with default_avatar as the placeholder and a border
     * width of 1, so bind only needs to load the URL.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.vote_avatar)
        XAADraweeView voteAvatar;
        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            voteAvatar.setHierarchy(FrescoUtils.createHierarchyWithBorderWidth(voteAvatar.getResources(),
                    R.drawable.default_avatar,1));
        }
    }
}
