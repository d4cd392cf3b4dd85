/*
 * Request to send a start or stop command to a vehicle, optionally with an OTP.
 */
package com.renvanex.kaarwa.Pojo;

public class EngineStartStopRequest {


    public int vehicle_id;
    public String command, otp;

    /**
     * Two-argument form for commands sent without an OTP; otp is set to an empty string rather
     * than left null.
     */
    public EngineStartStopRequest(int vehicle_id, String command) {
        this.otp = "";
        this.vehicle_id = -1;
        this.vehicle_id = vehicle_id;
        this.command = command;
    }

    /**
     * Form for commands that carry an OTP, which comes first in the argument list.
     */
    public EngineStartStopRequest(String otp, int vehicle_id, String command) {
        this.otp = otp;
        this.vehicle_id = vehicle_id;
        this.command = command;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public int getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
