/*
 * Shows one edit panel per launch, for the logged-in user's nickname, email, gender, birth date
 * (age and constellation), signature or password, or for another user's remark name. onCreate
 * reads the "user" and "modify_type" extras. initView then reads the "action" extra, picks the
 * panel and usually overwrites modifyType. The title bar's save button checks the input for that
 * mode and sends it through UserProcessor or NicknameRemarkManager. UpdateUserInfoHandler copies a
 * change the server accepted into the shared AccountInfo, chosen by modifyType, and
 * ModifyPwdResponseHandler closes the screen when the password change succeeds.
 */
package com.lanririo.guimi.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatix.lib.SysTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.ui.widget.SimpleInfoItemView;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 个人资料编辑界面
 *
 */
public class ProfileEditActivity extends BaseActionBarActivity implements View.OnClickListener{

	/**
	 * These are the values expected in the "action" extra. initView compares against them to pick
	 * a panel, and titleBarListener compares against them to pick a request.
	 */
	private static final String ACTION_NICKNAME = "nickname";
	private static final String ACTION_EMAIL = "email";
	private static final String ACTION_PASSWORD = "password";
	private static final String ACTION_GENDER = "gender";
	private static final String ACTION_SIGN = "signature";
	private static final String ACTION_AGE = "age";
	private String accessToken;
	/**
	 * This starts from the "modify_type" extra, and initView overwrites it for the nickname,
	 * gender, age and signature actions. UpdateUserInfoHandler later reads it to decide which
	 * AccountInfo field to update.
	 */
	private int modifyType = -1;
	private static final int MODIFY_NICKNAME = 1;
	private static final int MODIFY_GENDER = 2;
	private static final int MODIFY_AGE_AND_CONSTELLATION = 3;
	private static final int MODIFY_SIGN = 4;
	private static final int SET_USER_REMARK_NAME = 11;// 设置用户备注,此处与MODIFY_NICKNAME复用页面
	private AccountInfo accountInfo;
	private AsyncHttpClient httpClient;
	/**
	 * The save handler fills these, and UpdateUserInfoHandler reads them back after a success. The
	 * starting age of 18 is replaced in initAgePicker by the account's age.
	 */
	private String signature = "";
	private int age = 18;
	private String constellation = "";
	/**
	 * Only the date-picker listener sets this, with no zero padding. For example, year Y, picker
	 * month 2 and day 7 give "Y-3-7 00:00:00".
	 */
	private String birthDay = "";
	private UserProcessor userProcessor;
	private DatePickerDialog datePickerDialog;
	private String action;


	@ViewInject(R.id.edit_ll) private LinearLayout editLayout;
	@ViewInject(R.id.gender_ll) private LinearLayout genderLayout;
	@ViewInject(R.id.ape_signature) private LinearLayout signatureLayout;
	@ViewInject(R.id.ape_layout_age) private LinearLayout ageLayout;
	
	@ViewInject(R.id.relativeLayout2) private RelativeLayout row2Layout;
	@ViewInject(R.id.relativeLayout3) private RelativeLayout row3Layout;

	@ViewInject(R.id.txt_value1) private TextView label1;
	@ViewInject(R.id.iv_clear1) private ImageView clearIcon1;
	@ViewInject(R.id.input_value1) private EditText input1;

	@ViewInject(R.id.txt_value2) private TextView label2;
	@ViewInject(R.id.iv_clear2) private ImageView clearIcon2;
	@ViewInject(R.id.input_value2) private EditText input2;

	@ViewInject(R.id.txt_value3) private TextView label3;
	@ViewInject(R.id.iv_clear3) private ImageView clearIcon3;
	@ViewInject(R.id.input_value3) private EditText input3;

	@ViewInject(R.id.ape_et_signature) private EditText signatureInput;
	@ViewInject(R.id.ape_img_male) private ImageView maleImage;
	@ViewInject(R.id.ape_img_female) private ImageView femaleImage;
	private Userinfo userinfo;

	/**
	 * The value -1 stays until the gender panel loads the stored gender. After that, onClick sets
	 * 1 for male and 0 for female.
	 */
	private int gender = -1;

	@ViewInject(R.id.layout_loading_tip) private RelativeLayout loadingLayout;
	@ViewInject(R.id.ape_view_age) private SimpleInfoItemView ageItemView;
	@ViewInject(R.id.ape_view_constellation) private SimpleInfoItemView constellationItemView;
	private TitleBar titleBar;

	/**
	 * Only "user" and "modify_type" are set here, with no "action" extra. Without an action,
	 * initView shows a panel only in remark-name mode (11) with a non-null user.
	 */
	public static Intent buildIntent(Context context, Userinfo user,
			int modifyType) {
		Intent intent = new Intent(context, ProfileEditActivity.class);
		intent.putExtra("user", user);
		intent.putExtra("modify_type", modifyType);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_profile_edit);
		ViewUtils.inject(this);
		// This must run before initView, because initView reads userinfo and modifyType.
		getDataFromIntent();
		userProcessor = new UserProcessor(this);
		accessToken = AccountHandler.getInstance().getAccessToken();
		httpClient = new AsyncHttpClient();
		// This is the shared logged-in account object, and the response handlers change it in
		// place after a success.
		accountInfo = AccountHandler.getInstance().getLoginUser();
		// initActionBar must come before initView because initView writes to titleBar.
		initActionBar();
		initView();
		// This runs for every action and calls Integer.parseInt on accountInfo.getAge(). The
		// stored age must therefore parse as an integer even when another field is being edited.
		initAgePicker();
	}

	/**
	 * @param newName
	 * @param oldName
	 * @return true: valid; false: invalid(show toast)
	 */
	boolean checkNikcName(String newName, String oldName) {
		String toastMsg = null;
		if (StringUtils.getTextLength(newName) > 16) {
			toastMsg = getString(
					R.string.nick_name_length_limit_16);
		} else if (newName.equals(oldName)) {
			toastMsg = getString(
					R.string.nick_name_cannot_same_before);
		} else if (TextUtils.isEmpty(newName)) {
			if (SET_USER_REMARK_NAME != modifyType) { //设置备注名时允许为空
				toastMsg = getString(
						R.string.nick_name_is_not_null);
			} else return true;
		} else if (!checkNickNameValid(newName)) {
			//包括空白字符
			toastMsg = newName.contains(" ")?
					getString(R.string.nick_name_cannot_has_null_string):
					getString(R.string.nick_name_cannot_has_special_string);
		}
		
		if (toastMsg != null) {
			// In remark mode the nickname word inside the message is swapped for the remark-name
			// word, so one set of strings serves both modes.
			if (SET_USER_REMARK_NAME == modifyType)
				toastMsg = toastMsg.replace(getString(R.string.wl_nickname), 
						getString(R.string.wl_remark_name));
			Utils.showToastOnUiThread(this, toastMsg);
			return false;
		}
		
		return true;
	}

	/**
	 * 
	 * @param nickname 仅允许可见ASCII字符和中文
	 * @return
	 */
	private boolean checkNickNameValid(String nickname) {
		if (nickname.length() > 0) {
			for (int i = 0; i < nickname.length(); i++) {
				char c = nickname.charAt(i);
				if ((c > 0x20 && c <= 0x7E) || (c >= 0x4E00 && c <= 0x9FFF))
					continue;
				else return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * The title text is a default that initView replaces for most actions. Both buttons share
	 * titleBarListener, which tells them apart by identity.
	 */
	void initActionBar() {
		titleBar = getTitleBar();
		titleBar.getTitleText().setText("个人资料");
		titleBar.display(5);
		titleBar.getRightText().setText(getResources().getString(R.string.save));
		titleBar.getLeftButton().setOnClickListener(titleBarListener);
		titleBar.getRightButton().setOnClickListener(titleBarListener);
	}

	private void getDataFromIntent() {
		Intent it = getIntent();
		userinfo = it.getParcelableExtra("user");
		// When the extra is missing, modifyType becomes 0, which matches no mode constant.
		modifyType = it.getIntExtra("modify_type", 0);
	}

	/**
	 * The stored birthday must split on one space into two parts and then on "-" into three, or
	 * the dialog falls back to January 1 of the current year minus age. The stored month is
	 * 1-based, while DatePickerDialog expects 0-11, hence the -1.
	 */
	private void initAgePicker() {
        age = Integer.parseInt(accountInfo.getAge());
        int year = Tools.getCurrentYear() - age;
        int month = 0;
        int day = 1;
        // This local shadows the field, which is why the listener writes to
        // ProfileEditActivity.this.birthDay.
        String birthDay = accountInfo.getBirthDay();
        if (StringUtils.isNotEmpty(birthDay)) {
            String[] split1 = birthDay.split(" ");
            if (split1.length == 2) {
                String dayStr = split1[0];
                String[] split2 = dayStr.split("-");
                if (split2.length == 3) {
                    year = Integer.parseInt(split2[0]);
                    month = Integer.parseInt(split2[1]) - 1;
                    day = Integer.parseInt(split2[2]);
                }
            }
        }
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            /**
             * @param view        The view associated with this listener.
             * @param year        The year that was set.
             * @param monthOfYear The month that was set (0-11) for compatibility
             *                    with {@link java.util.Calendar}.
             * @param dayOfMonth  The day of the month that was set.
             */
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is 0-based. getConstellation gets it plus 1, and getAge gets it
                // unchanged.
                constellation = Tools.getConstellation(monthOfYear + 1, dayOfMonth);
                age = Tools.getAge(year, monthOfYear, dayOfMonth);
                ProfileEditActivity.this.birthDay = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " 00:00:00";
                ageItemView.setItemMsg(getString(R.string.age),
                        age + "");
                constellationItemView.setItemMsg(getString(R.string.constellation),
                        constellation);
            }
        };
        datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, onDateSetListener, year, month, day);
        // The latest date that can be picked is Tools.yearsToMillis(18) before the current time.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - Tools.yearsToMillis(18L));
    }

	/**
	 * 校验密码输入
	 */
	boolean checkPassword() {
		String oldPwd = input1.getText().toString();
		String newPwd = input2.getText().toString();
		String comfirmNewPwd = input3.getText().toString();
		if (TextUtils.isEmpty(oldPwd)) {
			input1.requestFocus();
			Utils.showToastOnUiThread(this,getResources().getString(
					R.string.please_enter_current_password));
			return false;
		}
		if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6
				|| newPwd.length() > 20) {
			input2.requestFocus();
			Utils.showToastOnUiThread(this, getResources().getString(
					R.string.new_password_length_limit_6_to_20));
			return false;
		}
		if (TextUtils.isEmpty(newPwd) || !newPwd.equals(comfirmNewPwd)) {
			input3.requestFocus();
			Utils.showToastOnUiThread(this,getResources().getString(
					R.string.you_enter_password_is_not_same_in_twice));
			return false;
		}
		return true;
	}

	private boolean checkAge() {
		// The birthday string is compared, not the age, so picking the same date again reports
		// "not changed". Before any pick, birthDay is "", which is also reported as "not
		// changed".
		if (StringUtils.isNotEmpty(birthDay) && !birthDay.equals(accountInfo.getBirthDay())) {
			// The age limits are inclusive, so 17 and 100 both pass.
			if (age >= 17 && age <= 100) {
				return true;
			} else {
				Utils.showToastOnUiThread(this, getResources().getString(
						R.string.enter_age_limit_17_and_100), Toast.LENGTH_SHORT);
				return false;
			}
		} else {
			Utils.showToastOnUiThread(this, getResources().getString(
					R.string.enter_age_not_changed_with_before), Toast.LENGTH_SHORT);
			return false;
		}
	}

    /**
     * The left button closes the screen. The right button saves, checking remark mode first
     * whatever the action is, then the action string. An email action matches no branch and sends
     * nothing. The text colour is reset at the end, even though a request may still be running.
     */
    View.OnClickListener titleBarListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if(v == titleBar.getLeftButton()){
            	getTitleBar().getLeftText().setTextColor(getResources().getColor(R.color.titlebar_clicked_white));
                finish();
            }else if(v == titleBar.getRightButton()){
            	getTitleBar().getRightText().setTextColor(getResources().getColor(R.color.titlebar_clicked_white));
            	if (modifyType == SET_USER_REMARK_NAME) {
					String newName = input1.getText().toString();
					// The old value is the current remark, or "" when there is none, so saving an
					// unchanged remark is rejected.
					String oldName = NicknameRemarkManager.getInstance().getRemarkName(userinfo.getAiaiNum(), "");
					if (checkNikcName(newName, oldName))
						modifyUserRemarkName(newName);
				} else 
					if(ACTION_NICKNAME.equals(action)){
					String nickName = input1.getText().toString();
					if (checkNikcName(nickName, accountInfo.getNickName())) {
						userProcessor.updateNickname(new UpdateUserInfoHandler(ProfileEditActivity.this,ACTION_NICKNAME),accessToken,nickName);
					}
				}else if(ACTION_GENDER.equals(action)){
					// gender starts as the stored value, so saving without tapping a gender image
					// only shows the "no change" toast.
					if(gender == accountInfo.getGender()){
						Utils.showToastOnUiThread(ProfileEditActivity.this,getResources().getString(R.string.gender_has_no_change),1000);
					}else{
						userProcessor.updateGender(new UpdateUserInfoHandler(ProfileEditActivity.this,ACTION_GENDER), accessToken, gender);
					}
				}else if(ACTION_SIGN.equals(action)){
					signature = signatureInput.getText().toString();
					// The input must not be blank. The 140 limit counts the untrimmed text, but
					// the trimmed text is sent, so 141 chars ending in a space are still rejected.
					if(signature != null && (signature.trim().length() > 0)){
						int length = signature.length();
						if (length <= 140) {
							userProcessor.updateSignature(new UpdateUserInfoHandler(
									ProfileEditActivity.this, ACTION_SIGN),
									accessToken, signature.trim());
						} else {
							Utils.showToastOnUiThread(
									ProfileEditActivity.this,
									ProfileEditActivity.this
											.getResources()
											.getString(
													R.string.limit_signature_length_140));
						}
					}else{
						Utils.showToastOnUiThread(ProfileEditActivity.this, getString(R.string.signature_length_can_not_null));
					}
				}else if(ACTION_PASSWORD.equals(action)){
					if (checkPassword()) {
						String oldPwd = input1.getText().toString();
						String newPwd = input2.getText().toString();
						// Both passwords go through SysTools.genPwdJni, and only its results are
						// sent.
						String oldPwdMd5 = SysTools.genPwdJni(oldPwd);
						String newPwdMd5 = SysTools.genPwdJni(newPwd);
						userProcessor.changePassword(new ModifyPwdResponseHandler(ProfileEditActivity.this), accessToken, oldPwdMd5, newPwdMd5);
					}
				}else if(ACTION_AGE.equals(action)){
					// The request uses the age, constellation and birthDay left by the last date
					// pick.
					if (checkAge()) {
						userProcessor.updateBirthInfo(
								new UpdateUserInfoHandler(ProfileEditActivity.this, ACTION_AGE),
								accessToken, age, constellation,
								birthDay);
					}
				}
            	getTitleBar().getRightText().setTextColor(getResources().getColor(R.color.white));
            }
        }
    };


    /**
     * The clear icon of the focused row is shown and gets clearListener. On blur the icon is
     * hidden and its listener is removed.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getId() == R.id.input_value1)
            {
                clearIcon1.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                clearIcon1.setOnClickListener(hasFocus ? clearListener : null);
            } else if (v.getId() == R.id.input_value2)
            {
                clearIcon2.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                clearIcon2.setOnClickListener(hasFocus ? clearListener : null);
            } else if (v.getId() == R.id.input_value3)
            {
                clearIcon3.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                clearIcon3.setOnClickListener(hasFocus ? clearListener : null);
            }
        }
    };

    /**
     * On Done this clears focus, which hides the clear icon through focusListener, and hides the
     * keyboard. Returning true consumes the event, and other actions return false for default
     * handling.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if(actionId == EditorInfo.IME_ACTION_DONE){

                v.clearFocus();
                Utils.hideKeyboard((EditText)v);
                return true;
            }
            return false;
        }
    };


    View.OnClickListener clearListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_clear1)
                input1.setText("");
            else if (v.getId() == R.id.iv_clear2)
                input2.setText("");
            else if (v.getId() == R.id.iv_clear3)
                input3.setText("");
        }
    };

    @SuppressWarnings("deprecation")
	void initView(){
    	accountInfo = AccountHandler.getInstance().getLoginUser();
    	// Unlike the other extras, the action is read here and not in getDataFromIntent.
    	action = getIntent().getStringExtra("action");
    	if ( userinfo != null && SET_USER_REMARK_NAME == modifyType 
    			&& !StringUtils.isNotEmpty(action)) {
    		showModifyNickname();
    	} else if(ACTION_NICKNAME.equals(action)){
    		modifyType = MODIFY_NICKNAME;
    		showModifyNickname();
    	}else if(ACTION_EMAIL.equals(action)){
    		titleBar.getTitleText().setText(getString(R.string.email));
    		editLayout.setVisibility(View.VISIBLE);
    		row2Layout.setVisibility(View.GONE);
    		row3Layout.setVisibility(View.GONE);
    		label1.setText(getString(R.string.email));
    		input1.setHint(getString(R.string.please_enter_email));
    		input1.setText(accountInfo.getUserName());
    		input1.setImeOptions(EditorInfo.IME_ACTION_NONE);
    		input1.setOnFocusChangeListener(focusListener);
    		input1.setOnEditorActionListener(editorActionListener);
    	}else if(ACTION_PASSWORD.equals(action)){
    		titleBar.getTitleText().setText(getString(R.string.update_password));
    		editLayout.setVisibility(View.VISIBLE);
    		label1.setText(getString(R.string.password));
    		label2.setText(getString(R.string.new_password));
    		label3.setText(getString(R.string.confirm_new_password));
    		input1.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
    		input1.setOnFocusChangeListener(focusListener);
    		input2.setOnFocusChangeListener(focusListener);
    		input3.setOnFocusChangeListener(focusListener);
    		input1.setOnEditorActionListener(editorActionListener);
    		input2.setOnEditorActionListener(editorActionListener);
    		input3.setOnEditorActionListener(editorActionListener);

			// The password panel shows the right text button again, hides the right icon and
			// reattaches titleBarListener.
			titleBar.getRightButton().setVisibility(View.VISIBLE);
			titleBar.getRightText().setVisibility(View.VISIBLE);
			titleBar.getRightIcon().setVisibility(View.GONE);
    		titleBar.getRightText().setText(getString(R.string.save));
    		titleBar.getRightButton().setOnClickListener(titleBarListener);
    	}else if(ACTION_GENDER.equals(action)){
    		modifyType = MODIFY_GENDER;
    		// Starting from the stored gender means no tap counts as no change.
    		gender = accountInfo.getGender();
    		titleBar.getTitleText().setText(getString(R.string.change_gender));
    		editLayout.setVisibility(View.VISIBLE);
    		editLayout.setVisibility(View.GONE);
    		genderLayout.setVisibility(View.VISIBLE);
    		maleImage.setOnClickListener(this);
    		femaleImage.setOnClickListener(this);
    		// Any stored gender other than 1 shows female as selected.
    		if(accountInfo.getGender() == 1){
    			maleImage.setImageResource(R.drawable.gender_male_selected);
    			femaleImage.setImageResource(R.drawable.gender_female_normal);
    		}else{
    			maleImage.setImageResource(R.drawable.gender_male_normal);
    			femaleImage.setImageResource(R.drawable.gender_female_selected);
    		}
    	}else if(ACTION_AGE.equals(action)){
    		ageLayout.setVisibility(View.VISIBLE);
    		ageLayout.findViewById(R.id.viic_line).setVisibility(View.GONE);
    		constellationItemView.findViewById(R.id.viic_line).setVisibility(View.GONE);
    		modifyType = MODIFY_AGE_AND_CONSTELLATION;
    		titleBar.getTitleText().setText(getString(R.string.age_and_constellation));
    		editLayout.setVisibility(View.GONE);
    		genderLayout.setVisibility(View.GONE);
    		signatureLayout.setVisibility(View.GONE);
    		ageItemView.setItemMsg(getString(R.string.age),
					accountInfo.getAge() + "");
    		ageItemView.setClickAble(true);
    		ageItemView.setOnClickListener(this);
    		// When no constellation is stored, it is derived from the stored birthday.
    		if (StringUtils.isNotEmpty(accountInfo.getConstellation())) {
    			constellationItemView.setItemMsg(getString(R.string.constellation), accountInfo.getConstellation());
    		}else{
    			constellationItemView.setItemMsg(getString(R.string.constellation), Tools.getConstellationFromDate(accountInfo.getBirthDay()));
    		}
    		// Only the age row is clickable, and onClick opens the date dialog from it.
    		constellationItemView.setClickAble(false);
    	}else if(ACTION_SIGN.equals(action)){
    		modifyType = MODIFY_SIGN;
    		accountInfo = AccountHandler.getInstance().getLoginUser();
    		titleBar.getTitleText().setText(getString(R.string.personal_signature));
    		editLayout.setVisibility(View.GONE);
    		genderLayout.setVisibility(View.GONE);
    		signatureLayout.setVisibility(View.VISIBLE);
    		signatureInput.setText(accountInfo.getSignature());
    	}
    }

	/**
	 * For any modifyType other than nickname or remark, the row keeps the layout's texts, but the
	 * listeners are still attached.
	 */
	private void showModifyNickname() {
		editLayout.setVisibility(View.VISIBLE);
		row2Layout.setVisibility(View.GONE);
		row3Layout.setVisibility(View.GONE);
		String title = "";
		String inputLabel = "";
		String inputHint = "";
		String currentInput = "";
		switch (modifyType) {
		case MODIFY_NICKNAME:
			title = getString(R.string.user_nickname);
			inputLabel = getString(R.string.user_nickname);
			inputHint = getString(R.string.please_enter_nickname);
			currentInput = accountInfo.getNickName();
			titleBar.getTitleText().setText(title);
			label1.setText(inputLabel);
			input1.setHint(inputHint);
			input1.setText(currentInput);
			break;
		case SET_USER_REMARK_NAME:
			title = getString(R.string.wl_remark_name);
			inputLabel = getString(R.string.wl_remark_name);
			inputHint = getString(R.string.wl_enter_remark_name);
			// The current remark is looked up by the user's getAiaiNum, with "" as the default.
			currentInput = NicknameRemarkManager.getInstance().getRemarkName(userinfo.getAiaiNum(), "");
			titleBar.getTitleText().setText(title);
			label1.setText(inputLabel);
			input1.setHint(inputHint);
			input1.setText(currentInput);
			break;
		}
		input1.setImeOptions(EditorInfo.IME_ACTION_NONE);
		input1.setOnFocusChangeListener(focusListener);
		input1.setOnEditorActionListener(editorActionListener);
	}

	/**
	 * The outcome is only reported by a toast, and the screen stays open either way.
	 */
	private void modifyUserRemarkName(String newName) {
		NicknameRemarkManager.getInstance().setRemarkName(userinfo.getAiaiNum(), newName, 
				new NicknameRemarkManager.OnSetRemarkNameCallback() {
					
					@Override
					public void onSuccess() {
						final String success = getString(R.string.update_success);
						ToastUtil.showToast(ProfileEditActivity.this, success);
					}
					
					@Override
					public void onFail(String msg) {
						ToastUtil.showToast(ProfileEditActivity.this, msg);
					}
		});
	}

	/**
	 * The nickname, gender, age and signature saves share this handler, and the action string is
	 * passed to the superclass. A "ret" of 0 updates accountInfo, any other value shows
	 * "errormsg", and JSON errors are only printed. The loading overlay is shown between onStart
	 * and onFinish.
	 */
	class UpdateUserInfoHandler extends NativeJsonHttpResponseHandler{
    	int resultCode = -1;
		public UpdateUserInfoHandler(Context context, String action) {
			super(context,action);
		}
		
		@Override
		public void onStart() {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				resultCode = response.getInt("ret");
				if(resultCode == 0){
					Utils.showToastOnUiThread(ProfileEditActivity.this,getResources().getString(R.string.success), 500);
					// modifyType, not the action given to the constructor, selects the field.
					// Remark mode and the extra's other values fall to default.
					switch (modifyType) {
					case MODIFY_NICKNAME:
						// input1 is read when the response arrives, not when the request was sent.
						accountInfo.setNickName(input1.getText().toString());
						break;
					case MODIFY_GENDER:
						accountInfo.setGender(gender);
						// A gender change also replaces the account label with the
						// waiting_for_rescue string.
						accountInfo.setLabel(getString(R.string.waiting_for_rescue));
						break;
					case MODIFY_AGE_AND_CONSTELLATION:
						accountInfo.setAge(age+"");
						accountInfo.setConstellation(constellation);
						accountInfo.setBirthDay(birthDay);
						break;
					case MODIFY_SIGN:
						accountInfo.setSignature(signature.trim());
						break;
					default:
						break;
					}
					// This runs only after the fields of accountInfo have been updated.
					AccountDao.resetAccount(ProfileEditActivity.this);
				}else{
					Utils.showToastOnUiThread(ProfileEditActivity.this, response.getString("errormsg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// ErrorProcessor builds the message from the status code, the exception and the JSON
			// error body.
			String tip =  ErrorProcessor.getErrorMessage(ProfileEditActivity.this, statusCode,
					throwable, errorResponse);
			Toast.makeText(ProfileEditActivity.this, tip, Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onFinish() {
			loadingLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ape_img_male){
			maleImage.setImageResource(R.drawable.gender_male_selected);
			femaleImage.setImageResource(R.drawable.gender_female_normal);
			gender = 1;
		}else if(v.getId() == R.id.ape_img_female){
			maleImage.setImageResource(R.drawable.gender_male_normal);
			femaleImage.setImageResource(R.drawable.gender_female_selected);
			gender = 0;
		}else if (v == ageItemView) {
			datePickerDialog.show();
		}
	}
	
	/**
	 * This handler does not change accountInfo. A "ret" of 0 closes the screen, another value
	 * shows "errormsg", and a parse error shows a generic error toast.
	 */
	class ModifyPwdResponseHandler extends NativeJsonHttpResponseHandler{
    	int resultCode = -1;
		public ModifyPwdResponseHandler(Context context) {
			super(context);
		}
		
		@Override
		public void onStart() {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				resultCode = response.getInt("ret");
				if(resultCode == 0){
					Utils.showToastOnUiThread(ProfileEditActivity.this,getResources().getString(R.string.success));
					finish();
				}else{
					Utils.showToastOnUiThread(ProfileEditActivity.this, response.getString("errormsg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ProfileEditActivity.this, getString(R.string.error_change_info), Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseBody, Throwable error) {
			// This override receives the body as a String and builds the message from the
			// exception alone.
			String tip =  ErrorProcessor.getErrorMessage(ProfileEditActivity.this, error);
			Toast.makeText(ProfileEditActivity.this, tip, Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onFinish() {
			loadingLayout.setVisibility(View.GONE);
		}
	}
}
