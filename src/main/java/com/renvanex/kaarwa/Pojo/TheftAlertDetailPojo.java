/*
 * Theft alert response with a numeric status and one detail object, which is null when absent.
 */
package com.renvanex.kaarwa.Pojo;

public class TheftAlertDetailPojo {

    private int status;
    private TheftAlertDataPojo data;

    public int getStatus() {
        return status;
    }

    public TheftAlertDataPojo getData() {
        return data;
    }
}
