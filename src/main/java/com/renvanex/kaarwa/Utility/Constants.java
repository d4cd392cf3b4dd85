package com.renvanex.kaarwa.Utility;

/**
 * Server addresses and fixed values the app reads.
 */
public class Constants {

    public static final String Base_URL = "http://127.0.0.1:8085";
    public static final String Base_URL_Demo = "http://127.0.0.1:8085";

    /** The number the alert calls and SMS come from; ContactDialog saves it as a contact. */
    public static final String ALERT_CONTACT_NAME = "Kaarwa Alerts";
    public static final String ALERT_CONTACT_NUMBER = "+918000000000";
}
