/*
 * Lists the players shown in a result dialog, one row per PlayerInfo. Each row gets an avatar
 * loaded from the player's picture id and a seat icon looked up by seat id in the caller's
 * seatIconMap. The holder's views are bound through Butter Knife when the holder is built, and the
 * avatar gets a bordered hierarchy before any image loads.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.remote.game.model.UndercoverPacket;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.vo.Userinfo;

import java.util.List;

public class UndercoverResultDialogAdapter extends RecyclerView.Adapter {

  List<UndercoverPacket.PlayerInfo> players;
  /**
   * This maps seat id to drawable resource id. Every seat id in players needs an entry, because
   * get returns null for an absent key and unboxing that null in setImageResource throws.
   */
  private SparseArray<Integer> seatIconMap;

  Context context;

  public UndercoverResultDialogAdapter(List<UndercoverPacket.PlayerInfo> players, Context context, SparseArray<Integer> seatIconMap) {
    this.players = players;
    this.context = context;
    this.seatIconMap = seatIconMap;
  }


  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflating against the parent with attachToRoot false applies the parent's layout params
    // without adding the view yet.
    View view = LayoutInflater.from(context).inflate(R.layout.item_undercover_result_dialog_commen, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ViewHolder viewHolder = (ViewHolder) holder;
    // The avatar URL comes from the player's picture id through Userinfo.getAvatarUrl.
    FrescoUtils.loadImage(Userinfo.getAvatarUrl(players.get(position).getPicId()), viewHolder.avatar);
    viewHolder.seatNumberImg.setImageResource(seatIconMap.get(players.get(position).getSeatId()));
  }

  @Override
  public int getItemCount() {
    // The row count follows the shared players list directly.
    return players.size();
  }


  static class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.avatar)
    XAADraweeView avatar;
    @BindView(R.id.seat_number_img)
    ImageView seatNumberImg;


    ViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
      // The hierarchy uses default_avatar as its image and a border width of 2.
      avatar.setHierarchy(FrescoUtils.createHierarchyWithBorderWidth(avatar.getResources(), R.drawable.default_avatar, 2));
    }
  }

}
