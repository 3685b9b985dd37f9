/*
 * Callback interface whose single onBack method receives one String value.
 */
package com.fenvinix.wqx.broddcast;

public interface BroadcastListener {
	void onBack(String value);

}
