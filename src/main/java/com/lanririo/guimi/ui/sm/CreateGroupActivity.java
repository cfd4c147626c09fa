/*
 * Screen that checks whether the user may create a group and then either moves on to tag selection
 * or explains why not. onCreate shows a dialog and asks the presenter for permission info. The
 * presenter reports back through requestSuccess, requestFail and handleNetResult. handleNetResult
 * stores the info, reveals the create button with the remaining count and loads a banner image
 * sized to the screen width. An EventBus event announcing a created group closes the screen.
 */
package com.lanririo.guimi.ui.sm;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.math.MathUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.sm.CreateGroupSuccessfulEvent;
import com.lanririo.guimi.presenter.CreateGroupPresenter;
import com.lanririo.guimi.presenter.IView.ICreateGroup;
import com.lanririo.guimi.ui.H5Activity;
import com.lanririo.guimi.ui.sm.dialog.SmCustomizeDialog;
import com.lanririo.guimi.ui.sm.smUIUtil.SmUITool;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.ARoutUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.sm.CreateGroupPermissonInfo;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/ly/group_create")
public class CreateGroupActivity extends BaseSmActionBarActivity implements ICreateGroup {

    @BindView(R.id.img_view)
    XAADraweeView imgView;
    @BindView(R.id.create_group_btn)
    Button createGroupBtn;

    /**
     * Set only in handleNetResult. The click handler and the help dialog read it, and the create
     * button is made visible in that same method.
     */
    private CreateGroupPermissonInfo permissionInfo;

    /**
     * Built with this activity as its view callback and released in onDestroy.
     */
    private CreateGroupPresenter presenter = new CreateGroupPresenter(this);
    private SmCustomizeDialog joinMemberDialog;
    private SmCustomizeDialog helpDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onGetGroupCreateSuccessEvent receive events. It is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        // This is not the base layout id, so the base class inflates it into its content frame.
        setContentView(R.layout.ly_activity_create_group);
        // Binding has to follow setContentView so that the bound ids already exist in the
        // hierarchy.
        ButterKnife.bind(this);

        // The dialog opened here is hidden by requestSuccess or requestFail once the permission
        // request ends.
        showSmDialog();
        presenter.requestCreateGroupPermission();
    }

    @Override
    protected String setTitle() {
        return "创建群组";
    }

    @OnClick(R.id.create_group_btn)
    public void onViewClicked() {
        // The branches are checked in order. For example, create_max 0 opens the membership
        // dialog. create_max 3 with created 3 gives a count of 0 and opens the help dialog.
        // create_max 3 with created 1 navigates on.
        if (hasPermmisonToCreateGroup() && canCreateGroupCount() > 0) {
            ARoutUtil.navigate("/ly/group_tag");
        } else if (!hasPermmisonToCreateGroup()) {
            //没有权限创建群
            showJoinMemberShipDialog();
        } else if (canCreateGroupCount() <= 0) {
            //已创建足够多的个数
            showHelpDialog();
        }
    }

    private boolean hasPermmisonToCreateGroup() {
        // Permission means the server allows a positive maximum number of groups.
        return permissionInfo.getResult().getCreate_max() > 0;
    }

    private int canCreateGroupCount() {
        // Remaining slots are max minus created, kept within 0..max. For example, max 5 and
        // created 2 gives 3, and created 7 gives -2, which is clamped to 0. A max of 0 collapses
        // the range to 0.
        return MathUtils.clamp(permissionInfo.getResult().getCreate_max() - permissionInfo.getResult().getCreated(),
                0, permissionInfo.getResult().getCreate_max());
    }

    @Override
    public void requestSuccess() {
        hideDialog();
    }

    @Override
    public void requestFail(String msg) {
        hideDialog();
        SmUITool.showActivityErrorMsg(this, msg);
    }

    @Override
    public void handleNetResult(CreateGroupPermissonInfo info) {
        permissionInfo = info;
        //显示创建群按钮
        createGroupBtn.setVisibility(View.VISIBLE);
        // The remaining count fills the format placeholder in the string resource.
        createGroupBtn.setText(String.format(getString(R.string.create_group_count_tip), canCreateGroupCount()));

        //设置群背景
        setContentImg(info.getResult().getCreate_pic());
    }

    private void showJoinMemberShipDialog() {
        // Each dialog is built on first use and reused on later clicks.
        if (null == joinMemberDialog) {
            joinMemberDialog = new SmCustomizeDialog.Builder(this)
                    .content("您尚未获得创建群的权限，无法创建群组。现在开通年会员即可创建群组")
                    .title("无法创建群")
                    .leftBtnStr("取消")
                    .rightBtnStr("开通")
                    .rightBtnClickListener(() -> {
                        ARoutUtil.navigate("/sm/vip_kind");
                    }).build();
        }
        joinMemberDialog.show();
    }

    private void showHelpDialog() {
        if (null == helpDialog) {
            helpDialog = new SmCustomizeDialog.Builder(this)
                    .title("无法创建群")
                    .content("您已创建足够的群组，无法创建新的群组。查看帮助获取更多信息")
                    .leftBtnStr("取消")
                    .rightBtnStr("帮助")
                    .rightBtnClickListener(() -> {
                        // The help URL is read from permissionInfo when the button is tapped, not
                        // when the dialog is built.
                        startActivity(H5Activity.buildSimpleIntent(this, "帮助", permissionInfo.getResult().getHelp_url()));
                    }).build();
        }
        helpDialog.show();
    }

    private void setContentImg(String url) {
        // Only onFinalImageSet acts: it resizes the view to the loaded image's aspect ratio. The
        // other callbacks are left empty.
        ControllerListener listener = new ControllerListener<ImageInfo>() {
            @Override
            public void onSubmit(String s, Object o) {

            }

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                if (null != imageInfo) {
                    // The aspect ratio is height over width. A 750x1000 image gives about 1.333,
                    // so on a 1080-pixel-wide screen the view becomes 1080 by 1440.
                    float scale = imageInfo.getHeight() * 1.0f / imageInfo.getWidth();
                    // Posted to the view's queue so the layout-params change runs through the
                    // view's own message loop.
                    imgView.post(() -> {
                        ViewGroup.LayoutParams params = imgView.getLayoutParams();
                        params.width = Tools.getScreenSize(imgView.getContext()).x;
                        params.height = (int) (params.width * scale);
                        imgView.setLayoutParams(params);
                    });
                }
            }

            @Override
            public void onIntermediateImageSet(String s, @Nullable ImageInfo imageInfo) {

            }

            @Override
            public void onIntermediateImageFailed(String s, Throwable throwable) {

            }

            @Override
            public void onFailure(String s, Throwable throwable) {

            }

            @Override
            public void onRelease(String s) {

            }
        };

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        // Passing the old controller lets Fresco reuse the view's existing controller where it
        // can.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setImageRequest(request)
                .setOldController(imgView.getController())
                .build();
        imgView.setController(controller);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releasing the presenter here pairs with its creation at field initialisation.
        presenter.release();
    }

    /**
     * Closes this screen once a group has been created.
     */
    @Subscribe
    public void onGetGroupCreateSuccessEvent(CreateGroupSuccessfulEvent event) {
        finish();
    }
}
