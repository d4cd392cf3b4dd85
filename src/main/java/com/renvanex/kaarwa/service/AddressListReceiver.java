/*
 * Forwards results sent to this ResultReceiver, passing the result code and the original bundle to
 * a MainFragmentCommunicator; the handler given to the constructor decides which thread runs
 * onReceiveResult.
 */
package com.renvanex.kaarwa.service;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.renvanex.kaarwa.Pojo.MapPointPojo;
import com.google.android.gms.maps.model.LatLng;

/**
 * Receiver for data sent from FetchAddressIntentService.
 */
@SuppressLint("ParcelCreator")
public class AddressListReceiver extends ResultReceiver {

    MainFragmentCommunicator mainFag;

    public AddressListReceiver(Handler handler, MainFragmentCommunicator mainFag) {
        super(handler);

        this.mainFag = mainFag;
    }


    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        String addressResult = resultData.getString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY");
        String markerType = resultData.getString(".MarkerType");

        // The bundle must hold a MapPointPojo under "LatLng"; if it does not, this throws before
        // the communicator is called.
        MapPointPojo cLatLng = (MapPointPojo) resultData.get("LatLng");
        LatLng newLatLng = new LatLng(cLatLng.getLat(), cLatLng.getLng());

        if (mainFag != null) {
            mainFag.fragmentMapContactActivity(resultCode, resultData);
        }
    }

}
