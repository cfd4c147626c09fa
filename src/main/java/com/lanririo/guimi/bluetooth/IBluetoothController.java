/*
 * Declares an interface with no methods, so implementing it adds no obligations.
 */
package com.lanririo.guimi.bluetooth;

public interface IBluetoothController {

}
