package com.renvanex.kaarwa.gcm;

/**
 * One push message as kept in the "PushMsg" table. The time stamp is epoch millis kept as text;
 * it is taken when the message is built and replaced by the stored one when read back.
 */
public class GcmMessageModel {

    public String titel;
    public String message;
    private String timeStamp;

    public GcmMessageModel(String titel, String message) {
        this.titel = titel;
        this.message = message;
        this.timeStamp = String.valueOf(System.currentTimeMillis());
    }

    public String getTitel() {
        return titel;
    }

    public String getMessage() {
        return message;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = String.valueOf(timeStamp);
    }
}
