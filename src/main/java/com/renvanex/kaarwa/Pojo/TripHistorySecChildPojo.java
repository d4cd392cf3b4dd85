/*
 * Holds a summary of one trip: idling, alert count, total time, distance, start and end times,
 * driver, trip id, address and start and end coordinates. Most members are plain getters and
 * setters. The exception is the two end-coordinate setters, which divide their input by 1000
 * before storing it, while the start-coordinate setters store values unchanged. trip_id, tot_time
 * and start_time can each be reached through both a snake_case and a camelCase pair.
 */
package com.renvanex.kaarwa.Pojo;

public class TripHistorySecChildPojo {

    /**
     * The String fields default to "" so their getters return text without a null check until a
     * setter passes null. driving_alerts, driven_by and trip_id stay null until set.
     */
    private String high_idling = "";
    private Integer driving_alerts;
    private String tot_time = "";
    private String distance = "";
    private String start_time = "";
    private String end_time = "";
    private Integer driven_by;
    private String driver = "";
    private Integer trip_id;
    /**
     * Returned by getAddress until setAddress supplies a value.
     */
    private String address = "Unknown Location";

    public String getHigh_idling() {
        return high_idling;
    }

    public void setHigh_idling(String high_idling) {
        this.high_idling = high_idling;
    }

    public Integer getDriving_alerts() {
        return driving_alerts;
    }

    public void setDriving_alerts(Integer driving_alerts) {
        this.driving_alerts = driving_alerts;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public Integer getDriven_by() {
        return driven_by;
    }

    public void setDriven_by(Integer driven_by) {
        this.driven_by = driven_by;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public Integer getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(Integer trip_id) {
        this.trip_id = trip_id;
    }

    public String getTot_time() {
        return tot_time;
    }

    public void setTot_time(String tot_time) {
        this.tot_time = tot_time;
    }

    /**
     * Defaults to 0.0, and setStart_lng stores its argument as given.
     */
    private double start_lng = 0.0;

    public double getStart_lng() {
        return start_lng;
    }

    public void setStart_lng(double start_lng) {
        this.start_lng = start_lng;
    }

    public double getStart_lat() {
        return start_lat;
    }

    public void setStart_lat(double start_lat) {
        this.start_lat = start_lat;
    }

    public double getEnd_lng() {
        return end_lng;
    }

    public void setEnd_lng(double end_lng) {
        // Divides by 1000 before storing. For example, setEnd_lng(77590.0) makes getEnd_lng()
        // return 77.59. The getter returns the stored value without scaling it back.
        this.end_lng = end_lng / 1000;
    }

    public double getEnd_lat() {
        return end_lat;
    }

    public void setEnd_lat(double end_lat) {
        // Same scaling as setEnd_lng: setEnd_lat(12970.0) stores 12.97. setStart_lat, by contrast,
        // keeps its input unchanged.
        this.end_lat = end_lat / 1000;
    }

    private double start_lat = 0.0;
    private double end_lng = 0.0;
    private double end_lat = 0.0;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    /**
     * Alias of getTrip_id. Both read the same field, as do the totTime and startTime pairs below.
     */
    public Integer getTripId() {
        return trip_id;
    }

    public void setTripId(Integer tripId) {
        this.trip_id = tripId;
    }

    public String getTotTime() {
        return tot_time;
    }

    public void setTotTime(String totTime) {
        this.tot_time = totTime;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getStartTime() {
        return start_time;
    }

    public void setStartTime(String startTime) {
        this.start_time = startTime;
    }

}
