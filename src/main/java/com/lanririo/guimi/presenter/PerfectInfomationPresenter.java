/*
 * Submits the profile-completion form built from the view's nickname, QQ, wx, invite code and sex.
 * When the view has an avatar Uri, the avatar is uploaded first, and the account update runs only
 * if that upload succeeds; otherwise the update is sent directly. On success both paths do the
 * same four things: store the sex as the local user's gender, refresh the account info, post a
 * CompleteGenderEvent on the default EventBus, and notify the view.
 */
package com.lanririo.guimi.presenter;

import android.net.Uri;
import android.text.TextUtils;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.event.CompleteGenderEvent;
import com.lanririo.guimi.net.ResponseException;
import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IPerfectInfoView;
import com.lanririo.guimi.vo.sm.BaseNetModel;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

public class PerfectInfomationPresenter extends BaseNetPresenter{

    private final IPerfectInfoView view;

    public PerfectInfomationPresenter(IPerfectInfoView myView) {
        view = myView;
    }

    public void submitPerfectInfo(){
        if(view.getAvatarUri() != null){
            uploadAvatarThenUpdate();
        }else{
            SmApi.getInstance().updateAccountInfo(view.getNickName(), view.getQQ(), view.getWx(), view.getInvideCode(), view.getSex())
                    .subscribe(new CommonNetworkCallback<BaseNetModel>(lifecycleManager) {
                        @Override
                        protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                            // Integer.valueOf needs getSex to return a decimal string; a
                            // non-numeric value throws here, before the event is posted or the
                            // view is notified.
                            AccountHandler.getInstance().getLoginUser().setGender(Integer.valueOf(view.getSex()));
                            AccountPersenter.getInstance().fetchAccountInfo();
                            EventBus.getDefault().post(new CompleteGenderEvent());
                            view.requestSuccess();
                        }

                        @Override
                        protected void onRealNetRequestFail(String errorMsg) {
                            view.requestFail(errorMsg);
                        }
                    });
        }
    }

    private void uploadAvatarThenUpdate() {
        // The tag keeps the existing picture list but puts new_0 in the first slot. For "a,b,c" it
        // becomes "new_0,b,c"; for a null or empty list it is just "new_0".
        String picListStr = AccountHandler.getInstance().getLoginUser().getPicList();
        StringBuilder newTag = new StringBuilder();
        if(!TextUtils.isEmpty(picListStr)){
            String[] picList = picListStr.split(",");
            for (int i = 0; i < picList.length; ++i) {
                if(i == 0){
                    newTag.append("new_0");
                } else {
                    newTag.append(",").append(picList[i]);
                }
            }
        }else{
            newTag.append("new_0");
        }

        // Only one file is uploaded, under the key new_0, which matches the placeholder written
        // into the tag.
        SmApi.getInstance().uploadAvatar(newTag.toString(), new Uri[]{view.getAvatarUri()}, new String[]{"new_0"})
                .flatMap(uploadPicResultInfo ->{
                    Observable<BaseNetModel> observable;
                    // A failed upload becomes a ResponseException with the server's error text, so
                    // the account update is skipped and the view receives that text.
                    if(uploadPicResultInfo.isSuccess()){
                        observable = SmApi.getInstance().updateAccountInfo(view.getNickName(), view.getQQ(), view.getWx(), view.getInvideCode(), view.getSex());
                    }else{
                        ResponseException exception = new ResponseException();
                        exception.setMessage(uploadPicResultInfo.getErrormsg());
                        observable = Observable.error(exception);
                    }
                    return observable;
                }).subscribe(new CommonNetworkCallback<BaseNetModel>(lifecycleManager) {
            @Override
            protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                AccountHandler.getInstance().getLoginUser().setGender(Integer.valueOf(view.getSex()));
                AccountPersenter.getInstance().fetchAccountInfo();
                EventBus.getDefault().post(new CompleteGenderEvent());
                view.requestSuccess();
            }

            @Override
            protected void onRealNetRequestFail(String errorMsg) {
                view.requestFail(errorMsg);
            }
        });
    }

}
