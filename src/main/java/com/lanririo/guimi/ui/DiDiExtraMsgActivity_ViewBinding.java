/*
 * Binds the activity's five view fields to views in the inflated layout by id, and clears them
 * again on unbind. findRequiredViewAsType fails when an id is missing or the view has a different
 * type, so the layout and the fields must stay in step.
 */
package com.lanririo.guimi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanririo.guimi.R;

public class DiDiExtraMsgActivity_ViewBinding implements Unbinder {
  private DiDiExtraMsgActivity target;

  @UiThread
  public DiDiExtraMsgActivity_ViewBinding(DiDiExtraMsgActivity target, View source) {
    this.target = target;

    target.edittext = Utils.findRequiredViewAsType(source, R.id.adem_edittext, "field 'edittext'", EditText.class);
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.adem_img_arrow, "field 'imgArrow'", ImageView.class);
    target.layoutPhraseTitle = Utils.findRequiredViewAsType(source, R.id.adem_layout_phrase_title, "field 'layoutPhraseTitle'", LinearLayout.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.adem_listview, "field 'listview'", ListView.class);
    target.ademTvWordsLimit = Utils.findRequiredViewAsType(source, R.id.adem_tv_words_limit, "field 'ademTvWordsLimit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiDiExtraMsgActivity target = this.target;
    // A second unbind throws, so the owner must call it only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases every view the activity holds once the bindings are cleared.
    target.edittext = null;
    target.imgArrow = null;
    target.layoutPhraseTitle = null;
    target.listview = null;
    target.ademTvWordsLimit = null;
  }
}
