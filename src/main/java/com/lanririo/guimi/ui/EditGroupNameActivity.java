/*
 * Edits a group's name, up to 10 characters, and submits it through
 * GroupsProcessor.updateGroupInfo with an empty description, the mirror of the description editor.
 * The "group_name" extra must be non-null, because initView reads its length directly; it is
 * pre-filled cut to 10 characters. A clear icon empties the field, and the watcher keeps the
 * counter and the icon's visibility in step with the text. On submit newName is stored and a
 * loading dialog is shown. UpadateGroupInfoHandler then reports the result and, on success, calls
 * the static updateGroupInfoListener with newName.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GroupsProcessor;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.LoadingDialog;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class EditGroupNameActivity extends BaseActionBarActivity implements View.OnClickListener {
	private EditText nameEdit;
	private ImageView clearButton;
	private TextView lengthText;
	private final int maxLength = 10;
	private String groupName;
	private GroupsProcessor groupsProcessor;
	private String newName;
	private String groupId;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_group_name);
		groupsProcessor = new GroupsProcessor(this);

		getDataFromIntent();
		initView();
		initTitleBar();

		loadingDialog = new LoadingDialog(this, getString(R.string.group_info_submitting));
	}

	private void getDataFromIntent() {
		groupName = getIntent().getStringExtra("group_name");
		groupId = getIntent().getStringExtra("group_id");
	}

	private void initView() {
		nameEdit = (EditText) findViewById(R.id.aegn_et_name);
		lengthText = (TextView) findViewById(R.id.aegn_tv_length);
		clearButton = (ImageView) findViewById(R.id.aegn_img_clear);

		// Example: a 12-character name such as "ABCDEFGHIJKL" shows "ABCDEFGHIJ". The cursor and
		// the "10/10" counter are taken from the field, not from groupName.
		nameEdit.setText(groupName.length() > maxLength ? groupName.substring(0, maxLength) : groupName);
		nameEdit.setSelection(nameEdit.getText().toString().length());
		lengthText.setText(nameEdit.getText().toString().length() + "/" + maxLength);
		nameEdit.addTextChangedListener(new GroupNameTextWatcher());
		clearButton.setOnClickListener(this);
	}

	private void initTitleBar() {
		getTitleBar().display(5);
		getTitleBar().getLeftButton().setOnClickListener(this);
		getTitleBar().getTitleText().setText(getString(R.string.group_name));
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
			newName = nameEdit.getText().toString();
			String error = null;
			if (newName.length() == 0) {
				error = getString(R.string.group_name_modify_tip);
			}
			// This runs after the empty check and overrides its message when both hold.
			if (newName.equals(groupName)) {
				error = getString(R.string.group_name_modify_tip_1);
			}
			if (error != null) {
				new ComDialog(EditGroupNameActivity.this, "", error, 0, false).show();
			} else {
				// Sends groupId and newName with "" for the description, the reverse of the
				// description screen's call.
				groupsProcessor.updateGroupInfo(new UpadateGroupInfoHandler(this), AccountHandler.getInstance()
						.getAccessToken(), groupId, newName, "");
				loadingDialog.show();
			}
			break;

		case R.id.aegn_img_clear:
			// setText("") also fires the watcher, which hides the icon as well, so the explicit
			// hide repeats that.
			nameEdit.setText("");
			clearButton.setVisibility(View.GONE);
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
			// Overlong text is cut to its first 10 characters. The nested setText re-runs this
			// watcher with the shorter text before the cursor moves to the end.
			if (s.toString().length() > maxLength) {
				String temp = s.toString().substring(0, maxLength);
				nameEdit.setText(temp);
				nameEdit.setSelection(temp.length());
				lengthText.setText("0");
			} else {
				lengthText.setText(s.toString().length() + "/" + maxLength);
			}
			// The clear icon shows only while there is text to clear.
			if (s.toString().length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.GONE);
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
				// A "ret" of 0 means success. A missing or non-int "ret" throws JSONException,
				// which is handled below with a toast.
				int ret = result.getInt("ret");
				String error;
				if (ret == 0) {
					error = EditGroupNameActivity.this.getString(R.string.group_name_mofify_success_tip);
					// Only the success path notifies, and only when a listener has been
					// registered.
					if (updateGroupInfoListener != null) {
						updateGroupInfoListener.onGroupNameChanged(newName);
					}
				} else {
					error = ErrorProcessor.getErrorMessage(EditGroupNameActivity.this, result);
				}
				new ComDialog(EditGroupNameActivity.this, "", error, 0, false).show();
			} catch (JSONException e) {
				e.printStackTrace();
				String error = ErrorProcessor.getErrorMessage(EditGroupNameActivity.this, result);
				ToastUtil.showThrottledToast(EditGroupNameActivity.this, error, Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, e, errorResponse);
			loadingDialog.dismiss();
			String error = ErrorProcessor.getErrorMessage(EditGroupNameActivity.this, statusCode, e, errorResponse);
			ToastUtil.showThrottledToast(EditGroupNameActivity.this, error, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Static, so one registration is shared across instances and outlives the activity; it must be
	 * set before the save finishes to be notified.
	 */
	static UpdateGroupInfoListener updateGroupInfoListener;

	public interface UpdateGroupInfoListener {
		void onGroupNameChanged(String name);
	}

	public static void setUpdateGroupInfoListener(UpdateGroupInfoListener updateGroupInfoListener) {
		EditGroupNameActivity.updateGroupInfoListener = updateGroupInfoListener;
	}
}
