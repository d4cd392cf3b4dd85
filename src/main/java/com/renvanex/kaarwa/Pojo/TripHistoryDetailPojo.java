/*
 * Trip detail response with status and message as text, plus the detail rows. Because status is a
 * String, a check reads as "1".equals(getStatus()), not a numeric comparison.
 */
package com.renvanex.kaarwa.Pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike most answers, status arrives here as text ("1" or "0").
 */
public class TripHistoryDetailPojo {

    private String status;
    private String msg;
    private List<TripHistoryDetailChildPojo> detail = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<TripHistoryDetailChildPojo> getDetail() {
        return detail;
    }
}
