package com.renvanex.kaarwa.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.renvanex.kaarwa.Pojo.MapPointPojo;
import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.Utility.Prefs;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

// Asynchronously fetches reverse geocoding results for a location and caches them in preferences.

public class FetchAddressIntentService extends IntentService {
    /**
     * Also used as the name of the worker thread.
     */
    private static final String TAG = "FetchAddressIS";

    /**
     * The receiver where results are forwarded from this service.
     */
    protected ResultReceiver mReceiver;

    /**
     * This constructor is required, and calls the super IntentService(String)
     * constructor with the name for a worker thread.
     */
    public FetchAddressIntentService() {
        // Use the TAG to name the worker thread.
        super(TAG);
    }

    /**
     * The IntentService class has a handleMessage method that delegates
     * background work to the onHandleIntent method. This is convenient for services
     * that receive and process a single Intent at a time.
     */
        @Override
    protected void onHandleIntent(Intent intent) {
        // Stays empty unless a step fails. It is checked later to tell a geocoder error apart from
        // an empty result.
        String errorMessage = "";

        // Without a receiver nothing is sent. Every other path sends exactly one result.
        mReceiver = intent.getParcelableExtra(
                "com.google.android.gms.location.sample.locationaddress.RECEIVER");
            String markerType = intent.getStringExtra(".MarkerType");

        /*
         * Create a Geocoder to get the address for a given set of latitude,longitude values.
         * In some locations, reverse geocoding is not supported. In such cases a notification is
         * sent back to the receiver to signify an error.
         */
        if (mReceiver == null){
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
        }else {
            // Get the location passed to this service through an extra.
            MapPointPojo location = intent.getParcelableExtra(
                    "com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA");

            // If no location data was received, notify the receiver and return
            if (location == null) {
                // Result code 1 signals failure and 0 signals success. The location passed back
                // here is null.
                errorMessage = getString(R.string.no_location_data_provided);
                Log.wtf(TAG, errorMessage+"  location == null ");

                // Send the error via a result receiver
                deliverResultToReceiver(1, errorMessage, location, markerType);
            } else {

                Log.d("Service_loc_time", " time  " + location.getLogtime());
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());

                // Address found using the Geocoder.
                List<Address> addresses = null;
                // Address texts are cached in preferences, keyed by "lat,lng". If nothing is
                // stored, the cache starts as an empty map.
                HashMap<String, String> addressHashMap = new Prefs().getHashMap(getApplicationContext());
                if (addressHashMap == null) {
                    addressHashMap = new HashMap<>();
                }

                final double late = location.getLat();
                final double longetude = location.getLng();

                // The key uses Java's double-to-string form: 12.5 and 77.25 give "12.5,77.25".
                // Only exactly equal coordinates hit the cache.
                String key = late + "," + longetude;

                boolean addFound = addressHashMap.containsKey(key);


                // A cache hit skips the geocoder entirely.
                if (addFound) {
                    String addressText = addressHashMap.get(key);
                    Log.d("AsyncGCM", " Address found in HashMap =  - " + addressText);
                    deliverResultToReceiver(0, addressText, location, markerType);
                } else {
                    try {
                        // using getFromLocation() returns an array of Addresses for the area immediately
                        // surrounding the given latitude and longitude. The results are a best guess and are
                        // not guaranteed to be accurate.
                        addresses = geocoder.getFromLocation(
                                location.getLat(),
                                location.getLng(),
                                // Only a single address is requested.
                                1);
                    } catch (IOException ioException) {
                        // Catch network or other I/O problems.
                        errorMessage = getString(R.string.service_not_available);
                        Log.e(TAG, errorMessage, ioException);
                    } catch (IllegalArgumentException illegalArgumentException) {
                        // Catch invalid latitude or longitude values.
                        errorMessage = getString(R.string.invalid_lat_long_used);
                    }


                    // Handle case where no address was found.
                    if (addresses == null || addresses.size() == 0) {
                        // An earlier I/O or invalid-coordinate message is kept rather than
                        // replaced.
                        if (errorMessage.isEmpty()) {
                            errorMessage = getString(R.string.no_address_found);
                            Log.e(TAG, errorMessage + " Lat() = " + location.getLat() + " getLat() = " + location.getLat());
                        }
                        deliverResultToReceiver(1, errorMessage, location, markerType);
                    } else {
                        // Only one address was requested, so only the first is used.
                        Address address = addresses.get(0);

                        // Join sub-locality, sub-admin area and locality into a single address text.
                        StringBuffer addrBuffrt = new StringBuffer(50);
                        // Parts are joined with ", ". If the sub-locality is missing, the text
                        // starts with a separator: sub-admin "A" and locality "B" give ", A, B".
                        if (address.getSubLocality() != null && address.getSubLocality().trim().length() > 0) {
                            addrBuffrt.append(address.getSubLocality());

                        }
                        if (address.getSubAdminArea() != null && address.getSubAdminArea().trim().length() > 0) {
                            addrBuffrt.append(", " + address.getSubAdminArea());

                        }

                        if (address.getLocality() != null && address.getLocality().trim().length() > 0) {
                            addrBuffrt.append(", " + address.getLocality());

                        }

                        String addressText = addrBuffrt.toString();
                        // Only non-blank text is cached. A blank result is reported as "Unknown
                        // Location" with success code 0, and the same point is geocoded again next
                        // time.
                        if (addressText != null && addressText.trim().length() > 0) {


                            addressHashMap.put(key, addressText);
                            new Prefs().saveHashmap(addressHashMap, getApplicationContext());
                        } else {
                            addressText = "Unknown Location";
                        }

                        deliverResultToReceiver(0, addressText, location, markerType);
                    }
                }
            }
        }
    }

    /**
     * Sends a resultCode and message to the receiver.
     */
    private void deliverResultToReceiver(int resultCode, String message, MapPointPojo mapPointPojo, String markerType) {

        // These keys must match those read by AddressListReceiver and AddressResultReceiver.
        Bundle bundle = new Bundle();
        bundle.putString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY", message);
        bundle.putParcelable("LatLng", mapPointPojo);
        bundle.putString(".MarkerType", markerType);
        // mReceiver must be non-null here. onHandleIntent only calls this method after that check.
        mReceiver.send(resultCode, bundle);
    }
}
