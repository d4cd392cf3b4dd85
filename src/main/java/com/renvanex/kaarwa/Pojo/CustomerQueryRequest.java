/*
 * Mutable request carrying a vehicle id, a query type and remarks, with getters and setters over
 * public fields.
 */
package com.renvanex.kaarwa.Pojo;

public class CustomerQueryRequest {

    public int vehicle_id;
    public String query_type;
    public String remarks;

    /**
     * Defaults mark an unset request: vehicle_id is -1 and both strings are empty, so no field
     * starts null.
     */
    public CustomerQueryRequest() {
        this.vehicle_id = -1;
        this.query_type = "";
        this.remarks = "";
    }

    public int getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getQuery_type() {
        return query_type;
    }

    public void setQuery_type(String query_type) {
        this.query_type = query_type;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

}
