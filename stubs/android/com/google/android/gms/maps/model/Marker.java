/* Stand-in for Google Play services' Marker: a marker on a GoogleMap, made by GoogleMap.addMarker from its options. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final LatLng position;
    private String title;
    private final String snippet;
    /** The map's marker list this marker sits in; remove() takes it out. */
    private final List<Marker> shownOn;

    public Marker(MarkerOptions options, List<Marker> shownOn) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.shownOn = shownOn;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void remove() {
        shownOn.remove(this);
    }

    public void showInfoWindow() {
    }
}
