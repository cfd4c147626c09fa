/*
 * Lets a pager expose its card views by position and the elevation the cards start from.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.support.v7.widget.CardView;

public interface CardAdapter {

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
