/*
 * Forwards each lifecycle and request hook to BaseSimpleListFragment and adds no data source, rows
 * or handling of its own, so it behaves as its base does.
 */
package com.lanririo.guimi.ui.fragments;

import android.os.Bundle;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class ChatRoomOrGroupsMembersFragment extends BaseSimpleListFragment
{

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void getData()
	{
		super.getData();

	}

	@Override
	protected void doOnSuccess(int statusCode, Header[] headers, JSONObject response)
	{
		super.doOnSuccess(statusCode, headers, response);
	}

	@Override
	protected void doOnFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
	{
		super.doOnFailure(statusCode, headers, throwable, errorResponse);

	}
}
