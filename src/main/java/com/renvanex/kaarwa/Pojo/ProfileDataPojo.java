/*
 * Holds the user profile together with a list of ProfileVehicleList entries.
 */
package com.renvanex.kaarwa.Pojo;

import java.util.ArrayList;
import java.util.List;

public class ProfileDataPojo {

    /**
     * Starts empty, so getVehicleList returns an empty list until it is replaced; profile stays
     * null until it is set.
     */
    private List<ProfileVehicleList> vehicle_list = new ArrayList<>();

    private ProfileUserPojo profile;

    public List<ProfileVehicleList> getVehicleList() {
        return vehicle_list;
    }

    public void setVehicleList(List<ProfileVehicleList> vehicleList) {
        this.vehicle_list = vehicleList;
    }

    public ProfileUserPojo getProfile() {
        return profile;
    }

    public void setProfile(ProfileUserPojo profile) {
        this.profile = profile;
    }

}
