package com.lanririo.guimi.ui.widget;

import android.view.View;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.PrefUtils;

/**
 * Close button handler for the banner: hides it, stops paging and stores the close time, which
 * hides this banner for the rest of the day.
 */
class AdvertisementView$1 implements View.OnClickListener {
    AdvertisementView val$adView;

    AdvertisementView$1(AdvertisementView advertisementView) {
        this.val$adView = advertisementView;
    }

    @Override
    public void onClick(View v) {
        this.val$adView.findViewById(R.id.lav_root_view).setVisibility(View.GONE);
        this.val$adView.stopTimer();
        // Must build the same key as getAds or the close will not suppress the next load.
        PrefUtils.putLong(new StringBuilder(String.valueOf(this.val$adView.adsType)).append(this.val$adView.adsTag).append("_close_ads_time").toString(), System.currentTimeMillis());
    }
}
