/*
 * Supplies a string-to-string map of modified values, with no result callback beyond the base
 * ones.
 */
package com.lanririo.guimi.presenter.IView;

import java.util.Map;

public interface IModifyView extends IBaseView {
    Map<String, String> getModifyParams();
}
