/*
 * Abstract fragment base that acts as ObservableScrollViewCallbacks for the scroll events of child
 * lists.
 */
package com.lanririo.guimi.ui.fragments;

import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservableScrollViewCallbacks;

public abstract class BaseObserverScrollFragment extends BaseFragment implements ObservableScrollViewCallbacks {


}
