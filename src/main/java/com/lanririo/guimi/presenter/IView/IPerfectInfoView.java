/*
 * Supplies profile fields as strings plus an avatar Uri; the outcome arrives only through the base
 * callbacks.
 */
package com.lanririo.guimi.presenter.IView;

import android.net.Uri;

public interface IPerfectInfoView  extends IBaseView{
    String getSex();
    String getInvideCode();
    Uri getAvatarUri();
    String getNickName();
    String getWx();
    String getQQ();
}
