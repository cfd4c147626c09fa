/*
 * Sends a join request for a group picked from a list and shows a progress dialog while it runs.
 * On success the group entry itself is updated in place, marked as member or as applicant
 * depending on the ticket count, and returned to the view. On failure the message is shown as a
 * toast, and one error code opens a balance dialog.
 */
package com.lanririo.guimi.presenter;

import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IListJoinGroupView;
import com.lanririo.guimi.ui.sm.smUIUtil.SmUITool;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.sm.BaseNetModel;
import com.lanririo.guimi.vo.sm.LyApplyJoinGroupSuccessInfo;
import com.lanririo.guimi.vo.sm.LyGroupListInfo;

public class ListJoinGroupPresenter extends BaseNetPresenter {


    private final IListJoinGroupView view;
    /**
     * Created on first use from the view's proxy context and reused for later requests.
     */
    private XAAProgressDialog progressDialog;

    public ListJoinGroupPresenter(IListJoinGroupView iView){
        this.view = iView;
    }


    private void showProgress(){
        if(progressDialog == null){
            progressDialog = new XAAProgressDialog(view.getProxyContext());
        }
        progressDialog.show();
    }

    private void hideProgress(){
        // Does nothing if showProgress has never run.
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }



    public void joinGroup2(final LyGroupListInfo.ResultBean.GroupListBean group){
        //展示进度条
        showProgress();
        SmApi.getInstance().joinGroup(group.getGroup_id(), new CommonNetworkCallback(lifecycleManager){
            @Override
            protected void onRealNetRequestSuccuss(BaseNetModel baseNetModel) {
                LyApplyJoinGroupSuccessInfo lyApplyJoinGroupSuccessInfo = (LyApplyJoinGroupSuccessInfo)baseNetModel;
                handleApplySuccess(lyApplyJoinGroupSuccessInfo);
            }

            protected void handleApplySuccess(LyApplyJoinGroupSuccessInfo lyApplyJoinGroupSuccessInfo) {
                // For example, a reply with tickets 2 sets mem_type to 1, while tickets 0 or a
                // negative count sets had_apply to 1 instead. The view gets the same group object
                // back.
                if(hasTickets(lyApplyJoinGroupSuccessInfo.getResult().getTickets())){
                    //加入成功
                    group.setMem_type(1);
                }else {
                    //加入申请
                    group.setHad_apply(1);
                }
                view.onApplyJoinGroupSuccess(group);
                hideProgress();
            }

            private boolean hasTickets(int tickets) {
                return tickets > 0;
            }

            @Override
            protected void onRealNetRequestFail(String errmsg) {
                // Failures are shown as a toast here instead of being sent to a requestFail
                // callback.
                ToastUtil.showToast(view.getProxyContext(), errmsg);
                hideProgress();
            }

            @Override
            protected void onRealNetRequestFailCode(int errCode) {
                // 余额不足
                if(errCode == 220000015){
                    SmUITool.showInsufficientBalanceDialog(view.getProxyContext());
                }
            }
        });
    }
}
