/*
 * Updates a group's pictures, reusing the upload observable from StartCertificationPresenter. With
 * no new Uris it sends the view's current picture list unchanged. Otherwise it uploads the new
 * images, writes each returned URL into the list slot named by the matching getParmsPosition
 * entry, and then sends the whole list. Both paths report to the view through a
 * CommonNetworkCallback.
 */
package com.lanririo.guimi.presenter;

import com.lanririo.guimi.net.ResponseException;
import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IModifyGroupHeaderView;
import com.lanririo.guimi.vo.sm.BaseNetModel;
import com.lanririo.guimi.vo.sm.SmUploadPicResultInfo;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class ModifyGroupHeaderPresenter extends StartCertificationPresenter{

    private IModifyGroupHeaderView groupHeaderView ;
    /**
     * Created once per presenter and refilled on each call; put replaces any existing group_picN
     * key.
     */
    private Map<String, String> picParams;

    public ModifyGroupHeaderPresenter(IModifyGroupHeaderView myView) {
        super(myView);
        groupHeaderView = myView;
        picParams = new HashMap<String,String>();
    }

    public void modifyGroupHeader(){

        // A null or empty list of new Uris means nothing needs uploading, so only the update
        // request is made.
        if(groupHeaderView.getUris() == null || groupHeaderView.getUris().size() == 0){
            updateGroupPicsOnly();
        }else{
            uploadAndUpdateGroupPics();
        }

    }

    private void updateGroupPicsOnly() {

        for (int i = 0; i < groupHeaderView.getReallyUriList().size(); i++) {
            // Keys are 1-based: index 0 becomes group_pic1, and index 2 becomes group_pic3.
            picParams.put("group_pic" + String.valueOf(i + 1),
                    groupHeaderView.getReallyUriList().get(i));
        }

        SmApi.getInstance().updateGroupInfo(groupHeaderView.getGroupId(), picParams)
                .subscribe(new CommonNetworkCallback<BaseNetModel>(lifecycleManager) {
                    @Override
                    protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                        groupHeaderView.requestSuccess();
                    }

                    @Override
                    protected void onRealNetRequestFail(String errorMsg) {
                        groupHeaderView.requestFail(errorMsg);
                    }
                });

    }

    private void uploadAndUpdateGroupPics() {
        buildUploadObservable().flatMap(uploadPicResultInfo -> {
            Observable<BaseNetModel> observable;
            if (isUploadResultValid(uploadPicResultInfo)) {
                // Positions and results pair up by index, so their counts must match. For
                // positions ["0","2"] and results [a, b], a replaces slot 0 and b replaces slot 2.
                // A count mismatch yields the generic upload error instead.
                if (uploadPicResultInfo.getResult().size() == groupHeaderView.getParmsPosition().size()) {
                    // 用上传结果替换对应位置的图片地址
                    for (int i = 0; i < groupHeaderView.getParmsPosition().size(); i++) {
                        // Integer.valueOf parses the position string; a non-numeric or
                        // out-of-range position throws inside flatMap and becomes an error on the
                        // stream.
                        groupHeaderView.getReallyUriList().set(Integer.valueOf(groupHeaderView.getParmsPosition().get(i)), uploadPicResultInfo.getResult().get(i));
                    }

                    for (int i = 0; i < groupHeaderView.getReallyUriList().size(); i++) {
                        picParams.put("group_pic" + String.valueOf(i + 1), groupHeaderView.getReallyUriList().get(i));
                    }
                    observable = SmApi.getInstance().updateGroupInfo(groupHeaderView.getGroupId(), picParams);
                } else {
                    observable = Observable.error(createUploadException(null));
                }
            } else {
                observable = Observable.error(
                        createUploadException(uploadPicResultInfo.getErrormsg()));
            }

            return observable;
        }).subscribe(new CommonNetworkCallback<BaseNetModel>(lifecycleManager) {
            @Override
            protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                groupHeaderView.requestSuccess();
            }

            @Override
            protected void onRealNetRequestFail(String errorMsg) {
                groupHeaderView.requestFail(errorMsg);
            }
        });
    }



    /**
     * Besides upload success, it requires non-null results, position list and picture list, and at
     * least as many picture slots as returned URLs.
     */
    private boolean isUploadResultValid(SmUploadPicResultInfo info) {
        return info.isSuccess() && info.getResult() != null && groupHeaderView.getParmsPosition() != null && groupHeaderView.getReallyUriList() != null && groupHeaderView.getReallyUriList().size() >= info.getResult().size();
    }

    private ResponseException createUploadException(String errorMsg){
        ResponseException exception = new ResponseException();
        // A null message falls back to a fixed generic text, so the exception never carries a null
        // message.
        exception.setMessage(errorMsg == null ? "图片上传发生错误" : errorMsg);
        return exception;
    }
}
