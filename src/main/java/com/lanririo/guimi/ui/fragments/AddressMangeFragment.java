/*
 * Shows the user's saved addresses in a paged pull-to-refresh list and uses TreasureProcessor both
 * to load them and to change them. Tapping a non-default entry sends it as an operation "2" save,
 * and a long press offers deletion as operation "3". Both requests go through
 * ManageAdderssHandler, whose start and finish callbacks toggle the shared loading flag that
 * blocks further requests. A successful delete reloads the list and posts AddressDeleteEvent. A
 * successful update posts AddressManageEvent and closes the activity after 500 ms, while
 * fromSelfUpdate stops this fragment's own subscriber from reacting to that event.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.AddressDeleteEvent;
import com.lanririo.guimi.event.AddressManageEvent;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.TreasureProcessor;
import com.lanririo.guimi.ui.widget.OkCancelDialog;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.ui.widget.adapter.AddressManageAdapter;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.AddressInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AddressMangeFragment extends BaseSimpleListFragment {

    private TreasureProcessor treasureProcessor;
    private List<AddressInfo> addressList;
    private AddressManageAdapter addressAdapter;

    private XAAProgressDialog progressDialog;
    private Handler handler;
    /**
     * Set just before this fragment posts its own AddressManageEvent, so onAdderssChangeEvent
     * consumes that event once instead of finishing; the subscriber clears it again.
     */
    private boolean fromSelfUpdate = false;

    public static AddressMangeFragment newInstance() {
        return new AddressMangeFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void onRefresh() {
        // Clears the highlighted row, so a reload does not keep marking an index that may now hold
        // a different address.
        addressAdapter.selectedPosition = -1;
        super.onRefresh();
    }

    private void initData() {
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one higher than adapter indexes, so tapped position 1 maps to
                // item 0.
                final AddressInfo address = (AddressInfo) addressAdapter.getItem(position - 1);
                if (address != null) {
                    OkCancelDialog okCancelDialog = new OkCancelDialog(getActivity());
                    okCancelDialog.setPositiveButton("删除当前地址信息", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Skipped while another request is running, but the dialog still
                            // closes.
                            if (!loading) {
                                // Deletion sends only the address id, with operation code "3" and
                                // blank fields; the handler runs in delete mode and keeps this
                                // address for the later event.
                                treasureProcessor.saveAddress(new ManageAdderssHandler(getActivity(), true,address),
                                        AccountHandler.getInstance().getAccessToken(), "3", "", "", "",
                                        "", "", "", "", address.addressId);
                            }
                            dialog.dismiss();
                        }
                    });
                    okCancelDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    Window window = okCancelDialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.DialogAnimationStyle);
                    okCancelDialog.show();
                }
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddressInfo addressInfo = (AddressInfo) addressAdapter.getItem(position - 1);
                if (addressInfo != null && !loading) {
                    // Tapping the address already marked default does nothing.
                    if (addressInfo.isDefault) {
                        return;
                    }
                    // Highlights the tapped row at once, before the server answers.
                    addressAdapter.selectedPosition = position - 1;
                    addressAdapter.notifyDataSetChanged();
                    // Resends every field of the tapped address with operation "2" and "1" in the
                    // slot after the street address; the handler runs in update mode.
                    treasureProcessor.saveAddress(new ManageAdderssHandler(getActivity(), false,addressInfo),
                            AccountHandler.getInstance().getAccessToken(), "2", addressInfo.receivePrizeName,
                            addressInfo.telPhone, addressInfo.provoince, addressInfo.city, addressInfo.district,
                            addressInfo.address, "1", addressInfo.addressId);
                }
            }
        });
        // Created after the listeners but before onRefresh, because getData needs
        // treasureProcessor and the result handling needs the adapter and the list.
        progressDialog = new XAAProgressDialog(getActivity());
        handler = new Handler();
        treasureProcessor = new TreasureProcessor(getActivity());
        addressList = new ArrayList<>();
        addressAdapter = new AddressManageAdapter(addressList, getActivity());
        listView.setAdapter(addressAdapter);
        onRefresh();
    }

    @Override
    protected void getData() {
        super.getData();
        // pageSize and page are sent as strings, and the response reaches doOnSuccess or
        // doOnFailure through dataHandler.
        treasureProcessor.getAddressList(dataHandler, AccountHandler.getInstance().getAccessToken(), pageSize + "", page + "");
    }

    @Override
    protected void doOnSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.doOnSuccess(statusCode, headers, response);
        try {
            if (response.getInt("ret") == 0) {
                JSONObject result = response.optJSONObject("result");
                int total = result.optInt("total_num");
                // More pages remain when total exceeds all items up to this page. With pageSize 10
                // and total 25, page 0 (10) and page 1 (20) keep loading, while page 2 (30) marks
                // no more data.
                if (total > pageSize * (page + 1)) {
                    addressAdapter.onLoading();
                    noMoreData = false;
                } else {
                    addressAdapter.onNomoreData();
                    noMoreData = true;
                }
                // The first page replaces the list; later pages are appended.
                if (page == 0) {
                    addressList.clear();
                }
                List<AddressInfo> list = AddressInfo.parseListInfo(result.optJSONArray("list"));
                addressList.addAll(list);
                addressAdapter.notifyDataSetChanged();
            } else {
                onShowErrorMsg(ErrorProcessor.getErrorMessage(getActivity(), response), R.drawable.ic_warning_gray);
            }
        } catch (Exception e) {
            // Any parse problem, such as a missing result object, is shown as a data error instead
            // of crashing.
            onShowErrorMsg(getString(R.string.error_data_error), R.drawable.ic_warning_gray);
        }

        /** update ui */
        listView.onRefreshComplete();
        // Runs after both the success and the error branch, so the refresh indicator and loading
        // layout close whether or not the response was usable.
        loadingLayout.onHide();
    }

    @Override
    protected void doOnFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.doOnFailure(statusCode, headers, throwable, errorResponse);

        /** update ui */
        listView.onRefreshComplete();
        loadingLayout.onHide();

        onShowErrorMsg(ErrorProcessor.getErrorMessage(getActivity(), errorResponse), R.drawable.ic_warning_gray);
    }

    private void onShowErrorMsg(String message, int id) {
        // Steps page back by one, never below 0, before the base class shows the message.
        if (page > 0) {
            page--;
        }
        onShowErrorMsg(message, true, id, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (treasureProcessor != null) {
            // Cancels outstanding requests and drops the delayed finish posted after an update, so
            // neither runs against a destroyed fragment.
            treasureProcessor.cancelRequests(true);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdderssChangeEvent(AddressManageEvent event) {
        // An AddressManageEvent from elsewhere closes the host activity. One posted by this
        // fragment only resets fromSelfUpdate, because the fragment's own delayed finish handles
        // closing.
        if (!fromSelfUpdate) {
            getActivity().finish();
        } else {
            fromSelfUpdate = false;
        }

    }

    class ManageAdderssHandler extends NativeJsonHttpResponseHandler {

        private boolean deleteMode = false;
        private AddressInfo address;

        public ManageAdderssHandler(Context context, boolean deleteMode, AddressInfo address) {
            super(context);
            this.deleteMode = deleteMode;
            this.address = address;
        }

        @Override
        public void onStart() {
            super.onStart();
            // The click listeners check loading, so new taps are ignored until onFinish clears it.
            loading = true;
            progressDialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            loading = false;
            progressDialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String message = ErrorProcessor.getErrorMessage(getActivity(), errorResponse);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                if (response.getInt("ret") == 0) {

                    if (deleteMode) {
                        // After a delete, jumps back to the top and reloads from the first page.
                        listView.setSelection(0);
                        onRefresh();
                        EventBus.getDefault().post(new AddressDeleteEvent(address));
                    } else {
                        // Must be set before posting: with ThreadMode.MAIN, a post made on the
                        // main thread is delivered at once, and without the flag the subscriber
                        // would finish the activity.
                        fromSelfUpdate = true;
                        EventBus.getDefault().post(new AddressManageEvent(address));
                        // Closes the activity half a second later; onDestroy removes this callback
                        // if the fragment is destroyed first.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().finish();
                            }
                        }, 500);
                    }


                } else {
                    Toast.makeText(getActivity(), ErrorProcessor.getErrorMessage(getActivity(), response), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any exception while reading the response shows a generic failure toast.
                Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
