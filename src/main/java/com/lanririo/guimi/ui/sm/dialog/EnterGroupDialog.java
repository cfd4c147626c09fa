/*
 * Shows what joining a group costs and lets the user either confirm or close. The ticket count
 * comes from the constructor or from setTickets, and it selects one of two texts. A positive count
 * is formatted into the info text and the extra tip is shown. Zero or less shows the
 * free-after-review text and hides the tip. Pressing the enter button calls the registered
 * listener, if there is one, and then dismisses; the close image only dismisses.
 */
package com.lanririo.guimi.ui.sm.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanririo.guimi.R;
import com.lanririo.guimi.SMDefine;
import com.lanririo.guimi.ui.sm.GroupTicketPhotoView;
import com.lanririo.guimi.ui.widget.BaseDialog;
import com.lanririo.guimi.util.FrescoUtils;

import java.util.Locale;

public class EnterGroupDialog extends BaseDialog {

    /**
     *
     * 进群需要支付的门票数
     */
    private int tickets;

    @BindView(R.id.img_view)
    GroupTicketPhotoView imgView;
    @BindView(R.id.ticket_info_txt)
    TextView ticketInfoTxt;
    @BindView(R.id.close_img)
    ImageView closeImg;
    @BindView(R.id.ticket_tip_1_txt)
    TextView ticketTip1Txt;

    private OnEnterGroupBtnClickListner enterGroupListener;

    /**
     * This can be called before or after the dialog is shown. Before onCreate the views are still
     * null, so only the field is stored and onCreate applies it later. After onCreate the texts
     * update at once. For example, 3 gives the formatted three-ticket text with the tip visible.
     */
    public void setTickets(int tickets){
        this.tickets = tickets;
        if(ticketInfoTxt != null){
            if(tickets > 0){
                ticketInfoTxt.setText(String.format(Locale.getDefault(),"进群需支付%d张门票", tickets));
                ticketTip1Txt.setVisibility(View.VISIBLE);
            }else{
                ticketInfoTxt.setText("免费，审核后进群");
                ticketTip1Txt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 准备门票图片
     */
    private void setTicketImgUrl(String url) {
        if(imgView != null){
            imgView.setImageURI(url);
        }
    }


    public EnterGroupDialog(Context context, int tickets) {
        super(context);
        this.tickets = tickets;

    }

    public EnterGroupDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_enter_group);
        ButterKnife.bind(this);
        // The hierarchy has to be in place before setTicketImgUrl loads the URI at the end of
        // onCreate.
        imgView.setHierarchy(FrescoUtils.createHierarchy(getContext().getResources(), R.drawable.icon_gift_default));

        if(tickets > 0){
            ticketInfoTxt.setText(String.format(Locale.getDefault(),"进群需支付%d张门票", tickets));
            ticketTip1Txt.setVisibility(View.VISIBLE);
        }else{
            ticketInfoTxt.setText("免费，审核后进群");
            ticketTip1Txt.setVisibility(View.GONE);
        }

        closeImg.setOnClickListener(v -> dismiss());

        setTicketImgUrl(SMDefine.GROUP_TICKET_IMG_URL);
    }

    @OnClick(R.id.enter_group_btn)
    public void onViewClicked() {
        if(enterGroupListener != null){
            enterGroupListener.onEnterGroupBtnClick();
        }
        dismiss();
    }

    public void setOnEnterGroupBtnClickListner(OnEnterGroupBtnClickListner listner){
        enterGroupListener = listner;
    }

    public interface OnEnterGroupBtnClickListner{
        void onEnterGroupBtnClick();
    }
}
