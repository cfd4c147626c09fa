/*
 * Every constructor takes a feed position; the rest set at most one payload: text, a VideoDetail,
 * or a Comment, optionally with its comment and reply positions. Fields a constructor skips keep
 * their defaults, null or 0.
 */
package com.lanririo.guimi.event;

import com.lanririo.guimi.vo.Comment;
import com.lanririo.guimi.vo.gson.VideoDetail;

public class VideoFeedDetailEvent {

    public int feedPosition;

    public int commentPosition;

    public int replyPosition;

    public String text;

    public VideoDetail videoDetail;

    public Comment comment;

    public VideoFeedDetailEvent(int feedPosition){
        this.feedPosition = feedPosition;
    }

    public VideoFeedDetailEvent(int feedPosition, String text){
        this.feedPosition = feedPosition;
        this.text = text;
    }

    public VideoFeedDetailEvent(int feedPosition, VideoDetail videoDetail){
        this.feedPosition = feedPosition;
        this.videoDetail = videoDetail;
    }

    public VideoFeedDetailEvent(int feedPosition, Comment comment){
        this.feedPosition = feedPosition;
        this.comment = comment;
    }

    /**
     * Only constructor that sets commentPosition and replyPosition; every other one leaves them at
     * 0.
     */
    public VideoFeedDetailEvent(int feedPosition, Comment comment, int commentPosition, int replyPosition){
        this.feedPosition = feedPosition;
        this.comment = comment;
        this.commentPosition = commentPosition;
        this.replyPosition = replyPosition;
    }

}
