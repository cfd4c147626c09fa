/*
 * Lets the user send a gift pack (red packet) to a group or chat room and hands the created
 * GiftPack back to the caller through setResult. onCreate reads the intent extras, registers the
 * status receiver and requests the gift list. GiftListHandler fills the spinner, and each
 * selection or count edit goes through checkParams and refreshValue, which validate the counts and
 * show the total price. The send button calls sendRedPacket, or sendRedPacketWithMembers when a
 * member subset chosen in GiftPacktFilterActivity applies. The receiver closes the screen when a
 * matching group status broadcast arrives.
 */
package com.lanririo.guimi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GiftProcessor;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.ui.widget.CheckableLinearLayout;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.Gift;
import com.lanririo.guimi.vo.GiftPack;
import com.lanririo.guimi.vo.GroupMemberInfo;
import com.lanririo.guimi.vo.manager.OrderBillingManager;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity state is shared between the text listener, the focus listener, validation and the send
 * handlers, so giftNum and packNum always hold the most recently parsed counts.
 */
public class GiftPackSendActivity extends BaseActionBarActivity implements TextWatcher, View.OnClickListener,
		View.OnFocusChangeListener {

	/**
	 * Matched in onActivityResult to recognise the result coming back from the member filter
	 * screen.
	 */
	public static int filterRequestCode = 22;

	private TextView totalNumText;
	private EditText packNumEdit;
	private EditText giftNumEdit;
	private EditText descEdit;
	private Button sendButton;
	private TextView infoText;
	private CheckableLinearLayout noticeLayout;
	private CheckBox noticeCheckBox;
	private TextView warningText;

	private TextView joinNumText;
	private ImageView pinkArrowImage;
	private Spinner giftTypeSpinner;

	private XAAProgressDialog progressDialog;
	private String targetId;

	/**
	 * Taken from the "number" extra and only used in the total-people label.
	 */
	private int totalNum;

	/**
	 * Stays null until the spinner reports a selection, and checkParams refuses to pass while it
	 * is empty.
	 */
	private String selectedGiftId;

	private Gift selectedGift;

	/**
	 * Start at 1, are overwritten by onTextChanged, and are reset to 0 by checkParams when a field
	 * is empty or does not parse.
	 */
	private int giftNum = 1, packNum = 1;

	/**
	 * Defaults to 2 when the intent has no "type" extra; 2 picks the group label rather than the
	 * chat room label and is also sent with the request.
	 */
	private int chatType = 2;

	private LoadingLayout loadingLayout;

	private View scrollView;

	/**
	 * Captured only on a successful send click; an empty description falls back to the field's
	 * hint text.
	 */
	private String packDesc;

	private boolean noticeChecked;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so both calls stay paired.
	 */
	GroupStatusChangeReceiver statusChangeReceiver;

	/**
	 * Compared with the "group_id" extra of each status broadcast to decide whether the event
	 * concerns this screen.
	 */
	private String hxId;

	public static String hxIdExtraKey = "hx_id";

	public static String groupIdExtraKey = "group_id";

	public static String memberCountExtraKey = "member_count";

	GiftProcessor giftProcessor;

	private String groupId;
	int memberCount;
	/**
	 * True means the pack goes to every member, and selectedMembers is then ignored when sending.
	 */
	boolean allMembers = true;
	/**
	 * Replaced by the list returned from the filter screen; sent as sorted member numbers when
	 * allMembers is false.
	 */
	List<GroupMemberInfo> selectedMembers = new ArrayList<GroupMemberInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_giftpack);

		// The receiver is registered before any view is bound, but it only touches sendButton
		// after a matching broadcast.
		statusChangeReceiver = new GroupStatusChangeReceiver();
		IntentFilter intentFilter = new IntentFilter("com.lanririo.guimi.action.CHAT_STATUS_CHANGE");
		registerReceiver(statusChangeReceiver, intentFilter);

		getTitleBar().display(2);
		getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GiftPackSendActivity.this.finish();
			}
		});
		getTitleBar().getTitleText().setText(R.string.send_gift_pack);
		getTitleBar().getRightButton().setVisibility(View.VISIBLE);
		getTitleBar().getRightText().setVisibility(View.VISIBLE);
		getTitleBar().getRightText().setText(R.string.explain);
		getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(GiftPackSendActivity.this, H5Activity.class);
				intent.putExtra("url_type", 0);
				intent.putExtra("title", getString(R.string.gift_packt_expression));
				intent.putExtra("to_url", Define.redHelpUrl);
				GiftPackSendActivity.this.startActivity(intent);
			}
		});

		loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
		loadingLayout.setInterceptTouchEvent(true);
		loadingLayout.onLoading();
		// Tapping the loading layout repeats the same gift list request that onCreate makes,
		// giving a retry after a failure.
		loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
			@Override
			public void onLoadingClick() {
				giftProcessor.getChatPageGiftList(new GiftListHandler(GiftPackSendActivity.this), AccountHandler
						.getInstance().getAccessToken());
			}
		});

		scrollView = findViewById(R.id.scroll);

		packNumEdit = (EditText) findViewById(R.id.pack_num);
		totalNumText = (TextView) findViewById(R.id.total_num);
		giftNumEdit = (EditText) findViewById(R.id.gift_num);
		descEdit = (EditText) findViewById(R.id.desc);
		sendButton = (Button) findViewById(R.id.send);
		infoText = (TextView) findViewById(R.id.info);
		noticeLayout = (CheckableLinearLayout) findViewById(R.id.notice);
		noticeCheckBox = (CheckBox) findViewById(R.id.notice_cb);
		giftTypeSpinner = (Spinner) findViewById(R.id.gift_type);
		warningText = (TextView) findViewById(R.id.warning);

		// Hides the keyboard on any touch of the scroll area; returning false leaves the event
		// unconsumed so scrolling still works.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				Utils.hideKeyboard(view);
				return false;
			}
		});

		// Both count fields share this activity as their listener; onTextChanged reads both fields
		// on every edit, whichever one changed.
		giftNumEdit.setOnFocusChangeListener(this);
		giftNumEdit.addTextChangedListener(this);
		packNumEdit.addTextChangedListener(this);
		packNumEdit.setOnFocusChangeListener(this);
		noticeLayout.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		giftProcessor = new GiftProcessor(this);
		progressDialog = new XAAProgressDialog(this);

		// The "id" extra is the target sent with the request, while hxId is only used to match
		// status broadcasts.
		targetId = getIntent().getStringExtra("id");
		chatType = getIntent().getIntExtra("type", 2);
		hxId = getIntent().getStringExtra(hxIdExtraKey);
		totalNum = getIntent().getIntExtra("number", 0);
		groupId = getIntent().getStringExtra(groupIdExtraKey);
		totalNumText.setText(getString(R.string.people_total_num,
				chatType == 2 ? getString(R.string.group) : getString(R.string.chatroom),
				totalNum + ""));
		// Asks for initial focus on the send button instead of a count field, whose focus listener
		// would clear its text.
		sendButton.requestFocus();
		giftProcessor.getChatPageGiftList(new GiftListHandler(GiftPackSendActivity.this), AccountHandler.getInstance()
				.getAccessToken());

		joinNumText = (TextView) findViewById(R.id.asg_join_num_txt);
		pinkArrowImage = (ImageView) findViewById(R.id.asg_pink_arrow_img);
		pinkArrowImage.setOnClickListener(this);
		joinNumText.setOnClickListener(this);
		// memberCount fills the all-members label and lets onActivityResult detect that every
		// member was picked.
		memberCount = getIntent().getIntExtra(memberCountExtraKey, 0);
		joinNumText.setText(String.format("全部成员（%d人）", memberCount));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(statusChangeReceiver);
		giftNumEdit.removeTextChangedListener(this);
		packNumEdit.removeTextChangedListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.asg_pink_arrow_img:// 箭头
			toFilterActivity();
			break;
		case R.id.asg_join_num_txt:
			toFilterActivity();
			break;
		case R.id.notice:
			noticeLayout.toggle();
			break;
		case R.id.send:
			// A failed check leaves its message in warningText, and this makes it visible.
			if (!checkParams()) {
				warningText.setVisibility(View.VISIBLE);
			} else {
				warningText.setVisibility(View.GONE);
				packDesc = descEdit.getText().toString();
				// An empty description takes the current hint, which resetGiftPackageDesc switches
				// between the default and private wording.
				if (TextUtils.isEmpty(packDesc)) {
					packDesc = descEdit.getHint().toString();
				}
				noticeChecked = noticeLayout.isChecked();

				// With all members, the plain request is sent; otherwise the sorted member numbers
				// go both as a JSONArray and as a list, tagged "red_members".
				if (allMembers) {
					giftProcessor.sendRedPacket(new SendGiftPackHandler(this), AccountHandler.getInstance()
							.getAccessToken(), selectedGiftId, giftNum, packNum, chatType, targetId, packDesc,
							noticeChecked);
				} else {// 自定义群成员
					// Guards against a custom selection that ended up empty, which would otherwise
					// send a pack with no recipients.
					if (selectedMembers.size() <= 0) {
						Toast.makeText(this, "请选择参与人员", Toast.LENGTH_SHORT).show();
					} else {
						List<String> joinMemberNum = getJoinMemberNum();
						JSONArray jsonArray = getJSONArray(joinMemberNum);
						giftProcessor.sendRedPacketWithMembers(new SendGiftPackHandler(this), AccountHandler
								.getInstance().getAccessToken(), selectedGiftId, giftNum, packNum, chatType, targetId,
								packDesc, noticeChecked, jsonArray, joinMemberNum, "red_members");
					}
				}
			}

			break;
		default:
			break;
		}
	}

	JSONArray getJSONArray(List<String> joinMemberNum) {
		return new JSONArray(joinMemberNum);
	}

	/**
	 * Collects each selected member's number and sorts them as strings, so for example "100" comes
	 * before "99".
	 */
	List<String> getJoinMemberNum() {
		List<String> joinMemberNum = new ArrayList<String>();
		for (GroupMemberInfo member : selectedMembers) {
			joinMemberNum.add(member.memberAiaiNum);
		}
		Collections.sort(joinMemberNum, new Comparator<String>() {

			@Override
			public int compare(String lhs, String rhs) {
				return lhs.compareTo(rhs);
			}
		});
		return joinMemberNum;
	}

	/**
	 * Passes the group id and the current mode; the current custom list is added only in custom
	 * mode, so the filter screen can start from it.
	 */
	void toFilterActivity() {
		Intent intent = new Intent(this, GiftPacktFilterActivity.class);
		// 群信息
		intent.putExtra(GiftPackSendActivity.groupIdExtraKey, groupId);

		// 是否全部可用
		intent.putExtra(GiftPacktFilterActivity.selectedDataKey, allMembers);

		// 自定义时传递列表
		if (!allMembers) {
			intent.putParcelableArrayListExtra(GiftPacktFilterActivity.initListDataKey,
					(ArrayList<? extends Parcelable>) selectedMembers);
		}

		startActivityForResult(intent, filterRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with other request codes or a non-OK result code are ignored, leaving the
		// current selection unchanged.
		if (resultCode == RESULT_OK && requestCode == filterRequestCode) {
			allMembers = data.getBooleanExtra(GiftPacktFilterActivity.selectedDataKey, false);
			if (!allMembers) {
				selectedMembers = data.getParcelableArrayListExtra(GiftPacktFilterActivity.initListDataKey);
				// A custom selection that covers every member falls back to all-members mode; for
				// example, with memberCount 10 and 10 selected, allMembers becomes true and the
				// full label is shown.
				if (selectedMembers.size() == memberCount) {
					allMembers = true;// 全部成员直接发
					joinNumText.setText(String.format("全部成员（%d人）", memberCount));
				} else {
					joinNumText.setText(String.format("成员%d人", selectedMembers.size()));
				}
			} else {
				joinNumText.setText(String.format("全部成员（%d人）", memberCount));
			}

			// When all members are used, or no list is set, sending stays enabled.
			if (!allMembers && selectedMembers != null) {
				if (selectedMembers.size() > 0) {
					sendButton.setEnabled(true);
				} else {
					sendButton.setEnabled(false);
				}
			} else {
				sendButton.setEnabled(true);
			}

			// Refreshes the description hint to match the final mode, which may have been switched
			// to all-members above.
			resetGiftPackageDesc(allMembers);
		}

	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Gaining focus empties the field so a new count can be typed, and losing focus runs
		// validation to colour the fields and set the warning.
		if (hasFocus) {
			switch (view.getId()) {
			case R.id.gift_num:
				giftNumEdit.setText("");
				break;
			case R.id.pack_num:
				packNumEdit.setText("");
				break;
			default:
				break;
			}
		}

		if (!hasFocus) {
			checkParams();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Both fields are parsed on every edit; if either fails, for example an empty field, the
		// exception skips refreshValue and any count not yet parsed keeps its previous value.
		try {
			String giftNumStr = giftNumEdit.getText().toString();
			String packNumStr = packNumEdit.getText().toString();
			giftNum = Integer.parseInt(giftNumStr);
			packNum = Integer.parseInt(packNumStr);
			refreshValue();
		} catch (Exception e) {

		}
		// The button state depends only on positive counts; the rule that packNum must not exceed
		// giftNum is enforced later by checkParams on send.
		if (giftNum > 0 && packNum > 0) {
			sendButton.setEnabled(true);
		} else {
			sendButton.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	// 检查礼物数量和红包数量是否正确
	public boolean checkParams() {
		boolean isCorrect = false;
		if (TextUtils.isEmpty(selectedGiftId)) {
			warningText.setText(R.string.please_choose_a_gift);
		} else {
			// Resetting to 0 first means an unparsable value is treated like an empty one and
			// fails the check.
			giftNum = 0;
			try {
				if (!TextUtils.isEmpty(giftNumEdit.getText().toString())) {
					giftNum = Integer.parseInt(giftNumEdit.getText().toString());
				} else {
					giftNum = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (giftNum < 1) {
				warningText.setText(R.string.gift_num_must_over_one);
				giftNumEdit.setTextColor(getResources().getColor(R.color.red_rose));
			} else {
				giftNumEdit.setTextColor(getResources().getColor(R.color.text_level_1));
				packNum = 0;
				try {
					if (!TextUtils.isEmpty(packNumEdit.getText().toString())) {
						packNum = Integer.parseInt(packNumEdit.getText().toString());
					} else {
						packNum = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only the pack checks change warningText visibility, so for the earlier failures
				// the caller must show the warning itself.
				if (packNum < 1) {
					warningText.setVisibility(View.VISIBLE);
					warningText.setText(R.string.gift_pack_must_over_one);
					packNumEdit.setTextColor(getResources().getColor(R.color.red_rose));
				} else if (packNum > giftNum) {
					warningText.setVisibility(View.VISIBLE);
					warningText.setText(R.string.gift_num_must_over_gift_pack_num);
					packNumEdit.setTextColor(getResources().getColor(R.color.red_rose));
				} else {
					warningText.setVisibility(View.GONE);
					packNumEdit.setTextColor(getResources().getColor(R.color.text_level_1));
					isCorrect = true;
				}
			}
		}
		return isCorrect;
	}

	/**
	 * Re-validates, then prices the selection; for example, price 20 × giftNum 5 = 100 meets the
	 * default threshold of 100 from "global_notice_min", so the notice option is both checked and
	 * enabled.
	 */
	public void refreshValue() {
		warningText.setVisibility(checkParams() ? View.GONE : View.VISIBLE);
		if (selectedGift != null) {
			// BigDecimal keeps the product exact and toPlainString avoids scientific notation in
			// the total label.
			BigDecimal price = new BigDecimal(selectedGift.price).multiply(new BigDecimal(giftNum));
			BigDecimal minNoticePrice = new BigDecimal(PrefUtils.getInt("global_notice_min", 100));
			noticeLayout.setChecked(price.compareTo(minNoticePrice) >= 0);
			noticeLayout.setEnabled(price.compareTo(minNoticePrice) >= 0);
			
			infoText.setText(getString(R.string.total_price, price.toPlainString()));
		}

	}

	/**
	 * Only the hint changes, and only while the trimmed description is empty, so text the user
	 * typed is never replaced.
	 */
	private void resetGiftPackageDesc(boolean isDefault) {
		packDesc = descEdit.getText().toString().trim();
		if (TextUtils.isEmpty(packDesc)) {
			if (isDefault) {
				descEdit.setHint(getString(R.string.gift_pack_hint));
			} else {
				descEdit.setHint(getString(R.string.private_gift_pack_hint));
			}
		}
	}

	/**
	 * Shows the progress dialog for the request's lifetime and, on success, returns the parsed
	 * GiftPack to the caller and closes the activity.
	 */
	class SendGiftPackHandler extends NativeJsonHttpResponseHandler {

		public SendGiftPackHandler(Context context) {
			super(context);
		}

		@Override
		public void onStart() {
			super.onStart();
			progressDialog.show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				// A ret of 0 means success, and the pack data is read from result.data.
				if (response.getInt("ret") == 0) {
					JSONObject jsonResult = response.getJSONObject("result");
					JSONObject jsonObject = jsonResult.getJSONObject("data");
					GiftPack giftPack = GiftPack.parseJson(jsonObject);

					// During an active voice or video call, the returned balance is read as an
					// integer, passed on as a float and updates the remaining call time.
					if (VoiceCallService.isVoiceCall || VideoCallService.isVideoCall) {
						if (jsonObject.has("balance")) {
							float balance = jsonObject.optInt("balance");
							OrderBillingManager.getInstance().updateCanCallTime(balance);
							Log.i("SendGiftPackVoicecall", VoiceCallService.canCallTime+"");
						}
					}

					Intent data = new Intent();
					data.putExtra("gift_pack", giftPack);
					setResult(RESULT_OK, data);
					finish();
				} else if (ErrorProcessor.getErrorCode(response) == 220000015) {
					ComDialog dialog = new ComDialog(GiftPackSendActivity.this,
							getString(R.string.dialog_give_failure), getString(R.string.dialog_fundnot_sufficient_aiai_icon), 0,
							getString(R.string.dialog_cancel), getString(R.string.dialog_recharge), true);
					dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
						@Override
						public void onConfirmClick() {
							Intent intent = new Intent(GiftPackSendActivity.this, RechargeCenterActivity.class);
							intent.putExtra("source", getString(R.string.give_gifts));
							startActivity(intent);
						}

						@Override
						public void onCancelClick() {

						}
					});
					dialog.show();
				} else {
					// A null throwable lets ErrorProcessor build the message from the response
					// body alone.
					onFailure(statusCode, headers, null, response);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed success body is reported like a failed request.
				onFailure(statusCode, headers, e, response);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			String errorMsg = ErrorProcessor.getErrorMessage(GiftPackSendActivity.this, statusCode, throwable,
					errorResponse);

			// This error code gets a recharge dialog; any other failure only shows a short toast.
			if (80000033 == ErrorProcessor.getErrorCode(errorResponse)) {
				ComDialog dialog = new ComDialog(GiftPackSendActivity.this,
						getString(R.string.gift_packt_send_error),
						getString(R.string.gift_packt_send_error_tips_1), 0, getString(R.string.cancel),
						getString(R.string.dialog_recharge), true);
				dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
					@Override
					public void onConfirmClick() {
						Intent intent = new Intent(GiftPackSendActivity.this, RechargeCenterActivity.class);
						intent.putExtra("source", getString(R.string.give_gifts));
						startActivity(intent);
					}

					@Override
					public void onCancelClick() {

					}
				});
				dialog.show();
			} else {
				Toast.makeText(GiftPackSendActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			} 
		}
	}

	/**
	 * Fills the gift spinner on success, or shows the error in the loading layout with its retry
	 * option.
	 */
	class GiftListHandler extends NativeJsonHttpResponseHandler {

		public GiftListHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			if (response.optInt("ret") == 0) {
				List<Gift> giftList = Gift.phraseForChatPage(response.optJSONArray("result"),
						false);
				if (giftList != null && !giftList.isEmpty()) {
					// Removes gifts whose isActive is 0; the i-- makes the loop revisit the same
					// index after the list shifts, so for [A inactive, B] index 0 is checked again
					// and then holds B.
					for (int i = 0; i < giftList.size(); i++) {
						if (giftList.get(i).isActive == 0) {
							giftList.remove(i);
							i--;
						}
					}
					GiftSpinnerAdapter adapter = new GiftSpinnerAdapter(giftList);
					giftTypeSpinner.setAdapter(adapter);
					// Each selection updates both the gift object used for pricing and the id
					// string used for validation and sending, then recomputes the total.
					giftTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							Gift gift = (Gift) parent.getItemAtPosition(position);
							selectedGift = gift;
							selectedGiftId = gift.giftId + "";
							refreshValue();
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
					loadingLayout.onHide();
				} else {
					loadingLayout.onShow(getString(R.string.no_gift), R.drawable.ic_warning_gray);
				}
			} else {
				onFailure(statusCode, headers, null, response);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			String errorMsg = ErrorProcessor.getErrorMessage(GiftPackSendActivity.this, statusCode, throwable,
					errorResponse);
			// The trailing true is passed to the loading layout together with the error message.
			loadingLayout.onShow(errorMsg, R.drawable.ic_warning_gray, true);
		}

	}

	/**
	 * Orders gifts by ascending type, and by descending price within one type; for example, type 1
	 * price 50 sorts before type 1 price 10, and both before any type 2 gift.
	 */
	class GiftComparator implements Comparator<Gift> {
		@Override
		public int compare(Gift lhs, Gift rhs) {
			if (lhs.type == rhs.type) {
				return rhs.price - lhs.price;
			} else {
				return lhs.type - rhs.type;
			}
		}
	}

	/**
	 * Adapts the filtered gift list; getItem returns the Gift itself, which the selection listener
	 * casts back.
	 */
	class GiftSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
		List<Gift> gifts;

		public GiftSpinnerAdapter(List<Gift> gifts) {
			super();
			this.gifts = gifts;
		}

		@Override
		public int getCount() {
			return gifts.size();
		}

		@Override
		public Object getItem(int position) {
			return gifts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through a ViewHolder kept in the view tag, so the inflate happens
			// only once per recycled row.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gift_spinner, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Gift gift = (Gift) getItem(position);
			if (null != gift) {
				// The label prefix depends on the gift group type; time-limited gifts show a
				// countdown and quantity-limited gifts show the remaining amount.
				switch (gift.giftGroupType) {
				case Gift.GROUP_TYPE_LIMIT_TIME:
					holder.nameView.setText("限时礼物 " + gift.name + "（" + getGiftCutDownTimeTxt(gift) + "）");
					break;
				case Gift.GROUP_TYPE_LIMIT_AMOUNT:
					holder.nameView.setText("限量礼物 " + gift.name + "（余" + gift.giftLimitAmount + "）");
					break;
				case Gift.GROUP_TYPE_SPECIAL_EFFECTS:
					holder.nameView.setText("特效礼物 " + gift.name + "（特效）");
					break;
				default:
					if (gift.isVip == 1) {
						holder.nameView.setText("专属礼物 " + gift.name + "（会员专属）");
					} else {
						holder.nameView.setText("普通礼物 " + gift.name);
					}
					break;
				}

				// The selected item is right-aligned, and getDropDownView later re-centres the
				// same views.
				holder.nameView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}

			return convertView;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// BaseAdapter builds the drop-down row through getView, so the holder is present and
			// only the gravity differs.
			View view = super.getDropDownView(position, convertView, parent);
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder != null) {
				holder.nameView.setGravity(Gravity.CENTER);
			}
			return view;
		}

	}

	static class ViewHolder {
		TextView nameView;

		public ViewHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.name);
		}
	}

	/**
	 * Formats whole seconds as hours, minutes and seconds; for example, 3725 gives 1 hour, 2
	 * minutes and 5 seconds. Exactly 3600 takes the minutes branch (60 minutes 0 seconds), and 0
	 * or less reports the deadline as passed.
	 */
	String getGiftCutDownTimeTxt(Gift gift) {
		String txt = null;
		if (gift.giftCutDownTime > 3600) {
			txt = (int) gift.giftCutDownTime / 3600 + "时" + (int) ((gift.giftCutDownTime) % 3600) / 60 + "分"
					+ ((int) (gift.giftCutDownTime) % 60) + "秒后截止";

		} else if (gift.giftCutDownTime > 60) {
			txt = (int) gift.giftCutDownTime / 60 + "分" + ((int) (gift.giftCutDownTime) % 60) + "秒后截止";
		} else if (gift.giftCutDownTime > 0) {
			txt = gift.giftCutDownTime + "秒后截止";
		} else {
			txt = "已截止";
		}
		return txt;
	}

	/**
	 * Reacts only to broadcasts flagged "group_changed" for this screen's hxId; flags 1 and 5
	 * disable sending and close the activity.
	 */
	class GroupStatusChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean chatStatusChanged = intent.getBooleanExtra("group_changed", false);
			if (chatStatusChanged) {
				String targetId = intent.getStringExtra("group_id");
				if (!TextUtils.isEmpty(hxId) && hxId.equals(targetId)) {
					switch (intent.getIntExtra("flag", -1)) {
					case 1:
					case 5:
						sendButton.setEnabled(false);
						finish();
						break;
					default:
						break;
					}
				}
			}
		}
	}
}
