/*
 * Theft alert detail: the time and address as text, and the map points, whose list starts empty
 * instead of null.
 */
package com.renvanex.kaarwa.Pojo;

import java.util.ArrayList;
import java.util.List;

public class TheftAlertDataPojo {

    private String time;
    private String address;
    private List<TheftAlertMapDataPojo> map_latlong = new ArrayList<>();

    public String getTime() {
        return time;
    }

    public String getAddress() {
        return address;
    }

    public List<TheftAlertMapDataPojo> getMapLatlong() {
        return map_latlong;
    }
}
