/*
 * Shows the gift record screen with three tabs: received, sent and system gifts. Each tab is
 * backed by a GiftFragment that is created on first use and added to the container under the tab's
 * tag. A tap on a tab goes through onClick to changeTable, which restyles the tab headers, hides
 * the other fragments, shows the chosen one and redraws the summary header. Totals arrive from
 * outside through refreshGiftAmountAndValue and are cached per tab. The selected tab index is
 * saved in the state bundle, and onCreate restores it by simulating a click on that tab.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.fragments.GiftFragment;

/**
 * 礼物明细
 */

public class GiftRecordActivity extends BaseActionBarActivity implements View.OnClickListener
{
    /**
     * Each tab has a clickable layout, an icon, a label and an underline; resetTableStyle puts all
     * three into the unselected look and changeTable then highlights one.
     */
    private RelativeLayout receiveLayout;
    private RelativeLayout sendLayout;
    private RelativeLayout systemLayout;
    private ImageView receiveImage;
    private ImageView sendImage;
    private ImageView systemImage;
    private TextView receiveText;
    private TextView sendText;
    private TextView systemText;

    private TextView userText;
    private TextView amountText;
    private TextView valueText;
    private LinearLayout valueLayout;
    private View receiveLine;
    private View sendLine;
    private View systemLine;
    /**
     * These tags name the fragments in the fragment manager and are also passed to
     * GiftFragment.newInstance; getFragment compares against them to decide which field to fill.
     */
    private String receiveTag = "receive";
    private String sendTag = "give";
    private String systemTag = "system";

    private GiftFragment receiveFragment;
    private GiftFragment sendFragment;
    private GiftFragment systemFragment;
    /**
     * Tab index, 0 to 2, saved under "tab" and read back in onCreate.
     */
    private int selectedTab;
    private String selectedTabName;
    /**
     * Starts at -1 so that the first changeTable call, with any index from 0 to 2, passes the
     * inequality check and builds that tab.
     */
    private int currentTable = -1;

    /**
     * Cached totals, zero until refreshGiftAmountAndValue supplies them; the system tab keeps only
     * a count, with no value.
     */
    private int receiveCount = 0;
    private long receiveValue = 0;
    private int sendCount = 0;
    private long sendValue = 0;
    private int systemCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_record);

        // initView must run before initEvent and the performClick below, since both use the view
        // fields it assigns.
        initView();
        initTitleBar();
        initEvent();

        if (savedInstanceState != null)
            selectedTab = savedInstanceState.getInt("tab", 0);
        else selectedTab = 0;

        // performClick goes through onClick, so the restored tab is set up exactly like a user
        // tap; an index outside 0 to 2 matches no case and no tab is shown.
        switch (selectedTab)
        {
            case 0:
                // 礼物收入  点击【收到的礼物】显示收到的礼物详情页
                receiveLayout.performClick();
                break;
            case 1:
                // 礼物支出 点击【送出的礼物】显示送出的礼物详情页

                sendLayout.performClick();
                break;
            case 2:
                // 系统赠送 点击【系统赠送】显示系统赠送详情
                systemLayout.performClick();
                break;
        }
    }

    private void initView()
    {
        receiveLayout = (RelativeLayout) findViewById(R.id.agr_layout_receive_gift);
        receiveImage = (ImageView) findViewById(R.id.agr_img_receive_gift);
        receiveText = (TextView) findViewById(R.id.agr_tv_receive_gift_text);
        receiveLine = findViewById(R.id.agr_line_receive_gift);

        sendLayout = (RelativeLayout) findViewById(R.id.agr_layout_send_gift);
        sendImage = (ImageView) findViewById(R.id.agr_img_send_gift);
        sendText = (TextView) findViewById(R.id.agr_tv_send_gift_text);
        sendLine = findViewById(R.id.agr_line_send_gift);

        systemLayout = (RelativeLayout) findViewById(R.id.agr_layout_system_gift);
        systemImage = (ImageView) findViewById(R.id.agr_img_system_gift);
        systemText = (TextView) findViewById(R.id.agr_tv_system_gift_text);
        systemLine = findViewById(R.id.agr_line_system_gift);

        userText = (TextView) findViewById(R.id.agr_tv_user);
        amountText = (TextView) findViewById(R.id.agr_tv_gift_amount);
        valueText = (TextView) findViewById(R.id.agr_tv_gift_value);
        valueLayout = (LinearLayout) findViewById(R.id.agr_layout_gift_value);
    }

    private void initTitleBar()
    {
        getTitleBar().display(5);
        getTitleBar().getTitleText().setText(getString(R.string.gift_detail));
        getTitleBar().getLeftButton().setOnClickListener(this);
        getTitleBar().getRightButton().setOnClickListener(this);
        getTitleBar().getRightText().setText(getString(R.string.exchange_tex));
    }

    private void initEvent()
    {
        receiveLayout.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        systemLayout.setOnClickListener(this);
    }

    private void changeTable(int current, String tag)
    {
        // A click on the tab that is already current does nothing, so its fragment is not shown
        // again and the header is not redrawn.
        if (current != this.currentTable)
        {
            this.currentTable = current;
            resetTableStyle();
            // This transaction only hides and shows fragments; when a new fragment must be
            // created, getFragment adds it in its own transaction.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // When getFragment creates a fragment it also stores it in the matching field, so the
            // null checks below mainly matter when a fragment was found by tag after the activity
            // was recreated.
            Fragment fragment = getFragment(tag);
            // refreshGiftInfo switches on currentTable, so it must run after currentTable is
            // updated above; for example, moving from tab 0 to tab 1 puts sendCount and sendValue
            // into the header.
            refreshGiftInfo();
            switch (current)
            {
                case 0:
                    receiveImage.setImageResource(R.drawable.icon_receive_gift_selected);
                    // parseColor reads this string as #AARRGGBB, that is, a fully opaque selected
                    // colour.
                    receiveText.setTextColor(Color.parseColor("#FFF99F29"));
                    receiveLine.setVisibility(View.VISIBLE);

                    // Only the other tabs' fragments that already exist are hidden; fragments not
                    // yet created are null and are skipped.
                    if (systemFragment != null)
                        transaction.hide(systemFragment);
                    if (sendFragment != null)
                        transaction.hide(sendFragment);
                    if (receiveFragment == null)
                        receiveFragment = (GiftFragment) fragment;
                    transaction.show(receiveFragment).commit();
                    break;
                case 1:
                    sendImage.setImageResource(R.drawable.icon_send_gift_selected);
                    sendText.setTextColor(Color.parseColor("#FFF99F29"));
                    sendLine.setVisibility(View.VISIBLE);

                    if (receiveFragment != null)
                        transaction.hide(receiveFragment);
                    if (systemFragment != null)
                        transaction.hide(systemFragment);
                    if (sendFragment == null)
                        sendFragment = (GiftFragment) fragment;
                    transaction.show(sendFragment).commit();
                    break;
                case 2:
                    systemImage.setImageResource(R.drawable.icon_system_gift_selected);
                    systemText.setTextColor(Color.parseColor("#FFF99F29"));
                    systemLine.setVisibility(View.VISIBLE);

                    if (receiveFragment != null)
                        transaction.hide(receiveFragment);
                    if (sendFragment != null)
                        transaction.hide(sendFragment);
                    if (systemFragment == null)
                        systemFragment = (GiftFragment) fragment;
                    transaction.show(systemFragment).commit();
                    break;
            }
        }
    }


    private void resetTableStyle()
    {
        receiveImage.setImageResource(R.drawable.icon_receive_gift_no_selected);
        receiveText.setTextColor(getResources().getColor(R.color.text_level_2));
        receiveLine.setVisibility(View.INVISIBLE);

        sendImage.setImageResource(R.drawable.icon_send_gift_no_selected);
        sendText.setTextColor(getResources().getColor(R.color.text_level_2));
        sendLine.setVisibility(View.INVISIBLE);

        systemImage.setImageResource(R.drawable.icon_system_gift_no_selected);
        systemText.setTextColor(getResources().getColor(R.color.text_level_2));
        systemLine.setVisibility(View.INVISIBLE);

    }

    /**
     * The fragment manager is searched by tag first, so a fragment restored after recreation is
     * reused instead of being added a second time. Otherwise a new GiftFragment is created, stored
     * in its field, added to the container and committed. A tag that matches none of the three
     * returns null.
     */
    private Fragment getFragment(String tag)
    {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment == null)
        {
            if (receiveTag.equals(tag))
            {
                receiveFragment = GiftFragment.newInstance(tag);
                transaction.add(R.id.agr_layout_container, receiveFragment, tag).commit();
                fragment = receiveFragment;
            } else if (sendTag.equals(tag))
            {
                sendFragment = GiftFragment.newInstance(tag);
                transaction.add(R.id.agr_layout_container, sendFragment, tag).commit();
                fragment = sendFragment;
            } else if (systemTag.equals(tag))
            {
                systemFragment = GiftFragment.newInstance(tag);
                transaction.add(R.id.agr_layout_container, systemFragment, tag).commit();
                fragment = systemFragment;
            }
        }
        return fragment;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.left_view:
                finish();
                break;
            case R.id.right_view:
                startActivity(new Intent(this, ExchangeActivity.class));
                break;
            case R.id.agr_layout_receive_gift:
                // The index and tag are recorded before changeTable, so onSaveInstanceState saves
                // the tab even when the click was on the current tab.
                selectedTab = 0;
                selectedTabName = receiveTag;
                changeTable(0, receiveTag);
                break;
            case R.id.agr_layout_send_gift:
                selectedTab = 1;
                selectedTabName = sendTag;
                changeTable(1, sendTag);
                break;
            case R.id.agr_layout_system_gift:
                selectedTab = 2;
                selectedTabName = systemTag;
                changeTable(2, systemTag);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", selectedTab);
        outState.putString("tabName", selectedTabName);
    }

    /**
     * The header shows the user's nickname with a caption, the count and the value for the current
     * tab. On the system tab the value row is hidden with INVISIBLE, which keeps its space in the
     * layout. A currentTable of -1 matches no case and leaves the header unchanged.
     */
    private void refreshGiftInfo()
    {
        switch (currentTable)
        {
            case 0:
                userText.setText(AccountHandler.getInstance().getLoginUser().getNickName() + getString(R.string.gift_received_total));
                // Appending "" converts the int count to text for setText.
                amountText.setText(receiveCount + "");
                valueText.setText(getString(R.string.gift_value_total) + receiveValue);
                valueLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                userText.setText(AccountHandler.getInstance().getLoginUser().getNickName() + getString(R.string.gift_send_total));
                amountText.setText(sendCount + "");
                valueText.setText(getString(R.string.gift_value_total) + sendValue);
                valueLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                userText.setText(getString(R.string.gift_system_send_total));
                amountText.setText(systemCount + "");
                valueLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Stores the totals against tab (0 receive, 1 send, 2 system), the tab whose list loaded them,
     * then redraws the header for the current tab.
     */
    public void refreshGiftAmountAndValue(int tab, int total, long value)
    {
        // Totals for a tab that is not current are only cached and appear when that tab is next
        // selected. A tab outside 0 to 2 stores nothing but still redraws the header, and the
        // value is ignored for tab 2.
        switch (tab)
        {
            case 0:
                receiveCount = total;
                receiveValue = value;
                break;
            case 1:
                sendCount = total;
                sendValue = value;
                break;
            case 2:
                systemCount = total;
                break;
        }
        refreshGiftInfo();
    }
}
