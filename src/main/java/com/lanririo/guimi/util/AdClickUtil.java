/*
 * Turns a tapped ad into navigation. A feed ad is copied into an Ads and then handled like any
 * other. A set treasure jump type decides first; after that the target URL is compared with the
 * in-app tab values, and what remains is opened in H5Activity unless it is empty or uses the app's
 * own scheme.
 */
package com.lanririo.guimi.util;

import android.content.Context;
import android.content.Intent;

import com.lanririo.guimi.ui.H5Activity;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.ui.TreasureDetailActivity;
import com.lanririo.guimi.vo.Ads;
import com.lanririo.guimi.vo.Feed;

/**
 * A tap on an ad, in a list or among the feeds: the in-app links switch the main screen's tab,
 * the treasure links open the treasure, any other link opens as a web page.
 */
public class AdClickUtil {

    public static void handleAdClick(Context context, Feed feed) {
        Ads ad = new Ads();
        // Every ad field of the feed is copied across, so both overloads share one path.
        ad.id = feed.adsId;
        ad.type = feed.adsType;
        ad.picUrl = feed.adsPicUrl;
        ad.toUrl = feed.adsToUrl;
        ad.toUrlType = feed.adsToUrlType;
        ad.desc = feed.adsDesc;
        ad.treasureJumpType = feed.adsJumpType;
        ad.treasureJumpValue = feed.adsJumpValue;
        handleAdClick(context, ad);
    }

    public static void handleAdClick(Context context, Ads ad) {
        // The click is counted with the ad's desc before any jump, whichever branch runs.
        MTACountUtil.trackAdsClick(context, ad.desc);
        switch (ad.treasureJumpType) {
            case Ads.WISHING_TO_URL:
                openPage(context, ad.treasureJumpValue, ad.toUrlType);
                return;
            case Ads.WISHING_TO_TREASURE_FROM_ID:
                // Here the jump value is the goods id and the fight id is left empty; the next
                // case swaps them.
                openTreasure(context, "", ad.treasureJumpValue);
                return;
            case Ads.WISHING_TO_TREASURE_FROM_FIGHT_ID:
                openTreasure(context, ad.treasureJumpValue, "");
                return;
            default:
                break;
        }
        // The tab switches need a MainActivity; from any other context these values reach only the
        // last test.
        if (context instanceof MainActivity && Ads.TO_PLAY.equals(ad.toUrl)) {
            ((MainActivity) context).navigateToFragment("control");
        } else if (context instanceof MainActivity && Ads.TO_MESSAGE.equals(ad.toUrl)) {
            ((MainActivity) context).navigateToFragment("message");
        } else if (context instanceof MainActivity && Ads.TO_ME.equals(ad.toUrl)) {
            ((MainActivity) context).navigateToFragment("me");
        } else if (StringUtils.isNotEmpty(ad.toUrl) && !ad.toUrl.startsWith("aifunsaiai://")) {
            openPage(context, ad.toUrl, ad.toUrlType);
        }
    }

    private static void openPage(Context context, String url, int urlType) {
        // The address and its type travel under the to_url and url_type extras.
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("to_url", url);
        intent.putExtra("url_type", urlType);
        context.startActivity(intent);
    }

    private static void openTreasure(Context context, String fightId, String goodsId) {
        Intent intent = new Intent(context, TreasureDetailActivity.class);
        intent.putExtra("goods_fight_id", fightId);
        intent.putExtra("goods_id", goodsId);
        context.startActivity(intent);
    }
}
