/*
 * Broadcast receiver with a public no-argument constructor, which Android needs to create a
 * receiver from the manifest.
 */
package com.fenvinix.wqx.activity.broddcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MoneyBroadcast extends BroadcastReceiver {
    public MoneyBroadcast() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }

}
