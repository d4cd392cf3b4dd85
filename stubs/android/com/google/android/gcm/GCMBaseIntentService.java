/* Stand-in for the old GCM client library's GCMBaseIntentService: handles the intents GCM delivers
 * to the app. A registration intent carries "registration_id", "unregistered" or "error"; a message
 * intent carries the message data as extras, or "message_type" "deleted_messages" with
 * "total_deleted". */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

public abstract class GCMBaseIntentService extends IntentService {

    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_UNREGISTERED = "unregistered";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String EXTRA_TOTAL_DELETED = "total_deleted";
    public static final String VALUE_DELETED_MESSAGES = "deleted_messages";

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + Arrays.toString(senderIds));
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected void onDeletedMessages(Context context, int total) {
    }

    /** Never called: this stand-in does not retry, so every error goes to onError. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        // Only the registration and receive actions are handled here. MPAndroidChart's
        // counterpart, the GCM library service, also handles its own retry action and releases a
        // wake lock at the end of this method.
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
            if (registrationId != null) {
                GCMRegistrar.setRegistrationId(context, registrationId);
                onRegistered(context, registrationId);
            } else if (intent.getStringExtra(EXTRA_UNREGISTERED) != null) {
                String oldId = GCMRegistrar.getRegistrationId(context);
                GCMRegistrar.setRegistrationId(context, "");
                onUnregistered(context, oldId);
            } else {
                onError(context, intent.getStringExtra(EXTRA_ERROR));
            }
        } else if (ACTION_RECEIVE.equals(action)) {
            if (VALUE_DELETED_MESSAGES.equals(intent.getStringExtra(EXTRA_MESSAGE_TYPE))) {
                // A missing or non-numeric total makes parseInt throw here. The GCM library checks
                // for null and catches NumberFormatException, skipping onDeletedMessages in that
                // case.
                onDeletedMessages(context, Integer.parseInt(intent.getStringExtra(EXTRA_TOTAL_DELETED)));
            } else {
                onMessage(context, intent);
            }
        }
    }
}
