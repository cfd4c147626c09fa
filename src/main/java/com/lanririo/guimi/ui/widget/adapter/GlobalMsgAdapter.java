/*
 * Renders network-wide broadcast records, each with a sender avatar, receiver avatar, gift image,
 * coloured message text and creation time. Picture fields hold comma-separated ids, which
 * getHeaderString turns into a small-image URL. Empty picture fields fall back to the default
 * header drawable. Tapping either avatar opens that user's profile through goToUserInfoActivity,
 * except that message types 3 and 4 carry a full receiver URL and have no receiver click.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.vo.GlobalMsg;
import com.lanririo.guimi.vo.Userinfo;

import java.util.List;

/**
 * 备注：  全网广播 记录
 */
public class GlobalMsgAdapter extends BaseNoMoreAdapter<GlobalMsg> {

    public GlobalMsgAdapter(List<GlobalMsg> list, Context context) {
        super(list, context);
    }

    @Override
    protected View handleNormalData(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_global_msg, null);
            holder = new ViewHolder();
            holder.fromAvatar = (XAADraweeView) convertView.findViewById(R.id.agm_iamge_gift_from);
            holder.toAvatar = (XAADraweeView) convertView.findViewById(R.id.agm_iamge_gift_to);
            holder.giftImage = (XAADraweeView) convertView.findViewById(R.id.agm_iamge_gift);

            // Hierarchies with the gift placeholder are attached once, when the row is created;
            // recycled rows keep them.
            holder.fromAvatar.setHierarchy(FrescoUtils.createHierarchy(context.getResources(), R.drawable.icon_gift_default));
            holder.toAvatar.setHierarchy(FrescoUtils.createHierarchy(context.getResources(), R.drawable.icon_gift_default));
            holder.giftImage.setHierarchy(FrescoUtils.createHierarchy(context.getResources(), R.drawable.icon_gift_default));

            holder.msgText = (TextView) convertView.findViewById(R.id.agm_tv_msg);
            holder.timeText = (TextView) convertView.findViewById(R.id.agm_tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GlobalMsg globalMsg = dataList.get(position);

        if (StringUtils.isNotEmpty(globalMsg.fromPicList)) {
            holder.fromAvatar.setImageURI(Uri.parse(getHeaderString(globalMsg.fromPicList)));
        } else {
            holder.fromAvatar.setImageURI(FrescoUtils.resourceUri(R.drawable.icon_default_header));
        }
        // Listeners are set on every bind so that a recycled row always opens the users of the
        // message it now shows.
        holder.fromAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToUserInfoActivity(globalMsg.fromAiaiNo);
            }
        });

        holder.toAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToUserInfoActivity(globalMsg.toAiaiNo);
            }
        });

        if (StringUtils.isNotEmpty(globalMsg.toPicList)) {
            // 消息类型3、4的头像地址已完整
            if (globalMsg.msgType == 3 || globalMsg.msgType == 4) {
                holder.toAvatar.setImageURI(Uri.parse(globalMsg.toPicList));
                // This removes the listener set just above for types 3 and 4, so it must stay
                // after that line; all other types keep the receiver click.
                holder.toAvatar.setOnClickListener(null);
            } else {
                holder.toAvatar.setImageURI(Uri.parse(getHeaderString(globalMsg.toPicList)));
            }
        } else {
            holder.toAvatar.setImageURI(FrescoUtils.resourceUri(R.drawable.icon_default_header));
        }
        if (StringUtils.isNotEmpty(globalMsg.giftUrl)) {
            holder.giftImage.setImageURI(Uri.parse(globalMsg.giftUrl));
        } else {
            holder.giftImage.setImageURI(FrescoUtils.resourceUri(R.drawable.icon_default_header));
        }

        // 上面都是一些数据
        // 下面，文字部分
        holder.msgText.setText(GlobalMsg.getColorfulMsg(context, globalMsg, true));
        holder.timeText.setText(globalMsg.createTime);

        return convertView;
    }

    /**
     * Only the first id is used: for "a,b" the method builds Define.downloadPicPathUrl + "a/s" and
     * then adds the common query through ParamsUtils.appendCommonQuery. A null or empty list
     * returns "".
     */
    private String getHeaderString(String picList) {
        String avatarUrl = "";
        if (StringUtils.isNotEmpty(picList)) {
            String[] array = picList.split(",");
            avatarUrl = Define.downloadPicPathUrl + array[0] + "/s";
            avatarUrl = ParamsUtils.appendCommonQuery(avatarUrl);
        }
        return avatarUrl;
    }

    /**
     * @param aiaiNum 爱爱号
     */
    private void goToUserInfoActivity(String aiaiNum) {
        // Null or empty numbers are ignored, so a tap on an avatar without a user number does
        // nothing.
        if (StringUtils.isNotEmpty(aiaiNum)) {
            Userinfo userinfo = new Userinfo();
            userinfo.setAiaiNum(aiaiNum);
            Intent intent = new Intent(context, UserInfoActivity.class);
            intent.putExtra(UserInfoActivity.extraUserInfo, userinfo);
            context.startActivity(intent);
        }
    }

    class ViewHolder {
        XAADraweeView fromAvatar;

        XAADraweeView toAvatar;

        XAADraweeView giftImage;

        TextView msgText;

        TextView timeText;
    }

}
