package com.renvanex.kaarwa.Pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * One month of the trip list, with its days.
 */
public class TripHistoryChildPojo {

    private String month;
    private List<TripMonthPojo> trips = new ArrayList<>();

    public String getMonth() {
        return month;
    }

    public List<TripMonthPojo> getTrips() {
        return trips;
    }
}
