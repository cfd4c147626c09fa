/*
 * ButterKnife binding for GameCoinsExchangeDialog. The constructor looks up each of the dialog's
 * nine bound ids in the given root view and stores the views in the dialog's package-visible
 * fields. unbind sets those fields back to null.
 */
package com.lanririo.guimi.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class GameCoinsExchangeDialog_ViewBinding implements Unbinder {
  /**
   * Holds the dialog from construction until unbind; a null value marks the bindings as cleared.
   */
  private GameCoinsExchangeDialog target;

  @UiThread
  public GameCoinsExchangeDialog_ViewBinding(GameCoinsExchangeDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, and the
    // quoted field name is used in that error. A layout change therefore shows up here and not
    // later as a null field.
    target.dgceTvName = Utils.findRequiredViewAsType(source, R.id.dgce_tv_name, "field 'dgceTvName'", TextView.class);
    target.dgceTvGameCoins = Utils.findRequiredViewAsType(source, R.id.dgce_tv_game_coins, "field 'dgceTvGameCoins'", TextView.class);
    target.dgceTvAiaiCoins = Utils.findRequiredViewAsType(source, R.id.dgce_tv_aiai_coins, "field 'dgceTvAiaiCoins'", TextView.class);
    target.dgceTvExchangeRate = Utils.findRequiredViewAsType(source, R.id.dgce_tv_exchange_rate, "field 'dgceTvExchangeRate'", TextView.class);
    target.dgceTvDecrease = Utils.findRequiredViewAsType(source, R.id.dgce_tv_decrease, "field 'dgceTvDecrease'", TextView.class);
    target.dgceEdittextAiaiCoins = Utils.findRequiredViewAsType(source, R.id.dgce_edittext_aiai_coins, "field 'dgceEdittextAiaiCoins'", EditText.class);
    target.dgceTvIncrease = Utils.findRequiredViewAsType(source, R.id.dgce_tv_increase, "field 'dgceTvIncrease'", TextView.class);
    target.dgceTvExchange = Utils.findRequiredViewAsType(source, R.id.dgce_tv_exchange, "field 'dgceTvExchange'", TextView.class);
    target.dgceLayoutAll = Utils.findRequiredViewAsType(source, R.id.dgce_layout_all, "field 'dgceLayoutAll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameCoinsExchangeDialog target = this.target;
    // A second unbind call throws, because the first one nulls target at the next step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the dialog's references to the views; the dialog must not touch
    // them after this.
    target.dgceTvName = null;
    target.dgceTvGameCoins = null;
    target.dgceTvAiaiCoins = null;
    target.dgceTvExchangeRate = null;
    target.dgceTvDecrease = null;
    target.dgceEdittextAiaiCoins = null;
    target.dgceTvIncrease = null;
    target.dgceTvExchange = null;
    target.dgceLayoutAll = null;
  }
}
