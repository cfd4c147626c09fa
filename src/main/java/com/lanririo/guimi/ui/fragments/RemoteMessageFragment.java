/*
 * Shows a list of remote messages in a pull-to-refresh list that loads page by page, and lets the
 * user open a sender's profile or delete a message. Requests go out through the user processor
 * with the account's access token and the offset in loadedCount. RemoteJsonHandler merges each
 * reply into the shared messages list that RemoteAdapter renders. The loading flag keeps refresh
 * and load-more from overlapping, and noMoreData stops further paging once every message the
 * server counts has arrived. Deletes run from a long-press dialog and drop the row only after the
 * server confirms.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.IUserProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservablePullToRefreshListView;
import com.lanririo.guimi.ui.widget.OkCancelDialog;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.ui.widget.adapter.EndLessAdapter;
import com.lanririo.guimi.util.DateUtils;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.RemoteMessage;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Expects to be nested in a parent fragment that is both the list's scroll observer and a
 * MessageFragment, since both casts are made on getParentFragment().
 */
public class RemoteMessageFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, PullToRefreshListView.OnLastItemVisibleListener, PullToRefreshListView.OnRefreshListener {

    public static final String TAG = RemoteMessageFragment.class.getSimpleName();

    ObservablePullToRefreshListView listView;
    List<RemoteMessage> messages;
    RemoteAdapter adapter;
    LoadingLayout loadingLayout;

    /**
     * Offset sent with the next page request; it is reset to 0 on refresh and set to
     * messages.size() after each merged reply.
     */
    private int loadedCount;
    /**
     * Server-reported total ("allcount"); when the list reaches it, paging ends.
     */
    private int totalCount;
    /**
     * Set just after a request is sent and cleared by every handler path, so at most one refresh
     * or page load through jsonHandler is in flight.
     */
    private volatile boolean loading;
    /**
     * Set once messages.size() >= totalCount and checked before loading another page.
     */
    private boolean noMoreData;
    /**
     * Shared by refresh and load-more, so replies from both go through the same merge logic.
     */
    private JsonHttpResponseHandler jsonHandler;
    private IUserProcessor userProcessor;
    private OkCancelDialog okCancelDialog;
    /**
     * Shown while a delete runs. It can be cancelled; the delete callbacks test isShowing(), so a
     * cancelled delete leaves its row in the list.
     */
    XAAProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_remote_message, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        jsonHandler = new RemoteJsonHandler();
        messages = new ArrayList<>();
        adapter = new RemoteAdapter(messages);
        adapter.enableEndless();
        listView = (ObservablePullToRefreshListView) view.findViewById(R.id.scroll);
        listView.setAdapter(adapter);
        listView.setShowPullHead(true);
        // The parent fragment receives this list's scroll events.
        listView.setScrollViewCallbacks((BaseObserverScrollFragment) getParentFragment());
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
        // The loading layout covers the list until the first reply decides between hiding it and
        // showing an empty or error state.
        loadingLayout.onLoading();
        userProcessor = new UserProcessor(getActivity());
        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
            @Override
            public void onLoadingClick() {
                // A retry tap asks again from the current offset, so after a failed first load it
                // requests offset 0 again.
                userProcessor.getRemoteMessageList(new RemoteJsonHandler(), AccountHandler.getInstance().getAccessToken(), loadedCount);
            }
        });
        okCancelDialog = new OkCancelDialog(getActivity());
        // Passing true makes the dialog cancelable. Cancelling only shows a toast and does not
        // stop the request.
        progressDialog = new XAAProgressDialog(getActivity(), true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Toast.makeText(getActivity(), R.string.deleting, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming is treated like becoming visible, so an empty list triggers a fresh load on
        // first display and on return.
        onHiddenChanged(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only an empty list refreshes; a list already filled keeps its content and scroll
        // position when the fragment is shown again.
        if (!hidden && messages != null && messages.size() == 0)
            onRefresh();
    }

    @Override
    public void onLastItemVisible() {
        // Both flags must be clear. While a page is in flight or the total has been reached,
        // reaching the bottom again does nothing.
        if (!loading && !noMoreData) {
            userProcessor.getRemoteMessageList(jsonHandler, AccountHandler.getInstance().getAccessToken(), loadedCount);
            loading = true;
        }
    }

    @Override
    public void onRefresh() {
        if (!loading) {
            // The assignment resets the offset to 0 and passes that 0 as the offset, and the
            // success handler then clears the old rows before adding the new ones.
            userProcessor.getRemoteMessageList(jsonHandler, AccountHandler.getInstance().getAccessToken(), loadedCount = 0);
            loading = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List position 0 is the pull-to-refresh header, so positions shift by one. Tapping
        // position 1 opens messages[0], and tapping the header gives -1 and returns.
        position -= 1;
        if (position < 0 || position >= messages.size()) return;
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        Userinfo userinfo = new Userinfo();
        userinfo.setAiaiNum(messages.get(position).getAiaiNum());
        userinfo.setPicList(messages.get(position).getPiclist());
        intent.putExtra(UserInfoActivity.extraUserInfo, userinfo);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Valid positions run from 1 to messages.size() because of the header. Returning true
        // consumes the long press either way, so no click follows.
        if (position < 1 || position > messages.size()) return true;
        okCancelDialog.setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        okCancelDialog.setPositiveButton(getActivity().getString(R.string.delete_remote_message), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Shown before the request; the success path removes the row only while this
                // dialog is still showing.
                progressDialog.show();
                userProcessor.deleteRemoteMessage(new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // Only ret == 1 is sent to the failure path here. Any other ret removes
                        // the row.
                        if (response.optInt("ret") == 1) {
                            this.onFailure(0, null, null, response);
                        } else if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            // position is final and was captured when the dialog was built, so
                            // position - 1 is the same index as the conoId sent in the request.
                            messages.remove(position - 1);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                        super.onFailure(statusCode, headers, throwable, response);
                        // A reply that arrives after the fragment is detached is ignored, because
                        // getActivity() would have no context for the toast.
                        if (!isAdded()) {
                            return;
                        }
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), R.string.delete_failed, Toast.LENGTH_SHORT).show();
                    }
                }, AccountHandler.getInstance().getAccessToken(), messages.get(position - 1).getConoId());
                dialog.dismiss();
            }
        });
        // The dialog's window is set to slide in from the bottom before show().
        Window window = okCancelDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogAnimationStyle);
        okCancelDialog.show();
        return true;
    }

    /**
     * Hides the badge for users who are neither VIP nor angel, and still sets the badge image from
     * the resource for that is_vip value.
     */
    private void setVipImg(int is_vip, XAADraweeView vipImageView) {
        vipImageView.setVisibility(Userinfo.isVipOrAngel(is_vip) ? View.VISIBLE : View.GONE);
        // 设置VIP图标
        ImageRequest vipIconRequest = ImageRequestBuilder
                .newBuilderWithResourceId(Userinfo.getSignResource(is_vip))
                .build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco
                .newDraweeControllerBuilder().setImageRequest(vipIconRequest);
        // Passing the old controller lets Fresco reuse it when a recycled row gets a new badge.
        controllerBuilder.setOldController(
                vipImageView.getController()
        );
        vipImageView.setController(controllerBuilder.build());
    }

    /**
     * Caches a list row's child views so a recycled row skips the findViewById calls.
     */
    class ViewHolder {
        public ImageView statusView;
        public XAADraweeView avatarView;
        public TextView nameView;
        public TextView signatureView;
        public TextView timestampView;
        public View bottomLineView;
        XAADraweeView vipImageView;

        public ViewHolder(View view) {
            statusView = (ImageView) view.findViewById(R.id.status);
            avatarView = (XAADraweeView) view.findViewById(R.id.avatar);
            nameView = (TextView) view.findViewById(R.id.name);
            signatureView = (TextView) view.findViewById(R.id.signature);
            timestampView = (TextView) view.findViewById(R.id.timestamp);
            bottomLineView = view.findViewById(R.id.liu_view_bottom_line);
            vipImageView = (XAADraweeView) view.findViewById(R.id.liu_img_vip);
            // 头像设置圆角
            avatarView.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius((float) Tools.dpToPx(avatarView.getContext(),
                    3.0F)));
            avatarView.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
            vipImageView.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(avatarView.getContext(), 3));
        }
    }

    /**
     * Content rows come from messages. EndLessAdapter adds a footer row whose text depends on the
     * loading state set by RemoteJsonHandler.
     */
    class RemoteAdapter extends EndLessAdapter {
        List<RemoteMessage> messages;

        public RemoteAdapter(List<RemoteMessage> messages) {
            this.messages = messages;
        }

        @Override
        public int getConentCount() {
            return messages.size();
        }

        @Override
        public int getContentViewTypeCount() {
            // Every message row uses the same list_item_user layout, so there is a single content
            // view type.
            return 1;
        }

        @Override
        protected int getContentItemViewType(int position) {
            return 1;
        }

        @Override
        protected View getConentView(int position, View convertView, ViewGroup parent) {
            RemoteMessage message = (RemoteMessage) getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            setVipImg(message.getIs_vip(), holder.vipImageView);
            holder.nameView.setText(message.getNick());
            holder.nameView.setTextColor(Tools.getTextColor(holder.nameView.getContext(), message.getUserType(), Userinfo.isVipOrAngel(message.getIs_vip())));
            holder.statusView.setVisibility(View.GONE);
            holder.signatureView.setText(message.getInfo());
            holder.signatureView.setTextColor(convertView.getResources().getColor(message.getIsRed() == 1 ? R.color.red : R.color.text_gray_v1));
            holder.timestampView.setText(DateUtils.formatTimestamp(message.getTime()));
            // The avatar's tag holds the piclist it last showed. A recycled row whose piclist is
            // unchanged skips setImageURI, so the image is not reloaded or made to flicker.
            if (holder.avatarView.getTag() == null || !holder.avatarView.getTag().equals(message.getPiclist()))
                holder.avatarView.setImageURI(Uri.parse(Userinfo.getThumbnail(message.getPiclist())));
            holder.avatarView.setTag(message.getPiclist());
            // The divider is hidden on the last message row. With 5 messages, only position 4
            // hides it.
            holder.bottomLineView.setVisibility(position == getConentCount() - 1 ? View.GONE : View.VISIBLE);
            return convertView;
        }

        @Override
        protected View getEndlessView(int position, View convertView, ViewGroup parent) {
            // The footer shows "no more data" and hides its spinner in the NO_MORE_DATA state.
            // Otherwise it shows the loading text and the spinner.
            if (convertView == null)
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_endless, parent, false);
            TextView stateView = (TextView) convertView.findViewById(R.id.state);
            stateView.setText(getLoadingState() == LoadingState.NO_MORE_DATA ? stateView.getResources().getString(R.string.no_more_data)
                    : stateView.getResources().getString(R.string.data_first_page_loading));
            convertView.findViewById(R.id.progress).setVisibility(getLoadingState() == LoadingState.NO_MORE_DATA ? View.GONE : View.VISIBLE);
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            // Reads the fragment's list, which is the same object passed to the constructor in
            // onViewCreated.
            return RemoteMessageFragment.this.messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    class RemoteJsonHandler extends JsonHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // A reply that comes after the user left has no screen or context to show on, so it
            // is dropped; clearing loading lets onResume load again if the fragment comes back.
            if (!isAdded()) {
                loading = false;
                return;
            }
            try {
                // Any ret other than 0 goes to onFailure. Processing then still continues below,
                // so the loading layout, the action bar and the loading flag are updated on that
                // path too.
                if (response.getInt("ret") != 0)
                    onFailure(0, null, null, response);
                else {
                    JSONObject jsonObject = response.getJSONObject("result");
                    List<RemoteMessage> list = RemoteMessage.adapterList(jsonObject.getJSONArray("list"));
                    // optInt yields 0 when "allcount" is absent, so the check below then sets
                    // noMoreData at once.
                    totalCount = jsonObject.optInt("allcount");
                    // A loadedCount of 0 means a refresh, so the old rows are replaced instead of
                    // appended to.
                    if (loadedCount == 0) messages.clear();
                    if (list != null)
                        for (RemoteMessage message : list) {
                            // contains relies on RemoteMessage equality to skip rows repeated
                            // across pages, for example when rows shift between requests.
                            if (!messages.contains(message)) messages.add(message);
                        }
                    // If allcount is 12 and 12 messages are held, paging stops. With 10 of 12, the
                    // footer keeps showing loading and the next bottom reach asks from offset 10.
                    if (messages.size() >= totalCount) {
                        noMoreData = true;
                        adapter.onNomoreData();
                        // When every row fits on screen the footer is removed. When the list
                        // scrolls, it stays to show "no more data".
                        if (listView.getFirstVisiblePosition() <= 0 && listView.getLastVisiblePosition() >= adapter.getCount() - 1)
                            adapter.disableEndless();
                        else
                            adapter.enableEndless();
                    }
                    else {
                        noMoreData = false;
                        adapter.onLoading();
                    }
                    adapter.notifyDataSetChanged();
                    // The next page is requested from the number of rows held, not from the reply
                    // size, so skipped duplicates do not move the offset forward.
                    loadedCount = messages.size();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A malformed reply, such as a missing "result" or "list", is reported like a
                // server error.
                this.onFailure(0, null, null, response);
            }
            ((MessageFragment) getParentFragment()).initActionBar();
            if (messages != null && messages.size() != 0)
                loadingLayout.onHide();
            else
                loadingLayout.onShow(getActivity().getString(R.string.has_no_remote_history), getActivity().getString(R.string.remote_other), R.drawable.ic_book);
            // Stops the pull-to-refresh header and clears loading, so the next refresh or page
            // load can start.
            listView.onRefreshComplete();
            loading = false;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            // A detached fragment only clears loading, so a later resume can start a new load.
            if (!isAdded()) {
                loading = false;
                return;
            }
            // The application context is used for the toast, with an error text that
            // ErrorProcessor takes from the response.
            Toast.makeText(GuimiApplication.getInstance(), ErrorProcessor.getErrorMessage(GuimiApplication.getInstance(), response), Toast.LENGTH_SHORT).show();
            if (messages != null && messages.size() != 0)
                loadingLayout.onHide();
            else
                loadingLayout.onShow(getActivity().getString(R.string.network_isnot_available), R.drawable.ic_warning_gray, true);
            loading = false;
            listView.onRefreshComplete();
        }
    }
}
