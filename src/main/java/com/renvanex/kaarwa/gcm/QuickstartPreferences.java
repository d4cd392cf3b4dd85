/*
 * Holds two string constants that other code can use as shared keys.
 */
package com.renvanex.kaarwa.gcm;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
