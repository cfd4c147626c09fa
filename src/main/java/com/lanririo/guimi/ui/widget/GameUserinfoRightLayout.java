/*
 * Shows one player's seat in the undercover game, laid out for the right-hand column, and redraws
 * it from an UnderCoverUserInfo on each update. Inflation triggers initView, which looks up the
 * child views, pins several overlays to the parent's end edge and builds the vote grid. fillData
 * resets the vote grid and click handling, styles the avatar and name, and hands off to
 * fillStatusInfo, which picks one hand* method by the player's status. Each hand* method sets the
 * visibility of the shared overlays (status badge, PK badge, countdown, voice icon, speech bubble,
 * vote button, vote grid, dead cover) for that status. Voting and sitting down are reported
 * through EventBus.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.UndercoverCanSitDownEvent;
import com.lanririo.guimi.event.UndercoverGameVotedEvent;
import com.lanririo.guimi.remote.game.model.UndercoverPacket;
import com.lanririo.guimi.remote.game.room.UnderCoverUserInfo;
import com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter.UndercoverVoteInfoRightAdapter;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;

import org.greenrobot.eventbus.EventBus;

/**
 * Function: 卧底玩家信息 - 右侧
 */
public class GameUserinfoRightLayout extends RelativeLayout{

    View baseLayout;
    XAADraweeView avatarView;
    TextView       nameView;
    TextView seatNumberView;
    View     deadCover;
    LottieAnimationView countdownView;
    TextView txtView, voteButton;
    RecyclerView    voteListView;
    GridLayoutManager layoutManager;
    UndercoverVoteInfoRightAdapter voteAdapter;
    /**
     * Status of the local player, set from outside; handStandUp reads it to decide whether an
     * empty seat may be tapped to sit down.
     */
    UndercoverPacket.Status selfStatus;
    ImageView pkImage, statusImage, txtInputImage;
    XAADraweeView voiceIconView;
    /**
     * The voice icon's background as inflated, kept so it can be put back after handSpeak swaps in
     * a static image; the animation code casts it to AnimationDrawable.
     */
    Drawable voiceIconBackground;
    View txtViewLayout;
    int gameModel, itemPadding;

    /**
     * Drawable resource id applied to the seat number; 0 until fillData sets it.
     */
    int seatBackground = 0;

    public GameUserinfoRightLayout(Context context) {
        super(context);
    }

    public GameUserinfoRightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameUserinfoRightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItemPadding(int itemPadding){
        this.itemPadding = itemPadding;
    }

    public void setSelfStatus(UndercoverPacket.Status selfStatus) {
        this.selfStatus = selfStatus;
    }
    public UndercoverPacket.Status getSelfStatus(){
        return selfStatus;
    }
    /**
     * For a view inflated from XML, initView has already run when this can be called, so the grid
     * padding and the adapter's constructor see the earlier value; the new value reaches the
     * adapter through fillData and drives the sitDown and ready branches.
     */
    public void setGameModel(int gameModel) {
        this.gameModel = gameModel;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the lookups in initView must wait until here.
        initView();
    }

    /**
     * The base, voice icon, vote grid and speech bubble params are cast to
     * RelativeLayout.LayoutParams, so those children must sit directly in a RelativeLayout;
     * pinning them to the end edge with 76, 72 and 69 dp margins places them for the right column.
     */
    void initView(){
        baseLayout = findViewById(R.id.base_layout);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) baseLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        statusImage = (ImageView) findViewById(R.id.game_user_statu_img);
        voiceIconView = (XAADraweeView) findViewById(R.id.voice_icon);
        voiceIconBackground = voiceIconView.getBackground();
        layoutParams = (LayoutParams) voiceIconView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.rightMargin = Tools.dpToPx(getContext(), 76);

        avatarView = (XAADraweeView) findViewById(R.id.avatar);
        avatarView.setHierarchy(FrescoUtils.createHierarchy(avatarView.getResources(), R.drawable.game_default_avatar));
        nameView = (TextView) findViewById(R.id.name);
        seatNumberView = (TextView) findViewById(R.id.seat_number);
        deadCover = findViewById(R.id.dead_cover);
        countdownView = (LottieAnimationView) findViewById(R.id.countdown);
        voteButton = (TextView) findViewById(R.id.game_vote_btn) ;
        voteListView = (RecyclerView) findViewById(R.id.vote_list_view);
        // Starts at two columns; fillData and handShowResult reset the span for each vote list.
        layoutManager = new GridLayoutManager(getContext(), 2);
        // The adapter gets gameModel as it is at inflation; fillData passes the current value
        // again through setGameModel.
        voteAdapter = new UndercoverVoteInfoRightAdapter(getContext(), voteListView, gameModel);
        voteListView.setLayoutManager(layoutManager);
        voteListView.setAdapter(voteAdapter);
        if (gameModel == 2){
            voteListView.setPadding(Tools.dpToPx(getContext(), 2), Tools.dpToPx(getContext(), 2), 0, 0);
        }
        layoutParams = (LayoutParams) voteListView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.rightMargin = Tools.dpToPx(getContext(), 72);


        pkImage = (ImageView) findViewById(R.id.pk_img);

        txtView = (TextView) findViewById(R.id.txt_view);
        txtViewLayout = findViewById(R.id.txt_view_layout);
        txtInputImage = (ImageView) findViewById(R.id.txt_input_img);
        // Arms the typing indicator's animation as soon as the view is wired, so it runs whenever
        // the bubble is later shown.
        playTxtInputAnimation();
        layoutParams = (LayoutParams) txtViewLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.rightMargin = Tools.dpToPx(getContext(), 69);

    }

    /**
     * Must be called after inflation, since it uses the views found in initView. The seat is
     * disabled first so that only handStandUp, for a local player who is standing, can make it
     * clickable again.
     */
    public void fillData(final UnderCoverUserInfo info, int seatBackground){
        // Three null entries at three columns clear any names left from an earlier showResult; the
        // span expression yields 3 here.
        String[] votes = new String[3];
        layoutManager.setSpanCount(votes.length<=3 ?votes.length : 3);
        voteAdapter.setData(votes);
        // The listener captures this info, so a tap marks it voted (read later by handWaitResult
        // to show the disabled button) and posts the seat id as a string.
        voteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                info.setVoted(true);
                EventBus.getDefault().post(new UndercoverGameVotedEvent("" + info.getPlayerInfo().getSeatId()));
            }
        });
        baseLayout.setEnabled(false);
        this.seatBackground = seatBackground;
        seatNumberView.setBackgroundResource(this.seatBackground);
        setAvatarAndName(info);
        voteAdapter.setGameModel(gameModel);
        fillStatusInfo(info);
    }

    /**
     * Compares with the logged-in user's number; aiaiNum must not be null, since equals is called
     * on it.
     */
    boolean isSelf(String aiaiNum){
        return aiaiNum.equals(AccountHandler.getInstance().getLoginUser().getAiaiNum());
    }

    /**
     * The background must be an AnimationDrawable. It is started from a pre-draw listener so it
     * begins once the view is about to draw; returning true lets that frame draw.
     */
    void playTxtInputAnimation(){
        final AnimationDrawable animation = (AnimationDrawable) txtInputImage.getBackground();
        txtInputImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                animation.start();
                return true;
            }
        });
    }

    /**
     * Only the local player gets the self background and name colour; there is no else branch, so
     * the other-user look comes from handStandUp and handLeaf.
     */
    void setAvatarAndName(UnderCoverUserInfo info){
        if (isSelf(info.getUserInfo().getAiaiNum())){
            baseLayout.setBackgroundResource(R.drawable.bg_game_self_user_info);
            nameView.setTextColor(getResources().getColor(R.color.game_self_user_name));
        }
        nameView.setText(info.getUserInfo().getNickName());
        FrescoUtils.loadImage(info.getUserInfo().getAvartarUrl(), avatarView);
     }

    /**
     * A null player info leaves every overlay as it was; abstaResult and watchShowResult share one
     * handler.
     */
    void fillStatusInfo(UnderCoverUserInfo info){
        if (info.getPlayerInfo() != null) {
            switch (info.getPlayerInfo().getStatus()) {
                case sitDown:
                    handSitDown(info);
                    break;
                case standUp:
                    handStandUp(info);
                    break;
                case ready:
                    handReady(info);
                    break;
                case start:
                    handStart(info);
                    break;
                case waitToSpeak:
                    handWaitToSpeak(info);
                    break;
                case speak:
                    handSpeak(info);
                    break;
                case waitToVote:
                    handWaitVote(info);
                    break;
                case vote:
                    handVote(info);
                    break;
                case abstain:
                    handAbstain(info);
                    break;
                case waitResult:
                    handWaitResult(info);
                    break;
                case showResult:
                    handShowResult(info);
                    break;
                case abstaResult:
                case watchShowResult:
                    handAbstainResult(info);
                    break;
                case dead:
                    handDead(info);
                    break;
                case undercoverDead:
                    handUndercoverDead(info);
                    break;
                case pk:
                    handPk(info);
                    break;
                case alive://清除PK 或者弃权状态
                    handAlive(info);
                    break;
                case leaf:
                    handLeaf(info);
                    break;
            }
        }
    }

    /**
     * Pauses rather than resets the Lottie countdown, then hides it; handSpeak restarts it only
     * when it is not already animating.
     */
    void stopCountDownAnimation(){
        if (countdownView.isAnimating())
            countdownView.pauseAnimation();
        countdownView.setVisibility(GONE);
    }

    /**
     * Restores the saved background first, because handSpeak may have replaced it with a static
     * image and the cast below needs the AnimationDrawable.
     */
    void playVoiceIconAnimation(){
        voiceIconView.setVisibility(VISIBLE);
        voiceIconView.setBackgroundDrawable(voiceIconBackground);
        final AnimationDrawable animation = (AnimationDrawable) voiceIconView.getBackground();
        voiceIconView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                animation.start();
                return true;
            }
        });
    }

    /** 坐下 */
    void handSitDown(UnderCoverUserInfo info){
        // Clears every game overlay; in gameModel 1 the voice icon still animates while the seated
        // player is speaking, in other models it stays hidden.
        statusImage.setVisibility(GONE);
        stopCountDownAnimation();
        pkImage.setVisibility(GONE);
        voteListView.setVisibility(GONE);
        deadCover.setVisibility(GONE);
        voteButton.setVisibility(GONE);
        txtViewLayout.setVisibility(GONE);
        if (gameModel == 1) {
            if (info.isSpeaking()){
                playVoiceIconAnimation();
            }else {
                voiceIconView.setVisibility(GONE);
            }
        }else {
            voiceIconView.setVisibility(GONE);
        }
    }

    /**
     * Resets the seat to an empty, other-user look with a blank name. If the local player is also
     * standing, the seat shows the stand-up image and becomes clickable, posting
     * UndercoverCanSitDownEvent with this seat id; otherwise it shows the default avatar and stays
     * disabled, which also keeps a listener set by an earlier update from firing.
     */
    void handStandUp(final UnderCoverUserInfo info){
        baseLayout.setBackgroundResource(R.drawable.bg_game_other_user_info);
        nameView.setTextColor(getResources().getColor(R.color.game_user_name));
        nameView.setText("");
        if (selfStatus == UndercoverPacket.Status.standUp){
            // A res URI whose path is the drawable id lets Fresco load a packaged drawable.
            FrescoUtils.loadImage(new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.game_stand_up))
                    .build(), avatarView);
            baseLayout.setEnabled(true);
            baseLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new UndercoverCanSitDownEvent("" + info.getPlayerInfo().getSeatId()));
                }
            });
        }else{
            baseLayout.setEnabled(false);
            FrescoUtils.loadImage(new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(R.drawable.game_default_avatar))
                    .build(), avatarView);
        }
        pkImage.setVisibility(GONE);
        statusImage.setVisibility(GONE);
        stopCountDownAnimation();
        voteListView.setVisibility(GONE);
        deadCover.setVisibility(GONE);
        voiceIconView.setVisibility(GONE);
        voteButton.setVisibility(GONE);
        txtViewLayout.setVisibility(GONE);
    }

    /** 准备 */
    void handReady(UnderCoverUserInfo info){
        // Ready shows the right-column ready badge; voice handling matches handSitDown.
        statusImage.setVisibility(VISIBLE);
        statusImage.setImageResource(R.drawable.game_user_status_ready_rigth);
        pkImage.setVisibility(GONE);
        stopCountDownAnimation();
        voteListView.setVisibility(GONE);
        deadCover.setVisibility(GONE);
        voteButton.setVisibility(GONE);
        txtViewLayout.setVisibility(GONE);
        if (gameModel == 1) {
            if (info.isSpeaking()){
                playVoiceIconAnimation();
            }else {
                voiceIconView.setVisibility(GONE);
            }
        }else {
            voiceIconView.setVisibility(GONE);
        }
    }

    /** 开始 */
    void handStart(UnderCoverUserInfo info){
        statusImage.setVisibility(GONE);
        pkImage.setVisibility(GONE);
        stopCountDownAnimation();
        voteListView.setVisibility(GONE);
        deadCover.setVisibility(GONE);
        voiceIconView.setVisibility(GONE);
        voteButton.setVisibility(GONE);
        txtViewLayout.setVisibility(GONE);
    }

    /** 等待发言 */
    void handWaitToSpeak(UnderCoverUserInfo info){
        // Hides everything but the PK badge, which stays visible for players in a PK round.
        voteListView.setVisibility(GONE);
        if (info.isPk()){
            pkImage.setVisibility(VISIBLE);
        }else {
            pkImage.setVisibility(GONE);
        }
        statusImage.setVisibility(GONE);
        stopCountDownAnimation();
        deadCover.setVisibility(GONE);
        voiceIconView.setVisibility(GONE);
        voteButton.setVisibility(GONE);
        txtViewLayout.setVisibility(GONE);
    }

    /** 发言 */
    void handSpeak(UnderCoverUserInfo info){
        // Game type 1 is voice: the voice icon shows and the bubble hides. Any other type is text:
        // the bubble shows with the typing indicator and no text yet.
        if (info.getGameType() == 1) {
            voiceIconView.setVisibility(VISIBLE);
            txtViewLayout.setVisibility(GONE);
        }else {
            voiceIconView.setVisibility(GONE);
            txtViewLayout.setVisibility(VISIBLE);
            txtView.setVisibility(GONE);
            txtInputImage.setVisibility(VISIBLE);
            playTxtInputAnimation();
        }
        statusImage.setVisibility(GONE);
        // The countdown runs only for voice; setMinAndMaxProgress(0, 1) plays the whole animation,
        // and the isAnimating check keeps repeated speak updates from restarting it.
        if (info.getGameType() == 1) {
            countdownView.setVisibility(VISIBLE);
            if (!countdownView.isAnimating()) {
                countdownView.setMinAndMaxProgress(0, 1);
                countdownView.playAnimation();
            }
            // The voice background only animates while isSpeaking; otherwise it is replaced with a
            // static image. The original animated background is restored before it is animated again.
            if (info.isSpeaking()) {
                voiceIconView.setBackgroundDrawable(voiceIconBackground);
                final AnimationDrawable animation = (AnimationDrawable) voiceIconView.getBackground();
                voiceIconView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        animation.start();
                        return true;
                    }
                });
            } else {
                voiceIconView.setBackgroundResource(R.drawable.game_speaking_img);
            }
        }
        if (info.isPk()){
            pkImage.setVisibility(VISIBLE);
        }else {
            pkImage.setVisibility(GONE);
        }
        voteListView.setVisibility(GONE);
        deadCover.setVisibility(GONE);
        voteButton.setVisibility(GONE);
    }

    /** 等待投票 */
    void  handWaitVote(UnderCoverUserInfo info){
        if (info.isPk()){
            pkImage.setVisibility(VISIBLE);
        }else {
            pkImage.setVisibility(GONE);
        }
        voteListView.setVisibility(GONE);
        voiceIconView.setVisibility(GONE);
        stopCountDownAnimation();
        deadCover.setVisibility(GONE);
        voteButton.setVisibility(GONE);
        statusImage.setVisibility(GONE);
        // For game type 2 the player's speech fills the bubble, unless the speech is the marker
        // "no_show", which hides the bubble; for other types the bubble keeps its previous
        // visibility.
        if (info.getGameType() == 2){
            txtView.setVisibility(VISIBLE);
            if ("no_show".equals(info.getSpeech())) {
                txtViewLayout.setVisibility(GONE);
            }else {
                txtViewLayout.setVisibility(VISIBLE);
            }
            txtInputImage.setVisibility(GONE);
            txtView.setText(info.getSpeech());
        }
    }

    /** 投票 */
    void handVote(UnderCoverUserInfo info){
        // The vote button is shown and enabled here; its click listener was set in fillData. The
        // bubble follows the same type 2 and "no_show" rule as handWaitVote.
        voteButton.setVisibility(VISIBLE);
        voteButton.setEnabled(true);
        voteListView.setVisibility(GONE);
        if (info.isPk()){
            pkImage.setVisibility(VISIBLE);
        }else {
            pkImage.setVisibility(GONE);
        }
        statusImage.setVisibility(GONE);
        stopCountDownAnimation();
        deadCover.setVisibility(GONE);
        voiceIconView.setVisibility(GONE);
        if (info.getGameType() == 2){
            txtView.setVisibility(VISIBLE);
            if ("no_show".equals(info.getSpeech())) {
                txtViewLayout.setVisibility(GONE);
            }else {
                txtViewLayout.setVisibility(VISIBLE);
            }
            txtInputImage.setVisibility(GONE);
            txtView.setText(info.getSpeech());
        }
    }

    /** 弃权 */
    void handAbstain(UnderCoverUserInfo info){
        // Same overlays as handVote except that the vote button is hidden.
        voteButton.setVisibility(GONE);
        if (info.isPk()){
            pkImage.setVisibility(VISIBLE);
        }else {
            pkImage.setVisibility(GONE);
        }
        voteListView.setVisibility(GONE);
        statusImage.setVisibility(GONE);
        stopCountDownAnimation();
        deadCover.setVisibility(GONE);
        voiceIconView.setVisibility(GONE);
        if (info.getGameType() == 2){
            txtView.setVisibility(VISIBLE);
            if ("no_show".equals(info.getSpeech())) {
                txtViewLayout.setVisibility(GONE);
            }else {
                txtViewLayout.setVisibility(VISIBLE);
            }
            txtInputImage.setVisibility(GONE);
            txtView.setText(info.getSpeech());
        }
    }

    /** 等待公布结果 */
    void handWaitResult(UnderCoverUserInfo info){
        // A player who tapped vote keeps a visible but disabled button as a marker; others have it
        // hidden.
        if (info.isVoted()){
            voteButton.setVisibility(VISIBLE);
            voteButton.setEnabled(false);
        }else {
            voteButton.setVisibility(GONE);
        }
        if (info.isPk()){
            pkImage.setVisibility(VISIBLE);
        }else {
            pkImage.setVisibility(GONE);
        }
        voteListView.setVisibility(GONE);
        statusImage.setVisibility(GONE);
        stopCountDownAnimation();
        deadCover.setVisibility(GONE);
        voiceIconView.setVisibility(GONE);
        if (info.getGameType() == 2){
            txtView.setVisibility(VISIBLE);
            if ("no_show".equals(info.getSpeech())) {
                txtViewLayout.setVisibility(GONE);
            }else {
                txtViewLayout.setVisibility(VISIBLE);
            }
            txtInputImage.setVisibility(GONE);
            txtView.setText(info.getSpeech());
        }
    }

    /** 展示结果 */
    void handShowResult(UnderCoverUserInfo info){
        voteButton.setVisibility(GONE);
        // A null result hides the grid; otherwise the span is min(voters, 3) and at least 1, so 5 voters show as
        // 3 columns over 2 rows.
        if (info.getVotePlayerInfo() != null) {
            voteListView.setVisibility(VISIBLE);
            String [] votes = info.getVotePlayerInfo().getVoteNames();
            layoutManager.setSpanCount(votes.length == 0 ? 1 : (votes.length<=3 ?votes.length : 3));
            voteAdapter.setData(votes);
        }else {
            voteListView.setVisibility(GONE);
        }
        if (info.isPk()){
            pkImage.setVisibility(VISIBLE);
        }else {
            pkImage.setVisibility(GONE);
        }
        statusImage.setVisibility(GONE);
        stopCountDownAnimation();
        deadCover.setVisibility(GONE);
        voiceIconView.setVisibility(GONE);
        txtViewLayout.setVisibility(GONE);
    }

    /**
     * Used for both abstaResult and watchShowResult: keeps only the PK badge when set and hides
     * the vote grid and bubble.
     */
    void handAbstainResult(UnderCoverUserInfo info){
        voteButton.setVisibility(GONE);
        voteListView.setVisibility(GONE);
        if (info.isPk()){
            pkImage.setVisibility(VISIBLE);
        }else {
            pkImage.setVisibility(GONE);
        }
        statusImage.setVisibility(GONE);
        stopCountDownAnimation();
        deadCover.setVisibility(GONE);
        voiceIconView.setVisibility(GONE);
        txtViewLayout.setVisibility(GONE);
    }

    /** 枪毙卧底 */
    void handUndercoverDead(UnderCoverUserInfo info){
        // The undercover badge plus the dead cover over the seat.
        pkImage.setVisibility(GONE);
        voteButton.setVisibility(GONE);
        statusImage.setVisibility(VISIBLE);
        statusImage.setImageResource(R.drawable.game_role_undercover_right);
        deadCover.setVisibility(VISIBLE);
        voteListView.setVisibility(GONE);
        stopCountDownAnimation();
        voiceIconView.setVisibility(GONE);
        txtViewLayout.setVisibility(GONE);
    }

    /** 枪毙 */
    void handDead(UnderCoverUserInfo info){
        // Same dead cover as handUndercoverDead, so the two elimination states differ only in the
        // badge image.
        pkImage.setVisibility(GONE);
        statusImage.setVisibility(VISIBLE);
        statusImage.setImageResource(R.drawable.game_role_comment_dead_right);
        deadCover.setVisibility(VISIBLE);
        voteListView.setVisibility(GONE);
        voteButton.setVisibility(GONE);
        stopCountDownAnimation();
        voiceIconView.setVisibility(GONE);
        txtViewLayout.setVisibility(GONE);
    }

    /** PK */
    void handPk(UnderCoverUserInfo info){
        // Shows the PK badge without checking info.isPk(), and hides the rest.
        pkImage.setVisibility(VISIBLE);
        voteButton.setVisibility(GONE);
        voteListView.setVisibility(GONE);
        stopCountDownAnimation();
        voiceIconView.setVisibility(GONE);
        deadCover.setVisibility(GONE);
        statusImage.setVisibility(GONE);
        txtViewLayout.setVisibility(GONE);
    }

    /** 存活 */
    void handAlive(UnderCoverUserInfo info){
        // Clears PK and every other overlay, leaving the bare seat.
        voteListView.setVisibility(GONE);
        pkImage.setVisibility(GONE);
        voteButton.setVisibility(GONE);
        stopCountDownAnimation();
        voiceIconView.setVisibility(GONE);
        deadCover.setVisibility(GONE);
        statusImage.setVisibility(GONE);
        txtViewLayout.setVisibility(GONE);
    }

    /** 离开 */
    void handLeaf(UnderCoverUserInfo info){
        // Same empty-seat look as the non-standing branch of handStandUp, but no sit-down listener
        // is attached and baseLayout keeps the disabled state set in fillData.
        baseLayout.setBackgroundResource(R.drawable.bg_game_other_user_info);
        nameView.setTextColor(getResources().getColor(R.color.game_user_name));
        nameView.setText("");
        FrescoUtils.loadImage(new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.drawable.game_default_avatar))
                .build(), avatarView);
        statusImage.setVisibility(GONE);
        voiceIconView.setVisibility(GONE);
        voteListView.setVisibility(GONE);
        pkImage.setVisibility(GONE);
        voteButton.setVisibility(GONE);
        stopCountDownAnimation();
        voiceIconView.setVisibility(GONE);
        deadCover.setVisibility(GONE);
        statusImage.setVisibility(GONE);
        txtViewLayout.setVisibility(GONE);
    }


}
