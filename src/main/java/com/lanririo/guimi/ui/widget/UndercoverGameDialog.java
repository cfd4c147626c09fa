/*
 * Shows one screen of the undercover game, chosen by showModel: the player's keyword, the vote
 * prompt, or the avatar, nickname and seat of an eliminated civilian or undercover player.
 * onCreate binds the views, applies the current mode, and starts a Handler countdown that updates
 * the tip every second. When the count reaches zero the dialog dismisses itself; in mode 1 it
 * first posts UndercoverStartVoteEvent on the default EventBus. Callers set the data and the mode,
 * then call sendCountdownMessege to restart the countdown with a length that depends on the mode.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.event.UndercoverStartVoteEvent;
import com.lanririo.guimi.remote.game.model.UndercoverPacket;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.vo.Userinfo;

import org.greenrobot.eventbus.EventBus;

public class UndercoverGameDialog extends BaseDialog {
    @BindView(R.id.countdown_tip_txt)
    TextView countdownTipTxt;
    @BindView(R.id.key_txt)
    TextView keyTxt;
    @BindView(R.id.progress_layout)
    LinearLayout progressLayout;
    @BindView(R.id.dead_tip_txt)
    TextView deadTipTxt;
    @BindView(R.id.avatar)
    XAADraweeView avatar;
    @BindView(R.id.dead_name_txt)
    TextView deadNameTxt;
    @BindView(R.id.root_layout)
    RelativeLayout rootLayout;
    @BindView(R.id.vote_tip)
    TextView voteTipTxt;
    private String voteTip;
    private UndercoverPacket.PlayerInfo deadPlayer;
    private UndercoverPacket.PlayerInfo undercoverPlayer;
    Handler handler;
    /**
     * The first countdown started by onCreate shows 5, 4, 3, 2 and 1 a second apart, then
     * dismisses the dialog at about five seconds.
     */
    int initialCountdown = 5;
    /**
     * The handler counts this down, and sendCountdownMessege resets it.
     */
    int countdown = initialCountdown;
    private int showModel=0; //0:显示关键词 1:进入投票 2:显示死亡玩家(平民) 3:显示死亡玩家(卧底)

    /**
     * The views are refreshed at once. Before onCreate the bound views are null and initView's
     * catch absorbs the error, and onCreate applies the mode again later.
     */
    public void setShowModel(int showModel) {
        this.showModel = showModel;
        initView();
    }

    public UndercoverGameDialog(Context context) {
        super(context);
    }

    /**
     * Must run after onCreate, because keyTxt is bound there.
     */
    public void setKey(String key) {
        this.keyTxt.setText(key);
    }
    public void setVoteTip(String voteTip){
        this.voteTip=voteTip;
    }

    /**
     * Player shown in mode 2. It must be set before that mode is applied, because initView reads
     * its seat id, nickname and pic id.
     */
    public void setCommentInfo(UndercoverPacket.PlayerInfo deadPlayer) {
        this.deadPlayer = deadPlayer;
    }
    public void setUndercoverInfo(UndercoverPacket.PlayerInfo undercoverPlayer){
        this.undercoverPlayer=undercoverPlayer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_undercover);
        ButterKnife.bind(this);
        avatar.setHierarchy(FrescoUtils.createHierarchyWithBorderWidth(getContext().getResources(), R.drawable.default_avatar, 3));
        initView();
        // Touching outside the dialog does not close it; only the countdown does.
        setCanceledOnTouchOutside(false);
        // Created with no Looper argument, so it uses the looper of the thread running onCreate,
        // and ticks run there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each message shows the current count and schedules the next message one second
                // later. Example: a count of 2 shows 2, then 1, and the third message dismisses
                // the dialog.
                if (countdown > 0) {
                    countdownTipTxt.setText(String.format(getContext().getResources().getString(R.string.undercover_dialog_countdown_tip), countdown + ""));
                    countdown--;
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    // Only mode 1 posts an event; every other mode just dismisses.
                    switch (showModel) {
                        case 1:
                            EventBus.getDefault().post(new UndercoverStartVoteEvent());
                            break;
                    }
                    dismiss();
                }
            }
        };
        // The first tick is sent at once, so the first number appears without a delay.
        handler.sendEmptyMessage(0);
        getWindow().setWindowAnimations(R.style.Game_ani_dialog_style);
    }

    /**
     * Pending ticks are cleared first so two countdowns never overlap. Lengths are 3 for mode 0, 1
     * for mode 1, 2 for modes 2 and 3, and 3 otherwise. Mode 1 shows 1, then a second later posts
     * the vote event and closes. handler exists only after onCreate.
     */
    public void sendCountdownMessege() {
        handler.removeCallbacksAndMessages(null);
        switch (showModel){
            case 0:
                countdown=3;
                break;
            case 1:
                countdown=1;
                break;
            case 2:
            case 3:
                countdown=2;
                break;
            default:
                countdown=3;
                break;
        }
        handler.sendEmptyMessage(0);
    }

    @Override
    public void show() {
        // An already visible dialog is dismissed first, so every call goes through a full dismiss
        // and show.
        if(isShowing()){
            dismiss();
        }
        super.show();
    }

    /**
     * Sets the background, texts and visibility for the current mode; a value outside 0 to 3
     * changes nothing.
     */
    void initView(){
        try {
            switch (showModel) {
                case 0://显示关键词
                    rootLayout.setBackgroundResource(R.drawable.bg_game_undercover_key_dialog);
                    keyTxt.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    countdownTipTxt.setVisibility(View.VISIBLE);
                    deadTipTxt.setVisibility(View.GONE);
                    avatar.setVisibility(View.GONE);
                    deadNameTxt.setVisibility(View.GONE);
                    break;
                case 1://进入投票
                    rootLayout.setBackgroundResource(R.drawable.bg_game_undercover_dialog_vote);
                    keyTxt.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    ((RelativeLayout.LayoutParams) progressLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
                    voteTipTxt.setText(voteTip);
                    countdownTipTxt.setVisibility(View.GONE);
                    deadTipTxt.setVisibility(View.GONE);
                    avatar.setVisibility(View.GONE);
                    deadNameTxt.setVisibility(View.GONE);
                    break;
                case 2://显示死亡的玩家(平民)
                    rootLayout.setBackgroundResource(R.drawable.bg_game_commen_dead_dialog);
                    keyTxt.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    countdownTipTxt.setVisibility(View.GONE);
                    deadTipTxt.setText(String.format(getContext().getResources().getString(R.string.game_dead_dialog_tip), deadPlayer.getSeatId() + ""));
                    deadTipTxt.setTextColor(getContext().getResources().getColor(R.color.game_undercover_dialog_tip));
                    deadNameTxt.setText(deadPlayer.getNickname());
                    deadTipTxt.setVisibility(View.VISIBLE);
                    avatar.setVisibility(View.VISIBLE);
                    deadNameTxt.setVisibility(View.VISIBLE);
                    FrescoUtils.loadImage(Userinfo.getAvatarUrl(deadPlayer.getPicId()), avatar);
                    break;

                case 3://显示死亡的玩家(卧底)
                    rootLayout.setBackgroundResource(R.drawable.bg_game_undercover_dead_dialog);
                    keyTxt.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    countdownTipTxt.setVisibility(View.GONE);
                    deadTipTxt.setText(String.format(getContext().getResources().getString(R.string.game_undercover_dead_dialog_tip), undercoverPlayer.getSeatId() + ""));
                    deadTipTxt.setTextColor(getContext().getResources().getColor(R.color.game_undercover_dialog_tip));
                    deadNameTxt.setText(undercoverPlayer.getNickname());
                    deadTipTxt.setVisibility(View.VISIBLE);
                    avatar.setVisibility(View.VISIBLE);
                    deadNameTxt.setVisibility(View.VISIBLE);
                    FrescoUtils.loadImage(Userinfo.getAvatarUrl(undercoverPlayer.getPicId()), avatar);
                    break;
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
