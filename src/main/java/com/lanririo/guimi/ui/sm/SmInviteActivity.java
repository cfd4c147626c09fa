/*
 * Shows the invite screen: the user's invite code, two promotional images and a save button. The
 * save button writes a snapshot of the invite layout to external storage. The presenter loads the
 * image data and hands it back through handleRusultInfo. Saving runs directly when storage
 * permission is already held, or after onPermissionsGranted otherwise. The toolbar's right action
 * opens the invite reward records and closes this screen.
 */
package com.lanririo.guimi.ui.sm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.presenter.ActivityImagePresenter;
import com.lanririo.guimi.presenter.IView.IActiveImageView;
import com.lanririo.guimi.ui.RechargeAndExchangeHistoryActivity;
import com.lanririo.guimi.ui.sm.widget.SmLayoutInviteVIew;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.RxPermissionUtil;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.sm.SmActivityImageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

@Route(path = "/sm/invite")
public class SmInviteActivity extends BaseSmActionBarActivity implements IActiveImageView,
        EasyPermissions.PermissionCallbacks {
    @BindView(R.id.invite_code_layout)
    SmLayoutInviteVIew inviteCodeLayout;
    @BindView(R.id.img_1)
    XAADraweeView img1;
    @BindView(R.id.img_2)
    XAADraweeView img2;
    @BindView(R.id.invite_contain_layoue)
    ConstraintLayout inviteContainLayoue;
    @BindView(R.id.draw_code_txt)
    TextView drawCodeTxt;

    private ActivityImagePresenter presenter = new ActivityImagePresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_inivte_activity);
        ButterKnife.bind(this);
        // The loaded data arrives in handleRusultInfo. Success or failure then closes the dialog.
        presenter.loadActivityImage();
        drawCodeTxt.setText(AccountHandler.getInstance().getLoginUser().getAiaiNum());

        toolBar.setMenuText("记录");
        // finish after starting the history screen means pressing back from there skips this
        // screen.
        toolBar.getRightView().setOnClickListener(v->{
            Intent intent = new Intent(this, RechargeAndExchangeHistoryActivity.class);
            intent.putExtra("isInviteRewardRecord", true);
            intent.putExtra("type", 1);
            this.startActivity(intent);
            this.finish();
        });
    }

    @Override
    protected String setTitle() {
        return "邀请";
    }

    @OnClick(R.id.save_btn)
    public void onViewClicked() {
        // With permission held, the save runs at once. Otherwise permission is requested with code
        // 276, and the save continues in onPermissionsGranted.
        if (EasyPermissions.hasPermissions(this, RxPermissionUtil.doubleStoragePermissions)) {
            savaBitmap();
        } else {
            EasyPermissions.requestPermissions(this,
                    "保存图片需要存储权限",
                    276,
                    RxPermissionUtil.doubleStoragePermissions);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Saves only when RxPermissionUtil.checkSequenceEqualAndCount accepts request code 276 and
        // the granted list against the storage permissions that were requested.
        if (RxPermissionUtil.checkSequenceEqualAndCount(276,
                requestCode,
                RxPermissionUtil.doubleStoragePermissions, perms)) {
            savaBitmap();
        }
    }

    /**
     * On denial nothing is saved and no message is shown.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    private void savaBitmap() {
        // Renders the invite layout into its drawing cache, and a bitmap is made from that cache.
        inviteContainLayoue.setDrawingCacheEnabled(true);
        inviteContainLayoue.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(inviteContainLayoue.getDrawingCache());
        if (bitmap != null) {
            try {
                // The current time in milliseconds is used as a filename prefix, so each save
                // writes a new file.
                File file = FileUtils.createExternalFile("xiaoaiai", System.currentTimeMillis() + "xaa_sm_invite_screen_shut.jpg");
                FileOutputStream outputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();

                // The media scan broadcast makes the new file show up in the gallery.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                sendBroadcast(intent);
                ToastUtil.showToast(this, "已保存到您的相册");
            } catch (Exception e) {
                ToastUtil.showToast(this, "保存失败");
            }

        }
    }

    @Override
    public void requestSuccess() {
        hideDialog();
    }

    @Override
    public void requestFail(String msg) {
        ToastUtil.showToast(this, msg);
        hideDialog();
    }

    @Override
    public void handleRusultInfo(SmActivityImageInfo smActivityImageInfo) {
        // Both images are bound from the same response object.
        presenter.bindFirstAdImage(img1, smActivityImageInfo);
        presenter.bindSecondAdImage(img2, smActivityImageInfo);
    }

    @Override
    public int getType() {
        // This screen reports 6 to the presenter through getType.
        return 6;
    }
}
