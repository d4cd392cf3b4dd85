/* Stand-in for the Google Maps Android utility library's ClusterManager: keeps the items added to
 * it. It draws no clusters: the library draws them only when cluster() is called or the camera
 * stops, and the code does neither. */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnMarkerClickListener {

    private final List<T> items = new ArrayList<T>();

    public ClusterManager(Context context, GoogleMap map) {
    }

    public void addItem(T item) {
        items.add(item);
    }

    public Collection<T> getItems() {
        return items;
    }

    /** Cluster markers are never drawn, so a clicked marker is never one of them: the map's default handling applies. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
