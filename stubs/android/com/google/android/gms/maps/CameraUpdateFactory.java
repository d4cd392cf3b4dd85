/* Stand-in for Google Play services' CameraUpdateFactory: makes the camera updates the code applies to a GoogleMap. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    /** Map tiles are 256 px wide at zoom 0; the closest zoom is 21. */
    private static final int TILE_SIZE = 256;
    private static final float MAX_ZOOM = 21;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, zoom));
    }

    /**
     * Centres the bounds and takes the closest zoom at which they fit in width by height px less
     * the padding on each side, in Web Mercator.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double zoomX = log2((width - 2 * padding) / (TILE_SIZE * lngFraction));
        double zoomY = log2((height - 2 * padding) / (TILE_SIZE * latFraction));
        float zoom = (float) Math.min(MAX_ZOOM, Math.min(zoomX, zoomY));
        return new CameraUpdate(new CameraPosition(bounds.getCenter(), zoom));
    }

    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
