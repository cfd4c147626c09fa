/*
 * Screen where the logged-in user edits call settings: video and voice call switches with per-call
 * prices, a list-visibility switch, and a recorded voice message. Values start from the
 * AccountInfo captured in the constructor and are edited in the bound views. On save,
 * certification and price ranges are checked, then a VoiceSettingPresenter submits the settings,
 * reading them back through the IVoiceSettingView getters at the end. The voiceFile and
 * voiceDuration fields are shared by the recorder callback, the delete button, playback and those
 * getters. Leaving through the toolbar or the back key asks to save first whenever the views
 * differ from the account.
 */
package com.lanririo.guimi.ui.sm;

import android.os.Bundle;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.presenter.AccountPersenter;
import com.lanririo.guimi.presenter.IView.IVoiceSettingView;
import com.lanririo.guimi.presenter.VoiceSettingPresenter;
import com.lanririo.guimi.ui.sm.dialog.SmCustomizeDialog;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.sm.widget.SmAudioRecordLayout;
import com.lanririo.guimi.ui.sm.widget.SmRecordAudioStatuLayout;
import com.lanririo.guimi.ui.sm.widget.SmVoicePlayFlagView;
import com.lanririo.guimi.ui.widget.SmVoiceSettingItemLayout;
import com.lanririo.guimi.util.ARoutUtil;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.RxPermissionUtil;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.sm.SmVoicePlayManager;

import java.io.IOException;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Reached by its route path; implements the view interface so the presenter it creates can pull
 * field values and report the result.
 */
@Route(path = "/sm/voice_setting")
public class SmVoiceSettingActivity extends BaseSmActionBarActivity implements IVoiceSettingView {
    @BindView(R.id.voice_list_hide_setting_layout)
    SmVoiceSettingItemLayout voiceListHideSettingLayout;
    @BindView(R.id.video_switch_setting_layout)
    SmVoiceSettingItemLayout videoSwitchSettingLayout;
    @BindView(R.id.video_price_edit_txt)
    EditText videoPriceEditTxt;
    @BindView(R.id.video_price_group)
    Group videoPriceGroup;
    @BindView(R.id.voice_switch_setting_layout)
    SmVoiceSettingItemLayout voiceSwitchSettingLayout;
    @BindView(R.id.voice_price_edit_txt)
    EditText voicePriceEditTxt;
    @BindView(R.id.voice_price_group)
    Group voicePriceGroup;
    @BindView(R.id.record_layout)
    SmAudioRecordLayout recordLayout;
    @BindView(R.id.voice_play_flag_view)
    CheckBox voicePlayFlagView;
    @BindView(R.id.voice_play_progress_view)
    SmVoicePlayFlagView voicePlayProgressView;
    @BindView(R.id.voice_time_txt)
    TextView voiceTimeTxt;
    @BindView(R.id.delete_voice_btn)
    ImageView deleteVoiceBtn;
    @BindView(R.id.play_voice_group)
    Group playVoiceGroup;
    @BindView(R.id.record_audio_statu_layout)
    SmRecordAudioStatuLayout recordAudioStatuLayout;
    @BindView(R.id.bottom_layout)
    View bottomLayout;
    @BindView(R.id.dialog_progressbar)
    ProgressBar dialogProgressbar;

    /**
     * Path of the voice shown in the player row, either the account's saved signature or a new
     * recording; null after a delete.
     */
    private String voiceFile;
    /**
     * Set only by the recorder callback; stays 0 when the voice came from the account, which makes
     * getAudioFile return null for an unchanged voice.
     */
    private int voiceDuration;
    /**
     * Created lazily on the first save or server-side delete and released in onDestroy only if it
     * was ever created.
     */
    private VoiceSettingPresenter voiceSettingPresenter;
    /**
     * Bounds are read once in initCallPriceRange and used both for the range checks and for the
     * numbers shown in the range toast.
     */
    private int minVoicePrice;
    private int maxVoicePrice;
    private int minVideoPrice;
    private int maxVideoPrice;
    /**
     * The three dialogs are built on first use and then reused, so their texts and button actions
     * are fixed at that first build.
     */
    private SmCustomizeDialog deleteDialog;
    private SmCustomizeDialog saveTipDialog;
    private SmCustomizeDialog certificationDialog;
    /**
     * Snapshot of the login account taken when the activity object is constructed, before
     * onCreate; getAudioFile reads the handler again instead of this field.
     */
    private AccountInfo loginUser;

    public SmVoiceSettingActivity() {
        loginUser = AccountHandler.getInstance().getLoginUser();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_voice_setting);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, since init touches the bound views.
        init();
    }

    /**
     * initData sets the price groups' visibility directly; the switch listeners attached further
     * down keep them in step after that.
     */
    private void init() {
        initTitle();
        initData();
        initCallPriceRange();
        recordLayout.setOnListener(recordAudioStatuLayout);
        recordLayout.setmActivity(this);
        // A new recording replaces voiceFile, so checkRecordFileFromNet turns false, and leaving
        // now prompts to save, and getAudioFile will return the file.
        recordLayout.setOnRecordAudioSuccessListener((voioceFile, voiceDuration) -> {
            this.voiceFile = voioceFile;
            this.voiceDuration = voiceDuration;
            recordLayout.setVisibility(View.GONE);
            playVoiceGroup.setVisibility(View.VISIBLE);
            voiceTimeTxt.setText(String.format(getString(R.string.sm_voice_time_tip), this.voiceDuration));
        });
        // Tapping the player row plays voiceFile only while storage permission is held; otherwise
        // it requests the permission instead of playing.
        bottomLayout.setOnClickListener(v -> {
            if (EasyPermissions.hasPermissions(v.getContext(), RxPermissionUtil.storagePermission)) {
                startPlayAudio();
            } else {
                EasyPermissions.requestPermissions(this, "播放音频需要存储权限", 281, RxPermissionUtil.storagePermission);
            }
        });
        // A voice still equal to the saved signature asks for confirmation because deleting it
        // also clears it through the presenter; a fresh local recording is dropped at once.
        deleteVoiceBtn.setOnClickListener(v -> {
            if (checkRecordFileFromNet()) {
                showDeleteDialog();
            } else {
                startDelete(false);
            }
        });
        // Each price field group is visible only while its switch value is 1.
        videoSwitchSettingLayout.setSwicthStatusChangeListener(status -> videoPriceGroup.setVisibility(status == 1 ? View.VISIBLE : View.GONE));
        voiceSwitchSettingLayout.setSwicthStatusChangeListener(status -> voicePriceGroup.setVisibility(status == 1 ? View.VISIBLE : View.GONE));
        // The toolbar back arrow uses the same unsaved-change check as the hardware back key.
        toolBar.getLeftView().setOnClickListener(v -> {
            if (isShouldShowSaveDialog()) {
                showSaveTipDialog();
            } else {
                finish();
            }
        });
    }

    /**
     * Stops playback, swaps back to the recorder, and clears voiceFile and voiceDuration; only
     * with keepNet true does it also ask the presenter, created here if needed, to clear the
     * stored voice messages.
     */
    private void startDelete(boolean keepNet) {
        stopPlayAudio();
        playVoiceGroup.setVisibility(View.GONE);
        recordLayout.setVisibility(View.VISIBLE);
        voiceFile = null;
        voiceDuration = 0;
        if (keepNet) {
            if (voiceSettingPresenter == null) {
                voiceSettingPresenter = new VoiceSettingPresenter(this);
            }
            voiceSettingPresenter.clearVoiceMessages();
        }
    }

    /**
     * True only when the account has a signature and voiceFile is that same string. Example:
     * signature "a" and voiceFile "a" gives true; after a new recording voiceFile differs, so it
     * gives false.
     */
    private boolean checkRecordFileFromNet() {
        if (!TextUtils.isEmpty(loginUser.getVoiceSignature()) && loginUser.getVoiceSignature().equals(voiceFile)) {
            return true;
        }
        return false;
    }

    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new SmCustomizeDialog.Builder(this)
                    .title("确认删除")
                    .leftBtnStr("取消")
                    .rightBtnStr("删除")
                    .content("确认删除语言留言？")
                    .rightBtnClickListener(() -> startDelete(true))
                    .build();
        }
        deleteDialog.show();
    }

    /**
     * Editing is allowed when gender is not 0 or certification has passed; otherwise the save
     * button shows the certification dialog and stops.
     */
    private boolean checkCertificationPermmision() {
        if (loginUser.getGender() != 0 || SmCertificationUtil.isCertifyPass()) {
            return true;
        }
        return false;
    }

    private void showCertifiactionTipDialog() {
        if (certificationDialog == null) {
            certificationDialog = new SmCustomizeDialog.Builder(this)
                    .content("仅支持认证用户修改配置")
                    .title("未认证")
                    .leftBtnStr("取消")
                    .rightBtnStr("认证")
                    .rightBtnClickListener(() -> {
                        // The confirm button only opens the certification screen; the dialog
                        // itself saves nothing.
                        ARoutUtil.navigate("/sm/pre_certification");
                    })
                    .build();
        }
        certificationDialog.show();
    }

    /**
     * True if any view differs from the account snapshot. The display check uses equals because
     * the switch is stored inverted: status "1" loads as switch 0, so switch 1 and "1" matching
     * means the user flipped it. A new local recording also counts as a change.
     */
    private boolean isShouldShowSaveDialog() {
        return loginUser.getVideoSwitch() != videoSwitchSettingLayout.getSwicthValue() ||
                loginUser.getVoiceSwitch() != voiceSwitchSettingLayout.getSwicthValue() ||
                !videoPriceEditTxt.getText().toString().equals(String.valueOf(loginUser.getVideoPrice())) ||
                !voicePriceEditTxt.getText().toString().equals(String.valueOf(loginUser.getVoicePrice())) ||
                String.valueOf(voiceListHideSettingLayout.getSwicthValue()).equals(loginUser.getDisplayStatus()) ||
                (!checkRecordFileFromNet() && !TextUtils.isEmpty(voiceFile));
    }

    /**
     * Save presses the toolbar save button, so it goes through the same certification and price
     * checks; the other button finishes without saving.
     */
    private void showSaveTipDialog() {
        if (saveTipDialog == null) {
            saveTipDialog = new SmCustomizeDialog.Builder(this)
                    .title("未保存")
                    .leftBtnStr("取消")
                    .rightBtnStr("保存")
                    .content("设置信息已修改，是否保存？")
                    .rightBtnClickListener(() -> toolBar.getRightView().performClick())
                    .leftBtnClickListener(() -> finish())
                    .build();
        }
        saveTipDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed while there are unsaved changes, leaving the choice to the save
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && isShouldShowSaveDialog()) {
            showSaveTipDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fills the views from the account snapshot.
     */
    private void initData() {
        if (!TextUtils.isEmpty(loginUser.getVoiceSignature())) {
            playVoiceGroup.setVisibility(View.VISIBLE);
            recordLayout.setVisibility(View.GONE);
            // Shows the stored signature time as a bare number, while a new recording uses the
            // formatted tip string; voiceDuration is left at 0.
            voiceTimeTxt.setText(String.valueOf(loginUser.getVoiceSignatureTime()));
            voiceFile = loginUser.getVoiceSignature();
        } else {
            playVoiceGroup.setVisibility(View.GONE);
            recordLayout.setVisibility(View.VISIBLE);
        }
        videoSwitchSettingLayout.setSwicthStatus(loginUser.getVideoSwitch());
        voiceSwitchSettingLayout.setSwicthStatus(loginUser.getVoiceSwitch());
        voicePriceGroup.setVisibility(loginUser.getVoiceSwitch() == 1 ? View.VISIBLE : View.GONE);
        videoPriceGroup.setVisibility(loginUser.getVideoSwitch() == 1 ? View.VISIBLE : View.GONE);
        // Stored status 1 maps to switch 0 and any other integer to 1; a null or non-numeric
        // status throws and leaves the switch untouched.
        try {
            if (Integer.valueOf(loginUser.getDisplayStatus()) == 1) {
                voiceListHideSettingLayout.setSwicthStatus(0);
            } else {
                voiceListHideSettingLayout.setSwicthStatus(1);
            }
        } catch (Exception ignored) {}

        // Prices are kept as their string form so isShouldShowSaveDialog can compare the field
        // text directly.
        voicePriceEditTxt.setText(String.valueOf(loginUser.getVoicePrice()));
        videoPriceEditTxt.setText(String.valueOf(loginUser.getVideoPrice()));
    }

    private void initCallPriceRange() {
        // Stored floats are truncated to int, so 9.9 becomes 9, and the Float.MAX_VALUE default
        // becomes Integer.MAX_VALUE under Java's narrowing rule, so a missing maximum only rejects
        // prices above that.
        minVoicePrice = (int) PrefUtils.getFloat("min_voice_price", 0.0F);
        maxVoicePrice = (int) PrefUtils.getFloat("max_voice_price", Float.MAX_VALUE);
        minVideoPrice = (int) PrefUtils.getFloat("min_video_price", 0.0F);
        maxVideoPrice = (int) PrefUtils.getFloat("max_video_price", Float.MAX_VALUE);
    }

    private void startPlayAudio() {
        try {
            // The manager drives the progress view, play flag and loading bar itself; an
            // IOException from play only shows a failure toast.
            SmVoicePlayManager.getInstance().play(voiceFile, voicePlayProgressView, voicePlayFlagView, dialogProgressbar);
        } catch (IOException e) {
            ToastUtil.showToast(this, "播放失败");
        }
    }

    private void stopPlayAudio() {
        // Stops only when something is playing, so deleting without a playing voice leaves the
        // manager alone.
        if (SmVoicePlayManager.getInstance().isPlaying()) {
            SmVoicePlayManager.getInstance().stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopped unconditionally here so playback does not outlive the screen.
        SmVoicePlayManager.getInstance().stop();
        if (voiceSettingPresenter != null) {
            voiceSettingPresenter.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the recorder widget whenever the activity leaves the foreground.
        recordLayout.pause();
    }

    private void initTitle() {
        // Save runs certification, then both price checks, and only then submits through the
        // presenter.
        toolBar.setMenuText("保存");
        toolBar.getRightView().setOnClickListener(v -> {
            if (!checkCertificationPermmision()) {
                showCertifiactionTipDialog();
                return;
            }
            if (!checkVoicePriceData() || !checkVideoPriceData()) {
                return;
            }
            if (voiceSettingPresenter == null) {
                voiceSettingPresenter = new VoiceSettingPresenter(SmVoiceSettingActivity.this);
            }
            // The progress dialog shown here is hidden again by requestSuccess or requestFail.
            showSmDialog();
            voiceSettingPresenter.submitSettings();
        });
    }

    private boolean checkVoicePriceData() {
        // Checked only while the voice switch is on; with it off the price text is not validated.
        if (voiceSwitchSettingLayout.getSwicthValue() == 1) {
            String voicePriceStr = voicePriceEditTxt.getText().toString();
            if (TextUtils.isEmpty(voicePriceStr)) {
                ToastUtil.showToast(this, "请输入语音通话单价");
                return false;
            }
            // Text that is not a number is refused with the same toast as an empty price. A
            // fractional price such as 2.5 passes if it lies between the int bounds.
            float voicePrice;
            try {
                voicePrice = Float.valueOf(voicePriceStr);
            } catch (NumberFormatException e) {
                ToastUtil.showToast(this, "请输入语音通话单价");
                return false;
            }
            // Example with bounds 1 and 100: "0.5" is below 1 and "150" is above 100, and each
            // shows the toast "range 1-100"; "2.5" passes.
            if (voicePrice < minVoicePrice) {
                ToastUtil.showToast(GuimiApplication.getInstance(), String.format(Locale.getDefault(), "语音通话单价范围：%1$d-%2$d", minVoicePrice, maxVoicePrice));
                return false;
            }
            if (voicePrice > maxVoicePrice) {
                ToastUtil.showToast(GuimiApplication.getInstance(), String.format(Locale.getDefault(), "语音通话单价范围：%1$d-%2$d", minVoicePrice, maxVoicePrice));
                return false;
            }
        }
        return true;
    }

    private boolean checkVideoPriceData() {
        // Same checks as for voice, applied to the video field and video bounds.
        if (videoSwitchSettingLayout.getSwicthValue() == 1) {
            String voicePriceStr = videoPriceEditTxt.getText().toString();
            if (TextUtils.isEmpty(voicePriceStr)) {
                ToastUtil.showToast(this, "请输入视频通话单价");
                return false;
            }
            float videoPrice;
            try {
                videoPrice = Float.valueOf(voicePriceStr);
            } catch (NumberFormatException e) {
                ToastUtil.showToast(this, "请输入视频通话单价");
                return false;
            }
            if (videoPrice < minVideoPrice) {
                ToastUtil.showToast(GuimiApplication.getInstance(), String.format(Locale.getDefault(), "视频通话单价范围：%1$d-%2$d", minVideoPrice, maxVideoPrice));
                return false;
            }
            if (videoPrice > maxVideoPrice) {
                Toast.makeText(GuimiApplication.getInstance(), String.format(Locale.getDefault(), "视频通话单价范围：%1$d-%2$d", minVideoPrice, maxVideoPrice), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    protected String setTitle() {
        return "设置";
    }

    @Override
    public void requestSuccess() {
        hideDialog();
        // Refreshes the account info after a successful save.
        AccountPersenter.getInstance().fetchAccountInfo();
        showCommitSucess("设置成功");
    }

    @Override
    public void requestFail(String msg) {
        hideDialog();
        ToastUtil.showToast(this, msg);
    }

    @Override
    public String getAudioFile() {
        // Returns voiceFile only when it differs from the account's current signature and
        // voiceDuration is nonzero; an unchanged voice from the account has duration 0, so this
        // returns null.
        if ((TextUtils.isEmpty(voiceFile)
                || !voiceFile.equals(AccountHandler.getInstance().getLoginUser().getVoiceSignature()))
                && voiceDuration != 0) {
            return voiceFile;
        }
        return null;
    }

    @Override
    public String getAudioDuration() {
        // "0" for an unchanged or deleted voice.
        return String.valueOf(voiceDuration);
    }

    @Override
    public String getVoiceSwitch() {
        // Switch values are sent as their string form, for example "1" when on.
        return String.valueOf(voiceSwitchSettingLayout.getSwicthValue());
    }

    @Override
    public String getVideoSwitch() {
        return String.valueOf(videoSwitchSettingLayout.getSwicthValue());
    }

    @Override
    public String getVoicePrice() {
        // Raw field text; it has passed checkVoicePriceData only if the voice switch was on.
        return voicePriceEditTxt.getText().toString();
    }

    @Override
    public String getVideoPrice() {
        return videoPriceEditTxt.getText().toString();
    }

    @Override
    public String getDisplayStatus() {
        // Reverses the mapping in initData: switch 1 is sent as "0", and anything else as "1".
        return voiceListHideSettingLayout.getSwicthValue() == 1 ? String.valueOf(0) : String.valueOf(1);
    }
}
