/*
 * A static wrapper around the Hyphenate EMClient. init runs once from the application and stores
 * the context every other method relies on. It also registers listeners: a conflict disconnect
 * opens a dialog, chat messages become ordered broadcasts, revoke commands are handled, group
 * changes become a broadcast plus a callback, and incoming calls go to CallReceiver. login maps
 * the app account to an IM user by prefixing its aiai number. The notify methods weigh the user's
 * settings, the group mute flags and the call flags before alerting.
 */
package com.lanririo.guimi.huanxin;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.NotificationConfig;
import com.lanririo.guimi.R;
import com.lanririo.guimi.SMDefine;
import com.lanririo.guimi.event.VoiceCallFloatWindowEvent;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.receiver.CallReceiver;
import com.lanririo.guimi.task.UserLoader;
import com.lanririo.guimi.ui.AccountConflictDialogActivity;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.util.ChatMsgUtils;
import com.lanririo.guimi.util.EaseCommonUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.vo.Userinfo;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

/**
 * 环信 glue: the IM user names of the app's users (the aiai number with a prefix), log-in of the
 * account, the listeners for messages, groups, the connection and incoming calls, and the
 * notifications of new messages.
 */
public class HXHelper {
    private static final String TAG = "HXHelper";
    private static final String HX_PREFIX = "aiai";
    /**
     * One fixed id, so each new message notification replaces the previous one.
     */
    private static final int NOTIFY_ID = 12;

    /** Set by the call screens while they are shown. */
    public static boolean isInCallPage = false;
    /**
     * Like isInCallPage, this and the next flag block message alerts while set; see shouldNotify.
     */
    public static boolean isInVideoCall = false;
    public static boolean isVideoCalling = false;

    private static Context appContext;
    private static OnGroupChangedListener onGroupChangedListener;
    /**
     * Set before the login request and cleared in both callbacks, so a second login is refused
     * while one is pending.
     */
    private static boolean loggingIn = false;

    public interface OnGroupChangedListener {
        void onChanged();
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        // Must come before the listener registrations below, which all go through the initialised
        // client.
        EMClient.getInstance().init(appContext, new EMOptions());
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int error) {
                // The account is used on another device, or removed: the user must log in again.
                if (error == EMError.USER_LOGIN_ANOTHER_DEVICE || error == EMError.USER_REMOVED) {
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from the application
                    // context.
                    Intent intent = new Intent(appContext, AccountConflictDialogActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                }
            }
        });
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                // Each message in the batch is handled and broadcast separately.
                for (EMMessage message : messages) {
                    ChatMsgUtils.getInstance().onGroupMessageReceived(message);
                    Intent intent = new Intent("com.lanririo.guimi.action.NEW_MESSAGE_RECEIVE");
                    // Receivers get the message id and sender, not the message object.
                    intent.putExtra("msgid", message.getMsgId());
                    intent.putExtra("from", message.getFrom());
                    // Ordered: an open chat screen takes the message before the main screen.
                    appContext.sendOrderedBroadcast(intent, null);
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    // Command messages carry a command body; only the "revoke" action is handled
                    // and all others are dropped.
                    if ("revoke".equals(((EMCmdMessageBody) message.getBody()).action())) {
                        EaseCommonUtils.handleRevokedMessage(appContext, message);
                    }
                }
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> messages) {
            }
        });
        EMClient.getInstance().groupManager().addGroupChangeListener(new EMGroupChangeListener() {
            @Override
            public void onUserRemoved(String groupId, String groupName) {
                // Each group event becomes a flag number; see onGroupChanged for their meanings.
                onGroupChanged(groupId, 1);
            }

            @Override
            public void onRequestToJoinAccepted(String groupId, String groupName, String accepter) {
                onGroupChanged(groupId, 2);
            }

            @Override
            public void onMemberJoined(String groupId, String member) {
                onGroupChanged(groupId, 3);
            }

            @Override
            public void onMemberExited(String groupId, String member) {
                onGroupChanged(groupId, 4);
            }

            @Override
            public void onGroupDestroyed(String groupId, String groupName) {
                onGroupChanged(groupId, 5);
            }
        });
        // The action string comes from the call manager, so the receiver listens for whatever
        // action the SDK uses.
        IntentFilter callFilter = new IntentFilter(EMClient.getInstance().callManager().getIncomingCallBroadcastAction());
        appContext.registerReceiver(new CallReceiver(), callFilter);
    }

    /**
     * flag: 1 removed from the group, 2 request to join accepted, 3 a member joined, 4 a member
     * left, 5 the group was disbanded.
     */
    private static void onGroupChanged(String groupId, int flag) {
        Intent intent = new Intent("com.lanririo.guimi.action.CHAT_STATUS_CHANGE");
        intent.putExtra("group_changed", true);
        intent.putExtra("group_id", groupId);
        intent.putExtra("flag", flag);
        appContext.sendBroadcast(intent);
        // Only one listener is kept; setOnGroupChangedListener replaces it, and passing null
        // removes it.
        if (onGroupChangedListener != null) {
            onGroupChangedListener.onChanged();
        }
    }

    public static void setOnGroupChangedListener(OnGroupChangedListener listener) {
        onGroupChangedListener = listener;
    }

    /**
     * Logs the account's IM user in; another IM user still logged in is logged out first. Nothing
     * is done while no account is logged in or a log-in is under way.
     */
    public static void login(final Context context) {
        if (!AccountHandler.getInstance().isLogin() || loggingIn) {
            return;
        }
        AccountInfo loginUser = AccountHandler.getInstance().getLoginUser();
        // Aiai number 123 becomes IM user aiai123.
        final String hxName = toHxUsername(loginUser.getAiaiNum());
        String current = EMClient.getInstance().getCurrentUser();
        // Already logged in and connected as this user: nothing to do.
        if (hxName.equals(current) && EMClient.getInstance().isConnected()) {
            return;
        }
        // A different user, or the same user while disconnected, is logged out before the new
        // login.
        if (current != null) {
            EMClient.getInstance().logout(false);
        }
        loggingIn = true;
        // The password comes from the app account; the result arrives later in the callback, so
        // login returns first.
        EMClient.getInstance().login(hxName, loginUser.getHxPassword(), new EMCallBack() {
            @Override
            public void onSuccess() {
                loggingIn = false;
                Log.i(TAG, "login success " + hxName);
                // Lets the main screen count the unread messages of the user now logged in.
                appContext.sendBroadcast(new Intent("com.lanririo.guimi.action.CLEAR_UNREAD"));
            }

            @Override
            public void onError(int code, String error) {
                loggingIn = false;
                Log.w(TAG, "login failed " + hxName + " " + code + " " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public static void endCall() {
        try {
            EMClient.getInstance().callManager().endCall();
        } catch (EMNoActiveCallException e) {
            Log.w(TAG, "endCall: no active call");
        }
    }

    /**
     * The home key leaves the voice call screen: the call goes on in its float window.
     */
    public static void handleHomeKeyInVoiceCall() {
        // Acts only while a call screen has set isInCallPage; the float window reacts to the
        // posted event.
        if (isInCallPage) {
            EventBus.getDefault().post(new VoiceCallFloatWindowEvent(true));
        }
    }

    /**
     * IM user name of an aiai number; a name that already is one is returned as it is.
     */
    public static String toHxUsername(String aiaiNum) {
        // null maps to null; "123" gives "aiai123"; "aiai123" stays unchanged.
        if (aiaiNum == null || aiaiNum.startsWith(HX_PREFIX)) {
            return aiaiNum;
        }
        return HX_PREFIX + aiaiNum;
    }

    /**
     * Aiai number of an IM user name; a plain number is returned as it is.
     */
    public static String fromHxUsername(String hxName) {
        // "aiai123" gives "123"; "123" and null are returned unchanged.
        if (hxName == null || !hxName.startsWith(HX_PREFIX)) {
            return hxName;
        }
        return hxName.substring(HX_PREFIX.length());
    }

    /**
     * Same result as toHxUsername; this and the following name variants only delegate.
     */
    public static String toHxUserName(String aiaiNum) {
        return toHxUsername(aiaiNum);
    }

    public static String getHxUserName(String aiaiNum) {
        return toHxUsername(aiaiNum);
    }

    public static String getHxUsername(String aiaiNum) {
        return toHxUsername(aiaiNum);
    }

    /**
     * userinfo must not be null; its aiai number is mapped as in toHxUsername.
     */
    public static String getHxUsername(Userinfo userinfo) {
        return toHxUsername(userinfo.getAiaiNum());
    }

    public static String getHxId(String aiaiNum) {
        return toHxUsername(aiaiNum);
    }

    public static String getHxId(Userinfo userinfo) {
        return toHxUsername(userinfo.getAiaiNum());
    }

    public static String getHxIdOfUser(Userinfo userinfo) {
        return toHxUsername(userinfo.getAiaiNum());
    }

    public static String getHxIdFromAiaiNum(String aiaiNum) {
        return toHxUsername(aiaiNum);
    }

    public static String toHxName(String name) {
        return toHxUsername(name);
    }

    public static String getConversationId(Userinfo userinfo) {
        return toHxUsername(userinfo.getAiaiNum());
    }

    /**
     * Same result as fromHxUsername; the following variants only delegate to it too.
     */
    public static String toAiaiNum(String hxName) {
        return fromHxUsername(hxName);
    }

    public static String getAiaiNum(String hxName) {
        return fromHxUsername(hxName);
    }

    public static String hxIdToAiaiNum(String hxName) {
        return fromHxUsername(hxName);
    }

    public static String getAiaiNumFromHxId(String hxName) {
        return fromHxUsername(hxName);
    }

    public static String convertUserName(String hxName) {
        return fromHxUsername(hxName);
    }

    /**
     * The name shown for an IM user: the nickname of the cached user, else the aiai number.
     */
    public static String getDisplayName(String hxName) {
        String aiaiNum = fromHxUsername(hxName);
        // The lookup uses the plain aiai number, so "aiai123" is found as user "123".
        Userinfo userinfo = UserLoader.getInstance().getUser(aiaiNum);
        if (userinfo != null && !TextUtils.isEmpty(userinfo.getNickName())) {
            return userinfo.getNickName();
        }
        // Without a cached user, or with an empty nickname, "aiai123" is shown as "123".
        return aiaiNum;
    }

    public static String getUserInfo(String hxName) {
        // Returns the display name string, the same as getDisplayName.
        return getDisplayName(hxName);
    }

    /**
     * The folder of the IM client's files (pictures, voice) of one user.
     */
    public static String getUserCachePath(String aiaiNum) {
        // For aiai number 123 this gives the files dir plus /hyphenate/aiai123; appContext must
        // already be set by init.
        return new File(appContext.getFilesDir(), "hyphenate/" + toHxUsername(aiaiNum)).getPath();
    }

    /**
     * A group message whose group the user set to receive without notice.
     */
    public static boolean isMessageMuted(EMMessage message) {
        // Only group chats can be muted. The key uses the group id from getTo, and a missing key
        // counts as open: group g1 is muted only when "group_msg_type_open_g1" is false.
        return message.getChatType() == EMMessage.ChatType.GroupChat
                && !PrefUtils.getBoolean("group_msg_type_open_" + message.getTo(), true);
    }

    /**
     * Chat room messages never notify.
     */
    public static boolean isMessageIgnored(EMMessage message) {
        return message.getChatType() == EMMessage.ChatType.ChatRoom;
    }

    private static boolean shouldNotify(EMMessage message) {
        // Every condition must hold: notifications on, the message neither muted nor from a chat
        // room, and no call screen or video call flagged.
        return NotificationConfig.isNotifyEnable(appContext) && !isMessageMuted(message) && !isMessageIgnored(message)
                && !isInCallPage && !isInVideoCall && !isVideoCalling;
    }

    /**
     * A message of a conversation that is not open: a notification that opens the app.
     */
    public static void notifyNewMessage(Context context, EMMessage message) {
        if (!shouldNotify(message)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel id "guimi", name "sm". Creating an existing channel again leaves the user's
            // channel settings unchanged, so this can run for every message.
            manager.createNotificationChannel(new NotificationChannel(SMDefine.appFolderName, SMDefine.smFolderName,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, MainActivity.class);
        // SINGLE_TOP reuses a MainActivity already on top instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with UPDATE_CURRENT makes every message reuse one pending intent;
        // FLAG_IMMUTABLE is required from Android 12.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A null vibrate or sound from NotificationConfig leaves them out; from Android 8 the
        // channel's own sound and vibration apply instead.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, SMDefine.appFolderName)
                .setContentTitle(context.getString(R.string.xiaoaiai_msg))
                .setContentText(getDisplayName(message.getFrom()) + ": " + Utils.getMessageDigest(message, context))
                .setSmallIcon(R.drawable.ic_logo_white)
                .setWhen(message.getMsgTime())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setVibrate(NotificationConfig.getChatVibrate(context))
                .setSound(NotificationConfig.getChatSound(context));
        manager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * A message of the open conversation: only the sound and vibration, as set.
     */
    public static void onCurrentChatMessage(EMMessage message, Context context) {
        if (!shouldNotify(message)) {
            return;
        }
        long[] vibrate = NotificationConfig.getChatVibrate(context);
        // The repeat index -1 plays the pattern once without repeating.
        if (vibrate != null) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(vibrate, -1);
        }
        Uri sound = NotificationConfig.getChatSound(context);
        if (sound != null) {
            // getRingtone returns null for a URI it cannot play; then nothing sounds.
            Ringtone ringtone = RingtoneManager.getRingtone(context, sound);
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }
}
