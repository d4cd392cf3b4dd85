package com.renvanex.kaarwa.Pojo;

/**
 * Coordinates arrive as text. getLong reads the field lng, since long is a Java keyword.
 */
public class TheftAlertMapDataPojo {

    private String lat;
    private String lng;

    public String getLat() {
        return lat;
    }

    public String getLong() {
        return lng;
    }
}
