/*
 * Holds the detail of one trip: driver and vehicle ids and names, trip id and code, date,
 * distance, start, total and idle times, device type, four event counts, average speed, a list of
 * map points and a list of score objects. All access goes through plain getters and setters with
 * no checks or conversion. Several fields have two accessor pairs, one snake_case and one
 * camelCase, that read and write the same field. A value set through either name therefore shows
 * through both.
 */
package com.renvanex.kaarwa.Pojo;

import java.util.ArrayList;
import java.util.List;

public class TripHistoryDetailChildPojo {

    /**
     * Stays null until set. driver, vehicle and device_type default to "", so their getters return
     * "" rather than null unless a setter passes null in.
     */
    private Integer driven_by;
    private String driver = "";
    /**
     * Read and written both by getTrip_id/setTrip_id and by getTripId/setTripId. trip_code,
     * vehicle_id, start_time, tot_time, idle_time and rapid_accelaration are likewise each backed
     * by two accessor pairs.
     */
    private Integer trip_id;
    private String trip_code;
    private String date;
    private Integer vehicle_id;
    private String vehicle = "";
    private String distance;
    private String start_time;
    private String tot_time;
    private String idle_time;
    private String device_type = "";
    /**
     * The four event counts start at -1, not 0, and keep that value until a setter runs. A -1
     * therefore marks a count that was never supplied, while 0 means a count of zero was set.
     */
    private Integer breaking = -1;
    private Integer rapid_accelaration = -1;
    private Integer over_speeding = -1;
    private Integer over_revving = -1;

    public Integer getDriven_by() {
        return driven_by;
    }

    public void setDriven_by(Integer driven_by) {
        this.driven_by = driven_by;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public Integer getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(Integer trip_id) {
        this.trip_id = trip_id;
    }

    public String getTrip_code() {
        return trip_code;
    }

    public void setTrip_code(String trip_code) {
        this.trip_code = trip_code;
    }

    public Integer getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(Integer vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getTot_time() {
        return tot_time;
    }

    public void setTot_time(String tot_time) {
        this.tot_time = tot_time;
    }

    public String getIdle_time() {
        return idle_time;
    }

    public void setIdle_time(String idle_time) {
        this.idle_time = idle_time;
    }

    public Integer getRapid_accelaration() {
        return rapid_accelaration;
    }

    public void setRapid_accelaration(Integer rapid_accelaration) {
        this.rapid_accelaration = rapid_accelaration;
    }

    public List<MapPointPojo> getMap_points() {
        return map_points;
    }

    /**
     * Stores the caller's list itself, replacing the default, as setMapPoints also does. Passing
     * null makes both getMap_points and getMapPoints return null.
     */
    public void setMap_points(List<MapPointPojo> map_points) {
        this.map_points = map_points;
    }

    /**
     * Starts as an empty ArrayList, so both getters return a non-null list until a setter replaces
     * it.
     */
    private List<MapPointPojo> map_points = new ArrayList<>();

    public List<TripScoreObject> getTrip_score() {
        return trip_score;
    }

    public void setTrip_score(List<TripScoreObject> trip_score) {
        this.trip_score = trip_score;
    }

    /**
     * Same rule as map_points: empty by default, and replaced by reference through setTrip_score.
     */
    private List<TripScoreObject> trip_score = new ArrayList<>();
    /**
     * Like the event counts, -1.0 stands until setAvg_speed is called, which tells an unset
     * average apart from a real 0.0.
     */
    private Double avg_speed = -1.0;

    public Double getAvg_speed() {
        return avg_speed;
    }

    public void setAvg_speed(Double avg_speed) {
        this.avg_speed = avg_speed;
    }

    public Integer getOver_speeding() {
        return over_speeding;
    }

    public void setOver_speeding(Integer over_speeding) {
        this.over_speeding = over_speeding;
    }

    public Integer getOver_revving() {
        return over_revving;
    }

    public void setOver_revving(Integer over_revving) {
        this.over_revving = over_revving;
    }

    /**
     * From here on, camelCase pairs reach the same fields as the snake_case pairs above. For
     * example, setTripId(7) makes getTrip_id() return 7.
     */
    public Integer getTripId() {
        return trip_id;
    }

    public void setTripId(Integer tripId) {
        this.trip_id = tripId;
    }

    public String getTripCode() {
        return trip_code;
    }

    public void setTripCode(String tripCode) {
        this.trip_code = tripCode;
    }

    /**
     * date, distance and vehicle each have only this one pair.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getVehicleId() {
        return vehicle_id;
    }

    public void setVehicleId(Integer vehicleId) {
        this.vehicle_id = vehicleId;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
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

    public String getTotTime() {
        return tot_time;
    }

    public void setTotTime(String totTime) {
        this.tot_time = totTime;
    }

    public String getIdleTime() {
        return idle_time;
    }

    public void setIdleTime(String idleTime) {
        this.idle_time = idleTime;
    }

    /**
     * The single-word name gives one pair that serves both naming styles.
     */
    public Integer getBreaking() {
        return breaking;
    }

    public void setBreaking(Integer breaking) {
        this.breaking = breaking;
    }

    public Integer getRapidAccelaration() {
        return rapid_accelaration;
    }

    public void setRapidAccelaration(Integer rapidAccelaration) {
        this.rapid_accelaration = rapidAccelaration;
    }

    public List<MapPointPojo> getMapPoints() {
        return map_points;
    }

    public void setMapPoints(List<MapPointPojo> mapPoints) {
        this.map_points = mapPoints;
    }


}
