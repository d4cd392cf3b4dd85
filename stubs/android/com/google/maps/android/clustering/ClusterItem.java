/* Stand-in for the Google Maps Android utility library's ClusterItem: an item placed on the map by
 * a ClusterManager. */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
