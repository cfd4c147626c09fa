package com.lanririo.guimi.video.util;

/**
 * The background task the video and cache work runs on: Android's AsyncTask, kept under this
 * package's name for the tasks written against it.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
