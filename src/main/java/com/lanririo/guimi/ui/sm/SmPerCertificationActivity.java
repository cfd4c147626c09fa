/*
 * Certification intro screen that shows an image loaded through ActivityImagePresenter and a
 * button that moves on to the /sm/start_certification route. The button label, its enabled state
 * and the toolbar title reflect the review state: first from the isChecking extra in onCreate,
 * then from the login user's certificate status on every onResume. The presenter drives the
 * loading dialog through requestSuccess and requestFail and delivers the image info to
 * handleRusultInfo.
 */
package com.lanririo.guimi.ui.sm;

import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.presenter.ActivityImagePresenter;
import com.lanririo.guimi.presenter.IView.IActiveImageView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.ARoutUtil;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.sm.SmActivityImageInfo;

@Route(path = "/sm/pre_certification")
public class SmPerCertificationActivity extends BaseSmActionBarActivity implements IActiveImageView {

    @BindView(R.id.certification_btn)
    Button certificationBtn;
    @BindView(R.id.active_view)
    XAADraweeView activeView;
    @Autowired
    public boolean isChecking = false;

    /**
     * Created during construction, before onCreate, so it exists when loadActivityImage runs.
     */
    private ActivityImagePresenter activityImagePresenter=new ActivityImagePresenter(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_pre_certification);
        ButterKnife.bind(this);
        if (isChecking) {
            toolBar.setTitle("审核中");
            certificationBtn.setText("审核中");
            certificationBtn.setEnabled(false);
        }
        // The dialog shown here is closed by requestSuccess or requestFail.
        showSmDialog();
        activityImagePresenter.loadActivityImage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AccountInfo loginUser = AccountHandler.getInstance().getLoginUser();
        // onResume runs after onCreate, so status 1, 2 or 3 replaces whatever isChecking set, and
        // any other status leaves the onCreate state as it is. Status 1 disables the button; 2 and
        // 3 enable it.
        switch (loginUser.getCertificteStatue()) {
            case 1:
                toolBar.setTitle("审核中");
                certificationBtn.setText("审核中");
                certificationBtn.setEnabled(false);
                break;
            case 2:
                toolBar.setTitle("审核通过");
                certificationBtn.setText("审核通过");
                certificationBtn.setEnabled(true);
                break;
            case 3:
                toolBar.setTitle("审核失败");
                certificationBtn.setText("重新审核");
                certificationBtn.setEnabled(true);
                break;
        }
    }

    @Override
    protected String setTitle() {
        return getString(R.string.immediate_certificatiion);
    }

    @OnClick(R.id.certification_btn)
    public void onViewClicked() {
        ARoutUtil.navigate("/sm/start_certification");
        // finish removes this screen, so going back from the next step does not land here.
        finish();
    }

    @Override
    public void requestSuccess() {
        hideDialog();
    }

    @Override
    public void requestFail(String message) {
        hideDialog();
        ToastUtil.showToast(this,message);
    }



    @Override
    public void handleRusultInfo(SmActivityImageInfo info) {
        activityImagePresenter.bindFirstAdImage(activeView,info);
    }

    /**
     * Fixed type code 7 that this screen reports through IActiveImageView.
     */
    @Override
    public int getType() {
        return 7;
    }
}
