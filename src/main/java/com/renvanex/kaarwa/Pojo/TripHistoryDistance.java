/*
 * Carries a total distance as text through one getter/setter pair, without parsing it.
 */
package com.renvanex.kaarwa.Pojo;

public class TripHistoryDistance {

    private String total_distance;


    public String getTotalDistance() {
        return total_distance;
    }


    public void setTotalDistance(String totalDistance) {
        this.total_distance = totalDistance;
    }


}
