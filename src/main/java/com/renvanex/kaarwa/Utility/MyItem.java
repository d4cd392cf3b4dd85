/*
 * Wraps one latitude and longitude pair in a fixed LatLng that the map clustering library reads
 * through getPosition.
 */
package com.renvanex.kaarwa.Utility;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One vehicle position handed to FleetActivity's cluster manager.
 */
public class MyItem implements ClusterItem {

    private final LatLng mPosition;

    public MyItem(double lat, double lng) {
        mPosition = new LatLng(lat, lng);
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }
}
