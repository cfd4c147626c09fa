/*
 * Handles the server reply to a request that empties a RemoteMessageFragment's whole message list.
 * On ret 0, while the fragment's progress dialog is still showing, it clears the list, resets the
 * footer, shows the empty-history layout and refreshes the parent action bar. Any other ret, and
 * any failed request, dismisses the dialog and shows a delete-failed toast.
 */
package com.lanririo.guimi.ui.fragments;

import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

class RemoteReloadHandler extends JsonHttpResponseHandler {
    /**
     * Must be set before a reply arrives, because both callbacks dereference it without a check.
     */
    RemoteMessageFragment fragment;
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        if (response.optInt("ret") == 0) {
            // Once the user cancels the progress dialog, a late success leaves the list untouched.
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
                fragment.messages.clear();
                fragment.adapter.notifyDataSetChanged();
                if (fragment.listView.getFirstVisiblePosition() <= 0 && fragment.listView.getLastVisiblePosition() >= fragment.adapter.getCount() - 1)
                    fragment.adapter.disableEndless();
                else
                    fragment.adapter.enableEndless();
                // The list was just cleared, so this always takes the empty-history branch.
                if (fragment.messages != null && fragment.messages.size() != 0)
                    fragment.loadingLayout.onHide();
                else
                    fragment.loadingLayout.onShow(fragment.getActivity().getString(R.string.has_no_remote_history), fragment.getActivity().getString(R.string.remote_other), R.drawable.ic_book);
                ((MessageFragment) fragment.getParentFragment()).initActionBar();
            }
        } else
            this.onFailure(0, null, null, response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        super.onFailure(statusCode, headers, throwable, response);
        fragment.progressDialog.dismiss();
        Toast.makeText(GuimiApplication.getInstance(), R.string.delete_failed, Toast.LENGTH_SHORT).show();
    }
}
