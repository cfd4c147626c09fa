/*
 * Provides behaviour shared by the app's activities: it tints the status bar, closes activities on
 * an app-wide exit broadcast, tracks started and resumed state, and forwards lifecycle calls to
 * the statistics and push SDKs. It also posts events that show or hide the voice and video call
 * float windows, and batches runtime permission requests. onCreate registers broadcastReceiver and
 * onDestroy unregisters it, so subclasses must call super in both. requestAccess sets a callback
 * and counters that onRequestPermissionsResult reads back under request code 1127.
 * showCommitSucess posts a delayed finish, and onDestroy removes it.
 */
package com.lanririo.guimi.ui;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessage.Type;
import com.hyphenate.util.EasyUtils;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tencent.stat.StatService;
import com.lanririo.guimi.NotificationConfig;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.VideoCallFloatWindowEvent;
import com.lanririo.guimi.event.VoiceCallFloatWindowEvent;
import com.lanririo.guimi.globalmsg.FloatWindowUtil;
import com.lanririo.guimi.receiver.HomeKeyReceiver;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.ui.widget.LoadingDialog;
import com.lanririo.guimi.util.DisplayUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PermissionsUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.vo.manager.DiDiOrderJpushManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class BaseActivity extends AppCompatActivity {

    /**
     * Extra keys for string arrays of simple class names carried by the exit broadcast and read by
     * filterIntent.
     */
    public static final String IGONRE_ACTIVITYS = "ignore_activitys";
    public static final String TARGET_ACTIVITYS = "target_activitys";

    public interface PermissionCallback {
        void doAfterGetPermission();
    }

    /**
     * Set to false in onCreate and to true in onDestroy.
     */
    public boolean isBaseFinish;
    /**
     * Read in onCreate after super, so a subclass must set it in a field initializer or before
     * calling super.onCreate to skip the status bar tint.
     */
    public boolean isFullScreen = false;
    public LoadingDialog requestDialog;
    private QMUITipDialog smDialog;
    public static int XAA_RESULT_OK = 100;

    /**
     * Builds the tip dialog once and reuses it. hideDialog dismisses only this dialog, not
     * requestDialog.
     */
    public void showSmDialog() {
        if (smDialog == null) {
            smDialog = new QMUITipDialog.Builder(this).setIconType(1).setTipWord("").create();
        }
        smDialog.show();
    }

    public void hideDialog() {
        if (smDialog != null) {
            smDialog.dismiss();
        }
    }


    protected static final String TAG = "BaseActivity";
    /**
     * Registered in onCreate for the APP_EXIT action only, so every broadcast it gets goes through
     * filterIntent.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent arg1) {
            filterIntent(arg1);
        }
    };

    /**
     * Decides whether this activity closes. A non-empty target list finishes only the activities
     * whose simple name matches, and the ignore list is then not read. Otherwise every activity
     * finishes unless its name is in the ignore list. For example, targets {"A"} close only A, and
     * ignore {"MainActivity"} closes all but MainActivity. With neither extra present, every
     * activity closes.
     */
    void filterIntent(Intent intent) {
        boolean hitIgnoreActivity = false;
        String[] ignoreAcitvitys = intent.getStringArrayExtra(IGONRE_ACTIVITYS);
        String[] targetAcitvitys = intent.getStringArrayExtra(TARGET_ACTIVITYS);

        if (targetAcitvitys != null && targetAcitvitys.length > 0) {
            // getSimpleName gives the runtime subclass name without its package, so the arrays
            // must hold bare class names.
            String name = getClass().getSimpleName();
            for (String cl : targetAcitvitys) {
                if (name.equals(cl)) {
                    BaseActivity.this.finish();
                }
            }
            return;
        }
        if ((ignoreAcitvitys != null)) {
            String name = getClass().getSimpleName();
            for (String cl : ignoreAcitvitys) {
                if (name.equals(cl)) {
                    hitIgnoreActivity = true;
                    break;
                }
            }
        }
        if (!hitIgnoreActivity) {
            BaseActivity.this.finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tints only on API 21 and above, and only when the subclass has not set isFullScreen.
        if ((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isFullScreen)) {
            Tools.setStatusBarColor2(this, getResources()
                    .getColor(R.color.sm_primary_color));
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        IntentFilter closeFilter = new IntentFilter();
        closeFilter.addAction("com.lanririo.guimi.action.APP_EXIT");
        // Paired with unregisterReceiver in onDestroy. Unregistering a receiver that was never
        // registered throws.
        registerReceiver(broadcastReceiver, closeFilter);
        this.isBaseFinish = false;
        // One cancelable loading dialog per activity, created here for subclasses to show during
        // requests.
        requestDialog = new LoadingDialog(this, getString(R.string.is_requesting));
        requestDialog.setCancelable(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The statistics and push SDK resume calls are paired with the pause calls in onPause.
        StatService.onResume(this);
        JPushInterface.onResume(this);
        isOnResumed = true;
        // Runs on every resume, so the float window events are posted again whenever any
        // BaseActivity returns to the front.
        initFloatWindow();
        // Hands this activity to the manager as its context, but clears it to null when this
        // class's simple name is in the manager's ignore list. onPause releases the context either
        // way.
        DiDiOrderJpushManager.getInstance().setDidiContext(this);
        List<String> ignoreJpushPages = DiDiOrderJpushManager.getInstance().getIgnoreDiDiJpushPages();
        for (int i = 0; i < ignoreJpushPages.size(); i++) {
            if (getClass().getSimpleName().equals(ignoreJpushPages.get(i))) {
                DiDiOrderJpushManager.getInstance().setDidiContext(null);
                break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        JPushInterface.onPause(this);
        isOnResumed = false;
        DiDiOrderJpushManager.getInstance().releaseContext();
    }

    private boolean isOnStarted;
    private boolean isOnResumed;

    @Override
    protected void onStart() {
        super.onStart();
        isOnStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isOnStarted = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the registerReceiver in onCreate.
        unregisterReceiver(broadcastReceiver);
        this.isBaseFinish = true;
        // The listener is told on destroy, not when finish() is called.
        if (finishListener != null)
            finishListener.onActivityFinish();
        // Removes the pending finish posted by showCommitSucess, so it cannot run after the
        // activity is destroyed.
        if (showCommitDialogRunable != null) {
            getWindow().getDecorView().removeCallbacks(showCommitDialogRunable);
        }
    }

    public boolean isOnResumed() {
        return isOnResumed;
    }

    public boolean isOnStarted() {
        return isOnStarted;
    }

    /**
     * The broadcast has no extras, so filterIntent finishes every BaseActivity whose receiver is
     * still registered.
     */
    protected void exit() {
        Intent i = new Intent("com.lanririo.guimi.action.APP_EXIT");
        sendBroadcast(i);
    }

    /**
     * Returns true only if a running process named after the package has IMPORTANCE_FOREGROUND. A
     * null process list gives false.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                return true;
        }
        return false;
    }

    protected NotificationManager notificationManager;

    /***
     * 新消息通知，仅在应用处于前台时发出
     */
    protected void notifyNewMessage(EMMessage message) {
        // Returns early with no notification unless the app is in the foreground.
        if (!EasyUtils.isAppRunningForeground(this)) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                this)
                .setContentTitle(getString(R.string.xiaoaiai_msg))// 设置通知栏标题
                .setSmallIcon(R.drawable.ic_logo_white)// 设置通知小图标
                .setWhen(System.currentTimeMillis())// 通知产生的时间，会在通知信息里显示
                .setAutoCancel(true)// 设置这个标志当用户单击面板就可以让通知将自动取消
                .setVibrate(NotificationConfig.getChatVibrate(BaseActivity.this))
                .setSound(NotificationConfig.getChatSound(BaseActivity.this))
                .setLargeIcon(
                        BitmapFactory.decodeResource(getResources(),
                                R.drawable.icon_logo));
        String from = Utils.getMessageDigest(message, this);

        if (message.getType() == Type.TXT) {
            from.replaceAll("\\[.{2,3}\\]",
                    getString(R.string.expression_replace));
        }

        Notification notification = builder.build();

        // Posting with id 11 depends on the notification setting read from NotificationConfig.
        if (NotificationConfig.isNotifyEnable(this)) {
            notificationManager.notify(11, notification);
            notificationManager.cancel(11);
        }
    }

    private final static int notifiId = 11;

    private HomeKeyReceiver homeReceiver;

    /**
     * 注册Home Recivier
     */
    protected void registerHomeKeyReceiver() {
        homeReceiver = new HomeKeyReceiver();
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeReceiver, homeFilter);
    }

    /**
     * 解除Home Recivier
     */
    protected void unregisterHomeKeyReceiver() {
        if (homeReceiver != null) {
            unregisterReceiver(homeReceiver);
        }
        FloatWindowUtil.removeMsgWindow();
    }

    /**
     * Posts show or hide events for the call float windows. Voice shows only when a voice call is
     * active, the voice call screen is destroyed and no jump to it is pending. Video uses the same
     * test. If VideoCallSecondActivity is running, it shows only once that second screen is
     * destroyed, and otherwise no video event is posted at all.
     */
    protected void initFloatWindow() {
        //语音面板
        if (VoiceCallService.isVoiceCall && !MainActivity.isToVoiceCallActivity && VoiceCallActivity.isActivityDestroyed) {
            EventBus.getDefault().post(new VoiceCallFloatWindowEvent(true));
        } else {
            EventBus.getDefault().post(new VoiceCallFloatWindowEvent(false));
        }
        //视频球面板
        if (VideoCallService.isVideoCall && !MainActivity.isToVideoCallActivity && VideoCallActivity.isActivityDestroyed) {
            if (VideoCallSecondActivity.activityRunning) {
                if (VideoCallService.isVideoCall && VideoCallSecondActivity.activityDestroyed) { //只有当第二个页面创建过才显示悬浮窗
                    Log.i("jjj","第二个页面创建过 显示悬浮窗");
                    EventBus.getDefault().post(new VideoCallFloatWindowEvent(true));
                }
            }else {
                Log.i("jjj","第二个页面没有创建过 显示悬浮窗");
                EventBus.getDefault().post(new VideoCallFloatWindowEvent(true));
            }
        } else {
            EventBus.getDefault().post(new VideoCallFloatWindowEvent(false));
        }
        // 重置标记
        if (MainActivity.isToVoiceCallActivity) {
            MainActivity.isToVoiceCallActivity = false;
        }
        if (MainActivity.isToVideoCallActivity) {
            MainActivity.isToVideoCallActivity = false;
        }
    }


    /**
     * Opt-in: subclasses set this to true to hide the soft keyboard on touch.
     */
    protected boolean isNeedHideKeyboardAuto = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isNeedHideKeyboardAuto) {
            DisplayUtils.hideKeyboardOnTouch(this, ev, getExcludeTouchHideInputViews());
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Subclasses override this to list views whose touches should not hide the keyboard. The
     * default is an empty list.
     */
    protected List<View> getExcludeTouchHideInputViews() {
        return new ArrayList<>();
    }


    ////******有版本差异的权限请求************///

    protected int currentRequestPermissionNum = 0;
    /**
     * currentRequestPermissionNum is the number asked in the last request. hasGrantedNum counts
     * granted passes in the result handler, and the callback fires when the two are equal.
     */
    protected int hasGrantedNum = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The loop re-checks the whole result on each pass. With N permissions all granted,
        // hasGrantedNum reaches N on the last pass, which matches currentRequestPermissionNum, so
        // the callback runs once.
        if (requestCode == 1127) {
            for (int index = 0; index < permissions.length; index++) {
                String pDenied = checkPermissionHasAccessd(permissions, grantResults);
                if (pDenied == null) {
                    hasGrantedNum++;
                    if (hasGrantedNum == currentRequestPermissionNum) {
                        if (permissionCallback != null)
                            permissionCallback.doAfterGetPermission();
                    }
                } else {
                    Tools.showToast(this, PermissionsUtils.getPermissionTip(this, pDenied));
                }
            }
        }

        // Results for every request code also reach EasyPermissions, so its own handlers keep
        // working.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    PermissionCallback permissionCallback;

    /**
     * Asks only for permissions not yet held, under code 1127. For example, {CAMERA, RECORD_AUDIO}
     * with CAMERA already granted requests {RECORD_AUDIO} and sets the count to 1. When nothing is
     * missing, the callback runs at once, synchronously.
     */
    protected void requestAccess(String[] permissions, PermissionCallback callback) {
        this.permissionCallback = callback;
        int[] hasGrantedPermissions = checkNeedRequestPermission(permissions);
        List<Integer> needRequestIndexs = new ArrayList<>();
        for (int index = 0; index < hasGrantedPermissions.length; index++) {
            if (hasGrantedPermissions[index] == 0) {
                needRequestIndexs.add(index);
            }
        }
        if (needRequestIndexs.size() > 0) {
            LogUtils.info("BaseActivity", "request permission starting");
            String[] needRequests = new String[needRequestIndexs.size()];
            for (int index = 0; index < needRequestIndexs.size(); index++) {
                needRequests[index] = permissions[needRequestIndexs.get(index)];
            }

            currentRequestPermissionNum = needRequestIndexs.size();
            hasGrantedNum = 0;
            ActivityCompat.requestPermissions(this, needRequests, 1127);
        } else {
            LogUtils.info("BaseActivity", "request permission do not need");
            if (permissionCallback != null) {
                permissionCallback.doAfterGetPermission();
            }
        }
    }

    /**
     * Marks 0 for a permission that must be requested and 1 for one already granted. Below API 23
     * every entry is 1, because runtime permissions do not exist there.
     */
    private int[] checkNeedRequestPermission(String[] permissions) {
        int[] hasGrantedPermissoins = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                hasGrantedPermissoins[i] = 0;
            } else {
                hasGrantedPermissoins[i] = 1;
            }
        }
        return hasGrantedPermissoins;
    }

    /**
     * Returns the first permission that was not granted, or null when all were granted. If the
     * array lengths differ, the first permission is treated as denied.
     */
    private String checkPermissionHasAccessd(String[] permissions, int[] grantResults) {
        if (permissions.length == grantResults.length) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return permissions[i];
                }
            }
            return null;
        }

        return permissions[0];
    }

    public interface OnFinishListener {
        void onActivityFinish();
    }

    /**
     * A single listener: setFinishListener replaces any earlier one.
     */
    private OnFinishListener finishListener;

    public void setFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }


    //以下用于提交成功显示，后关闭当前页面
    private Runnable showCommitDialogRunable;

    /**
     * Shows a success tip and finishes the activity 2000 ms later through the decor view. The
     * runnable is kept in a field so that onDestroy can cancel it.
     */
    protected void showCommitSucess(String msg) {

        new QMUITipDialog.Builder(this).setIconType(2).setTipWord(msg).create().show();
        showCommitDialogRunable = this::finish;
        getWindow().getDecorView().postDelayed(showCommitDialogRunable, 2000);

    }
}
