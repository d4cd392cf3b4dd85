/*
 * Response holder with a numeric status and one alert data object.
 */
package com.renvanex.kaarwa.Pojo;

public class AlertParentPojo {

    private int status;
    private AlertDataPojo data;

    public int getStatus() {
        return status;
    }

    public AlertDataPojo getData() {
        return data;
    }
}
