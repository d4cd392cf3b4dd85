/*
 * Shows a cancelable dialog fragment with a map and a single dismiss button. onCreateView inflates
 * the layout once and reuses it on later calls. It also finds the map fragment in the activity's
 * fragment manager and requests the map asynchronously. onMapReady places a red pin at fixed
 * coordinates and animates the camera there at zoom 8, and onDestroyView removes the map fragment
 * again.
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
import android.widget.TextView;

import com.renvanex.kaarwa.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class DeviceRemoveDialog extends DialogFragment implements OnMapReadyCallback {
    View rootView;
    GoogleMap mapView = null;
    MapFragment mapFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {


        // The title feature has to be requested before the dialog's content is attached, which for
        // a DialogFragment happens after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);

        // A view kept from an earlier creation must first leave its old parent, because Android
        // refuses to attach a view that already has one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        } else {
            try {
                rootView = inflater.inflate(R.layout.device_removed, container, false);
            } catch (Exception e) {
                Log.e("Error is", e.toString());
                throw e;
            }
            TextView charger_remove_ignore = (TextView) rootView.findViewById(R.id.payment_ignore);

            // The map fragment declared in the layout is looked up through the activity's fragment
            // manager, not a child manager, so it outlives this dialog unless removed.
            mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.dailog_dev_remove_map);
            mapFragment.getMapAsync(this);

            charger_remove_ignore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mapView = googleMap;
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.pin_red);
        // The marker and the camera target use the same fixed position; nothing here reads a live
        // location.
        LatLng carMarker = new LatLng(28, 77);
        mapView.addMarker(new MarkerOptions().position(carMarker).title("Sant Nagar").icon(icon));
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(28, 77)).zoom(8).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Without this removal the activity keeps the map fragment, and showing the dialog again
        // would inflate a second fragment with the same id.
        getActivity().getFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
