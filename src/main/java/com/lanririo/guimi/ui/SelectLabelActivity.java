/*
 * Lets the logged-in user choose personal labels and saves them to the server. onCreate loads the
 * account, then initView, initActionBar and initData run in that order. initData builds a
 * LabelEntity for each name in a gender-specific string array and marks the ones found in the
 * stored label string. The save button sends the selected label string through
 * UserProcessor.updateTagList. UpdateUserInfoHandler shows a loading tip during the request and,
 * on success, stores the new label on the account and persists it through AccountDao.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.ui.widget.LabelView;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.ui.widget.adapter.LabelViewAdapter;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.vo.LabelEntity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择标签
 */
public class SelectLabelActivity extends BaseActionBarActivity {

	private LabelView labelView;
	private LabelViewAdapter labelAdapter;
	private TitleBar titleBar;
	/**
	 * originalLabel starts empty and is set non-null in initData, so the contains and equals
	 * checks never meet null.
	 */
	private String originalLabel = "", selectedLabel = "";
	private List<LabelEntity> labelEntities = new ArrayList<LabelEntity>();
	private String[] labelNames;
	private Context context;
	private String accessToken;
	private UserProcessor userProcessor;
	private AccountInfo loginAccount;
	private RelativeLayout loadingTipLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_label);
		context = this;
		userProcessor = new UserProcessor(context);
		accessToken = AccountHandler.getInstance().getAccessToken();
		loginAccount = AccountHandler.getInstance().getLoginUser();

		initView();
		initActionBar();
		// initData runs after initView because it hands the adapter to labelView.
		initData();
	}

	private void initView() {
		labelView = (LabelView) findViewById(R.id.asl_labelview);
		loadingTipLayout = (RelativeLayout) findViewById(R.id.layout_loading_tip);
	}

	/**
	 * 初始化标题栏
	 */
	void initActionBar() {
		titleBar = getTitleBar();
		titleBar.display(5);
		titleBar.getTitleText().setText(getString(R.string.personal_label));
		titleBar.getRightText().setText(getString(R.string.save));
		titleBar.getLeftButton().setOnClickListener(clickListener);
		titleBar.getRightButton().setOnClickListener(clickListener);
	}

	private void initData() {
		originalLabel = loginAccount.getLabel();
		if (originalLabel == null) {
			originalLabel = "";
		}
		// Gender 0 selects the female label array and marks entities as not male. Any other value
		// uses the male array.
		if (loginAccount.getGender() == 0) {
			labelNames = getResources().getStringArray(R.array.label_arrya_female);
		} else {
			labelNames = getResources().getStringArray(R.array.label_arrya_male);
		}

		for (int i = 0; i < labelNames.length; i++) {
			LabelEntity entity = new LabelEntity();
			entity.labelName = labelNames[i];
			// Selection is a substring test on the stored string. For example, a stored label
			// "cute,sporty" marks the entity named "cute" as selected.
			if (originalLabel.contains(labelNames[i])) {
				entity.isSelected = true;
			} else {
				entity.isSelected = false;
			}
			if (loginAccount.getGender() == 0) {
				entity.isMale = false;
			} else {
				entity.isMale = true;
			}
			labelEntities.add(entity);
		}
		labelAdapter = new LabelViewAdapter(context, labelEntities);
		labelView.setmAdapter(labelAdapter);

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_view:
				finish();
				break;
			case R.id.right_view:
				selectedLabel = labelView.getSelectedLabelString();
				// Saving needs at least one label and a string that differs from the stored one.
				// Otherwise only a toast is shown and no request is sent.
				if (TextUtils.isEmpty(selectedLabel)) {
					Utils.showToastOnUiThread(SelectLabelActivity.this, getString(R.string.signature_at_least_one), 2000);
				} else if (originalLabel.equals(selectedLabel)) {
					Utils.showToastOnUiThread(SelectLabelActivity.this,
							getString(R.string.signature_has_not_change), 2000);
				} else {
					userProcessor.updateTagList(new UpdateUserInfoHandler(),
							accessToken, selectedLabel);
				}
				break;
			default:
				break;
			}
		}
	};

	/** 更新标签回调*/
	class UpdateUserInfoHandler extends JsonHttpResponseHandler {
		/**
		 * Stays -1 until a success response has been parsed.
		 */
		int retCode = -1;

		/**
		 * The loading tip is shown when the request starts and hidden in onFinish.
		 */
		@Override
		public void onStart() {
			loadingTipLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFinish() {
			loadingTipLayout.setVisibility(View.GONE);
		}

		@Override
		public void onFailure(int statusCode, Header[] headerArray,
				final String responseString, Throwable throwable) {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headerArray,
				final JSONObject response) {
			try {
				retCode = response.getInt("ret");
				if (retCode == 0) {
					Utils.showToastOnUiThread(SelectLabelActivity.this, getResources().getString(R.string.success), 500);
					// The in-memory account is updated first, and then AccountDao.resetAccount
					// persists it, so later reads of getLabel see the new value.
					loginAccount.setLabel(selectedLabel);
					// 把数据存储到数据库（）
					AccountDao.resetAccount(SelectLabelActivity.this);
				} else {
					// A non-zero ret shows the server's error message, and the stored label stays
					// as it was.
					String errorMessage = ErrorProcessor.getErrorMessage(
							SelectLabelActivity.this, response);
					Utils.showToastOnUiThread(SelectLabelActivity.this, errorMessage, new int[0]);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

}
