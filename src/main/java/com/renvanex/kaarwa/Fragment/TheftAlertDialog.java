/*
 * Shows a title-less dialog built from the theft alert layout, with an embedded map and a button
 * that closes it. onCreateView inflates the layout once and keeps it in rootView. It then finds
 * the map fragment through the activity's framework fragment manager and asks for the map
 * asynchronously. onMapReady places a red pin at a fixed coordinate and animates the camera there.
 * onDestroyView removes that map fragment again so it does not stay registered with the activity
 * once the dialog's view is gone.
 */
package com.renvanex.kaarwa.Fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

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

public class TheftAlertDialog extends DialogFragment implements OnMapReadyCallback {

    /**
     * Inflated layout, kept on the instance so a later onCreateView on the same dialog reuses it
     * instead of inflating again.
     */
    View rootView;
    GoogleMap mapView = null;
    MapFragment mapFragment;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Has to run before the dialog gets its content view, which happens only after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With the outside-touch setting below, neither the back key nor a tap outside closes the
        // dialog; the ignore button's dismiss() does.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // A view that still has a parent cannot be attached again, so the cached view is detached
        // from its old parent before being returned.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        } else {
            try {
                rootView = inflater.inflate(
                        R.layout.theft_alert_popup, container,
                        false);
            } catch (Exception e) {
                Log.e("Error is",e.toString());
            }
            // If inflation failed, the error was only logged and rootView is still null, so
            // nothing is wired and onCreateView returns null.
            if (rootView != null) {

                final TextView charger_remove_ignore = (TextView) rootView.findViewById(R.id.charger_remove_ignore_theif);

                // The map fragment is looked up by id in the activity's framework fragment
                // manager, not in this fragment's child manager. The cast and the getMapAsync call
                // that follows both expect it to be found there.
                mapFragment = ((MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.dailog_dev_remove_map_theif));
                // The map is not ready yet; onMapReady below runs later with this dialog as the
                // callback.
                mapFragment.getMapAsync(TheftAlertDialog.this);

                charger_remove_ignore.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {


                        dismiss();
                    }
                });
            }
        }
        return rootView;
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored in mapView, although the marker and camera calls below use the googleMap
        // parameter directly.
        mapView=googleMap;

        BitmapDescriptor bitmapMarker = BitmapDescriptorFactory.fromResource(R.drawable.pin_red);

        LatLng carMarker = new LatLng(28.00, 77.00);

        googleMap.addMarker(new MarkerOptions()
                .position(carMarker).title("Sant Nagar").icon(bitmapMarker));

        // Centred on the same coordinate as the marker at zoom 8, so the pin ends up in the middle
        // of the view.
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
        // The null check covers the case where inflation failed and no map fragment was looked up.
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, without throwing.
        if (mapFragment != null)
            getActivity().getFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
