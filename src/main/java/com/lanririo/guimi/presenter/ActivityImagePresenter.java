/*
 * Loads activity images for the view's type and sizes image views to fit them. The load callback
 * signals success and then passes the result to the view. The two bind methods read the first and
 * the second URL of the ad list. Each scales its view's height to the screen width, using a size
 * parsed from the URL, and then sets the image URI.
 */
package com.lanririo.guimi.presenter;

import android.graphics.Point;
import android.net.Uri;
import android.view.ViewGroup;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.presenter.IView.IActiveImageView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.sm.BaseNetModel;
import com.lanririo.guimi.vo.sm.SmActivityImageInfo;

public class ActivityImagePresenter extends BaseNetPresenter {
    private final IActiveImageView view;

    public ActivityImagePresenter(IActiveImageView view) {
        this.view = view;
    }

    public void loadActivityImage() {
        CommonNetworkCallback callback = new CommonNetworkCallback(
                lifecycleManager) {
            @Override
            protected void onRealNetRequestSuccuss(BaseNetModel baseModel) {
                handleActivityImageInfo((SmActivityImageInfo) baseModel);
            }

            // Signals success before handing over the result, so the view does not yet have the
            // data inside requestSuccess.
            protected void handleActivityImageInfo(
                    SmActivityImageInfo baseModel) {
                view.requestSuccess();
                view.handleRusultInfo(baseModel);
            }

            ;

            @Override
            protected void onRealNetRequestFail(String tips) {
                view.requestFail(tips);
            }
        };
        SmApi.getInstance().getAcitveImgage(view.getType(),callback);
    }

    public void bindFirstAdImage(XAADraweeView imgFirstAvtive, SmActivityImageInfo result) {
        // Does nothing when the ad list is null or empty.
        if (result.getResult().getAd_list() != null && result.getResult().getAd_list().size()>0){
            Point oSize = Tools.parseSizeFromUrl(result.getResult().getAd_list().get(0));
            Point oWindowSize = Tools.getScreenSize(GuimiApplication.getInstance());
            int nHeight = 0;
            // Keeps the image's aspect ratio at full screen width: a 640x320 image on a 1080-wide
            // screen gives a ratio of 1.6875 and a height of 540. If either parsed dimension is
            // zero, the height falls back to the screen width, which makes a square.
            if (oSize.x != 0 && oSize.y != 0) {
                double dRatio = (double) oWindowSize.x / (double) oSize.x;
                nHeight = (int) ((double) oSize.y * dRatio);
            } else {
                nHeight = (int) ((float) oWindowSize.x);
            }

            ViewGroup.LayoutParams params = imgFirstAvtive.getLayoutParams();
            params.height = nHeight;
            imgFirstAvtive.setLayoutParams(params);


            imgFirstAvtive.setImageURI(Uri.parse(result.getResult().getAd_list().get(0)));
        }
    }

    public void bindSecondAdImage(XAADraweeView imgSecondActive, SmActivityImageInfo result) {
        // Needs at least two entries, because the second URL is used.
        if (result.getResult().getAd_list() != null && result.getResult().getAd_list().size()>1){
            Point oSize = Tools.parseSizeFromUrl(result.getResult().getAd_list().get(1));
            Point oWindowSize = Tools.getScreenSize(GuimiApplication.getInstance());
            int nHeight = 0;
            if (oSize.x != 0 && oSize.y != 0) {
                double dRatio = (double) oWindowSize.x / (double) oSize.x;
                nHeight = (int) ((double) oSize.y * dRatio);
            } else {
                // With no parsed size, the height uses a 480:320 ratio: a 1080-wide screen gives
                // 480 × 1080 / 320 = 1620.
                nHeight = (int) ((480.0F * (float) oWindowSize.x) / 320.0F);
            }
            ViewGroup.LayoutParams params = imgSecondActive.getLayoutParams();
            params.height = nHeight;
            imgSecondActive.setLayoutParams(params);


            imgSecondActive.setImageURI(Uri.parse(result.getResult().getAd_list().get(1)));
        }
    }
}
