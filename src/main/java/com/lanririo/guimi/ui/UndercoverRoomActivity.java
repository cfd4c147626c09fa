/*
 * Runs one room of an undercover word game: it binds the screen, builds an UndercoverRoomControl
 * for the room and reacts to EventBus events delivered on the main thread. The player's own status
 * (selfStatus) moves through sitDown, ready, start, speak, waitToVote, vote, dead and the
 * spectator states, and each change decides which buttons, countdowns and tips are visible. A
 * single CountDownHandler ticks once per second, and when a speaking or voting timer runs out it
 * ends the turn by itself. Dialogs are chained through dismiss listeners: start dialog to word
 * dialog, and end dialog to result dialog to room reset. A lost connection triggers a delayed
 * reconnect attempt, watched by a 60-second timeout that can close the activity.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.GameChatMessageReciveEvent;
import com.lanririo.guimi.event.GameGetErrorEvent;
import com.lanririo.guimi.event.GameSpecifiedUpdateUserInofEvent;
import com.lanririo.guimi.event.GameUndercoverUIChangeEvent;
import com.lanririo.guimi.event.GameUndercoverUIStatusChangeEvent;
import com.lanririo.guimi.event.GameXmppConnectSuccessEvent;
import com.lanririo.guimi.event.GetUndercoverGameStartModelEvent;
import com.lanririo.guimi.event.LoginAudioRoomEvent;
import com.lanririo.guimi.event.UndercoverGameVotedEvent;
import com.lanririo.guimi.event.UndercoverGameoverEvent;
import com.lanririo.guimi.event.UndercoverProgressTipChangeEvent;
import com.lanririo.guimi.event.UndercoverReSetKeyEvent;
import com.lanririo.guimi.event.UndercoverResultShowEvent;
import com.lanririo.guimi.event.UndercoverShowVoteDialogEvent;
import com.lanririo.guimi.event.XmppConnectionShutDownEvent;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.remote.game.control.UndercoverRoomControl;
import com.lanririo.guimi.remote.game.model.UndercoverPacket;
import com.lanririo.guimi.ui.widget.ObservableRelativeLayout;
import com.lanririo.guimi.ui.widget.UndercoverGameDialog;
import com.lanririo.guimi.ui.widget.UndercoverPKDialog;
import com.lanririo.guimi.ui.widget.UndercoverResultDialog;
import com.lanririo.guimi.ui.widget.adapter.GameChatAdapter;
import com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter.GameUserInfoAdapter;
import com.lanririo.guimi.util.IPListUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.GameChatItem;
import com.lanririo.guimi.vo.Userinfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the reconnect dialog's exit listener, so pressing exit there closes the room
 * through finish.
 */
public class UndercoverRoomActivity extends BaseGameRoomActivity implements GameReconnectedDialog.ExitButtonClickListener {

    @BindView(R.id.exit_tx)
    TextView exitTx;
    @BindView(R.id.undercover_num_tx)
    TextView undercoverNumTx;
    @BindView(R.id.commom_num_tx)
    TextView commomNumTx;
    @BindView(R.id.tx_game_progress)
    TextView txGameProgress;
    @BindView(R.id.countdown_tx)
    TextView countdownTx;
    @BindView(R.id.change_status_btn)
    TextView changeStatusBtn;
    @BindView(R.id.invite_btn)
    TextView inviteBtn;
    @BindView(R.id.button_speak)
    ImageView buttonSpeak;
    @BindView(R.id.key_txt)
    TextView keyTxt;
    @BindView(R.id.img_watching)
    ImageView imgWatching;
    @BindView(R.id.judg_img)
    ImageView judgImg;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.bottom_layout)
    RelativeLayout bottomLayout;
    @BindView(R.id.game_root_layout)
    ObservableRelativeLayout gameRootLayout;
    @BindView(R.id.input_txt)
    EditText inputTxt;
    @BindView(R.id.send_btn)
    TextView sendBtn;
    @BindView(R.id.chat_btn)
    TextView chatBtn;
    @BindView(R.id.input_text_layout)
    LinearLayout inputTextLayout;
    @BindView(R.id.list_chat)
    ListView listChat;
    @BindView(R.id.presenter_layout)
    RelativeLayout presenterLayout;
    @BindView(R.id.txt_tip_time)
    TextView txtTipTime;
    @BindView(R.id.txt_tip_key)
    TextView txtTipKey;
    @BindView(R.id.txt_tip_layout)
    LinearLayout txtTipLayout;


    /**
     * Built in initData. Most handlers and finish dereference it without a null check, so it must
     * exist before any of them run.
     */
    UndercoverRoomControl roomControl;
    /**
     * Last positive keyboard height reported by the root layout. It is kept when the keyboard
     * hides and is used to lift the input bar.
     */
    int keyboardHeight;

    GridLayoutManager layoutManager;
    GameUserInfoAdapter userInfoAdapter;
    UndercoverGameDialog gameDialog;
    UndercoverPKDialog pkDialog;
    UndercoverResultDialog resultDialog;
    GameExitDialog exitDialog;
    GameReconnectedDialog reconnectDialog;
    /**
     * Host and port are first read from the intent, then overwritten in initData by the values
     * from IPListUtils.
     */
    String gameHost;
    int gamePort;
    /**
     * Created lazily by checkReconnectTimeOut, which is why onDestroy only clears it when it
     * exists.
     */
    private Handler reconnectTimeoutHandler;

    GameChatAdapter chatAdapter;
    /**
     * Backs chatAdapter. Every add in this class is followed by notifyDataSetChanged so the list
     * matches it.
     */
    List<GameChatItem> chatItems = new ArrayList<>();
    private GameStartAndEndDialog startEndDialog;
    private int gameModel;

    private String roomId;
    /**
     * Set true in onResume and false only in onDestroy; onPause leaves it true.
     */
    public static boolean isInForeground = false;
    /**
     * Current secret word. hideKey masks each of its characters in outgoing text. It is replaced
     * when the game starts and on reset-key events.
     */
    String keyWord = "西门吹雪";
    /**
     * Dim-screen lock created in onCreate, acquired in each onResume and released in onPause only
     * if it is held.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * The only countdown instance. startCountdown clears it before arming, so at most one
     * countdown runs at a time.
     */
    private CountDownHandler countDownHandler = new CountDownHandler();
    /**
     * Holds the delayed connection-loss checks; onDestroy drops any that are still pending.
     */
    private Handler delayHandler = new Handler();
    /**
     * True only after the text-input button is tapped, and reset by the chat button. It decides
     * whether send submits a description or a chat line, and whether the 20-character limit
     * applies.
     */
    private boolean textInputMode = false;
    /**
     * Time the last reconnect attempt began, starting at construction. The delayed connection-loss
     * check compares against it.
     */
    Long lastHeartbeatTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are handled for the activity's
        // whole life.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_undercover_game);
        // Binding must come before any use of the annotated view fields.
        ButterKnife.bind(this);
        // roomId and gameModel must be read before initData builds the room control from them.
        getdataFromIntent();
        checkPermission();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Only created here; it is held between onResume and onPause.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "gameUndercover");
    }

    //初始化
    public void initView() {
        //根据游戏类型，配置语音按钮
        if (gameModel == 1) {
            // gameModel 1 uses hold-to-talk voice. Any other value turns the button into a tap
            // that opens text input, with the text-input icon.
            buttonSpeak.setOnTouchListener(new PressToSpeak());
        } else {
            buttonSpeak.setOnClickListener(new InputTxtClickListener());
            buttonSpeak.setImageResource(R.drawable.undercover_txt_input_normal);
            buttonSpeak.setBackgroundResource(R.drawable.selector_undercover_txt_input);
        }

        inputTxt.addTextChangedListener(new InputTextWatcher());
        // Player cards are laid out in two columns.
        layoutManager = new GridLayoutManager(this, 2);
        // The adapter shows the control's user list, and the control gets the adapter back below
        // so it can push card updates.
        userInfoAdapter = new GameUserInfoAdapter(roomControl.getUserInfoList(), this, gameModel);

        int padding = recyclerView.getPaddingStart();
        userInfoAdapter.setPadding(padding);
        recyclerView.setLayoutManager(layoutManager);
        // Adds a 5 dp gap under every card.
        recyclerView.addItemDecoration(new SpaceItemDecoration(Tools.dpToPx(this, 5f)));
        recyclerView.setAdapter(userInfoAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        roomControl.setUserInfoAdapter(userInfoAdapter);
        gameRootLayout.setOnSizeChangedListener(new ObservableRelativeLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged() {
                // A positive height means the keyboard is showing. The input bar's bottom margin
                // becomes keyboard height plus navigation bar height, e.g. 800 px + 120 px gives
                // 920 px.
                if (gameRootLayout.getKeyboardHeight() > 0) {
                    keyboardHeight = gameRootLayout.getKeyboardHeight();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                            inputTextLayout.getLayoutParams();
                    layoutParams.bottomMargin = keyboardHeight + Tools.getNavigationBarHeight(getResources(), UndercoverRoomActivity.this);
                    inputTextLayout.setLayoutParams(layoutParams);
                    inputTextLayout.requestLayout();
                    inputTextLayout.setVisibility(View.VISIBLE);
                    // The timer and word tip appear above the keyboard only in text mode while
                    // this player is describing.
                    if (gameModel == 2 && selfStatus == UndercoverPacket.Status.speak) {
                        txtTipLayout.setVisibility(View.VISIBLE);
                    } else {
                        txtTipLayout.setVisibility(View.GONE);
                    }

                } else {

                    // When the keyboard closes the bar becomes INVISIBLE, so it keeps its layout
                    // space.
                    inputTextLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        chatAdapter = new GameChatAdapter(chatItems, this);
        listChat.setAdapter(chatAdapter);
    }

    /**
     * Shows the start/end dialog in start mode. When it is dismissed, seated players get the word
     * dialog with showModel and the key. The dialog instance is reused, and its dismiss listener
     * is replaced on each call because showResultDialog sets a different one.
     */
    void showTipDialog(final int showModel, final String key) {
        txGameProgress.setText(R.string.game_start_tip);
        if (startEndDialog == null) {
            startEndDialog = new GameStartAndEndDialog(this);
        }
        startEndDialog.show();

        // Mode 0 is the start display; showResultDialog uses 1 for the end display.
        startEndDialog.setShowModel(0);

        startEndDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Spectators only see the start dialog; they never get the word dialog or the word
                // text.
                if (selfStatus != UndercoverPacket.Status.standUp &&
                        selfStatus != UndercoverPacket.Status.standUpGameStart) {
                    if (gameDialog == null) {
                        gameDialog = new UndercoverGameDialog(UndercoverRoomActivity.this);

                    }
                    gameDialog.show();
                    gameDialog.setShowModel(showModel);
                    gameDialog.sendCountdownMessege();
                    gameDialog.setKey(key);
                    // The word replaces the judge image until the result dialog is dismissed,
                    // which swaps them back.
                    keyTxt.setText(key);
                    judgImg.setVisibility(View.GONE);
                    keyTxt.setVisibility(View.VISIBLE);
                }
            }
        });




    }


    @Override
    public void initData() {
        // These server values replace whatever the intent supplied.
        gameHost = IPListUtils.getInstance().getUndercoverTcpIp();
        gamePort = IPListUtils.getInstance().getUndercoverPort();
        roomControl = new UndercoverRoomControl(gameHost, gamePort, roomId, gameModel);
        // initView reads roomControl's user list, so it must run after the control is built.
        initView();
    }

    void getdataFromIntent() {
        roomId = getIntent().getStringExtra("room_id");
        gameHost = getIntent().getStringExtra("game_host");
        // A missing port defaults to 0.
        gamePort = getIntent().getIntExtra("game_port", 0);
        // A missing or empty room id falls back to a fixed id.
        if (!StringUtils.isNotEmpty(roomId)) {
            roomId = "XAA2345";
        }
        // A missing model defaults to 1, the voice mode.
        gameModel = getIntent().getIntExtra("game_model_key", 1);
    }

    @Override
    public void onBackPressed() {
        // Spectators and seated players who are not ready leave at once. Any other status,
        // including a null one before the first status event, must confirm in the exit dialog.
        if (selfStatus == UndercoverPacket.Status.standUp || selfStatus == UndercoverPacket.Status.standUpGameStart
                || selfStatus == UndercoverPacket.Status.sitDown) {
            finish();
        } else {
            showExitDialog();
        }
    }


    @Override
    public void finish() {
        // Every exit path (back, exit dialog, error codes, reconnect failure) passes through here,
        // so the control is always released before the activity closes.
        roomControl.release();
        super.finish();

    }

    class InputTextWatcher implements TextWatcher {
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The length limit applies only to descriptions; chat text is not limited here.
            if (textInputMode) {
                selectionEnd = inputTxt.getSelectionEnd();
                int length = s.toString().length();
                if (length > 20) {
                    ToastUtil.showToast(UndercoverRoomActivity.this,
                            getString(R.string.group_notice_edit_limit_tip_one));
                    // Removes the overflow just before the cursor. For example, pasting 3
                    // characters into 20 leaves length 23 with the cursor at 23, so characters 20
                    // to 23 are deleted.
                    s.delete(selectionEnd - (length - 20), selectionEnd);
                    // setText calls this watcher again, but the length is now 20, so it does not
                    // trim twice. The cursor is then moved to the end.
                    inputTxt.setText(s.toString());
                    inputTxt.setSelection(s.toString().length());
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInForeground = false;
        // Pending ticks, delayed reconnect checks and timeout checks are dropped so none runs
        // against a destroyed screen.
        countDownHandler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);
        if(reconnectTimeoutHandler != null){
            reconnectTimeoutHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.exit_tx, R.id.invite_btn, R.id.chat_btn, R.id.change_status_btn, R.id.send_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.exit_tx:
                // The exit text follows the same confirm-or-leave rule as the back key.
                onBackPressed();
                break;
            case R.id.invite_btn:
                Intent intent = new Intent(this, GameInviteActivity.class);
                // The invite screen gets the control's room id and the game mode.
                intent.putExtra("game_room_id", roomControl.getRoomId());
                intent.putExtra("game_model_key", gameModel);
                startActivity(intent);
                break;
            case R.id.chat_btn:
                // Chat button input is always sent as chat, even in text mode.
                textInputMode = false;
                Tools.focusAndShowKeyboard(UndercoverRoomActivity.this, inputTxt);
                break;
            case R.id.change_status_btn://准备状态点击
                // The control decides what the status button means (ready, cancel or end speaking)
                // and updates the button it is given.
                roomControl.onStatusButtonClick(changeStatusBtn);
                break;
            case R.id.send_btn:
                // Voice mode always sends chat. Text mode routes through sendTxtMessage, which
                // checks textInputMode.
                if (gameModel == 1) {
                    sendchatMessage();
                } else {
                    sendTxtMessage(inputTxt.getText().toString());
                }
                // The input is cleared and the keyboard hidden after either path.
                inputTxt.setText("");
                hideSoftKeyBoard();
                break;
            default:
                break;
        }
    }


    /**
     * Without description mode this falls back to chat. Otherwise the word's characters are masked
     * and the text is submitted as this player's description; a false result shows a failure
     * toast.
     */
    void sendTxtMessage(String txt) {
        if (!textInputMode) {
            sendchatMessage();
        } else {
            txt = hideKey(txt);
            boolean submitted = roomControl.submitDescription(txt);
            if (!submitted) {
                ToastUtil.showToast(UndercoverRoomActivity.this, "发送失败");
            }
        }

    }

    /**
     * Reads the input, masks the word, and sends it with role 2 for spectators or 0 for seated
     * players. On success it echoes the line locally with the logged-in account's number, nickname
     * and pictures, then scrolls to the newest row.
     */
    void sendchatMessage() {
        String chatContent = inputTxt.getText().toString();
        chatContent = hideKey(chatContent);

        int chatRole;
        if (selfStatus == UndercoverPacket.Status.standUp ||
                selfStatus == UndercoverPacket.Status.standUpGameStart) {
            chatRole = 2;
        } else {
            chatRole = 0;
        }
        // The boolean from the control decides whether the local echo is added; no echo is added
        // on failure.
        boolean result = roomControl.enableAudio(chatContent, chatRole);
        hideSoftKeyBoard();
        if (result) {
            GameChatItem chatItem = new GameChatItem();
            Userinfo userinfo = new Userinfo();
            AccountInfo loginAccount = AccountHandler.getInstance().getLoginUser();
            userinfo.setAiaiNum(loginAccount.getAiaiNum());
            userinfo.setNickName(loginAccount.getNickName());
            userinfo.setPicList(loginAccount.getPicList());
            chatItem.setUserinfo(userinfo);

            if (selfStatus == UndercoverPacket.Status.standUp ||
                    selfStatus == UndercoverPacket.Status.standUpGameStart) {
                chatItem.setRole(2);
            } else {
                chatItem.setRole(0);
            }
            chatItem.setContent(chatContent);
            chatItems.add(chatItem);
            chatAdapter.notifyDataSetChanged();
            // Posted so the selection is applied after the list has processed the data change.
            listChat.post(new Runnable() {
                @Override
                public void run() {
                    listChat.setSelection(listChat.getCount() - 1);
                }
            });

        } else {
            ToastUtil.showToast(UndercoverRoomActivity.this, "发送失败");
        }
        // The input is cleared whether sending succeeded or failed.
        inputTxt.setText("");

    }

    /**
     * Replaces every occurrence of each character of keyWord in the content with "*". For example,
     * word "ab" turns "cab" into "c**". Null or empty content, or an empty word, returns the
     * content unchanged.
     */
    String hideKey(String content) {
        if (StringUtils.isNotEmpty(content) && StringUtils.isNotEmpty(keyWord)) {

            String[] keyArray = keyWord.split("");
            for (String k : keyArray) {
                // Skips empty pieces that split("") can produce.
                if(!k.equals("")){
                    content = content.replaceAll(Matcher.quoteReplacement(k), "*");
                }
            }
        }
        return content;
    }

    /**
     * Enters description mode, seeds the input with a single space and opens the keyboard. The
     * speak status triggers it with performClick in text mode.
     */
    class InputTxtClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            textInputMode = true;
            inputTxt.setText(" ");
            Tools.focusAndShowKeyboard(UndercoverRoomActivity.this, inputTxt);
        }
    }

    void hideSoftKeyBoard() {
        //隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow is called only when the manager was obtained.
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(inputTxt.getWindowToken(), 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch-down outside the input bar closes the keyboard, and the event is still
        // dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (Tools.isTouchOutsideEditText(inputTextLayout, ev)) {
                hideSoftKeyBoard();
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Touch-down starts voice and switches to the pressed image. Move is ignored. Up, cancel and
     * any other action stop voice. It returns true to consume the whole gesture, so the button
     * still receives the release.
     */
    class PressToSpeak implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    buttonSpeak.setImageResource(R.drawable.game_speak_press);
                    roomControl.startSpeaking();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                default:
                    buttonSpeak.setImageResource(R.drawable.game_speak_normal);
                    stopPublishVoice();
                    break;
            }
            return true;
        }
    }

    /**
     * Adds only a bottom offset under each card, with no side or top spacing.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInForeground = true;
        if (wakeLock != null) {
            // Acquired on every resume; the matching release is in onPause.
            wakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Released only if held, so an early or repeated pause does not release it twice.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReciveChatListEvent(GameChatMessageReciveEvent event) {
        // Chat for other rooms is ignored; roomId can be replaced by LoginAudioRoomEvent.
        if (event.gameId.equals(roomId)) {
            boolean isListScrollBottom = false;
            // The position is checked before items are added, so the list follows new messages
            // only if it was already at the bottom. For example, 10 rows with row 9 visible counts
            // as at the bottom.
            if (listChat.getLastVisiblePosition() >= listChat.getCount() - 1) {
                isListScrollBottom = true;
            }


            // Items for which the control's isUserInRoom returns true get role 2, the same role
            // this screen gives a spectator's own messages.
            addWatcherFlag(event.chatItems);
            chatItems.addAll(event.chatItems);
            final int size = chatItems.size();
            chatAdapter.notifyDataSetChanged();
            if (isListScrollBottom && size > 0) {
                // Scrolls after 200 ms to the size captured now, not to a later count.
                listChat.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listChat.setSelection(size - 1);

                    }
                }, 200);

            }
        }
    }

    void addWatcherFlag(List<GameChatItem> items) {
        for (GameChatItem chatItem : items) {
            if (roomControl.isUserInRoom(chatItem)) {
                chatItem.setRole(2);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetLoginAuidoRoomEvent(LoginAudioRoomEvent event) {
        // The new room id also becomes the filter for incoming chat events before audio is joined.
        roomId = event.roomId;
        roomControl.joinAudio();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIChangeEvent(GameUndercoverUIChangeEvent event) {
        // Every card is rebound with the same payload that onUpdateSpecifiedEvent uses for a
        // single card.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < userInfoAdapter.getItemCount(); i++) {
                    userInfoAdapter.notifyItemChanged(i, "xaa");
                }
            }
        });
    }


    /**
     * Null until the first status event. It is read by back handling, dialogs, chat roles and the
     * countdown tip.
     */
    UndercoverPacket.Status selfStatus;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnSelfStatusChangeEvent(GameUndercoverUIStatusChangeEvent event) {
        try {
            // A start event while spectating becomes standUpGameStart, so spectators see the start
            // but stay spectators.
            if(event.status == UndercoverPacket.Status.start){
                    if (selfStatus == UndercoverPacket.Status.standUp ||
                            selfStatus == UndercoverPacket.Status.standUpGameStart) {
                        selfStatus = UndercoverPacket.Status.standUpGameStart;
                    } else {
                        selfStatus = event.status;
                    }

            }else{
                selfStatus = event.status;
            }
            // The adapter gets the new status before the controls are switched.
            userInfoAdapter.setSelfStatus(selfStatus);
            switch (selfStatus) {
                case sitDown:
                    imgWatching.setVisibility(View.INVISIBLE);
                    changeStatusBtn.setBackgroundResource(R.drawable.selector_game_ready);
                    changeStatusBtn.setVisibility(View.VISIBLE);
                    inviteBtn.setVisibility(View.VISIBLE);
                    if (gameModel == 1) {
                        buttonSpeak.setVisibility(View.VISIBLE);
                    } else {
                        buttonSpeak.setVisibility(View.INVISIBLE);
                    }
                    // 20-second ready timer with model 1. Model 1 has no expiry action, so it only
                    // resets the display.
                    startCountdown(20, 1);
                    Log.i("UndercoverRoom", "sitDown");
                    setJudgTip(getString(R.string.undercover_ready_tip));

                    break;
                case ready:
                    // Readying stops the ready timer.
                    stopCountDown();
                    changeStatusBtn.setBackgroundResource(R.drawable.selector_game_cancel_ready);
                    imgWatching.setVisibility(View.INVISIBLE);
                    changeStatusBtn.setVisibility(View.VISIBLE);
                    inviteBtn.setVisibility(View.VISIBLE);

                    if (gameModel == 1) {
                        buttonSpeak.setVisibility(View.VISIBLE);
                    } else {
                        buttonSpeak.setVisibility(View.INVISIBLE);
                    }
                    Log.i("UndercoverRoom", "ready");
                    break;
                case start:
                    // At game start voice stops and the word is taken from the event's roomId
                    // field.
                    stopPublishVoice();
                    imgWatching.setVisibility(View.INVISIBLE);
                    changeStatusBtn.setVisibility(View.INVISIBLE);
                    inviteBtn.setVisibility(View.INVISIBLE);
                    buttonSpeak.setVisibility(View.INVISIBLE);
                    keyWord = event.roomId;
                    txtTipKey.setText(keyWord);
                    showTipDialog(0, keyWord);
                    Log.i("UndercoverRoom", "start");
                    setJudgTip(getString(R.string.game_start_tips));
                    break;
                case standUpGameStart:
                    // Shows the start dialog and then falls into the spectator layout. The dismiss
                    // listener then skips the word dialog, because the status is a spectator one.
                    showTipDialog(0, keyWord);
                    // falls through to the spectator handling
                case standUp://观众状态
                    stopPublishVoice();
                    imgWatching.setVisibility(View.VISIBLE);
                    changeStatusBtn.setVisibility(View.INVISIBLE);
                    inviteBtn.setVisibility(View.INVISIBLE);
                    buttonSpeak.setVisibility(View.INVISIBLE);
                    Log.i("UndercoverRoom", "standUp");
                    break;
                case speak:
                    imgWatching.setVisibility(View.INVISIBLE);
                    inviteBtn.setVisibility(View.INVISIBLE);

                    buttonSpeak.setVisibility(View.VISIBLE);
                    // In text mode the click runs InputTxtClickListener, so the player enters
                    // description mode and the keyboard opens. The status button stays hidden
                    // because timeout sends the text on its own.
                    if(gameModel == 2){
                        buttonSpeak.performClick();
                        changeStatusBtn.setVisibility(View.INVISIBLE);
                    }else{
                        changeStatusBtn.setVisibility(View.VISIBLE);
                    }
                    changeStatusBtn.setBackgroundResource(R.drawable.selector_game_end_speak);
                    // 30-second description timer with model 2; its expiry ends the turn.
                    startCountdown(30, 2);
                    Log.i("UndercoverRoom", "speak");
                    break;
                case waitToVote:
                    imgWatching.setVisibility(View.INVISIBLE);
                    changeStatusBtn.setVisibility(View.INVISIBLE);
                    inviteBtn.setVisibility(View.INVISIBLE);
                    buttonSpeak.setVisibility(View.INVISIBLE);
                    // Waiting to vote stops both the timer and any voice still being sent.
                    stopCountDown();
                    stopPublishVoice();
                    Log.i("UndercoverRoom", "waitToVote");
                    break;
                case vote:
                    // 20-second vote timer with model 3; on expiry the control is asked to update
                    // the room state.
                    startCountdown(20, 3);
                    buttonSpeak.setVisibility(View.INVISIBLE);
                    setJudgTip(getString(R.string.game_vote_tips));
                    Log.i("UndercoverRoom", "vote");
                    break;
                case dead:
                    imgWatching.setVisibility(View.INVISIBLE);
                    changeStatusBtn.setVisibility(View.INVISIBLE);
                    inviteBtn.setVisibility(View.INVISIBLE);
                    buttonSpeak.setVisibility(View.INVISIBLE);
                    Log.i("UndercoverRoom", "dead");
                    break;
                default:
                    break;

            }

            // In text mode every status other than speak closes an open description keyboard and
            // hides the tip.
            if (gameModel == 2 &&
                    event.status != UndercoverPacket.Status.speak) {
                if (textInputMode) {
                    hideSoftKeyBoard();
                }
                txtTipLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a judge line (role 1) to the chat and jumps to it at once.
     */
    void setJudgTip(String content) {
        GameChatItem chatItem = new GameChatItem();
        chatItem.setRole(1);
        chatItem.setContent(content);
        chatItems.add(chatItem);
        chatAdapter.notifyDataSetChanged();
        listChat.setSelection(chatItems.size() - 1);
    }

    /**
     * Each message shows the remaining seconds, decrements and schedules the next tick after 1 s.
     * For example, setTime(3) shows 3, 2 and 1 one second apart, and 3 s after the start shows the
     * default text and runs the model's action.
     */
    class CountDownHandler extends Handler {
        int remainingSeconds;
        int countdownModel;

        public void setTime(int time) {
            this.remainingSeconds = time;
        }

        public void setModel(int coundownModel) {
            countdownModel = coundownModel;
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Locks the activity, the same monitor startCountdown holds while it rearms the timer.
            synchronized (UndercoverRoomActivity.this) {
                if (remainingSeconds > 0) {
                    countdownTx.setText(remainingSeconds + "");
                    if(gameModel == 2 && selfStatus
                            == UndercoverPacket.Status.speak){
                        // During a text-mode description, the tip also shows the time, e.g. "30s".
                        txtTipTime.setText(String.format("%ss", remainingSeconds));
                    }
                    remainingSeconds--;
                    // Message codes are not checked. stopCountDown removes every pending tick
                    // whatever its code.
                    sendEmptyMessageDelayed(1, 1000);
                } else {
                    countdownTx.setText(R.string.game_default_value);
                    switch (countdownModel) {
                        // Voice mode stops voice and the timer, then clicks the status button to
                        // end speaking. Text mode clicks send, which submits whatever is in the
                        // input as the description.
                        case 2://描述倒计时秒表
                            if(gameModel == 1){
                                stopPublishVoice();
                                stopCountDown();
                                changeStatusBtn.performClick();
                            }else{
                                sendBtn.performClick();
                            }

                            break;
                        case 3://投票倒计时秒表
                            // When the vote timer expires, the control is asked for the current
                            // room state.
                            roomControl.updateRoomState();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Shows the game dialog in vote mode (1), with the tip formatted from the id it is given; the
     * event passes its userId.
     */
    void showVoteDialog(String roomId) {
        if (gameDialog == null) {
            gameDialog = new UndercoverGameDialog(UndercoverRoomActivity.this);

        }
        gameDialog.show();
        gameDialog.setVoteTip(String.format(getString(R.string.game_undercover_progress_tips_1), roomId));
        gameDialog.setShowModel(1);
        gameDialog.sendCountdownMessege();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getShowVoteDialogEvent(UndercoverShowVoteDialogEvent event) {
        showVoteDialog(event.userId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getShowResultDialogEvent(UndercoverResultShowEvent event) {
        // Type 0 shows the PK dialog. Type 1 removes a civilian and type 3 an undercover player
        // from the shown counts. Other types are ignored.
        switch (event.resultType) {
            case 0:
                showPkDialog(event.words);
                setJudgTip(getString(R.string.game_pk_tips));
                break;
            case 1:
                try {
                    String numStr = commomNumTx.getText().toString();
                    // A count showing the default text is not a number, so parsing throws and the
                    // count is left as it is.
                    int num = Integer.valueOf(numStr);
                    num--;
                    // The count never drops below zero: "3" becomes "2", and "0" stays "0".
                    num = (num > 0 ? num : 0);
                    numStr = num + "";
                    commomNumTx.setText(numStr);
                } catch (Exception e) {
                }
                showCommentDead(event.civilianPlayer);
                break;
            case 3:
                try {
                    String numStr = undercoverNumTx.getText().toString();
                    int num = Integer.valueOf(numStr);
                    num--;
                    num = (num > 0 ? num : 0);
                    numStr = num + "";
                    undercoverNumTx.setText(numStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                showUndercoverDead(event.undercoverPlayer);
                break;
            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSpecifiedEvent(GameSpecifiedUpdateUserInofEvent event) {
        // The event's userId is used as the adapter position of the card to rebind.
        userInfoAdapter.notifyItemChanged(event.userId, "xaa");
    }

    /**
     * Reuses one PK dialog and fills it with the names after showing it.
     */
    void showPkDialog(String[] names) {
        if (pkDialog == null) {
            pkDialog = new UndercoverPKDialog(UndercoverRoomActivity.this);
        }
        pkDialog.show();
        pkDialog.setData(names);
        pkDialog.setRecyclerViewWidth();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getProgressTipChangeEvent(UndercoverProgressTipChangeEvent event) {
        // Type 1 sets both remaining counts. Type 2 replaces the progress text only when the new
        // text is not empty.
        switch (event.progressType) {
            case 1:
                undercoverNumTx.setText(event.undercoverCount + "");
                commomNumTx.setText(event.commonCount + "");
                break;
            case 2:
                if (StringUtils.isNotEmpty(event.progressText)) {
                    txGameProgress.setText(event.progressText);
                }
                break;
            default:
                break;

        }

    }


    /**
     * Game dialog mode 2 shows the eliminated civilian; the player info is set before the dialog
     * is shown.
     */
    void showCommentDead(UndercoverPacket.PlayerInfo player) {
        if (gameDialog == null) {
            gameDialog = new UndercoverGameDialog(UndercoverRoomActivity.this);
        }
        gameDialog.setCommentInfo(player);
        gameDialog.show();
        gameDialog.setShowModel(2);
        gameDialog.sendCountdownMessege();
    }

    /**
     * Game dialog mode 3 shows the eliminated undercover player; any exception is printed and
     * ignored.
     */
    void showUndercoverDead(UndercoverPacket.PlayerInfo player) {
        try {
            if (gameDialog == null) {
                gameDialog = new UndercoverGameDialog(UndercoverRoomActivity.this);
            }
            gameDialog.setUndercoverInfo(player);
            gameDialog.show();
            gameDialog.setShowModel(3);
            gameDialog.sendCountdownMessege();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowGameoverDialogEvent(UndercoverGameoverEvent event) {
        showResultDialog(event.resultInfo);
        String winName;
        // Winner 1 picks the first label, any other value the second, for the game-over judge
        // line.
        if (event.resultInfo.getWinner() == 1) {
            winName = "平民";
        } else {
            winName = "卧底";
        }
        setJudgTip(String.format(getString(R.string.game_over_tpis), winName));
    }

    /**
     * Shows the start/end dialog in end mode (1) and replaces its dismiss listener. On dismiss,
     * the result dialog shows the winner, the civilians, the first undercover user and both words.
     * Dismissing the result dialog resets the counts, progress text, room and word display.
     */
    void showResultDialog(final UndercoverPacket.UnderCoverResultInfo result) {
        try {
            if (startEndDialog == null) {
                startEndDialog = new GameStartAndEndDialog(this);
            }
            startEndDialog.show();
            startEndDialog.setShowModel(1);
            startEndDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (resultDialog == null) {
                        resultDialog = new UndercoverResultDialog(UndercoverRoomActivity.this);
                    }
                    resultDialog.show();
                    resultDialog.setShowModel(result.getWinner());
                    resultDialog.setCommonPlayerInfo(result.getCommonUsers());
                    resultDialog.setUnderPlayerInfo(result.getDintingUsers().get(0));//设置卧底信息
                    resultDialog.setKey(result.getDintingWord(), result.getCommonWord());
                    resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            txGameProgress.setText(R.string.game_ready);
                            undercoverNumTx.setText(R.string.game_default_value);
                            commomNumTx.setText(R.string.game_default_value);
                            // Only once the result dialog closes is the control told to reset the
                            // room for the next round.
                            roomControl.resetRoom();
                            judgImg.setVisibility(View.VISIBLE);
                            keyTxt.setVisibility(View.GONE);

                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetResetKyeEvent(UndercoverReSetKeyEvent event) {
        // Spectators never receive the replacement word.
        if (selfStatus != UndercoverPacket.Status.standUp && selfStatus != UndercoverPacket.Status.standUpGameStart) {
            keyWord = event.word;
            keyTxt.setText(event.word);
        }
    }

    /**
     * Created once, with a confirm action that closes the room. The tip differs for a ready player
     * and for one already in a game.
     */
    void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new GameExitDialog(this);
            exitDialog.setListener(new GameExitDialog.OnConfirmClickListener() {
                @Override
                public void onConfirmClick() {
                    finish();
                }
            });
        }
        exitDialog.show();
        if (selfStatus == UndercoverPacket.Status.ready) {
            exitDialog.setTip(getString(R.string.game_exit_ready_tip));
        } else {
            exitDialog.setTip(getString(R.string.game_exit_started_tip));

        }
    }

    @Subscribe
    public void onHasVotedEvent(UndercoverGameVotedEvent event) {
        // A cast vote stops the vote timer, so it never fires its state update.
        stopCountDown();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetErrorEvent(GameGetErrorEvent event) {

        ToastUtil.showToast(this, event.errorMessage);
        // Error codes 1 and 8 close the room after the toast; any other code only shows the toast.
        switch (event.errorCode) {
            case 1:
                finish();
                break;
            case 8:
                finish();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGameStartCoundownEvent(GetUndercoverGameStartModelEvent event) {
        // Mode 0 cancels any countdown and restarts the 20-second ready timer only for a seated
        // player. Mode 1 starts a 3-second pre-start countdown (model 4, no expiry action) and
        // posts the judge tip.
        switch (event.gameMode) {
            case 0:
                stopCountDown();
                if (selfStatus == UndercoverPacket.Status.sitDown) {
                    startCountdown(20, 1);
                }
                break;
            case 1:
                stopCountDown();
                startCountdown(3, 4);
                setJudgTip(getString(R.string.undercover_pre_start_tip));
                break;
            default:
                break;
        }
    }


    /**
     * Clears old ticks first so two countdowns never interleave. The first message is sent at once
     * so the starting number shows immediately.
     */
    void startCountdown(int time, int model) {
        synchronized (this) {
            stopCountDown();
            countDownHandler.setTime(time);
            countDownHandler.setModel(model);
            countDownHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Removes every pending tick, so a running countdown stops after at most its current display.
     */
    void stopCountDown() {
        countdownTx.setText(R.string.game_default_value);
        countDownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Keeps one pending check; calling again restarts the 60 s window. When it fires, a lost
     * connection leads to the failure path, and a restored one closes the reconnect dialog.
     */
    void checkReconnectTimeOut(){
        if(reconnectTimeoutHandler == null){
            reconnectTimeoutHandler = new Handler();
        }else{
            reconnectTimeoutHandler.removeCallbacksAndMessages(null);
        }
        reconnectTimeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!roomControl.isConnected()){//如果连接还没恢复
                    showReconnectFailureDialog();
                }else if(reconnectDialog != null && reconnectDialog.isShowing()){
                    reconnectDialog.dismiss();
                    //连接正常，隐藏重连对话框
                }
            }
        }, 60 * 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onXmppConnectionShutDown(final XmppConnectionShutDownEvent event){
        // event.timestamp serves as both the delay in ms and the silence threshold. With 5000, an
        // event at 0.1 s runs at 5.1 s; if an earlier attempt set lastHeartbeatTime at 5.0 s, only
        // 0.1 s has passed, so it is skipped.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    if (System.currentTimeMillis() - lastHeartbeatTime > event.timestamp) {
                        Log.i("packetHeart", "收到重连状态");
                        // The result decides between waiting in the reconnect dialog and failing
                        // at once.
                        boolean reconnecting = roomControl.tryReconnect();
                        // Marking the attempt time makes shutdown events that pile up within the
                        // threshold collapse into this one attempt.
                        lastHeartbeatTime = System.currentTimeMillis();
                        // The countdown is dropped and its display blanked, since its timing is
                        // lost while reconnecting.
                        countDownHandler.removeCallbacksAndMessages(null);
                        countdownTx.setText("- -");
                        if (reconnecting) {
                            checkReconnectTimeOut();//开启重连超时检测
                            showReconnectDialog();
                        } else {
                            showReconnectFailureDialog();
                        }
                    }
                }
            }
        }, event.timestamp);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReconnetionSucessEvent(GameXmppConnectSuccessEvent event){
        // A restored connection cancels the pending timeout check and closes the reconnect dialog
        // if it is open.
        if(reconnectTimeoutHandler != null){
            reconnectTimeoutHandler.removeCallbacksAndMessages(null);
        }
        if(reconnectDialog != null && reconnectDialog.isShowing())
            reconnectDialog.dismiss();
    }

    @Override
    public void onExitButtonClick() {
        finish();
    }

    /**
     * Shows the reconnecting tip, with this activity as the exit listener. A dialog that is
     * already showing is left untouched.
     */
    void showReconnectDialog() {
        if (reconnectDialog == null) {
            reconnectDialog = new GameReconnectedDialog(this);
            reconnectDialog.setListener(this);
        }
        if(!reconnectDialog.isShowing()) {
            reconnectDialog.show();
            reconnectDialog.setTip(getString(R.string.game_reconnecting_tip));
        }
    }

    /**
     * If the reconnect dialog is open, it switches to the failure tip, then closes and finishes
     * after 500 ms. Otherwise a toast shows and the room closes immediately.
     */
    void showReconnectFailureDialog() {
        if (reconnectDialog == null) {
            reconnectDialog = new GameReconnectedDialog(this);
        }
        if (reconnectDialog.isShowing()) {
            reconnectDialog.setTip(getString(R.string.game_reconnect_failure_tip));
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        reconnectDialog.dismiss();
                        finish();
                    } catch (Exception e) {

                    }
                }
            }, 500);
        } else {
            ToastUtil.showToast(this, getString(R.string.game_reconnect_failure_tip));
            finish();
        }

    }


    /**
     * Voice stops through the control; the start, speak-timeout, waitToVote and touch-release
     * paths all use this.
     */
    void stopPublishVoice() {
        roomControl.stopSpeaking();
    }



}
