/*
 * Describes one engine fault record: user, vehicle and fault ids, the fault code and its text, a
 * numeric status, and a creation time kept as a string.
 */
package com.renvanex.kaarwa.Pojo;

public class EngineFaultChild {
    /**
     * These boxed Integer fields stay null when never set, so unboxing getUserId, getVehicleId,
     * getFaultId or getStatus into an int throws NullPointerException in that case.
     */
    private Integer user_id;
    private String fault_code_text;
    private Integer vehicle_id;
    private Integer fault_id;
    private String fault_code;
    private Integer status;
    /**
     * Stored exactly as given; no date parsing is done here.
     */
    private String created_at;

    public Integer getUserId() {
        return user_id;
    }

    public void setUserId(Integer userId) {
        this.user_id = userId;
    }

    public String getFaultCodeText() {
        return fault_code_text;
    }

    public void setFaultCodeText(String faultCodeText) {
        this.fault_code_text = faultCodeText;
    }

    public Integer getVehicleId() {
        return vehicle_id;
    }

    public void setVehicleId(Integer vehicleId) {
        this.vehicle_id = vehicleId;
    }

    public Integer getFaultId() {
        return fault_id;
    }

    public void setFaultId(Integer faultId) {
        this.fault_id = faultId;
    }

    public String getFaultCode() {
        return fault_code;
    }

    public void setFaultCode(String faultCode) {
        this.fault_code = faultCode;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(String createdAt) {
        this.created_at = createdAt;
    }
}
