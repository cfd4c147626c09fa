/*
 * Extends the certification view with a group id and two string lists alongside its Uri list.
 */
package com.lanririo.guimi.presenter.IView;

import java.util.List;

public interface IModifyGroupHeaderView extends IStartCertificationView {
    List<String> getParmsPosition();
    String getGroupId();
    List<String> getReallyUriList();
}
