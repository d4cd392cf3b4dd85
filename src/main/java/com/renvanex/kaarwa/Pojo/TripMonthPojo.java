package com.renvanex.kaarwa.Pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of the trip list: the date as dd-MMM-yyyy and that day's trips.
 */
public class TripMonthPojo {

    private String date;
    private List<TripHistorySecChildPojo> info = new ArrayList<>();

    public String getDate() {
        return date;
    }

    public List<TripHistorySecChildPojo> getInfo() {
        return info;
    }
}
