/*
 * Renders one player seat in an undercover word game: avatar, name, seat number, and overlays for
 * status icon, countdown, speaking icon, dead cover, PK icon, vote button, vote grid and a
 * text-speech bubble. After inflation, onFinishInflate binds the child views and builds the vote
 * grid. fillData then wires the vote button, sets avatar and name, and fillStatusInfo dispatches
 * on the seat's status to one hand method, which sets the visibility of each overlay for that
 * status. fillData reads gameModel and, through handStandUp, selfStatus, so setGameModel and
 * setSelfStatus must run before it to take effect. Clicks leave this view only as EventBus events
 * carrying the seat id as a string.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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
import com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter.UndercoverVoteInfoLeftAdapter;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;

import org.greenrobot.eventbus.EventBus;

public class GameUserinfoLeftLayout extends RelativeLayout {
    //根布局节点
    View baseLayout;

    //头像节点
    XAADraweeView avatar;
    //名称节点
    TextView nameText;
    //头像正上方的座位号
    TextView seatNumberText;
    //(头像正中间)只在语音房状态下正在说话的动画
    XAADraweeView voiceIcon;
    //头像正下方的状态icon
    ImageView statusImage;
    //头像正下方的读秒动画
    LottieAnimationView countdownAnimation;
    /**
     * Dark cover over the seat; only handDead and handUndercoverDead make it visible, and the
     * other hand methods and initView hide it.
     */
    View deadCover;
    //评论时候底部的vote按钮（就是第四步要投票时候的那个vote按钮）
    TextView voteButton;
    /**
     * Grid of the names of players who voted for this seat, filled only in handShowResult.
     */
    RecyclerView voteListView;
    /**
     * Starts with 2 spans; handShowResult resets the span count to match the number of voters.
     */
    GridLayoutManager voteLayoutManager;
    UndercoverVoteInfoLeftAdapter voteAdapter;
    //self status means current player's status
    UndercoverPacket.Status selfStatus;
    //pk icon
    ImageView pkImage;
    //the speaking animation background of voiceIcon, kept while a static image replaces it
    AnimationDrawable voiceIconAnimation;

    //游戏过程中，下方的文本显示框部分
    View txtViewLayout;
    /**
     * Shows the player's typed speech in text games, set from info.getSpeech() in the post-speech
     * states.
     */
    TextView txtView;
    /**
     * Its background must be an AnimationDrawable, since playTxtInputAnimation casts it without a
     * check.
     */
    ImageView txtInputImage;

    /**
     * Compared only against 1 in this class; any other value takes the non-voice branches.
     */
    int gameModel; // 1-voice ;2-text
    int itemPadding;
    public GameUserinfoLeftLayout(Context context) {
        super(context);
    }

    public GameUserinfoLeftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameUserinfoLeftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItemPadding(int itemPadding){
        this.itemPadding = itemPadding;
    }
    /**
     * Status of the local player, not of this seat; handStandUp compares it with standUp to decide
     * whether an empty seat can be tapped to sit down.
     */
    public void setSelfStatus(UndercoverPacket.Status selfStatus){
        this.selfStatus = selfStatus;
    }

    public UndercoverPacket.Status getSelfStatus() {
        return selfStatus;
    }

    //设置游戏场见是语音房还是文字房
    public void setGameModel(int gameModel){
        this.gameModel = gameModel;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }


    /**
     * Binds every child view and sets up the vote grid; every hand method dereferences these
     * fields, so fillData must not be called before inflation finishes.
     */
    void initView(){
        baseLayout = findViewById(R.id.base_layout);
        avatar = (XAADraweeView) findViewById(R.id.avatar);
        // A placeholder hierarchy so the avatar shows the default drawable until
        // FrescoUtils.loadImage delivers the real image.
        avatar.setHierarchy(FrescoUtils.createHierarchy(avatar.getResources(), R.drawable.game_default_avatar));
        nameText = (TextView) findViewById(R.id.name);
        seatNumberText = (TextView) findViewById(R.id.seat_number);
        voiceIcon = (XAADraweeView) findViewById(R.id.voice_icon);
        statusImage = (ImageView) findViewById(R.id.game_user_statu_img);
        this.getLayoutParams();
        deadCover = findViewById(R.id.dead_cover);
        deadCover.setVisibility(GONE);
        countdownAnimation = (LottieAnimationView) findViewById(R.id.countdown);
        voteButton = (TextView) findViewById(R.id.game_vote_btn);
        voteListView = (RecyclerView) findViewById(R.id.vote_list_view);
        voteLayoutManager = new GridLayoutManager(getContext(),2);
        // The adapter gets the gameModel value current at inflation time; fillData passes the
        // later value through setGameModel.
        voteAdapter = new UndercoverVoteInfoLeftAdapter(getContext(),voteListView,gameModel);
        voteListView.setLayoutManager(voteLayoutManager);
        // An int field starts at 0, so this 2dp top and left padding is applied only if gameModel
        // is already 1 when inflation finishes.
        if(gameModel == 1){
            voteListView.setPadding(Tools.dpToPx(getContext(),2),Tools.dpToPx(getContext(),2),0,0);
        }
        voteListView.setAdapter(voteAdapter);
        pkImage = (ImageView) findViewById(R.id.pk_img);
        txtView = (TextView) findViewById(R.id.txt_view);
        txtViewLayout = findViewById(R.id.txt_view_layout);
        txtInputImage = (ImageView) findViewById(R.id.txt_input_img);
        // Registers the typing animation once at startup; handSpeak calls this again each time a
        // text player starts speaking.
        playTxtInputAnimation();

    }

    /**
     * Seat-number background from the last fillData call, kept so it can be reapplied to
     * seatNumberText.
     */
    int backgroundRes = 0;
    //填充界面
    public void fillData(final UnderCoverUserInfo info, int backgroundRes){
        this.backgroundRes = backgroundRes;
        // The listener is replaced on each call, so a click marks the info from the latest
        // fillData as voted and posts that seat id; handWaitResult later reads isVoted to show the
        // button disabled.
        voteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                info.setVoted(true);
                EventBus.getDefault().post(
                        new UndercoverGameVotedEvent(info.getPlayerInfo().getSeatId() + ""));
            }
        });
        // The seat itself is not clickable by default; only handStandUp re-enables it, and only
        // while the local player is standing.
        this.baseLayout.setEnabled(false);
        //设置头像和名字
        setAvatarAndName(info);

        seatNumberText.setBackgroundResource(this.backgroundRes);
        voteAdapter.setGameModel(this.gameModel);
        //设置状态信息
        fillStatusInfo(info);
    }
    /**
     * Compares against the logged-in user's number; the argument must be non-null since equals is
     * called on it.
     */
    boolean isSelf(String aiaiNum){
        return aiaiNum.equals(AccountHandler.getInstance().getLoginUser().getAiaiNum());
    }
    //播放文字输入的动画
    void playTxtInputAnimation(){
        // The pre-draw listener starts the drawable when the view is about to draw, because an
        // AnimationDrawable started before its view is on screen may not play. Returning true lets
        // the draw go ahead.
        final AnimationDrawable drawable = (AnimationDrawable)
                txtInputImage.getBackground();
        txtInputImage.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        drawable.start();
                        return true;
                    }
                });
    }


    //根据不同的状态，填充界面
    void fillStatusInfo(UnderCoverUserInfo info){
        // With no player info the overlays keep whatever the previous fill left; statuses with no
        // case fall to default and also change nothing.
        if(info.getPlayerInfo() == null)
            return ;
        switch (info.getPlayerInfo().getStatus()){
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
            // Both statuses share one handler, so they look the same on this seat.
            case watchShowResult:
            case abstaResult:
                handAbstainResult(info);
                break;
            case undercoverDead:
                handUndercoverDead(info);
                break;
            case dead:
                handDead(info);
                break;
            case pk:
                handPk(info);
                break;
            case alive:
                handAlive(info);
                break;
            case leaf:
                handLeaf(info);
                break;
            default:
                break;
        }
    }
    //停掉读秒动画
    void stopCountDownAnimation(){
        // Pauses rather than resets, then hides; handSpeak restarts it with playAnimation only
        // when it is not already running.
        if(countdownAnimation.isAnimating()){
            countdownAnimation.pauseAnimation();
        }
        countdownAnimation.setVisibility(GONE);
    }
    //播放正在说话的动画
    void playVoiceIconAnimation(){
        // If handSpeak swapped in the static speaking image, the saved AnimationDrawable is put
        // back first, so the cast below finds an animation again.
        voiceIcon.setVisibility(VISIBLE);
        if(voiceIconAnimation != null){
            voiceIcon.setBackgroundDrawable(voiceIconAnimation);
        }
        final AnimationDrawable drawable = (AnimationDrawable)
                voiceIcon.getBackground();
        voiceIcon.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        drawable.start();
                        return true;
                    }
                });
    }
    //设置头像和名字
    void setAvatarAndName(UnderCoverUserInfo info){
        // Only the local player's seat gets the self background and name colour; other seats keep
        // what an earlier fill set, which handStandUp and handLeaf reset to the other-user style.
        if(isSelf(info.getUserInfo().getAiaiNum())){
            baseLayout.setBackgroundResource(R.drawable.bg_game_self_user_info);
            nameText.setTextColor(this.getResources().getColor(R.color.game_self_user_name));
        }
        nameText.setText(info.getUserInfo().getNickName());

        FrescoUtils.loadImage(info.getUserInfo().getAvartarUrl(),avatar);
    }
    //坐下状态
    void handSitDown(UnderCoverUserInfo info){
        // Seated but not yet in a game: every overlay is hidden, and the speaking icon is animated
        // only in voice rooms while the player is speaking.
        statusImage.setVisibility(GONE);
        voteListView.setVisibility(GONE);
        deadCover.setVisibility(GONE);
        pkImage.setVisibility(GONE);
        stopCountDownAnimation();
        voteButton.setVisibility(GONE);
        txtViewLayout.setVisibility(GONE);
        if(gameModel == 1) {
            if (info.isSpeaking()) {
                playVoiceIconAnimation();
            } else {
                voiceIcon.setVisibility(GONE);
            }
        } else{
            voiceIcon.setVisibility(GONE);
        }
    }
    //站起状态
    void handStandUp(final UnderCoverUserInfo info){
        // An empty seat: restores non-self styling and clears the name, since a previous occupant
        // may have been the local player.
        this.baseLayout.setBackgroundResource(R.drawable.bg_game_other_user_info);
        this.nameText.setTextColor(this.getResources().getColor(R.color.game_user_name));
        this.nameText.setText("");
        // Only when the local player is standing is the empty seat drawn with the stand-up image
        // and made clickable; the click posts this seat id so the player can sit here. Otherwise
        // the seat shows the default avatar and stays disabled.
        if(this.selfStatus == UndercoverPacket.Status.standUp){
            FrescoUtils.loadImage(new Uri.Builder()
                            .scheme("res")
                            .path(String.valueOf(R.drawable.game_stand_up))
                            .build(), avatar);
            this.baseLayout.setEnabled(true);
            this.baseLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //如果用户状态是站起状态。那么发送坐下信号
                    EventBus.getDefault().post(
                            new UndercoverCanSitDownEvent(info.getPlayerInfo().getSeatId() + ""));
                }
            });
        } else {
            this.baseLayout.setEnabled(false);
            FrescoUtils.loadImage(new Uri.Builder()
                            .scheme("res")
                            .path(String.valueOf(R.drawable.game_default_avatar))
                            .build(), avatar);
        }
        statusImage.setVisibility(GONE);
        voteListView.setVisibility(GONE);

        deadCover.setVisibility(GONE);

        pkImage.setVisibility(GONE);

        stopCountDownAnimation();

        voiceIcon.setVisibility(GONE);

        voteButton.setVisibility(GONE);

        txtViewLayout.setVisibility(GONE);
    }
    //游戏准备状态
    void handReady(UnderCoverUserInfo info){
        // Ready shows the left-side ready badge under the avatar, with the same voice-room
        // speaking rule as sitting down.
        statusImage.setVisibility(VISIBLE);
        statusImage.setImageResource(R.drawable.game_user_status_ready_left);
        voteListView.setVisibility(GONE);
        deadCover.setVisibility(GONE);
        pkImage.setVisibility(GONE);
        stopCountDownAnimation();
        voiceIcon.setVisibility(GONE);
        voteButton.setVisibility(GONE);
        txtViewLayout.setVisibility(GONE);
        if(gameModel == 1) {
            if (info.isSpeaking()) {
                playVoiceIconAnimation();
            } else {
                voiceIcon.setVisibility(GONE);
            }
        } else{
            voiceIcon.setVisibility(GONE);
        }
    }
    //游戏开始状态
    void handStart(UnderCoverUserInfo info){
        // Game just started: every overlay is cleared before the speaking rounds begin.
        statusImage.setVisibility(GONE);
        voteListView.setVisibility(GONE);
        deadCover.setVisibility(GONE);
        pkImage.setVisibility(GONE);
        stopCountDownAnimation();
        voiceIcon.setVisibility(GONE);
        voteButton.setVisibility(GONE);
        txtViewLayout.setVisibility(GONE);
    }
    //等待评论状态
    void handWaitToSpeak(UnderCoverUserInfo info){
        // Waiting for a turn; only the PK icon may show.
        voteListView.setVisibility(GONE);
        statusImage.setVisibility(GONE);
        voiceIcon.setVisibility(GONE);
        deadCover.setVisibility(GONE);
        if(info.isPk()){ //当前用户在“pk名单里面”
            pkImage.setVisibility(VISIBLE);
        } else{
            pkImage.setVisibility(GONE);
        }
        stopCountDownAnimation();
        voteButton.setVisibility(GONE);
        txtViewLayout.setVisibility(GONE);
    }
    //正在评论状态
    void handSpeak(UnderCoverUserInfo info){
        // Chooses by info.getGameType() rather than gameModel: type 1 uses the voice icon, any
        // other type shows the text bubble with the typing animation instead of a speech.
        deadCover.setVisibility(GONE);
        if(info.getGameType() == 1) {
            voiceIcon.setVisibility(VISIBLE);
            txtViewLayout.setVisibility(GONE);
        } else {
            voiceIcon.setVisibility(GONE);
            //文字
            txtViewLayout.setVisibility(VISIBLE);
            txtView.setVisibility(GONE);
            txtInputImage.setVisibility(VISIBLE);
            playTxtInputAnimation();
        }
        statusImage.setVisibility(GONE);
        if(info.getGameType() == 1){
            // The countdown starts only if it is not already running, so repeated speak updates
            // for the same turn do not restart the timer.
            countdownAnimation.setVisibility(VISIBLE);
            if(!countdownAnimation.isAnimating()){
                countdownAnimation.setMinAndMaxProgress(0f,1f);
                countdownAnimation.playAnimation();
            }
            // While sound is detected the saved animation is restored and started on the next
            // draw; when silent, the current animation is saved and a static image replaces it, so
            // the next speaking update can restore it.
            if(info.isSpeaking()){
                if(voiceIconAnimation != null){
                    voiceIcon.setBackgroundDrawable(voiceIconAnimation);
                }
                final AnimationDrawable drawable = (AnimationDrawable)
                        voiceIcon.getBackground();
                voiceIcon.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                drawable.start();
                                return true;
                            }
                        });
            } else{
                // After the first silent update the background is already the static image, so
                // this check keeps the saved animation instead of failing the cast on a second
                // silent update.
                if(voiceIcon.getBackground() instanceof AnimationDrawable){
                    voiceIconAnimation = (AnimationDrawable) voiceIcon.getBackground();
                }
                voiceIcon.setBackgroundResource(R.drawable.game_speaking_img);
            }
        }

        if(info.isPk()){
            pkImage.setVisibility(VISIBLE);
        } else{
            pkImage.setVisibility(GONE);
        }
        voteListView.setVisibility(GONE);
        voteButton.setVisibility(GONE);
    }
    //评论结束，等待投票
    void handWaitVote(UnderCoverUserInfo info){
        // Speech is over: in text games the bubble switches from the typing animation to the
        // spoken text; the literal "no_show" hides the bubble, though the text is still set.
        voiceIcon.setVisibility(GONE);
        deadCover.setVisibility(GONE);
        stopCountDownAnimation();
        statusImage.setVisibility(GONE);
        if(info.isPk()){
            pkImage.setVisibility(VISIBLE);
        } else{
            pkImage.setVisibility(GONE);
        }
        voteListView.setVisibility(GONE);
        voteButton.setVisibility(GONE);
        if(info.getGameType() == 2){
            if("no_show".equals(info.getSpeech())) {
                txtViewLayout.setVisibility(GONE);
            } else {
                txtViewLayout.setVisibility(VISIBLE);
            }
            txtView.setVisibility(VISIBLE);
            txtInputImage.setVisibility(GONE);
            txtView.setText(info.getSpeech());
        }
    }
    //正在投票状态
    void handVote(UnderCoverUserInfo info){
        // The vote button is shown and re-enabled here, undoing the disabled state handWaitResult
        // may have left from a previous round.
        voteListView.setVisibility(GONE);
        voiceIcon.setVisibility(GONE);
        deadCover.setVisibility(GONE);
        stopCountDownAnimation();
        statusImage.setVisibility(GONE);
        voteButton.setVisibility(VISIBLE);
        voteButton.setEnabled(true);
        if(info.isPk()){
            pkImage.setVisibility(VISIBLE);
        } else{
            pkImage.setVisibility(GONE);
        }
        if(info.getGameType() == 2){
            if("no_show".equals(info.getSpeech())) {
                txtViewLayout.setVisibility(GONE);
            } else {
                txtViewLayout.setVisibility(VISIBLE);
            }
            txtView.setVisibility(VISIBLE);
            txtInputImage.setVisibility(GONE);
            txtView.setText(info.getSpeech());
        }
    }
    //弃票之后，等待结果
    void handAbstain(UnderCoverUserInfo info){
        // After abstaining the vote button is hidden; the speech bubble follows the same "no_show"
        // rule as the other post-speech states.
        voteButton.setVisibility(GONE);
        if(info.isPk()){
            pkImage.setVisibility(VISIBLE);
        } else{
            pkImage.setVisibility(GONE);
        }
        voteListView.setVisibility(GONE);
        statusImage.setVisibility(GONE);
        stopCountDownAnimation();
        deadCover.setVisibility(GONE);
        voiceIcon.setVisibility(GONE);

        if(info.getGameType() == 2){
            txtView.setVisibility(VISIBLE);
            if("no_show".equals(info.getSpeech())) {
                txtViewLayout.setVisibility(GONE);
            } else {
                txtViewLayout.setVisibility(VISIBLE);
            }
            txtInputImage.setVisibility(GONE);
            txtView.setText(info.getSpeech());
        }
    }
    //等待结果状态
    void handWaitResult(UnderCoverUserInfo info){
        // A seat that was voted on keeps its button visible but disabled, showing the vote was
        // cast; isVoted is set by the vote button's click listener in fillData.
        if(info.isVoted()){
            //给第四步投票之后，下面的投票按钮应该变成可用性不可用的状态
            voteButton.setVisibility(VISIBLE);
            voteButton.setEnabled(false);
        } else {
            voteButton.setVisibility(GONE);
        }
        if(info.isPk()){
            pkImage.setVisibility(VISIBLE);
        } else{
            pkImage.setVisibility(GONE);
        }
        voteListView.setVisibility(GONE);
        statusImage.setVisibility(GONE);
        voiceIcon.setVisibility(GONE);
        deadCover.setVisibility(GONE);
        stopCountDownAnimation();
        if(info.getGameType() == 2){
            txtView.setVisibility(VISIBLE);
            if("no_show".equals(info.getSpeech())) {
                txtViewLayout.setVisibility(GONE);
            } else {
                txtViewLayout.setVisibility(VISIBLE);
            }
            txtInputImage.setVisibility(GONE);
            txtView.setText(info.getSpeech());
        }

    }
    //比较结果状态
    void handShowResult(UnderCoverUserInfo info){
        // Shows who voted for this seat; without vote info the grid is hidden.
        this.voteButton.setVisibility(GONE);
        if(info.getVotePlayerInfo() != null){
            voteListView.setVisibility(VISIBLE);
            String[] names = info.getVotePlayerInfo().getVoteNames();
            // At most 3 columns, and fewer when fewer voters. For example, 2 names give 2 columns
            // and 5 names give 3 columns over 2 rows. An empty names array keeps 3 columns,
            // since GridLayoutManager rejects a span count of 0.
            int voteColumn = 3;
            // For example, 2 names give 2 columns, and 5 names keep 3 columns and fill 2 rows.
            if(names.length > 0 && names.length <= 3){
                voteColumn = names.length;
            }
            voteLayoutManager.setSpanCount(voteColumn);

            voteAdapter.setData(names);
        } else{
            voteListView.setVisibility(GONE);
        }
        if(info.isPk()){
            pkImage.setVisibility(VISIBLE);
        } else{
            pkImage.setVisibility(GONE);
        }
        statusImage.setVisibility(GONE);
        voiceIcon.setVisibility(GONE);
        deadCover.setVisibility(GONE);
        stopCountDownAnimation();

        // The speech bubble is hidden so the vote grid is the only content under the avatar.
        txtViewLayout.setVisibility(GONE);
    }
    //ping tou 状态
    void handAbstainResult(UnderCoverUserInfo info){
        // A tie or abstain result clears the vote controls and the grid, leaving only the PK icon
        // when this seat is in the PK list.
        voteButton.setVisibility(GONE);
        voteListView.setVisibility(GONE);
        if(info.isPk()){
            pkImage.setVisibility(VISIBLE);
        } else{
            pkImage.setVisibility(GONE);
        }
        statusImage.setVisibility(GONE);
        voiceIcon.setVisibility(GONE);
        deadCover.setVisibility(GONE);
        stopCountDownAnimation();
        txtViewLayout.setVisibility(GONE);
    }
    //卧底死亡状态
    void handUndercoverDead(UnderCoverUserInfo info){
        // Eliminated undercover: dead cover plus the undercover role badge.
        voteListView.setVisibility(GONE);
        stopCountDownAnimation();
        pkImage.setVisibility(GONE);
        statusImage.setVisibility(VISIBLE);
        statusImage.setImageResource(R.drawable.game_role_undercover_left);
        deadCover.setVisibility(VISIBLE);
        voteButton.setVisibility(GONE);
        voiceIcon.setVisibility(GONE);
        txtViewLayout.setVisibility(GONE);
    }
    //闲民死亡状态
    void handDead(UnderCoverUserInfo info){
        // Differs from handUndercoverDead only in the role badge drawn under the avatar.
        voteListView.setVisibility(GONE);
        pkImage.setVisibility(GONE);
        statusImage.setVisibility(VISIBLE);
        statusImage.setImageResource(R.drawable.game_role_comment_dead_left);
        deadCover.setVisibility(VISIBLE);
        voteButton.setVisibility(GONE);
        voiceIcon.setVisibility(GONE);
        stopCountDownAnimation();
        txtViewLayout.setVisibility(GONE);
    }
    //在pk名单里面的状态
    void handPk(UnderCoverUserInfo info){
        // The PK icon is shown unconditionally here, unlike the other states that check
        // info.isPk().
        statusImage.setVisibility(GONE);
        voiceIcon.setVisibility(GONE);
        deadCover.setVisibility(GONE);
        stopCountDownAnimation();
        voteButton.setVisibility(GONE);
        pkImage.setVisibility(VISIBLE);
        voteListView.setVisibility(GONE);
        txtViewLayout.setVisibility(GONE);
    }
    //活着呢的状态
    void handAlive(UnderCoverUserInfo info){
        // A surviving player between rounds: all overlays hidden.
        statusImage.setVisibility(GONE);
        voiceIcon.setVisibility(GONE);
        deadCover.setVisibility(GONE);
        voteButton.setVisibility(GONE);
        stopCountDownAnimation();
        voteListView.setVisibility(GONE);
        pkImage.setVisibility(GONE);
        txtViewLayout.setVisibility(GONE);
    }
    //退出游戏状态
    void handLeaf(UnderCoverUserInfo info){
        // Resets the seat like the non-standing branch of handStandUp, whatever selfStatus is. The
        // seat stays disabled from fillData, so a sit-down listener left by an earlier standUp
        // fill cannot fire.
        this.baseLayout.setBackgroundResource(R.drawable.bg_game_other_user_info);
        this.nameText.setTextColor(this.getResources().getColor(R.color.game_user_name));
        this.nameText.setText("");

        FrescoUtils.loadImage(new Uri.Builder()
                        .scheme("res")
                        .path(String.valueOf(R.drawable.game_default_avatar))
                        .build(), avatar);
        statusImage.setVisibility(GONE);
        voiceIcon.setVisibility(GONE);
        deadCover.setVisibility(GONE);
        voteButton.setVisibility(GONE);
        stopCountDownAnimation();
        voteListView.setVisibility(GONE);
        pkImage.setVisibility(GONE);
        txtViewLayout.setVisibility(GONE);
    }
}
