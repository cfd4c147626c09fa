/*
 * A quantity stepper for shopping cart rows, made of minus and plus buttons around an editable
 * number field. Every change to the field runs through one text watcher. The watcher clamps the
 * value to the range 1 to maxNum and moves the cursor to the end. If the change came from a
 * button, it then reports the old and new amount to the attached ShoppingCartAdapter for the row
 * at adapterItemPosition. While the cart screen reports the soft keyboard as shown, the watcher
 * also records the row and amount in ShoppingCartAdapter's static fields.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.ShoppingCartActivity;
import com.lanririo.guimi.ui.widget.adapter.ShoppingCartAdapter;

/**
 * 加减号
 */
public class AddReduceView extends LinearLayout {

    private Context context;
    @BindView(R.id.vas_reduce_btn)
    TextView vasReduceBtn;
    @BindView(R.id.vas_num_btn)
    EditText vasNumBtn;
    @BindView(R.id.vas_add_btn)
    TextView vasAddBtn;

    /**
     * Upper bound for the amount; setMaxNum can only raise it.
     */
    int maxNum = 1000;
    /**
     * Set only by the two buttons, so typed edits never call updateGoodsByChangeAmount; the
     * watcher clears it after reporting.
     */
    private boolean amountChanged = false;
    /**
     * Stays -1 until setAdapterItemPosition is called.
     */
    int adapterItemPosition = -1;

    public AddReduceView(Context context) {
        super(context);
        initView(context);
    }

    public AddReduceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    ShoppingCartAdapter shoppingCartAdapter;

    void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_add_subtraction, this);
        ButterKnife.bind(this);

        vasReduceBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int nowAmount = getNowAmount();
                amountChanged = true;
                // Never goes below 1: at 1 the text is rewritten as 1.
                if (nowAmount > 1) {
                    vasNumBtn.setText((--nowAmount) + "");
                } else {
                    vasNumBtn.setText("1");
                }
            }
        });

        vasAddBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int nowAmount = getNowAmount();
                amountChanged = true;
                // An empty or non-numeric field reads as 0, so plus starts again from 1.
                if (nowAmount > 0) {
                    vasNumBtn.setText((++nowAmount) + "");
                } else {
                    vasNumBtn.setText("1");
                }
            }
        });

        vasNumBtn.addTextChangedListener(new TextWatcher() {
            int previousAmount;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                try {
                    // If the old text is not a number, previousAmount keeps its value from the
                    // last change.
                    previousAmount = Integer.parseInt(s.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    int amount = Integer.parseInt(s.toString());
                    // Setting the text here fires this watcher again for the clamped value, so the
                    // nested call is the one that reports. For example, pressing plus at 1000
                    // gives 1001; the nested call reports 1001 to 1000 and clears amountChanged,
                    // so the outer call does not report again.
                    if (amount > maxNum) {
                        vasNumBtn.setText(maxNum + "");
                    } else if (amount < 1) {
                        vasNumBtn.setText("1");
                    }
                    vasNumBtn.setSelection(vasNumBtn.getText().toString().length());
                    int afterAmount = 0;
                    try {
                        afterAmount = Integer.parseInt(vasNumBtn.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (shoppingCartAdapter != null && amountChanged) {
                        amountChanged = false;
                        shoppingCartAdapter.updateGoodsByChangeAmount(adapterItemPosition, previousAmount, afterAmount);
                    }
                    if (ShoppingCartActivity.softKeyboardShown) {
                        ShoppingCartAdapter.selectedPosition = adapterItemPosition;
                        ShoppingCartAdapter.pendingAmount = afterAmount;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An empty field lands here, leaving pendingAmount at 0 for that row.
                    if (ShoppingCartActivity.softKeyboardShown) {
                        ShoppingCartAdapter.selectedPosition = adapterItemPosition;
                        ShoppingCartAdapter.pendingAmount = 0;
                    }
                }
            }
        });
    }

    /**
     * Values at or below the current limit are ignored.
     */
    public void setMaxNum(int num) {
        if (num > maxNum) {
            maxNum = num;
        }
    }

    /**
     * Fires the watcher, which reports to the adapter only if a button press is still pending.
     */
    public void setOriginalAmount(int num) {
        vasNumBtn.setText(num + "");
        vasNumBtn.setSelection(vasNumBtn.getText().toString().length());
    }

    /**
     * Returns 0 when the field is empty or not a number.
     */
    public int getNowAmount() {
        String amount = vasNumBtn.getText().toString();
        try {
            return Integer.parseInt(amount);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void setShoppingCartAdapter(ShoppingCartAdapter shoppingCartAdapter) {
        this.shoppingCartAdapter = shoppingCartAdapter;
    }

    public void setAdapterItemPosition(int adapterItemPosition) {
        this.adapterItemPosition = adapterItemPosition;
    }
}
