/*
 * Request naming a vehicle by id; vehicle_id is -1 until assigned.
 */
package com.renvanex.kaarwa.Pojo;

public class ServiceHiRequest {


    public int vehicle_id;

    public ServiceHiRequest() {
        this.vehicle_id = -1;
    }


}
