/*
 * Fetches one user's profile from the server and hands it to a listener as a Userinfo. getUserInfo
 * stores the listener in a shared field, builds a new UserProcessor and sends the request with the
 * current access token; GetUserInfoHandler then parses the reply. A later call replaces the
 * listener, so an earlier request still in flight reports to the newer one.
 */
package com.lanririo.guimi.vo;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.dao.UserDao;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class UserInfoManager {
    private UserInfoManager(){};
    private static class UserInfoManagerHolder{
        private static UserInfoManager INSTANCE = new UserInfoManager();
    }
    public static UserInfoManager getInstance(){
        return UserInfoManagerHolder.INSTANCE;
    }

    public void getUserInfo(String userId,OnGetUserInfoListener onGetUserInfoListener){
        setOnGetUserInfoListener(onGetUserInfoListener);
        UserProcessor userProcessor =new UserProcessor(GuimiApplication.getInstance());
        userProcessor.getUserInfo(new GetUserInfoHandler(),AccountHandler.getInstance().getAccessToken(),userId);
    }
    OnGetUserInfoListener onGetUserInfoListener;
    public void setOnGetUserInfoListener(OnGetUserInfoListener onGetUserInfoListener) {
        this.onGetUserInfoListener = onGetUserInfoListener;
    }
    public interface OnGetUserInfoListener{
        void onSuccess(Userinfo userinfo);
        void onFail(String msg);
    }

    class GetUserInfoHandler extends NativeJsonHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // Success needs ret 0 and a result object; ret 0 without result ends with no
                // callback at all.
                if(response.has("ret") && response.getInt("ret") == 0 ){
                    if(response.has("result")){
                        JSONObject json = response.getJSONObject("result");
                        Userinfo userinfo = new Userinfo();
                        // fillUserFull copies the result JSON into the new Userinfo before the
                        // listener sees it.
                        UserDao.fillUserFull(json, userinfo);
                        if (onGetUserInfoListener != null){
                            onGetUserInfoListener.onSuccess(userinfo);
                        }
                    }
                }else{
                    // On a non-zero ret the listener is told only when errormsg is present;
                    // otherwise nothing is reported.
                    if(response.has("errormsg")){
                        if (onGetUserInfoListener != null){
                            onGetUserInfoListener.onFail(response.getString("errormsg"));
                        }
                    }

                }
            } catch (Exception e) {
                // Any exception in this block, including one thrown by the listener itself, is
                // only logged and no onFail follows.
                LogUtils.warn("sss", "GetUserHandler方法的json参数转换错误");
            }
        }

        @Override
        public void onFailClient(String failInfo) {
            super.onFailClient(failInfo);
            // Client-side failures reach the listener with the handler's failure text.
            if (onGetUserInfoListener != null){
                onGetUserInfoListener.onFail(failInfo);
            }

        }
    }

}
