/*
 * Tracks paging state for one list request and reports its outcome to the list's widgets on the
 * main thread. A caller picks the request kind with first, next or pull, which put offset and
 * pageSize into the RequestParams. Then start posts a loading message, setResult reads ret and
 * pageInfo from the server's JSON, and finish posts a message whose code equals reqtype.
 * RefreshHandler turns those messages into calls on whichever of LoadingEmpty, FooterView and
 * PullToRefreshListView were attached. sign adds shared request fields and a hash token, and must
 * run after all other parameters are in place.
 */
package com.lanririo.guimi.vo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.util.math.MD5;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.ui.widget.FooterView;
import com.lanririo.guimi.ui.widget.LoadingEmpty;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.lang.ref.SoftReference;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {

    public String url;
    public int ret;
    public Object obj;
    public int arg0;
    public int arg1;

    public static final int FIRST = 1;
    public static final int PULL = 2;
    public static final int NEXT = 3;
    public static final int FIRST_START = 4;
    public static final int PULL_START = 5;
    public static final int NEXT_START = 6;

    /**
     * Kind of the current request, one of FIRST, PULL or NEXT; start and finish branch on it.
     */
    private int reqtype = FIRST;
    private int offset;
    private int pageSize = 15;
    private int totalRows;


    private LoadingEmpty mLoadingEmpty;
    private PullToRefreshListView mListView;
    private FooterView mFooterView;

    public void setFooterView(FooterView footerView){
        this.mFooterView = footerView;
    }

    public void setLoadingEmpty(LoadingEmpty loading){
        this.mLoadingEmpty = loading;
    }

    public void setListView(PullToRefreshListView listView){
        this.mListView = listView;
    }

    private Handler mHandler;

    /**
     * The handler is only created when constructing on the main thread; otherwise mHandler stays
     * null, so a Result used with start or finish must be built on the main thread.
     */
    public Result(){
        if(Looper.myLooper() == Looper.getMainLooper()){
            mHandler = new RefreshHandler(this);
        }
    }

    public int getReqtype() {
        return reqtype;
    }

    public void first(RequestParams params) {
        reqtype = FIRST;
        // Resetting offset and totalRows makes hasNext false until the first page's pageInfo
        // arrives; ret -1 marks no reply yet, which the handler treats as failure.
        offset = 0;
        totalRows = 0;
        ret = -1;
        params.put("offset", "0");
        params.put("pageSize", pageSize+"");
    }

    public boolean hasNext() {
        // totalRows 0 means nothing is known yet or the list is empty. Example: totalRows 40 with
        // nextOffset 30 gives true; nextOffset 45 gives false.
        return (totalRows != 0) && (offset < totalRows);
    }

    public void next(RequestParams params) {
        reqtype = NEXT;
        ret = -1;
        params.put("offset", offset+"");
        params.put("pageSize", pageSize+"");
    }

    /**
     * Reloads from offset 0 like first, but keeps offset and totalRows until setResult replaces
     * them, and start posts nothing for this kind.
     */
    public void pull(RequestParams params) {
        reqtype = PULL;
        ret = -1;
        params.put("offset", "0");
        params.put("pageSize", pageSize+"");
    }

    /**
     * ret is read first, so a JSONException inside pageInfo still leaves ret set; pageInfo is
     * optional and, when present, replaces offset, totalRows and pageSize with the server's
     * values.
     */
    public void setResult(JSONObject o) {
        try {
            ret = o.getInt("ret");
            if (o.has("pageInfo")) {
                JSONObject pi = o.getJSONObject("pageInfo");
                totalRows = pi.getInt("totalRows");
                offset = pi.getInt("nextOffset");
                pageSize = pi.getInt("pageSize");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void start(){
        if(reqtype == FIRST){
            mHandler.sendEmptyMessage(FIRST_START);
        }
        else if(reqtype == NEXT){
            mHandler.sendEmptyMessage(NEXT_START);
        }
    }

    public void finish() {
        if(reqtype == FIRST){
            mHandler.sendEmptyMessage(FIRST);
        }
        else if(reqtype == NEXT){
            mHandler.sendEmptyMessage(NEXT);
        }
        else if(reqtype == PULL){
            mHandler.sendEmptyMessage(PULL);
        }
    }

    /**
     * tk is the MD5 of params.toString() with a key appended, so every other parameter must be put
     * before this call; anything added later is not covered by the token.
     */
    public static void sign(Context context, RequestParams params) {
        params.put("ver", "1.0");
        params.put("appId", ParamsUtils.getAppId());
        params.put("appVer", Tools.getVersionCode(context));
        params.put("lang", Locale.getDefault().getLanguage());
        params.put("platform", "0");  // 0 - Android
        params.put("tk", MD5.md5(params.toString() + "YOUR_SIGN_KEY"));
    }



    static class RefreshHandler extends Handler{

        /**
         * Held softly so a pending message does not keep the Result alive; messages arriving after
         * it is gone are dropped.
         */
        private SoftReference<Result> ref;

        public RefreshHandler(Result r){
            super();
            ref = new SoftReference<Result>(r);
        }

        public void handleMessage(Message msg) {
            Result result = ref.get();
            if(result == null) return;
            switch (msg.what){
                case FIRST:
                    // ret 0 means success, 3 an empty result, anything else failure.
                    if(result.mLoadingEmpty != null) {
                        if (result.ret == 0) {
                            result.mLoadingEmpty.onFinish();
                            result.mLoadingEmpty.setVisibility(View.GONE);
                        } else if(result.ret == 3){
                            result.mLoadingEmpty.onDataEmpty();
                        } else {
                            result.mLoadingEmpty.onFailed();
                        }
                    }
                    break;
                case FIRST_START:
                    if(result.mLoadingEmpty != null) {
                        result.mLoadingEmpty.onStart();
                    }
                    break;
                case NEXT:
                    if(result.mFooterView != null) {
                        if (result.ret == 0) {
                            if (result.hasNext()) {
                                result.mFooterView.stopLoading(Define.defineTipsTwo);
                            } else {
                                // With no further page the footer's click listener is removed, so
                                // tapping it cannot request more.
                                result.mFooterView.setOnClickListener(null);
                                result.mFooterView.stopLoading(Define.defineTipsOne);
                            }
                        }else if(result.ret == 3) {
                            result.mFooterView.setOnClickListener(null);
                            result.mFooterView.stopLoading(Define.defineTipsOne);
                        } else {
                            result.mFooterView.stopLoading(Define.defineTipsFour);
                        }
                    }
                    break;
                case NEXT_START:
                    if(result.mFooterView != null) {
                        result.mFooterView.startLoading();
                    }
                    break;
                case PULL:
                    if(result.mListView != null) {
                        if(result.ret == 0){
                            result.mListView.onRefreshSuccess();
                        }else{
                            result.mListView.onRefreshFail();
                        }
                        // Posts code 100 one second later, which calls onRefreshComplete; it is
                        // only sent when a list view is attached.
                        sendEmptyMessageDelayed(100,1000);
                    }
                    break;
                case 100:
                    result.mListView.onRefreshComplete();
                    break;

                default:
                    break;
            }
        }
    }
}
