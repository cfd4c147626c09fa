/*
 * Form for creating or editing a delivery address: name, phone, a "province city" text and the
 * detail address. The intent flag is_address_modify, together with a parcelable AddressInfo,
 * selects edit mode and pre-fills the inputs. Province and city come from an AddressInitTask
 * picker that writes into addressText, starting from its current text or a default pair. Save
 * checks the inputs and calls saveAddress, and the response handler drives the submitting flag and
 * the progress dialog. On success it posts an AddressManageEvent on EventBus and finishes the
 * screen one second later.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.AddressManageEvent;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.TreasureProcessor;
import com.lanririo.guimi.ui.widget.AddressInitTask;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.AddressInfo;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AddressAddActivity extends BaseActionBarActivity implements View.OnClickListener {

	private TextView addressText;
	private TextView chooseTipText;
	private ImageView arrowImage;
	private EditText telEdit;
	private EditText nameEdit;
	private EditText detailEdit;
	private Button saveButton;
	private boolean isModify = false;
	/**
	 * Non-null only in edit mode; its presence is what makes the save branch send an edit rather
	 * than a create.
	 */
	private AddressInfo addressInfo = null;
	private TreasureProcessor treasureProcessor;
	private Handler handler;
	private XAAProgressDialog progressDialog;
	/**
	 * True from a request's onStart until its onFinish; while set, save taps send nothing.
	 */
	private boolean submitting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_add);
		// The intent must be read before initView, because initView pre-fills from addressInfo.
		getDataFromIntent();
		initTitleBar();
		initView();
		treasureProcessor = new TreasureProcessor(this);
		handler = new Handler();
	}

	/**
	 * 功能：从上一页面得到传递数据
	 */
	private void getDataFromIntent() {
		isModify = getIntent().getBooleanExtra("is_address_modify", false);
		if (isModify) {// 修改
			addressInfo = (AddressInfo) getIntent().getParcelableExtra("address_info");
		}
	}

	/**
	 * 功能：初始化View
	 */
	private void initView() {
		progressDialog = new XAAProgressDialog(this);
		nameEdit = (EditText) findViewById(R.id.aaa_name_input);
		telEdit = (EditText) findViewById(R.id.aaa_tel_input);
		addressText = (TextView) findViewById(R.id.aaa_addres_name);
		chooseTipText = (TextView) findViewById(R.id.aaa_addres_choose_tip);
		chooseTipText.setOnClickListener(this);
		arrowImage = (ImageView) findViewById(R.id.aaa_addres_arrow);
		arrowImage.setOnClickListener(this);
		detailEdit = (EditText) findViewById(R.id.aaa_detail_addres_input);
		saveButton = (Button) findViewById(R.id.aaa_button);
		saveButton.setOnClickListener(this);
		if (addressInfo != null) {
			telEdit.setText(addressInfo.receivePrizeName);
			nameEdit.setText(addressInfo.telPhone);
			// The pre-filled text uses the same "province city" form, joined by one space, that
			// the save branch later splits.
			addressText.setText(addressInfo.provoince + " " + addressInfo.city);
			detailEdit.setText(addressInfo.address);
		}
	}

	/**
	 * 初始化titleBar
	 */
	private void initTitleBar() {
		getTitleBar().display(2);
		getTitleBar().getTitleText().setText("收货信息");
		getTitleBar().getLeftButton().setOnClickListener(this);
	}

	/**
	 * 监听器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.aaa_button:
			String tel = telEdit.getText().toString();
			String name = nameEdit.getText().toString();
			String cityName = addressText.getText().toString();
			String detailAddres = detailEdit.getText().toString();
			// StringUtils.isNotEmpty is negated, so a blank in any of the four inputs, or a city
			// text with fewer than two space-separated parts, ends the click with a toast.
			if (!StringUtils.isNotEmpty(tel) || !StringUtils.isNotEmpty(name) || !StringUtils.isNotEmpty(cityName) || cityName.split(" ").length < 2 || !StringUtils.isNotEmpty(detailAddres)) {
				Toast.makeText(this, "输入不合法", Toast.LENGTH_SHORT).show();
				return;
			}
            // The city text is "province city" separated by one space; a value without both parts
            // is refused above.
            String provoince = cityName.split(" ")[0];
            String city = cityName.split(" ")[1];
            // The text read from nameEdit is the value checked with Tools.isMobileNumber.
            if(!Tools.isMobileNumber(name)){
                Toast.makeText(this, "请输入正确的手机号码  ", Toast.LENGTH_SHORT).show();
                return;
            }
            // After a successful save, saved stays true, so taps during the one-second delay
            // before finish send nothing.
            if(saved) return;
			// When addressInfo is null the code creates an address and passes null for the last
			// two arguments. In edit mode it passes "1" and the existing addressId instead, and
			// the action string changes from "1" to "2".
			if (addressInfo == null) {
			    if(!submitting)
				treasureProcessor.saveAddress(new SaveAdderssHandler(this), AccountHandler.getInstance().getAccessToken(),
						"1", tel, name, provoince, city, " ", detailAddres, null, null);
			} else {
			    if(submitting) return;
				treasureProcessor.saveAddress(new SaveAdderssHandler(this), AccountHandler.getInstance().getAccessToken(),
						"2", tel, name, provoince, city, " ", detailAddres, "1",
						addressInfo.addressId);
			}
			break;
		case R.id.aaa_addres_arrow:
			// Each tap creates a new picker task, which writes the chosen pair back into
			// addressText. The addressPicker field holds only the latest one.
			addressPicker = new AddressInitTask(this, true);
			addressPicker.addressTextView = addressText;
			String arrowAddress = addressText.getText().toString();
			// The defaults apply unless the text has exactly two parts with a non-empty first
			// part. For example, "" splits to one part, and " X" splits to ["", "X"], whose empty
			// province also falls back to the defaults.
			String arrowProvince = "广东";
			String arrowCity = "深圳";
			if (arrowAddress.split(" ").length == 2) {
				arrowProvince = arrowAddress.split(" ")[0];
				arrowCity = arrowAddress.split(" ")[1];
			}
			if (!StringUtils.isNotEmpty(arrowProvince)) {
				arrowProvince = "广东";
				arrowCity = "深圳";
			}
			addressPicker.execute(arrowProvince, arrowCity);
			break;
		case R.id.aaa_addres_choose_tip:
			addressPicker = new AddressInitTask(this, true);
			addressPicker.addressTextView = addressText;
			String tipAddress = addressText.getText().toString();
			String tipProvince;
			String tipCity;
			// Here at least two parts suffice, unlike the arrow tap, which needs exactly two. "a b
			// c" seeds the picker with a and b here, but with the defaults from the arrow.
			if (!StringUtils.isNotEmpty(tipAddress) || tipAddress.split(" ").length < 2) {
				tipProvince = "广东";
				tipCity = "深圳";
			}  else {
				// Text with at least two space-separated parts supplies the province and city.
				tipProvince = tipAddress.split(" ")[0];
				tipCity = tipAddress.split(" ")[1];
			}
			addressPicker.execute(tipProvince, tipCity);
			break;
		default:
			break;

		}
	}
	/**
	 * Set once on a successful save and never reset while this activity lives.
	 */
	boolean saved = false;
	
	 AddressInitTask addressPicker;
	 
	/**
	 * 让键盘消失掉
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The keyboard is hidden only when an ACTION_DOWN falls outside all three edit texts.
			// telEdit's window token is used because all three inputs share one window.
			if (Tools.isTouchOutsideEditText(telEdit, event) && Tools.isTouchOutsideEditText(nameEdit, event)
					&& Tools.isTouchOutsideEditText(detailEdit, event)) {
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(telEdit.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(event);
		}
		// For actions other than ACTION_DOWN, the event goes to the window first and then to
		// onTouchEvent when nothing consumes it.
		if (getWindow().superDispatchTouchEvent(event)) {
			return true;
		}
		return onTouchEvent(event);
	}
	
	class SaveAdderssHandler extends NativeJsonHttpResponseHandler{

		public SaveAdderssHandler(Context context) {
			super(context);
		}
		
		@Override
		public void onStart() {
			super.onStart();
			// The flag is raised before the request runs and cleared in onFinish, so a finished
			// request releases it whether it succeeded or failed.
			submitting = true;
			progressDialog.show();
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
			submitting = false;
			progressDialog.dismiss();
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// The error message is built from the error body alone; the status code and the
			// throwable are not passed in.
			String errMsg = ErrorProcessor.getErrorMessage(AddressAddActivity.this, errorResponse);
			Toast.makeText(AddressAddActivity.this, errMsg, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				if (response.getInt("ret") == 0) {
					saved = true;
					EventBus.getDefault().post(new AddressManageEvent(null));
					Toast.makeText(AddressAddActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
					// finish runs 1000 ms later through the handler. onDestroy removes that
					// callback if the activity is destroyed first.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							AddressAddActivity.this.finish();
						}
					}, 1000);
				} else {
					Toast.makeText(AddressAddActivity.this, ErrorProcessor.getErrorMessage(AddressAddActivity.this, response), 
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Any exception here, such as a missing "ret" field, ends in the same generic
				// failure toast, and saved stays false.
				Toast.makeText(AddressAddActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (treasureProcessor != null)
			treasureProcessor.cancelRequests(true);
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
	}
}
