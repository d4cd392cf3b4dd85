/*
 * Links a lead to a trip, optionally with a vehicle id and an unmap flag.
 */
package com.renvanex.kaarwa.Pojo;

public class MapLeadwithTripPojo {

    public int trip_id;
    public int lead_id;
    public int vehicle_id;
    public int lead_unmap;

    /**
     * Two-argument form leaves vehicle_id and lead_unmap at -1 to mark them unset.
     */
    public MapLeadwithTripPojo(int trip_id, int lead_id) {
        this.trip_id = trip_id;
        this.lead_id = lead_id;
        this.vehicle_id = -1;
        this.lead_unmap = -1;
    }

    public MapLeadwithTripPojo(int trip_id, int lead_id, int vehicle_id, int lead_unmap) {
        this.trip_id = trip_id;
        this.lead_id = lead_id;
        this.vehicle_id = vehicle_id;
        this.lead_unmap = lead_unmap;
    }
}
