/*
 * Declares one callback through which an int is passed to its implementer.
 */
package com.live;

public interface LiveCallBack {
	void onMessageCallback(int number);
}
