package com.lanririo.guimi.ui.widget;

import android.content.Context;

public class DiscoveryTablePopupWindow{
    private Context context;

    /**
     * Gets the index of the chosen tab; may be null, in which case clicks only change visibility.
     */
    public OnItemClickListener itemClickListener;

    public DiscoveryTablePopupWindow(Context context){
        this.context = context;
    }

    public interface OnItemClickListener{
        void onItemClick(int pos);
    }
}
