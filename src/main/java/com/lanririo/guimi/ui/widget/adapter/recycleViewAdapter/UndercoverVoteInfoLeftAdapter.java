/*
 * Shows the avatars of players who voted, and sizes the hosting RecyclerView by how many ids
 * arrive. setData rebuilds names and sets the RecyclerView's height. One to three ids are kept in
 * order, while four to six are spread over six slots through seatIndexes, with "-1" marking empty
 * slots. onBindViewHolder hides "-1" slots and loads an avatar for the rest. gameModel picks the
 * item layout, avatar size, spacing and heights, with 1 meaning avatar layout and 2 meaning text
 * layout.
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

public class UndercoverVoteInfoLeftAdapter extends RecyclerView.Adapter {

  private List<String> names = new ArrayList<>();
  private Context context;
  private RecyclerView recyclerView;
  /**
   * This maps the index of an id in setData's input to its slot in names. Input 0–2 go to slots
   * 3–5, and input 3–5 go to slots 0–2.
   */
  private SparseArray<Integer> seatIndexes = new SparseArray<>();
  // 1: avatar vote layout, 2: text vote layout
  private int gameModel;

  public UndercoverVoteInfoLeftAdapter(Context context, RecyclerView recyclerView, int gameModel) {
    this.context = context;
    this.recyclerView = recyclerView;
    // Each adapter instance adds one ItemSpace decoration to the RecyclerView it is given.
    this.recyclerView.addItemDecoration(new ItemSpace());
    seatIndexes.put(0, 3);
    seatIndexes.put(1, 4);
    seatIndexes.put(2, 5);
    seatIndexes.put(3, 0);
    seatIndexes.put(4, 1);
    seatIndexes.put(5, 2);
    this.gameModel = 1;

  }

  public void setGameModel(int gameModel) {
    this.gameModel = 1;
  }

  public void setData(String[] playerId) {
    names.clear();
    // The new height is written into the RecyclerView's existing LayoutParams object.
    ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
    switch (playerId.length) {
      // With 1–3 ids the height is 35dp in avatar mode and 19dp otherwise.
      case 1:
        names.add(playerId[0]);
        if (gameModel == 1) {
          lp.height = Tools.dpToPx(context, 35);
        } else {
          lp.height = Tools.dpToPx(context, 19);
        }
        break;
      case 2:
        names.add(playerId[0]);
        names.add(playerId[1]);
        if (gameModel == 1) {
          lp.height = Tools.dpToPx(context, 35);
        } else {
          lp.height = Tools.dpToPx(context, 19);
        }
        break;
      case 3:
        names.add(playerId[0]);
        names.add(playerId[1]);
        names.add(playerId[2]);
        if (gameModel == 1) {
          lp.height = Tools.dpToPx(context, 35);
        } else {
          lp.height = Tools.dpToPx(context, 19);
        }
        break;
      case 4:
      case 5:
      case 6:
        // Six "-1" slots are filled first, so unused slots exist to be hidden. With 4 ids, names
        // becomes [id3, -1, -1, id0, id1, id2].
        for (int i = 0; i < 6; i++) {
          names.add("-1");
        }
        for (int i = 0; i < playerId.length; i++) {
          names.set(seatIndexes.get(i), playerId[i]);
        }
        if (gameModel == 1) {
          // The six-slot case uses a taller height, 65dp in avatar mode or 36dp otherwise.
          lp.height = Tools.dpToPx(context, 65);
        } else {
          lp.height = Tools.dpToPx(context, 36);
        }
        break;
      // Zero ids or more than six leave names empty and keep the previous height.
      default:
        names.clear();
        break;
    }
    // Rebinds every item, since the whole list was rebuilt.
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;
    View view = null;
    // The layout is chosen from gameModel when a holder is created. Both layouts are expected to
    // contain vote_avatar, because the same ViewHolder binds it.
    if (gameModel == 1) {
      view = LayoutInflater.from(context).inflate(R.layout.item_undercover_vote_info, parent, false);
      holder = new ViewHolder(view);
    } else {
      view = LayoutInflater.from(context).inflate(R.layout.item_undercover_txt_vote_info, parent, false);
      holder = new ViewHolder(view);
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ViewHolder viewHolder = (ViewHolder) holder;
    ViewGroup.LayoutParams lp = viewHolder.voteAvatar.getLayoutParams();
    if (gameModel == 2) {
      // In text mode the avatar is shrunk to a 15dp square.
      lp.height = lp.width = Tools.dpToPx(context, 15);
    }
    if ("-1".equals(names.get(position))) {
      // INVISIBLE keeps the empty slot's space, so the filled slots stay in their seat positions.
      viewHolder.voteAvatar.setVisibility(View.INVISIBLE);
    } else {
      viewHolder.voteAvatar.setVisibility(View.VISIBLE);
      FrescoUtils.loadImage(Userinfo.getAvatarUrl(names.get(position)), viewHolder.voteAvatar);
    }
  }

  @Override
  public int getItemCount() {
    return names.size();
  }

  /**
   * Adds space below and to the right of every item: 5dp in avatar mode and 2dp otherwise.
   */
  class ItemSpace extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      if (gameModel == 1) {
        outRect.bottom = Tools.dpToPx(context, 5);
        outRect.right = Tools.dpToPx(context, 5);
      } else {
        outRect.bottom = Tools.dpToPx(context, 2);
        outRect.right = Tools.dpToPx(context, 2);
      }

    }
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.vote_avatar)
    XAADraweeView voteAvatar;

    ViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
      // The hierarchy uses default_avatar as its image and a border width of 1.
      voteAvatar.setHierarchy(FrescoUtils.createHierarchyWithBorderWidth(voteAvatar.getResources(), R.drawable.default_avatar, 1));
    }
  }

}
