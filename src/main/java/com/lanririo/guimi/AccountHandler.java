/*
 * Holds the signed-in account for the whole app as a lazily created singleton. When the instance
 * is built, it reads the token and account record once from the local database and keeps them in
 * memory; saving a new token writes it back. isLogin needs both to be present, and the profile
 * checks build on it, with checkInfoComplete opening the fill-in screen when the profile is
 * lacking. logout tears the session down across Bluetooth, push, database, chat, preferences and
 * notifications. A filtered gift list and a shopping cart count are kept in memory only.
 */
package com.lanririo.guimi;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.obj.Token;
import com.lanririo.guimi.ui.FillInfoDialogActivity;
import com.lanririo.guimi.util.DbUtil;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.Gift;
import com.lanririo.guimi.vo.RemoteUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AccountHandler {
    public static final String logTag = AccountHandler.class.getSimpleName();

    private AccountInfo loginUser;
    private Token token;

    /**
     * Double-checked locking: volatile makes the fully built instance visible to other threads,
     * and the second null check inside the lock stops two threads that both saw null from each
     * creating one.
     */
    private volatile static AccountHandler instance;
    public static AccountHandler getInstance(){
        if (instance == null) {
            synchronized (AccountHandler.class) {
                if (instance == null) {
                    instance = new AccountHandler();
                }
            }
        }
        return instance;
    }


    private List<Gift> giftList = new ArrayList<Gift>();

    private AccountHandler(){
        init();
    }

    /**
     * Loads the first stored Token and AccountInfo rows. A database failure is only logged, which
     * leaves that field null, so isLogin reports false.
     */
    private void init() {
        try {
            token = DbUtil.getDbUtils().findFirst(Token.class);
        } catch (DbException e) {
            LogUtils.info(logTag, "getToken 取db失败！");
        }
        try {
            loginUser = DbUtil.getDbUtils().findFirst(AccountInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public AccountInfo getLoginUser(){
        return loginUser;
    }

    /**
     * The first account passed in is kept as is. Later calls don't replace the held object; they
     * call copyTo on the incoming one with the held instance as target, so the held reference
     * stays the same.
     */
    public void setLoginUser(AccountInfo accountInfo) {
        if (this.loginUser == null) {
            this.loginUser = accountInfo;
        }else {
            accountInfo.copyTo(this.loginUser);
        }
    }

    /**
     * Gives an empty string rather than null when no token was loaded or saved, and after logout.
     */
    public String getAccessToken() {
        return token == null ? "" : token.accessToken;
    }

    /**
     * Memory is updated before the database. The Token table is emptied and then the passed token
     * is saved, so only one token row is meant to remain. Returns false if either database step
     * throws, though the in-memory token has already changed by then.
     */
    public boolean saveToken(Token token) {
        if (this.token == null) {
            this.token = token;
        } else {
            token.copyTo(this.token);
        }
        DbUtils dbUtils = DbUtil.getDbUtils();
        boolean success;
        try {
            dbUtils.deleteAll(Token.class);
            dbUtils.saveBindingId(token);
            success = true;
        } catch (DbException e) {
            LogUtils.info(logTag, "saveToken进入db失败！");
            success = false;
        }
        return success;
    }

    /**
     * Either field alone counts as logged out.
     */
    public boolean isLogin(){
        return token != null && loginUser != null;
    }

    /**
     * Runs in this order: Bluetooth disconnect, push alias reset, clearing of memory and tables,
     * chat logout, preference updates, the exit broadcast, and finally clearing of notifications.
     */
    public void logout(final Context context){
        BluetoothContext.getInstance().disconnectAll();
        String jpushRegistId = JPushInterface.getRegistrationID(GuimiApplication.getInstance());
        LogUtils.debug(logTag,"jpush registerId : " + jpushRegistId);
        Set<String> tempTags = new HashSet<>();
        tempTags.add("logout");
        // Sets the push alias to "logout" followed by the registration id, with the single tag
        // "logout". The result arrives later in the callback and is only logged.
        JPushInterface.setAliasAndTags(
                GuimiApplication.getInstance(),
                "logout"+jpushRegistId,
                tempTags,
                new TagAliasCallback(){

                    @Override
                    public void gotResult(int i, String s, Set<String> set) {
                        if (i == 0){//成功
                            LogUtils.debug(logTag ,"jpush set logout enable");
                        }else {//失败

                            LogUtils.debug(logTag ,"jpush set logout disable，result="+i+",s="+s);
                        }

                    }
                });
        try {
            // Memory is cleared before the deletes, so the handler already reports logged out even
            // if a delete throws. A throw skips the table deletes after it.
            loginUser = null;
            token = null;
            DbUtils dbUtils = DbUtil.getDbUtils();
            dbUtils.deleteAll(RemoteUser.class);
            dbUtils.deleteAll(AccountInfo.class);
            dbUtils.deleteAll(Token.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Signs out of the Hyphenate chat client after local account data is gone.
        EMClient.getInstance().logout(false);

        PrefUtils.removeEaseLogined();

        //退出时把首次进入标记设置为false
        PrefUtils.putBoolean("key_first_enter",false);
        // Stores the current version code next to the reset first-enter flag.
        PrefUtils.putInt("last_version_code", Tools.getVersionCode(context));
        // Receivers registered for this action react to the exit outside this class.
        Intent it = new Intent("com.lanririo.guimi.action.APP_EXIT");
        context.sendBroadcast(it);

        //清除所有通知
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /**
     * Returns false without opening anything when logged out. When logged in but the profile is
     * incomplete, it starts FillInfoDialogActivity and returns false.
     */
    public boolean checkInfoComplete(Context context){
        boolean isComplete = isLogin();
        if(isComplete){
            isComplete = isInfoComplete();
            if (!isComplete) {
                Intent intent = new Intent(context,
                        FillInfoDialogActivity.class);
                // Needed because the context may not be an Activity, and starting an activity from
                // such a context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
        return isComplete;
    }

    /**
     * @Description 个人信息是否填写完成
     */
    public boolean isInfoComplete(){
        boolean isComplete = false;
        if(isLogin()){
            // Needs a non-empty nickname and picture list. For example, with aiaiNum 12345, a
            // nickname equal to the user string resource followed by 12345 still counts as
            // incomplete.
            isComplete = !TextUtils.isEmpty(loginUser.getNickName())
                    && !TextUtils.isEmpty(loginUser.getPicList());
            // 昵称仍为默认的"用户+爱爱号"时视为未完成
            if (isComplete && (GuimiApplication.getInstance().getString(R.string.user) + loginUser.getAiaiNum()).equals(loginUser.getNickName())) {
                isComplete = false;
            }
        }
        return isComplete;
    }

    public List<Gift> getGiftList() {
        return giftList;
    }

    /**
     * Rebuilds the held list in place, keeping only gifts with isActive 1. Types 1 and 3 stay only
     * when sysAmount is above 0, while every other type stays regardless. For example, type 3 with
     * sysAmount 0 is dropped, but type 2 with sysAmount 0 is kept.
     */
    public void setGiftList(List<Gift> giftList) {
        this.giftList.clear();

        for(Gift gift : giftList) {
            if (gift.isActive != 1)
                continue;

            if (gift.type != 3 && gift.type != 1) {
                this.giftList.add(gift);
            } else if (gift.sysAmount > 0) {
                this.giftList.add(gift);
            }
        }
    }

    /**
     * A gender of -1 is treated as not chosen; the result is also false when logged out.
     */
    public boolean isGenderChosed(){
        return isLogin() && loginUser.getGender() != -1;
    }

    //购物车数量
    private int shoppingCartCount = 0;

    public int getShoppingCartCount() {
        return shoppingCartCount;
    }

    public void setShoppingCartCount(int shoppingCartCount) {
        this.shoppingCartCount = shoppingCartCount;
    }

    /**
     * Any parse failure resets the count to 0, including null input, for which Integer.parseInt
     * throws. For example, "12" gives 12 and "abc" gives 0.
     */
    public void setShoppingCartCount(String shoppingCartCountString) {
        try {
            this.shoppingCartCount = Integer.parseInt(shoppingCartCountString);
        } catch (Exception e) {
            this.shoppingCartCount = 0;
        }
    }
}
