/*
 * Shows an incoming order from a DiDiOrder in a dialog: the sender's avatar, name, gender,
 * optional message, price and extra gifts, with the two buttons reported to an
 * OnDialogClickListener. onCreate finds the views, fills them in initData, then wires the buttons.
 * Order type 1 is shown as a follow notice built from the order's follow info, with a taller
 * content area, renamed buttons, and the price, message and gift lines hidden; types 2 to 4 only
 * choose the type icon. Either button calls the listener, if any, and dismisses the dialog.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lanririo.guimi.R;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.Userinfo;
import com.lanririo.guimi.vo.gson.DiDiOrder;

public class DiDiDialog extends BaseDialog implements View.OnClickListener {

    TextView nicknameView;
    Button cancelButton;
    Button okButton;
    TextView senderMsgView;
    TextView extView;
    TextView feeView;
    XAADraweeView avatarView;
    TextView followSuccessView;
    RelativeLayout contentLayout;
    LottieAnimationView bowenView;

    ImageView genderView;
    ImageView typeView;

    private Context context;
    private DiDiOrder order;
    private OnDialogClickListener listener;

    public DiDiDialog(Context context, DiDiOrder order, OnDialogClickListener listener) {
        super(context);
        this.context = context;
        this.order = order;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_didi);
        initView();
        initData();
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    private void initView(){
        nicknameView = (TextView) findViewById(R.id.dd_tv_nickname);
        senderMsgView = (TextView) findViewById(R.id.dd_tv_msg_by_sender);
        extView = (TextView) findViewById(R.id.dd_tv_didi_ext);
        feeView = (TextView) findViewById(R.id.dd_tv_didi_fee);
        cancelButton = (Button) findViewById(R.id.dc_dialog_btn_cancel);
        okButton = (Button) findViewById(R.id.dc_dialog_btn_ok);
        avatarView = (XAADraweeView) findViewById(R.id.laag_header);
        genderView = (ImageView) findViewById(R.id.laag_gender);
        followSuccessView = (TextView)findViewById(R.id.dd_tv_didi_follow_success);
        contentLayout = (RelativeLayout)findViewById(R.id.dd_layout_content);
        typeView = (ImageView) findViewById(R.id.dd_img_type);
        bowenView = (LottieAnimationView) findViewById(R.id.dd_lottie_bowen);
    }

    private void initData(){
        // The rounded hierarchy with the default avatar is set before setImageURI further down, so
        // the loaded avatar is shown through it.
        avatarView.setHierarchy(FrescoUtils.createRoundedHierarchy(context.getResources(),R.drawable.default_avatar, R.color.white,Tools.dpToPx(context,3)));
        // The sender's profile is the starting point; an order of type 1 overwrites these locals
        // with the followed user's profile before they are shown.
        String gender = order.getGender();
        String avatar = order.getAvatar();
        String nick_name = order.getNick_name();
        int user_type = order.getUser_type();
        int is_vip = order.getIs_vip();

        if (StringUtils.isMeaningful(order.getMsg())){
            senderMsgView.setText(String.format(context.getString(R.string.didi_dialog_extra_msg), order.getMsg()));
            senderMsgView.setVisibility(View.VISIBLE);
        } else {
            senderMsgView.setVisibility(View.GONE);
        }

        int price = 0;
        try {
            // A missing or non-numeric price leaves the default 0, so the fee line shows 0 rather
            // than failing.
            price = Integer.parseInt(order.getOrder_price());
        } catch (Exception e){

        }
        feeView.setText(String.format(context.getString(R.string.didi_price), price));

        // The gift line appears only for a positive total, with getExtra_gift_info appended to the
        // localized label.
        if (order.getExtra_gift_total()>0){
            extView.setText(context.getString(R.string.didi_extra_gift) + order.getExtra_gift_info());
            extView.setVisibility(View.VISIBLE);
        } else {
            extView.setVisibility(View.GONE);
        }

        // Hidden by default and shown only in the type-1 branch.
        followSuccessView.setVisibility(View.GONE);

        switch (order.getOrder_type()){
            case 1:
                // The cast requires contentLayout to sit inside a LinearLayout; the height is
                // fixed at 250dp for the follow notice.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                params.height = (Tools.dpToPx(context,250));
                contentLayout.setLayoutParams(params);
                // Type-1 orders must carry follow info, or the getters below throw
                // NullPointerException.
                DiDiOrder.FollowInfoBean info = order.getFollow_info();
                gender = info.getGender();
                nick_name = info.getNick_name();
                avatar = info.getAvatar();
                user_type = info.getUser_type();
                is_vip = info.getIs_vip();

                cancelButton.setText(context.getString(R.string.ignore));
                okButton.setText(context.getString(R.string.check_data));
                senderMsgView.setVisibility(View.GONE);
                extView.setVisibility(View.GONE);
                feeView.setVisibility(View.GONE);
                followSuccessView.setVisibility(View.VISIBLE);

                break;
            case 2:
                typeView.setImageResource(R.drawable.didi_popup_voice);
                break;
            case 3:
                typeView.setImageResource(R.drawable.didi_popup_video);
                break;
            case 4:
                typeView.setImageResource(R.drawable.didi_popup_yuetiao);
                break;
            default:
                break;
        }

        nicknameView.setText(Tools.buildNameWithIcon(context, nick_name, user_type,Userinfo.isVipOrAngel(is_vip)));
        // Only the string "1" selects the male icon; any other value, including null, shows the
        // female icon.
        genderView.setImageResource("1".equals(gender) ? R.drawable.ic_didi_male : R.drawable.ic_didi_female);
        avatarView.setImageURI(avatar);
        // The looping ripple animation plays for every order type except the follow notice.
        if (order.getOrder_type()!=1){
            bowenView.setAnimation("didi_bowen.json");
            bowenView.loop(true);
            bowenView.playAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dc_dialog_btn_ok:
                // A null listener is allowed, and the dialog still dismisses.
                if (listener!=null) {
                    listener.action();
                }
                dismiss();
                break;
            case R.id.dc_dialog_btn_cancel:
                if (listener!=null) {
                    listener.ignoreOrder();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * action is called for the OK button and ignoreOrder for cancel, each just before the dialog
     * dismisses.
     */
    public interface OnDialogClickListener{
        void action();
        void ignoreOrder();
    }
}
