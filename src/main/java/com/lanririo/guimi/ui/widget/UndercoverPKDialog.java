/*
 * Shows a grid of player avatars beside a PK image and closes itself two seconds after each show.
 * setData copies the strings into the list the adapter reads, then sets the column count to the
 * smaller of 3 and the number of entries, and swaps the spacing decoration to match. Each string
 * is passed through Userinfo.getAvatarUrl before loading. setData and setRecyclerViewWidth need
 * the views and objects created in onCreate.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.Userinfo;

import java.util.ArrayList;
import java.util.List;

public class UndercoverPKDialog extends BaseDialog {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.img_pk)
    ImageView imgPk;
    AvatrAdapter adapter;
    GridLayoutManager layoutManager;
    /**
     * Shared by reference with the adapter, so setData's clear and adds change what the grid shows
     * after notifyDataSetChanged.
     */
    List<String> avatarUrls = new ArrayList<>();
    SpaceItemDecoration itemDecoration;

    public UndercoverPKDialog(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_undercover_pk);
        ButterKnife.bind(this);
        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AvatrAdapter(avatarUrls);
        recyclerView.setAdapter(adapter);
        getWindow().setWindowAnimations(R.style.Game_ani_dialog_style);
    }

    public void setData(String[] urls) {
        // Example: 2 entries give span 2, and 5 give span 3. urls needs at least one entry,
        // because GridLayoutManager rejects a span count below 1.
        int spanCount=3;
        avatarUrls.clear();
        for (String url : urls) {
            avatarUrls.add(url);
        }
        if(avatarUrls.size()<3){
            spanCount=avatarUrls.size();
        }
        layoutManager.setSpanCount(spanCount);
        adapter.notifyDataSetChanged();
        // The old decoration is removed so that offsets from earlier calls do not stack.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        SpaceItemDecoration spaceItemDecoration=new SpaceItemDecoration(getContext(),spanCount);

        recyclerView.addItemDecoration(spaceItemDecoration);
        itemDecoration = spaceItemDecoration;
    }
    /**
     * Sets the width to 110 dp for two avatars and 180 dp for three or more; with zero or one
     * avatar the width is left unchanged.
     */
    public void setRecyclerViewWidth(){
        int length=3;
        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        if(avatarUrls.size()<3){
            length=avatarUrls.size();
        }
        switch (length){
            case 2:
                params.width= Tools.dpToPx(getContext(),110);
                break;
            case 3:
                params.width= Tools.dpToPx(getContext(),180);
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Posted on the view, so dismiss runs on the UI thread 2000 ms after each show.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000);
    }

    static class AvatrAdapter extends RecyclerView.Adapter {
        List<String> avatarUrls;

        public AvatrAdapter(List<String> avatarUrls) {
            this.avatarUrls = avatarUrls;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itme_undercover_pk_dialog_avatar, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            FrescoUtils.loadImage(Userinfo.getAvatarUrl(avatarUrls.get(position)), viewHolder.avatar);
        }

        @Override
        public int getItemCount() {
            return avatarUrls.size();
        }


        static class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.avatar)
            XAADraweeView avatar;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The holder's avatar is set up once, with a border width of 2 and default_avatar;
                // binding only loads a new image.
                avatar.setHierarchy(FrescoUtils.createHierarchyWithBorderWidth(itemView.getResources(), R.drawable.default_avatar, 2));
            }
        }
    }

    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        Context context;
        int spanCount;

        public SpaceItemDecoration(Context context, int spanCount) {
            this.context = context;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = Tools.dpToPx(context, 10);
            switch (spanCount) {
                case 2:
                    if (parent.getChildAdapterPosition(view) == 1) {
                        outRect.left = Tools.dpToPx(context, 5);
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
