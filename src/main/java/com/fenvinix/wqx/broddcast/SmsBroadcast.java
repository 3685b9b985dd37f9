/*
 * A BroadcastReceiver registered at runtime for incoming SMS. registerSMSReceiver and
 * unRegisterSMSReceiver track a flag, so repeated calls do nothing. onReceive joins the message
 * parts and passes the first six-digit run to the listener if one is set.
 */
package com.fenvinix.wqx.broddcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives incoming SMS while registered and hands the first 6-digit code in a message body to the
 * listener.
 */
public class SmsBroadcast extends BroadcastReceiver {

    public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Six digits with no digit directly before or after them. In "code 123456." it matches 123456,
     * while a seven-digit run such as 1234567 gives no match.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

    private BroadcastListener listener;
    private boolean registered = false;

    public void setListener(BroadcastListener listener) {
        this.listener = listener;
    }

    public void registerSMSReceiver(Context context) {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter(SMS_RECEIVED);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // From API 33, registerReceiver takes an export flag. Exported lets the broadcast sent by
        // the system reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        registered = true;
    }

    public void unRegisterSMSReceiver(Context context) {
        if (!registered) {
            return;
        }
        // Reached only while registered; unregisterReceiver throws for a receiver that is not
        // registered.
        context.unregisterReceiver(this);
        registered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignores any intent with another action.
        if (!SMS_RECEIVED.equals(intent.getAction())) {
            return;
        }
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return;
        }
        // A long message arrives in several parts; their bodies are joined first.
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            if (message != null && message.getMessageBody() != null) {
                body.append(message.getMessageBody());
            }
        }
        Matcher matcher = CODE_PATTERN.matcher(body);
        // Only the first match is passed on; with no listener the code is dropped.
        if (matcher.find() && listener != null) {
            listener.onBack(matcher.group());
        }
    }
}
