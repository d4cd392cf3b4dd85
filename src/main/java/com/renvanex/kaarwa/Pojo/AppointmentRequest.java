/*
 * Public-field request for booking a dealer appointment for a vehicle.
 */
package com.renvanex.kaarwa.Pojo;

public class AppointmentRequest {
  public int dealer_id;
    public int vehicle_id;
    public String remarks = "";
    public String schedule_by = "customer";
    /**
     * Seconds since the Unix epoch at construction time; the integer division truncates, so 5,999
     * ms becomes 5 s.
     */
    public long serviced_on = System.currentTimeMillis() / 1000L;


}
