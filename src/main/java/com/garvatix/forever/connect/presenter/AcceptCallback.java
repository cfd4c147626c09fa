/*
 * Marker callback that adds nothing to BaseCallback's success and failure methods.
 */
package com.garvatix.forever.connect.presenter;

public interface AcceptCallback extends BaseCallback {

}
