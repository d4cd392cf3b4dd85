/*
 * Shows a cancelable, title-less tow alert dialog with an embedded map and an ignore button that
 * dismisses it. The view is inflated once into rootView and reused after that. The map fragment is
 * found through the activity's framework fragment manager and loaded asynchronously. Once it is
 * ready, onMapReady pins a fixed coordinate and animates the camera to it. onDestroyView removes
 * the map fragment from the activity again.
 */
package com.renvanex.kaarwa.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.renvanex.kaarwa.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class TowAlertDialog extends DialogFragment implements OnMapReadyCallback {

    View rootView;
    GoogleMap mapView = null;
    MapFragment mapFragment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Unlike the theft alert dialog, this one can be closed with the back key or a tap
        // outside.
        setCancelable(true);


        // The cached view is detached from any old parent first, because a view that still has a
        // parent cannot be attached again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        } else {
            try {
                rootView = inflater.inflate(
                        R.layout.tow_alert_popup, container,
                        false);
            } catch (Exception e) {
                Log.e("Error is",e.toString());
                // The exception is logged and rethrown, so a failed inflation ends onCreateView
                // with that exception instead of returning null.
                throw e;
            }
            final Button ignoreButton=(Button)rootView.findViewById(R.id.payment_ignore);

            // The map fragment is expected under this id in the activity's framework fragment
            // manager once inflation has returned. The cast and getMapAsync are applied to it
            // directly.
            mapFragment = ((MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.dailog_dev_remove_map));

            mapFragment.getMapAsync(TowAlertDialog.this);




            ignoreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {


                    dismiss();
                }
            });


        }


        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapView=googleMap;

        BitmapDescriptor bitmapMarker = BitmapDescriptorFactory.fromResource(R.drawable.pin_red);

        LatLng carMarker = new LatLng(28.00, 77.00);

        googleMap.addMarker(new MarkerOptions()
                .position(carMarker).title("Sant Nagar").icon(bitmapMarker));

        // Same coordinate as the marker at zoom 8, so the red pin is centred on screen when the
        // animation ends.
        CameraPosition cameraPosition=new CameraPosition.Builder().target(new LatLng(28.00, 77.00)).zoom(8.0f).build();
        CameraUpdate cameraUpdate=CameraUpdateFactory.newCameraPosition(cameraPosition);
        googleMap.animateCamera(cameraUpdate);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Removes the map fragment set in onCreateView. commitAllowingStateLoss lets this go
        // through even after the activity has saved its state, without throwing.
        getActivity().getFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
