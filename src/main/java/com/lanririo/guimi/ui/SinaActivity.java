/*
 * Builds one share text from the saved share_title, share_desc and share_url prefs, appends the
 * logged-in user's getAiaiNum() value to the URL, sends it as plain text to the com.sina.weibo
 * package, and finishes right away.
 */
package com.lanririo.guimi.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.ToastUtil;

/**
 * 分享到微博：把服务端下发的分享标题、描述和链接（带自己的爱爱号）交给微博客户端
 */
public class SinaActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = PrefUtils.getString("share_url", "") + AccountHandler.getInstance().getLoginUser().getAiaiNum();
        String text = PrefUtils.getString("share_title", "") + " " + PrefUtils.getString("share_desc", "") + " " + url;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.sina.weibo");
        // Parts are joined with spaces, and trim drops the leading space left when the title is
        // empty.
        intent.putExtra(Intent.EXTRA_TEXT, text.trim());
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If that app is not installed, startActivity throws and a toast reports it instead of
            // a crash.
            ToastUtil.showToast(this, getString(R.string.weibo_not_installed));
        }
        finish();
    }
}
