/*
 * Holds a landing summary: a list of detail entries, the last known location as latitude,
 * longitude and time strings, arm and OBD status flags, and score and rating strings. Only
 * getScore transforms its value; every other accessor returns or stores its field unchanged.
 */
package com.renvanex.kaarwa.Pojo;

import java.util.ArrayList;
import java.util.List;

public class LandingDataPojo {

    /**
     * Starts empty, so getVehicleDetailinfo returns an empty list rather than null until it is
     * replaced.
     */
    private List<LandingDetailPojo> vehicle_detailinfo = new ArrayList<>();
    private String last_location_lat;
    private String last_location_long;
    private String last_location_time;
    /**
     * Both int flags default to 0 when never set.
     */
    private int arm_flag;
    private int obd_status;
    private String score;
    private String rating;


    public int getArm_flag() {
        return arm_flag;
    }

    public void setArm_flag(int arm_flag) {
        this.arm_flag = arm_flag;
    }

    public int getObd_status() {
        return obd_status;
    }

    public void setObd_status(int obd_status) {
        this.obd_status = obd_status;
    }

    public String getScore() {
        // Returns "- -" for a null score or any score containing a hyphen. For example, null or
        // "-1" gives "- -", while "78" is returned unchanged.
        return score == null || score.contains("-") ? "- -" : score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getLastLocationLat() {
        return last_location_lat;
    }

    public void setLastLocationLat(String lastLocationLat) {
        this.last_location_lat = lastLocationLat;
    }

    /**
     * This getter has no get prefix, and its matching setter is named setlast_location_time;
     * callers must use these exact names.
     */
    public String last_location_time() {
        return last_location_time;
    }

    public void setlast_location_time(String last_location_time) {
        this.last_location_time = last_location_time;
    }

    public String getLastLocationLong() {
        return last_location_long;
    }

    public void setLastLocationLong(String lastLocationLong) {
        this.last_location_long = lastLocationLong;
    }

    public List<LandingDetailPojo> getVehicleDetailinfo() {
        return vehicle_detailinfo;
    }

    public void setVehicleDetailinfo(List<LandingDetailPojo> vehicleDetailinfo) {
        this.vehicle_detailinfo = vehicleDetailinfo;
    }


}
