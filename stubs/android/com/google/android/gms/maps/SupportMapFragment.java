/* Stand-in for Google Play services' SupportMapFragment: a support-library fragment whose view is a
 * plain empty frame. Its GoogleMap exists from the time the view is created. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(MapFragment.MAP_BACKGROUND);
        if (map == null) {
            map = new GoogleMap();
        }
        return view;
    }

    /** Null until the fragment's view is created. */
    public GoogleMap getMap() {
        return map;
    }
}
