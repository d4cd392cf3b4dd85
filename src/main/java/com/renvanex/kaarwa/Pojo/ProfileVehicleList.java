/*
 * Describes one vehicle as shown in a profile: ids, dealer details, subscription amount, tax,
 * expiry data, registration number, detail and trip lists, last location, and arm and OBD flags.
 * Most string fields start as empty strings and lists start empty, so unset values read as "" or
 * an empty list rather than null; vehicle_id and dealer_id are boxed and stay null until set. The
 * last-location getters differ from the rest because they parse the stored strings and return
 * Double values. vehicle_id has two accessor pairs that read and write the same field.
 */
package com.renvanex.kaarwa.Pojo;

import java.util.ArrayList;
import java.util.List;

public class ProfileVehicleList {

    private Integer vehicle_id;
    private Integer dealer_id;
    /**
     * Subscription amount and tax are strings with defaults "1000" and "18.0" that apply until the
     * setters replace them; nothing here parses them.
     */
    private String subscription_amount = "1000";
    private String tax = "18.0";
    private String expiry_date = "";
    private String expiry_tag = "";
    private String day_left = "";
    /**
     * addressLast and vehicle_trip_day are public as well as having accessors, so they can change
     * without going through a setter.
     */
    public String addressLast = "";
    private String vehicle_regn_number = "";
    /**
     * The detail and trip lists start empty, so their getters return null only if a setter passed
     * null.
     */
    private List<LandingDetailPojo> vehicle_detailinfo = new ArrayList<>();
    private List<LandingDetailPojo> vehicle_tripinfo = new ArrayList<>();
    public String vehicle_trip_day = "";
    /**
     * Latitude and longitude are stored as strings defaulting to "0", so the Double getters return
     * 0.0 before any location is set.
     */
    private String last_location_lat = "0";
    private String last_location_lng = "0";
    /**
     * These fields are package-private, unlike the private ones around them; arm_flag and
     * obd_status start at 0.
     */
    String last_location_updated_at = "";
    int arm_flag = 0;
    int obd_status = 0;

    public String getSubscription_amount() {
        return subscription_amount;
    }

    public void setSubscription_amount(String subscription_amount) {
        this.subscription_amount = subscription_amount;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public String getExpiry_tag() {
        return expiry_tag;
    }

    public void setExpiry_tag(String expiry_tag) {
        this.expiry_tag = expiry_tag;
    }

    public String getDay_left() {
        return day_left;
    }

    public void setDay_left(String day_left) {
        this.day_left = day_left;
    }

    public String getAddressLast() {
        return addressLast;
    }

    public void setAddressLast(String addressLast) {
        this.addressLast = addressLast;
    }

    public String getVehicle_regn_number() {
        return vehicle_regn_number;
    }

    public void setVehicle_regn_number(String vehicle_regn_number) {
        this.vehicle_regn_number = vehicle_regn_number;
    }

    /**
     * These private fields are declared mid-class but start as empty strings like the ones above.
     */
    private String dealer_name = "";
    private String address = "";
    private String type = "";
    private String vehicle = "";
    private String vehicle_name= "";
    private String device_type = "";

    public List<LandingDetailPojo> getVehicle_tripinfo() {
        return vehicle_tripinfo;
    }

    public void setVehicle_tripinfo(List<LandingDetailPojo> vehicle_tripinfo) {
        this.vehicle_tripinfo = vehicle_tripinfo;
    }

    public List<LandingDetailPojo> getVehicle_detailinfo() {
        return vehicle_detailinfo;
    }

    public void setVehicle_detailinfo(List<LandingDetailPojo> vehicle_detailinfo) {
        this.vehicle_detailinfo = vehicle_detailinfo;
    }

    public String getLast_location_updated_at() {
        return last_location_updated_at;
    }

    public String getVehicle_trip_day() {
        return vehicle_trip_day;
    }

    public void setVehicle_trip_day(String vehicle_trip_day) {
        this.vehicle_trip_day = vehicle_trip_day;
    }

    public void setLast_location_updated_at(String last_location_updated_at) {
        this.last_location_updated_at = last_location_updated_at;
    }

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

    public void setLast_location_lat(String last_location_lat) {
        this.last_location_lat = last_location_lat;
    }

    /**
     * A blank value (empty or only whitespace) is replaced in the field by "0" before parsing, so
     * this getter can change state. For example, "  " becomes "0" and returns 0.0, while "77.59"
     * returns 77.59. Non-numeric text throws NumberFormatException, and the field must not be
     * null.
     */
    public Double getLast_location_lng() {
        if (last_location_lng.trim().equals("")) last_location_lng = "0";
        return Double.parseDouble(last_location_lng);
    }

    public void setLast_location_lng(String last_location_lng) {
        this.last_location_lng = last_location_lng;
    }

    /**
     * Works like the longitude getter: a blank value becomes "0" in the field and parses to 0.0,
     * "12.97" gives 12.97, and non-numeric text throws NumberFormatException.
     */
    public Double getLast_location_lat() {
        if (last_location_lat.trim().equals("")) last_location_lat = "0";
        return Double.parseDouble(last_location_lat);
    }

    public Integer getDealer_id() {
        return dealer_id;
    }

    public void setDealer_id(Integer dealer_id) {
        this.dealer_id = dealer_id;
    }

    public String getDealer_name() {
        return dealer_name;
    }

    public void setDealer_name(String dealer_name) {
        this.dealer_name = dealer_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(Integer vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    /**
     * Second accessor pair for vehicle_id; it reads and writes the same field as getVehicle_id and
     * setVehicle_id.
     */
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

}
