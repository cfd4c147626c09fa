/*
 * Connects GameLobbyActivity's @BindView fields to their views and later clears them again. The
 * constructor looks up each id under the given source view and assigns the result to the matching
 * field. If a required view is absent or of the wrong type, the quoted field name is used in the
 * error. ButterKnife.bind(this) in the activity creates an instance, and unbind nulls every field.
 */
package com.lanririo.guimi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class GameLobbyActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private GameLobbyActivity target;

  @UiThread
  public GameLobbyActivity_ViewBinding(GameLobbyActivity target, View source) {
    this.target = target;

    // Required lookups fail at once instead of leaving a null field. The AsType variants also cast
    // to the named class, while the three indicator views stay plain View.
    target.aglTvGame = Utils.findRequiredViewAsType(source, R.id.agl_tv_game, "field 'aglTvGame'", TextView.class);
    target.aglTvGameIndicator = Utils.findRequiredView(source, R.id.agl_tv_game_indicator, "field 'aglTvGameIndicator'");
    target.aglTvExchange = Utils.findRequiredViewAsType(source, R.id.agl_tv_exchange, "field 'aglTvExchange'", TextView.class);
    target.aglTvExchangeIndicator = Utils.findRequiredView(source, R.id.agl_tv_exchange_indicator, "field 'aglTvExchangeIndicator'");
    target.aglViewpagerGame = Utils.findRequiredViewAsType(source, R.id.agl_viewpager_game, "field 'aglViewpagerGame'", ViewPager.class);
    target.aglLayoutGameLobby = Utils.findRequiredViewAsType(source, R.id.agl_layout_game_lobby, "field 'aglLayoutGameLobby'", RelativeLayout.class);
    target.aglLayoutExchangeCenter = Utils.findRequiredViewAsType(source, R.id.agl_layout_exchange_center, "field 'aglLayoutExchangeCenter'", RelativeLayout.class);
    target.aglTvWishMall = Utils.findRequiredViewAsType(source, R.id.agl_tv_wish_mall, "field 'aglTvWishMall'", TextView.class);
    target.aglTvWishMallIndicator = Utils.findRequiredView(source, R.id.agl_tv_wish_mall_indicator, "field 'aglTvWishMallIndicator'");
    target.aglLayoutWishMall = Utils.findRequiredViewAsType(source, R.id.agl_layout_wish_mall, "field 'aglLayoutWishMall'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameLobbyActivity target = this.target;
    // Unbinding twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aglTvGame = null;
    target.aglTvGameIndicator = null;
    target.aglTvExchange = null;
    target.aglTvExchangeIndicator = null;
    target.aglViewpagerGame = null;
    target.aglLayoutGameLobby = null;
    target.aglLayoutExchangeCenter = null;
    target.aglTvWishMall = null;
    target.aglTvWishMallIndicator = null;
    target.aglLayoutWishMall = null;
  }
}
