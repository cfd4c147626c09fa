/*
 * Runs the like, delete, report, comment and delete-comment requests for feed items and hands each
 * server reply to a caller's listener. Each public method stores its listener in a field, builds
 * an OperationToFeedHandler tagged with a request code from 1 to 5, and calls the lazily created
 * FeedsProcessor with the current access token. When the reply arrives, onSuccess checks "ret"
 * and, on 0, calls the success method chosen by the code; a nonzero ret, a JSONException or a
 * client failure goes to onRequestFail, which calls that operation's onFail. Listeners are read
 * from the fields at reply time, so starting the same operation again before the first reply makes
 * both replies reach the newer listener.
 */
package com.lanririo.guimi.vo;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类为feed的评论，点赞等操作所调用的类
 *
 */

public class FeedDataManager {
    private FeedsProcessor feedsProcessor;
    OnLikeFeedListener onLikeFeedListener;
    OnDeleteFeedListener onDeleteFeedListener;
    OnReprotListener onReprotListener;
    OnCommentListener onCommentListener;
    OnDeleteCommentListener onDeleteCommentListener;

    OnSendGiftToFeedListener onSendGiftToFeedListener;


    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and the JVM
     * runs class initialization once.
     */
    private static class FeedDataManagerHolder {
        private static FeedDataManager INSTANCE = new FeedDataManager();
    }


    private FeedDataManager() {

    }


    /**
     * 获取单例对象
     *
     * @return
     */
    public static FeedDataManager getInstance() {
        return FeedDataManagerHolder.INSTANCE;
    }


    /**
     * Built on first use with the application object as context and reused for every later
     * request.
     */
    private FeedsProcessor getFeedsProcessor() {
        if (null == feedsProcessor) {
            feedsProcessor = new FeedsProcessor(GuimiApplication.getInstance());
        }
        return feedsProcessor;
    }


    /**
     * 点赞
     */
    public void likeFeed(String feedId, OnLikeFeedListener listener) {
        this.onLikeFeedListener = listener;
        // Code 1 routes both success and failure to the like listener.
        FeedDataManager.OperationToFeedHandler handler = new FeedDataManager.OperationToFeedHandler(1);
        String token = AccountHandler.getInstance().getAccessToken();
        getFeedsProcessor().likeFeed(handler, token, feedId);
    }

    public interface OnLikeFeedListener {
        /**
         * likeTotal is result.like_total from the reply, 0 when that key is missing.
         */
        public void onLikeFeedSuccess(int likeTotal);

        void onFail(String message);
    }



    /**
     * 删除feed
     */
    public void deleteFeed(String feedId, OnDeleteFeedListener listener) {
        this.onDeleteFeedListener = listener;
        // Request code 2 selects the delete-feed branch in both onSuccess and onRequestFail.
        FeedDataManager.OperationToFeedHandler handler = new FeedDataManager.OperationToFeedHandler(2);
        getFeedsProcessor().deleteFeed(handler, AccountHandler.getInstance().getAccessToken(), feedId);
    }

    public interface OnDeleteFeedListener {
        public void onDeleteFeedSuccess();

        void onFail(String message);
    }


    /**
     * 删除评论
     */
    public void deleteComment(String commentId, OnDeleteCommentListener listener) {
        this.onDeleteCommentListener = listener;
        // Code 5; the comment id is kept in the handler so the success callback can report which
        // comment was removed.
        FeedDataManager.OperationToFeedHandler handler = new FeedDataManager.OperationToFeedHandler(5,commentId);
        getFeedsProcessor().deleteComment(handler, AccountHandler.getInstance().getAccessToken(), commentId);
    }

    public interface OnDeleteCommentListener {
        /**
         * Receives the id passed to deleteComment and result.all_count from the reply.
         */
        public void onDeleteCommentSuccess(String commentId,int comment_count);

        void onFail(String message);
    }






    /**
     * 举报feed
     */
    public void reportFeed(String feedId, String reportType, String typeIndexList, String content, OnReprotListener listener) {
        this.onReprotListener = listener;
        // Code 3 routes both success and failure to the report listener.
        FeedDataManager.OperationToFeedHandler handler = new FeedDataManager.OperationToFeedHandler(3);
        getFeedsProcessor().sendReport(handler, AccountHandler.getInstance().getAccessToken(), feedId, reportType, typeIndexList, content);
    }

    public interface OnReprotListener {
        public void onReportSuccess();

        void onFail(String message);
    }


    /**
     * 评论feed
     */
    public void commentFeed(String feedId, String _content, String _atId, boolean isAnonymousStatus, OnCommentListener listener) {
        this.onCommentListener = listener;
        // Code 4; FeedsProcessor.commentFeed takes the at-id before the content, the reverse of
        // this method's parameter order.
        FeedDataManager.OperationToFeedHandler handler = new FeedDataManager.OperationToFeedHandler(4);
        getFeedsProcessor().commentFeed(handler, AccountHandler.getInstance().getAccessToken(), feedId, _atId, _content, isAnonymousStatus);
    }

    public interface OnCommentListener {

        /**
         * result is built by Comment.adapterComment from the reply's result object, and newCount
         * is that object's all_count.
         */
        public void onCommentSuccess(Comment result, int newCount);

        void onFail(String message);
    }


    /**
     *
     * 控制请求成功后返回给客户端接口
     */
    class OperationToFeedHandler extends NativeJsonHttpResponseHandler {

        //1 点赞 2 删除feed 3举报 4评论 5删除评论
        public int requestCode;
        /**
         * Set only by the two-argument constructor, so it is null for codes 1 to 4.
         */
        public String currentCommentId;
        public OperationToFeedHandler(int requestCode) {
            this.requestCode = requestCode;
        }


        public OperationToFeedHandler(int requestCode,String commentId) {
            this.requestCode = requestCode;
            this.currentCommentId = commentId;
        }

        @Override
        public void onSuccess(int paramInt, Header[] headers, JSONObject jsonObject) {
            super.onSuccess(paramInt, headers, jsonObject);
            try {
                // getInt throws when "ret" is missing or not a number, which lands in the catch
                // and is reported as a failure.
                int ret = jsonObject.getInt("ret");
                if (ret == 0) {
                    switch (requestCode) {
                        case 1:
                            //点赞
                            int likeTotal = jsonObject.getJSONObject("result").optInt("like_total");
                            if (onLikeFeedListener != null) {
                                onLikeFeedListener.onLikeFeedSuccess(likeTotal);
                            }
                            break;
                        case 2:
                            //删除feed
                            if (onDeleteFeedListener != null) {
                                onDeleteFeedListener.onDeleteFeedSuccess();
                            }
                            break;
                        case 3:
                            //举报
                            if (onReprotListener != null) {
                                onReprotListener.onReportSuccess();
                            }
                            break;
                        case 4:
                            //评论
                            JSONObject commentJsonObject = jsonObject.getJSONObject("result");
                            int newCount = commentJsonObject.optInt("all_count");
                            Comment newComment = Comment.adapterComment(commentJsonObject);
                            if (onCommentListener != null) {
                                onCommentListener.onCommentSuccess(newComment, newCount);
                            }
                            break;
                        case 5:
                            //删除评论
                            int comment_count = jsonObject.getJSONObject("result").optInt("all_count");
                            if(onDeleteCommentListener != null){
                                onDeleteCommentListener.onDeleteCommentSuccess(currentCommentId,comment_count);
                            }

                            break;

                        default:
                            break;
                    }
                } else {
                    // ErrorProcessor turns the reply JSON into the message passed to onFail.
                    onRequestFail(requestCode, ErrorProcessor.getErrorMessage(GuimiApplication.getInstance(), jsonObject));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onRequestFail(requestCode, ErrorProcessor.getErrorMessage(GuimiApplication.getInstance(), jsonObject));
            }
        }

        @Override
        public void onFailClient(String res) {
            super.onFailClient(res);
            // The client-side failure text is passed to the listener unchanged.
            onRequestFail(requestCode, res);
        }
    }

    public interface OnSendGiftToFeedListener{
        public void onSendGiftSuccess();
        public void onFail(String message);
    }

    /**
     * Uses the same codes as onSuccess; an unknown code or a missing listener drops the message
     * without notice.
     */
    private void onRequestFail(int requestCode, String msg) {
        switch (requestCode) {
            case 1:
                //点赞
                if (onLikeFeedListener != null) {
                    onLikeFeedListener.onFail(msg);
                }
                break;
            case 2:
                //删除feed
                if (onDeleteFeedListener != null) {
                    onDeleteFeedListener.onFail(msg);
                }
                break;
            case 3:
                //举报
                if (onReprotListener != null) {
                    onReprotListener.onFail(msg);
                }
                break;
            case 4:
                //评论
                if (onCommentListener != null) {
                    onCommentListener.onFail(msg);
                }
                break;
            case 5:
                //删除评论
                if (onDeleteCommentListener != null) {
                    onDeleteCommentListener.onFail(msg);
                }
                break;

            default:
                break;
        }
    }


}
