package com.renvanex.kaarwa.Pojo;

/**
 * One reading of the vehicle, always as text.
 */
public class LandingDetailPojo {

    private String value;

    public String getValue() {
        return value;
    }
}
