/*
 * Landing screen response with a numeric status and one landing data object.
 */
package com.renvanex.kaarwa.Pojo;

public class LandingParentPojo {

    private int status;
    private LandingDataPojo data;

    public int getStatus() {
        return status;
    }

    public LandingDataPojo getData() {
        return data;
    }
}
