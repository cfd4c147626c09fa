/*
 * Binds a list of undercover-game players into alternating left and right seat cards. Even
 * positions use the left layout and odd positions use the right. Each bind pushes the adapter's
 * shared state into the card: the viewer's own status, the game model, the item padding and a seat
 * icon picked by position. It then fills the card from the player at that position. Callers change
 * the shared state through the setters and must refresh rows themselves, while the voice-event
 * method flips one player's speaking flag and refreshes only that row.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanririo.guimi.R;
import com.lanririo.guimi.remote.game.model.UndercoverPacket;
import com.lanririo.guimi.remote.game.room.BaseGameUserInfoWrap;
import com.lanririo.guimi.remote.game.room.UnderCoverUserInfo;
import com.lanririo.guimi.ui.widget.GameUserinfoLeftLayout;
import com.lanririo.guimi.ui.widget.GameUserinfoRightLayout;

import java.util.List;

public class GameUserInfoAdapter extends RecyclerView.Adapter
{
    /**
     * Every element is cast to UnderCoverUserInfo when it is bound or searched, so the list must
     * hold only that subtype.
     */
    private List<BaseGameUserInfoWrap> userInfos;
    private Context context;
    private int gameModel;
    private int itemPadding;
    // 当前用户在游戏中的身份信息
    private UndercoverPacket.Status selfStatus;
    /**
     * Keyed by adapter position so the left column (0, 2, 4) shows seats 1 to 3 and the right
     * column (1, 3, 5) shows seats 4 to 6. Positions above 5 have no entry, and SparseArray.get
     * returns null for them.
     */
    private SparseArray<Integer> seatIcons = new SparseArray<>();;


    public GameUserInfoAdapter(List<BaseGameUserInfoWrap> list, Context context, int gameModel)
    {
        this.userInfos = list;
        this.context = context;
        seatIcons.put(0, R.drawable.seat_num_1);
        seatIcons.put(1, R.drawable.seat_num_4);
        seatIcons.put(2, R.drawable.seat_num_2);
        seatIcons.put(3, R.drawable.seat_num_5);
        seatIcons.put(4, R.drawable.seat_num_3);
        seatIcons.put(5, R.drawable.seat_num_6);
        this.gameModel = gameModel;
    }

    public UndercoverPacket.Status getSelfStatus() {
        return selfStatus;
    }

    public void setSelfStatus(UndercoverPacket.Status selfStatus) {
        this.selfStatus = selfStatus;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_game_left_userinfo, null, false);
            holder = new ViewHolderLeft(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_game_right_userinfo, null, false);
            holder = new ViewHolderRight(view);
        }
        return holder;
    }

    public void setPadding(int padding){
        this.itemPadding = padding;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {

        if(holder instanceof ViewHolderLeft){
            ViewHolderLeft leftHolder = (ViewHolderLeft) holder;
            // The status is compared by reference and handed to the card only when it differs from
            // the one the card already holds.
            if (getSelfStatus() != leftHolder.leftLayout.getSelfStatus()) {
                leftHolder.leftLayout.setSelfStatus(selfStatus);
            }
            leftHolder.leftLayout.setGameModel(gameModel);
            leftHolder.leftLayout.fillData((UnderCoverUserInfo)(userInfos.get(position)), seatIcons.get(position));
            leftHolder.leftLayout.setItemPadding(itemPadding);
        }

        if(holder instanceof ViewHolderRight){
            ViewHolderRight rightHolder = (ViewHolderRight) holder;
            if (getSelfStatus() != rightHolder.rightLayout.getSelfStatus()) {
                rightHolder.rightLayout.setSelfStatus(selfStatus);
            }
            rightHolder.rightLayout.setGameModel(gameModel);
            rightHolder.rightLayout.fillData((UnderCoverUserInfo)userInfos.get(position), seatIcons.get(position));
            rightHolder.rightLayout.setItemPadding(itemPadding);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // The base implementation already delegates to the two-argument bind, and the payload
        // contents are never read here.
        super.onBindViewHolder(holder, position, payloads);
        if(payloads == null)
            return;

        onBindViewHolder(holder, position);

    }

    @Override
    public int getItemCount()
    {
        return userInfos.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        return position%2 == 0 ? 1 : 2;//1代表左侧布局，2代表右侧布局
    }

    /**
     * Finds the first player whose getAiaiNum equals aiai, sets that player's speaking flag to
     * isStart and refreshes only that row. An unmatched number changes nothing, and a null aiai
     * throws on equals.
     */
    public void revieveStatOrEndVoiceEvent(boolean isStart, String aiai){

        for(int i = 0;i < userInfos.size();i++) {
            UnderCoverUserInfo userinfo = (UnderCoverUserInfo)userInfos.get(i);

            if (!aiai.equals(userinfo.getUserInfo().getAiaiNum())) {
                continue;
            }
            if (isStart) {
                userinfo.setSpeaking(true);
            } else {
                userinfo.setSpeaking(false);
            }

            notifyItemChanged(i);

            // Stops at the first match, so a later player with the same number keeps its old flag.
            break;
        }
    }

    static class ViewHolderLeft extends RecyclerView.ViewHolder{
        GameUserinfoLeftLayout leftLayout;

        public ViewHolderLeft(View itemView) {
            super(itemView);
            // Both holder types look up the same root_layout id and cast it to their own card
            // class, so each layout file must use the matching class for that id.
            leftLayout = (GameUserinfoLeftLayout)itemView.findViewById(R.id.root_layout);
        }
    }

    static class ViewHolderRight extends RecyclerView.ViewHolder{
        GameUserinfoRightLayout rightLayout;

        public ViewHolderRight(View itemView) {
            super(itemView);
            rightLayout = (GameUserinfoRightLayout)itemView.findViewById(R.id.root_layout);
        }
    }
}
