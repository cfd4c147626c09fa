/*
 * Supplies a group's avatar Uri, tag id, name, ticket price and description, with every field but
 * the avatar as a String.
 */
package com.lanririo.guimi.presenter.IView;

import android.net.Uri;

public interface IStartCreateGroupView extends IBaseView {
    Uri getGroupAvatarUrl();
    String getTagId();
    String getGroupName();
    String getTicketPrice();
    String getGrouDesc();
}
