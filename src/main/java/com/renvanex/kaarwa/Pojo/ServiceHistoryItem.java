/*
 * One service entry or appointment, with vehicle, dealer and cost data and several text fields.
 */
package com.renvanex.kaarwa.Pojo;

public class ServiceHistoryItem {
    public int vehicle_id;
    public String remarks;
    public int dealer_id;
    public int service_cost;
    public String dealer_name;
    public String dealer_address;
    public String state;
    public String regn_number;
    public String appointment_date;
    public String serviced_on;
    public String probingSheet;
    public String DSI;
    public String PSF;


    /**
     * Every String field starts empty rather than null; the int ids and service_cost start at 0.
     */
    public ServiceHistoryItem() {
        this.remarks = "";
        this.dealer_name = "";
        this.dealer_address = "";
        this.state = "";
        this.regn_number = "";
        this.appointment_date = "";
        this.serviced_on = "";
        this.probingSheet = "";
        this.DSI = "";
        this.PSF = "";
    }


}
