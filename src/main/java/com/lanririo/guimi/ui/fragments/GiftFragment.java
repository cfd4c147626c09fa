/*
 * Lists gift records of one kind, received, given or system gifts, chosen by the "gift_type"
 * argument and mapped to a record type of 1, 2 or 3 for the request and the adapter. getData asks
 * the gift processor for the current page through the shared data handler; doOnSuccess parses the
 * reply, clears on page 0, decides whether more pages exist and passes the totals to the host
 * GiftRecordActivity. Long-pressing a given lucky-money group gift offers to resend it, which
 * closes any open chat screen by broadcast and then reopens the group chat with the gift pack.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GiftProcessor;
import com.lanririo.guimi.ui.ChatActivity;
import com.lanririo.guimi.ui.GiftRecordActivity;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.OkCancelDialog;
import com.lanririo.guimi.ui.widget.adapter.GiftRecordAdapter;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.GiftPack;
import com.lanririo.guimi.vo.GiftRecord;
import com.lanririo.guimi.vo.GroupInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收礼，送礼，系统礼物公用Fragment
 * fragment的类型由参数传入
 */
public class GiftFragment extends BaseSimpleListFragment {

    /**
     * Static, so it only holds the last type passed to newInstance; each instance reads its own
     * type from its arguments and uses this only when none are set.
     */
    private static String giftType = "receive";
    private List<GiftRecord> records = new ArrayList<>();
    private GiftRecordAdapter adapter;
    /**
     * 1 receive, 2 give, 3 system; an unknown gift type leaves it at 1 with an empty message.
     */
    private int recordType = 1;
    private GiftProcessor processor;
    private String emptyMessage = "";

    public static GiftFragment newInstance(String sparam) {
        giftType = sparam;
        GiftFragment fragment = new GiftFragment();
        Bundle args = new Bundle();
        args.putString("gift_type", sparam);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        baseLayout.setBackgroundColor(Color.WHITE);
        String giftType = getArguments() != null
                ? getArguments().getString("gift_type", GiftFragment.giftType) : GiftFragment.giftType;
        if ("receive".equals(giftType)) {
            recordType = 1;
            emptyMessage = getResources().getString(R.string.received_any_gifts);
        } else if ("give".equals(giftType)) {
            recordType = 2;
            emptyMessage = getResources().getString(R.string.send_your_gift_get_favour);
        } else if ("system".equals(giftType)) {
            recordType = 3;
            emptyMessage = getResources().getString(R.string.havent_system_present_participate_in_activities_for);
        }
        adapter = new GiftRecordAdapter(records, getActivity(), recordType);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                OkCancelDialog okCancelDialog = new OkCancelDialog(getActivity());
                try {
                    // The list position is shifted down by one before indexing records; an index
                    // out of range throws and is caught below, and the press is still consumed.
                    final GiftRecord record = records.get(position - 1);
                    // Only a given (type 2) lucky-money record flagged for resend and placed in a
                    // chat group gets the dialog; any other long press shows nothing.
                    if (record.type == 2 && record.isLuckyMoney == 1 && record.isReSend == 1
                            && record.giftPackType == GiftRecord.TYPE_CHAT_GROUP) {
                        okCancelDialog.setPositiveButton("重新发送", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendBoardCastToCloseChatActivity();
                                dialog.dismiss();
                                // The resend starts 100 ms after the broadcast is sent, so the new
                                // chat screen is launched after the close request goes out.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        resendGiftPackage(record);
                                    }
                                }, 100);
                            }
                        });
                        okCancelDialog.setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        processor = new GiftProcessor(getActivity());

        loadingLayout.onLoading();
        onRefresh();
    }

    @Override
    protected void getData() {
        super.getData();
        // A first-page request puts the adapter's footer back into its loading state.
        if (page == 0) {
            adapter.onLoading();
        }
        processor.getGiftRecords(dataHandler, AccountHandler.getInstance().getAccessToken(), recordType + "", page);
    }

    @Override
    protected void doOnSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.doOnSuccess(statusCode, headers, response);
        try {
            int retCode = response.getInt("ret");
            if (retCode == 0) {
                JSONObject result = response.optJSONObject("result");
                // Total record count used for the page check below; missing keys read as 0.
                int rechargeimes = result.optInt("allacount");
                int presentOrderTotal = result.optInt("present_order_total");
                // Read with optInt and widened to long.
                long presentOrderTotalAMount = result.optInt("present_order_total_amount");
                GiftRecord giftRecord = new GiftRecord();
                if (page == 0) {
                    records.clear();
                }
                records.addAll(giftRecord.parseJsonArray(result.optJSONArray("present_order_list")));
                // An empty result shows the empty message without a retry button; the code below
                // still runs, so the no-more-data state and the totals are still set.
                if (records.size() == 0) {
                    doError(emptyMessage, false);
                }
                // Fixed page size of 20: with 45 records, page 1 checks 45 < 40, more remain; page
                // 2 checks 45 < 60, paging stops.
                if (rechargeimes < (page + 1) * 20) {
                    adapter.onNomoreData();
                    noMoreData = true;
                } else {
                    adapter.onLoading();
                }
                ((GiftRecordActivity) getActivity()).refreshGiftAmountAndValue(recordType - 1, presentOrderTotal,presentOrderTotalAMount);
            } else {
                //出错处理
                doError(ErrorProcessor.getErrorMessage(getActivity(), response), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            doError(getResources().getString(R.string.get_recharge_info_error), true);
        }
        // Runs after both success and error paths so the list and pull-to-refresh state always
        // settle.
        adapter.notifyDataSetChanged();
        listView.onRefreshComplete();
    }

    @Override
    protected void doOnFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
        super.doOnFailure(statusCode, headers, error, errorResponse);
        doError(ErrorProcessor.getErrorMessage(getActivity(), statusCode, error, errorResponse), true);
    }

    private void doError(String errorMsg, boolean showRetryButton) {
        // Steps the page back first so a retry asks for the same page again.
        decreaseCurrentPage();
        if (records.size() > 0) {
            ToastUtil.showThrottledToast(getActivity(), errorMsg, Toast.LENGTH_SHORT);
        } else {
            // Passes -1 as the icon here; the retry listener is set only when a retry button is
            // shown.
            loadingLayout.onShow(errorMsg, -1, showRetryButton);
            if (showRetryButton) {
                loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
                    @Override
                    public void onLoadingClick() {
                        getData();
                    }
                });
            }
        }
    }

    private void decreaseCurrentPage() {
        // Clamps the page at zero: page 2 becomes 1, page 0 stays 0, and a negative page is reset
        // to 0.
        if (page > 0) {
            page--;
        } else {
            page = 0;
        }
    }

    private void resendGiftPackage(GiftRecord giftRecord) {
        //启动群聊界面重新发送礼包
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        // Chat type 2 is passed for the group chat that receives the resent pack.
        intent.putExtra(ChatFragment.chatTypeKey, 2);
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.groupId = giftRecord.giftPackPlaceId;
        groupInfo.title = giftRecord.groupName;
        groupInfo.hxGroupId = giftRecord.hxGourpId;
        groupInfo.memberType = giftRecord.memberType;
        GiftPack giftPack = new GiftPack();
        giftPack.id = giftRecord.giftPackId;
        if (StringUtils.isNotEmpty(giftRecord.giftPackDes)) {
            giftPack.desc = giftRecord.giftPackDes;
        } else {
            // Falls back to the default hint when the record has no pack description.
            giftPack.desc = getString(R.string.gift_pack_hint);
        }
        intent.putExtra("resend_gift_pack", true);
        intent.putExtra("group_info", groupInfo);
        intent.putExtra("gift_pack", giftPack);
        getActivity().startActivity(intent);
        // The gift record screen finishes right after starting the chat.
        getActivity().finish();
    }

    private void sendBoardCastToCloseChatActivity() {
        // The extra limits the exit broadcast to activities named ChatActivity.
        Intent intent = new Intent("com.lanririo.guimi.action.APP_EXIT");
        intent.putExtra("target_activitys", new String[]{"ChatActivity"});
        getActivity().sendBroadcast(intent);
    }
}
