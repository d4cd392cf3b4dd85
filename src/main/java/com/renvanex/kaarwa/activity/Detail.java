/*
 * Shows the detail of a theft or tow alert. The "flag" intent extra picks the heading, then one
 * request fetches the alert's detection time, address and list of coordinates. The coordinates are
 * collected in server order and drawn as a route with a red pin at the first point and a green pin
 * at the last. The ignore button opens an IgnoreDialogFragment, and a TheftDialog created in
 * onCreate is shown on each resume while the stored "TheftDialog" flag is true, then dismissed in
 * onDestroy.
 */
package com.renvanex.kaarwa.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanex.kaarwa.Fragment.IgnoreDialogFragment;
import com.renvanex.kaarwa.Fragment.TheftDialog;
import com.renvanex.kaarwa.Interface.API_Interface;
import com.renvanex.kaarwa.Pojo.TheftAlertDetailPojo;
import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.Prefs;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class Detail extends AppCompatActivity implements View.OnClickListener {

    ProgressDialog progressDialog;
    TextView tv_from, tv_detect, btn_ignore, tv_detailheading;
    /**
     * Filled only by the success callback, in server order; Drawmap reads its first and last
     * entries, so it must be non-empty when drawing.
     */
    ArrayList<LatLng> coordList;
    LatLngBounds.Builder bounds = new LatLngBounds.Builder();
    GoogleMap map;
    TheftDialog mydialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Created once per activity instance and reused by every onResume, so the dialog is never
        // built twice.
        mydialog = new TheftDialog(Detail.this, null);
        bounds = new LatLngBounds.Builder();
        String headingName = getIntent().getStringExtra("flag");
        progressDialog = new ProgressDialog(this);
        coordList = new ArrayList<>();
        tv_detect = (TextView) findViewById(R.id.tv_detect);
        tv_from = (TextView) findViewById(R.id.tv_from);
        btn_ignore = (TextView) findViewById(R.id.btn_ignore);
        tv_detailheading = (TextView) findViewById(R.id.tv_detailheading);
        btn_ignore.setOnClickListener(this);
        // Any non-null flag other than "tow" gives "Theft Alert"; a null flag leaves the layout's
        // own heading text.
        if (headingName != null) {
            if (headingName.equals("tow")) {
                tv_detailheading.setText("Tow Alert");
            } else
                tv_detailheading.setText("Theft Alert");
        }
        // The request runs on every onCreate, including recreation; coordList is recreated just
        // above, so points are not duplicated.
        hitDetailApi();
    }

    private void Drawmap() {
        SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.googleMapDetail);
        // getMap returns null when the map is not ready yet, and the check below then skips all
        // drawing.
        map = fm.getMap();
        if (map != null) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(coordList.get(0)) // centre on the first point
                    .zoom(15)
                    .build();
            map.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));
            // With a single point both pins sit on the same spot and the polyline has nothing to
            // join.
            map.addMarker(new MarkerOptions()
                    .position(coordList.get(0))
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.pin_red)));
            map.addMarker(new MarkerOptions()
                    .position(coordList.get(coordList.size() - 1))
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.pin_green)));

            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(coordList);
            polylineOptions.width(15).color(Color.BLUE);
            map.addPolyline(polylineOptions);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the ignore button registers this listener, so every click opens the ignore dialog
        // under the tag "abc".
        IgnoreDialogFragment edialog;
        edialog = new IgnoreDialogFragment();
        FragmentManager fmm = getSupportFragmentManager();
        edialog.show(fmm, "abc");
    }

    private void hitDetailApi() {
        progressDialog.setTitle("Please Wait");
        progressDialog.show();
        // Uses the demo endpoint with logging turned off.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Constants.Base_URL_Demo)
                .setClient(new OkClient(new OkHttpClient()))
                .setLogLevel(RestAdapter.LogLevel.NONE).build();
        API_Interface apiInterface = restAdapter.create(API_Interface.class);
        // The request carries only the bearer-prefixed token, no alert id.
        apiInterface.getTheftAlertDetail("bearer" + new Prefs().getPreferencesString(this, "AuthToken"), new Callback<TheftAlertDetailPojo>() {
            @Override
            public void success(TheftAlertDetailPojo theftAlertDetailPojo, Response response) {
                progressDialog.dismiss();
                // Any other status only dismisses the progress dialog, leaving the views empty.
                if (theftAlertDetailPojo.getStatus() == 1) {
                    tv_detect.setText(theftAlertDetailPojo.getData().getTime());
                    tv_from.setText(theftAlertDetailPojo.getData().getAddress());
                    for (int i = 0; i < theftAlertDetailPojo.getData().getMapLatlong().size(); i++) {
                        // Lat and long arrive as strings and are parsed with Double.parseDouble,
                        // so each must be a plain decimal number.
                        coordList.add(new LatLng(Double.parseDouble(theftAlertDetailPojo.getData()
                                .getMapLatlong().get(i).getLat()),
                                Double.parseDouble(theftAlertDetailPojo.getData()
                                        .getMapLatlong().get(i).getLong())));
                    }
                    // With no points the time and address are still shown but the map stays blank.
                    if (!coordList.isEmpty())
                        Drawmap();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                // Shows Retrofit's error message, which may be null for some failures.
                Toast.makeText(Detail.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume; isShowing keeps an already visible dialog from being shown again
        // when the user returns.
        boolean showDialog = new Prefs().getPreferencesBoolean(Detail.this, "TheftDialog");
        if (showDialog) {
            if (mydialog != null) {
                // the dialog was not shown yet
                if (!mydialog.isShowing()) {
                    mydialog.show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // destroyed activity.
        mydialog.dismiss();
        super.onDestroy();
    }
}
