/*
 * Static helpers for Android screens and chat: toasts and a two-button alert dialog, one-line
 * summaries of chat messages, keyboard and unit conversions, input normalization and checks, and
 * guards that read static call and screen flags from other classes. The dialog and toast helpers
 * need an Activity. The call guards use the application instance for their toasts.
 * isFastDoubleClick keeps a shared timestamp across calls.
 */
package com.lanririo.guimi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.ui.UndercoverRoomActivity;

import java.util.regex.Pattern;

public class Utils {

	/**
	 * Posts to the UI thread, so it may be called from a background thread. Only the first
	 * optional duration is used; with none, Toast.LENGTH_LONG applies.
	 */
	public static void showToastOnUiThread(final Activity activity, final String message, final int... duration) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (duration != null && duration.length > 0) {
					Toast.makeText(activity, message, duration[0]).show();
				} else {
					Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public static void showAlertDialog(final Activity activity, String title, String content, View.OnClickListener listener) {
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		// The dialog is shown before its content view is set, so the custom layout takes the place
		// of the content installed when the dialog is shown.
		dialog.show();
		dialog.setContentView(R.layout.dialog_action_alert);

		// A null or empty title or content hides its view instead of leaving a blank line.
		if (!TextUtils.isEmpty(title)) {
			((TextView) dialog.findViewById(R.id.dialog_txt_title)).setText(title);
		} else {
			((TextView) dialog.findViewById(R.id.dialog_txt_title)).setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(content)) {
			((TextView) dialog.findViewById(R.id.dialog_txt_content)).setText(content);
		} else {
			((TextView) dialog.findViewById(R.id.dialog_txt_content)).setVisibility(View.GONE);
		}

		Button btn_ok = (Button) dialog.findViewById(R.id.dialog_btn_ok);
		Button btn_cancel = (Button) dialog.findViewById(R.id.dialog_btn_cancel);

		View.OnClickListener dismissListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};

		// With no listener, OK only dismisses and the cancel button keeps the layout's visibility.
		// With a listener, cancel is shown and OK no longer dismisses by itself. The dialog is
		// stored as the OK button's tag so the listener can reach it through v.getTag() and
		// dismiss it.
		if (listener == null) {
			btn_ok.setOnClickListener(dismissListener);
		} else {
			btn_cancel.setVisibility(View.VISIBLE);
			btn_ok.setOnClickListener(listener);
			btn_ok.setTag(dialog);
		}

		btn_cancel.setOnClickListener(dismissListener);
	}

	public static void showAlertDialog(Activity activity, String content) {
		// The empty title hides the title view.
		showAlertDialog(activity, "", content, null);
	}

	/**
	 * Builds the one-line text that stands for a message. Most types map to a fixed string
	 * resource. A received location formats the sender id into its string. Text tagged with the
	 * "is_voice_call" attribute gets the voice-call label in front of its body. An unmatched type
	 * logs and returns "".
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		switch (message.getType()) {
			case LOCATION: // 位置消息
				if (message.direct() == EMMessage.Direct.RECEIVE) {
					digest = String.format(getResString(context, R.string.location_recv), message.getFrom());
					return digest;
				} else {
					digest = getResString(context, R.string.location_prefix);
					return digest;
				}
			case IMAGE: // 图片消息
				digest = getResString(context, R.string.picture);
				return digest;
			case VOICE:// 语音消息
				digest = getResString(context, R.string.voice);
				return digest;
			case VIDEO: // 视频消息
				digest = getResString(context, R.string.video);
				return digest;
			case TXT: // 文本消息
				if (!message.getBooleanAttribute("is_voice_call", false)) {
					EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
					digest = txtBody.getMessage();
					return digest;
				} else {
					EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
					digest = getResString(context, R.string.voice_call) + txtBody.getMessage();
					return digest;
				}
			case FILE: // 普通文件消息
				digest = getResString(context, R.string.file);
				return digest;
			default:
				System.err.println("error, unknow type");
				return digest;
		}
	}

	static String getResString(Context context, int i) {
		return context.getResources().getString(i);
	}

	/**
	 * hide keyboard
	 * 
	 * @param view 焦点所在的view
	 */
	public static void hideKeyboard(View view) {
		((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(),
				0);
	}

	
	/**
	 * show keyboard
	 * 
	 * @param view
	 */
	public static void showKeyboard(View view){
		((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
	}
	
	/**
	 * dip 转为 pix
	 * 
	 * @param dip
	 * @return
	 */
	public static float dipToPx(Context context, float dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * 全角转半角
	 * 
	 * <br>全角空格 '\u3000' 转为半角空格, 全角字符 [0xff01, 0xff5e] 转为对应的半角字符 [0x21, 0x7e]
	 * 
	 * <BR>
	 * @param input
	 * @return
	 */

	public static String toHalfWidth(String input) {
		if( input == null ){
			return "";
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') { // 3000代表空格
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
	
	
	
	/**
	 * The account as typed, without spaces around or inside it.
	 */
	public static String normalizeAccount(String account) {
		// The regex \s removes every whitespace character, so "ab c " becomes "abc". Null gives
		// "".
		return account == null ? "" : account.replaceAll("\\s", "");
	}

	public static boolean isPhoneNumber( String phone )
	{
		if( TextUtils.isEmpty( phone ) )
		{
			return false;
		}
		// Needs exactly 11 digits with a leading 1. For example, "12345678901" matches, while
		// "+112345678901" and a 10-digit number do not.
		Pattern phonePattern = Pattern.compile("^[1][0-9]{10}$");

		return phonePattern.matcher( phone ).matches();
	}
	
	/**
	 * Video is checked first, so at most one toast is shown. Returns true when any call is active.
	 */
	public static boolean blockIfInCall(){
		boolean inCall = true;
		if (VideoCallService.isVideoCall) {
			Toast.makeText(GuimiApplication.getInstance(), "正在进行视频通话，不能进行此操作", Toast.LENGTH_SHORT).show();
		} else if (VoiceCallService.isVoiceCall) {
			Toast.makeText(GuimiApplication.getInstance(), "正在进行语音通话，不能进行此操作", Toast.LENGTH_SHORT).show();
		} else {
			inCall = false;
		}
		return inCall;
	}
	
	/**
	 * A voice call alone does not block here.
	 */
	public static boolean blockIfVideoCall(){
		boolean inCall = false;
		if (VideoCallService.isVideoCall) {
			Toast.makeText(GuimiApplication.getInstance(), "正在进行视频通话，不能进行此操作", Toast.LENGTH_SHORT).show();
			inCall = true;
		}
		return inCall;
	}
	
	public static boolean isInCall() {
		return VideoCallService.isVideoCall || VoiceCallService.isVoiceCall;
	}

	/**
	 * In a call or in the undercover room: no new call can be taken.
	 */
	public static boolean isBusy() {
		return isInCall() || isUndercoverRoom();
	}

	public static boolean isUndercoverRoom() {
		return UndercoverRoomActivity.isInForeground;
	}

	/**
	 * Starts at 0, so the first call always returns false.
	 */
	private static long lastClickTime;

	/**
	 * True when called again within 1 s of the last call that returned false (a repeated tap).
	 */
	public static synchronized boolean isFastDoubleClick() {
		// The timestamp is updated only when the method returns false, so taps at 0, 500 and 1000
		// ms give false, true and false.
		long now = System.currentTimeMillis();
		if (now - lastClickTime < 1000) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

}
