/*
 * A label row that shows topics as selectable chips. It works in one of two ways: setSingleLabel
 * shows one fixed topic from setThemId and setThemName as a non-clickable chip, and getData
 * fetches the topic list and swaps in a clickable adapter when the response arrives. The click
 * listener is stored so it can be attached to whichever adapter exists later. Pending requests are
 * cancelled when the view leaves the window.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.widget.LabelView;
import com.lanririo.guimi.ui.widget.adapter.NewsThemeAdapter;
import com.lanririo.guimi.vo.Circle;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 主题标签选择
 */
public class SmToicLableView extends FrameLayout {

    private LabelView labelView;
    private List<Circle> circles;
    private FeedsProcessor feedsProcessor;
    private NewsThemeAdapter adapter;
    private NewsThemeAdapter.OnItemTopicLableClickListener topicLableClickListener;
    /**
     * Together with setThemId, this must be called before setSingleLabel for the label to show.
     */
    public void setThemName(String themName) {
        this.themeName = themName;
    }

    public void setThemId(String themId) {
        this.themeId = themId;
    }

    private String themeName;

    /**
     * Selection is allowed only when no fixed topic id has been set.
     */
    public boolean isCanClick() {
        return TextUtils.isEmpty(themeId);
    }

    private String themeId;

    public SmToicLableView(@NonNull Context context) {
        this(context, null);
    }

    public SmToicLableView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public SmToicLableView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.circles = new ArrayList<>();
        init();
    }

    private void init() {
        labelView = new LabelView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        labelView.setLayoutParams(layoutParams);
        addView(labelView);
    }

    public void setSingleLabel(){
        // Nothing happens when no id is set. Each call that has an id appends one more entry to
        // circles and builds a new adapter.
        if(!TextUtils.isEmpty(themeId)){
            Circle bean = new Circle();
            bean.id = themeId;
            bean.themeTitle = themeName;
            circles.add(bean);

            adapter = new NewsThemeAdapter(getContext(), circles, 0);
            adapter.setCanClick(false);
            labelView.setmAdapter(adapter);
        }
    }

    public void getData(){
        // The processor is created lazily, and onDetachedFromWindow uses the same instance to
        // cancel its requests.
        if (feedsProcessor == null) {
            feedsProcessor = new FeedsProcessor(getContext());
        }
        feedsProcessor.getFilterTopicList(new FilterListHandler(), AccountHandler.getInstance().getAccessToken());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (feedsProcessor != null) {
            feedsProcessor.cancelRequests(true);
        }
    }

    /**
     * Needs an adapter from setSingleLabel or a successful fetch. It reads the id at the adapter's
     * selected index in the current circles list.
     */
    public String getSelectedTopicId(){
        return circles.get(adapter.getCurrentSelectedIndex()).id;
    }

    public int getSeletedPosition(){
        // Returns -1 when no adapter has been built yet.
        return adapter!=null?adapter.getCurrentSelectedIndex():-1;
    }

    public void setOnItemTopicLableClickListener(NewsThemeAdapter.OnItemTopicLableClickListener listener){
        this.topicLableClickListener = listener;
        // When no adapter exists yet, the listener is kept and attached once the fetch creates
        // one.
        if(adapter!=null){
            adapter.setOnItemTopicLableClickListener(topicLableClickListener);
        }
    }

    private class FilterListHandler extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int ret = response.getInt("ret");
                // Only ret 0 replaces the list and the adapter. Any other code leaves the current
                // labels as they are, and JSON errors are printed and dropped.
                if (ret == 0) {
                    JSONArray result = response.getJSONArray("result");
                    circles = Circle.phraseJsonToList(result);
                    adapter = new NewsThemeAdapter(getContext(), circles);
                    labelView.setmAdapter(adapter);
                    // The listener is attached again because a new adapter was just created.
                    adapter.setOnItemTopicLableClickListener(topicLableClickListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }
    }

}
