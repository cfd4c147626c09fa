/*
 * Edit screen for a single profile value chosen by modifyType: 0 edits the WeChat id, 1 the QQ id,
 * and 2 picks an SM type from a choice view. onCreate binds the views and injects modifyType, then
 * builds the screen in three dependent steps: inflate the matching stub, find the input view and
 * set the title, then seed the input and record edits into params. The toolbar's submit action
 * starts ModifyPersonInfoPresenter, which takes params via getModifyParams. On requestSuccess, the
 * matching key is copied onto the cached login user before the screen closes.
 */
package com.lanririo.guimi.ui.sm;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.presenter.IView.IModifyView;
import com.lanririo.guimi.presenter.ModifyPersonInfoPresenter;
import com.lanririo.guimi.ui.sm.widget.SmModifyChooseView;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/sm/modify_person_info")
public class SmModifyPersonInfoActivity extends BaseSmActionBarActivity implements IModifyView {

    @BindView(R.id.stub_wx_layout)
    ViewStub stubWxLayout;
    @BindView(R.id.stub_qq_layout)
    ViewStub stubQqLayout;
    @BindView(R.id.stub_sm_layout)
    ViewStub stubSmLayout;

    /**
     * Set by ARouter injection from the intent extra; only 0, 1 and 2 have layouts, titles and
     * listeners.
     */
    @Autowired
    public int modifyType;

    private View inflatedView;
    /**
     * Captured when the activity is constructed; requestSuccess writes the submitted value into
     * this object.
     */
    private AccountInfo loginUser = AccountHandler.getInstance().getLoginUser();
    private EditText inputEditText;
    /**
     * Stays null until the first edit event, and a null map is what makes submit show a prompt
     * instead of calling the presenter. It holds at most one key, weixinNum, qqNum or smType,
     * matching modifyType.
     */
    private Map<String, String> params;                              //保存用户所设置的参数

    private ModifyPersonInfoPresenter modifyPresenter;
    private SmModifyChooseView smChooseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_mofify_info);
        ButterKnife.bind(this);
        // Injection must run before init, because every switch in init reads modifyType.
        ARouter.getInstance().inject(this);
        init();
    }

    private void init() {
        // initLayout must come first because initTitle reads inflatedView, and initTitle must
        // precede initData because it assigns inputEditText and smChooseView.
        initLayout();            //根据传入类型显示不同的布局
        initTitle();
        initData();        //初始化数据
    }

    private void initData() {
        switch (modifyType) {
            case 0:
                inputEditText.setText(loginUser.getWxId());
                inputEditText.postDelayed(()-> Tools.focusAndShowKeyboard(this,inputEditText),200);
                // RxTextView emits the current text on subscription, so params is created and
                // filled with the existing id as soon as this runs, before the user types. Each
                // later keystroke overwrites the same key.
                RxTextView.textChanges(inputEditText).subscribe((CharSequence t) -> {
                    if (params == null) {
                        params= new HashMap<>();
                    }
                    params.put("weixinNum", t.toString());
                });
                break;
            case 1:
                inputEditText.setText(loginUser.getQqId());
                inputEditText.postDelayed(()-> Tools.focusAndShowKeyboard(this,inputEditText),200);
                RxTextView.textChanges(inputEditText).subscribe((CharSequence t) -> {
                    if (params == null) {
                        params = new HashMap<>();
                    }
                    params.put("qqNum", t.toString());
                });
                break;
            case 2:
                // Here params is only created when the choice view calls the listener. The value
                // is stored as a decimal string and parsed back with Integer.valueOf in
                // requestSuccess.
                smChooseView.setCurrentTag(loginUser.getSmType());
                smChooseView.setItemChangeListener(type -> {
                    if (params == null) {
                        params = new HashMap<>();
                    }
                    params.put("smType", String.valueOf(type));
                });
                break;
        }
    }

    private void initLayout() {
        switch (modifyType) {
            case 0:
                // A ViewStub can be inflated only once; the returned view is the root that
                // initTitle searches.
                inflatedView = stubWxLayout.inflate();
                break;
            case 1:
                inflatedView = stubQqLayout.inflate();
                break;
            case 2:
                inflatedView = stubSmLayout.inflate();
                break;
        }
    }

    private void initTitle() {
        switch (modifyType) {
            case 0:
                toolBar.setTitle("微信");
                inputEditText = (EditText) inflatedView.findViewById(R.id.input_edit_text);
                break;
            case 1:
                toolBar.setTitle("QQ");
                inputEditText = (EditText) inflatedView.findViewById(R.id.input_edit_text);
                ((TextView) inflatedView.findViewById(R.id.tip_txt)).setText("QQ");
                break;
            case 2:
                toolBar.setTitle("SM");
                smChooseView = (SmModifyChooseView) inflatedView.findViewById(R.id.modify_sm_layout);
                break;
        }
        toolBar.setMenuText("提交");
        // Submit calls updateProfile and shows the dialog, which requestSuccess or requestFail
        // later closes. While params is still null, it only toasts a prompt for the current
        // modifyType.
        toolBar.getRightView().setOnClickListener(v -> {
            if (params != null) {
                if (modifyPresenter == null) {
                    modifyPresenter = new ModifyPersonInfoPresenter(this);
                }
                modifyPresenter.updateProfile();
                showSmDialog();
            } else {
                switch (modifyType) {
                    case 0:
                        ToastUtil.showToast(v.getContext(), "请输入微信账号");
                        break;
                    case 1:
                        ToastUtil.showToast(v.getContext(), "请输入QQ账号");
                        break;
                    case 2:
                        ToastUtil.showToast(v.getContext(), "请选择SM类型");
                        break;
                }
            }
        });
    }

    /**
     * initTitle sets the toolbar title itself for each modifyType.
     */
    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    public void requestSuccess() {
        // Copies the submitted value into loginUser only for the key that matches modifyType. For
        // example, modifyType 2 with smType "3" sets the SM type to 3.
        if (params != null) {
            switch (modifyType) {
                case 0:
                    if (params.get("weixinNum") != null) {
                        loginUser.setWxId(params.get("weixinNum"));
                    }
                    break;
                case 1:
                    if (params.get("qqNum") != null) {
                        loginUser.setQqId(params.get("qqNum"));
                    }
                    break;
                case 2:
                    if (params.get("smType") != null) {
                        loginUser.setSmType(Integer.valueOf(params.get("smType")));
                    }
                    break;
            }
        }
        finish();
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter exists only if submit ran with non-null params, so it is released only in
        // that case.
        if (modifyPresenter != null) {
            modifyPresenter.release();
        }
    }

    @Override
    public void requestFail(String message) {
        ToastUtil.showToast(this, message);
        hideDialog();
    }

    @Override
    public Map<String, String> getModifyParams() {
        return params;
    }
}
