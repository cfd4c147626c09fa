/*
 * Shows one profile card for each user entry, using the sm_item_person_info layout. A bind fills
 * the avatar, VIP mark, name, signature, certification badge, tag text, tag view and worth view
 * from the entry. A tap opens UserInfoActivity for the entry's uid. The worth view takes a
 * Userinfo, so each bind builds a temporary one from the entry's gender, wealth and charm values.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.sm.smUIUtil.SmUITool;
import com.lanririo.guimi.ui.sm.widget.SmPersonTagView;
import com.lanririo.guimi.ui.sm.widget.SmPersonWorthView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.vo.Userinfo;
import com.lanririo.guimi.vo.sm.SmUserInfo;

import java.util.List;

public class SmUserInfoAdapter extends RecyclerView.Adapter {
    /**
     * Kept as the caller's list; positions given to onBindViewHolder index straight into it.
     */
    private List<SmUserInfo.ResultBean.ListBean> userInfos;

    public SmUserInfoAdapter(List<SmUserInfo.ResultBean.ListBean> userInfos) {
        this.userInfos = userInfos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sm_item_person_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder realHolder = (ViewHolder)holder;

        // A new hierarchy with the default avatar placeholder is set on every bind, before the
        // URI, so a recycled row starts from the placeholder and not from the last user's picture.
        realHolder.avatarLayout.setHierarchy(FrescoUtils.createHierarchy(realHolder.itemView.getResources(), R.drawable.default_avatar));
        SmUserInfo.ResultBean.ListBean userInfo = userInfos.get(position);
        // The picture list is turned into a URL string by SmUITool and then parsed into a Uri for
        // the image view.
        realHolder.avatarLayout.setImageURI(Uri.parse(SmUITool.getAvartarUrl(userInfo.getPicList())));
        realHolder.nameTxt.setText(userInfo.getNickName());
        realHolder.signatureTxt.setText(userInfo.getSignature());

        // Both branches set the visibility because holders are recycled; without the else branch a
        // badge from an earlier user would stay visible.
        boolean isCertification = SmCertificationUtil.isUserInfoCertifyPass(userInfo.getCertify_status());
        if(isCertification){
            realHolder.ceritificationFlagTex.setVisibility(View.VISIBLE);
        }else{
            realHolder.ceritificationFlagTex.setVisibility(View.GONE);
        }

        SmCertificationUtil.setSmVip(realHolder.avatarLayout, userInfo.getVipType());

        realHolder.rightTxt.setText(userInfo.getNewTagList());
        realHolder.tagLayout.setTagData(userInfo.getSmType(), userInfo.getGender(), userInfo.getAppellation_id());

        // Only gender, wealth and charm are set on this throwaway object, because those are the
        // fields the worth view is given here.
        Userinfo userinfo = new Userinfo();
        userinfo.setGender(Integer.valueOf(userInfo.getGender()));
        userinfo.setWealthTotal(userInfo.getWealth_value());
        // If converting the charm value throws, the charm total falls back to 0 and the row still
        // binds.
        try {
            userinfo.setCharmTotal(Integer.valueOf(userInfo.getCharm_value()));
        }catch (Exception e){
            userinfo.setCharmTotal(0L);
        }
        realHolder.worthLayout.setValueByUserinfo(userinfo);
        // At tap time the uid is read from the list at the bound position and UserInfoActivity's
        // simple intent is started from the tapped view's context.
        realHolder.itemView.setOnClickListener((view) -> {
            String uid = userInfos.get(position).getUid();
            Intent intent = UserInfoActivity.buildSimpleIntent(view.getContext(), uid);
            view.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return userInfos.size();
    }

    /**
     * The fields are not private, so the binding class can assign them directly; ButterKnife.bind
     * fills them all before onBindViewHolder uses them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar_layout)
        XAADraweeView avatarLayout;
        @BindView(R.id.name_txt)
        TextView nameTxt;
        @BindView(R.id.tag_layout)
        SmPersonTagView tagLayout;
        @BindView(R.id.worth_layout)
        SmPersonWorthView worthLayout;
        @BindView(R.id.signature_txt)
        TextView signatureTxt;
        @BindView(R.id.right_txt)
        TextView rightTxt;
        @BindView(R.id.certification_flag_txw)
        TextView ceritificationFlagTex;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
