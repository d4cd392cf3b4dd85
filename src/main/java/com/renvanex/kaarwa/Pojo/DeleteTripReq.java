/*
 * Identifies a trip to delete by vehicle id, trip id and a timestamp, all set through the
 * constructor and changeable by setters.
 */
package com.renvanex.kaarwa.Pojo;

public class DeleteTripReq {

    int vehicle_id;
    int trip_id;
    /**
     * Held as a long so it can exceed the int range; this class does not fix its unit.
     */
    long timestamp;

    public int getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public int getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(int trip_id) {
        this.trip_id = trip_id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public DeleteTripReq(int vehicle_id, int trip_id, long timestamp) {
        this.vehicle_id = vehicle_id;
        this.trip_id = trip_id;
        this.timestamp = timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
