package com.renvanex.kaarwa.Pojo;

/**
 * One day of the distance graph: the date as dd-MMM-yyyy and the distance in whole km.
 */
public class LandingGraphChild {

    private String date;
    private int distance;

    public String getDate() {
        return date;
    }

    public int getDistance() {
        return distance;
    }
}
