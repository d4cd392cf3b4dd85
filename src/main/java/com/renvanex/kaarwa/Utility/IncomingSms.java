/*
 * Joins the bodies of every PDU in an incoming SMS broadcast, finds the first run of five digits
 * and passes it to the listener set through bindListener. The listener is static, so all receiver
 * instances share it until it is replaced. With none bound, a match is dropped. Any exception
 * while parsing is logged and ignored.
 */
package com.renvanex.kaarwa.Utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.renvanex.kaarwa.Interface.UpdateOtp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives android.provider.Telephony.SMS_RECEIVED, takes the 5-digit OTP from the message body
 * and hands it to the OTP screen bound through bindListener.
 */
public class IncomingSms extends BroadcastReceiver {

    private static UpdateOtp mListener;

    public static void bindListener(UpdateOtp listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        try {
            Object[] pdus = (Object[]) bundle.get("pdus");
            if (pdus == null) {
                return;
            }
            String format = bundle.getString("format");
            StringBuilder body = new StringBuilder();
            // A long SMS arrives split over several PDUs; appending them in order rebuilds the
            // whole text before matching.
            for (Object pdu : pdus) {
                SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, format);
                body.append(message.getMessageBody());
            }
            Log.i("IncomingSms", "SMS: " + body);
            // The pattern also matches inside longer digit runs: for "code 1234567" it yields
            // "12345".
            Matcher matcher = Pattern.compile("\\d{5}").matcher(body);
            if (matcher.find() && mListener != null) {
                mListener.update(matcher.group());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
