/*
 * Fills a grid with one icon and label per BuyCenterInnerInfo entry. getView inflates a fresh cell
 * on every call without reusing convertView, reads the entry at that position, and turns its
 * permissionId into an icon through getDrawable; the permissionName is shown as the label as is.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.BuyCenterInnerInfo;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
    Context context;
    ArrayList<BuyCenterInnerInfo> infos;
    public GridViewAdapter(Context context,ArrayList<BuyCenterInnerInfo> infos){
        this.context=context;
        this.infos=infos;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null for every position, so callers cannot get the data entry through the adapter
     * and must index infos themselves.
     */
    @Override
    public Integer getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so each call creates a new cell view even when one could be
        // recycled.
        View item=LayoutInflater.from(context).inflate(R.layout.gridview_item,parent,false);
        ImageView im=(ImageView)item.findViewById(R.id.gi_image);
        TextView tv=(TextView)item.findViewById(R.id.gi_tv);
        BuyCenterInnerInfo info=infos.get(position);
        im.setImageResource(getDrawable(info.permissionId));
        String name=info.permissionName;
        tv.setText(name);
        return item;
    }

    /**
     * Maps a permission id to an icon resource, starting from the sole-sign icon as the fallback.
     * Ids not handled by any case, such as 9, 10 or 15, keep that fallback; for example, id 15
     * returns ic_vip_sole_sign while id 14 returns ic_vip_chat_bubble.
     */
    public int getDrawable(int id) {
        int draw = R.drawable.ic_vip_sole_sign;
        switch (id) {
            case 1://Vip商品追溯
                draw = R.drawable.ic_vip_tracebility;
                break;
            case 2://置顶说说
                draw = R.drawable.ic_vip_top_feed;
                break;
            case 3://限量赠送商品
                draw = R.drawable.ic_vip_sole_gift;
                break;
            case 4://查看聊天原图
                draw = R.drawable.ic_vip_chat_image_power;
                break;
            case 5://破解私聊组队
                draw = R.drawable.ic_vip_break_group;
                break;
            case 6://过滤图片，彩虹文字，随机语音
                draw = R.drawable.ic_vip_break_filter;
                break;
            case 7://快速缘分
                draw = R.drawable.ic_vip_quick_play;
                break;
            case 8://专属昵称颜色
                draw = R.drawable.ic_vip_nickname_sole_color;
                break;
            case 11://说说查看原图
                draw = R.drawable.ic_vip_feeds_image_power;
                break;
            case 12://语音通话、视频通话
                draw = R.drawable.ic_vip_voice_call;
                break;
            case 13://逛女神店铺享受N折
                draw = R.drawable.ic_vip_times_experience;
                break;
            case 14://专属气泡
                draw = R.drawable.ic_vip_chat_bubble;
                break;
            case 16://建群封顶
                draw = R.drawable.ic_vip_build_group_limit;
                break;
            case 17://限量赠送装备
                draw = R.drawable.ic_vip_present_device;
                break;
            case 18://推荐页面置顶推荐
                draw = R.drawable.ic_vip_official_recommend;
                break;
            // Ids 19, 20 and 21 fall through to one shared icon, so id 20 returns ic_vip_meme.
            case 19://Vip专属是否显示入群校验标签
            case 20://Vip专属心情卡
            case 21://Vip专属头像相框启用权限
                draw = R.drawable.ic_vip_meme;
                break;
            default:
                break;
        }
        return draw;
    }
}
