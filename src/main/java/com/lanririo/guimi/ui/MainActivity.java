/*
 * Main tabbed screen. It swaps fragments in a single container as the bottom navigation bar
 * changes, and it restores the selected tab across recreation through saved state. At start it
 * triggers location, chat login, an update check, push registration, the long connection and the
 * Bluetooth remote channel, and it registers broadcast receivers and EventBus. Intent extras route
 * the user back into voice calls, video calls or chat. Subscribed events drive call float windows,
 * the overlay-permission dialog and the scroll-to-top button. onDestroy and a second back press
 * undo what onCreate set up.
 */
package com.lanririo.guimi.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.ConfigHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.TcpRemoteReceiver;
import com.lanririo.guimi.UpdateManager;
import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.bluetooth.RemoteBluetoothController;
import com.lanririo.guimi.event.ScrollTopBarState;
import com.lanririo.guimi.event.ScrollTopEvent;
import com.lanririo.guimi.event.ShowFloatWindowEvent;
import com.lanririo.guimi.event.VideoCallFloatWindowEvent;
import com.lanririo.guimi.event.VoiceCallFloatWindowEvent;
import com.lanririo.guimi.globalmsg.FloatWindowUtil;
import com.lanririo.guimi.globalmsg.GlobalMsgUtil;
import com.lanririo.guimi.globalmsg.LongConnectionControl;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.presenter.CallReportStatuPresenter;
import com.lanririo.guimi.receiver.HomeKeyReceiver;
import com.lanririo.guimi.service.PlayerService;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.shortvideo.ShortVideoRecordActivity;
import com.lanririo.guimi.shortvideo.utils.Config;
import com.lanririo.guimi.ui.fragments.AccostFragment;
import com.lanririo.guimi.ui.fragments.ChatFragment;
import com.lanririo.guimi.ui.fragments.ControlFragment;
import com.lanririo.guimi.ui.fragments.DidiFragment;
import com.lanririo.guimi.ui.fragments.DiscoverViewPagerFragment;
import com.lanririo.guimi.ui.fragments.MessageFragment;
import com.lanririo.guimi.ui.sm.fragment.SmMyfragment;
import com.lanririo.guimi.ui.sm.fragment.SmVoiceVideoFragment;
import com.lanririo.guimi.ui.sm.widget.SmNavigationView;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.util.ARoutUtil;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.JpushUtil;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.RomUtils;
import com.lanririo.guimi.util.RxPermissionUtil;
import com.lanririo.guimi.util.sm.SmLocationUtil;
import com.lanririo.guimi.vo.Userinfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Also takes EasyPermissions results, which matter only for the location request that location()
 * makes with code 277.
 */
public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    public static final String ARG_TAG = "com.lanririo.guimi.ui.fragments.BaseFragmentActivity.tag";
    public static final String TAG = "MainActivity";
    public static final String TAG_DIDI = "didi";
    public static final String TAG_ACCOST = "accost";
    public static final String TAG_DISCOVER = "discover";
    public static final String TAG_CONTROL = "control";
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_PERSONAL = "me";
    public static final String TAG_VIDEO_VOICE = "video_voice";
    /**
     * Bar positions map to this array by index: 0 accost, 1 discover, 2 video_voice, 3 message, 4
     * me. The red-point indices in the receiver and the default scroll keys rely on this order.
     * TAG_DIDI and TAG_CONTROL have no bar position.
     */
    public static final String[] FRAGMENT_TAGS = {TAG_ACCOST, TAG_DISCOVER, TAG_VIDEO_VOICE, TAG_MESSAGE, TAG_PERSONAL};
    /**
     * Scroll-top keys have the shape "tabPosition_subIndex", so "1_1" is sub-tab 1 of the discover
     * tab at position 1.
     */
    public static final String FLAG_HOT = "1_0";
    public static final String FLAG_VIDEO = "1_1";
    public static final String FLAG_ATTENTION = "1_2";
    public static final String FLAG_ID_PHOTO = "0_0";
    private static final String STATE_CURRENT_FRAGMENT = "com.lanririo.guimi.ui.fragments.BaseFragmentActivity";
    /**
     * Static, so it outlives this instance and is shared with isOnDiscoverFragment(). It holds the
     * tag last passed to navigateToFragment(int, String).
     */
    private static String mCurrentFragmentTag;
    /**
     * Window token of the decor view, refreshed on every navigation. It stays null until the view
     * is attached to a window.
     */
    public static IBinder token;
    @BindView(R.id.am_img_scroll_top)
    ImageView amImgScrollTop;
    private SmNavigationView mNavigationBar;
    private FragmentManager mFragmentManager;
    private AccountInfo loginUser;
    private NewMessageBroadcastReceiver mNewMessageReceiver;
    /**
     * Set in onCreate and cleared in onDestroy, so getMainActivity() returns null when no
     * MainActivity is alive.
     */
    public static MainActivity instance;
    /**
     * Both flags copy the last intent's extras in onIntent; the video flag is also reset by the
     * delayed float-window runnable.
     */
    public static boolean isToVoiceCallActivity = false;
    public static boolean isToVideoCallActivity = false;
    private HomeKeyReceiver homeReceiver;

    public static MainActivity getMainActivity() {
        return instance;
    }

    /**
     * Starts locating at once if every permission in the set is already held. Otherwise it
     * requests them with code 277, and onPermissionsGranted starts locating after the grant.
     */
    private void location() {
        if (!EasyPermissions.hasPermissions(this, RxPermissionUtil.locationStoragePhonePermissions)) {
            EasyPermissions.requestPermissions(this, "为了五十度端功能正常运行，请给于相应的权限", 277, RxPermissionUtil.locationStoragePhonePermissions);
        } else {
            SmLocationUtil.getInstance().startLocating();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // Must come before location() and the float-window events: the @Subscribe methods below
        // receive nothing until this registration.
        EventBus.getDefault().register(this);

        location();

        loginUser = AccountHandler.getInstance().getLoginUser();
        mNavigationBar = (SmNavigationView) findViewById(R.id.navigation_bar);
        // Each tap first resets the scroll-top key and hides the button for the new tab, then
        // shows that tab's fragment.
        mNavigationBar.setOnNavigationListener(position -> {
            hideScrollTopState(position);
            navigateToFragment(R.id.main_content, FRAGMENT_TAGS[position]);
        });

        mNewMessageReceiver = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("com.lanririo.guimi.action.NEW_MESSAGE_RECEIVE");
        intentFilter.addAction("com.lanririo.guimi.action.CLEAR_UNREAD");
        intentFilter.addAction("com.lanririo.guimi.action.DISCOVER_CLEAR");
        intentFilter.addAction("com.lanririo.guimi.action.NEW_DISCOVER_MESSAGE");
        // Priority only orders this receiver among others for ordered broadcasts of these four
        // actions.
        intentFilter.setPriority(3);
        registerReceiver(mNewMessageReceiver, intentFilter);

        mFragmentManager = getSupportFragmentManager();
        // Falls back to the accost tab. A saved tag not found in FRAGMENT_TAGS (e.g. "control")
        // selects no bar position.
        String defaultTag = FRAGMENT_TAGS[0];
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString(STATE_CURRENT_FRAGMENT))) {
            defaultTag = savedInstanceState.getString(STATE_CURRENT_FRAGMENT);
        }

        for (int i = 0; i < FRAGMENT_TAGS.length; i++) {
            if (defaultTag.equals(FRAGMENT_TAGS[i])) {
                mNavigationBar.setSelectedPosition(i);
                break;
            }
        }
        HXHelper.login(this);
        new UpdateManager(this).checkNewVersion();
        // onCreate handles the launch intent here; later intents arrive through onNewIntent.
        onIntent(getIntent());

        LongConnectionControl.getInstance().connect();
        // the remote-control channel of the logged-in user, where other users' invites arrive
        BluetoothContext.getInstance().initConnection(this);
        registerTcpRemoteReceiver();
        registerJpush();

        registerHomeKeyReceiver();

        // Users with no chosen gender are routed to the profile-completion screen on top of this
        // one.
        if (!AccountHandler.getInstance().isGenderChosed()) {
            ARoutUtil.navigate("/sm/perfect_information");
        }

        // The key sent is whatever hideScrollTopState or the last ScrollTopBarState event stored,
        // so subscribers can scroll the matching list.
        amImgScrollTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewIn) {
                LogUtils.info("sss", "scrollTop currentScrollTopIndex=" + currentScrollTopIndex);
                EventBus.getDefault().post(new ScrollTopEvent(currentScrollTopIndex));
            }
        });
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent, so the same intent is
        // re-read if the activity is recreated.
        setIntent(intent);
        onIntent(intent);
    }

    /**
     * Reads call and chat routing extras. Any exception is printed and swallowed, so a bad extra
     * never breaks onCreate or onNewIntent.
     */
    private void onIntent(Intent intent) {
        try {
            if (intent != null) {
                isToVoiceCallActivity = intent.getBooleanExtra("isVoiceCall", false);
                isToVideoCallActivity = intent.getBooleanExtra("isVideoCall", false);

                // Cancels the call notification (tag "Voicechat", id 1). It returns to the call
                // screen only while VoiceCallService still reports an active call.
                if (isToVoiceCallActivity) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel("Voicechat", 1);
                    if (VoiceCallService.isVoiceCall) {
                        Intent call = new Intent(MainActivity.this, VoiceCallActivity.class);
                        call.putExtra("username", VoiceCallService.username);
                        call.putExtra("isComingCall", VoiceCallService.isInComingCall);
                        startActivity(call);
                    }
                }
                if (isToVideoCallActivity) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel("Videochat", 1);
                    if (VideoCallService.isVideoCall) {
                        // With the float window already up, it opens the second video screen in a
                        // new task. Otherwise it asks for the float window after a delay.
                        if (FloatWindowUtil.videoCallFloatShown) {
                            Intent call = new Intent(MainActivity.this, VideoCallSecondActivity.class);
                            call.putExtra("username", VideoCallActivity.peerUsername);
                            call.putExtra("isComingCall", VideoCallActivity.isInComingCall);
                            call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(call);
                        } else {
                            // The flag is reset before posting, and the handler below waits
                            // another 500 ms, so the float window appears about 1000 ms after the
                            // intent.
                            final Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    isToVideoCallActivity = false;
                                    EventBus.getDefault().post(new VideoCallFloatWindowEvent(true));
                                }
                            };

                            getWindow().getDecorView().postDelayed(runnable, 500);
                        }
                    }
                }

                // Only "ChatActivity" is acted on; other values of the Activity extra are ignored.
                String activity = intent.getStringExtra("Activity");
                Userinfo userinfo = intent.getParcelableExtra(Userinfo.class.getSimpleName());
                if (activity != null) {
                    if ("ChatActivity".equals(activity)) {
                        String msgid = intent.getStringExtra("msg_id");
                        // The last opened message id persists in preferences with default "-1", so
                        // a recreated activity or repeated intent carrying the same msg_id does
                        // not open the chat twice.
                        String defMsgid = PrefUtils.getString("sp_msgid", "-1");
                        int chat_type = intent.getIntExtra(ChatFragment.chatTypeKey, 0);
                        switch (chat_type) {
                            case 0:
                                // open the chat only once per message id
                                if (!defMsgid.equals(msgid)) {
                                    PrefUtils.putString("sp_msgid", msgid);
                                    Intent chat = new Intent(MainActivity.this, ChatActivity.class);
                                    chat.putExtra(Userinfo.class.getSimpleName(), userinfo);
                                    startActivity(chat);
                                }

                                break;
                            // Any non-zero chat type selects bar position 2, the video_voice tab.
                            default:
                                mNavigationBar.setSelectedPosition(2);
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void registerJpush() {
        // Push may have been stopped earlier (e.g. on logout), so it is resumed before alias and
        // tags are set.
        if (JPushInterface.isPushStopped(GuimiApplication.getInstance())) {
            JPushInterface.resumePush(GuimiApplication.getInstance());
        }
        AccountInfo accountInfo = AccountHandler.getInstance().getLoginUser();
        LogUtils.debug(TAG, "jpush registerId : " + JPushInterface.getRegistrationID(getApplication()));
        Set<String> set = new HashSet<>();
        // Gender 0 adds the tag "女" and 1 adds "男". Any other value adds no gender tag, leaving
        // only "release".
        if (accountInfo.getGender() == 0) {
            set.add("女");
        } else if (accountInfo.getGender() == 1) {
            set.add("男");
        }
        set.add("release");

        // The alias is the account number turned into a string by concatenation with "". The
        // callback only logs; a result code of 0 is logged as enabled.
        JPushInterface.setAliasAndTags(getApplicationContext(), "" + accountInfo.getAiaiNum(), set, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String alias, Set<String> set) {
                if (i == 0) {
                    LogUtils.debug(TAG, "jpush register enable");
                } else {
                    LogUtils.debug(TAG, "jpush register disable");
                }
            }
        });
        JpushUtil.create(getApplication()).registerPush();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can reselect the same tab after process death or a configuration
        // change.
        outState.putString(STATE_CURRENT_FRAGMENT, mCurrentFragmentTag);
    }

    /**
     * Public entry for other screens: it moves the bar highlight to the tag's position when it has
     * one, then shows the fragment. A tag outside FRAGMENT_TAGS leaves the highlight unchanged.
     */
    public void navigateToFragment(String fragmentTag) {
        for (int i = 0; i < FRAGMENT_TAGS.length; i++) {
            if (FRAGMENT_TAGS[i].equals(fragmentTag)) {
                mNavigationBar.setSelectedPosition(i);
                break;
            }
        }
        navigateToFragment(R.id.main_content, fragmentTag);
    }

    /**
     * Chooses the scroll-top key for a bar position. Accost and discover ask their fragments for
     * the current key, because they have inner tabs.
     */
    private void hideScrollTopState(int position) {
        switch (position) {
            case 0:
                currentScrollTopIndex = AccostFragment.scrollTag;
                break;
            case 1:
                currentScrollTopIndex = DiscoverViewPagerFragment.currentTabKey;
                break;
            default:
                // For example, position 3 (message) gets "3_0" and position 4 (me) gets "4_0".
                currentScrollTopIndex = position + "_0";
                break;
        }
        // The button stays hidden until the new tab reports a scroll state through
        // onScrollTopBarStateEvent.
        amImgScrollTop.setVisibility(View.GONE);
    }

    public void navigateToFragment(int container, String fragmentTag) {

        token = getWindow().getDecorView().getWindowToken();
        if (token == null) {

            Log.i("WindowToken", "token为空");
        } else {
            Log.i("WindowToken", "token不为空");
        }

        // Fragments are created once per tag and reused through the fragment manager, so switching
        // tabs keeps their state instead of recreating them.
        Fragment fragment = mFragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            if (TAG_DIDI.equals(fragmentTag)) {
                fragment = DidiFragment.newInstance(fragmentTag);
            } else if (TAG_ACCOST.equals(fragmentTag)) {
                fragment = AccostFragment.newInstance();
            } else if (TAG_PERSONAL.equals(fragmentTag)) {
                fragment = SmMyfragment.newInstance();
            } else if (TAG_DISCOVER.equals(fragmentTag)) {
                fragment = DiscoverViewPagerFragment.newInstance();
            } else if (TAG_MESSAGE.equals(fragmentTag)) {
                fragment = MessageFragment.newInstance(fragmentTag);
            } else if (TAG_VIDEO_VOICE.equals(fragmentTag)) {
                fragment = SmVoiceVideoFragment.newInstance();
            } else if (TAG_CONTROL.equals(fragmentTag)) {
                fragment = new ControlFragment();
            }
            // Commits the add separately; the hide/show transaction below then acts on the
            // fragment by reference.
            getSupportFragmentManager().beginTransaction().add(container, fragment, fragmentTag).commit();
        }

        // Both branches of the add-if-missing step above leave fragment non-null only for the seven
        // known tags; any other tag reaches show() with null, so callers must pass one of the TAG_
        // constants.
        FragmentTransaction mCurrTransaction = getSupportFragmentManager().beginTransaction();
        // Only tags in FRAGMENT_TAGS and the control screen (which no bar position shows) are
        // hidden here, so a TAG_DIDI fragment added through this method is never hidden when
        // another tab is selected.
        for (String tag : FRAGMENT_TAGS) {
            if (!tag.equals(fragmentTag)) {
                Fragment mCurrFrag = getSupportFragmentManager().findFragmentByTag(tag);
                if (mCurrFrag != null) {
                    mCurrTransaction.hide(mCurrFrag);
                }
            }
        }
        // The control screen is hidden unless it is the fragment being shown.
        Fragment control = getSupportFragmentManager().findFragmentByTag(TAG_CONTROL);
        if (control != null && control != fragment)
            mCurrTransaction.hide(control);
        // Allowing state loss lets navigation after onSaveInstanceState go through instead of
        // throwing.
        mCurrTransaction.show(fragment).commitAllowingStateLoss();
        getFragmentManager().executePendingTransactions();
        // Recorded only after the transaction, so isOnDiscoverFragment() reflects the tab just
        // shown.
        mCurrentFragmentTag = fragmentTag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the STOP action to PlayerService via startService rather than stopService, so the
        // service itself handles ending playback.
        Intent intent = new Intent(this, PlayerService.class);
        intent.setAction("com.lanririo.guimi.PlayerService.STOP");
        startService(intent);
        if (mNewMessageReceiver != null) {
            unregisterReceiver(mNewMessageReceiver);
        }
        // Calls the EventBus handlers directly with show=false, because this activity is
        // unsubscribed at the end of onDestroy.
        isOpenVoiceCallFloatWindow(new VoiceCallFloatWindowEvent(false));
        if (VoiceCallService.isVoiceCall) {
            HXHelper.endCall();
        }
        isOpenVideoCallFloatWindow(new VideoCallFloatWindowEvent(false));

        if (VideoCallService.isVideoCall) {
            // If ending the video call throws, the service is stopped directly instead.
            try {
                EMClient.getInstance().callManager().endCall();
            } catch (Exception e) {
                e.printStackTrace();
                stopService(new Intent(this, VideoCallService.class));
                finish();
            }
        }
        unRegisterTcpRemoteReceiver();
        unregisterHomeKeyReceiver();
        EventBus.getDefault().unregister(this);
        // Cleared last, so getMainActivity() still returns this instance while the teardown above
        // runs.
        instance = null;
    }

    /**
     * Time of the last back press that showed the toast. Starting at 0 makes the first press
     * always show the toast, since the current epoch millis exceed 1000.
     */
    private long mBackKeyPressedTimes = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // a second press within one second exits the app
            if ((System.currentTimeMillis() - mBackKeyPressedTimes) > 1000) {
                Toast.makeText(this, getString(R.string.click_again_to_exit), Toast.LENGTH_SHORT).show();
                mBackKeyPressedTimes = System.currentTimeMillis();
            } else {
                // finish Activity
                finish();
                // After finish, the remote session is reset, an app-exit broadcast goes out, and
                // cached config data and temp files are removed.
                RemoteBluetoothController controller = BluetoothContext.getInstance().getRemoteController();
                if (controller != null) {
                    controller.resetSession();
                }
                sendBroadcast(new Intent("com.lanririo.guimi.action.APP_EXIT"));
                ConfigHandler.getInstance().clearCacheData(); // clean data.
                clearTempCacheFile();
            }
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Starts locating only when the grant matches request 277 and the location/storage/phone
        // permission set.
        if (RxPermissionUtil.checkSequenceEqualAndCount(277, requestCode, RxPermissionUtil.locationStoragePhonePermissions, perms)) {
            SmLocationUtil.getInstance().startLocating();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * Keeps the red points in step with unread state: position 3 (message) for chat unread counts,
     * position 1 (discover) for discover news. Any exception is swallowed.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // Recomputes from the chat SDK's unread count instead of clearing outright, so
                // remaining unread messages keep the point on.
                if ("com.lanririo.guimi.action.CLEAR_UNREAD".equals(action)) {
                    int count = EMClient.getInstance().chatManager().getUnreadMessageCount();
                    if (count > 0) {
                        mNavigationBar.switchRedPoint(3, true);
                    } else {
                        mNavigationBar.switchRedPoint(3, false);
                    }
                } else if ("com.lanririo.guimi.action.NEW_DISCOVER_MESSAGE".equals(action)) {
                    mNavigationBar.switchRedPoint(1, true);
                } else if ("com.lanririo.guimi.action.DISCOVER_CLEAR".equals(action)) {
                    mNavigationBar.switchRedPoint(1, false);
                } else {
                    // Any other action is NEW_MESSAGE_RECEIVE, the only remaining action in the
                    // filter.
                    String msgid = intent.getStringExtra("msgid");
                    String from = intent.getStringExtra("from");

                    // Unread counts are read only when the chat client has a prior login.
                    if (EMClient.getInstance().isLoggedInBefore()) {
                        int count = EMClient.getInstance().chatManager().getUnreadMessageCount();
                        if (count > 0) {
                            mNavigationBar.switchRedPoint(3, true);
                        } else {
                            mNavigationBar.switchRedPoint(3, false);
                        }

                        // A notification is raised only when the message is found locally by
                        // msgid.
                        if (msgid != null || from != null) {
                            EMMessage emMessage = EMClient.getInstance().chatManager().getMessage(msgid);
                            if (emMessage != null) {
                                HXHelper.notifyNewMessage(GuimiApplication.getInstance(), emMessage);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, since the logged-in account may have changed while paused.
        loginUser = AccountHandler.getInstance().getLoginUser();
        // Chat login is attempted when connected or when never logged in before.
        if (EMClient.getInstance().isLoggedInBefore()) {
            if (EMClient.getInstance().isConnected()) {
                HXHelper.login(this);
            } else {
                int count = EMClient.getInstance().chatManager().getUnreadMessageCount();
                if (count > 0) {

                }
            }
        } else {
            HXHelper.login(this);
        }

        // Global message consumption is started on every resume.
        initGlobalMsg();

        // Each resume queues another status report 30 s later on the decor view's handler.
        final Runnable runnable = () -> CallReportStatuPresenter.getInstance().requestReport();

        getWindow().getDecorView().postDelayed(runnable, 30000);
    }

    private void initGlobalMsg() {
        GlobalMsgUtil.startConsume(getApplicationContext());
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void showFloatWindowDialog(ShowFloatWindowEvent event) {
        setGlobalMsgByFloatWindow();
    }

    private void setGlobalMsgByFloatWindow() {
        Log.d("CXL", FloatWindowUtil.isSpecialRom() + "=========" + !RomUtils.isOverlayAllowed(this));
        // The floating-window dialog appears only on special ROMs that lack overlay permission;
        // confirming opens the ROM's permission editor.
        if (FloatWindowUtil.isSpecialRom() && !RomUtils.isOverlayAllowed(this)) {
            ComDialog dialog = new ComDialog(this, "", getString(R.string.dialog_open_floating_window), 1, true);
            dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                @Override
                public void onConfirmClick() {
                    RomUtils.openPermissionEditor(MainActivity.this);
                }

                @Override
                public void onCancelClick() {

                }
            });
            dialog.show();
        }
    }

    /**
     * Static, so other components can check whether the discover tab is shown without holding this
     * activity.
     */
    public static boolean isOnDiscoverFragment() {
        return TAG_DISCOVER.equals(mCurrentFragmentTag);
    }

    /**
     * Kept so onDestroy can unregister it. It is set to null after unregistering, so a second call
     * does nothing.
     */
    TcpRemoteReceiver tcpReceiveBroadCast;

    private void registerTcpRemoteReceiver() {
        tcpReceiveBroadCast = new TcpRemoteReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanririo.guimi.receiver.tcp");
        registerReceiver(tcpReceiveBroadCast, filter);
    }

    private void unRegisterTcpRemoteReceiver() {
        if (tcpReceiveBroadCast != null) {
            unregisterReceiver(tcpReceiveBroadCast);
            tcpReceiveBroadCast = null;
        }
    }

    /**
     * The shown flag keeps repeated events from stacking float windows or hiding one that is not
     * shown.
     */
    @Subscribe
    public void isOpenVoiceCallFloatWindow(VoiceCallFloatWindowEvent event) {
        if (event.show) {
            if (!FloatWindowUtil.voiceCallFloatShown) {
                FloatWindowUtil.showVoiceFloat(getApplication());
            }
        } else {
            if (FloatWindowUtil.voiceCallFloatShown) {
                FloatWindowUtil.hideVoiceFloat();
            }
        }
    }

    @Subscribe
    public void isOpenVideoCallFloatWindow(VideoCallFloatWindowEvent event) {
        // Showing is delayed by 500 ms on the decor view, while hiding happens at once.
        if (event.show) {
            Log.d("CXL", "MainActivity: 开启悬浮窗");
            if (!FloatWindowUtil.videoCallFloatShown) {
                Log.d("CXL", "MainActivity: 开启悬浮窗 === 创建悬浮窗");
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        FloatWindowUtil.showVideoFloat(getApplication(), MainActivity.this);
                    }
                };

                getWindow().getDecorView().postDelayed(runnable, 500);
            }
        } else {
            Log.d("CXL", "MainActivity: 关闭悬浮窗");
            if (FloatWindowUtil.videoCallFloatShown) {
                Log.d("CXL", "MainActivity: 关闭悬浮窗 === 销毁悬浮窗");
                FloatWindowUtil.hideVideoFloat();
            }
        }
    }

    /**
     * Needs camera, microphone and storage. Only after they are granted does it open the
     * short-video recorder for the given topic.
     */
    public void requestShoreVideoPermission(final String topicId) {
        requestAccess(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionCallback() {
            @Override
            public void doAfterGetPermission() {
                startActivity(ShortVideoRecordActivity.createIntent(MainActivity.this, topicId));
            }
        });
    }

    public void requestDiDiVideoPermission() {
        requestAccess(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionCallback() {
            @Override
            public void doAfterGetPermission() {

            }
        });
    }

    public void requestDiDiVoicePermission() {
        requestAccess(new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionCallback() {
            @Override
            public void doAfterGetPermission() {

            }
        });
    }

    /**
     * Deletes the directory at Config.baseDir; it runs only on the double-back exit path.
     */
    private void clearTempCacheFile() {
        FileUtils.deletePath(Config.baseDir);
    }

    /**
     * Last up/down state reported per scroll-top key.
     */
    private Map<String, Boolean> scrollTopBarMap = new HashMap<>();
    /**
     * Key of the list the scroll-top button acts on. Empty until a tab is selected or an event
     * sets it.
     */
    private String currentScrollTopIndex = "";

    @SuppressWarnings("unused")
    @Subscribe
    public void onScrollTopBarStateEvent(ScrollTopBarState msgEvent) {
        LogUtils.info("sss", "scrollTop state event.index=" + msgEvent.tabName + ", state=" + msgEvent.position);
        if (msgEvent.position == -1) {
            currentScrollTopIndex = msgEvent.tabName;
            amImgScrollTop.setVisibility(View.GONE);
        } else {
            boolean isScrollTop = msgEvent.position == 1;
            // State is stored and applied only for the current key or a key never reported before.
            // For example, with current "1_0", a repeat ("1_1", 1) is ignored, but a first-ever
            // ("1_1", 1) still shows the button.
            if (scrollTopBarMap.get(msgEvent.tabName) == null || currentScrollTopIndex.equals(msgEvent.tabName)) {
                scrollTopBarMap.put(msgEvent.tabName, isScrollTop);
                amImgScrollTop.setVisibility(isScrollTop ? View.VISIBLE : View.GONE);
            }
        }
    }


}
