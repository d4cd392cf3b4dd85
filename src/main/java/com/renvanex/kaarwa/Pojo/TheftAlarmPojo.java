/*
 * Request holding a vehicle id, an arm status and a timestamp, all set through the constructor and
 * changeable through setters.
 */
package com.renvanex.kaarwa.Pojo;

public class TheftAlarmPojo {


    int vehicle_id;
    int arm_status;
    long timestamp;

    /**
     * Each field is first set to -1 and then to its argument, so after construction all three hold
     * the passed values.
     */
    public TheftAlarmPojo(int vehicle_id, int arm_status, long timestamp) {

        this.vehicle_id = -1;
        this.arm_status = -1;
        this.timestamp = -1;

        this.timestamp = timestamp;
        this.arm_status = arm_status;
        this.vehicle_id = vehicle_id;

    }

    public int getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public int getArm_status() {
        return arm_status;
    }

    public void setArm_status(int arm_status) {
        this.arm_status = arm_status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }



}
