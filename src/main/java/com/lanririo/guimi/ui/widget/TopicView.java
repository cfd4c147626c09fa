/*
 * Shows recommended topics as a flipping marquee of item views, each with an image, title and
 * description, plus a "more" button that opens CircleAllActivity. Building the widget sends the
 * topic-recommend request. On a successful response (ret 0) the handler appends the parsed topics
 * to topicList and calls initView, which inflates one item view per topic into viewList and hands
 * that list to the marquee. Tapping an item builds a Circle from that topic and opens
 * ThemeFeedsActivity with it. Error replies and request failures show a toast with the message
 * from ErrorProcessor.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.CircleAllActivity;
import com.lanririo.guimi.ui.ThemeFeedsActivity;
import com.lanririo.guimi.ui.widget.topicView.UPMarqueeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.Circle;
import com.lanririo.guimi.vo.TopicListItem;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicView extends LinearLayout {
    public XAADraweeView moreButton;
    public RelativeLayout itemLayout;
    public XAADraweeView itemPicView;
    public TextView titleText;
    public UPMarqueeView marqueeView;
    /**
     * Parsed topics in response order; setView and the click listeners read it by index, and
     * getData reports its size.
     */
    List<TopicListItem> topicList = new ArrayList<TopicListItem>();
    /**
     * setView only appends here, and initView passes the whole list to the marquee.
     */
    List<View> viewList = new ArrayList<View>();
    public LinearLayout topicLayout;
    public Context context;
    public TextView descriptionText;
    class TopicRecommendHandler extends NativeJsonHttpResponseHandler {

        public TopicRecommendHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // getInt throws when "ret" is missing; the catch below prints the trace, and the
                // widget is left without items.
                int statusCodeWhat = response.getInt("ret");
                if (statusCodeWhat == 0) {
                    JSONArray result = response.optJSONArray("result");
                    List<TopicListItem> list = TopicListItem
                            .fromJsonArray(result);
                    for (TopicListItem topicListItem : list) {
                        topicList.add(topicListItem);
                    }
                    // The views are built only after every topic from this response has been added
                    // to topicList.
                    initView();
                } else {
                    Toast.makeText(TopicView.this.context,
                            ErrorProcessor.getErrorMessage(TopicView.this.context, response),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Toast.makeText(TopicView.this.context,
                    ErrorProcessor.getErrorMessage(TopicView.this.context, errorResponse),
                    Toast.LENGTH_SHORT).show();
        }

    };
    /**
     * Both constructors run the same order: store the context, send the request and inflate in
     * init, then initData.
     */
    public TopicView(Context context) {
        super(context);
        this.context = context;
        init();
        initData();
    }
    public TopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
        initData();
    }
    public void init() {
        // Sends the request with the current account's access token; the result arrives later
        // through TopicRecommendHandler.
        new FeedsProcessor(context).getTopicRecommend(new TopicRecommendHandler(context), AccountHandler.getInstance().getAccessToken());
        // Because this widget is passed as the root, the layout is attached to it and inflate
        // returns this TopicView, so topicLayout refers to this view itself.
        topicLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.view_topic, this);
        moreButton = (XAADraweeView) findViewById(R.id.tbtv);
        moreButton.setImageResource(R.drawable.selector_more_circle);
        moreButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CircleAllActivity.class);
                context.startActivity(intent);
            }
        });
        marqueeView = (UPMarqueeView) findViewById(R.id.upview1);
    }
    /**
     * Called right after init in both constructors, before the response can add any items.
     */
    public void initData() {
        topicList = new ArrayList<TopicListItem>();
    }
    /**
     * Returns 0 until a successful response has been parsed.
     */
    public int getData() {
        return topicList.size();
    }
    /**
     * With exactly one topic the marquee is told to stop flipping; with zero topics flipping is
     * left as it is.
     */
    public void initView() {
        setView();
        marqueeView.setViews(viewList);
        if (topicList.size() == 1) {
            marqueeView.stopFlipping();
        }
    }
    /**
     * The public fields itemLayout, itemPicView, titleText and descriptionText are reassigned on
     * each pass, so afterwards they point at the last item's views.
     */
    public void setView() {
        for (int i = 0; i < topicList.size(); i++) {
            // Final copy of i captured by the listener, so the third item always reads
            // topicList.get(2).
            final int position=i;
            LinearLayout topicItemView = (LinearLayout) LayoutInflater.from(context).inflate(
                    R.layout.view_topic_item, null);
            itemLayout = (RelativeLayout) topicItemView.findViewById(R.id.rl);
            itemPicView = (XAADraweeView) topicItemView.findViewById(R.id.vti_img);
            titleText = (TextView) topicItemView.findViewById(R.id.tv1);
            descriptionText = (TextView) topicItemView.findViewById(R.id.tv2);
            itemLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only id, desc and themeTitle are filled in the Circle sent as the "theme"
                    // extra.
                    Circle circle = new Circle();
                    circle.id = topicList.get(position).topicId;
                    circle.desc = topicList.get(position).description;
                    circle.themeTitle = topicList.get(position).title;
                    Intent intent = new Intent(getContext(), ThemeFeedsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("theme", circle);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);

                }
            });
            // Corners rounded by 3 dp, the placeholder shows until pic loads, and a fade of 0
            // makes the image appear at once.
            itemPicView.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(context, 3));
            itemPicView.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
            itemPicView.getHierarchy().setFadeDuration(0);
            itemPicView.setImageURI(topicList.get(i).pic);
            titleText.setText(topicList.get(i).title);
            descriptionText.setText(topicList.get(i).description);
            viewList.add(topicItemView);
        }


    }
}
