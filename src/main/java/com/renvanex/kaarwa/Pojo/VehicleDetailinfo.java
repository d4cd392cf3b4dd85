/*
 * Declares fields only, with no methods. The private fields cannot be read through this class,
 * while those without a modifier are reachable from the same package.
 */
package com.renvanex.kaarwa.Pojo;

import java.util.ArrayList;
import java.util.List;

public class VehicleDetailinfo {

    private List<LandingDetailPojo> vehicle_detailinfo = new ArrayList<>();
    String last_location_updated_at = "";
    private double last_location_lat;
    private double last_location_lng;
    int dealer_id;
    int arm_flag=0;

    int obd_status=0;
    String dealer_name="";

}
