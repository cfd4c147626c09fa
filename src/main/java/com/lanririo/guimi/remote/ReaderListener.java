/*
 * Callback with one method that receives a thread name string.
 */
package com.lanririo.guimi.remote;

public interface ReaderListener {

	void onRead(String threadName);

}
