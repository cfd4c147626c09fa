/*
 * Holds the shared client from XAAHttpClient.getInstance and the given context but sends no
 * requests; the client field is marked unused.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.lanririo.guimi.processor.IMessageProcessor;

public class MessageProcessor implements IMessageProcessor {
	@SuppressWarnings("unused")
	private AsyncHttpClient client;
    private Context context;

	public MessageProcessor(Context context) {
		this.client = XAAHttpClient.getInstance();
        this.context = context;
	}
}
