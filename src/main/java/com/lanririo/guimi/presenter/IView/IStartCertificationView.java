/*
 * Supplies a description and a list of Uri values to submit; doSubmitSuccess receives a string on
 * success. The post-feed and group-header views both extend it.
 */
package com.lanririo.guimi.presenter.IView;

import android.net.Uri;

import java.util.List;

public interface IStartCertificationView extends IBaseView {
    String getCertificationDesc();
    void doSubmitSuccess(String str);
    List<Uri> getUris();
}
