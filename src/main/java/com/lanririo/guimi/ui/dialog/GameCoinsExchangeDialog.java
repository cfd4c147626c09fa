/*
 * Lets the logged-in user trade aiai coins for game coins at the rate given to the constructor.
 * onCreate inflates the layout, binds the views through ButterKnife, then initView sizes the root,
 * fills the labels from the account held by AccountHandler and registers this dialog as the click
 * listener for three buttons. The increase and decrease buttons step the amount in the edit field
 * through readAmount, which keeps exchangeAmount in step with the field. The exchange button
 * parses the field and sends the request through GameLobbyServiceApi; every callback closes the
 * dialog, and success also writes the new balances back into the shared account object.
 */
package com.lanririo.guimi.ui.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.net.NetSubscriber;
import com.lanririo.guimi.net.retrofit.api.GameLobbyServiceApi;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.ui.widget.BaseDialog;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.gson.ExchangeGameCoins;

public class GameCoinsExchangeDialog extends BaseDialog implements View.OnClickListener{
    @BindView(R.id.dgce_tv_name)
    TextView dgceTvName;
    @BindView(R.id.dgce_tv_game_coins)
    TextView dgceTvGameCoins;
    @BindView(R.id.dgce_tv_aiai_coins)
    TextView dgceTvAiaiCoins;
    @BindView(R.id.dgce_tv_exchange_rate)
    TextView dgceTvExchangeRate;
    @BindView(R.id.dgce_tv_decrease)
    TextView dgceTvDecrease;
    @BindView(R.id.dgce_edittext_aiai_coins)
    EditText dgceEdittextAiaiCoins;
    @BindView(R.id.dgce_tv_increase)
    TextView dgceTvIncrease;
    @BindView(R.id.dgce_tv_exchange)
    TextView dgceTvExchange;
    @BindView(R.id.dgce_layout_all)
    LinearLayout dgceLayoutAll;
    /**
     * Defaults to 1 and is replaced by the constructor argument; it is only read to build the rate
     * label, so the amount sent is never scaled by it here.
     */
    private int exchangeRate=1;
    /**
     * The last amount parsed from the edit field; it starts at 1 and is overwritten on every
     * button click.
     */
    private int exchangeAmount=1;
    public GameCoinsExchangeDialog(Context context,int rate) {
        super(context);
        this.exchangeRate=rate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_game_coins_exchange);
        // Binding has to follow setContentView because it looks the views up in the inflated
        // content, and initView has to follow binding because it uses the bound fields.
        ButterKnife.bind(this);
        initView();
    }
    void initView(){
        Point point=Tools.getScreenSize(context);
        ViewGroup.LayoutParams params=dgceLayoutAll.getLayoutParams();
        // The root is made as wide as the screen less 60 dp, leaving a margin on each side of the
        // dialog.
        params.width=point.x-Tools.dpToPx(context,60.0F);
        dgceLayoutAll.setLayoutParams(params);

        // getLoginUser is used without a null check, so a user must be logged in before the dialog
        // is shown. The labels show the name and balances as they are at creation and are not
        // refreshed later.
        AccountInfo loginUser= AccountHandler.getInstance().getLoginUser();
        dgceTvName.setText(loginUser.getNickName());
        dgceTvGameCoins.setText(loginUser.getGameCoinNum()+"");
        dgceTvAiaiCoins.setText(loginUser.getAiaiCoins()+"");
        dgceTvExchangeRate.setText("输入兑换数量（1爱爱豆="+exchangeRate+"游戏币）");
        // Puts the cursor after any text the layout preset, so typing appends to it.
        dgceEdittextAiaiCoins.setSelection(dgceEdittextAiaiCoins.getText().toString().length());

        // All three buttons share this listener, and onClick tells them apart by view id.
        dgceTvIncrease.setOnClickListener(this);
        dgceTvDecrease.setOnClickListener(this);
        dgceTvExchange.setOnClickListener(this);
    }

    /** Reads the typed amount; an empty or non-numeric field is set back to 1 and false is answered. */
    private boolean readAmount() {
        try {
            exchangeAmount=Integer.parseInt(dgceEdittextAiaiCoins.getText().toString());
            return true;
        } catch (NumberFormatException e) {
            exchangeAmount=1;
            dgceEdittextAiaiCoins.setText(exchangeAmount+"");
            dgceEdittextAiaiCoins.setSelection(dgceEdittextAiaiCoins.getText().toString().length());
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dgce_tv_increase:
                // The field is re-read on every click because the user may have typed a value; an
                // empty or non-numeric field resets the amount to 1.
                if(!readAmount()){
                    break;
                }
                // The step up stops at the current aiai balance. With a balance of 10, a field of
                // 9 becomes 10 and a field of 10 stays 10. A typed value above the balance is not
                // lowered, and a typed negative value passes readAmount and is still stepped up,
                // so -5 becomes -4.
                if(exchangeAmount<AccountHandler.getInstance().getLoginUser().getAiaiCoins()){
                    exchangeAmount++;
                    dgceEdittextAiaiCoins.setText(exchangeAmount+"");
                    dgceEdittextAiaiCoins.setSelection(dgceEdittextAiaiCoins.getText().toString().length());
                }
                break;
            case R.id.dgce_tv_decrease:
                if(!readAmount()){
                    break;
                }
                // The step down stops at 1, so a field of 1 stays unchanged and 2 becomes 1.
                if(exchangeAmount>1){
                    exchangeAmount--;
                    dgceEdittextAiaiCoins.setText(exchangeAmount+"");
                    dgceEdittextAiaiCoins.setSelection(dgceEdittextAiaiCoins.getText().toString().length());
                }
                break;
            case R.id.dgce_tv_exchange:
                // The field is parsed directly rather than through readAmount, so bad input leaves
                // the typed text in place, shows a toast and sends nothing. Any integer that does
                // parse, including 0 or one above the balance, is sent without a range check here.
                try {
                    exchangeAmount=Integer.parseInt(dgceEdittextAiaiCoins.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtil.showToast(context,"请输入正确的兑换数量");
                    break;
                }

                GameLobbyServiceApi api=new GameLobbyServiceApi();
                api.exchangeGameCoins(exchangeAmount, "game_lobby", new NetSubscriber<ExchangeGameCoins>(context) {
                    @Override
                    public void onSuccess(ExchangeGameCoins exchangeGameCoins) {
                        dismiss();
                        ToastUtil.showToast(context,"兑换成功");
                        // Both balances arrive as strings and are parsed with Integer.parseInt, so
                        // a non-numeric balance throws inside onSuccess after the dialog is
                        // already dismissed.
                        AccountHandler.getInstance().getLoginUser().setAiaiCoins(Integer.parseInt(exchangeGameCoins.getResult().getAiai_coin_balance()));
                        AccountHandler.getInstance().getLoginUser().setGameCoinNum(Integer.parseInt(exchangeGameCoins.getResult().getGame_coin_balance()));
                    }

                    @Override
                    public void onFailed(String responseString) {
                        dismiss();
                        // Shows the response text as it is, and the dialog still closes, as it
                        // does on every outcome.
                        ToastUtil.showToast(context,responseString);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        dismiss();
                        ToastUtil.showToast(context,"兑换失败");
                    }
                });

                break;
        }
    }
}
