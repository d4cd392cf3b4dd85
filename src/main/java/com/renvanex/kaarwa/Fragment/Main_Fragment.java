/*
 * Runs the app's home screen for one vehicle. It loads the landing summary (score, last position,
 * device readings, anti-theft and plug state), an eight-day distance chart, today's trip track and
 * a device registration from REST endpoints through Retrofit, and draws them into one inflated
 * view. Each point that needs a street address goes to FetchAddressIntentService with a
 * marker-type string. The answer comes back through fragmentMapContactActivity, which branches on
 * that string to place pins and write the car status line. The anti-theft switch, the cached
 * "ArmSet" preference and the host's drawer header are kept in step by updateTheftHeader, whose
 * falgUpdateTheftHeader flag stops the switch listener from calling the server when the code
 * itself moves the switch. The GoogleApiClient built in onCreateView is connected in onStart, and
 * only then does onConnected start the user-location updates.
 */
package com.renvanex.kaarwa.Fragment;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.appsee.Appsee;
import com.renvanex.kaarwa.Interface.API_Interface;
import com.renvanex.kaarwa.Interface.UpdateFrag;
import com.renvanex.kaarwa.Interface.UpdateHeader;
import com.renvanex.kaarwa.Pojo.DeviceInfoDataPojo;
import com.renvanex.kaarwa.Pojo.DeviceInfoPojo;
import com.renvanex.kaarwa.Pojo.EngineStartStopRequest;
import com.renvanex.kaarwa.Pojo.LandingGraphChild;
import com.renvanex.kaarwa.Pojo.LandingGraphParent;
import com.renvanex.kaarwa.Pojo.LandingDetailPojo;
import com.renvanex.kaarwa.Pojo.LandingParentPojo;
import com.renvanex.kaarwa.Pojo.MapPointPojo;
import com.renvanex.kaarwa.Pojo.TheftAlarmPojo;
import com.renvanex.kaarwa.Pojo.TheftAlarmResponcePojo;
import com.renvanex.kaarwa.Pojo.TripHistoryDetailPojo;
import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.Score;
import com.renvanex.kaarwa.Ui.MyMarkerView;
import com.renvanex.kaarwa.Utility.ConnectionUtility;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.Prefs;
import com.renvanex.kaarwa.activity.Home;
import com.renvanex.kaarwa.activity.SplashActivity;
import com.renvanex.kaarwa.activity.TripHistoryActivity;
import com.renvanex.kaarwa.service.AddressResultReceiver;
import com.renvanex.kaarwa.service.FetchAddressIntentService;
import com.renvanex.kaarwa.service.MainFragmentCommunicator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Besides being a screen, the fragment serves as the chart gesture listener, the click and
 * swipe-refresh handler, the map info-window adapter, the fused-location callback and the receiver
 * of address results (MainFragmentCommunicator). Listeners are registered as `this` all through
 * the class.
 */
public class Main_Fragment extends Fragment implements OnChartGestureListener, OnChartValueSelectedListener, MainFragmentCommunicator, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, GoogleMap.InfoWindowAdapter, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, UpdateHeader,OnMapReadyCallback{

    protected static final String ADDRESS_REQUESTED_KEY = "address-request-pending";
    protected static final String LOCATION_ADDRESS_KEY = "location-address";
    /**
     * Log tag used when an address result arrives in fragmentMapContactActivity.
     */
    protected static final String TAG = "address-request";

    /**
     * Root view returned by onCreateView. Every later findViewById goes through it, so any method
     * that touches the UI relies on onCreateView having inflated it first.
     */
    View v;

    /**
     * Set by updateTheftHeader just before it changes the switch in code. The switch listener then
     * uses up that one change without calling the server and resets the flag to false.
     */
    boolean falgUpdateTheftHeader=false;
    /**
     * Created in onCreateView. The API methods read "AuthToken" and "vehicle_id" through it, so
     * they must not run before onCreateView.
     */
    Prefs prefs;
    /**
     * The host activity, cast to Home in onCreateView. updateTheftHeader forwards each arm state
     * to it so the drawer shows the same thing.
     */
    UpdateHeader updateHeader;

 /**
  * Inflates the layout and sets up every view, listener and chart option. It registers an
  * UpdateFrag callback with Home, then starts the device-info, landing and graph requests and
  * builds the location client. If inflation fails, it schedules a restart through AlarmManager and
  * ends the process.
  */
 @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

     // If the layout throws InflateException, a pending intent for Home is scheduled. Any other
     // exception schedules SplashActivity instead. Either way System.exit(0) ends the process, and
     // the alarm then brings the app back.
     try {
         v = inflater.inflate(R.layout.fragment_main, container, false);
     }catch (InflateException e){
         Intent mStartActivity = new Intent(getActivity(), Home.class);
         int mPendingIntentId = 8880;
         // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same request code, so a
         // stale restart is not reused.
         PendingIntent mPendingIntent = PendingIntent.getActivity(getActivity(), mPendingIntentId, mStartActivity,
                 PendingIntent.FLAG_CANCEL_CURRENT);
         AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
         // An RTC alarm set to the current wall-clock time plus 7 ms fires almost at once. It does
         // not wake a sleeping device.
         mgr.set(AlarmManager.RTC, System.currentTimeMillis()+7, mPendingIntent);
         System.exit(0);
     }catch (Exception e){

         Intent mStartActivity = new Intent(getActivity(), SplashActivity.class);
         int mPendingIntentId = 7770;
         PendingIntent mPendingIntent = PendingIntent.getActivity(getActivity(), mPendingIntentId, mStartActivity,
                 PendingIntent.FLAG_CANCEL_CURRENT);
         AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
         mgr.set(AlarmManager.RTC, System.currentTimeMillis()+7, mPendingIntent);
         System.exit(0);
     }

        if (v != null) {

            // Must exist before hitLandingApi, hitGraphApi and calldeviceinfoApi run below,
            // because all three read the token and vehicle id through it.
            prefs = new Prefs();

            //if getArguments has containd the instance of resultReceiver
            if (getArguments() != null) {
                // The result receiver passed in by the host is stored in the static
                // mResultReceive. startIntentService attaches it to every address request, so
                // address results only come back if the host supplied it under this key.
                mResultReceive = (AddressResultReceiver) getArguments().getParcelable("com.google.android.gms.location.sample.locationaddress.RECEIVER");
                if (mResultReceive!=null) {
                    Log.d("mResultReceive", "mResultReceive  set success ");
                }else {
                    Log.d("mResultReceive", "mResultReceive  =  null ");
                }
            }else {
                Log.d("mResultReceive", "getArguments()  =  null ");
            }

            switchTheft = (Switch) v.findViewById(R.id.anti_theft_swtch_map_home);

            // The switch is seeded from the cached arm state before its listener is attached, so
            // this first setChecked sends no request.
            boolean armStatus = new Prefs().getPreferencesBoolean(getActivity(), "ArmSet");
             switchTheft.setChecked(armStatus);

            // The branch is chosen from the cached "ArmSet" value, not from isChecked. If the car
            // is not armed, the tap sends an arm request; otherwise it sends a disarm request.
            // When falgUpdateTheftHeader is set, the change came from updateTheftHeader: it is
            // swallowed and the flag is cleared, so the next user tap reaches the server.
            switchTheft.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    Log.d("Theft_Switch", " onCheckedChanged falgUpdateTheftHeader " + falgUpdateTheftHeader);
                    if (!falgUpdateTheftHeader) {

                        boolean armStatus = new Prefs().getPreferencesBoolean(getActivity(), "ArmSet");
                        Log.d("Theft_Switch", " onCheckedChanged");

                        if (!armStatus) {
                            Log.d("Theft_Switch", " onCheckedChanged on called");
                            // The arm request carries an end time of now plus 864000000 ms, which
                            // is ten days. hitTheftAlarm divides it by 1000, so the server
                            // receives epoch seconds. A disarm request sends the current time.
                            long tstamp = System.currentTimeMillis() + 864000000L;
                            TextView view = (TextView) v.findViewById(R.id.Current_Car_status_TextView);
                            hitTheftAlarm(1, tstamp);
                        }else {
                            Log.d("Theft_Switch", " onCheckedChanged off called");
                            hitTheftAlarm(0, System.currentTimeMillis());
                        }

                    }else {
                        falgUpdateTheftHeader=false;
                        Log.d("Theft_Switch", " onCheckedChanged else falgUpdateTheftHeader " + falgUpdateTheftHeader);
                    }
                }
            });

            initializeMap();


            ImageView share_image_View = (ImageView) v.findViewById(R.id.share_image_View);
            share_image_View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // lastLocationCar is set by the today-trip and address-result paths and
                    // cleared by clearDataText. Between a refresh and the next result, sharing
                    // reports that no location is available.
                    if ( lastLocationCar != null ) {

                        StringBuffer smsBody = new StringBuffer();
                        smsBody.append("My Vehicle Location Is \n ");
                        // The shared text is a maps query link followed by "lat,lng". For example,
                        // a car at 12.5, 45.25 gives "...maps?q=12.5,45.25".
                        smsBody.append("http://maps.google.com/maps?q=");
                        smsBody.append(lastLocationCar.getLat());
                        smsBody.append(",");
                        smsBody.append(lastLocationCar.getLng());


                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");

                        sharingIntent.putExtra(Intent.EXTRA_TEXT, smsBody.toString());
                        startActivity(Intent.createChooser(sharingIntent, "Share Vehicle Location Using"));

                    }else {
                        Toast.makeText(getActivity(),"Your Vehicle Location Not Avalable.",Toast.LENGTH_LONG).show();
                        Log.d("lastLocationCar"," click null Your Vehicle Location Not Avalable.");
                    }
                }
            });

            ImageView refreshImageView = (ImageView) v.findViewById(R.id.refresh_image_View);
            refreshImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loader shown here is hidden again by hitTodayTripDetailApi on success,
                    // on failure or when the device is offline.
                    rlLoaderMainFrag.setVisibility(View.VISIBLE);
                    hitTodayTripDetailApi("refreshImageView");
                }
            });

            flagMore = true;
            final LinearLayout rv_Score_Records_Data = (LinearLayout) v.findViewById(R.id.rv_Score_Records_Data);
            final LinearLayout ll_lable_dashbord = (LinearLayout) v.findViewById(R.id.ll_lable_dashbord);


            // Hides the score records and shows the dashboard labels. Nothing in this screen
            // reverses the swap.
            LinearLayout more_ll_home = (LinearLayout) v.findViewById(R.id.more_ll_home);
            more_ll_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rv_Score_Records_Data.setVisibility(View.GONE);
                    ll_lable_dashbord.setVisibility(View.VISIBLE);
                }
            });

            final ImageView my_locationImageView = (ImageView) v.findViewById(R.id.my_locationImageView);
            my_locationImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), "Mapping Your Location ...", Toast.LENGTH_LONG).show();

                    // myLocationMap is filled only by onLocationChanged, so it stays null until
                    // the first fused location update arrives after onConnected.
                    if (myLocationMap != null) {

                        MapPointPojo mapPointPojo = new MapPointPojo();
                        mapPointPojo.setLat(myLocationMap.getLatitude());
                        mapPointPojo.setLng(myLocationMap.getLongitude());
                        mapPointPojo.setTime("0.0");
                        long time = myLocationMap.getTime();
                        // Device times are formatted as "hh:mm a", for example "03:07 PM".
                        // fragmentMapContactActivity cannot parse that as a server time, so it
                        // keeps the string as it is for the marker title.
                        String sTime = timeLongFormit(time);
                        mapPointPojo.setLogtime(sTime);

                        // For "FETCH_MY_LOCATION", the result handler replaces the previous person
                        // marker, opens its info window and zooms to level 14.
                        startIntentService(mapPointPojo, "FETCH_MY_LOCATION");

                        Log.d("MY_LAST_LOCATION", " sucess startIntentService() called getLatitude =" + myLocationMap.getLatitude() + " getLatitude =" + myLocationMap.getLatitude());

                    } else {
                        Toast.makeText(getActivity(),"Your Location Not Avalable, Please Try Again Later",Toast.LENGTH_LONG).show();
                    }
                }
            });


            // engineStopState gates playTripPath: a replay only steps through points while it is
            // true. engineCommandSend sets it from the server's reply.
            engineStopState = false;
           traffic_falg = false;
            final ImageView traffic_on_offImageView = (ImageView) v.findViewById(R.id.traffic_on_off);
            traffic_on_offImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle acts only once map is non-null. map is the today-track map,
                    // assigned by hitTodayTripDetailApi or by the address-result handler, so taps
                    // before those run change nothing.
                    if (traffic_falg && map != null) {
                        traffic_falg = false;
                        traffic_on_offImageView.setImageResource(R.drawable.traffic_lights_sticker);

                        map.setTrafficEnabled(false);

                    } else {
                        if (map != null) {
                            traffic_falg = true;
                            traffic_on_offImageView.setImageResource(R.drawable.traffic_lights_red);


                            map.setTrafficEnabled(true);
                        }

                    }
                }
            });

            car_DirImageView = (ImageView) v.findViewById(R.id.refresh_Trip_play);
            car_DirImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (lastLocationCar!=null) {
                        // %f writes six decimals, and Locale.ENGLISH keeps a dot as the decimal
                        // separator on every device locale, so the destination stays a valid
                        // coordinate pair. setPackage sends the intent straight to the Google Maps
                        // app.
                        String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)", lastLocationCar.getLat(), lastLocationCar.getLng(), "Car Location");
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        intent.setPackage("com.google.android.apps.maps");
                        startActivity(intent);
                    }
                }
            });

            // The day string is built from the date field, which is fixed when the fragment is
            // created. hitGraphApi sends it as the last day of the chart range.
            modifiedDate = new SimpleDateFormat("yyyy-MM-dd").format(date);

            rlLoaderMainFrag = (RelativeLayout) v.findViewById(R.id.rlLoaderMainFrag);
            mChart = (LineChart) v.findViewById(R.id.chart1);
            layout_alert = (LinearLayout) v.findViewById(R.id.layout_alert);
            pb_home = (ProgressBar) v.findViewById(R.id.home_score_pb);
            show_trip_btn = (TextView) v.findViewById(R.id.show_trip_btn);
            layout_speedmeter = (LinearLayout) v.findViewById(R.id.layout_speedmeter);


            home_score_pb = (ProgressBar) v.findViewById(R.id.home_score_pb);
            home_rating = (RatingBar) v.findViewById(R.id.home_rating);
            tv_score_home = (TextView) v.findViewById(R.id.tv_score_home);


            tvtime = (TextView) v.findViewById(R.id.tvtime);
            tvfuel = (TextView) v.findViewById(R.id.tvfuel);
            tvbatstat = (TextView) v.findViewById(R.id.tvbatstat);
            tvengine = (TextView) v.findViewById(R.id.tvengine);
            tvrapid = (TextView) v.findViewById(R.id.tvrapid);
            tvbreak = (TextView) v.findViewById(R.id.tvbreak);

            time_layout = (LinearLayout) v.findViewById(R.id.time_layout);
            fuel_layout = (LinearLayout) v.findViewById(R.id.fuel_layout);
            battery_layout = (LinearLayout) v.findViewById(R.id.battery_layout);
            engine_layout = (LinearLayout) v.findViewById(R.id.engine_layout);
            breaking_layout = (LinearLayout) v.findViewById(R.id.breaking_layout);
            rapid_layout = (LinearLayout) v.findViewById(R.id.rapid_layout);

            // The engine tile, the speedometer block and the trip button all go to this fragment's
            // onClick, which tells them apart by view id.
            engine_layout.setOnClickListener(this);

            swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
            swipeRefreshLayout.setOnRefreshListener(this);
            layout_speedmeter.setOnClickListener(this);
            show_trip_btn.setOnClickListener(this);

            ImageView ivTrans = (ImageView) v.findViewById(R.id.ivTrans);

            svMainFrag = (NestedScrollView) v.findViewById(R.id.svMainFrag);

            // On down and move, the NestedScrollView is told not to intercept, so a drag over this
            // image reaches what lies under it instead of scrolling the page. Up releases the
            // lock. Returning false for down and move lets the event continue to other handlers;
            // up and any other action are consumed.
            ivTrans.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    int action = motionEvent.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // Disallow NestedScrollView to intercept touch events.
                            svMainFrag.requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            svMainFrag.requestDisallowInterceptTouchEvent(false);
                            // Allow NestedScrollView to intercept touch events.
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            svMainFrag.requestDisallowInterceptTouchEvent(true);
                            break;
                        default:
                            return true;
                    }
                    return false;
                }

            });

            // Tapping the scroll view shows or hides the current-address header. The header is
            // looked up under the tapped view, which is the scroll view that contains it.
            svMainFrag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout ll_head = (LinearLayout) v.findViewById(R.id.layout_Current_address);

                       if (ll_head.getVisibility() == View.VISIBLE) {

                            ll_head.setVisibility(View.GONE);
                            Log.d("svMainFrag","onClick() svMainFrag GONE "+ll_head.getVisibility());

                    } else {
                           ll_head.setVisibility(View.VISIBLE);
                           Log.d("svMainFrag","onClick() svMainFrag VISIBLE "+ll_head.getVisibility());
                    }

                }
            });


            mChart.setTouchEnabled(true);
            mChart.setDragEnabled(true);
            mChart.setScaleEnabled(true);
            // drawGraph later disables the left axis and gives the right axis a minimum of 0 as
            // well, so distances are plotted from zero.
            mChart.getAxisLeft().setAxisMinValue(0f);
            mChart.setPinchZoom(true);
            // The fragment assumes it lives in Home. Under any other activity this cast throws
            // ClassCastException.
            updateHeader = (Home) getActivity();
            ((Home) getActivity()).updateApi(new UpdateFrag() {
                @Override
                public void updatefrag() {

                    if (playAsyncTask!=null) {
                        playAsyncTask.cancel(true);
                        Log.d("REPLAY_TRIP","updateApi()  isCancelled "+playAsyncTask.isCancelled());
                    }

                    hitLandingApi();
                    hitGraphApi();
                    clearDataText();
                    hitTodayTripDetailApi("updatefrag");
                    TextView tvCu = ((TextView) v.findViewById(R.id.Current_Car_status_TextView));
                    tvCu.setText("");

                    ((TextView) v.findViewById(R.id.Current_Address_TextView)).setText("");
                    count = 0;
                    flag = true;
                    mChart.clear();

                }
            });

        // The today-trip request is not sent here. onResume sends it, since onResume always
        // follows onCreateView.
        calldeviceinfoApi();

            hitLandingApi();
            hitGraphApi();

            // The client is built only once per fragment instance, so a recreated view keeps the
            // existing client. onStart connects it and onStop disconnects it.
            if (mGoogleApiClient == null) {

                Log.i("MY_LAST_LOCATION", "  mGoogleApiClient == null  initlizing ");
                mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
                Log.i("MY_LAST_LOCATION", "  mGoogleApiClient == null  initlizing sucess ");
            } else {
                Log.i("MY_LAST_LOCATION", "  mGoogleApiClient ok not null  ");
            }
        }

        return v;

    }
    NestedScrollView svMainFrag;
    private boolean engineStopState;

    /**
     * Sends an engine command for the cached vehicle id. A reply with status 1 is matched on
     * substrings of its message: "stop Command send" sets engineStopState and the
     * "engine_status_relay" preference to true, and "resume Command send" sets both to false. Any
     * other message with status 1 changes nothing and shows no toast. When offline, nothing is
     * sent and nothing is shown.
     */
    void engineCommandSend(final String command) {
        if ( ConnectionUtility.internetCheck(getActivity()) ) {

            SharedPreferences sharedpreferences = getActivity().getSharedPreferences("Kaarwasp", Context.MODE_PRIVATE);
            final Prefs prefs = new Prefs();
            // The header value is the literal "bearer" followed directly by the stored token.
            // Every request in this class builds it the same way.
            String auth_token = "bearer" + prefs.getPreferencesString(getActivity(), "AuthToken").toString();

            EngineStartStopRequest engineCommandRequest = new EngineStartStopRequest(prefs.getPreferencesInt(getActivity(), "vehicle_id"), command);
            // Each call builds a fresh RestAdapter and OkHttpClient with logging off. No client is
            // shared between the API methods.
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Constants.Base_URL)
                    .setClient(new OkClient(new OkHttpClient()))
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .build();

            API_Interface apiInterface = restAdapter.create(API_Interface.class);
            apiInterface.engineCommandSend(auth_token, engineCommandRequest, new Callback<TheftAlarmResponcePojo>() {
                @Override
                public void success(TheftAlarmResponcePojo theftAlarmResponcePojo, Response response) {

                    if (theftAlarmResponcePojo.getStatus() == 1) {

                        if (theftAlarmResponcePojo.getMsg().contains("stop Command send")) {

                            engineStopState = true;
                            Log.d("Theft_Switch", " api success on falgUpdateTheftHeader " + falgUpdateTheftHeader);
                            prefs.setPreferencesBoolean(getActivity(),"engine_status_relay",true);
                            Toast.makeText(getActivity(), command + " command sent successfully.", Toast.LENGTH_LONG).show();

                        } else if (theftAlarmResponcePojo.getMsg().contains("resume Command send")) {

                            Log.d("Theft_Switch", " resume Command send ");
                            engineStopState = false;
                            prefs.setPreferencesBoolean(getActivity(),"engine_status_relay", false);
                            Toast.makeText(getActivity(), command + " command sent successfully.", Toast.LENGTH_LONG).show();
                        }

                    } else {

                        Toast.makeText(getActivity(), command + " command sending  failed, Please try again. ", Toast.LENGTH_LONG).show();
                        Log.d("Theft_Switch", command + " command sent api success not set sussfully   ");

                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d("RadioGroup", command + " command sending  failed  " + error.getMessage());
                    Toast.makeText(getActivity(), command + " command sending  failed, Please try again later. ", Toast.LENGTH_LONG).show();
                }
            });
        }
    }


    /**
     * Sends an arm (1) or disarm (0) request with the time converted from milliseconds to seconds.
     * A reply with status 1 sets refreshLandingApi, so the next onResume reloads the landing data.
     * The reply message then decides between the arm and the disarm updates. A status other than
     * 1, or a network failure, passes the cached "ArmSet" to updateTheftHeader, which moves the
     * switch back to the last confirmed state.
     */
    void hitTheftAlarm(int arm_state,final long time){

        if ( ConnectionUtility.internetCheck(getActivity()) ) {

            SharedPreferences sharedpreferences = getActivity().getSharedPreferences("Kaarwasp", Context.MODE_PRIVATE);
            final Prefs prefs = new Prefs();
            Log.d("RadioGroup", " hitTheftAlarm() .5 - 12 h arm =  " + arm_state +" time = "+ time/1000);
            String auth_token = "bearer" + prefs.getPreferencesString(getActivity(), "AuthToken").toString();

            TheftAlarmPojo theftAlarmPojo = new TheftAlarmPojo(prefs.getPreferencesInt(getActivity(),"vehicle_id"), arm_state,time/1000);
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Constants.Base_URL)
                    .setClient(new OkClient(new OkHttpClient()))
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .build();

            API_Interface apiInterface = restAdapter.create(API_Interface.class);
            apiInterface.sendTheftAlarm(auth_token, theftAlarmPojo, new Callback<TheftAlarmResponcePojo>() {
                @Override
                public void success(TheftAlarmResponcePojo theftAlarmResponcePojo, Response response) {

                    if (theftAlarmResponcePojo.getStatus() == 1) {

                        refreshLandingApi =true;
                        if ( theftAlarmResponcePojo.getMsg().contains("arm set") ) {

                            ((Switch) v.findViewById(R.id.anti_theft_swtch_map_home)).setChecked(true);
                            Log.d("Theft_Switch", " api success on falgUpdateTheftHeader " + falgUpdateTheftHeader);
                            ((TextView) v.findViewById(R.id.Current_Car_status_TextView)).setText("Anti-Theft Alarm is ON.");
                            ((LinearLayout) v.findViewById(R.id.layout_Current_address)).setBackgroundColor(0x51FF0000);

                            updateTheftHeader(true);

                            prefs.setPreferencesBoolean(getActivity(),"ArmSet", true);
                            Log.d("RadioGroup", " Alarm set sussfully "+theftAlarmResponcePojo.getMsg());
                            // Stores the resource id of a radio button as the chosen arm period,
                            // for whatever screen reads "Selected_ArmTime".
                            new Prefs().setPreferencesInt(getActivity(), "Selected_ArmTime", R.id.given_time_radioButton);
                            Toast.makeText(getActivity(), " Anti-Theft Alarm set successfully.", Toast.LENGTH_LONG).show();

                            // The double-brace initializer creates an anonymous HashMap subclass.
                            // It holds the user's email and the send time formatted by
                            // timestampToDate, recorded as an Appsee analytics event.
                            Appsee.addEvent("Anti_Theft_Alarm_set_ON", new HashMap<String, Object>() {
                                {
                                    put("User", prefs.getPreferencesString(getActivity(), "email"));
                                    put("Time", timestampToDate(System.currentTimeMillis()));

                                }
                            });
                        }else if ( theftAlarmResponcePojo.getMsg().contains("arm removed") ){

                            ((Switch) v.findViewById(R.id.anti_theft_swtch_map_home)).setChecked(false);
                            Log.d("Theft_Switch", " api success off falgUpdateTheftHeader " + falgUpdateTheftHeader);
                            ((TextView) v.findViewById(R.id.Current_Car_status_TextView)).setText(""+carPreviousState);
                            ((LinearLayout) v.findViewById(R.id.layout_Current_address)).setBackgroundColor(0xffffff);

                            updateTheftHeader(false);

                            prefs.setPreferencesBoolean(getActivity(),"ArmSet", false);
                            Log.d("RadioGroup", " Alarm removed sussfully "+theftAlarmResponcePojo.getMsg());
                            Toast.makeText(getActivity(), " Anti-Theft Alarm removed successfully.", Toast.LENGTH_LONG).show();

                            ((TextView) v.findViewById(R.id.Current_Car_status_TextView)).setText(""+carPreviousState);


                            Appsee.addEvent("Anti_Theft_Alarm_set_OFF", new HashMap<String, Object>() {
                                {
                                    put("User", prefs.getPreferencesString(getActivity(), "email"));
                                    put("Time", timestampToDate(System.currentTimeMillis()));

                                }
                            });
                        }
                    } else {
                        Log.d("RadioGroup", " Alarm not set sussfully status  "+theftAlarmResponcePojo.getStatus()+" nsg = "+theftAlarmResponcePojo.getMsg());
                        Toast.makeText(getActivity(), " Anti-Theft Alarm set failed, Please try again. ", Toast.LENGTH_LONG).show();
                        // Resets the switch, the header and the drawer to the cached arm state,
                        // because the server did not confirm the change.
                        updateTheftHeader(prefs.getPreferencesBoolean(getActivity(), "ArmSet"));

                        Log.d("Theft_Switch", " api success not set sussfully  falgUpdateTheftHeader " + falgUpdateTheftHeader);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d("RadioGroup", " Alarm not set failure "+error.getMessage());
                    Toast.makeText(getActivity(), " Anti-Theft Alarm set failed, Please try again later. ", Toast.LENGTH_LONG).show();
                    updateTheftHeader(prefs.getPreferencesBoolean(getActivity(), "ArmSet"));

                }
            });
        }else {
            // Without a connection no request is sent, and the switch is flipped back from the
            // state the user's tap gave it.
            switchTheft.setChecked(!switchTheft.isChecked());
        }


    }

    /**
     * Shared handle to the today-track GoogleMap. It is resolved lazily from
     * R.id.todat_Track_googleMap by the address-result branches and hitTodayTripDetailApi, and
     * used by the traffic toggle, the replay and clearDataText.
     */
    GoogleMap map;
    MapFragment fragment;
    /**
     * Looks up the MapFragment R.id.map through the activity's framework FragmentManager, not this
     * fragment's child manager. It moves that map to a fixed starting view at zoom 14, then asks
     * for onMapReady, which places the car pin from lat and lng. hitLandingApi calls it again
     * after each response so the pin follows new coordinates.
     */
    private void initializeMap() {
            fragment = (MapFragment) getActivity().getFragmentManager()
                    .findFragmentById(R.id.map);
            // The map field stays the today-track map; the car's pin is drawn in onMapReady.
            fragment.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(28.57, 77.32), 14));
            fragment.getMapAsync(this);

    }

    /**
     * Styles the chart after hitGraphApi has set its data, so it must run after setData. The two
     * right-axis limit lines are added but disabled, so they do not draw. A fixed visible range of
     * 8 x-values, followed by moveViewToX(7), frames eight points at once.
     */
    private void drawGraph() {
        mChart.setOnChartGestureListener(this);
        mChart.setOnChartValueSelectedListener(this);

        mChart.setDrawGridBackground(false);
        mChart.setDescription("");

        mChart.setBackgroundColor(Color.rgb(0, 70, 137));

        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);

        // set the marker to the chart
        mChart.setMarkerView(mv);

        // x-axis limit line
        LimitLine llXAxis = new LimitLine(10f, "Index 10");
        llXAxis.setLineWidth(4f);
        llXAxis.enableDashedLine(10f, 10f, 0f);
        llXAxis.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        llXAxis.setTextSize(10f);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setEnabled(true);
        xAxis.setTextColor(Color.parseColor("#4891C6"));
        xAxis.setSpaceBetweenLabels(0);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(Color.parseColor("#00497E"));
        xAxis.setDrawGridLines(false);

        LimitLine ll1 = new LimitLine(130f, "Upper Limit");
        ll1.setEnabled(false);

        LimitLine ll2 = new LimitLine(-30f, "Lower Limit");
        ll2.setEnabled(false);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.removeAllLimitLines();
        rightAxis.addLimitLine(ll1);
        rightAxis.addLimitLine(ll2);
        rightAxis.setAxisMinValue(0);
        rightAxis.setTextColor(Color.parseColor("#4891C6"));
        rightAxis.setAxisLineColor(Color.rgb(0, 70, 137));
        rightAxis.setGridColor(Color.parseColor("#4891C6"));
        rightAxis.setDrawZeroLine(false);
        // limit lines are drawn behind data (and not on top)
        rightAxis.setDrawLimitLinesBehindData(true);

        mChart.getAxisLeft().setEnabled(false);

        // Animates both axes over 600 ms each on every reload.
        mChart.animateXY(600, 600);

        Legend l = mChart.getLegend();
        l.setEnabled(false);
        l.setForm(Legend.LegendForm.LINE);

        mChart.setVisibleXRange(8, 8);

        mChart.moveViewToX(7);

        mChart.invalidate();
    }

    /**
     * Loads the daily distances of the eight days with trips up to today (modifiedDate) and draws
     * them, oldest on the left, as drawGraph's visible range of 8 expects.
     */
    private void hitGraphApi() {
        if (ConnectionUtility.internetCheck(getActivity())) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Constants.Base_URL)
                    .setClient(new OkClient(new OkHttpClient()))
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .build();
            API_Interface apiInterface = restAdapter.create(API_Interface.class);
            String auth_token = "bearer" + prefs.getPreferencesString(getActivity(), "AuthToken");
            int vehicle_id = prefs.getPreferencesInt(getActivity(), "vehicle_id");
            // Only the day string, the count 8 and "desc" are sent. Here "desc" means the first
            // entry in the reply is the newest day, which is why the loop below walks the list
            // backwards.
            apiInterface.getGraphData(auth_token, vehicle_id, "desc", 8, modifiedDate, new Callback<LandingGraphParent>() {
                @Override
                public void success(LandingGraphParent graph, Response response) {
                    // Returns early if the fragment is detached, the status is not 1 or the list
                    // is empty. In those cases the chart keeps whatever it last showed.
                    if (getActivity() == null || graph.getStatus() != 1 || graph.getDetail().isEmpty()) {
                        return;
                    }
                    List<LandingGraphChild> days = graph.getDetail();
                    // newfirstdate is the newest day and newlastdate the oldest. onChartGestureEnd
                    // parses newlastdate as "dd-MMM-yyyy".
                    newfirstdate = days.get(0).getDate();
                    newlastdate = days.get(days.size() - 1).getDate();
                    xVals.clear();
                    yVals.clear();
                    // Walking from the end turns the descending list into ascending x positions.
                    // Each entry's x index is xVals.size() just before its label is added. For a
                    // reply [D3, D2, D1], D1 gets index 0, D2 index 1 and D3 index 2, with labels
                    // in the same order.
                    for (int i = days.size() - 1; i >= 0; i--) {
                        yVals.add(new com.github.mikephil.charting.data.Entry(days.get(i).getDistance(), xVals.size()));
                        // The label keeps the first six characters of the date, which for
                        // "dd-MMM-yyyy" is the "dd-MMM" part.
                        xVals.add(days.get(i).getDate().substring(0, 6));
                    }
                    LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
                    set1.setColor(Color.WHITE);
                    set1.setCircleColor(Color.WHITE);
                    set1.setDrawFilled(true);
                    ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
                    dataSets.add(set1);
                    // This chart API pairs a list of string x labels with entries that carry
                    // integer x indexes, so xVals and yVals must be filled together, as in the
                    // loop above.
                    mChart.setData(new LineData(xVals, dataSets));
                    drawGraph();
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }


    private LineChart mChart;

    /**
     * Pixel x positions where a chart gesture started and ended, compared in onChartGestureEnd.
     */
    float firstval;
    float seccval;

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

        firstval = me.getX();

    }

    /**
     * A gesture counts only if it starts within 150 px of the chart's left edge and ends more than
     * 40 px further right. For example, a start at x=100 and an end at x=160 qualifies, since 60 >
     * 40. When newlastdate parses and flag is true, count goes up by one; a parse failure leaves
     * count unchanged.
     */
    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

        seccval = me.getX();

        if (firstval < 150f) {

            if ((seccval - firstval) > 40) {

                SimpleDateFormat df = new SimpleDateFormat(
                        "dd-MMM-yyyy");
                try {
                    java.util.Date d = df.parse(newlastdate.trim());

                    DateFormat df1 = new SimpleDateFormat(
                            "yyyy-MM-dd");

                    df1.format(d).toString();

                    if (flag) {
                        count = count + 1;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * The remaining chart gesture and value-selection callbacks are required by the listener
     * interfaces and do nothing.
     */
    @Override
    public void onChartLongPressed(MotionEvent me) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
    }

    @Override
    public void onValueSelected(com.github.mikephil.charting.data.Entry e, int dataSetIndex, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Draws the car pin on the R.id.map map, held in mapView, not in the today-track map field. It
     * clears the map and moves to the fixed starting view. The last location time is reformatted
     * from "yyyy-MM-dd HH:mm:ss" to "dd-MMM-yyyy HH:mm aa" for the pin title; while
     * last_location_time is still empty the parse fails and the title stays "0". With flag true,
     * the chart gesture count is reset to 0.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if ( getActivity() != null ) {
            mapView = googleMap;
            mapView.clear();

            mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(28.57, 77.32), 14));

            String date = "0";

            DateFormat df = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            try {
                java.util.Date d = df.parse(last_location_time);

                DateFormat df1 = new SimpleDateFormat(
                        "dd-MMM-yyyy HH:mm aa");

                date = df1.format(d).toString();
                if (flag) {
                    count = 0;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.pin_red);
            // lat and lng start with default values and are replaced by the landing reply. Status
            // 0 and request failure set them to "", which sends this method to the clear branch so
            // no pin is drawn.
            if (!lat.equals("")
                    && !lng.equals("")) {
                LatLng latLng = new LatLng(Double.parseDouble(lat),
                        Double.parseDouble(lng));

                mapView.addMarker(new MarkerOptions().position(latLng)
                        .title(date).icon(icon)).showInfoWindow();

                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng))).zoom(15).build();

                // The move above is instant. The animation here then zooms from the default view
                // to the car at level 15.
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            } else {
                mapView.clear();
            }
        }
    }
    GoogleMap mapView=null;

    /**
     * Chart labels and entries kept between loads. hitGraphApi clears both at the start of each
     * successful reply before refilling them.
     */
    ArrayList<String> xVals = new ArrayList<String>();
    ArrayList<String> xValstemp = new ArrayList<String>();
    ArrayList<com.github.mikephil.charting.data.Entry> yVals = new ArrayList<com.github.mikephil.charting.data.Entry>();
    ArrayList<Integer> yValstemp = new ArrayList<Integer>();
    /**
     * Instance creation time, used once in onCreateView to build modifiedDate.
     */
    Date date = new Date();
    String newfirstdate, modifiedDate, newlastdate;

    /**
     * String coordinates and server time of the car's last known position. They are parsed with
     * Double.parseDouble in onMapReady, and "" means no position.
     */
    String lat = "28.4014", lng = "77.0449", last_location_time = "";

    TextView tvtime, tvfuel, tvbatstat, tvengine, tvrapid, tvbreak;

    /**
     * Chart swipe counter, incremented by onChartGestureEnd while flag is true and reset to 0 by
     * onMapReady, updatefrag and onRefresh.
     */
    int count = 0;
    LinearLayout layout_alert, layout_speedmeter;
    RatingBar home_rating;
    ProgressBar pb_home, home_score_pb;
    TextView tv_score_home;
    boolean flag = true;
    TextView show_trip_btn;
    RelativeLayout rlLoaderMainFrag;

    LinearLayout time_layout, fuel_layout, battery_layout, engine_layout, breaking_layout, rapid_layout;



    private boolean traffic_falg;

    /**
     * The engine tile opens the EngineFault dialog only when its text is "Check Fault!", which
     * hitLandingApi sets when the engine reading is "0". Using the child fragment manager ties the
     * dialog to this fragment's lifecycle.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.engine_layout:
                if (tvengine.getText().equals("Check Fault!")) {

                    EngineFault myEngineFault = new EngineFault();

                    FragmentManager fmm = getChildFragmentManager();
                    myEngineFault.show(fmm, "Engine Fault");
                }
                break;


            case R.id.layout_speedmeter:
                startActivity(new Intent(getActivity(), Score.class));
                break;

            case R.id.show_trip_btn:
                startActivity(new Intent(getActivity(), TripHistoryActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Loads the landing summary and shows the loader until a reply comes. Status 0 zeroes the
     * score and blanks the location; initializeMap then leads onMapReady to clear the pin. Status
     * 1 fills location, score, arm and plug state and the device tiles in that order. Any other
     * status only hides the loader.
     */
    private void hitLandingApi() {

        if ( ConnectionUtility.internetCheck(getActivity()) ) {

            rlLoaderMainFrag.setVisibility(View.VISIBLE);

            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Constants.Base_URL)
                    .setClient(new OkClient(new OkHttpClient()))
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .build();
            API_Interface apiInterface = restAdapter.create(API_Interface.class);
            String auth_token = "bearer" + prefs.getPreferencesString(getActivity(), "AuthToken").toString();

            int vehicle_id = prefs.getPreferencesInt(getActivity(), "vehicle_id");

            apiInterface.getLandingDetail(auth_token, vehicle_id, new Callback<LandingParentPojo>() {
                @Override
                public void success(LandingParentPojo landingParentPojo, Response response) {


                    // Replies can arrive after the fragment has been detached. getActivity() is
                    // then null, and the whole reply is ignored.
                    if ( getActivity() != null ) {

                        rlLoaderMainFrag.setVisibility(View.GONE);

                        int status = landingParentPojo.getStatus();
                        if (status == 0) {

                            home_rating.setRating(0);
                            home_score_pb.setProgress(0);
                            lat = "";
                            lng = "";
                            initializeMap();
                            tv_score_home.setText("");
                            Toast.makeText(getActivity(), "No Data Found!", Toast.LENGTH_SHORT).show();
                        } else if (status == 1) {

                            try {

                                LinearLayout rv_Score_Records_Data = (LinearLayout) v.findViewById(R.id.rv_Score_Records_Data);
                                LinearLayout ll_lable_dashbord = (LinearLayout) v.findViewById(R.id.ll_lable_dashbord);

                                String device_type = prefs.getPreferencesString(getActivity(), "device_type") ;

                                Log.d("device_type_tag"," device_type = "+device_type);


                                // These replace the field defaults. onMapReady, reached through
                                // initializeMap at the end of this branch, turns them into the car
                                // pin.
                                lat = landingParentPojo.getData().getLastLocationLat();
                                lng = landingParentPojo.getData().getLastLocationLong();
                                last_location_time = landingParentPojo.getData().last_location_time();


                                MapPointPojo lastLoc = new MapPointPojo();
                                lastLoc.setLogtime(last_location_time);

                                // A blank coordinate becomes "0" so parseDouble succeeds. The
                                // cached point and the pin then sit at 0,0 instead of the whole
                                // reply failing.
                                if (lat.trim().equals("")) {
                                    lat = "0";
                                }
                                lastLoc.setLat(Double.parseDouble(lat));
                                if (lng.trim().equals("")) {
                                    lng = "0";
                                }
                                lastLoc.setLng(Double.parseDouble(lng));
                                // "LastCarLoc" is read back by hitTodayTripDetailApi when today
                                // has no points, when its status is not 1, or when the request
                                // fails.
                                prefs.setPreferencesObject(getActivity(), "LastCarLoc", lastLoc);

                                tv_score_home.setVisibility(View.VISIBLE);
                                tv_score_home.setText(landingParentPojo.getData().getScore());

                                // armStatus and obdStatus are also read by the END and
                                // LAST_LOCATION address results. Those results should therefore
                                // come after a landing reply, or they use the defaults of 0.
                                armStatus = landingParentPojo.getData().getArm_flag();
                                obdStatus = landingParentPojo.getData().getObd_status();
                                TextView tvCu = ((TextView) v.findViewById(R.id.Current_Car_status_TextView));
                                switchTheft = (Switch) v.findViewById(R.id.anti_theft_swtch_map_home);

                                // An obd status of 1 shows the switch and takes the arm state from
                                // the server. Any other value shows "Device Unplugged" on a red
                                // header and hides the switch.
                                if (obdStatus == 1) {

                                    switchTheft = (Switch) v.findViewById(R.id.anti_theft_swtch_map_home);
                                    switchTheft.setVisibility(View.VISIBLE);

                                    // The server's arm flag overrides the cached one.
                                    // updateTheftHeader moves the switch without letting its
                                    // listener send a request back.
                                    if (armStatus==1) {
                                        prefs.setPreferencesBoolean(getActivity(), "ArmSet",true);
                                        tvCu.setText("Anti-Theft Alarm is ON.");
                                        updateTheftHeader(true);
                                    }else {
                                        prefs.setPreferencesBoolean(getActivity(), "ArmSet",false);
                                        ((LinearLayout) v.findViewById(R.id.layout_Current_address)).setBackgroundColor(0xffffff);
                                        tvCu.setText(""+carPreviousState);
                                        updateTheftHeader(false);
                                    }

                                } else {
                                    tvCu.setText("Device Unplugged");
                                    ((LinearLayout) v.findViewById(R.id.layout_Current_address)).setBackgroundColor(0x51FF0000);
                                    switchTheft = (Switch) v.findViewById(R.id.anti_theft_swtch_map_home);
                                    switchTheft.setVisibility(View.GONE);
                                }


                                // Score
                                if (landingParentPojo.getData().getRating().equals("")
                                        & landingParentPojo.getData().getScore().equals("")) {
                                    layout_speedmeter.setVisibility(View.GONE);
                                } else {
                                    if (!landingParentPojo.getData().getRating().equals("")) {
                                        home_rating.setRating(Float.parseFloat(landingParentPojo.getData().getRating()));
                                    }
                                    if (!landingParentPojo.getData().getScore().equals("")) {
                                        // A score that is not a plain integer, such as "7.5",
                                        // makes parseInt throw, and the progress bar falls back to
                                        // 0.
                                        try {
                                            home_score_pb.setProgress(Integer.parseInt(landingParentPojo.getData().getScore()));
                                        }catch (Exception e){
                                            home_score_pb.setProgress(0);
                                        }
                                    }
                                }
                                // Device details on Score
                                List<LandingDetailPojo> list = landingParentPojo.getData().getVehicleDetailinfo();
                                try {
                                    if (list.get(0).getValue().equals("") && !list.get(0).getValue().equals("0")) {
                                        time_layout.setVisibility(View.GONE);
                                    } else {

                                        // Stopping the blink first means a reading that recovered
                                        // since the last load stops flashing. The blink calls
                                        // below start it again only when the value is still out of
                                        // range.
                                        stopBlinkText(tvtime.getId());

                                        int temp = Integer.parseInt(list.get(0).getValue());
                                        // Tiles become visible only for a "Coban" device type
                                        // (ignoring case); for other types they keep their layout
                                        // visibility and only their text changes.
                                        if (device_type.equalsIgnoreCase("Coban")) {
                                            time_layout.setVisibility(View.VISIBLE);

                                            Log.d("device_type_tag", " VISIBLE device_type = " + device_type);
                                        } else {
                                            Log.d("device_type_tag", " GONE device_type = " + device_type);
                                        }
                                        // Reading 0 shows "OK". Other readings are colored by
                                        // range: up to 94 green, 95 and 96 amber, 98 to 101 red
                                        // and blinking, 103 and above red and blinking. For
                                        // example, 99 is shown as "99℃" in red and flashes. A
                                        // value that is not an integer lands in the catch below,
                                        // which hides the tile.
                                        if (temp == 0) {
                                            tvtime.setTextColor(Color.GREEN);
                                            tvtime.setText("OK");
                                        } else {
                                            if (temp <= 94) {

                                                tvtime.setTextColor(Color.GREEN);

                                            } else if (temp >= 95 && temp < 97) {
                                                tvtime.setTextColor(0xFFFFBF00);
                                            } else if (temp >= 98 && temp < 102) {
                                                tvtime.setTextColor(Color.RED);

                                                blink(tvtime.getId());
                                            } else if (temp >= 103) {
                                                tvtime.setTextColor(Color.RED);
                                                blink(tvtime.getId());
                                            }
                                            if (device_type.equalsIgnoreCase("Coban")) {
                                                time_layout.setVisibility(View.VISIBLE);
                                            }
                                            tvtime.setText(list.get(0).getValue() + "\u2103");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    time_layout.setVisibility(View.GONE);
                                }

                                // The fuel value stays -1 when it is not an integer. The color
                                // checks below then leave the color unchanged, but the raw text is
                                // still shown with "%".
                                int fuel = -1;
                                try {
                                    fuel = Integer.parseInt(list.get(1).getValue());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                if (!list.get(1).getValue().equals("")) {

                                    stopBlinkText(tvfuel.getId());

                                    if (device_type.equalsIgnoreCase("Coban")) {
                                        fuel_layout.setVisibility(View.VISIBLE);
                                    }

                                    // Above 20 the text is green. From 1 to 20 it is red and
                                    // blinking, so "15" shows as a flashing red "15%". A value of
                                    // 0 keeps the previous color.
                                    if (fuel > 0) {
                                        if (fuel > 20) {
                                            tvfuel.setTextColor(Color.GREEN);
                                        } else {
                                            tvfuel.setTextColor(Color.RED);
                                            blink(tvfuel.getId());
                                        }
                                    }

                                    tvfuel.setText(list.get(1).getValue() + "%");

                                } else {
                                    fuel_layout.setVisibility(View.GONE);
                                }
                                if (!list.get(2).getValue().equals("")) {
                                    Double volt = -1.0;

                                    try {

                                        stopBlinkText(tvbatstat.getId());

                                        try {
                                            volt = Double.parseDouble(list.get(2).getValue());
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }

                                        if (device_type.equalsIgnoreCase("Coban")) {
                                            battery_layout.setVisibility(View.VISIBLE);
                                        }

                                        // A reading of 0 shows "OK". Up to 10 V it shows "LOW -
                                        // <volts> V" in red and blinking, for example "LOW - 9.5
                                        // V". Anything higher shows "OK - <volts> V" in green.
                                        if (volt == 0) {
                                            tvbatstat.setText("OK");
                                            tvbatstat.setTextColor(Color.GREEN);

                                        } else if (volt <= 10) {
                                            tvbatstat.setText("LOW - "+volt + " V");
                                            tvbatstat.setTextColor(Color.RED);
                                            blink(tvbatstat.getId());
                                        } else {
                                            tvbatstat.setText("OK - "+volt + " V");
                                            tvbatstat.setTextColor(Color.GREEN);
                                            stopBlinkText(tvbatstat.getId());
                                        }

                                    }catch (Exception e){
                                        // Any failure while building the battery text leaves
                                        // placeholder dashes in its place.
                                        tvbatstat.setText(" - - - - ");
                                    }


                                } else {
                                    battery_layout.setVisibility(View.GONE);
                                }
                                Log.d("engine_layout"," engine_layout value = "+list.get(3).getValue());
                                if (!list.get(3).getValue().equals("")) {

                                    stopBlinkText(tvengine.getId());
                                    // An engine value of "0" means a fault: the red blinking
                                    // "Check Fault!" text that onClick checks before opening the
                                    // EngineFault dialog. Any other non-empty value shows "OK".
                                    if (list.get(3).getValue().equals("0")) {

                                        if (device_type.equalsIgnoreCase("Coban")) {
                                            engine_layout.setVisibility(View.VISIBLE);
                                        }

                                        tvengine.setText("Check Fault!");
                                        tvengine.setTextColor(Color.RED);
                                        blink(tvengine.getId());
                                    } else {

                                        if (device_type.equalsIgnoreCase("Coban")) {
                                            engine_layout.setVisibility(View.VISIBLE);
                                        }
                                        tvengine.setText("OK");
                                        tvengine.setTextColor(Color.GREEN);
                                    }
                                } else {
                                    engine_layout.setVisibility(View.GONE);
                                }

                                // Runs after lat and lng have been replaced, so onMapReady draws
                                // the pin at the new position.
                                initializeMap();

                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Clears the score, blanks the location and hides all six device tiles.
                // initializeMap is not called here, so the car pin from the previous load stays
                // until the next success.
                @Override
                public void failure(RetrofitError error) {

                    if(getActivity()!=null) {
                        Toast.makeText(getActivity(), "No Data Found!", Toast.LENGTH_SHORT).show();
                        tv_score_home.setText("");
                        lat = "";
                        lng = "";
                        rlLoaderMainFrag.setVisibility(View.GONE);

                        home_rating.setRating(0);
                        home_score_pb.setProgress(0);

                        // Device details on Score
                        time_layout.setVisibility(View.GONE);
                        engine_layout.setVisibility(View.GONE);
                        battery_layout.setVisibility(View.GONE);
                        fuel_layout.setVisibility(View.GONE);
                        rapid_layout.setVisibility(View.GONE);
                        breaking_layout.setVisibility(View.GONE);
                    }
                 }
            });
        }
    }

    /**
     * Fades the view from transparent to opaque over 400 ms and back, forever, after a 20 ms
     * delay. The anim field is overwritten on each call, but each view keeps its own running
     * animation until stopBlinkText clears it.
     */
    public void blink(int id) {
        final View myText = (View) v.findViewById(id);
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(400); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        myText.startAnimation(anim);
    }

    /**
     * Besides ending the blink, this forces the view visible. Callers use it as a reset before
     * deciding a reading's color.
     */
    public void stopBlinkText(int id) {
       try{
           View myText = (View) v.findViewById(id);

           myText.clearAnimation();
           myText.setVisibility(View.VISIBLE);
       }catch (Exception e){
           Log.e("Blink_LOG","stopBlinkText method cannot be processed",e);
           e.printStackTrace();
       }
    }

    private Animation anim;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Starts both APIs. The spinner is cleared when the today-trip call finishes or is not sent.
     * count and flag are reset so the chart gesture counter starts again.
     */
    @Override
    public void onRefresh() {

        swipeRefreshLayout.setRefreshing(true);
        hitTodayTripDetailApi("onRefresh");

        hitLandingApi();
        hitGraphApi();
        count = 0;
        flag = true;
    }



    /**
     * Registers this handset with the server. It sends the platform "android", the "REGID"
     * registration id from the "Kaarwasp" SharedPreferences (null if never stored), the IMEI and
     * "gcm". Both the reply and any failure are ignored.
     */
    private void calldeviceinfoApi() {

        if ( ConnectionUtility.internetCheck(getActivity()) ) {
            {

                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint(Constants.Base_URL)
                        .setClient(new OkClient(new OkHttpClient()))
                        .setLogLevel(RestAdapter.LogLevel.NONE)
                        .build();

                API_Interface apiInterface = restAdapter.create(API_Interface.class);
                String auth_token = "bearer" + prefs.getPreferencesString(getActivity(), "AuthToken").toString();

                SharedPreferences sharedpreferences = getActivity().getSharedPreferences("Kaarwasp", Context.MODE_PRIVATE);
                String key = sharedpreferences.getString("REGID", null);
                Log.i("GCM_ID_vk", " GCM_ID_vk " + key);

                // Without READ_PHONE_STATE, loadIMEI starts a permission request and returns ""
                // straight away, so the registration sent now carries an empty IMEI.
                String imei = loadIMEI();
                DeviceInfoPojo getter = new DeviceInfoPojo("android", key, imei, "gcm");

                apiInterface.deviceinfo(auth_token, getter, new Callback<DeviceInfoDataPojo>() {
                    @Override
                    public void success(DeviceInfoDataPojo deviceInfoData, Response response) {

                        String msg = deviceInfoData.getMsg();
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
            }
        }
    }



    /**
     * Returns the device id from TelephonyManager when READ_PHONE_STATE is granted. It returns ""
     * when the permission is missing (after asking for it) or when the lookup throws.
     */
    public String loadIMEI() {
        // Check if the READ_PHONE_STATE permission is already available.
        String IMEI = "";
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // READ_PHONE_STATE permission has not been granted.
            requestReadPhoneStatePermission();
        } else {
            // READ_PHONE_STATE permission is already been granted.
            try {
                TelephonyManager mngr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                IMEI = mngr.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return IMEI;

    }


    /**
     * Request code matched in onRequestPermissionsResult to recognize the phone-state request.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;

    /**
     * Requests the READ_PHONE_STATE permission.
     * If the permission has been denied previously, a dialog will prompt the user to grant the
     * permission, otherwise it is requested directly.
     */
    private void requestReadPhoneStatePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                android.Manifest.permission.READ_PHONE_STATE)) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            new AlertDialog.Builder(getActivity())
                    .setTitle("Permission Request")
                    .setMessage(getString(R.string.permission_read_phone_state_rationale))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //re-request
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{android.Manifest.permission.READ_PHONE_STATE},
                                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                        }
                    })
                    .setIcon(R.drawable.alert)
                    .show();
        } else {
            // READ_PHONE_STATE permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_PHONE_STATE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the phone-state request is handled. A denial, or an empty result from an
        // interrupted request, shows an explanation dialog; a grant does nothing more.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_PHONE_STATE) {
            // Received permission result for READ_PHONE_STATE permission.

            if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                alertAlert(getString(R.string.permissions_not_granted_read_phone_state));
            }
        }
    }

    /**
     * Displays an alert dialog with a given text message.
     *
     * @param msg The message to be displayed.
     */
    private void alertAlert(String msg) {
        // Cannot be dismissed by back or an outside tap; the positive button only closes it.
        new AlertDialog.Builder(getActivity())
                .setTitle("Permission Request")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(R.drawable.alert)
                .show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("Detach Called", "Detach Called");

    }

    /**
     * Latest address text from the address service. It goes into marker titles as the part before
     * "~" and into the current-address line.
     */
    protected String mAddressOutput;

    protected boolean mAddressRequested;


    /**
     * Starts FetchAddressIntentService for one point. The service's answer returns to
     * fragmentMapContactActivity, which branches on the marker type put here under ".MarkerType".
     * The point travels as LOCATION_DATA_EXTRA, and the static receiver tells the service where to
     * send the result.
     */
    protected void startIntentService(MapPointPojo latLng, String markerType) {

        Intent intent = new Intent(getActivity(), FetchAddressIntentService.class);
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", mResultReceive);
        intent.putExtra(".MarkerType", markerType);
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", latLng);
        getActivity().startService(intent);

    }



    private LocationRequest mLocationRequest;
    /**
     * High-accuracy updates are requested every 60 s, and none are accepted more often than every
     * 30 s.
     */
    private long UPDATE_INTERVAL = 60000L;
    private long FASTEST_INTERVAL = 30000L;

    /**
     * Represents a geographical location.
     */
    Location mLastLocation;


    protected GoogleApiClient mGoogleApiClient;


    /**
     * With fine location granted, it takes the last known location, sends it as a "MY_LOCATION"
     * address lookup and then starts periodic updates through startLocationUpdates.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {


        if (android.support.v4.app.ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(UPDATE_INTERVAL)
                    .setFastestInterval(FASTEST_INTERVAL);


            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(
                    mGoogleApiClient);


            //Most recent location.

            if (mLastLocation != null) {

                MapPointPojo mapPointPojo = new MapPointPojo();
                mapPointPojo.setLat(mLastLocation.getLatitude());
                mapPointPojo.setLng(mLastLocation.getLongitude());
                // The point is marked as zero speed. Its log time is a device-formatted "hh:mm a"
                // string, not a server timestamp.
                mapPointPojo.setTime("0.0");
                long time = mLastLocation.getTime();
                String sTime = timeLongFormit(time);
                mapPointPojo.setLogtime(sTime);

                startIntentService(mapPointPojo, "MY_LOCATION");

                Log.d("MY_LAST_LOCATION", " sucess startIntentService() called getLatitude =" + mLastLocation.getLatitude() + " getLatitude =" + mLastLocation.getLatitude() + " getLogtime = " + mapPointPojo.getLogtime());

            } else {
                Log.d("MY_LAST_LOCATION", " fail mLastLocation = null  ");
            }

            startLocationUpdates();
        } else {
            // Without the permission nothing is read or requested.
            Log.d("MY_LAST_LOCATION", " fail permittion denyed or not avalable  ");
        }


    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i("MY_LAST_LOCATION", "  onConnectionSuspended() i = " + i);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.i("MY_LAST_LOCATION", "  onConnectionFailed()  = connectionResult " + connectionResult.getErrorMessage());
    }


    /**
     * Today's trip is reloaded on every resume. The landing data is reloaded only when a
     * successful anti-theft call has set refreshLandingApi, and the flag is cleared first so this
     * happens once per change.
     */
    @Override
    public void onResume() {

        hitTodayTripDetailApi("onResume");

        if (refreshLandingApi == true) {
            refreshLandingApi = false;
            hitLandingApi();
        }

        super.onResume();
    }


    /**
     * Static, so every instance of this fragment shares the receiver, and it outlives any one
     * view.
     */
    public static AddressResultReceiver mResultReceive;

    protected void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Static flag set by hitTheftAlarm and read once by onResume, shared across fragment
     * instances.
     */
    public static boolean refreshLandingApi = false;


    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" server time in the device's time zone into epoch
     * milliseconds. It returns 0 when the string does not parse, for example on a device "hh:mm a"
     * time. In the status logic that makes the age about the whole epoch, which exceeds the
     * one-hour limit and reads as "Lost Connection".
     */
    long dateToTimestamp(String strDate){

        long timeInlong = 0l;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date date = sdf.parse(strDate);
            System.out.println("date : "+sdf.format(date));

            timeInlong = date.getTime();

        } catch (ParseException ex) {
            Log.e("ParseException","date "+strDate);
            Log.e("ParseException","Exception "+ex);
        }

        return timeInlong;
    }

    /**
     * Formats epoch milliseconds as "hh:mm a dd-MMM" in the device's time zone, for example "03:07
     * PM" followed by the day and short month. It returns "" if formatting throws.
     */
    String timestampToDate(long timestemp){
        String dates = "";

        try {

            Date date = new Date(timestemp);
            SimpleDateFormat sdfDate = new SimpleDateFormat("hh:mm a dd-MMM");
            dates = sdfDate.format(date);
            System.out.println("date : " + dates);

        } catch (Exception ex) {
            Log.e("Exception", "date ");
            Log.e("Exception", "Exception " + ex);
        }

        return dates;
    }
    /**
     * The single marker for the user's own position. Each MY_LOCATION or FETCH_MY_LOCATION result
     * removes it before adding a new one.
     */
    private Marker prevLocMarker = null;

     /**
      * Last fused location from onLocationChanged, used by the my-location button.
      */
     private Location myLocationMap = null;

    /**
     * Set once an END or LAST_LOCATION result has drawn the car. onLocationChanged geocodes the
     * user's position only while it is true. hitTodayTripDetailApi resets it to false when it
     * clears the map.
     */
    private boolean userLocFlag = false;


        /**
         * Receives each geocoded point and branches on the marker type used when it was sent.
         * MARKER_SPEED_0 adds a parking pin with speed, START a green pin, END sets the shared car
         * location, status text and a blue pin, and LAST_LOCATION does the same after clearing the
         * map. MY_LOCATION and FETCH_MY_LOCATION move the user marker. Every title is "text~time",
         * which prepareInfoView splits on "~". The result code is returned unchanged.
         */
        @Override
        public int fragmentMapContactActivity(int resultCode, Bundle resultData) {



            mAddressOutput = resultData.getString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY");
            String markerType = resultData.getString(".MarkerType");
            MapPointPojo latLng = (MapPointPojo) resultData.get("LatLng");

            Log.i(TAG, " onReceiveResult long= " + latLng.getLat() + " lat >" + latLng.getLng());

            LatLng position = new LatLng(latLng.getLat(), latLng.getLng());

            // Cleared on every result, whatever the marker type.
            mAddressRequested = false;
            String logTime = latLng.getLogtime();
            Log.d("Location_Time", "date " + logTime + " lat " + latLng.getLat() + " lng " + latLng.getLng() + " markerType = " + markerType);


            // Server log times use "yyyy-MM-dd HH:mm:ss" and are shown as "hh:mm a dd-MMM". Points
            // built from device locations carry a "hh:mm a" string from timeLongFormit. That
            // string fails this parse, so logTime keeps it as it is.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


            try {
                java.util.Date date = sdf.parse(logTime);

                SimpleDateFormat sdfDate = new SimpleDateFormat("hh:mm a dd-MMM");

                logTime = sdfDate.format(date);

            } catch (ParseException ex) {
                Log.e("ParseException", "date " + logTime);
                Log.e("ParseException", "Exception " + ex);
                ex.printStackTrace();
            }

            if ( markerType.equalsIgnoreCase("MARKER_SPEED_0") ) {

                try {

                    // The map is looked up and configured only the first time. Later results reuse
                    // it without clearing, so pins from earlier results stay.
                    if(map==null){
                        map = ((MapFragment) getActivity().getFragmentManager()
                                .findFragmentById(R.id.todat_Track_googleMap)).getMap();
                        map.clear();
                        map.setInfoWindowAdapter(this);
                        map.getUiSettings().setZoomControlsEnabled(false);
                    }

                    Marker marker = map.addMarker(new MarkerOptions().position(position)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_parking)));
                    // The speed goes first, then the address and time, for example "<speed> Km/H,
                    // <address>~ 03:07 PM". prepareInfoView shows the part before "~" as the
                    // address line.
                    marker.setTitle(latLng.getSpeed()+" Km/H, " + mAddressOutput + "~ " + logTime);


                } catch (Exception e){
                    e.printStackTrace();
                }

            }else if (markerType.equalsIgnoreCase("START")){

                if(map==null){
                    map = ((MapFragment) getActivity().getFragmentManager()
                            .findFragmentById(R.id.todat_Track_googleMap)).getMap();
                    map.clear();
                    map.setInfoWindowAdapter(this);
                    map.getUiSettings().setZoomControlsEnabled(false);
                }
                Marker marker = map.addMarker(new MarkerOptions().position(position)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_green_a)));
                marker.setTitle(" " + mAddressOutput + "~ " + logTime);
            } else if (markerType.equalsIgnoreCase("END")){

                TextView tv = ((TextView) v.findViewById(R.id.Current_Address_TextView));
                TextView tvCu = ((TextView) v.findViewById(R.id.Current_Car_status_TextView));
                String moving;

                // set Location to shair

                lastLocationCar = latLng;

                // Status uses the age of the car's last server time: under 3 minutes with an acc
                // state containing "1" it is "Moving"; between 3 and 60 minutes it is "Parked";
                // over 60 minutes it is "Lost Connection"; any other case is "Parked" with a
                // trailing period. For example, a log time 10 minutes old gives 600000 ms, which
                // is above 180000 and below 3600000, so "Parked".
                long carTimeStamp = dateToTimestamp(latLng.getLogtime());

                long curerntTime = System.currentTimeMillis();

                long watingTime = 3 * 60 * 1000; // 3 Minit
                long timeDiffLoc = curerntTime - carTimeStamp;
                long connectionTime = 60 * 60 * 1000; // 60 minit

                String timeLast = " @ " + timestampToDate(carTimeStamp);

                if (timeLast.equalsIgnoreCase("05:30 AM 1-JAN")){
                }
                timeLast = " @ " + logTime;

                // For a device type containing "sino" (after trimming and lower-casing), no moving
                // or parked decision is made, and the line reads "Currently @ <time>".
                if (obdDeviceType != null && obdDeviceType.trim().toLowerCase().contains("sino")) {

                    moving = "Currently" + timeLast;

                } else {
                    // If getAccstate() returns null, the first test throws, and the catch falls
                    // back to "Currently @ <time>".
                    try {
                        if (latLng.getSpeed() >= 1 && latLng.getAccstate().contains("1")
                                && timeDiffLoc < watingTime
                                && timeDiffLoc < connectionTime ) {
                            moving = " \u25CF   Moving" + timeLast;
                        } else if (latLng != null && latLng.getAccstate() != null && latLng.getAccstate().contains("1")
                                && timeDiffLoc < watingTime
                                && timeDiffLoc < connectionTime ) {
                            moving = " \u25CF   Moving" + timeLast;
                        } else if (timeDiffLoc > watingTime && timeDiffLoc < connectionTime) {
                            moving = " \u25A0   Parked" + timeLast;
                        } else if (timeDiffLoc > connectionTime) {
                            moving = " \u25A0   Lost Connection" + timeLast;
                        } else {
                            moving = " \u25A0   Parked" + timeLast + ".";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        moving = "Currently" + timeLast;
                    }
                }

                // Saved so that disarming, in hitTheftAlarm, updateTheftHeader or hitLandingApi,
                // can restore this status in place of the alarm text.
                carPreviousState = moving;
                // The computed status is shown only when the device is plugged in and disarmed. An
                // armed car keeps the alarm message, and an unplugged one keeps "Device
                // Unplugged".
                if (obdStatus==1) {
                    switchTheft = (Switch) v.findViewById(R.id.anti_theft_swtch_map_home);
                    switchTheft.setVisibility(View.VISIBLE);
                    if (armStatus==0) {
                        tvCu.setText(moving);
                    }else {
                        ((LinearLayout) v.findViewById(R.id.layout_Current_address)).setBackgroundColor(0x51FF0000);
                        tvCu.setText("Anti-Theft Alarm is ON.");
                    }
                }else {
                    tvCu.setText("Device Unplugged");
                    ((LinearLayout) v.findViewById(R.id.layout_Current_address)).setBackgroundColor(0x51FF0000);
                    switchTheft = (Switch) v.findViewById(R.id.anti_theft_swtch_map_home);
                    switchTheft.setVisibility(View.GONE);
                }


                 // Address lines from the service are joined with ", " to fit the one-line header.
                 tv.setText(mAddressOutput.replaceAll("\n", ", "));

                if (map == null) {
                    map = ((MapFragment) getActivity().getFragmentManager()
                            .findFragmentById(R.id.todat_Track_googleMap)).getMap();
                    map.clear();
                    map.setInfoWindowAdapter(this);
                    map.getUiSettings().setZoomControlsEnabled(false);
                }

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(position)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_blue_b));

                markerOptions.title(mAddressOutput + "~ " + logTime);
                map.addMarker(markerOptions);
                // The car is now on the map, so location updates may start adding the user's own
                // marker next to it.
                userLocFlag =true;

            } else if (markerType.equalsIgnoreCase("LAST_LOCATION")) {

                TextView tv = ((TextView) v.findViewById(R.id.Current_Address_TextView));
                TextView tvCu = ((TextView) v.findViewById(R.id.Current_Car_status_TextView));
                String moving;

                // set Location to shair
                lastLocationCar = latLng;

                Log.d("lastLocationCar", " MARKER_LAST Last Location - set Location to shair . latLng.getLogtime() = "+latLng.getLogtime() );

                // Status is recomputed only when disarmed. When armed, carPreviousState keeps its
                // older value for the next disarm.
                if (armStatus==0) {

                    long carTimeStamp = dateToTimestamp(latLng.getLogtime());

                    Log.d("lastLocationCar", " Constants.MARKER_LAST Last Location -  latLng.getLogtime() = " + latLng.getLogtime());

                    long curerntTime = System.currentTimeMillis();

                    long watingTime = 3 * 60 * 1000; // 3 Minit
                    long timeDiffLoc = curerntTime - carTimeStamp;
                    long connectionTime = 60 * 60 * 1000; // 60 minit

                    String timeLast = " @ " + timestampToDate(carTimeStamp);

                    if (timeLast.equalsIgnoreCase("05:30 AM 1-JAN")) {
                    }

                    timeLast = " @ " + logTime;

                    // Unlike the END branch, this "sino" test does not trim or lower-case the
                    // device type.
                    if (obdDeviceType != null && obdDeviceType.contains("sino")) {

                        moving = "Currently" + timeLast;

                    } else {
                        try {
                            if (latLng.getSpeed() >= 1 && latLng.getAccstate().contains("1") && timeDiffLoc < watingTime && timeDiffLoc < connectionTime) {

                                moving = " \u25CF   Moving" + timeLast;
                            } else if (latLng.getAccstate().contains("1") && timeDiffLoc < watingTime && timeDiffLoc < connectionTime) {
                                moving = " \u25CF   Moving" + timeLast;
                            } else if (timeDiffLoc > watingTime && timeDiffLoc < connectionTime) {
                                moving = " \u25A0   Parked" + timeLast;
                            } else if (timeDiffLoc > connectionTime) {
                                moving = " \u25A0   Lost Connection" + timeLast;
                            } else {
                                moving = " \u25A0   Parked" + timeLast + ".";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            moving = "Currently" + timeLast;
                        }
                    }

                    tvCu.setText(moving);
                    carPreviousState = moving;

                }else {
                    ((LinearLayout) v.findViewById(R.id.layout_Current_address)).setBackgroundColor(0x51FF0000);
                    tvCu.setText("Anti-Theft Alarm is ON.");

                }
                tv.setText(mAddressOutput.replaceAll("\n", ", "));
                // This branch re-fetches the map and clears it on every result, so earlier pins
                // vanish and the car pin is drawn alone, zoomed to 13.
                map = ((MapFragment) getActivity().getFragmentManager()
                        .findFragmentById(R.id.todat_Track_googleMap)).getMap();
                map.clear();
                map.setInfoWindowAdapter(this);
                map.getUiSettings().setZoomControlsEnabled(false);

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(position)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_blue_b));

                markerOptions.title(mAddressOutput + "~ " + logTime);
                map.addMarker(markerOptions);

                map.animateCamera(CameraUpdateFactory.newLatLngZoom(markerOptions.getPosition(), 13.0f));
                userLocFlag =true;

            }else if ( markerType.equalsIgnoreCase("MY_LOCATION") ) {

                if(map==null){
                    map = ((MapFragment) getActivity().getFragmentManager()
                            .findFragmentById(R.id.todat_Track_googleMap)).getMap();
                    map.clear();
                    map.setInfoWindowAdapter(this);
                    map.getUiSettings().setZoomControlsEnabled(true);
                }
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(position)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_man));

                markerOptions.title(mAddressOutput + "~ " + logTime);

                // Removing the old marker first keeps one person icon on the map as updates
                // arrive.
                if ( prevLocMarker != null ) {
                    prevLocMarker.remove();
                }

                prevLocMarker = map.addMarker(markerOptions);

            }else if ( markerType.equalsIgnoreCase("FETCH_MY_LOCATION") ) {

                if(map==null){
                    map = ((MapFragment) getActivity().getFragmentManager()
                            .findFragmentById(R.id.todat_Track_googleMap)).getMap();
                    map.clear();
                    map.setInfoWindowAdapter(this);
                    map.getUiSettings().setZoomControlsEnabled(false);
                }

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(position)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_man));

                markerOptions.title(mAddressOutput + "~ " + logTime);

                if ( prevLocMarker != null ) {
                    prevLocMarker.remove();
                }

                prevLocMarker = map.addMarker(markerOptions);

                // Opening the info window calls getInfoContents, which builds the bubble from the
                // "address~time" title.
                prevLocMarker.showInfoWindow();

                map.animateCamera(CameraUpdateFactory.newLatLngZoom(markerOptions.getPosition(), 14.0f));
            }


            return resultCode;
        }




    /**
     * Values from the last landing reply; 1 means armed or plugged in. The defaults of 0 are read
     * as disarmed and unplugged until the first reply.
     */
    private int armStatus=0;
    private int obdStatus=0;
    private boolean flagMore = false;


    /**
     * Empty until the first END or LAST_LOCATION status, so disarming before then leaves the
     * status line blank.
     */
    String carPreviousState = "";


    ImageView car_DirImageView;
    /**
     * positionArray holds every point of today's trip. positionArray_moving holds the points
     * slower than 5 that are thinned by distance. markerArray_5 holds the points at 5 or faster.
     * coordList holds the polyline. clearDataText recreates the four lists, so they are null until
     * its first call.
     */
    ArrayList<MapPointPojo> positionArray;
    ArrayList<MapPointPojo> positionArray_moving;
    Marker prevMarker = null;
    ArrayList<MapPointPojo> markerArray_5;
    ArrayList<LatLng> coordList;
    ArrayList<LatLng> coordList_5;
    ArrayList<LatLng> coordList_20;
    ArrayList<LatLng> coordList_40;
    /**
     * The running replay, kept so that updatefrag, onStart and onStop can cancel it.
     */
    private AsyncTask<Integer, Integer, Integer> playAsyncTask = null;

    /**
     * Replays positionArray_moving on the today-track map one point per second. The first step
     * places a green start pin; each later step draws a segment from the previous marker to the
     * next point and moves a car marker there. Steps are published only if engineStopState is true
     * when the task starts. When it ends, the direction button shows the lock icon.
     */
    void playTripPath(final View view){



        if ( positionArray_moving != null && positionArray_moving.size() > 0 ) {
            if (map != null) {
                map.clear();
            }

            Log.d("REPLAY_TRIP", " play mapPoint start positionArray_moving.size = "+positionArray_moving.size());

            playAsyncTask = null;

            playAsyncTask = new AsyncTask<Integer, Integer, Integer>() {
                @Override
                protected Integer doInBackground(Integer... params) {

                    // A task cancelled before it starts skips the replay and just waits 10 s
                    // before finishing.
                    if ( !isCancelled() ) {

                        if (engineStopState) {


                            int size = positionArray_moving.size();

                            Log.d("REPLAY_TRIP", " play mapPoint doInBackground() .size = " + size);

                            for (int i = 0; i < size; i++) {

                                if (!isCancelled()) {
                                    Log.d("REPLAY_TRIP", " play mapPoint for loop i =   " + i);
                                    try {
                                        // cancel(true) from onStop or updatefrag interrupts this
                                        // sleep. The loop's isCancelled check then stops further
                                        // steps.
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    publishProgress(i);
                                }
                            }

                        }
                    }else {
                        try {
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    return 0;
                }

                @Override
                protected void onProgressUpdate(Integer... progress) {

                    // The previous marker is removed on every step except index 1. At index 0 the
                    // green start pin is placed; at index 1 it is kept, and later steps remove
                    // only the moving car marker, so the start pin stays.
                    if ( prevMarker != null && progress[0] != 1 ) {

                        prevMarker.remove();

                    }else {
                        Log.d("REPLAY_TRIP"," play mapPoint onProgressUpdate prevMarker = null");
                    }
                    Log.d("REPLAY_TRIP"," play mapPoint onProgressUpdate i =   " + progress[0]+" isCancelled() = "+isCancelled());

                    if (positionArray_moving != null && positionArray_moving.size() > 0 ) {

                        MapPointPojo mapPointPojo = positionArray_moving.get(progress[0]);

                        LatLng position = new LatLng(mapPointPojo.getLat(), positionArray_moving.get(progress[0]).getLng());

                        if (map != null && prevMarker != null && !isCancelled()) {

                            ArrayList<LatLng> coordList = new ArrayList<LatLng>();

                            //Animated Polyline code
                            PolylineOptions polylineOptions = new PolylineOptions();

                            LatLng positionStart = prevMarker.getPosition();
                            polylineOptions.add(positionStart);
                            LatLng positionEnd = new LatLng(mapPointPojo.getLat(), positionArray_moving.get(progress[0]).getLng());
                            polylineOptions.add(positionEnd);

                            //speed based polyline
                            if (mapPointPojo.getSpeed() < 5) {
                                polylineOptions.width(15).color(0xAFFF0000);

                            } else if (mapPointPojo.getSpeed() < 15) {
                                polylineOptions.width(15).color(0xAFFFFF00);

                            } else if (mapPointPojo.getSpeed() < 40) {
                                polylineOptions.width(15).color(0xAF239B56);
                            } else if (mapPointPojo.getSpeed() < 80) {
                                polylineOptions.width(15).color(0xAF186A3B);
                            } else {
                                polylineOptions.width(15).color(0xAF38BBE2);
                            }

                            map.addPolyline(polylineOptions);

                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(position)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_marker));
                            prevMarker = map.addMarker(markerOptions);


                            Log.d("REPLAY_TRIP", " play mapPoint speed = " + positionArray_moving.get(progress[0]).getSpeed() + "time = " + positionArray_moving.get(progress[0]).getLogtime());
                        } else {

                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(position)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_green_a));

                            prevMarker = map.addMarker(markerOptions);

                            StringBuffer str = new StringBuffer();
                            if (map == null) {
                                str.append(" map == null ");
                            }

                            if ( prevMarker == null ) {
                                str.append(" prevMarker == null ");
                            }

                            if (isCancelled()) {
                                str.append(" isCancelled() = "+isCancelled());
                            }

                            Log.d("REPLAY_TRIP", " onProgressUpdate else  i =  " + progress[0] +" "+ str.toString());
                        }
                    }else {
                        Log.d("REPLAY_TRIP"," onProgressUpdate else mapPoint null or size 0 ");
                    }
                }

                @Override
                protected void onPostExecute(Integer result) {

                    Log.d("REPLAY_TRIP"," play mapPoint onPostExecute exit ends  ");
                    if ( car_DirImageView != null ) {
                        car_DirImageView.setImageResource(R.drawable.lock);
                    }
                }
            };

            // doInBackground ignores its parameters, so three nulls are passed only to satisfy
            // execute.
            Integer[] arg = {null, null, null};

            if ( playAsyncTask != null ) {

            }
            Log.d("REPLAY_TRIP"," play mapPoint execute isCancelled = "+playAsyncTask.isCancelled());

            // A task created just above has not been cancelled, so execute runs here.
            if (!playAsyncTask.isCancelled()) {
                playAsyncTask.execute(arg);
            }

            Log.d("REPLAY_TRIP"," play mapPoint ends  ");
        }else {
            showToast("Trip not avalable");
        }
    }

    /**
     * Returns the haversine distance in kilometres on a 6371 km sphere, or -1 if either point is
     * null. For two points 0.001° of latitude apart, dLat is 1.745e-5 rad, c is about the same,
     * and the result is about 0.111 km.
     */
    public double distanceBetweenPoints(LatLng StartP, LatLng EndP) {
        int Radius = 6371;// radius of earth in Km
        double lat1 = -1;
        double lat2 = -1;
        double lon1 = -1;
        double lon2 = -1;

        double valueResult = -1;
        double valueResult_ = -1;

        if ( StartP != null && EndP != null ) {

            lat1 = StartP.latitude;
            lat2 = EndP.latitude;
            lon1 = StartP.longitude;
            lon2 = EndP.longitude;
            double dLat = Math.toRadians(lat2 - lat1);
            double dLon = Math.toRadians(lon2 - lon1);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                    + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                    * Math.sin(dLon / 2) * Math.sin(dLon / 2);
            double c = 2 * Math.asin(Math.sqrt(a));
            valueResult = Radius * c;
            double km = valueResult / 1;
            DecimalFormat newFormat = new DecimalFormat("####");
            int kmInDec = Integer.valueOf(newFormat.format(km));
            double meter = valueResult % 1000;
            int meterInDec = Integer.valueOf(newFormat.format(meter));

            valueResult_=  Radius * c ;

            if (valueResult_ < 0) {
                valueResult_= valueResult_ * -1;
            }
        }

        return valueResult_;

    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" time into "hh:mm a", so "... 14:05:00" becomes "02:05 PM". On
     * a parse failure the input is returned unchanged.
     */
    public String timeFormit(String s){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date date = sdf.parse(s);
            SimpleDateFormat sdfDate = new SimpleDateFormat("hh:mm a");
            s = sdfDate.format(date);
            System.out.println("date : " + sdf.format(date));
        } catch (ParseException ex) {
            System.out.println("Exception " + ex);
        }
        return s;
    }

    /**
     * Formats epoch milliseconds as "hh:mm a" in the device's time zone. It returns "" if anything
     * throws, including a null argument.
     */
    public String timeLongFormit(Long time){
        String s = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = new Date(time);
            SimpleDateFormat sdfDate = new SimpleDateFormat("hh:mm a");
            s = sdfDate.format(date);
            System.out.println("date : " + sdf.format(date));
        } catch (Exception ex) {
            System.out.println("Exception " + ex);
        }
        return s;
    }


    /**
     * Returning null keeps the default bubble frame, and getInfoContents supplies only the inside.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return prepareInfoView(marker);
    }

    /**
     * Distance and total time of today's trip, upper-cased, shown in the info window of a marker
     * that has no title.
     */
    String totdis = "", tym = "", tottim = "";

    /**
     * Splits a marker title on "~": the first part fills the address line and the second the time
     * line. A second part containing "." is blanked, so "Addr~ 03:07 PM" shows " 03:07 PM". A
     * marker without a title, such as a replay car marker, shows "Trip Details" with the stored
     * trip time and distance.
     */
    private View prepareInfoView(Marker marker) {


        View view = getActivity().getLayoutInflater().inflate(R.layout.info_layout, null);

        if ( marker != null && marker.getTitle() != null ) {
            String[] markerText = marker.getTitle().split("~");

            if ( markerText != null && markerText.length >= 1 ) {
                String address = markerText[0];
                ((TextView) view.findViewById(R.id.dis_info)).setText(address);
            }

            if ( markerText != null && markerText.length >= 2 ) {

                if (!markerText[1].contains(".")) {
                    ((TextView) view.findViewById(R.id.time_info)).setText(markerText[1]);
                } else {
                    ((TextView) view.findViewById(R.id.time_info)).setText("");
                }
            }
            ((TextView) view.findViewById(R.id.tot_info)).setText("");

        } else {
            ((TextView) view.findViewById(R.id.dis_info)).setText("Trip Details");
            ((TextView) view.findViewById(R.id.time_info)).setText("" + tottim);
            ((TextView) view.findViewById(R.id.tot_info)).setText("" + totdis);
        }

        return view;
    }


    /**
     * Resets everything about today's trip before a new load: the shared car location, the map,
     * the four point lists, and the summary rows, which are hidden with their texts set to
     * placeholders. hitTodayTripDetailApi calls it before filling the lists, which relies on them
     * being freshly created here.
     */
    void clearDataText(){

        lastLocationCar=null;

        if (map != null) {
            map.clear();
        }

        markerArray_5 = new ArrayList<MapPointPojo>();
        positionArray = new ArrayList<MapPointPojo>();
        positionArray_moving = new ArrayList<MapPointPojo>();
        coordList = new ArrayList<LatLng>();

        ((LinearLayout) v.findViewById(R.id.ll_Total_Distance_score)).setVisibility(View.GONE);
        ((LinearLayout) v.findViewById(R.id.ll_avg_speed_score)).setVisibility(View.GONE);
        ((LinearLayout) v.findViewById(R.id.llrap)).setVisibility(View.GONE);
        ((LinearLayout) v.findViewById(R.id.llbreak)).setVisibility(View.GONE);
        ((LinearLayout) v.findViewById(R.id.llidl)).setVisibility(View.GONE);
        ((LinearLayout) v.findViewById(R.id.ll_over_revving_score)).setVisibility(View.GONE);
        ((LinearLayout) v.findViewById(R.id.ll_over_speed_score)).setVisibility(View.GONE);

        ((TextView) v.findViewById(R.id.tv_distance_trip_Records_Data)).setText("");
        ((TextView) v.findViewById(R.id.tv_distance_trip_Records_Data_expanded)).setText("");
        ((TextView) v.findViewById(R.id.tv_rapid_acc_trip_details)).setText("- - -");
        ((TextView) v.findViewById(R.id.tv_hard_breaking_trip_Data)).setText("- - -");
        ((TextView) v.findViewById(R.id.tv_over_revving_trip_data)).setText("- - -");
        ((TextView) v.findViewById(R.id.tv_over_speeding_trip_details)).setText("- - -");
        ((TextView) v.findViewById(R.id.tv_avg_speed_trip_Records_Data)).setText("- - -");
        ((TextView) v.findViewById(R.id.tv_idle_time_trip_Records_Data)).setText("- - -");
    }

    MapPointPojo lastLocationCar = null;

    /**
     * Vehicle type from today's trip reply, read by the END and LAST_LOCATION status logic for the
     * "sino" case.
     */
    private String obdDeviceType="";

    /**
     * Loads today's trip for the cached vehicle; callFrom is used only in the log. With status
     * "1", a "Last Location" message geocodes that single point. Otherwise it fills the summary
     * rows, builds the point lists, draws the route, sends START and END lookups and fits the
     * camera. Any other status geocodes the cached last position as END.
     */
    private void hitTodayTripDetailApi(String callFrom) {

        Log.d("TodayTrip ", "callFrom   "+callFrom);

        if (ConnectionUtility.internetCheck(getActivity())) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Constants.Base_URL)
                    .setClient(new OkClient(new OkHttpClient()))
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .build();

            API_Interface apiInterface = restAdapter.create(API_Interface.class);
            String auth_token = "bearer" + prefs.getPreferencesString(getActivity(), "AuthToken").toString();
            apiInterface.getTodayTripHistory(auth_token, prefs.getPreferencesInt(getActivity(),"vehicle_id") , new Callback<TripHistoryDetailPojo>() {
                @Override
                public void success(final TripHistoryDetailPojo tripHistoryDetailPojo, final Response response) {
                      // The swipe spinner is stopped only in this callback, in failure below and
                      // when offline, never by the landing API.
                      swipeRefreshLayout.setRefreshing(false);
                      rlLoaderMainFrag.setVisibility(View.GONE);
                      Log.d("TodayTrip ", "response json "+new Gson().toJson(response.getBody()));
                      // Here the status is compared as the string "1", while the landing and theft
                      // replies use integers.
                      String status = tripHistoryDetailPojo.getStatus();

                    if (status.equals("1")) {
                     try {
                      clearDataText();

                      // An empty detail list throws here. The outer catch then skips the whole
                      // draw, leaving the map cleared by clearDataText.
                      obdDeviceType = tripHistoryDetailPojo.getDetail().get(0).getVehicle();
                      LatLngBounds.Builder bounds = new LatLngBounds.Builder();

                      if ( tripHistoryDetailPojo.getMsg().equals("Last Location") ) {

                        try {
                            Log.d("lastLocationCar", "Last Location found ");
                            MapPointPojo mapPointPojo = tripHistoryDetailPojo.getDetail().get(0).getMapPoints().get(0);

                            lastLocationCar = mapPointPojo;
                            Log.d("lastLocationCar", " Last Location - set Location to shair .");

                            if (mapPointPojo != null) {
                                startIntentService(mapPointPojo, "LAST_LOCATION");
                                bounds.include(new LatLng(mapPointPojo.getLat(), mapPointPojo.getLng()));
                            } else {
                                Log.d("lastLocationCar", " Last Location - else Location Not Avalable.");
                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }else {
                          Log.d("TodayLoc", "A B Location found ");
                          try {
                              // The distance row stays hidden for "0 km" (trimmed, any case) or an
                              // empty string. Otherwise it shows the value with " Km".
                              if (!tripHistoryDetailPojo.getDetail().get(0).getDistance().trim().equalsIgnoreCase("0 km") && !tripHistoryDetailPojo.getDetail().get(0).getDistance().equals("")) {
                                  ((LinearLayout) v.findViewById(R.id.ll_Total_Distance_score)).setVisibility(View.VISIBLE);
                                  ((TextView) v.findViewById(R.id.tv_distance_trip_Records_Data)).setText(tripHistoryDetailPojo.getDetail().get(0).getDistance().toString()+" Km");

                                  ((TextView) v.findViewById(R.id.tv_Total_Distance_val)).setText(tripHistoryDetailPojo.getDetail().get(0).getDistance().toString()+" Km");

                              }else {
                              ((LinearLayout) v.findViewById(R.id.ll_Total_Distance_score)).setVisibility(View.GONE);
                              }
                          }catch (Exception e){
                              e.printStackTrace();
                          }

                          try {
                              // Each summary row has its own try, so a missing value only leaves
                              // that row hidden, as clearDataText set it, without stopping the
                              // others.
                              if (!(tripHistoryDetailPojo.getDetail().get(0).getAvg_speed() < 0) && !tripHistoryDetailPojo.getDetail().get(0).getAvg_speed().toString().contains("null")) {
                                  ((LinearLayout) v.findViewById(R.id.ll_avg_speed_score)).setVisibility(View.VISIBLE);
                                  ((TextView) v.findViewById(R.id.tv_avg_speed_score_val)).setText(tripHistoryDetailPojo.getDetail().get(0).getAvg_speed().toString() + " Km/h");
                              }else {
                                  ((LinearLayout) v.findViewById(R.id.ll_avg_speed_score)).setVisibility(View.GONE);
                              }
                          }catch (Exception e){
                              e.printStackTrace();
                          }

                          try {
                              // A negative count hides the rapid-acceleration row, while 0 shows
                              // "0". A null value throws on unboxing and the row stays hidden.
                              if ( tripHistoryDetailPojo.getDetail().get(0).getRapidAccelaration() < 0 ) {
                                  ((LinearLayout)v.findViewById(R.id.llrap)).setVisibility(View.GONE);
                              } else {
                                  ((LinearLayout)v.findViewById(R.id.llrap)).setVisibility(View.VISIBLE);
                                  ((TextView)v.findViewById(R.id.tv_rdpacc_val)).setText(tripHistoryDetailPojo.getDetail().get(0).getRapidAccelaration().toString());
                                  ((TextView)v.findViewById(R.id.tv_rapid_acc_trip_details)).setText(tripHistoryDetailPojo.getDetail().get(0).getRapidAccelaration().toString());
                              }
                          }catch (Exception e){
                              e.printStackTrace();
                          }

                            try {
                                if (tripHistoryDetailPojo.getDetail().get(0).getBreaking() < 0) {
                                    ((LinearLayout) v.findViewById(R.id.llbreak)).setVisibility(View.GONE);
                                } else {
                                    ((LinearLayout) v.findViewById(R.id.llbreak)).setVisibility(View.VISIBLE);
                                    ((TextView) v.findViewById(R.id.tv_hrdbrkval)).setText(tripHistoryDetailPojo.getDetail().get(0).getBreaking().toString());
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                          try {

                              if (!tripHistoryDetailPojo.getDetail().get(0).getIdleTime().equals("null") && !tripHistoryDetailPojo.getDetail().get(0).getIdleTime().equals("")) {
                                ((LinearLayout) v.findViewById(R.id.llidl)).setVisibility(View.VISIBLE);
                                ((TextView) v.findViewById(R.id.tv_idling_val)).setText(tripHistoryDetailPojo.getDetail().get(0).getIdleTime().toString() + " min");
                              } else {
                                  ((LinearLayout) v.findViewById(R.id.llidl)).setVisibility(View.GONE);
                              }
                          }catch (Exception e){
                              e.printStackTrace();
                          }


                          try {
                              // The over-revving row is considered only for a "Coban" device type.
                              // For other types it stays hidden.
                              if (prefs.getPreferencesString(getActivity(), "device_type").equalsIgnoreCase("Coban")) {
                                  if ( tripHistoryDetailPojo.getDetail().get(0).getOver_revving() < 0) {
                                      ((LinearLayout) v.findViewById(R.id.ll_over_revving_score)).setVisibility(View.GONE);
                                  } else {
                                      ((LinearLayout) v.findViewById(R.id.ll_over_revving_score)).setVisibility(View.VISIBLE);
                                      ((TextView) v.findViewById(R.id.tv_over_revving_score_val)).setText(tripHistoryDetailPojo.getDetail().get(0).getOver_revving().toString());
                                  }
                              }
                          }catch (Exception e){
                              e.printStackTrace();
                          }

                          try {
                              if ( tripHistoryDetailPojo.getDetail().get(0).getOver_speeding() < 0) {
                                  ((LinearLayout) v.findViewById(R.id.ll_over_speed_score)).setVisibility(View.GONE);
                              } else {
                                  ((LinearLayout) v.findViewById(R.id.ll_over_speed_score)).setVisibility(View.VISIBLE);
                                  ((TextView) v.findViewById(R.id.tv_over_speed_score_val)).setText(tripHistoryDetailPojo.getDetail().get(0).getOver_speeding().toString());
                              }
                          }catch (Exception e){
                              e.printStackTrace();
                          }

                        totdis = tripHistoryDetailPojo.getDetail().get(0)
                                .getDistance().toString()
                                .toUpperCase();
                        tym = tripHistoryDetailPojo.getDetail().get(0)
                                .getStartTime().toString()
                                .toUpperCase();
                        tottim = tripHistoryDetailPojo.getDetail().get(0)
                                .getTotTime().toString()
                                .toUpperCase();

                        int size = tripHistoryDetailPojo.getDetail().get(0)
                                .getMapPoints().size();

                        LatLng prevPoint_0 = null;

                        if (size > 0) {


                            // Every point goes into positionArray and coordList. Points at speed 5
                            // or more go to markerArray_5. A slower point at index 0 always joins
                            // positionArray_moving; later slow points join only if they are more
                            // than 0.04 km from the previous slow point.
                            for (int i = 0; i < size; i++) {
                                double speed = tripHistoryDetailPojo.getDetail()
                                        .get(0).getMapPoints().get(i)
                                        .getSpeed();
                                positionArray.add(tripHistoryDetailPojo
                                        .getDetail().get(0).getMapPoints().get(i));

                                coordList.add(new LatLng(tripHistoryDetailPojo
                                        .getDetail().get(0).getMapPoints().get(i)
                                        .getLat(), tripHistoryDetailPojo
                                        .getDetail().get(0).getMapPoints().get(i)
                                        .getLng()));


                                if (speed >= 5) {
                                    markerArray_5.add(tripHistoryDetailPojo.getDetail().get(0).getMapPoints().get(i));
                                } else {
                                    LatLng prevPoint;

                                    MapPointPojo mapPoint = tripHistoryDetailPojo.getDetail().get(0).getMapPoints().get(i);
                                    if ( i == 0 ) {
                                        positionArray_moving.add(mapPoint);

                                        prevPoint_0 = new LatLng(mapPoint.getLat(), mapPoint.getLng());

                                    }else {
                                        prevPoint = new LatLng(mapPoint.getLat(), mapPoint.getLng());

                                        // If index 0 was fast, prevPoint_0 is still null,
                                        // distanceBetweenPoints returns -1 and the `< 0` test
                                        // keeps the point. prevPoint_0 moves on every slow point,
                                        // so two slow points 30 m apart drop the second even if it
                                        // is far from the last kept one.
                                        double distance_0 = distanceBetweenPoints(prevPoint_0, prevPoint);

                                        double minDisttance = 0.04d;
                                        prevPoint_0 = prevPoint;

                                        // keep only points that moved far enough from the previous one
                                        if (distance_0 > minDisttance || distance_0 < 0) {

                                            positionArray_moving.add(mapPoint);
                                        }

                                    }
                                }
                            }

                            // The day's last point becomes the cached "LastCarLoc" for later loads
                            // that find no points.
                            prefs.setPreferencesObject(getActivity(), "LastCarLoc", tripHistoryDetailPojo.getDetail().get(0).getMapPoints().get(size - 1));

                            for (int i = 0; i < tripHistoryDetailPojo.getDetail().get(0).getMapPoints().size(); i++) {

                                if ( tripHistoryDetailPojo.getDetail().get(0).getMapPoints().get(i).getSpeed() >= 5) {
                                    markerArray_5.add(tripHistoryDetailPojo.getDetail().get(0).getMapPoints().get(i));
                                }

                            }

                        } else {

                            // With no points today, the cached last position is geocoded as
                            // LAST_LOCATION and added to the camera bounds.
                            MapPointPojo lastLoc = (MapPointPojo) prefs.getPreferencesObject(getActivity(), "LastCarLoc");

                            if ( lastLoc != null ) {
                                startIntentService(lastLoc, "LAST_LOCATION");
                                bounds.include(new LatLng(lastLoc.getLat(),lastLoc.getLng()));
                            }
                        }

                        // From here the shared map field points at the today-track map fragment.
                        MapFragment fm =(MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.todat_Track_googleMap);
                        map = fm.getMap();

                        map.clear();

                          // Reset here and set again by the END or LAST_LOCATION result, so
                          // user-location markers wait until the car is drawn.
                          userLocFlag = false;

                        map.setInfoWindowAdapter(Main_Fragment.this);
                        map.getUiSettings().setZoomControlsEnabled(false);

                          if (map != null && positionArray.size() > 0) {

                            LatLng location = new LatLng(positionArray.get(0).getLat(),
                                    positionArray.get(0).getLng());

                            // This first move centres the start point at zoom 13. The bounds fit
                            // at the end replaces it whenever at least one point was added to the
                            // bounds.
                            CameraPosition cameraPosition = new CameraPosition.Builder().target(location).zoom(13).build();

                            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            startIntentService(positionArray.get(0), "START");

                              bounds.include(new LatLng(positionArray.get(0).getLat(), positionArray.get(0).getLng()));

                            // The last point becomes the shared car location for sharing and
                            // directions, and its address lookup builds the status line and blue
                            // pin.
                            MapPointPojo last = positionArray.get(positionArray.size() - 1);
                            if ( last != null ) {
                                lastLocationCar = last;
                                startIntentService(lastLocationCar, "END");

                              bounds.include(new LatLng(last.getLat(),last.getLng()));

                            }else {
                                Log.d("lastLocationCar", " Today trip Location - null  .");
                            }

                            PolylineOptions lineOptions = new PolylineOptions();
                            lineOptions.addAll(coordList);
                            lineOptions.width(15).color(0xAF38BBE2);

                            map.addPolyline(lineOptions);


                            // Fast points only widen the camera bounds; no markers are drawn for
                            // them. A fast point is included only if it is at least 0.18 km from
                            // the previous fast point, or is the first one, so points 100 m apart
                            // add nothing.
                            LatLng markerLatLong_5_Prev = null;
                            for (MapPointPojo latLng : markerArray_5) {

                                double dist_5 = 0;

                                LatLng markerLatLong_5 = new LatLng(latLng.getLat(), latLng.getLng());

                                if (markerLatLong_5_Prev != null && latLng != null && markerLatLong_5 != null)
                                    dist_5 = distanceBetweenPoints(markerLatLong_5_Prev, markerLatLong_5);


                                if (dist_5 >= 0.18 || markerLatLong_5_Prev == null || latLng == null) {

                                    bounds.include(new LatLng(latLng.getLat(), latLng.getLng()));
                                }

                                markerLatLong_5_Prev = markerLatLong_5;
                            }
                        }

                          // LatLngBounds.Builder.build throws IllegalStateException when no point
                          // was included; the catch keeps the earlier camera. The fixed 285 px
                          // size with 20 px padding lets the fit run without waiting for the map's
                          // layout size.
                          try {
                              LatLngBounds mapTripBounds = bounds.build();

                              int height = 285;
                              int width = 285;
                              int padding = 20;
                              CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(mapTripBounds, width, height, padding);

                              map.animateCamera(cu);
                          }catch (Exception e){
                              e.printStackTrace();

                          }


                      }
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                    } else {

                        // Shows an error and geocodes the cached last position as END, so the
                        // status line and blue pin still appear.
                        Toast.makeText(getActivity(), "Some problem in getting today trip, Please try again leter", Toast.LENGTH_LONG).show();

                            MapPointPojo lastLoc = (MapPointPojo) prefs.getPreferencesObject(getActivity(), "LastCarLoc");

                            if ( lastLoc != null ) {
                                Log.d("Currently_time_debug", " time " + lastLoc.getLogtime());
                            }
                            startIntentService(lastLoc, "END");

                      }

                }

                @Override
                public void failure(RetrofitError error) {
                    // Hides both spinners, then tries to geocode the cached last position as
                    // LAST_LOCATION.
                    rlLoaderMainFrag.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    Log.d("TodayTrip ", "response json RetrofitError "+error.getMessage());
                    Toast.makeText(getActivity(), "Some problem in getting today trip, Please try again leter", Toast.LENGTH_LONG).show();
                    try {

                        MapPointPojo lastLoc = (MapPointPojo) prefs.getPreferencesObject(getActivity(), "LastCarLoc");

                        if ( lastLoc != null ) {
                            startIntentService(lastLoc, "LAST_LOCATION");
                        }else {
                            Toast.makeText(getActivity(),"Some problem in getting today trip, Please try again leter",Toast.LENGTH_LONG);
                        }
                    } catch ( Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Offline, only the spinners are cleared and the current map and rows stay as they
            // are.
            rlLoaderMainFrag.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    // implement to connect and disconnet of onStart and on onStop
    @Override
    public void onStart() {
        super.onStart();

        // The location client must connect here for onConnected, and with it the user-location
        // updates, to run. A replay left over is cancelled without interrupting its sleep.
        mGoogleApiClient.connect();
        Log.i("MY_LAST_LOCATION", "  mGoogleApiClient onStart() connect()");

        if ( playAsyncTask != null ) {
            playAsyncTask.cancel(false);
            Log.d("REPLAY_TRIP","onStart() playAsyncTask = null isCancelled "+playAsyncTask.isCancelled());
        }else {
            Log.d("REPLAY_TRIP","onStart() playAsyncTask = null");
        }

        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnecting ends location updates. cancel(true) interrupts the replay's one-second
        // sleep, so the task ends soon after the fragment stops.
        mGoogleApiClient.disconnect();
        Log.i("MY_LAST_LOCATION", "  mGoogleApiClient onStop() disconnect()");

        if ( playAsyncTask != null ) {
            playAsyncTask.cancel(true);
            Log.d("REPLAY_TRIP","onStop() playAsyncTask = null isCancelled "+playAsyncTask.isCancelled());
        }else {
            Log.d("REPLAY_TRIP","onStop() playAsyncTask = null");
        }


        super.onStop();
    }

    /**
     * Builds the same 60 s / 30 s high-accuracy request as onConnected and registers this fragment
     * for updates, which arrive in onLocationChanged.
     */
    protected void startLocationUpdates() {

        // Set the parameters for the location request
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL);

        if ( (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) ) {

            Log.d("MY_LAST_LOCATION", " startLocationUpdates() fail permittion denyed or not avalable  ");

        }

        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);

    }

    /**
     * Every update is kept for the my-location button. It is geocoded and drawn as a person marker
     * only once the car has been drawn (userLocFlag).
     */
    @Override
    public void onLocationChanged(Location location) {
        myLocationMap = location;

        if ( userLocFlag ) {

            MapPointPojo mapPointPojo = new MapPointPojo();
            mapPointPojo.setLat(location.getLatitude());
            mapPointPojo.setLng(location.getLongitude());
            mapPointPojo.setTime("0.0");
            long time = location.getTime();
            String sTime = timeLongFormit(time);
            mapPointPojo.setLogtime(sTime);

            startIntentService(mapPointPojo, "MY_LOCATION");

            Log.d("MY_LAST_LOCATION", " sucess startIntentService() called getLatitude =" + location.getLatitude() + " getLatitude =" + location.getLatitude());

        }
    }

    /**
     * Required by UpdateHeader and does nothing in this fragment.
     */
    @Override
    public void updateHeader(String data,boolean constructor) {

    }

    /**
     * Re-read from the same view id in several places, so it always refers to the switch in the
     * current view.
     */
    private Switch switchTheft;

    /**
     * Makes the switch, cached "ArmSet", status line, header color and Home's drawer all show the
     * same arm state. If the switch differs from the new state, falgUpdateTheftHeader is set so
     * the listener swallows the change that setChecked is about to fire. For example, with the
     * switch unchecked and armStatus true, the flag becomes true, setChecked(true) fires the
     * listener, and the listener only clears the flag.
     */
    @Override
    public void updateTheftHeader(boolean armStatus) {

       Log.d("Theft_Switch", "  updateTheftHeader called");
        // The drawer's switch in Home follows the same state.
        updateHeader.updateTheftHeader(armStatus);

        TextView tvCu = ((TextView) v.findViewById(R.id.Current_Car_status_TextView));

        switchTheft = (Switch) v.findViewById(R.id.anti_theft_swtch_map_home);

        if ( switchTheft.isChecked() != armStatus ) {
            falgUpdateTheftHeader=true;
        }else {
            falgUpdateTheftHeader=false;
        }
       Log.d("Theft_Switch", "  updateTheftHeader set true falgUpdateTheftHeader " + falgUpdateTheftHeader);

        if ( armStatus  ) {
           prefs.setPreferencesBoolean(getActivity(), "ArmSet", true);
            switchTheft.setChecked(true);
           Log.d("Theft_Switch", "  updateTheftHeader setChecked(true)  falgUpdateTheftHeader " + falgUpdateTheftHeader);
            tvCu.setVisibility(View.VISIBLE);
          tvCu.setText("Anti-Theft Alarm is ON.");
            ((LinearLayout) v.findViewById(R.id.layout_Current_address)).setBackgroundColor(0x51FF0000);
        }else {
            switchTheft.setChecked(false);
            prefs.setPreferencesBoolean(getActivity(), "ArmSet", false);
           Log.d("Theft_Switch", "  updateTheftHeader setChecked(false)  falgUpdateTheftHeader " + falgUpdateTheftHeader);
            ((LinearLayout) v.findViewById(R.id.layout_Current_address)).setBackgroundColor(0xffffff);
            // Disarming restores the last moving, parked or connection text in place of the alarm
            // message.
            tvCu.setText(""+carPreviousState);
        }

    }

}
