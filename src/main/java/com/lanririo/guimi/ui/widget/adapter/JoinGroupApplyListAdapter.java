/*
 * Shows join-group applications, one row per JoinGroupApplyInfo, and reuses row views through a
 * ViewHolder kept in the view's tag. A pending application (applyResult 0) shows the applicant
 * with agree and refuse buttons. Taps on those buttons go to the registered OnDealBackListener
 * with a result code and the row position. A handled application instead shows one sentence naming
 * the handler, the outcome and the applicant. The adapter itself never changes applyResult;
 * deciding is left to the listener.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.GroupsProcessor;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.vo.JoinGroupApplyInfo;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.Userinfo;

import java.util.List;

/**
 * 入群申请列表适配器
 */
public class JoinGroupApplyListAdapter extends BaseNoMoreAdapter<JoinGroupApplyInfo> {

    private GroupsProcessor groupsProcessor;
    /**
     * Optional receiver of agree and refuse taps; while it is null the buttons do nothing.
     */
    OnDealBackListener dealBackListener;


    public JoinGroupApplyListAdapter(List<JoinGroupApplyInfo> data, Context context) {
        super(data, context);
        groupsProcessor = new GroupsProcessor(context);
    }

    @Override
    protected View handleNormalData(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // New rows inflate the layout and store their view lookups in the tag; recycled rows read
        // them back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_join_group_apply, null);
            viewHolder.headerView = (XAADraweeView) convertView.findViewById(R.id.ajga_header);
            viewHolder.headerView.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.ajga_content);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.ajga_time);
            viewHolder.dealLayout = (LinearLayout) convertView.findViewById(R.id.ajga_layout_deal);
            viewHolder.refuseButton = (Button) convertView.findViewById(R.id.ajga_btn_refuse);
            viewHolder.agreeButton = (Button) convertView.findViewById(R.id.ajga_btn_agree);
            viewHolder.joinTipView = (TextView) convertView.findViewById(R.id.ajga_join_group_tip);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final JoinGroupApplyInfo info = dataList.get(position);
        // The avatar URL is the download base, then the applicant's picture id, then "/s", with
        // the common query parameters appended.
        viewHolder.headerView.setImageURI(Uri.parse(ParamsUtils
                .appendCommonQuery(Define.downloadPicPathUrl + info.applyerPicId
                        + "/s")));
        viewHolder.headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a Userinfo holding only the applicant's account number. An empty number
                // makes the tap do nothing.
                if (!TextUtils.isEmpty(info.applyerAiaiNum)) {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    Userinfo userinfo = new Userinfo();
                    userinfo.setAiaiNum(info.applyerAiaiNum);
                    intent.putExtra(UserInfoActivity.extraUserInfo, userinfo);
                    context.startActivity(intent);
                }
            }
        });
        // applyResult 0 is a pending application that can still be handled here.
        if (info.applyResult == 0) {
            viewHolder.joinTipView.setVisibility(View.VISIBLE);
            viewHolder.contentView.setText(NicknameRemarkManager.getInstance()
                    .getRemarkName(info.applyerAiaiNum, info.applyerName));
            viewHolder.timeView.setText(info.applyTime);


            viewHolder.dealLayout.setVisibility(View.VISIBLE);
            // The listeners are set on every bind so that recycled buttons report this row's
            // position.
            viewHolder.refuseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dealBackListener != null) {
                        // Per OnDealBackListener, 2 means refuse and 1 means agree.
                        dealBackListener.dealApply(2, position);
                    }
                }
            });
            viewHolder.agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dealBackListener != null) {
                        dealBackListener.dealApply(1, position);
                    }
                }
            });
        } else {
            viewHolder.joinTipView.setVisibility(View.GONE);
            String result;
            // 1 reads as agreed; every other non-zero value reads as refused.
            if (info.applyResult == 1) {
                result = viewHolder.contentView.getContext().getString(R.string.group_join_group_agree);
            } else {
                result = viewHolder.contentView.getContext().getString(R.string.group_join_group_refuse);
            }
            String dealerName = NicknameRemarkManager.getInstance().getRemarkName(info.dealerAiaiNum, info.dealerName);
            String applyerName = NicknameRemarkManager.getInstance().getRemarkName(info.applyerAiaiNum, info.applyerName);
            // The sentence runs: handler name, the "already" string, the outcome, applicant name,
            // then the "joined" string.
            String content =  dealerName+ viewHolder.contentView.getContext().getString(R.string.group_join_already)+result+applyerName
                    + viewHolder.contentView.getContext().getString(R.string.group_join_joined);
            viewHolder.contentView.setText(content);
            // Handled rows show the modification time in place of the application time.
            viewHolder.timeView.setText(info.modifyTime);
            viewHolder.dealLayout.setVisibility(View.GONE);
        }
        // Called after either branch, so every bind sets the VIP marker from this row's applicant.
        SmCertificationUtil.setSmVip(viewHolder.headerView,info.applyerIsVip);
        return convertView;
    }

    class ViewHolder {
        XAADraweeView headerView;
        TextView contentView;
        TextView timeView;

        TextView joinTipView;
        LinearLayout dealLayout;

        Button refuseButton;
        Button agreeButton;
    }

    public void setOnDealBackListener(OnDealBackListener listener) {
        this.dealBackListener = listener;
    }

    public interface OnDealBackListener {
        /**
         *  处理入群申请
         * @param result 处理结果，1同意，2为拒绝
         * @param position 申请记录在列表中的位置
         */
        public void dealApply(int result, int position);
    }
}
