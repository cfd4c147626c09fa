/*
 * Holds back a WebView's first page load until a shop address is resolved. On a page start with no
 * resolved result, the load is stopped and a background task checks the stored address with an
 * HTTP HEAD request. If the stored value is empty or lacks the expected prefix, the task instead
 * asks the server for a new address and token with a signed POST and stores the new address. When
 * the task ends with status 200 or 201, the result is kept and the WebView loads its url, so later
 * page starts pass through untouched. Load errors are shown through a WebViewWithDialogView parent
 * when there is one.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.vo.Result;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpHead;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWebViewClient extends WebViewClient {

    private Context context;
    private WebView webView;
    /**
     * Null until the background task succeeds. onPageStarted treats null as not yet resolved, so
     * each page start before then runs the check again.
     */
    private URLResult urlResult;
    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    private LoginListener loginListener;

    public LoginWebViewClient(Context context) {
        this.context = context;
        syncClient = new SyncHttpClient();
        // The raw HttpClient serves the HEAD check and syncClient serves the POST. Both run on the
        // task's background thread.
        httpClient = syncClient.getHttpClient();
    }

    private SyncHttpClient syncClient;
    private HttpClient httpClient;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d("LoginWebViewClient", "onPageStarted ");
        // Kept for onPostExecute, which loads the resolved url into the most recent view seen
        // here.
        webView = view;
        if (urlResult == null) {
            view.stopLoading();
            String shopUrl = PrefUtils.getString("key_shop_url", "");
            HttpHeadRequest request = new HttpHeadRequest();
            request.execute(shopUrl);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("LoginWebViewClient", "finish " + url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Error code 800 shows the re-login message and notifies the listener. Any other error
        // shows the invalid-address message, but only when the failing url fails isErrorUrl.
        if (errorCode == 800) {
            showErrorDialog(view, context.getString(R.string.is_re_login));
            if (loginListener != null) {
                loginListener.onLogin();
            }
        } else if (isErrorUrl(failingUrl)) {
            showErrorDialog(view, context.getString(R.string.invalid_address));
        }
    }

    private boolean isErrorUrl(String url) {
        // A null or empty url, or one that does not start with the fixed mall index prefix, counts
        // as an error. An empty stored address therefore sends the task straight to the server
        // fetch.
        return TextUtils.isEmpty(url) || !url.startsWith("http://mall.example/mobile/app_Index");
    }

    void showErrorDialog(View view, String message) {
        // Only a WebViewWithDialogView parent can show the message. Under any other parent the
        // error is not displayed.
        ViewGroup parentView = (ViewGroup) view.getParent();
        if (parentView instanceof WebViewWithDialogView) {
            ((WebViewWithDialogView) parentView).showError(message);
        }
    }

    public static class URLResult {
        /**
         * The defaults, status -1 and an empty url, mean nothing is resolved. onPostExecute
         * accepts only 200 or 201.
         */
        public int status = -1;
        public String url = "";
        public String token;
    }

    class HttpHeadRequest extends AsyncTask<String, Void, URLResult> {

        @Override
        protected URLResult doInBackground(String... params) {
            URLResult result = new URLResult();
            // Here 800 is an internal marker that means "fetch a new address", and it is set only
            // for an unusable stored value. A HEAD request that throws gives 500, and an HTTP
            // reply keeps its real code (404, for example). Both of these skip the fetch.
            if (isErrorUrl(params[0])) {
                result.status = 800;
            } else {
//            先判断地址是否有效，无效时重新调接口获取地址和token
                try {
                    HttpHead request = new HttpHead(params[0]);
                    HttpResponse response = httpClient.execute(request);
                    result.status = response.getStatusLine().getStatusCode();
                    result.url = params[0];
                } catch (Exception e) {
                    result.status = 500;
                }
            }

            int i = 0;
            // The body runs at most once because i must stay below 1. SyncHttpClient.post is
            // synchronous, so GetShopUrlResponseHandler has already updated result by the time
            // post returns. Status 201 means the fetch succeeded.
            while (result.status == 800 && i < 1) {
                RequestParams requestParams = new RequestParams();
                // Needs a logged-in user from AccountHandler. Result.sign adds the signing
                // parameters to the request before it is posted.
                requestParams.put("uid", AccountHandler.getInstance().getLoginUser().getAiaiNum());
                Result.sign(context, requestParams);
                syncClient.post(Define.GET_SHOP_URL, requestParams, new GetShopUrlResponseHandler(result));
                if (result.status == 201) {
                    break;
                }
                i++;
            }

            return result;
        }

        @Override
        protected void onPostExecute(URLResult urlResult) {
            super.onPostExecute(urlResult);
            // 200 means the stored address answered the HEAD check, and 201 means a new address
            // came from the server. Any other status leaves urlResult null and the WebView
            // stopped.
            if (urlResult.status == 200 || urlResult.status == 201) {
                LoginWebViewClient.this.urlResult = urlResult;
                webView.loadUrl(LoginWebViewClient.this.urlResult.url);
            }
        }
    }

    class GetShopUrlResponseHandler extends JsonHttpResponseHandler {

        URLResult result;

        public GetShopUrlResponseHandler(URLResult result) {
            this.result = result;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                // Only ret 0 counts as success. The token and url are then copied into the shared
                // result, status becomes 201, and the url replaces the stored shop address for
                // later runs. A missing field throws JSONException, which is logged, and status
                // stays unchanged.
                int ret = response.getInt("ret");
                if (ret == 0) {
                    JSONObject data = response.getJSONObject("result");
                    result.token = data.getString("token");
                    result.url = data.getString("url");
                    result.status = 201;
                    PrefUtils.putString("key_shop_url", result.url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    public interface LoginListener{
        void onLogin();
    }
}
