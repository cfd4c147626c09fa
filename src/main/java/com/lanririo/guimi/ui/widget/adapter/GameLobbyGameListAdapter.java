/*
 * Binds each game-lobby entry to a row with an icon, name, description, divider and start button,
 * and decides where a tap on that button leads. The base adapter calls handleNormalData with the
 * list and context it holds. Each row's child views are looked up once and cached in a ViewHolder
 * stored as the row's tag. The start button's listener captures the entry for the bound position,
 * so a recycled row always launches the game it currently shows.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.GameActivity;
import com.lanririo.guimi.ui.GameHallActivity;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.vo.gson.GameLobbyInfo;

import java.util.List;

public class GameLobbyGameListAdapter extends BaseNoMoreAdapter<GameLobbyInfo.ResultBean.GameListBean> {

    public GameLobbyGameListAdapter(List<GameLobbyInfo.ResultBean.GameListBean> list, Context context) {
        super(list, context);
    }

    @Override
    protected View handleNormalData(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // children looked up once; otherwise the holder saved in the tag is reused.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_game_lobby, null);
            holder = new ViewHolder();
            holder.gameIcon = (XAADraweeView) convertView.findViewById(R.id.agl_image_game_icon);
            // The icon's Fresco hierarchy is set only when the row is created, because recycled
            // rows keep the one they already have.
            holder.gameIcon.setHierarchy(FrescoUtils.createDefaultHierarchy(context));
            holder.gameName = (TextView) convertView.findViewById(R.id.agl_tv_game_name);
            holder.gameDesc = (TextView) convertView.findViewById(R.id.agl_tv_game_desc);
            holder.bottomLine = convertView.findViewById(R.id.agl_bottom_line);
            holder.startButton = (TextView) convertView.findViewById(R.id.agl_tv_start);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GameLobbyInfo.ResultBean.GameListBean gameListBean = dataList.get(position);
        holder.gameIcon.setImageURI(Uri.parse(gameListBean.getIcon()));
        holder.gameName.setText(gameListBean.getName());
        holder.gameDesc.setText(gameListBean.getDescribe());

        // 没有分割线，如果是最后一个
        if(position == dataList.size() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            // The divider must be made visible again because a recycled view may come from the
            // last position, where it was hidden; with 4 entries, only position 3 hides it.
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        // Each bind replaces the previous listener. Native entries act only when the category is
        // "dinting": an incomplete account calls checkInfoComplete, and otherwise GameHallActivity
        // opens unless Utils.blockIfInCall() returns true. Other native categories do nothing. Any
        // other agreement opens GameActivity with is_game_share set to true and the entry's
        // category.
        holder.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != gameListBean){
                    // 如果是原生 类型
                    if (gameListBean.getAgreement().equals("native")){
                        if ("dinting".equals(gameListBean.getGame_category())){
                            // 资料 不完整，提示先完善资料
                            if (!AccountHandler.getInstance().isInfoComplete()){
                                AccountHandler.getInstance().checkInfoComplete(context);
                            }
                            // 没有被限制特权
                            else if (!Utils.blockIfInCall()){
                                Intent gameHallIntent = new Intent(context, GameHallActivity.class);
                                context.startActivity(gameHallIntent);
                            }
                        }
                    } else {
                        Intent gameIntent = new Intent(context, GameActivity.class);
                        gameIntent.putExtra("is_game_share", true);
                        gameIntent.putExtra("game_category", gameListBean.getGame_category());
                        context.startActivity(gameIntent);

                    }
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        // 游戏icon
        XAADraweeView gameIcon;
        // 游戏名字
        TextView gameName;
        // 游戏描述
        TextView gameDesc;
        // 底部分割线
        View bottomLine;
        // 开始游戏
        TextView startButton;
    }
}
