/*
 * Forwards results sent to this ResultReceiver, passing the result code and the original bundle to
 * a MainFragmentCommunicator, with the constructor's handler choosing the callback thread. Any
 * exception while reading the bundle, such as a missing "LatLng" point, is printed and swallowed,
 * and the communicator is then not called.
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
public class AddressResultReceiver extends ResultReceiver {

    MainFragmentCommunicator mainFag;

    public AddressResultReceiver(Handler handler, MainFragmentCommunicator mainFag) {
        super(handler);

        this.mainFag= mainFag;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        try {
            String addressResult = resultData.getString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY");
            String markerType = resultData.getString(".MarkerType");

            MapPointPojo cLatLng= (MapPointPojo) resultData.get("LatLng");
            LatLng newLatLng = new LatLng(cLatLng.getLat(), cLatLng.getLng());

            // With no communicator the result is dropped without any notice.
            if (mainFag!=null) {
                mainFag.fragmentMapContactActivity(resultCode, resultData);
            }
        } catch (Exception  e) {
            e.printStackTrace();
        }
    }

}
