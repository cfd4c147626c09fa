package com.lanririo.guimi.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.ChatActivity;
import com.lanririo.guimi.ui.TreasureDetailActivity;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.vo.Userinfo;

import java.util.List;

public class H5PageUtil {
	
	private static String paySuccessUrlPrefix = "//h5.m.taobao.com/trade/paySuccess";
	/**
	 * The leading // lets these fragments match after either an http: or an https: scheme.
	 */
	private static String taobaoMobileHost = "//m.taobao.com/";
	private static String taobaoIndexUrl = "//www.taobao.com/index.php";
	private static String taobaoPackageName = "com.taobao.taobao";

	/**
	 * 判断网页跳转链接类型，并分别进一步处理。
	 * 
	 * @param originUrl
	 *            原始地址
	 */
	public static void handleUrl(int type, String originUrl, WebView browser, String url) {

		LogUtils.info("H5PageUtil",url);
		switch (type) {
		case 1:
			// For type 1, only links starting with http are acted on; any other scheme reaches the
			// break and is ignored.
			if(url.startsWith("http")){
				//如果这个原始链接是淘宝网页，支付成功页或淘宝页回到原始链接，下载链接不加载
				if(originUrl != null && originUrl.contains("taobao.com")){
					// For pages opened from taobao.com, payment-success and shop-home links send
					// the browser back to the original URL, and download links are dropped; every
					// other link loads normally.
					if(isPaySuccessUrl(url)){
						loadUrlIfChanged(browser, originUrl);
						break;
					}else if(isTaobaoUrl(url)){
						loadUrlIfChanged(browser, originUrl);
						break;
					}else if(isDownloadUrl(url)){
						break;
					}
				}
				browser.loadUrl(url);
			}
			break;
		default:
			if(url.contains("aifunsaiai://openpage.chat?aiaiNum=")){ //聊天详情
				// Takes everything after the first '=', so later query parameters stay attached;
				// for example, ?aiaiNum=123&x=1 yields 123&x=1.
				String aiaiNum = url.substring(url.indexOf("=") + 1);
				if(!TextUtils.isEmpty(aiaiNum)) {
					Intent intent = new Intent(GuimiApplication.getInstance(), ChatActivity.class);
					Userinfo userinfo = new Userinfo();
					userinfo.setAiaiNum(aiaiNum);
					intent.putExtra(Userinfo.class.getSimpleName(), userinfo);
					// NEW_TASK is needed because the activity is started from the application
					// context rather than from an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					GuimiApplication.getInstance().startActivity(intent);
				}
			} else if (url.contains("aifunsaiai://openpage.user?aiaiNum=")){ //个人详情
				// Unlike the chat branch, the number is read as a parsed query parameter.
				String aiaiNum = Uri.parse(url).getQueryParameter("aiaiNum");
				if(!TextUtils.isEmpty(aiaiNum)) {
					Intent intent = new Intent(GuimiApplication.getInstance(), UserInfoActivity.class);
					Userinfo userinfo = new Userinfo();
					userinfo.setAiaiNum(aiaiNum);
					intent.putExtra(UserInfoActivity.extraUserInfo, userinfo);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					GuimiApplication.getInstance().startActivity(intent);
				}
			} else if (url.contains("aifunsaiai://openpage.goods?goods_id=")){ //二元夺宝商品详情
				String goodsId = Uri.parse(url).getQueryParameter("goods_id");
				Intent intent = new Intent(GuimiApplication.getInstance(), TreasureDetailActivity.class);
				// The goods screen always gets both extras, and the id that is not in the link is
				// passed as an empty string.
				intent.putExtra("goods_fight_id", "");
				intent.putExtra("goods_id", goodsId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				GuimiApplication.getInstance().startActivity(intent);
			} else if (url.contains("aifunsaiai://openpage.goods?goods_fight_id=")){ //二元夺宝商品详情
				String goods_fight_id = Uri.parse(url).getQueryParameter("goods_fight_id");
				Intent intent = new Intent(GuimiApplication.getInstance(), TreasureDetailActivity.class);
				intent.putExtra("goods_fight_id", goods_fight_id);
				intent.putExtra("goods_id", "");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				GuimiApplication.getInstance().startActivity(intent);
			} else {
				// Any other link, including an unrecognized custom scheme, is handed to the
				// WebView as is.
				browser.loadUrl(url);
			}
			break;
		}
	}

	private static void loadUrlIfChanged(WebView browser, String url) {
		// Skips the load when the browser already shows that URL, so returning to the origin does
		// not reload the current page.
		if(browser != null && url != null && !url.equals(browser.getUrl())){
			browser.loadUrl(url);
		}
	}

	/**
	 * 是否是支付成功界面的url
	 */
	private static boolean isPaySuccessUrl(String url) {
		Uri uri = Uri.parse(url);
		List<String> paths = uri.getPathSegments();
		// Requires a host containing taobao.com and a path segment equal to paySuccessUrlPrefix.
		if (uri.getHost().contains("taobao.com") && paths.contains(paySuccessUrlPrefix)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否是淘宝网页
	 */
	private static boolean isTaobaoUrl(String url) {
		// Plain substring test on the whole URL, so either fragment anywhere in it counts.
		return (url != null && url.contains(taobaoMobileHost)) || (url != null && (url.contains(taobaoIndexUrl)));

	}

	/**
	 * 判断是否是下载内容
	 */
	private static boolean isDownloadUrl(String url) {
		if(TextUtils.isEmpty(url)) return false;
		// "download" is matched case-insensitively anywhere in the URL, while the .apk test is a
		// case-sensitive suffix, so a.apk?x=1 is not caught by the suffix test.
		if(url.toLowerCase().contains("download")){
			return true;
		}
		if(url.endsWith(".apk")){
			return true;
		}
		return false;
	}

	/**
	 * 显示是否打开淘宝客户端dialog
	 */
	public static void showOpenTaobaoDialog(final Context context, final String url) {
		boolean hasTaobaoClient = false;

		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, and that is
			// how the code detects whether the client is installed.
			context.getPackageManager().getPackageInfo(taobaoPackageName, PackageManager.GET_ACTIVITIES);
			hasTaobaoClient = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			hasTaobaoClient = false;
		}

		// The dialog appears only when the client is installed and the URL contains taobao.com;
		// otherwise the method does nothing.
		if ( hasTaobaoClient && (url != null && url.contains("taobao.com"))) {
			final ComDialog dialog = new ComDialog(context, context.getString(R.string.is_go_to_taobao), "", 0, context.getString(R.string.cancel), context.getString(R.string.ok), true);
			dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {

				@Override
				public void onCancelClick() {
					dialog.dismiss();
				}

				@Override
				public void onConfirmClick() {
					dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					// setPackage restricts the VIEW intent to the client app, so no other app can
					// handle it.
					intent.setPackage(taobaoPackageName);
					context.startActivity(intent);
				}
			});
			dialog.show();
		}
	}
}
