/*
 * Shows one feedback entry and its comments: a header row holds the feedback text, up to three
 * picture thumbnails, a category label and a time, and the list below holds comments fetched page
 * by page. onViewCreated builds the header, then onActivityCreated reads the feedback id argument,
 * sets up the adapter and issues the first request through the feedback processor. Each successful
 * response fills the header once and appends its comments to commentList, which the adapter
 * displays. A failure steps the page counter back and either shows a toast or a full error page,
 * depending on whether any comments are already listed. Tapping a thumbnail opens a gallery over
 * all the header's pictures, starting at the one tapped.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.IfeedbackProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedbackProcessor;
import com.lanririo.guimi.ui.DraweeGalleryActivity;
import com.lanririo.guimi.ui.FeedbackDetailInfoActivity;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.adapter.FeedbackDetailAdapter;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.vo.FeedbackCommentInfo;
import com.lanririo.guimi.vo.FeedbackIno;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackDetailInfoFragment extends BaseSimpleListFragment implements View.OnClickListener {
    private IfeedbackProcessor feedbackProcessor;
    private String feedbackId;
    private FeedbackDetailAdapter adapter;
    /**
     * Shared with the adapter; doOnSuccess changes it in place and then notifies, so it must not
     * be swapped for a new list.
     */
    private List<FeedbackCommentInfo> commentList;

    private RelativeLayout headView;
    private TextView contentText;
    private LinearLayout imgLayout;
    private XAADraweeView img1;
    private XAADraweeView img2;
    private XAADraweeView img3;
    private TextView classText;
    private TextView timeText;
    /**
     * Picture URIs in thumbnail order, rebuilt by inflateHeadView and passed whole to the gallery
     * so it can move between them.
     */
    private Uri[] previewUris;

    /**
     * Set once inflateHeadView has filled the header and reset only in initData, so later pages
     * and refreshes keep the header as first drawn.
     */
    private boolean headInflated;
    private FeedbackIno feedbackInfo;


    /**
     * The id is stored under "feedback_id", the key initData reads back; a fragment created
     * without these arguments has null getArguments() and initData fails.
     */
    public static FeedbackDetailInfoFragment newInstance(String feedId) {
        FeedbackDetailInfoFragment fragment = new FeedbackDetailInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("feedback_id", feedId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The lifecycle runs onViewCreated first, so the header is already in the list when
        // initData sets the adapter.
        super.onActivityCreated(savedInstanceState);
        initData();
        // Shows the loading state after initData has already issued the first request.
        loadingLayout.onLoading();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeadView();
        initEvent();
    }

    private void initEvent() {
        // The thumbnails exist only after initHeadView has run, so this must come after it.
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
    }

    /**
     * 初始化头布局
     */
    private void initHeadView() {
        headView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.head_feedback_detail, null);
        listView.addHeaderView(headView);
        contentText = (TextView) headView.findViewById(R.id.hfd_contet);

        img1 = (XAADraweeView) headView.findViewById(R.id.hfd_img_1);
        // Each thumbnail gets its own hierarchy, since Fresco does not allow one hierarchy on
        // several drawee views.
        img1.setHierarchy(FrescoUtils.createDefaultHierarchy(getActivity()));
        img2 = (XAADraweeView) headView.findViewById(R.id.hfd_img_2);
        img2.setHierarchy(FrescoUtils.createDefaultHierarchy(getActivity()));
        img3 = (XAADraweeView) headView.findViewById(R.id.hfd_img_3);
        img3.setHierarchy(FrescoUtils.createDefaultHierarchy(getActivity()));
        classText = (TextView) headView.findViewById(R.id.hfd_class);
        timeText = (TextView) headView.findViewById(R.id.hfd_time);
        imgLayout = (LinearLayout) headView.findViewById(R.id.hfd_img_layout);
    }


    /**
     * 用反馈信息填充头布局
     */
    private void inflateHeadView() {
        // If no feedback has been parsed yet, nothing is drawn and headInflated stays false, so
        // the next response tries again.
        if (feedbackInfo != null) {
            contentText.setText(feedbackInfo.content);
            if (feedbackInfo.feedbackPicList != null && feedbackInfo.feedbackPicList.size() > 0) {
                imgLayout.setVisibility(View.VISIBLE);
                // The picture count sets how many slots show and how long previewUris is. For
                // example, two pictures show img1 and img2, hide img3 and make previewUris length
                // 2.
                switch (feedbackInfo.feedbackPicList.size()) {
                    case 1:
                        img1.setVisibility(View.VISIBLE);
                        img2.setVisibility(View.GONE);
                        img3.setVisibility(View.GONE);
                        img1.setImageURI(Uri.parse(feedbackInfo.feedbackPicList.get(0)));

                        previewUris = new Uri[1];
                        previewUris[0] = Uri.parse(feedbackInfo.feedbackPicList.get(0));
                        break;
                    case 2:
                        img1.setVisibility(View.VISIBLE);
                        img2.setVisibility(View.VISIBLE);
                        img3.setVisibility(View.GONE);
                        img1.setImageURI(Uri.parse(feedbackInfo.feedbackPicList.get(0)));
                        img2.setImageURI(Uri.parse(feedbackInfo.feedbackPicList.get(1)));

                        previewUris = new Uri[2];
                        previewUris[0] = Uri.parse(feedbackInfo.feedbackPicList.get(0));
                        previewUris[1] = Uri.parse(feedbackInfo.feedbackPicList.get(1));
                        break;
                    // Lists with more than three pictures show only the first three, since only
                    // three slots exist.
                    case 3:
                    default:
                        img1.setVisibility(View.VISIBLE);
                        img2.setVisibility(View.VISIBLE);
                        img3.setVisibility(View.VISIBLE);
                        img1.setImageURI(Uri.parse(feedbackInfo.feedbackPicList.get(0)));
                        img2.setImageURI(Uri.parse(feedbackInfo.feedbackPicList.get(1)));
                        img3.setImageURI(Uri.parse(feedbackInfo.feedbackPicList.get(2)));

                        previewUris = new Uri[3];
                        previewUris[0] = Uri.parse(feedbackInfo.feedbackPicList.get(0));
                        previewUris[1] = Uri.parse(feedbackInfo.feedbackPicList.get(1));
                        previewUris[2] = Uri.parse(feedbackInfo.feedbackPicList.get(2));
                        break;
                }
            } else {
                // With no pictures, the whole thumbnail row is hidden, so no click reaches
                // previewImg, and previewUris keeps its previous value.
                imgLayout.setVisibility(View.GONE);
            }
            // Category ids 1 to 10 map to fixed labels; any other id leaves classText as it was.
            switch (feedbackInfo.classId) {
                case 1:
                    classText.setText("#APP问题反馈");
                    break;
                case 2:
                    classText.setText("#器具问题反馈");
                    break;
                case 3:
                    classText.setText("#举报、投诉等反馈");
                    break;
                case 4:
                    classText.setText("#群组申请(建群,群活动)#");
                    break;
                case 5:
                    classText.setText("#爱天使申请#");
                    break;
                case 6:
                    classText.setText("#色情#");
                    break;
                case 7:
                    classText.setText("#欺诈#");
                    break;
                case 8:
                    classText.setText("#广告骚扰#");
                    break;
                case 9:
                    classText.setText("#违法（恐怖、违禁品）#");
                    break;
                case 10:
                    classText.setText("#政治敏感#");
                    break;
            }
            timeText.setText(feedbackInfo.createTiem);
            headInflated = true;
        }
    }

    private void initData() {
        headInflated = false;
        feedbackId = getArguments().getString("feedback_id");
        feedbackProcessor = new FeedbackProcessor(getActivity());
        commentList = new ArrayList<>();
        adapter = new FeedbackDetailAdapter(commentList, getActivity());
        listView.setAdapter(adapter);
        // Only rows whose sender passes FeedbackCommentInfo.isXAAReply open the reply box. Any
        // exception while looking up or casting the item is swallowed, so that tap does nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                try {
                    // 列表前有两个头部，所以位置减 2
                    if (FeedbackCommentInfo.isXAAReply(((FeedbackCommentInfo) adapter.getItem(position - 2)).fromAiaiNum)) {
                        // The host must be FeedbackDetailInfoActivity, whose contentInput is the
                        // reply field focused here.
                        final FeedbackDetailInfoActivity activity = (FeedbackDetailInfoActivity) getActivity();
                        activity.contentInput.requestFocus();
                        Utils.showKeyboard(activity.contentInput);
                        // After 300 ms, the row's top is placed at list height minus row height,
                        // so its bottom meets the list's bottom. For example, a 900 px list and a
                        // 150 px row put the row top at 750 px.
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelectionFromTop(position, listView.getHeight() - view.getHeight());
                            }
                        }, 300l);
                    }
                } catch (Exception e) {

                }
            }
        });

        // Issues the first request; doOnSuccess clears commentList only when page is 0.
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        // Requests one page of comments for feedbackId, using the current page and pageSize with
        // the user's access token.
        feedbackProcessor.getFeedbackDetail(dataHandler, AccountHandler.getInstance().getAccessToken(), page, pageSize, feedbackId);
    }

    @Override
    protected void doOnSuccess(int statusCode, Header[] headers, JSONObject data) {
        super.doOnSuccess(statusCode, headers, data);

        try {
            // A missing "ret" throws JSONException and leads to the retry page; any ret other than
            // 0 is an error whose message ErrorProcessor builds from the response.
            int ret = data.getInt("ret");
            if (ret == 0) {
                JSONObject result = data.optJSONObject("result");
                // An is_end of 1 marks the last page; optInt gives 0 when the field is absent,
                // which is treated as more pages to come.
                int is_end = result.optInt("is_end");
                // Page 0 means a fresh load or refresh, so old comments are dropped before the new
                // ones are added.
                if (page == 0) {
                    commentList.clear();
                }
                feedbackInfo = FeedbackIno.parse(result);
                if (!headInflated)
                    inflateHeadView();
                commentList.addAll(feedbackInfo.feedbackCommentList);
                // An empty feedbackId is reported through doError, which also steps page back, but
                // processing goes on, so the paging state below is still applied.
                if (!StringUtils.isNotEmpty(feedbackInfo.feedbackId)) {
                    doError(getString(R.string.group_member_error_tip), false);
                }
                if (is_end == 1) {
                    noMoreData = true;
                    adapter.onNomoreData();
                } else {
                    adapter.onLoading();
                }
                adapter.notifyDataSetChanged();
            } else {
                doError(ErrorProcessor.getErrorMessage(getActivity(), data), false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure asks for the full error page with retry, which doError shows only
            // when no comments are listed.
            doError(getString(R.string.group_member_error_tip_1), true);
        }

        // Reached after the ret == 0 branch, the error branch and a JSONException alike.
        listView.onRefreshComplete();
    }

    @Override
    protected void doOnFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.doOnFailure(statusCode, headers, throwable, errorResponse);
        // Network and HTTP failures always ask for the retry page.
        doError(ErrorProcessor.getErrorMessage(getActivity(), statusCode, throwable, errorResponse), true);
    }

    /**
     * Steps page back so the next request repeats the failed page. With comments listed, the
     * message is a throttled toast; otherwise the loading layout shows it, and showErrorPage adds
     * a tap that calls getData again.
     */
    private void doError(String errorMsg, boolean showErrorPage) {
        decreaseCurrentPage();
        if (commentList.size() > 0) {
            ToastUtil.showThrottledToast(getActivity(), errorMsg, 0);
        } else {
            loadingLayout.onShow(errorMsg, -1, showErrorPage);
            if (showErrorPage) {
                loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
                    @Override
                    public void onLoadingClick() {
                        getData();
                    }
                });
            }
        }
    }

    /**
     * Keeps page at 0 or above; for example, page 3 becomes 2 and page 0 stays 0.
     */
    private void decreaseCurrentPage() {
        if (page > 0) {
            page--;
        } else {
            page = 0;
        }
    }

    @Override
    public void onClick(View v) {
        // Each thumbnail passes its own index so the gallery opens on that picture.
        switch (v.getId()) {
            case R.id.hfd_img_1:
                previewImg(img1, 0, previewUris);
                break;
            case R.id.hfd_img_2:
                previewImg(img2, 1, previewUris);
                break;
            case R.id.hfd_img_3:
                previewImg(img3, 2, previewUris);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the array into an ArrayList because putParcelableArrayListExtra takes an ArrayList;
     * the scale-up animation uses the tapped thumbnail's bounds.
     */
    private void previewImg(XAADraweeView draweeView, int position, Uri[] urls) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Uri url : urls) {
            uris.add(url);
        }
        Intent intent = new Intent(getActivity(), DraweeGalleryActivity.class);
        intent.putExtra(DraweeGalleryActivity.POSITION_KEY, position);
        intent.putParcelableArrayListExtra(DraweeGalleryActivity.URIS_KEY, uris);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(
                draweeView, draweeView.getLeft(), draweeView.getTop(),
                draweeView.getWidth(), draweeView.getHeight());
        getActivity().startActivity(intent, optionsCompat.toBundle());
    }
}
