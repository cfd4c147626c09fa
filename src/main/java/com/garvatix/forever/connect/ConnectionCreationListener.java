/*
 * Marker interface with no methods.
 */
package com.garvatix.forever.connect;

public interface ConnectionCreationListener {

}
