/*
 * An abstract BaseAdapter subtype that adds no members or behaviour of its own.
 */
package com.lanririo.guimi.ui.widget;

import android.widget.BaseAdapter;

public abstract class FancyCoverFlowAdapter extends BaseAdapter {

}
