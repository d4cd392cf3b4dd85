/*
 * Wraps a single detail string, which is null until setDetail is called.
 */
package com.renvanex.kaarwa.Pojo;

public class TripHistoryDetail {

    String Detail;

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }
}
