/*
 * Trip history response with a numeric status and the months of trips, whose list starts empty. It
 * also holds a separate total distance object, which is null if the response omits it.
 */
package com.renvanex.kaarwa.Pojo;

import java.util.ArrayList;
import java.util.List;

public class TripHistoryPojo {

    private int status;
    private List<TripHistoryChildPojo> detail = new ArrayList<>();
    private TripHistoryDistance total_distance;

    public int getStatus() {
        return status;
    }

    public List<TripHistoryChildPojo> getDetail() {
        return detail;
    }

    public TripHistoryDistance getTotalDistance() {
        return total_distance;
    }
}
