/*
 * Builds a full-width confirm sheet for one gift. The image, name and price are filled only in
 * onCreate, so setGift must be called before the dialog is first shown. On send, the quantity (at
 * least 1) and the anonymous flag go with the gift and the dialog itself to the listener, which
 * decides when to close. Without a listener or a gift, send just closes the sheet.
 */
package com.lanririo.guimi.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.Gift;

/**
 * Confirms sending one gift: shows the gift with its price, lets the user choose the quantity
 * and whether to send anonymously, and hands the choice to OnSendGiftListener. Cancel cancels
 * the dialog, so the caller's OnCancelListener runs.
 */
public class SendGiftDialog extends BaseDialog {

    private Gift gift;
    private OnSendGiftListener sendGiftListener;
    private AddReduceView amountView;
    private CheckBox anonymousBox;

    public SendGiftDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_send_gift);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        amountView = (AddReduceView) findViewById(R.id.dsg_amount);
        anonymousBox = (CheckBox) findViewById(R.id.dsg_anonymous);
        // Quantity starts at one each time the view is set up.
        amountView.setOriginalAmount(1);
        // With no gift set, the gift fields keep what the layout gives them.
        if (gift != null) {
            // The image is loaded only when the gift has a source URL.
            if (!TextUtils.isEmpty(gift.sourceUrl)) {
                ((XAADraweeView) findViewById(R.id.dsg_gift_image)).setImageURI(Uri.parse(gift.sourceUrl));
            }
            ((TextView) findViewById(R.id.dsg_gift_name)).setText(gift.name);
            ((TextView) findViewById(R.id.dsg_gift_price)).setText(gift.price + context.getString(R.string.aiai_coin));
        }
        findViewById(R.id.dsg_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        findViewById(R.id.dsg_btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped so that a count of 0 or below from the view still sends one gift.
                int quantity = Math.max(1, amountView.getNowAmount());
                // The dialog stays open here; it is passed along so the listener can close it once
                // the send is handled.
                if (sendGiftListener != null && gift != null) {
                    sendGiftListener.onConfirmSend(SendGiftDialog.this, gift, quantity, anonymousBox.isChecked());
                } else {
                    // With nowhere to send the choice, the sheet is dismissed rather than
                    // cancelled, so no cancel listener runs.
                    dismiss();
                }
            }
        });
    }

    /**
     * onCreate reads the gift only once, but send reads it at tap time, so a later call changes
     * only what is sent.
     */
    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public void setOnSendGiftListener(OnSendGiftListener listener) {
        this.sendGiftListener = listener;
    }

    public interface OnSendGiftListener {
        void onConfirmSend(Dialog dialog, Gift gift, int quantity, boolean anonymous);
    }
}
