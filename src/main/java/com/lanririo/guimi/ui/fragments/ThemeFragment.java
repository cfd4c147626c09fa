/*
 * Shows the list of themes (Circle objects) below an ad banner, and opens ThemeFeedsActivity when
 * a theme is tapped. onActivityCreated sets up the list view and then starts two separate requests
 * through feedsProcessor: the theme list, handled by ThemeListHandler, and the ads, handled by
 * AdsHandler unless the user closed the ads today. The two handlers share adsList. A theme reply
 * rebuilds the adapter and puts back any ads already held, while an ad reply updates the banner
 * and restarts a Timer that moves it to the next page every five seconds on the main thread.
 * isRefreshing stops onRefresh from starting a second theme request while one is running.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.ui.ThemeFeedsActivity;
import com.lanririo.guimi.ui.widget.BaseListFragment;
import com.lanririo.guimi.ui.widget.adapter.ThemeFragmentAdapter;
import com.lanririo.guimi.util.DateUtils;
import com.lanririo.guimi.util.MTACountUtil;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.Ads;
import com.lanririo.guimi.vo.Circle;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主题列表
 */
public class ThemeFragment extends BaseListFragment {
    
    /**
     * Cancelled and set to null in onDestroy, so the banner stops moving once the fragment is
     * gone.
     */
    private Timer adsTimer;
    private TimerTask adsTimerTask;

    private ThemeFragmentAdapter themeAdapter;
    /**
     * Replaced as a whole by each successful ad reply, and read again whenever the theme list is
     * rebuilt.
     */
    private List<Ads> adsList = new ArrayList<>();
    private List<Circle> themeList = new ArrayList<>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        responseHandler = new ThemeListHandler(getActivity());
        themeAdapter = new ThemeFragmentAdapter(getActivity(), themeList);
        // The banner starts with no ads; AdsHandler fills it when its reply arrives.
        listView.setAdsData(null, 4, getActivity());
        listView.setAdapter(themeAdapter);
        // 点击事件监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item is looked up through the list view; positions that give no item are
                // skipped by the null check below.
                Circle innerTheme = (Circle) listView.getItemAtPosition(position);
                if(null != innerTheme){
                	// Records the visit under the theme title before opening the feed screen.
                	MTACountUtil.trackThemeListEnter(getActivity(),innerTheme.themeTitle);
                    Intent intent = new Intent(getActivity(), ThemeFeedsActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole Circle is handed over as a Serializable extra under the key
                    // "theme".
                    bundle.putSerializable("theme", innerTheme);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }

            }
        });
        loadingLayout.onLoading();
        onRefresh();
        getAds();
    }
    
    /**
     * 获取广告数据
     * 
     */
    private void getAds() {
        // "4_close_ads_time" holds the time the user closed the ads, default 0; ads of type "3"
        // are requested only if that time is not today.
        if (!DateUtils.isToday(PrefUtils.getLong("4_close_ads_time", 0))) {
            String accesstoken = AccountHandler.getInstance().getAccessToken();
            feedsProcessor.getAdsByType(new AdsHandler(getActivity()), accesstoken, String.valueOf(3));
        }
    }
    
    @Override
    public void onLastItemVisible() {
        
    }
    
    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // A second call while a request is still running is ignored; the handler clears the flag
        // when the request ends.
        if (!isRefreshing) {
            isRefreshing = true;
            String accesstoken = AccountHandler.getInstance().getAccessToken();
            feedsProcessor.getFilterTopicList(responseHandler, accesstoken);
        }
    }
    
    /**
     * 开启滚动广告计时器
     */
    private void startTimer() {
        // With no ads there is nothing to move, so no timer is started.
        if (adsList == null || adsList.size()==0) {
            return;
        }
        // A new Timer is made on each call and the old one is cancelled first, so repeated ad
        // replies keep a single schedule.
        if (adsTimer != null) {
            adsTimer.cancel();
        }
        adsTimer = new Timer();

        adsTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (getActivity()!=null){
                    // TimerTask runs on the Timer's background thread, so a Handler on the main
                    // looper is used to move the banner on the UI thread.
                    Handler handler = new Handler(getActivity().getMainLooper()){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                case 1000:
                                    listView.setViewPagerToNext();
                                    break;
                            }
                        }
                    };
                    Message msg = handler.obtainMessage();
                    msg.what = 1000;
                    handler.sendMessage(msg);
                }
            }
        };

        // The first move comes 5000 ms after scheduling, and then one every 5000 ms.
        adsTimer.schedule(adsTimerTask, 5000, 5000);
    }

    @Override
    public void onDestroy() {
        if (adsTimer != null) {
            adsTimer.cancel();
            adsTimer = null;
        }
        super.onDestroy();
    }

    /**
     * 显示错误信息
     * 
     * @param errorMsg
     */
    private void onShowErrorMsg(String errorMsg, final int errorIco) {
        // Passes true when themes are already listed and false when the list is empty; the base
        // overload then chooses how to show the error.
        if (themeAdapter != null && themeList.size()!=0) {
        	onShowErrorMsg(errorMsg, true, errorIco);
        } else {
        	onShowErrorMsg(errorMsg, false, errorIco);
        }
    }
        
  	class ThemeListHandler extends NativeJsonHttpResponseHandler {
        public ThemeListHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int ret = response.getInt("ret");
                if (ret == 0) {
                    JSONArray result = response.getJSONArray("result");
                    // themeList gets a new list object, so the adapter is rebuilt below, because
                    // the old adapter still holds the old list.
                    themeList = Circle.phraseJsonToList(result);

                    allLoaded = true;
                      themeAdapter = new ThemeFragmentAdapter(getActivity(), themeList);
                    // The banner keeps any ads already received, unless the user closed it today.
                    listView.setAdsData(DateUtils.isToday(PrefUtils.getLong("4_close_ads_time", 0)) ? null : adsList, 4, getActivity());
                    listView.setAdapter(themeAdapter);

                    if (themeList.size()>0){
                        // The list is shared with the rest of the app only when it is not empty.
                        GuimiApplication.getInstance().setThemeList(themeList);
                        loadingLayout.onHide();
                    }else {
                        onShowErrorMsg(
                                GuimiApplication.getInstance().getString(R.string.no_theme_content),
                                R.drawable.ic_star);
                    }
                }

                // ret 1 shows the server's error message; other non-zero values leave the list as
                // it is, without a message.
                if (ret == 1) {
                    onShowErrorMsg(ErrorProcessor.getErrorMessage(getActivity(), response), R.drawable.ic_warning_gray);
                }
            } catch (Exception e) {
                e.printStackTrace();
                onShowErrorMsg(GuimiApplication.getInstance().getString(R.string.error_error_request),
                        R.drawable.ic_warning_gray);
            }
            listView.onRefreshComplete();
            // isRefreshing is cleared here, in onFailure and in onFinish, so a new refresh is
            // possible however the request ends.
            isRefreshing = false;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            
            // The message is built from the error body only, not from the status code or the
            // exception.
            String errorMsg = ErrorProcessor.getErrorMessage(getActivity(), errorResponse);
            
            listView.onRefreshComplete();
            isRefreshing = false;
            onShowErrorMsg(errorMsg, R.drawable.ic_warning_gray);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            isRefreshing = false;
            listView.onRefreshOver();
        }
    }
  	class AdsHandler extends NativeJsonHttpResponseHandler {
  	    
  	    public AdsHandler(Context context) {
  	        super(context);
  	    }

  	    @Override
  	    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
  	        super.onSuccess(statusCode, headers, response);

  	        try {
  	            int ret = response.getInt("ret");
  	            if (ret == 0) {
  	                // Any exception while parsing, including a missing "result", is caught and
  	                // only logged, so the banner stays as it was.
  	                JSONObject result = response.optJSONObject("result");
  	                JSONArray ads = result.optJSONArray("ad_list");
  	                Ads adsInfo = new Ads();
  	                adsList = adsInfo.phraseJsonToAdsList(ads);
  	                if (adsList != null && adsList.size() > 0) {
  	                    // The banner gets the new ads and the timer restarts, so only one schedule
  	                    // runs for the newest list.
  	                    listView.setAdsData(adsList, 4, getActivity());
  	                    startTimer();
  	                }
  	            }
  	        } catch (Exception e) {
  	            e.printStackTrace();
  	        }
  	    }

  	    @Override
  	    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
  	        // A failed ad request leaves the banner and the timer as they were.
  	        super.onFailure(statusCode, headers, throwable, errorResponse);
  	        // 网络错误
  	    }
  	}
}
