/*
 * Creates a group in two chained network steps. First the view's avatar is compressed on an IO
 * thread to a local JPEG and uploaded. Then the first URL the upload returns is sent, together
 * with the view's tag, name, description and price, to the group-creation request. A failed or
 * empty upload becomes an error that skips creation, and the single CommonNetworkCallback
 * subscribed at the end reports either outcome to the view.
 */
package com.lanririo.guimi.presenter;

import android.net.Uri;

import com.alibaba.android.arouter.utils.TextUtils;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.net.ResponseException;
import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IStartCreateGroupView;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.sm.BaseNetModel;
import com.lanririo.guimi.vo.sm.SmUploadPicResultInfo;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LyPerfectGroupInfoPresenter extends BaseNetPresenter{

    private final IStartCreateGroupView view;

    public LyPerfectGroupInfoPresenter(IStartCreateGroupView myView) {
        view = myView;
    }

    public void createGroup() {

        // Group creation runs only when the upload succeeded and returned at least one URL.
        // Otherwise the stream emits a ResponseException carrying the server's message, or a fixed
        // fallback text when that message is empty, and it reaches onRealNetRequestFail.
        uploadGroupAvatar().flatMap(result ->{
            if(result.isSuccess() && result.getResult() != null && result.getResult().size() > 0){
                return SmApi.getInstance().startCreateGroup(view.getTagId(),
                        view.getGroupName(), view.getGrouDesc(),
                                        result.getResult().get(0),
                        view.getTicketPrice());
            }else{
                ResponseException exception = new ResponseException();
                if(!TextUtils.isEmpty(result.getErrormsg())){
                    exception.message = result.getErrormsg();
                }else{
                    exception.message = "群头像上传错误";
                }

                return Observable.error(exception);
            }
        }).subscribe(new CommonNetworkCallback<BaseNetModel>(lifecycleManager) {
            @Override
            protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                view.requestSuccess();
            }

            @Override
            protected void onRealNetRequestFail(String errorMsg) {
                view.requestFail(errorMsg);
            }
        });
    }


    private Observable<SmUploadPicResultInfo> uploadGroupAvatar(){
       return Observable.just(view.getGroupAvatarUrl())
               .observeOn(Schedulers.io()).map(avatarUri ->{
                   // The current time in milliseconds in the file name gives separate calls
                   // separate files in the app storage directory.
                   String key = FileUtils.getStorageDir(GuimiApplication.getInstance(), true).getAbsolutePath() + "/ly_group_avatar_" + System
                           .currentTimeMillis() + ".jpg";
                   return Tools.saveCompressedImage(GuimiApplication.getInstance(),key, avatarUri);
               }).toList().flatMapObservable(uri ->{
                   return uploadGroupPictures(uri);
               });
    }

    private Observable<SmUploadPicResultInfo> uploadGroupPictures(List<Uri> uris) {

        // For the one Uri that uploadGroupAvatar passes, both tag and the only key end up as
        // "new_0".
        String[] keyArray = new String[uris.size()];
        String tag = "";
        for (int i = 0; i < uris.size(); ++i) {
            if (i == 0) {
                tag = "new_" + i;
            } else {
                tag = "," + "new_" + i;
            }
            keyArray[i] = "new_" + i;
        }

        return SmApi.getInstance().uploadPic(tag, uris, keyArray);
    }


}
