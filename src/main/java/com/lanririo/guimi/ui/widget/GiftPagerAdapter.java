/*
 * Splits the account's gift list into pages of at most six gifts for a looping pager, with each
 * run of same-group gifts starting on its own page. initGiftParams walks the list once and records
 * each page's start index and count in two maps, plus one GiftTypeModel per group. instanceItem
 * reads those maps to build a three-column GridView for a page. Tapping a cell opens a send dialog
 * and records the gift's index in the full list.
 */
package com.lanririo.guimi.ui.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.loopviewpager.LoopPagerAdapter;
import com.lanririo.guimi.util.GridViewUtil;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.Gift;
import com.lanririo.guimi.vo.GiftTypeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftPagerAdapter extends LoopPagerAdapter {
    /**
     * Set from AccountHandler in the constructor. After its contents change, notifyDataSetChanged
     * must run so the page maps match them.
     */
    List<Gift> gifts = new ArrayList<Gift>();
    private SendGiftDialog.OnSendGiftListener sendGiftListener;
    private List<GiftTypeModel> giftTypeModels = new ArrayList<GiftTypeModel>();
    /**
     * Gift count per page, keyed by page number from 1. Every page holds 6 except a group's last
     * page, which holds the remainder.
     */
    private HashMap<Integer, Integer> pageAmounts = new HashMap<Integer, Integer>();
    /**
     * Index into gifts of each page's first gift, using the same 1-based keys as pageAmounts.
     */
    private HashMap<Integer, Integer> pageStartIndexes = new HashMap<Integer, Integer>();
    int pageCount = 0;
    Activity activity;
    /**
     * Index in the full gift list of the last tapped cell, set before the send dialog opens.
     */
    private int selectedGiftPosition;
    OnAfterCalculateGiftLayoutListener afterCalculateListener;

    public GiftPagerAdapter(Activity activity) {
        this.activity = activity;
        gifts = AccountHandler.getInstance().getGiftList();
        initGiftParams();
    }

    @Override
    public Object instantiateFakeItem(ViewGroup container, boolean atFirst) {
        // The fake edge page copies page 0 when atFirst, otherwise the last page.
        return instanceItem(container, atFirst ? 0 : getPageSize() - 1);
    }

    @Override
    public void destoryFakeItem(ViewGroup container, boolean atFirst, Object item) {
        removeItem(container, atFirst ? 0 : getPageSize() - 1, item);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and recreate every page on each data
        // change, so new page maps take effect.
        return POSITION_NONE;
    }

    @Override
    public Object instanceItem(ViewGroup container, int position) {
        int start = 0;
        int end = 0;
        if (gifts.size() > 0) {
            // Pager positions start at 0 but the map keys start at 1, so position p reads key p +
            // 1. Example: 8 gifts of one group followed by 3 of another give position 1 the range
            // 6 to 8 and position 2 the range 8 to 11.
            start = pageStartIndexes.get(position + 1);
            end = start + pageAmounts.get(position + 1);
        }

        List<Gift> showGifts = null;
        if (end > 0) {
            // subList is a view of gifts from start inclusive to end exclusive. GiftAdapter copies
            // it into its own list.
            showGifts = gifts.subList(start, end);
        }
        GridView grid = new GridView(activity);
        int sidePadding = Tools.dpToPx(activity, 30f);
        // A page's group is read from its first gift, which holds for the whole page because pages
        // never mix groups. Limited-sale pages get no top or bottom padding; other pages get 13 dp
        // each.
        if (gifts.get(start).giftGroupType == Gift.GROUP_TYPE_LIMIT_AMOUNT || gifts.get(start).giftGroupType == Gift.GROUP_TYPE_LIMIT_TIME) {
            grid.setPadding(sidePadding, 0, sidePadding, 0);
        } else {
            grid.setPadding(sidePadding, Tools.dpToPx(activity, 13f), sidePadding, Tools.dpToPx(activity, 13f));
        }
        grid.setNumColumns(3);
        int verticalSpace = Tools.dpToPx(activity, 6f);
        grid.setVerticalSpacing(verticalSpace);
        GiftAdapter adapter = new GiftAdapter(showGifts);
        grid.setAdapter(adapter);
        final int pageStart = start;
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int index, long l) {
                if (!EMClient.getInstance().isLoggedInBefore()) {
                    Toast.makeText(activity, R.string.chat_system_not_read, Toast.LENGTH_SHORT).show();
                } else {
                    Gift gift = (Gift) grid.getItemAtPosition(index);
                    // Converts the in-page index to the full-list index: on a page starting at 6,
                    // tapping the second cell gives 7.
                    selectedGiftPosition = pageStart + index;
                    if (gift != null) {
                        SendGiftDialog sendGiftDialog = new SendGiftDialog(activity);//弹出礼物选择框
                        sendGiftDialog.setGift(gift);
                        sendGiftDialog.setOnSendGiftListener(sendGiftListener);
                        sendGiftDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface arg0) {
                            }
                        });
                        sendGiftDialog.show();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.gift_choice_failure), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        if (gifts.get(start).giftGroupType == Gift.GROUP_TYPE_LIMIT_AMOUNT || gifts.get(start).giftGroupType == Gift.GROUP_TYPE_LIMIT_TIME) {
            // The first-row height of a limited-sale page is measured once and kept in
            // preferences. A stored value of 0 or less means it has not been measured yet.
            int height = PrefUtils.getInt("chat_limit_time_gift_height", Tools.dpToPx(activity, 0f));
            if (height <= 0) {
                int firstRowHeight = GridViewUtil.computeFirstRowHeight(grid, adapter, 3, verticalSpace);
                PrefUtils.putInt("chat_limit_time_gift_height", firstRowHeight);
                if (afterCalculateListener != null) {
                    // Tells the listener the stored height is available. This fires only on the
                    // pass that measures.
                    afterCalculateListener.onAfterCalculateGiftLayoutParams();
                }
            }
        }
        container.addView(grid);
        return grid;
    }

    @Override
    public void removeItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getPageSize() {
        // An empty gift list reports no pages, even if pageCount still holds a count from an
        // earlier split.
        return gifts.size() == 0 ? 0 : pageCount;
    }

    public void setGiftListener(SendGiftDialog.OnSendGiftListener listener) {
        sendGiftListener = listener;
    }

    /**
     * Groups must be contiguous in gifts. A new group starts whenever giftGroupType differs from
     * the previous gift's, so a type that appears again later forms a second group. The two page
     * maps are not cleared here; keys up to the new page count are overwritten.
     */
    void initGiftParams() {
        if (gifts.size() != 0) {
            LogUtils.info("sss", "gift size=" + gifts.size());
            giftTypeModels.clear();
            pageCount = 0;
            int i = 0;
            int giftGroupType = gifts.get(0).giftGroupType;
            String giftGroupTypeName = gifts.get(0).giftGroupTypeName;
            // amount counts the gifts of the current group. A group closes either when the type
            // changes at i, before that gift is counted, or after the last gift is counted.
            for (int amount = 0; i < gifts.size(); i++) {
                if (giftGroupType != gifts.get(i).giftGroupType) {
                    // Ceiling of amount / 6: 8 gifts give 2 pages, 12 give 2 and 13 give 3.
                    int pages = amount % 6 == 0 ? amount / 6 : amount / 6 + 1;
                    for (int n = 1; n <= pages; n++) {
                        int mod = amount % 6;
                        if (n == pages) {
                            pageAmounts.put(pageCount + n, mod == 0 ? 6 : mod);
                        } else {
                            pageAmounts.put(pageCount + n, 6);
                        }
                        // Start indexes count back from i, the next group's first index. The last
                        // page starts mod (or 6 when mod is 0) before i, and each earlier page
                        // starts 6 before the one after it. With 8 gifts closed at i = 8, the
                        // pages start at 0 and 6.
                        if (mod == 0) {
                            pageStartIndexes.put(pageCount + n, i - (pages - n) * 6 - 6);
                        } else {
                            pageStartIndexes.put(pageCount + n, i - (pages - n) * 6 - mod);
                        }

                        LogUtils.info("sss", "gift page:" + (pageCount + n)
                                + ", startIndex=" + pageStartIndexes.get(pageCount + n)
                                + ", amount=" + pageAmounts.get(pageCount + n)
												+ ",giftGroupType=" + giftGroupType);
                    }
                    GiftTypeModel giftTypeModel = new GiftTypeModel();
                    giftTypeModel.giftGroupType = giftGroupType;
                    giftTypeModel.giftGroupTypeName = giftGroupTypeName;
                    giftTypeModel.pageAmount = pages;
                    // startPage and endPage are 0-based pager positions, unlike the 1-based map
                    // keys. A group of 8 that starts at page count 0 spans positions 0 to 1.
                    giftTypeModel.startPage = pageCount;
                    giftTypeModel.endPage = pageCount + pages - 1;
                    giftTypeModel.giftAmount = amount;
                    giftTypeModels.add(giftTypeModel);
                    pageCount = pageCount + pages;
                    giftGroupType = gifts.get(i).giftGroupType;
                    giftGroupTypeName = gifts.get(i).giftGroupTypeName;
                    amount = 0;
                }
                // The gift at a type change is counted only after the previous group has closed,
                // so it becomes the first gift of the new group.
                amount++;
                // The last gift closes the final group, with i + 1 taking the place of the next
                // group's first index. A single gift gives one page of 1 starting at 0.
                if (i == gifts.size() - 1) {
                    int pages = amount % 6 == 0 ? amount / 6 : amount / 6 + 1;
                    for (int n = 1; n <= pages; n++) {
                        int mod = amount % 6;
                        if (n == pages) {
                            pageAmounts.put(pageCount + n, mod == 0 ? 6 : mod);
                        } else {
                            pageAmounts.put(pageCount + n, 6);
                        }
                        if (mod == 0) {
                            pageStartIndexes.put(pageCount + n, i + 1 - (pages - n) * 6 - 6);
                        } else {
                            pageStartIndexes.put(pageCount + n, i + 1 - (pages - n) * 6 - mod);
                        }
                        LogUtils.info("sss", "gift page:" + (pageCount + n)
                                + ", startIndex=" + pageStartIndexes.get(pageCount + n)
                                + ", amount=" + pageAmounts.get(pageCount + n)
												+ ",giftGroupType=" + giftGroupType);
                    }
                    GiftTypeModel giftTypeModel = new GiftTypeModel();
                    giftTypeModel.giftGroupType = giftGroupType;
                    giftTypeModel.giftGroupTypeName = giftGroupTypeName;
                    giftTypeModel.pageAmount = pages;
                    giftTypeModel.startPage = pageCount;
                    giftTypeModel.endPage = pageCount + pages - 1;
                    giftTypeModel.giftAmount = amount;
                    giftTypeModels.add(giftTypeModel);
                    // Adds the same value as pages.
                    pageCount = pageCount + (amount % 6 == 0 ? amount / 6 : amount / 6 + 1);
                }
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        initGiftParams();
        // The split must be recomputed before super notifies the pager, because the pager then
        // reads getPageSize and rebuilds pages from the maps.
        super.notifyDataSetChanged();
    }

    public List<GiftTypeModel> getGiftTypeModelList() {
        // Returns the live list, which the next initGiftParams clears and refills.
        return giftTypeModels;
    }

    public int getSelectedGiftPositionInAllList() {
        return selectedGiftPosition;
    }

    public void setOnAfterCalculateGiftLayoutListener(OnAfterCalculateGiftLayoutListener listener) {
        afterCalculateListener = listener;
    }

    public interface OnAfterCalculateGiftLayoutListener {
        void onAfterCalculateGiftLayoutParams();
    }
}
