/*
 * Shows a result panel with one player's avatar and seat badge, two key words, and a two-column
 * grid of the other players, then closes itself three seconds after show. onCreate binds the
 * layout views and builds the grid adapter over the shared commonPlayers list and the seat-number
 * drawable map. The setters that touch views or the adapter (setKey, setUnderPlayerInfo,
 * setCommonPlayerInfo, setShowModel) therefore work only after onCreate has run. setShowModel
 * switches between two looks by changing the background and the tip-text colours.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.remote.game.model.UndercoverPacket;
import com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter.UndercoverResultDialogAdapter;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.Userinfo;

import java.util.ArrayList;
import java.util.List;

public class UndercoverResultDialog extends BaseDialog {

    /**
     * Created in initView. It holds commonPlayers and seatDrawables by reference, so changes to
     * those collections reach the grid after a notify call.
     */
    UndercoverResultDialogAdapter adapter;

    @BindView(R.id.undercover_avatar)
    XAADraweeView undercoverAvatar;
    @BindView(R.id.undercover_seat)
    ImageView undercoverSeat;
    @BindView(R.id.common_key_txt)
    TextView commonKeyTxt;
    @BindView(R.id.common_list)
    RecyclerView commonList;
    @BindView(R.id.root_layout)
    LinearLayout rootLayout;
    GridLayoutManager layoutManager;
    UndercoverPacket.PlayerInfo playerInfo;
    /**
     * Backing list handed to the adapter. setCommonPlayerInfo refills this same instance, which
     * keeps the adapter's reference valid.
     */
    List<UndercoverPacket.PlayerInfo> commonPlayers = new ArrayList<>();

    @BindView(R.id.undercover_key_txt)
    TextView undercoverKeyTxt;

    @BindView(R.id.common_tip_txt)
    TextView commonTipTxt;
    @BindView(R.id.undercover_tip_txt)
    TextView undercoverTipTxt;

    /**
     * Maps seat ids 1 to 6 to their number drawables. It is filled in initView and shared with the
     * adapter.
     */
    private SparseArray<Integer> seatDrawables = new SparseArray<>();

    /**
     * Values 1 and 2 select the two looks in setShowModel. Any other value is stored but changes
     * nothing on screen.
     */
    int showModel = 2;

    public UndercoverResultDialog(Context context) {
        super(context);
        showModel =1;
    }

    public void setKey(String undercoverKey, String commonKey){
        commonKeyTxt.setText(commonKey);
        undercoverKeyTxt.setText(undercoverKey);
    }

    public void setUnderPlayerInfo(UndercoverPacket.PlayerInfo playerInfo){
        this.playerInfo = playerInfo;
        // Seat ids outside 1 to 6 have no entry, so get returns null and unboxing it for
        // setImageResource throws NullPointerException.
        undercoverSeat.setImageResource(seatDrawables.get(playerInfo.getSeatId()));
        FrescoUtils.loadImage(Userinfo.getAvatarUrl(playerInfo.getPicId()), undercoverAvatar);
    }

    public void setCommonPlayerInfo(List<UndercoverPacket.PlayerInfo> players){
        // Clears and then copies, so the adapter keeps pointing at the same list object.
        // notifyDataSetChanged then redraws the grid.
        commonPlayers.clear();
        commonPlayers.addAll(players);
        adapter.notifyDataSetChanged();
        setRecyclerViewWidth();
    }

    public void setShowModel(int showModel){
        this.showModel = showModel;
        // Case 1 pairs the common-victory background with the undercover tip colour. Case 2 pairs
        // the other background with the common tip colour. Both tip texts always get the same
        // colour.
        switch (showModel){
            case 1:
                rootLayout.setBackgroundResource(R.drawable.bg_undercover_common_victory);
                commonTipTxt.setTextColor(getContext().getResources().getColor(R.color.game_undercover_dialog_tip));
                undercoverTipTxt.setTextColor(getContext().getResources().getColor(R.color.game_undercover_dialog_tip));
                break;
            case 2:
                rootLayout.setBackgroundResource(R.drawable.bg_undercover_victory);
                commonTipTxt.setTextColor(getContext().getResources().getColor(R.color.game_common_dialog_tip));
                undercoverTipTxt.setTextColor(getContext().getResources().getColor(R.color.game_common_dialog_tip));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_undercover_result);
        ButterKnife.bind(this);
        testData();
        // Must follow ButterKnife.bind, because initView uses commonList and undercoverAvatar.
        initView();

        // Touches outside the dialog do not dismiss it, so it closes through the timer posted in
        // show.
        this.setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.Game_ani_dialog_style);
    }

    void testData(){
        for (int i=0;i<5;i++){
            UndercoverPacket.PlayerInfo player =new UndercoverPacket.PlayerInfo();
            commonPlayers.add(player);
        }
    }

    void initView(){
        layoutManager = new GridLayoutManager(getContext(), 2);
        adapter = new UndercoverResultDialogAdapter(commonPlayers, context, seatDrawables);
        commonList.setLayoutManager(layoutManager);
        commonList.setAdapter(adapter);
        commonList.addItemDecoration(new SpaceItem());

        // Gives the avatar a default_avatar placeholder and a border width of 2.
        undercoverAvatar.setHierarchy(FrescoUtils.createHierarchyWithBorderWidth(getContext().getResources(), R.drawable.default_avatar, 2));

        // These are put after the adapter is created. The adapter holds the same SparseArray, so
        // lookups made at bind time still see the entries.
        seatDrawables.put(1, R.drawable.seat_num_1);
        seatDrawables.put(2, R.drawable.seat_num_2);
        seatDrawables.put(3, R.drawable.seat_num_3);
        seatDrawables.put(4, R.drawable.seat_num_4);
        seatDrawables.put(5, R.drawable.seat_num_5);
        seatDrawables.put(6, R.drawable.seat_num_6);
    }

    /**
     * Mutates the existing layout params in place. For example, three players give a width of
     * 85dp, while zero or one player gives 40dp.
     */
    void setRecyclerViewWidth(){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) commonList.getLayoutParams();
        if (commonPlayers.size()>1){
            params.width = Tools.dpToPx(getContext(),85);
        }else {
            params.width = Tools.dpToPx(getContext(),40);
        }
    }

    /**
     * 显示后 3 秒自动关闭。
     */
    @Override
    public void show() {
        super.show();
        // Posting on rootLayout runs dismiss on the UI thread 3000 ms later. Each call to show
        // posts another runnable.
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 3000);
    }

    /**
     * Grid spacing. Odd adapter positions, the right column of a two-column grid, get a 2.5dp left
     * inset, and every cell gets 5dp below it. For example, position 3 gets left 2.5dp and bottom
     * 5dp, while position 2 gets only the bottom gap.
     */
    static class SpaceItem extends RecyclerView.ItemDecoration{
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position % 2 == 1){
                outRect.left = Tools.dpToPx(parent.getContext(), 2.5f);
            }
            outRect.bottom = Tools.dpToPx(parent.getContext(), 5);
        }
    }
}
