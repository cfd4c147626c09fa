/*
 * Edits a group's description, up to 50 characters, and submits it through
 * GroupsProcessor.updateGroupInfo with an empty string for the name. The old text and the group id
 * come from the "group_desc" and "group_id" extras, and the old text is pre-filled cut to 50
 * characters. Submitting stores the typed text in newDesc and shows a loading dialog.
 * UpadateGroupInfoHandler then closes the dialog, reports the outcome and, on success, passes
 * newDesc to the static listener. That listener must be registered through
 * setUpdateGroupInfoListener before the reply arrives to hear of the change.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GroupsProcessor;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.LoadingDialog;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class EditGroupDescActivity extends BaseActionBarActivity implements View.OnClickListener {
	private EditText descEdit;
	private TextView lengthText;
	private final int maxLength = 50;
	private String groupDesc;
	/**
	 * Set when submit is pressed and read later by UpadateGroupInfoHandler to report the sent text
	 * to the listener.
	 */
	private String newDesc;
	private GroupsProcessor groupsProcessor;
	private String groupId;
	private LoadingDialog loadingDialog;
	/**
	 * Static, so one registration is shared by every instance and stays set after the activity
	 * finishes; null means nobody is notified.
	 */
	static UpdateGroupDescListener updateGroupDescListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_group_desc);
		groupsProcessor = new GroupsProcessor(this);

		getDataFromIntent();
		initView();
		initTitleBar();

		loadingDialog = new LoadingDialog(this, getString(R.string.group_info_submitting));
	}

	private void getDataFromIntent() {
		groupDesc = getIntent().getStringExtra("group_desc");
		groupId = getIntent().getStringExtra("group_id");
	}

	private void initView() {
		descEdit = (EditText) findViewById(R.id.aegd_et_desc);
		lengthText = (TextView) findViewById(R.id.aegd_tv_length);

		// The prefill runs before the watcher is attached, so the counter is set by hand; a null
		// or empty extra leaves both as the layout has them. Example: a 70-character description
		// shows its first 50 characters, with the cursor at 50 and the counter at "50/50".
		if (StringUtils.isNotEmpty(groupDesc)) {
			descEdit.setText(groupDesc.length() > maxLength ? groupDesc.substring(0, maxLength) : groupDesc);
			descEdit.setSelection(groupDesc.length() > maxLength ? maxLength : groupDesc.length());
			lengthText.setText(groupDesc.length() > maxLength ? "50" + "/" + maxLength : groupDesc.length() + "/"
					+ maxLength);
		}

		descEdit.addTextChangedListener(new GroupNameTextWatcher());
	}

	private void initTitleBar() {
		getTitleBar().display(5);
		getTitleBar().getLeftButton().setOnClickListener(this);
		getTitleBar().getTitleText().setText(getString(R.string.group_description));
		getTitleBar().getRightText().setText(getString(R.string.submit));
		getTitleBar().getRightButton().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.right_view:
			newDesc = descEdit.getText().toString();
			String error = null;
			if (newDesc.length() == 0) {
				error = getString(R.string.group_description_modify_tip);
			}
			// This check runs after the empty check and overwrites its message, so when both hold
			// (original "" and nothing typed) the "unchanged" tip wins.
			if (newDesc.equals(groupDesc)) {
				error = getString(R.string.group_description_modify_tip_1);
			}
			// Any error blocks the request; otherwise the loading dialog stays up until one of the
			// handler callbacks dismisses it.
			if (error != null) {
				new ComDialog(EditGroupDescActivity.this, "", error, 0, false).show();
			} else {
				groupsProcessor.updateGroupInfo(new UpadateGroupInfoHandler(this), AccountHandler.getInstance()
						.getAccessToken(), groupId, "", newDesc);
				loadingDialog.show();
			}
			break;

		default:
			break;
		}
	}

	class GroupNameTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Overlong input, such as pasted text, is cut to its first 50 characters. The nested
			// setText re-enters this watcher with the shorter text before the cursor is moved to
			// the end.
			if (s.toString().length() > maxLength) {
				String temp = s.toString().substring(0, maxLength);
				descEdit.setText(temp);
				descEdit.setSelection(temp.length());
				lengthText.setText("0");
			} else {
				lengthText.setText(s.toString().length() + "/" + maxLength);
			}
		}
	}

	class UpadateGroupInfoHandler extends NativeJsonHttpResponseHandler {

		public UpadateGroupInfoHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
			super.onSuccess(statusCode, headers, result);
			loadingDialog.dismiss();
			try {
				// A "ret" of 0 is success, and any other value is turned into a message by
				// ErrorProcessor. A reply without an int "ret" throws JSONException and is
				// reported by the catch below as a toast.
				int ret = result.getInt("ret");
				String error;
				if (ret == 0) {
					error = EditGroupDescActivity.this.getString(R.string.group_name_mofify_success_tip);
					if (updateGroupDescListener != null) {
						updateGroupDescListener.onGroupDescChanged(newDesc);
					}
				} else {
					error = ErrorProcessor.getErrorMessage(EditGroupDescActivity.this, result);
				}
				new ComDialog(EditGroupDescActivity.this, "", error, 0, false).show();
			} catch (JSONException e) {
				e.printStackTrace();
				String error = ErrorProcessor.getErrorMessage(EditGroupDescActivity.this, result);
				ToastUtil.showThrottledToast(EditGroupDescActivity.this, error, Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, e, errorResponse);
			loadingDialog.dismiss();
			String error = ErrorProcessor.getErrorMessage(EditGroupDescActivity.this, statusCode, e, errorResponse);
			ToastUtil.showThrottledToast(EditGroupDescActivity.this, error, Toast.LENGTH_SHORT);
		}

	}

	public static void setUpdateGroupInfoListener(UpdateGroupDescListener updateGroupDescListener) {
		EditGroupDescActivity.updateGroupDescListener = updateGroupDescListener;
	}

	public interface UpdateGroupDescListener {
		void onGroupDescChanged(String desc);
	}
}
