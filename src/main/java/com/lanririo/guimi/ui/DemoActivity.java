/*
 * Sets up an activity with the demo layout and an asynchronous HTTP client, and implements the
 * click, item-click and pull-to-refresh listeners with empty bodies. The inner response handlers
 * show how a request is handled. Two of them call startLoading and finishLoading on the activity's
 * Result around a request. On success they parse the JSON into that Result and, when resultCode is
 * 0, read the "data" array under "res". CheckLoginResponse skips the Result and only reads that
 * array.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.Result;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class DemoActivity  extends BaseActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener {
    private Result result;
    private AsyncHttpClient httpClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_demo);
        httpClient = new AsyncHttpClient();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Holds its own reference to the owning activity and reaches the shared Result through it, so
     * activity must be set before the client invokes any callback.
     */
    class GetProductResponse extends JsonHttpResponseHandler {
        DemoActivity activity;

        @Override
        public void onStart() {
            activity.result.startLoading();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                activity.result.parseResponse(response);
                // resultCode is set by parseResponse just above; the array is read only for a 0
                // result.
                if (activity.result.resultCode == 0) {
                    response.getJSONObject("res").getJSONArray("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            activity.result.finishLoading();
        }
    }

    class BuyerResponse extends JsonHttpResponseHandler {
        DemoActivity activity;

        @Override
        public void onStart() {
            activity.result.startLoading();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                activity.result.parseResponse(response);
                if (activity.result.resultCode == 0) {
                    response.getJSONObject("res").getJSONArray("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            activity.result.finishLoading();
        }
    }

    /**
     * Has no activity reference and no loading state; onSuccess only reads res.data and prints a
     * missing key.
     */
    class CheckLoginResponse extends JsonHttpResponseHandler {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                response.getJSONObject("res").getJSONArray("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
        }
    }

    static class ViewHolder {


    }
}
