/*
 * Shows a group's join-application settings: member count, an entry price chosen on a slider, and
 * a tip line describing that price. Price changes are saved through GroupProfileModifyPresenter.
 * setData fills the views from LyGroupInfo and subscribes to slider changes. Each change updates
 * ticketPrice and the tip at once, while the save runs only after the slider has been still for
 * one second. The layout also serves as the presenter's view, handing it the group id and a
 * parameter map with the new price. The subscription is disposed when the view leaves its window.
 */
package com.lanririo.guimi.ui.sm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanririo.guimi.R;
import com.lanririo.guimi.presenter.GroupProfileModifyPresenter;
import com.lanririo.guimi.presenter.IView.IGroupProfileModifyView;
import com.lanririo.guimi.ui.JoinGroupApplyActivity;
import com.lanririo.guimi.ui.sm.widget.RxEnterGroupPriceSetView;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.GroupInfo;
import com.lanririo.guimi.vo.sm.LyGroupInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class GroupJoinApplyLayout extends FrameLayout implements IGroupProfileModifyView {

  /**
   * Filled by setData; it is the extra passed to JoinGroupApplyActivity and the source of
   * getGroupId.
   */
  private GroupInfo groupInfo = new GroupInfo();

  @BindView(R.id.num_txt) TextView numTxt;
  @BindView(R.id.price_set_seek_bar) EnterGroupPriveSetView priceSetSeekBar;
  @BindView(R.id.price_tip_txt) TextView priceTipTxt;
  @BindView(R.id.right_arrow_img)
  ImageView rightArrowImg;

  /**
   * Entry price, held as a whole number after rounding; setTicketTipStr treats 0 or below as free.
   */
  private float ticketPrice;
  private Disposable priceSubscription;
  /**
   * Created on the first debounced save and refilled on each save after it, so getParamsMap
   * returns null until the slider has produced a save.
   */
  private Map<String, String> paramsMap;
  private GroupProfileModifyPresenter presenter;

  public GroupJoinApplyLayout(@NonNull Context context) {
    this(context, null);
  }

  public GroupJoinApplyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GroupJoinApplyLayout(@NonNull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.layout_join_group_apply, this, true);
    ButterKnife.bind(this);
  }

  public void setData(LyGroupInfo lyGroupInfo) {

    numTxt.setText(String.valueOf(lyGroupInfo.getResult().getGroup_join_number()));

    groupInfo.groupId = lyGroupInfo.getResult().getGroup_id();
    groupInfo.title = lyGroupInfo.getResult().getGroup_name();

    ticketPrice = lyGroupInfo.getResult().getTickets();
    setTicketTipStr();

    // Maps the price onto the slider's 0..1 scale with 200 as the top, so a price of 50 gives
    // progress 0.25.
    float progress = (lyGroupInfo.getResult().getTickets() - 0) * 1.0f / 200;
    priceSetSeekBar.setCurrentProgress(progress);
    priceSetSeekBar.setRole(lyGroupInfo.getResult().getMem_type());

    RxEnterGroupPriceSetView rxEnterGroupPriceSetView =
        new RxEnterGroupPriceSetView(priceSetSeekBar);
    priceSubscription =
        rxEnterGroupPriceSetView.observeOn(AndroidSchedulers.mainThread()).map(value -> {
          ticketPrice = 0 + value * 200;
          ticketPrice = Math.round(ticketPrice);
          setTicketTipStr();
          return value;
        }).debounce(1000, TimeUnit.MILLISECONDS).subscribe(value -> {
          // The presenter and the map are created on first use and then reused. The map is cleared
          // so that it carries only the tickets entry.
          if (presenter == null) {
            presenter = new GroupProfileModifyPresenter(this);
          }
          if (paramsMap == null) {
            paramsMap = new HashMap<>();
          }
          paramsMap.clear();
          // The price is sent as an integer string, so 67.0 becomes "67".
          paramsMap.put("tickets", String.valueOf((int) ticketPrice));
          presenter.saveGroupProfile();
        });
  }

  private void setTicketTipStr() {

     if(ticketPrice > 0){
       String priceStr = String.valueOf((int) ticketPrice);
       String ticketTipStr = String.format(getResources().getString(R.string.group_ticket_info), priceStr);
       // Finds where the price digits fall in the formatted text so that only they are coloured;
       // for a price of 67 the span covers the first occurrence of "67".
       int index = ticketTipStr.indexOf(priceStr);
       SpannableString spannableString = new SpannableString(ticketTipStr);
       spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF99F29")),index,index+priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
       priceTipTxt.setText(spannableString);
     }else{
       // A price of 0 or below shows a fixed message in place of the formatted price.
       priceTipTxt.setText("免费，审核后进群");
     }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Disposing stops any pending debounced save once the view is gone; the field is null if
    // setData never ran.
    if (priceSubscription != null) {
      priceSubscription.dispose();
    }
  }

  @OnClick({ R.id.join_group_apply_tip_txt, R.id.right_arrow_img,R.id.click_view })
  public void onViewClicked(View view) {
    // All three ids open the same screen. If setData has not run, the GroupInfo sent has not had
    // its id or title set.
    switch (view.getId()) {
      case R.id.join_group_apply_tip_txt:
      case R.id.right_arrow_img:
      case R.id.click_view:
        Intent intent = new Intent(getContext(), JoinGroupApplyActivity.class);
        intent.putExtra("group_info",groupInfo);
        getContext().startActivity(intent);
        break;
    }
  }

  @Override public void requestSuccess() {

  }

  /**
   * Presenter failures are shown as a toast; the two success callbacks do nothing.
   */
  @Override public void requestFail(String msg) {
    ToastUtil.showToast(getContext(),msg);
  }

  @Override public void mofifySuccess() {

  }

  @Override public Map<String, String> getParamsMap() {
    return paramsMap;
  }

  @Override public String getGroupId() {
    return groupInfo.groupId;
  }
}
