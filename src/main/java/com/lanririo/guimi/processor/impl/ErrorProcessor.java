/*
 * Turns a server JSON reply, an HTTP status code or a thrown exception into a user-facing error
 * text, and for two server error codes also acts on the UI. A JSON "ret" of 1 marks a
 * server-reported error whose "errorcode" and "errormsg" are read, while any other ret counts as a
 * bad request. With no JSON, the status code and exception choose between a no-connection, a
 * network-failure and a server-error text. The two short overloads feed the four-argument method,
 * and getErrorCode repeats its ret check on its own.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;
import android.content.Intent;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.AccountConflictDialogActivity;
import com.lanririo.guimi.ui.LoginActivity;
import com.lanririo.guimi.ui.widget.ComDialog;

import java.net.ConnectException;

import org.json.JSONObject;

/**
 * 错误信息处理类
 *
 */
public class ErrorProcessor {

    /**
     * 对服务端返回的JSON数据进行数据解析出错误提示文字
     *
     * @param response 服务端返回的JSON数据
     * @return 错误提示文字信息
     */
    public static String getErrorMessage(Context context, JSONObject response) {
        // Status 0 and no throwable mean a null response lands in the no-connection branch when a
        // context is given.
        return getErrorMessage(context, 0, null, response);
    }

    /**
     * 对服务返回的异常进行分析
     */
    public static String getErrorMessage(Context context,Throwable throwable){
        // With no response, a null throwable or a ConnectException yields the no-connection text;
        // any other throwable yields the network-failure text, because the status code is 0.
        return getErrorMessage(context,0,throwable,null);
    }

    /**
     * 获取错误码
     */
    public static int getErrorCode(JSONObject response) {
        // Returns 0 for a null response, for any ret other than 1, and when errorcode is absent,
        // since optInt defaults to 0.
        int resultCode = 0;
        if (response != null) {
            int ret = response.optInt("ret");
            if (ret == 1) {
                resultCode = response.optInt("errorcode");
                return resultCode;
            }
        }
        return resultCode;
    }

    /**
     * 对服务端返回的JSON数据进行数据解析出错误提示文字
     *
     * @param statusCode 网络请求错误状态码
     * @param response   服务端返回的JSON数据
     * @return 错误提示文字信息
     */
    public static String getErrorMessage(Context context, int statusCode, Throwable throwable, JSONObject response) {
        String currstatus = "";
        if (response != null) {
            int ret = response.optInt("ret");
            if (ret == 1) {
                int error_code = response.optInt("errorcode");
                // optString gives an empty string when errormsg is missing, so the returned text
                // can be empty.
                currstatus = response.optString("errormsg");
                if (context != null) {
                    switch (error_code) {
                        case 4017://账号过期
                            showTokenExpiredDialog(context);
                            break;
                        case 4026://账号冲突
                            Intent lIntent = new Intent(context, AccountConflictDialogActivity.class);
                            // NEW_TASK lets the activity start from a context that is not an
                            // Activity.
                            lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(lIntent);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                if (context != null) {
                    currstatus = context.getString(R.string.error_error_request);
                } else {
                    currstatus = "网络请求异常";
                }
            }
        } else {
            if (context != null) {
                // response is already null here, so this matches only status 0 with no throwable.
                if (statusCode == 0 && throwable == null && response == null) {
                    currstatus = context.getResources().getString(R.string.error_newwork_no_connect);
                } else {
                    if (throwable != null && throwable instanceof ConnectException) {
                        currstatus = context.getResources().getString(R.string.error_newwork_no_connect);
                    } else {
                        // Example: status 500 with an IOException gives "code:500" followed by the
                        // server-error text; status 0 or 200 gives the network-failure text
                        // instead.
                        if (statusCode == 200 || statusCode == 0) {
                            currstatus = GuimiApplication.getInstance().getString(R.string.error_net_fail);
                        } else {
                            currstatus = "code:" + statusCode + context.getResources().getString(R.string.error_server_error);
                        }
                    }
                }
            } else {
                // Without a context the text comes from the application instance, whatever the
                // status or throwable.
                currstatus = GuimiApplication.getInstance().getString(R.string.error_net_fail);
            }
        }
        return currstatus;
    }

    /**
     * 提示用户账号已经过期，需要重新登录
     */
    private static void showTokenExpiredDialog(final Context context) {
        ComDialog comDialog = new ComDialog(context, context.getString(R.string.dialog_tips),
                "您的授权token已经失效，请重新登录", 0, "", context.getString(R.string.confirm), false);
        comDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onConfirmClick() {
                // Logout runs before the login screen is started; the cancel button does nothing.
                AccountHandler.getInstance().logout(context);
                Intent lIntent = new Intent(context, LoginActivity.class);
                context.startActivity(lIntent);
            }
        });
    }
}
