/*
 * Shows the user's vehicles on a Google map and in a list. It starts from a vehicle list cached as
 * JSON in the preference store and refreshes that list from the profile API on every resume.
 * drawMapAndList is the hub: it parses the cached list into the shared arrayList field, places
 * colored markers through Drawmap, and starts ReverseGeocodingTask, which fills in addresses in
 * the background and then installs the list adapter. A successful profile response rewrites the
 * cache and calls drawMapAndList again, so the screen first shows cached data and then fresh data.
 * Tapping a marker's info window stores that vehicle's details in preferences and opens Home,
 * while lifecycle methods show stored alert dialogs, request contacts and phone-state permissions,
 * and send the device token and IMEI when the activity is created online.
 */
package com.renvanex.kaarwa.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanex.kaarwa.Adapter.FleetListAdapter;
import com.renvanex.kaarwa.Fragment.AggrementDialog;
import com.renvanex.kaarwa.Fragment.ContactDialog;
import com.renvanex.kaarwa.Fragment.SOSDialog;
import com.renvanex.kaarwa.Fragment.TheftDialog;
import com.renvanex.kaarwa.Interface.API_Interface;
import com.renvanex.kaarwa.Interface.UpdateFleetProgress;
import com.renvanex.kaarwa.NotificationActivity;
import com.renvanex.kaarwa.Pojo.DeviceInfoDataPojo;
import com.renvanex.kaarwa.Pojo.DeviceInfoPojo;
import com.renvanex.kaarwa.Pojo.ProfilePojo;
import com.renvanex.kaarwa.Pojo.ProfileVehicleList;
import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.Utility.ConnectionUtility;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.MyItem;
import com.renvanex.kaarwa.Utility.Prefs;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.clustering.ClusterManager;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * The map interfaces let the activity serve as its own info-window adapter and info-window click
 * listener, and UpdateFleetProgress lets other code show or hide the loading overlay through
 * updateFleetProgress.
 */
public class FleetActivity extends AppCompatActivity implements GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback, UpdateFleetProgress {

    /**
     * Request codes passed to requestPermissions so onRequestPermissionsResult can tell the
     * phone-state request (0) from the contacts request (15); the two values must stay distinct.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    private static final int MY_PERMISSIONS_REQUEST_READ_Contact = 15;
    /**
     * Set only in Drawmap from the map fragment; getMap and setUpClusterer read this field, so it
     * stays null until Drawmap has run with an available map.
     */
    GoogleMap map;
    /**
     * The four dialogs are built once in onCreate and shown later from onResume, the profile
     * callback or checkContactSaved, where isShowing checks keep each from being shown twice.
     */
    TheftDialog mydialog = null;
    SOSDialog mySosdialog = null;
    AggrementDialog aggrementDialog = null;
    /**
     * Vehicle list currently on screen; drawMapAndList replaces it wholesale, and Drawmap,
     * onInfoWindowClick and ReverseGeocodingTask all read it, so it must hold at least one vehicle
     * before Drawmap runs.
     */
    ArrayList<ProfileVehicleList> arrayList;
    /**
     * Last known position of each vehicle in arrayList order; Drawmap reads its first entry to aim
     * the camera.
     */
    ArrayList<LatLng> coordList;
    ContactDialog contactDialog = null;
    /**
     * Set after a direct contacts permission request so checkContactSaved, which runs on every
     * resume, does not send that request again for this activity instance.
     */
    boolean contactReqFlag =false;
    /**
     * Recreated on each Drawmap call, so items from an earlier draw are not carried into the new
     * manager.
     */
    private ClusterManager<MyItem> mClusterManager;
    /**
     * App-indexing client built in onCreate; onStart connects it and onStop disconnects it, so it
     * must exist before onStart.
     */
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fleet);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tbNotification);
        setSupportActionBar(toolbar);
        // Dialogs are created here once, before onResume or the profile callback can try to show
        // them.
        mydialog = new TheftDialog(FleetActivity.this, null);
        mySosdialog = new SOSDialog(FleetActivity.this, null);
        aggrementDialog = new AggrementDialog(FleetActivity.this, null);
        contactDialog = new ContactDialog(FleetActivity.this,null);


        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar)

        {
            // Show Home button on Action Bar
            actionBar.setDisplayHomeAsUpEnabled(true);
            // set Home button icon
            actionBar.setHomeAsUpIndicator(R.drawable.kaarwa);

        }
        // Notification button
        ImageView notification_button =(ImageView) findViewById(R.id.notification_button);
        notification_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent alertIntent = new Intent(FleetActivity.this, NotificationActivity.class);

                startActivity(alertIntent);
            }
        });

        // The navigation button click is accepted and ignored.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The map sits inside this scroll view, and the transparent image over the map decides
        // below which of the two receives the finger.
        final NestedScrollView svMainFrag = (NestedScrollView) findViewById(R.id.NestedScrollView_fleet_Track);
        ImageView ivTrans = (ImageView) findViewById(R.id.ivTrans);
        // Returning false on down and move lets the event fall through to the map under the image
        // while the scroll view is told not to steal it; returning true on up consumes the release
        // after handing interception back. Any other action, such as a cancel, also returns true
        // but leaves interception disabled.
        ivTrans.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Keep the ScrollView from intercepting map touches
                        svMainFrag.requestDisallowInterceptTouchEvent(true);
                        return false;

                    case MotionEvent.ACTION_MOVE:
                        svMainFrag.requestDisallowInterceptTouchEvent(true);
                        return false;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        svMainFrag.requestDisallowInterceptTouchEvent(false);
                        return true;
                }
                return true;
            }
        });


        // Draws from the cached list at once; onResume then fetches a fresh profile and draws
        // again.
        drawMapAndList();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        // Call device info api
        calldeviceinfoApi();

    }

    /**
     * Reads the "MyObject" JSON written by callProfileApi, so on a first launch with no cache the
     * empty branch runs until the profile response arrives and calls this again.
     */
    void drawMapAndList() {
        String jsonCarlist = new Prefs().getPreferencesString(FleetActivity.this, "MyObject");
        Gson gson = new GsonBuilder().create();

        // A stored string of four characters or fewer, such as "[]" or "null", counts as no list.
        if (null != jsonCarlist && jsonCarlist.length() > 4) {
            // The TypeToken carries the generic List element type to Gson, which builds an
            // ArrayList for a List target; the cast relies on that.
            Type type = new TypeToken<List<ProfileVehicleList>>() {
            }.getType();
            arrayList = (ArrayList<ProfileVehicleList>) gson.fromJson(jsonCarlist, type);
        } else {
            arrayList = new ArrayList<>();
        }

        // With vehicles present, the title shows the count in parentheses (three vehicles give "(3
        // vehicles)"), the empty-state text is hidden, coordinates are collected, address lookup
        // starts and markers are drawn.
        if (null != arrayList && arrayList.size() > 0) {
            TextView tvTripDrop = (TextView) findViewById(R.id.drop_img_trip);
            tvTripDrop.setText("Kaarwa  (" + arrayList.size() + " vehicles)");
            TextView car_not_found_textView = (TextView) findViewById(R.id.car_not_found_textView);
            car_not_found_textView.setVisibility(View.GONE);

            coordList = new ArrayList<>();
            // One LatLng per vehicle in list order, so coordList.get(0) matches arrayList.get(0).
            for (ProfileVehicleList car : arrayList) {
                coordList.add(new LatLng(car.getLast_location_lat(), car.getLast_location_lng()));
            }

         // The single null Location only fills the varargs parameter; doInBackground ignores it
         // and reads the list field instead. The list adapter is installed when this task
         // finishes, so markers usually appear before the list does.
         new ReverseGeocodingTask(FleetActivity.this).execute(new Location[] {null});

            Drawmap();

        } else {
            TextView car_not_found_textView = (TextView) findViewById(R.id.car_not_found_textView);
            car_not_found_textView.setVisibility(View.VISIBLE);
            // an earlier list's vehicles go from the list and the map
            ((ListView) findViewById(R.id.fleet_Track_ListView)).setAdapter(null);
            // map is null until Drawmap has obtained one, so a first draw with no vehicles has no
            // markers to clear.
            if (map != null) map.clear();
        }


    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Redraws from arrayList and coordList, so it expects drawMapAndList to have filled them
        // with at least one vehicle.
        Drawmap();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default window frame, and the map then asks
        // getInfoContents for the inner view.
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

        // Drawmap sets each snippet to a registration number alone, and split always yields at
        // least one element, so the length check passes whenever the snippet is non-null.
        String[] markerText = marker.getSnippet().split("~");
        if (null != markerText && markerText.length > 0) {

            // The first vehicle whose registration occurs anywhere in the snippet wins; its
            // details are written to preferences, with count_text holding its index in arrayList,
            // then Home is started and the search stops.
            for (int i = 0; i < arrayList.size(); i++) {
                ProfileVehicleList data = arrayList.get(i);

                if (marker.getSnippet().contains(data.getVehicle_regn_number())) {
                    Prefs prefs = new Prefs();
                    prefs.setPreferencesString(FleetActivity.this, "header_text", data.getVehicle());
                    prefs.setPreferencesInt(FleetActivity.this, "vehicle_id", data.getVehicleId());
                    prefs.setPreferencesInt(FleetActivity.this, "dealer_id", data.getDealer_id());
                    prefs.setPreferencesString(FleetActivity.this, "device_type", data.getDevice_type());
                    prefs.setPreferencesString(FleetActivity.this, "Expiry_tag", data.getExpiry_tag());
                    prefs.setPreferencesString(FleetActivity.this, "Expiry_date", data.getExpiry_date());
                    prefs.setPreferencesString(FleetActivity.this, "Day_left", data.getDay_left());
                    prefs.setPreferencesString(FleetActivity.this, "Vehicle_RC", data.getVehicle());
                    prefs.setPreferencesString(FleetActivity.this, "tax", data.getTax());
                    prefs.setPreferencesString(FleetActivity.this, "subscription_amount", data.getSubscription_amount());
                    prefs.setPreferencesInt(FleetActivity.this, "count_text", i);
                    Intent tripIntent = new Intent(FleetActivity.this, Home.class);
                    startActivity(tripIntent);
                    break;
                }
            }
        }


    }

    @Override
    public View getInfoContents(Marker marker) {
        return prepareInfoView(marker);
    }

    /**
     * Fills the info layout from the marker: the title goes in the header, the first "~" field of
     * the snippet in the distance slot, an optional second field as a time, and the total-time
     * slot is blanked. With a snippet that is only a registration number, as Drawmap creates, the
     * distance slot shows that number and the time slot keeps its layout default.
     */
    private View prepareInfoView(Marker marker) {

        View infoView = getLayoutInflater().inflate(
                R.layout.info_layout, null);

        if (null != marker && null != marker.getTitle()) {
            String markerHeader = marker.getTitle();

            TextView tvHeader_info = (TextView) infoView.findViewById(R.id.header_info);

            // A vehicle name that does not parse as a timestamp passes through timeFormit
            // unchanged.
            tvHeader_info.setText(timeFormit(markerHeader));
            String[] markerText = marker.getSnippet().split("~");

            // distance
            if (null != markerText && markerText.length >= 1) {
                String address = markerText[0];
                TextView tvDis_info = (TextView) infoView.findViewById(R.id.dis_info);
                tvDis_info.setText(address);
            }
            // time
            if (null != markerText && markerText.length >= 2) {
                TextView tvTime_info = (TextView) infoView.findViewById(R.id.time_info);
                tvTime_info.setText(timeFormit(markerText[1]));
            }
            // total time
            TextView tvTot_info = (TextView) infoView.findViewById(R.id.tot_info);
            tvTot_info.setText("");

        } else {

            // distance

            TextView tvDis_info = (TextView) infoView.findViewById(R.id.dis_info);
            // Without a marker title the two slots get a single space and the header keeps its
            // layout text.
            tvDis_info.setText(" ");

            // time

            TextView tvTime_info = (TextView) infoView.findViewById(R.id.time_info);
            tvTime_info.setText(" ");

        }

        return infoView;

    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a 12-hour clock string, so a value whose time
     * part is 14:05:00 becomes "02:05 PM" in an English default locale. Input that fails to parse
     * is logged and returned as given; a null input makes parse throw NullPointerException, which
     * is not caught here.
     */
    public String timeFormit(String time) {
        String formateTime = time;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(time);
            SimpleDateFormat sdfDate = new SimpleDateFormat("hh:mm a");
            formateTime = sdfDate.format(date);
            System.out.println("date : " + sdf.format(date));
        } catch (ParseException ex) {

            System.out.println("Exception " + ex);
        }
        return formateTime;
    }

    /**
     * Sizes a ListView to the full height of all its rows so it can sit inside the scroll view
     * without scrolling on its own. Each row is built and measured unconstrained, 15 px is added
     * per row, and dividers are added between rows: three 100 px rows with 2 px dividers give 3 ×
     * 115 + 2 × 2 = 349 px. Every row view is created once per call, so the cost grows with the
     * adapter's count.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter there is nothing to measure, and the current height is kept.
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight() + 15;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Places a marker for each vehicle with positive latitude and longitude, green when obd status
     * is 1 and red otherwise, titled with the vehicle name and carrying its registration as
     * snippet, then fits the camera to them. Vehicles at zero or negative coordinates get neither
     * a marker nor a bounds entry. Requires arrayList and coordList to hold at least one vehicle,
     * as drawMapAndList ensures before calling.
     */
    private void Drawmap() {

        // When getMap returns null the whole draw is skipped and the field stays null.
        SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fleet_Track_googleMap);
        map = fm.getMap();
        if (map != null) {
            // Clearing first removes the markers of an earlier draw, since drawMapAndList runs
            // once from the cache and again after the profile response.
            map.clear();
            // Camera changes come in order: an animated zoom-13 view of the first vehicle, an
            // immediate zoom-10 move in setUpClusterer, then the animated fit to all markers, each
            // later call taking over from the one before.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(coordList.get(0)).zoom(13).build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            LatLng latLng = new LatLng(arrayList.get(0).getLast_location_lat(), arrayList.get(0).getLast_location_lng());

            // Must run after map is assigned, because setUpClusterer reaches the map through
            // getMap; it also replaces mClusterManager, which the loop below adds to.
            setUpClusterer(latLng);

            for (ProfileVehicleList car : arrayList) {
                // Both branches are the same apart from the marker icon.
                if (car.getObd_status() == 1) {
                    if (car.getLast_location_lat() > 0 && car.getLast_location_lng() > 0) {
                        Marker m = map.addMarker(new MarkerOptions().title(car.getVehicle_name())
                                .snippet(car.getVehicle_regn_number())
                                .position(new LatLng(car.getLast_location_lat(), car.getLast_location_lng()))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.green_car)));

                        bounds.include(m.getPosition());
                        MyItem offsetItem = new MyItem(car.getLast_location_lat(), car.getLast_location_lng());
                        mClusterManager.addItem(offsetItem);
                    }

                } else {
                    if (car.getLast_location_lat() > 0 && car.getLast_location_lng() > 0) {
                        Marker m = map.addMarker(new MarkerOptions().title(car.getVehicle_name())
                                .snippet(car.getVehicle_regn_number())
                                .position(new LatLng(car.getLast_location_lat(), car.getLast_location_lng()))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.red_car)));
                        bounds.include(m.getPosition());
                        MyItem offsetItem = new MyItem(car.getLast_location_lat(), car.getLast_location_lng());
                        mClusterManager.addItem(offsetItem);
                    }


                }
            }
            // LatLngBounds.Builder.build throws IllegalStateException when no point was included,
            // that is when no vehicle had positive coordinates; the catch then leaves the camera
            // on the first vehicle. The fit uses a 285 × 285 px area with 20 px padding.
            try {

                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds.build(), 285, 285, 20);
                map.animateCamera(cu);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Setting click event lister for the marker
            map.setOnInfoWindowClickListener(this);
        }

    }

    /**
     * Adds ten cluster items whose latitude and longitude each grow by a rising step of i/60:
     * steps 0, 1/60, 2/60 and so on sum to 45/60 = 0.75, so the last item sits at about 52.264516,
     * 0.622994. Needs mClusterManager set first.
     */
    private void addItems() {
        // Set some lat/lng coordinates to start with.
        double lat = 51.5145160;
        double lng = -0.1270060;

        // Add ten cluster items in close proximity, for purposes of this example.
        for (int i = 0; i < 10; i++) {
            double offset = i / 60d;
            lat = lat + offset;
            lng = lng + offset;
            MyItem offsetItem = new MyItem(lat, lng);
            mClusterManager.addItem(offsetItem);
        }
    }

    /**
     * Snaps the camera to the given point at zoom 10, creates a new cluster manager on the current
     * map and routes marker clicks to it; getMap returns the field, so Drawmap calls this only
     * after its null check.
     */
    private void setUpClusterer(LatLng currentLatLng) {
        // Position the map.
        getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 10));

        // Initialize the manager with the context and the map.
        // (Activity extends context, so we can pass 'this' in the constructor.)
        mClusterManager = new ClusterManager<MyItem>(this, getMap());

        // Point the map's marker click listener at the cluster manager.
        getMap().setOnMarkerClickListener(mClusterManager);

    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, including after a permission prompt closes: hides
        // the loader overlay, starts a profile refresh, shows the theft and SOS dialogs when their
        // stored flags are set, and checks the contacts setup.
        super.onResume();
        RelativeLayout rlLoaderFleetTheftAlarm =(RelativeLayout) findViewById(R.id.rlLoaderFleetTheftAlarm);
        rlLoaderFleetTheftAlarm.setVisibility(View.GONE);
        callProfileApi(this);
        // check Theft dialog
        try {
            boolean flagTheft = new Prefs().getPreferencesBoolean(FleetActivity.this, "TheftDialog");
            // Each dialog check has its own try, so a failure with one does not stop the next.
            if (flagTheft && null != mydialog && !mydialog.isShowing())
                mydialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // check SOS dialog
        try {
            boolean flagSos = new Prefs().getPreferencesBoolean(FleetActivity.this, "SosDialog");
            if (flagSos && null != mySosdialog && !mySosdialog.isShowing())
                mySosdialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkContactSaved();
    }

    /**
     * While the "ContactDialog" preference is false, each call either shows the contact dialog,
     * when both contacts permissions are held, or asks for them; once the flag is true the method
     * does nothing.
     */
    public void checkContactSaved() {

        try {
            Prefs prefs = new Prefs();
           new Constants();
            boolean contactSaved = prefs.getPreferencesBoolean(FleetActivity.this, "ContactDialog");
           if(!contactSaved) {
               // Show the contact dialog once contact permissions are granted
               if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS)
                       == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_CONTACTS)
                       == PackageManager.PERMISSION_GRANTED) {
                   // isShowing keeps repeated resumes from showing the dialog again while it is
                   // open.
                   if (null != contactDialog && !contactDialog.isShowing()) {
                       contactDialog.show();
                   }
               } else {
                   requestReadContactPermission();
               }


           }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the field as is, null before Drawmap has obtained a map.
     */
    public GoogleMap getMap() {
        return map;
    }

    @Override
    public void onStart() {
        // The view action built here must match the one in onStop, since AppIndexApi.end closes
        // the action started here.
        super.onStart();

        client.connect();
        Action viewAction = Action.newAction(
                "http://schema.org/ViewAction",
                "Fleet Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.renvanex.kaarwa/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                "http://schema.org/ViewAction",
                "Fleet Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.renvanex.kaarwa/http/host/path")
        );
        // end runs before disconnect so the client is still connected when the action is closed.
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    @Override
    public void updateFleetProgress(boolean progressBarStatus) {
        RelativeLayout rlLoaderFleetTheftAlarm =(RelativeLayout) findViewById(R.id.rlLoaderFleetTheftAlarm);
        if(progressBarStatus){
            rlLoaderFleetTheftAlarm.setVisibility(View.VISIBLE);
        }else{
            rlLoaderFleetTheftAlarm.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the profile asynchronously with the stored auth token. On status 1 it stores name,
     * email, mobile, address and image, records the agreement flag, shows the agreement dialog if
     * not agreed, caches the vehicle list as JSON under "MyObject" and redraws. Any other status
     * toasts the server message, and a transport failure toasts the error text.
     */
    private void callProfileApi(final Context context) {
        try {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Constants.Base_URL)
                    .setClient(new OkClient(new OkHttpClient()))
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .build();
            API_Interface apiInterface = restAdapter.create(API_Interface.class);
            final Prefs prefs = new Prefs();
            // Auth token from prefs and call api

            String auth_token = "bearer" + prefs.getPreferencesString(getApplicationContext(), "AuthToken").toString();
            apiInterface.getProfile(auth_token, new retrofit.Callback<ProfilePojo>() {
                @Override
                public void success(final ProfilePojo profilePojo, Response response) {
                    // Retrofit 1 delivers these callbacks on the Android main thread, so views,
                    // toasts and drawMapAndList are used here directly.
                    int status = profilePojo.getStatus();
                    String msg = profilePojo.getMsg();
                    if (status == 1) {
                        ArrayList<ProfileVehicleList> vehicleList = (ArrayList<ProfileVehicleList>) profilePojo.getData().getVehicleList();
                        prefs.setPreferencesString(context, "name", profilePojo.getData().getProfile().getName());
                        prefs.setPreferencesString(context, "email", profilePojo.getData().getProfile().getEmail());
                        prefs.setPreferencesString(context, "mobile", String.valueOf(profilePojo.getData().getProfile().getMobile()));
                        prefs.setPreferencesString(context, "address", profilePojo.getData().getProfile().getAddress());
                        prefs.setPreferencesString(context, "image_name", profilePojo.getData().getProfile().getImage());
                        boolean flag =true;
                        // A tele_agree_flag of 1 stores true and any other value false, so the
                        // agreement dialog below appears whenever the server does not report 1.
                        if(profilePojo.getData().getProfile().getTele_agree_flag()==1) {
                              flag = true;
                        }else {
                              flag =false;
                        }

                        Log.d("getTele_agree_flag", "getTele_agree_flag = " + flag);
                        prefs.setPreferencesBoolean(context, "AgrDialog",flag);

                            try {
                                boolean agreed = new Prefs().getPreferencesBoolean(FleetActivity.this,"AgrDialog");

                                if (!agreed && null !=aggrementDialog && !aggrementDialog.isShowing() )
                                    aggrementDialog.show();

                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        // save the vehicle list locally
                        Gson gson = new GsonBuilder().create();
                        // The cache is written before drawMapAndList, which reads "MyObject"
                        // rather than this response, so swapping these two steps would redraw the
                        // previous list.
                        String json = gson.toJson(profilePojo.getData().getVehicleList());
                        prefs.setPreferencesString(context, "MyObject", json);

                        drawMapAndList();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // show the error message
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Sends device info (GCM token and IMEI) to the server

    private void calldeviceinfoApi() {

        // Nothing is sent without a connection, and this method has no retry; it runs only from
        // onCreate.
        if (ConnectionUtility.internetCheck(this)) {

            // Call device info
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Constants.Base_URL)
                    .setClient(new OkClient(new OkHttpClient()))
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .build();
            API_Interface apiInterface = restAdapter.create(API_Interface.class);
            String auth_token = "bearer" + new Prefs().getPreferencesString(FleetActivity.this, "AuthToken").toString();
            // Get gcm token
            String regid = getSharedPreferences("Kaarwasp", Context.MODE_PRIVATE).getString("REGID", null);
            Log.i("GCM_ID_vk", " GCM_ID_vk present: " + (regid != null));
            // loadIMEI returns an empty string when the phone-state permission is missing, so a
            // run without that permission sends an empty device id.
            String IMEI_number = loadIMEI();

            // device info pojo
            DeviceInfoPojo getter = new DeviceInfoPojo("android", regid, IMEI_number, "gcm");

            // The response message is read and discarded and failures are ignored, so the outcome
            // has no effect on the screen.
            apiInterface.deviceinfo(auth_token, getter, new retrofit.Callback<DeviceInfoDataPojo>() {
                @Override
                public void success(DeviceInfoDataPojo deviceInfoData, Response response) {
                    deviceInfoData.getMsg();

                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }

    }

    /**
     * Returns the id from TelephonyManager.getDeviceId, or an empty string when the permission is
     * missing or the lookup throws; getDeviceId itself may return null. A missing permission also
     * starts the permission request, whose answer arrives later in onRequestPermissionsResult
     * while this call still returns the empty string.
     */
    public String loadIMEI() {
        // Check if the READ_PHONE_STATE permission is already available.
        String deviceId = "";
        if (ActivityCompat.checkSelfPermission(FleetActivity.this, android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // READ_PHONE_STATE permission has not been granted.
            requestReadPhoneStatePermission();
        } else {

            try {
                // Get the instance of Telephony Manager
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // Get the IMEI number
                deviceId = telephonyManager.getDeviceId();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceId;
    }

    /**
     * Requests the READ_CONTACTS and WRITE_CONTACTS permissions.
     * If the permission has been denied previously, a dialog will prompt the user to grant the
     * permission, otherwise it is requested directly.
     */
    private void requestReadContactPermission() {


        // The guard is set only in the direct-request branch, so the direct request goes out at
        // most once per activity instance while the rationale dialog can reappear on later
        // resumes. Without it, each resume after a refused prompt would prompt again, and each
        // prompt leads to another resume.
        if(!contactReqFlag) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(FleetActivity.this,
                    android.Manifest.permission.READ_CONTACTS)) {
                // Provide an additional rationale to the user. This would happen if the user denied the

                // permission before and selected the [Never ask again] option in the permission request dialog.
                // age the user with an additional message explaining why this permission is needed
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle("Permission Request")
                        .setMessage(getString(R.string.permission_contact))
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            // The dialog cannot be cancelled, so the user leaves it only through
                            // this button, which requests both contacts permissions again.
                            public void onClick(DialogInterface dialog, int which) {
                                // re-request

                                ActivityCompat.requestPermissions(FleetActivity.this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                                        MY_PERMISSIONS_REQUEST_READ_Contact);
                            }
                        })
                        .setIcon(R.drawable.alert)
                        .show();


            } else {
                // READ_CONTACT permission has not been granted yet. Request it directly.
                ActivityCompat.requestPermissions(FleetActivity.this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                        MY_PERMISSIONS_REQUEST_READ_Contact);
                contactReqFlag =true;
            }
        }

    }

    /**
     * Shows a non-cancelable alert with the given text; its only button just closes it.
     */
    private void alertAlert(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(FleetActivity.this)
                .setTitle("Permission Request")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(R.drawable.alert)
                .show();
    }

    /**
     * Requests the READ_PHONE_STATE permission.
     * If the permission has been denied previously, a dialog will prompt the user to grant the
     * permission, otherwise it is requested directly.
     */
    private void requestReadPhoneStatePermission() {
        // shouldShowRequestPermissionRationale is true after an earlier refusal without "don't ask
        // again"; the rationale is then shown first and the request follows the button press,
        // otherwise the request goes out at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(FleetActivity.this,
                android.Manifest.permission.READ_PHONE_STATE)) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // permission before and selected the [Never ask again] option in the permission request dialog.
            // age the user with an additional message explaining why this permission is needed
            AlertDialog alertDialog = new AlertDialog.Builder(FleetActivity.this)
                    .setTitle("Permission Request")
                    .setMessage(getString(R.string.permission_read_phone_state_rationale))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // re-request
                            ActivityCompat.requestPermissions(FleetActivity.this,
                                    new String[]{Manifest.permission.READ_PHONE_STATE},
                                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                        }
                    })
                    .setIcon(R.drawable.alert)
                    .show();
        } else {
            // READ_PHONE_STATE permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(FleetActivity.this, new String[]{android.Manifest.permission.READ_PHONE_STATE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For phone state, a single granted result ends the case; anything else, including the
        // empty result of an interrupted prompt, shows an alert with the
        // permission_contact_not_granted text. The contacts result is not acted on here, and
        // checkContactSaved rechecks the permissions on the following resume.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
                // Check if the only required permission has been granted
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    break;
                } else {
                    alertAlert(getString(R.string.permission_contact_not_granted));
                }
                break;

            case MY_PERMISSIONS_REQUEST_READ_Contact:


                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
        }

    }

    /**
     * Same non-cancelable single-button alert as alertAlert, with the given text.
     */
    private void alertAlertContact(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(FleetActivity.this)
                .setTitle("Permission Request")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(R.drawable.alert)
                .show();
    }


    // Address from the latlon
    private class ReverseGeocodingTask extends AsyncTask<Location,Void,Void> {
        /**
         * mContext feeds the Geocoder; count counts fresh lookups and only appears in the log;
         * addressHashMap caches addresses keyed by "lat,lng" and is loaded from and saved back to
         * the preference store.
         */
        Context mContext;
        int count=0;
        HashMap<String,String > addressHashMap;

        /**
         * Runs on the calling thread, loading the saved address cache or starting with an empty
         * map when none is stored.
         */
        public ReverseGeocodingTask(Context context){
            super();
            mContext = context;
            count =0;
            // get address map
            Prefs prefs = new Prefs();
            addressHashMap= prefs.getHashMap(context);
            if(null==addressHashMap){
                addressHashMap = new HashMap<String, String>();
            }
        }

        @Override
        protected Void doInBackground(Location... params) {
            // Geocoder lookups block, which is why they run here, away from the main thread.
            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
            // the list this run started with: a profile refresh may replace the field meanwhile
            final ArrayList<ProfileVehicleList> arrayList = FleetActivity.this.arrayList;

            int length = arrayList.size();
             for (int j =0; j <length; j++)
            {
                double late = arrayList.get(j).getLast_location_lat();
                        double longetude = arrayList.get(j).getLast_location_lng();

                // make key for search
                String key = late + "," + longetude;

                // Keys use Java's double-to-string form, so 12.5 and 77.25 give "12.5,77.25"; only
                // exactly the same coordinates hit a cached entry.
                Log.d("AsyncGCM", " Address map trip key = " + key);

                // A cache hit sets the address without a lookup; a miss asks the Geocoder for one
                // result, but only for positive coordinates, so other vehicles keep whatever
                // address they already had.
                boolean addFound = addressHashMap.containsKey(key);
                if (addFound) {
                    String addressText = addressHashMap.get(key);
                    // get adress from address Hashmap using list position
                    arrayList.get(j).setAddressLast(addressText);
                    Log.d("AsyncGCM", " Address found trip list map = " + (count) + " - " + arrayList.get(j).getAddress());
                } else {

                    List<Address> addresses = null;
                    try {
                        // An IOException, such as no network or service, leaves addresses null and
                        // the vehicle's address unchanged.
                        if (late > 0 && longetude > 0) {
                            addresses = geocoder.getFromLocation(late, longetude, 1);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    if (null != addresses && addresses.size() > 0) {
                        Address address = addresses.get(0);

                        // The sub-locality is written bare and the sub-admin area and locality
                        // each with a leading ", ", skipping null or blank parts, so with no
                        // sub-locality and areas "A" and "B" the text is ", A, B".
                        StringBuffer addrBuffrt = new StringBuffer(50);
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
                        // Only non-blank text is cached; a blank result is shown as "Unknown
                        // Location" and looked up again on the next run.
                        if (null != addressText && addressText.trim().length() > 0) {
                            addressHashMap.put(key,addressText);
                        }else{
                            addressText ="Unknown Location";
                        }

                        arrayList.get(j).setAddressLast(addressText);
                        count++;

                    }

                }

            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after the background pass: builds the adapter from the
            // activity's current arrayList field, which may be a newer list than the one filled
            // above if a refresh replaced it meanwhile, sizes the list to its rows and stores the
            // cache.
            super.onPostExecute(aVoid);

            ListView fleet_Track_ListView = (ListView) findViewById(R.id.fleet_Track_ListView);
            FleetListAdapter fleetListAdapter =new FleetListAdapter(arrayList, FleetActivity.this,FleetActivity.this);
            fleet_Track_ListView.setAdapter(fleetListAdapter);
            // setListViewHeightBasedOnChildren
            setListViewHeightBasedOnChildren(fleet_Track_ListView);
            Prefs prefs = new Prefs();
            // Saving after every vehicle has been handled lets later runs reuse the addresses
            // found in this one.
            prefs.saveHashmap(addressHashMap, FleetActivity.this);
        }

    }

}
