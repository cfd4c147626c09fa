/*
 * Edits one field of a group profile: the name when modifyType is 0, the description when it is 1.
 * The caller chooses through the ARouter route extras. onCreate binds the views and injects the
 * extras, then init shows the matching editor with a live character limit and wires the toolbar's
 * submit button. Submitting fills paramsMap and calls GroupProfileModifyPresenter, which reads the
 * map and the group id back through the IGroupProfileModifyView getters. It then reports
 * requestSuccess or requestFail, and success posts a LyGroupProfileChangeEvent and closes the
 * screen.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.sm.LyGroupProfileChangeEvent;
import com.lanririo.guimi.presenter.GroupProfileModifyPresenter;
import com.lanririo.guimi.presenter.IView.IGroupProfileModifyView;
import com.lanririo.guimi.ui.sm.BaseSmActionBarActivity;
import com.lanririo.guimi.ui.sm.smUIUtil.SmUITool;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.GroupInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/ly/group_profile_modify")
public class LyGroupProfileModifyActivity extends BaseSmActionBarActivity implements IGroupProfileModifyView {

    /**
     * 0 edits the name and 1 the description. Any other value leaves both groups as the layout
     * defines them and makes submit do nothing.
     */
    @Autowired
    @LyGroupProfileModifyActivity.LyGroupProfileModifyType
    public int modifyType;

    @BindView(R.id.name_num_tip_txt)
    TextView nameNumTipTxt;
    @BindView(R.id.name_edit_txt)
    EditText nameEditTxt;
    @BindView(R.id.name_modify_group)
    Group nameModifyGroup;

    @BindView(R.id.desc_num_tip_txt)
    TextView descNumTipTxt;
    @BindView(R.id.desc_edit_txt)
    EditText descEditTxt;
    @BindView(R.id.desc_modify_group)
    Group descModifyGroup;

    /**
     * Must be supplied: init reads its title or description without a null check.
     */
    @Autowired
    public GroupInfo groupInfo;

    private GroupProfileModifyPresenter presenter;
    private Map<String, String> paramsMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_activity_group_profile_modify);
        ButterKnife.bind(this);
        // Injection runs after binding and before init, which needs both the views and the extras.
        ARouter.getInstance().inject(this);

        init();
    }

    @Override
    protected String setTitle() {
        return "群昵称";
    }

    private void init() {
        switch (modifyType) {
            case 0:// 群名称修改
                toolBar.setTitle("群昵称");
                descModifyGroup.setVisibility(View.GONE);
                nameModifyGroup.setVisibility(View.VISIBLE);
                // Keyboard focus is deferred 500 ms, giving the screen time to lay out.
                nameEditTxt.postDelayed(() -> Tools.focusAndShowKeyboard(this, nameEditTxt), 500);
                setEditTxtInputLimit(nameEditTxt, nameNumTipTxt, 8);

                // Set after the limit is installed, so an existing name longer than 8 characters
                // is cut to 8 and the counter starts at the right value.
                nameEditTxt.setText(groupInfo.title);
                break;
            case 1:// 群介绍修改
                toolBar.setTitle("群介绍");
                descModifyGroup.setVisibility(View.VISIBLE);
                nameModifyGroup.setVisibility(View.GONE);
                descEditTxt.postDelayed(() -> Tools.focusAndShowKeyboard(this, descEditTxt), 500);
                setEditTxtInputLimit(descEditTxt, descNumTipTxt, 140);

                descEditTxt.setText(groupInfo.description);
                break;
        }

        toolBar.setMenuText("提交");
        // Empty input is rejected through requestFail without creating the presenter. Otherwise
        // the presenter and the map are made on the first valid submit and reused after that.
        toolBar.getRightView().setOnClickListener(v -> {
            switch (modifyType) {
                case 0:
                    if (TextUtils.isEmpty(nameEditTxt.getText().toString())) {
                        requestFail("请输入群名称");
                        return;
                    }

                    initPresenter();
                    initParamsMap();
                    paramsMap.put("group_name", nameEditTxt.getText().toString());
                    showSmDialog();
                    presenter.saveGroupProfile();
                    break;
                case 1:
                    if (TextUtils.isEmpty(descEditTxt.getText().toString())) {
                        requestFail("请输入群介绍");
                        return;
                    }

                    initPresenter();
                    initParamsMap();
                    paramsMap.put("group_description", descEditTxt.getText().toString());
                    showSmDialog();
                    presenter.saveGroupProfile();
                    break;
            }
        });
    }

    private void initPresenter() {
        if (presenter == null) {
            presenter = new GroupProfileModifyPresenter(this);
        }
    }

    private void initParamsMap() {
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
    }

    private void setEditTxtInputLimit(final EditText editText, final TextView tipText, final int limitNum) {
        // Every text change, including the initial one, is checked against the limit. Example with
        // limit 8: pasting up to 10 characters resets the text to its first 8, puts the cursor at
        // the end, and the counter reads 8/8字.
        RxTextView.textChanges(editText).subscribe(charSequence -> {
            if (charSequence.length() > limitNum) {
                editText.setText(charSequence.subSequence(0, limitNum));
                editText.setSelection(limitNum);
            }
            // Reads the length from the field, not from the emitted text, so the counter shows the
            // truncated length.
            int currentInputNum = editText.getText().length();
            String inputNumText = String.format(Locale.getDefault(), "%1$d/%2$d字", currentInputNum, limitNum);
            tipText.setText(inputNumText);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter exists only if a valid submit happened.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void requestSuccess() {
        hideDialog();

        // Reads back the value submitted under this mode's key, so the event carries exactly what
        // was sent.
        String destValue = "";
        switch (modifyType) {
            case 0:
                destValue = paramsMap.get("group_name");
                break;
            case 1:
                destValue = paramsMap.get("group_description");
                break;
        }

        EventBus.getDefault().post(new LyGroupProfileChangeEvent(modifyType, destValue));

        SmUITool.showActivityResultTipMsgAndFinish(this, "修改成功");
    }

    @Override
    public void requestFail(String tipMsg) {
        hideDialog();
        SmUITool.showActivityWarningTipMsg(this, tipMsg);
    }

    @Override
    public void mofifySuccess() {

    }

    @Override
    public Map<String, String> getParamsMap() {
        // Null until the first valid submit.
        return paramsMap;
    }

    @Override
    public String getGroupId() {
        return groupInfo != null ? groupInfo.groupId : null;
    }

    /**
     * Empty marker on modifyType; it declares no allowed values itself.
     */
    public @interface LyGroupProfileModifyType {
    }
}
