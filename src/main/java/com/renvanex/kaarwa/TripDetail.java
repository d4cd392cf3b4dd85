/*
 * Shows one recorded trip. onCreate reads the trip id and date from the intent extras, and
 * hitDetailApi fetches the trip from the REST service and fills the summary views from the first
 * detail entry. That same callback stores every route point for the polyline and collects points
 * with speed at most 1 as stops. It hands the first point, the last point and the kept stops to
 * FetchAddressIntentService, and AddressResultReceiver turns each answer into a titled pin. The
 * shared bounds builder frames the kept stops, and a switch swaps parking pins for the
 * driving-event markers held in the marker lists. A floating button opens a popup that maps one
 * executive's lead to the trip, and a delete icon asks the service to delete it after
 * confirmation.
 */
package com.renvanex.kaarwa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanex.kaarwa.Interface.API_Interface;
import com.renvanex.kaarwa.Pojo.DeleteTripReq;
import com.renvanex.kaarwa.Pojo.ExecutivePojo;
import com.renvanex.kaarwa.Pojo.ExecutiveRespPojo;
import com.renvanex.kaarwa.Pojo.LeadsPojo;
import com.renvanex.kaarwa.Pojo.LeadsRespPojo;
import com.renvanex.kaarwa.Pojo.MapLeadwithTripPojo;
import com.renvanex.kaarwa.Pojo.MapPointPojo;
import com.renvanex.kaarwa.Pojo.ProfileVehicleList;
import com.renvanex.kaarwa.Pojo.TheftAlarmResponcePojo;
import com.renvanex.kaarwa.Pojo.TripHistoryDetailPojo;
import com.renvanex.kaarwa.Pojo.TripScorePojo;
import com.renvanex.kaarwa.Utility.ConnectionUtility;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.Prefs;
import com.renvanex.kaarwa.activity.TripHistoryActivity;
import com.renvanex.kaarwa.service.FetchAddressIntentService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Acts as the map's info-window adapter, so the info window is built from each marker's title. It
 * also takes the Google API client's connection callbacks, and onConnected starts another detail
 * fetch.
 */
public class TripDetail extends AppCompatActivity implements GoogleMap.InfoWindowAdapter, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Set from the "date" extra and shown in the header by initViews, so it must be read before
     * initViews runs.
     */
    String date;
    /**
     * Key for the detail, delete and lead-mapping requests. Bundle.getInt gives 0 when the extra
     * is absent, and stays 0 when there are no extras at all.
     */
    int trip_id;
    TextView tvDateTripDetail;
    RelativeLayout rlLoaderTripDetail;
    GoogleMap map;
    /**
     * Upper-cased strings from the first detail entry. tottim is the time shown in the info window
     * for a marker without a title.
     */
    String totdis, tottim, tym;
    NestedScrollView svTripDetail;
    /**
     * Every route point in server order, drawn as the polyline. Its first and last entries are the
     * start and end of the trip.
     */
    ArrayList<LatLng> coordList;
    /**
     * Filled together with markerArray_5 with the same stop points, as LatLng values.
     */
    ArrayList<LatLng> coordList_5;
    Context context;
    Activity activity;
    Prefs prefs;
    /**
     * Stays null until a detail response with status "1" arrives. The alerts switch passes it to
     * showAllMarker.
     */
    TripHistoryDetailPojo tripHistoryDetailPojoSucess;

    /**
     * The markers are kept so they can be taken off the map later. removeMarker removes them from
     * the map but leaves the entries in these lists.
     */
    ArrayList<Marker> parkingMarkerAList = new ArrayList<>();
    ArrayList<Marker> rA_MarkerAList = new ArrayList<>();
    ArrayList<Marker> hB_MarkerAList = new ArrayList<>();
    ArrayList<Marker> oR_MarkerAList = new ArrayList<>();
    ArrayList<Marker> oS_MarkerAList = new ArrayList<>();

    /**
     * Route points with speed at most 1, in route order. showParkingMarker reads this list to
     * choose the stops that get a parking pin.
     */
    ArrayList<MapPointPojo> markerArray_5;
    /**
     * Runs parallel to coordList: index i in both lists is the same route point. So
     * positionArray.get(coordList.size() - 1) is the last point.
     */
    ArrayList<MapPointPojo> positionArray;
    /**
     * Grows only in showParkingMarker, by one point for each kept stop. hitDetailApi builds it
     * once to frame the camera.
     */
    LatLngBounds.Builder bounds = new LatLngBounds.Builder();
    /**
     * Overwritten by showAllMarker with the lists from the first trip_score entry.
     */
    private List<TripScorePojo> rapid_acceleration = new ArrayList<>();
    private List<TripScorePojo> hard_breaking = new ArrayList<>();
    private List<TripScorePojo> over_revving = new ArrayList<>();
    private List<TripScorePojo> over_speeding = new ArrayList<>();


    /**
     * The leads of the executive picked in the popup. It is null until getLeads succeeds and is
     * reset when another executive is picked, so the lead spinner ignores picks while it is null.
     */
    ArrayList<LeadsPojo> leadsPojoList = null;
    boolean flag_hb, flag_id, flag_os, flag_ra, flag_or;

    /**
     * Order matters. The extras must be read before initViews, which shows date and assigns
     * rlLoaderTripDetail. The receiver must exist before hitDetailApi, whose callback starts
     * address requests.
     */
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trip_detail);
        context = this;
        activity = (Activity) context;
        prefs = new Prefs();

        // Replaces the builder made at declaration, so the bounds start empty when the activity is
        // created.
        bounds = new LatLngBounds.Builder();
        markerArray_5 = new ArrayList<>();
        positionArray = new ArrayList<>();
        final LinearLayout rv_Score_Records_Data = (LinearLayout) findViewById(R.id.rv_Score_Records_Data);
        final LinearLayout ll_lable_dashbord = (LinearLayout) findViewById(R.id.ll_lable_dashbord);


        // Tapping the collapsed label shows the score panel and hides the label. The expanded
        // layout below does the reverse, so only one of the two views is visible at a time.
        LinearLayout dashboardLabelLayout = (LinearLayout) findViewById(R.id.ll_lable_dashbord);
        dashboardLabelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_Score_Records_Data.setVisibility(View.VISIBLE);
                ll_lable_dashbord.setVisibility(View.GONE);

            }
        });
        LinearLayout dashboardExpandedLayout = (LinearLayout) findViewById(R.id.ll_Expand_TripDashbord);

        dashboardExpandedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rv_Score_Records_Data.setVisibility(View.GONE);
                ll_lable_dashbord.setVisibility(View.VISIBLE);

            }
        });


        Switch showTripAlertsSwitch = (Switch) findViewById(R.id.switch_show_trip_alerts);
        showTripAlertsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Switched off, the four event lists are taken off the map and showParkingMarker
                // runs again. That sends a new address request for each kept stop, and fresh
                // parking pins appear as the answers come back.
                if (!isChecked) {
                    removeAllMarker();
                    showParkingMarker();

                } else {
                    // Switched on, the parking pins are removed and every event marker is added.
                    // If no detail has arrived yet the field is null, each block in showAllMarker
                    // throws and is caught, and nothing is added.
                    removeMarker(parkingMarkerAList);
                    showAllMarker(tripHistoryDetailPojoSucess);
                }
            }
        });


        coordList = new ArrayList<>();
        coordList_5 = new ArrayList<>();
        // Without extras, date stays null and trip_id stays 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            date = extras.getString("date");
            trip_id = extras.getInt("trip_id");
        }
        initViews();
        // The Handler is made on the main thread, so onReceiveResult runs there and may add map
        // markers.
        mResultReceiver = new AddressResultReceiver(new Handler());
        mAddressRequested = false;
        mAddressOutput = "";
        buildGoogleApiClient();
        // Starts the asynchronous detail fetch. The map, the summary views and the executive
        // button are all filled in its success callback.
        hitDetailApi();

        ImageView delTrip = (ImageView) findViewById(R.id.delete_trip_IV);
        delTrip.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                createAndShowAlertDialog();
            }
        });
    }

    /**
     * Yes sends the delete request, and cancel only closes the dialog.
     */
    private void createAndShowAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Do you wish to delete the trip ?");
        builder.setPositiveButton(android.R.string.yes, new android.content.DialogInterface.OnClickListener() {
            @Override public void onClick(android.content.DialogInterface dialog, int id) {

                // The request is asynchronous, so the dialog closes at once and the outcome is
                // shown by the callback's toast.
                hitDeleteTripAPI(trip_id);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });


        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void hitDeleteTripAPI(int trip_id) {

        rlLoaderTripDetail.setVisibility(View.VISIBLE);
        // Each request builds its own RestAdapter, with full request and response logging.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Constants.Base_URL).setClient(new OkClient(new OkHttpClient())).setLogLevel(RestAdapter.LogLevel.FULL).build();
        API_Interface apiInterface = restAdapter.create(API_Interface.class);
        // The header value is the word "bearer" with the stored AuthToken appended directly after
        // it.
        String auth_token = "bearer";
        auth_token = auth_token + prefs.getPreferencesString(context, "AuthToken").toString();

        // The request carries the stored vehicle_id, this trip's id and the current Unix time in
        // whole seconds. The milliseconds are divided by 1000, so 5,432 ms gives 5.
        DeleteTripReq deleteTripReq = new DeleteTripReq(new Prefs().getPreferencesInt(context, "vehicle_id"), trip_id, System.currentTimeMillis() / 1000);
        apiInterface.deleteTrip(auth_token, deleteTripReq, new retrofit.Callback<TheftAlarmResponcePojo>() {
            @Override public void success(TheftAlarmResponcePojo theftAlarmResponcePojo, Response response) {
                rlLoaderTripDetail.setVisibility(View.GONE);
                // Only status 1 counts as deleted. Any other status leaves the screen open and
                // shows a retry message.
                if (theftAlarmResponcePojo.getStatus() == 1) {
                    Toast.makeText(getApplicationContext(), "Trip deleted successfully.", Toast.LENGTH_LONG).show();
                    // The static flag is raised before finish() closes this screen.
                    TripHistoryActivity.refreshTripHistory = true;
                    finish();
                } else {
                    Toast.makeText(TripDetail.this, "Trip delete failed, please try again.", Toast.LENGTH_LONG).show();
                }


            }

            // On a network or conversion failure the loader is hidden and the trip is left as it
            // was.
            @Override public void failure(RetrofitError error) {
                rlLoaderTripDetail.setVisibility(View.GONE);
                Toast.makeText(TripDetail.this, "Trip delete failed, please try again later.", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Loads the executives for the stored dealer_id. The popup opens from the success callback
     * only when the status is 1; status 0, another status or a failure just hides the loader.
     */
    private ExecutiveRespPojo getExecutive() {

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Constants.Base_URL).setClient(new OkClient(new OkHttpClient())).setLogLevel(RestAdapter.LogLevel.FULL).build();
        API_Interface apiInterface = restAdapter.create(API_Interface.class);
        Prefs prefs = new Prefs();
        final ExecutiveRespPojo[] executiveResp = new ExecutiveRespPojo[1];

        String auth_token = "bearer";
        auth_token = auth_token + prefs.getPreferencesString(getApplicationContext(), "AuthToken").toString();
        int dealer_id = prefs.getPreferencesInt(getApplicationContext(), "dealer_id");
        rlLoaderTripDetail.setVisibility(View.VISIBLE);

        apiInterface.getExecutiveBydealer(auth_token, dealer_id, new retrofit.Callback<ExecutiveRespPojo>() {
            @Override
            public void success(ExecutiveRespPojo executiveRespPojo, Response response) {
                rlLoaderTripDetail.setVisibility(View.GONE);
                int status = executiveRespPojo.getStatus();

                if (status == 0) {


                } else if (status == 1) {

                    executiveResp[0] = executiveRespPojo;
                    showDriverPopup(executiveRespPojo.getDetail());

                }
            }

            @Override
            public void failure(RetrofitError error) {
                rlLoaderTripDetail.setVisibility(View.GONE);
                executiveResp[0] = null;
            }
        });

        return executiveResp[0];
    }

    /**
     * Builds the executive popup. Picking an executive starts getLeads, which fills the second
     * spinner. Picking a lead there calls mapLeadwithTrip, which closes the popup on a server
     * answer.
     */
    private void showDriverPopup(final List<ExecutivePojo> executivePojoList) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.driver_popup);
        TextView textDialog = (TextView) dialog.findViewById(R.id.textDialog);
        ImageView image = (ImageView) dialog.findViewById(R.id.imageDialog);
        image.setImageResource(R.drawable.car);


        // Index 0 is always a prompt, either "Select Executive" or "Executive Not Present". So
        // spinner position p maps to executive p - 1.
        List<String> categories = new ArrayList<>();
        if (executivePojoList != null && executivePojoList.size() > 0) {
            categories.add("Select Executive");
        } else {
            categories.add("Executive Not Present");
        }
        if (executivePojoList != null) {
            for (ExecutivePojo executive : executivePojoList) {
                categories.add(executive.getExecutive_name());
            }
        }
        final Spinner spinner = (Spinner) dialog.findViewById(R.id.executiveSpinner);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        // A spinner reports its first selection, position 0, after the adapter is set. The
        // position > 0 check below keeps that from starting a request.
        dialog.show();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With the list [prompt, first, second], picking position 2 selects
                // executivePojoList.get(1), the second executive.
                if (position > 0) {

                    ExecutivePojo executive = executivePojoList.get(position - 1);
                    // Clearing the old leads first keeps a pick in the lead spinner from mapping a
                    // lead of the previous executive while the new list loads.
                    leadsPojoList = null;
                    getLeads(dialog, executive);
                }
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // getLeads puts the lead names into this spinner, with the same prompt at index 0.
        Spinner driverSpinner = (Spinner) dialog.findViewById(R.id.driverSpinner);
        driverSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the lead prompt and sends nothing.
                if (position > 0 && leadsPojoList != null) {
                    mapLeadwithTrip(dialog, leadsPojoList.get(position - 1));
                }
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Closes the popup without sending anything.
        ImageView declineButton = (ImageView) dialog.findViewById(R.id.declineButton);
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Maps the chosen lead with this trip, shows the answer's message and closes the popup.
     */
    private void mapLeadwithTrip(final Dialog dialog, LeadsPojo lead) {
        // Without a connection nothing is sent and no message is shown, so the popup stays open.
        if (ConnectionUtility.internetCheck(getApplicationContext())) {
            rlLoaderTripDetail.setVisibility(View.VISIBLE);
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Constants.Base_URL).setClient(new OkClient(new OkHttpClient())).setLogLevel(RestAdapter.LogLevel.FULL).build();
            API_Interface apiInterface = restAdapter.create(API_Interface.class);
            String auth_token = "bearer";
            auth_token = auth_token + prefs.getPreferencesString(getApplicationContext(), "AuthToken").toString();

            // The body pairs this trip's id with the chosen lead's id.
            apiInterface.mapLeadwithTrip(auth_token, new MapLeadwithTripPojo(trip_id, lead.getLead_id()), new retrofit.Callback<TheftAlarmResponcePojo>() {
                @Override public void success(TheftAlarmResponcePojo theftAlarmResponcePojo, Response response) {
                    rlLoaderTripDetail.setVisibility(View.GONE);
                    // Whatever the status, the server's message is shown and the popup closes.
                    Toast.makeText(getApplicationContext(), theftAlarmResponcePojo.getMsg(), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }

                // On failure the popup stays open, so another lead can be picked.
                @Override public void failure(RetrofitError error) {
                    rlLoaderTripDetail.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Some problem in mapping lead, please try again later", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Reads the vehicle list stored as JSON under "MyObject". Returns the entry whose id equals
     * the stored vehicle_id, or null when none matches. A JSON parse exception is swallowed and
     * leaves the empty list, and a missing or empty JSON gives no list, so the result is null.
     */
    public ProfileVehicleList getCarSelected() {
        ArrayList<ProfileVehicleList> arrayList = new ArrayList<>();
        Gson gson = new GsonBuilder().create();
        String json = new Prefs().getPreferencesString(this, "MyObject");
        try {
            Type type = new TypeToken<List<ProfileVehicleList>>() {
            }.getType();
            arrayList = gson.fromJson(json, type);
        } catch (Exception e) {
        }
        int vehicelId = new Prefs().getPreferencesInt(this, "vehicle_id");
        if (arrayList == null) return null;
        Iterator<ProfileVehicleList> iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            ProfileVehicleList vehicle = iterator.next();
            if (vehicle.getVehicle_id() == vehicelId) {
                return vehicle;
            }
        }

        return null;
    }

    /**
     * Requests the leads of the given executive for the stored dealer and fills the lead spinner
     * of the popup. The results arrive through the Retrofit callback.
     */
    private ArrayList<LeadsPojo> getLeads(final Dialog dialog, final ExecutivePojo executive) {
        final LeadsRespPojo[] leadsResp = new LeadsRespPojo[1];
        // Without a connection no request is made and the lead spinner keeps its old contents.
        if (ConnectionUtility.internetCheck(getApplicationContext())) {
            rlLoaderTripDetail.setVisibility(View.VISIBLE);
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Constants.Base_URL).setClient(new OkClient(new OkHttpClient())).setLogLevel(RestAdapter.LogLevel.FULL).build();
            API_Interface apiInterface = restAdapter.create(API_Interface.class);
            String auth_token = "bearer";
            auth_token = auth_token + prefs.getPreferencesString(getApplicationContext(), "AuthToken").toString();

            // getCarSelected can return null when no stored vehicle matches vehicle_id; no model
            // is then sent.
            ProfileVehicleList vechicle = getCarSelected();
            String vehicleName = vechicle != null ? vechicle.getVehicle_name() : null;

            // The dealer and executive ids are sent as strings, along with the constant 1 and the
            // selected vehicle's name, which may be null.
            apiInterface.allLeadByDealer(auth_token, "" + prefs.getPreferencesInt(getApplicationContext(), "dealer_id"), 1, "" + executive.getExecutive_id(), vehicleName, new retrofit.Callback<LeadsRespPojo>() {
                @Override
                public void success(LeadsRespPojo leadsPojo, Response response) {
                    rlLoaderTripDetail.setVisibility(View.GONE);
                    Log.d("TodayLoc", "response " + response.getReason());
                    int status = leadsPojo.getStatus();

                    // Only status 1 fills the spinner. Any other status shows a retry toast.
                    if (status == 1) {
                        try {

                            leadsResp[0] = leadsPojo;
                            leadsPojoList = leadsPojo.getDetail();
                            Log.d("leadsPojo", " leadsPojo size " + leadsPojo.getDetail().size());
                            Log.d("leadsPojo", " leadsResp[0] size " + leadsResp[0].getDetail().size());

                            // Each lead name is added after the prompt, so lead position p maps to
                            // leadsPojoList.get(p - 1) in the driverSpinner listener.
                            if (leadsPojoList != null) {

                                List<String> categories = new ArrayList<String>();
                                if (leadsPojoList.size() > 0) {
                                    categories.add("Select Lead");
                                } else {
                                    categories.add("No Lead");
                                }


                                for (LeadsPojo leaddObj : leadsPojoList) {

                                    categories.add(leaddObj.getName());

                                }
                                Spinner spinner = (Spinner) dialog.findViewById(R.id.driverSpinner);
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(TripDetail.this, android.R.layout.simple_spinner_item, categories);
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                // Setting a new adapter reports position 0 again, and the
                                // driverSpinner listener ignores it.
                                spinner.setAdapter(dataAdapter);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Some problem in getting leads, please try again later", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Some problem in getting leads, please try again later", Toast.LENGTH_LONG).show();
                    }
                }

                // On failure, a location stored under "LastCarLoc" is sent to the address service
                // with type "END", so the receiver adds a blue end pin there. Without a stored
                // location a toast is shown.
                @Override
                public void failure(RetrofitError error) {
                    rlLoaderTripDetail.setVisibility(View.GONE);

                    try {
                        MapPointPojo lastLoc = (MapPointPojo) prefs.getPreferencesObject(getApplicationContext(), "LastCarLoc");
                        if (lastLoc != null) {
                            startIntentService(lastLoc, "END");
                        } else {
                            Toast.makeText(getApplicationContext(), "Some problem in getting leads, Please try again later", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        }

        return (leadsResp != null && leadsResp.length > 0 && leadsResp[0] != null) ? leadsResp[0].getDetail() : null;
    }

    /**
     * Fetches the trip detail when a connection is present. Everything shown on the screen is
     * filled inside the success callback, in the order below.
     */
    private void hitDetailApi() {
        if (ConnectionUtility.internetCheck(this)) {
            rlLoaderTripDetail.setVisibility(View.VISIBLE);
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Constants.Base_URL).setClient(new OkClient(new OkHttpClient())).setLogLevel(RestAdapter.LogLevel.FULL).build();
            API_Interface apiInterface = restAdapter.create(API_Interface.class);
            String auth_token = "bearer";
            auth_token = auth_token + prefs.getPreferencesString(context, "AuthToken").toString();
            apiInterface.getHistoryDetail(auth_token, trip_id, new retrofit.Callback<TripHistoryDetailPojo>() {
                @Override
                public void success(TripHistoryDetailPojo tripHistoryDetailPojo, Response response) {
                    rlLoaderTripDetail.setVisibility(View.GONE);
                    String status = tripHistoryDetailPojo.getStatus();
                    // Only the string "1" is processed. Any other status just hides the loader and
                    // leaves the views and the map empty.
                    if (status.equals("1")) {

                        tripHistoryDetailPojoSucess = tripHistoryDetailPojo;
                        // Only the first detail entry is read, here and throughout this callback.
                        totdis = tripHistoryDetailPojo.getDetail().get(0).getDistance().toString().toUpperCase();
                        tym = tripHistoryDetailPojo.getDetail().get(0).getStartTime().toString().toUpperCase();
                        tottim = tripHistoryDetailPojo.getDetail().get(0).getTotTime().toString().toUpperCase();

                        // The executive button is wired only once a detail has loaded, so it does
                        // nothing before that.
                        FloatingActionButton button = (FloatingActionButton) findViewById(R.id.set_driver_FloatingActionButton);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                getExecutive();
                            }
                        });

                        // The alerts row is visible only when the trip has at least one trip_score
                        // entry.
                        if (tripHistoryDetailPojo.getDetail().get(0).getTrip_score().size() > 0) {
                            LinearLayout showTripAlertsRow = (LinearLayout) findViewById(R.id.ll_show_trip_alerts);
                            showTripAlertsRow.setVisibility(View.VISIBLE);
                        } else {
                            LinearLayout showTripAlertsRow = (LinearLayout) findViewById(R.id.ll_show_trip_alerts);
                            showTripAlertsRow.setVisibility(View.GONE);
                        }

                        // Each field sits in its own try, so a null or bad value only leaves that
                        // one view at its layout default and the rest still fill.
                        try {
                            if (!tripHistoryDetailPojo.getDetail().get(0).getIdleTime().equals("")) {


                                ((TextView) findViewById(R.id.tv_idle_time_trip_Records_Data)).setText(tripHistoryDetailPojo.getDetail().get(0).getIdleTime().toString().toUpperCase());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // A null count throws while unboxing and is caught. A count of 0 or
                            // more is shown as text.
                            if (tripHistoryDetailPojo.getDetail().get(0).getOver_speeding() >= 0) {


                                ((TextView) findViewById(R.id.tv_over_speeding_trip_details)).setText(tripHistoryDetailPojo.getDetail().get(0).getOver_speeding().toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // An empty vehicle name hides the name view. Any other name is shown.
                            if (tripHistoryDetailPojo.getDetail().get(0).getVehicle().equals("")) {
                                ((TextView) findViewById(R.id.tv_vehicle_name)).setVisibility(View.GONE);


                            } else {
                                ((TextView) findViewById(R.id.tv_vehicle_name)).setVisibility(View.VISIBLE);

                                ((TextView) findViewById(R.id.tv_vehicle_name)).setText(tripHistoryDetailPojo.getDetail().get(0).getVehicle());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (!tripHistoryDetailPojo.getDetail().get(0).getTotTime().equals("")) {


                                ((TextView) findViewById(R.id.tv_trip_time_Records_Data)).setText("TOTAL " + tripHistoryDetailPojo.getDetail().get(0).getTotTime().toString().toUpperCase());
                                ((TextView) findViewById(R.id.tv_trip_time_expanded_Data)).setText(tripHistoryDetailPojo.getDetail().get(0).getTotTime().toString().toUpperCase());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (!tripHistoryDetailPojo.getDetail().get(0).getDistance().equals("")) {
                                ((TextView) findViewById(R.id.tv_distance_trip_Records_Data)).setText(tripHistoryDetailPojo.getDetail().get(0).getDistance().toString().toUpperCase());
                                ((TextView) findViewById(R.id.tv_distance_trip_Records_Data_expanded)).setText(tripHistoryDetailPojo.getDetail().get(0).getDistance().toString().toUpperCase());
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }


                        try {
                            if (tripHistoryDetailPojo.getDetail().get(0).getRapidAccelaration() >= 0) {
                                ((TextView) findViewById(R.id.tv_rapid_acc_trip_details)).setText(tripHistoryDetailPojo.getDetail().get(0).getRapidAccelaration().toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (tripHistoryDetailPojo.getDetail().get(0).getBreaking() >= 0) {
                                ((TextView) findViewById(R.id.tv_hard_breaking_trip_Data)).setText(tripHistoryDetailPojo.getDetail().get(0).getBreaking().toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The average speed is skipped when it is negative or its text
                            // contains "null". Otherwise its string form gets " KM/H" appended, so
                            // 42 shows as "42 KM/H".
                            if (tripHistoryDetailPojo.getDetail().get(0).getAvg_speed() < 0 || tripHistoryDetailPojo.getDetail().get(0).getAvg_speed().toString().contains("null")) {

                            } else {
                                ((TextView) findViewById(R.id.tv_avg_speed_trip_Records_Data)).setText(tripHistoryDetailPojo.getDetail().get(0).getAvg_speed().toString() + " KM/H");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // The over-revving row is shown only for device type "COBAN", compared
                        // after trimming and ignoring case. For any other type the row is hidden.
                        if (tripHistoryDetailPojo.getDetail().get(0).getDevice_type().trim().equalsIgnoreCase("COBAN")) {
                            ((LinearLayout) findViewById(R.id.ll_over_revving_trip_data)).setVisibility(View.VISIBLE);
                            try {
                                if (tripHistoryDetailPojo.getDetail().get(0).getOver_revving() >= 0) {
                                    ((TextView) findViewById(R.id.tv_over_revving_trip_data)).setText(tripHistoryDetailPojo.getDetail().get(0).getOver_revving().toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ((LinearLayout) findViewById(R.id.ll_over_revving_trip_data)).setVisibility(View.GONE);
                        }


                        // An empty point list skips all of this, so no stops are collected and no
                        // address requests are sent.
                        if (tripHistoryDetailPojo.getDetail().get(0).getMapPoints().size() > 0) {
                            for (int i = 0; i < tripHistoryDetailPojo.getDetail().get(0).getMapPoints().size(); i++) {

                                double pathSeepd = tripHistoryDetailPojo.getDetail().get(0).getMapPoints().get(i).getSpeed();
                                coordList.add(new LatLng(tripHistoryDetailPojo.getDetail().get(0).getMapPoints().get(i).getLat(), tripHistoryDetailPojo.getDetail().get(0).getMapPoints().get(i).getLng()));
                                positionArray.add(tripHistoryDetailPojo.getDetail().get(0).getMapPoints().get(i));
                            }
                            // Collect the points where the vehicle was (nearly) standing still
                            for (int i = 0; i < tripHistoryDetailPojo.getDetail().get(0).getMapPoints().size(); i++) {
                                // A speed of 0 or 1 counts as a stop; 1.5 does not.
                                if (tripHistoryDetailPojo.getDetail().get(0).getMapPoints().get(i).getSpeed() <= 1) {
                                    markerArray_5.add(tripHistoryDetailPojo.getDetail().get(0).getMapPoints().get(i));
                                    coordList_5.add(new LatLng(tripHistoryDetailPojo.getDetail().get(0).getMapPoints().get(i).getLat(), tripHistoryDetailPojo.getDetail().get(0).getMapPoints().get(i).getLng()));
                                }
                            }
                            // showParkingMarker extends the camera bounds with these stop points
                            // and asks for their addresses; the parking pins come with the answers.
                            showParkingMarker();
                        }
                        // Address answers are posted to the main-thread handler after this
                        // callback returns, so map has been assigned by the time onReceiveResult
                        // uses it.
                        SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googleMap);
                        map = fm.getMap();
                        if (map != null) {


                            // With no route points there is no polyline and no start or end pin.
                            if (coordList.size() > 0) {
                                // The first move centres the camera on the start at zoom 13. The
                                // bounds animation below takes over when it succeeds.
                                CameraPosition cameraPosition = new CameraPosition.Builder().target(coordList.get(0)).zoom(13).build();
                                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                // The start and end pins are added asynchronously, once their
                                // address answers come back.
                                startIntentService(positionArray.get(0), "START");
                                startIntentService(positionArray.get(coordList.size() - 1), "END");

                                // From here on, info windows for all markers come from
                                // getInfoContents.
                                map.setInfoWindowAdapter(TripDetail.this);
                                PolylineOptions pathPolyOptions = new PolylineOptions();
                                pathPolyOptions.addAll(coordList);
                                // The line is 15 px wide and uses an ARGB colour whose alpha byte
                                // is below full opacity.
                                pathPolyOptions.width(15).color(0xAF2E86C1);
                                map.addPolyline(pathPolyOptions);
                            }
                            // bounds.build() throws IllegalStateException when no stop was
                            // included. That exception is caught, so the camera stays on the start
                            // point.
                            try {
                                LatLngBounds frameBounds = bounds.build();
                                // The bounds are fitted into a 285 by 285 px area with 20 px
                                // padding.
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(frameBounds, 285, 285, 20);
                                map.animateCamera(cu);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }

                // On failure the loader is hidden and Retrofit's error message is shown. No retry
                // is made.
                @Override
                public void failure(RetrofitError error) {
                    rlLoaderTripDetail.setVisibility(View.GONE);
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });
        }
    }


    /**
     * Adds one marker per entry, with the hard-braking icon, and stores each in hB_MarkerAList.
     * The title is the given label, a line break and speed1. With speed2Flag it goes on with " →
     * speed2 KM/H ~logtime", otherwise with "~logtime", so the info window can split off the time.
     */
    void showMarker(List<TripScorePojo> hard_breaking, String titel, boolean speed2Flag) {

        try {

            Marker hbMarker;
            for (TripScorePojo hbArray : hard_breaking) {

                String title = titel + "\n " + hbArray.getSpeed1();

                if (speed2Flag) {
                    title += " → " + hbArray.getSpeed2() + " KM/H ~" + hbArray.getLogtime();
                } else {
                    title += "~" + hbArray.getLogtime();
                }
                // The coordinates are strings. One that fails Double.parseDouble ends the loop
                // through the catch, and markers added before it stay on the map.
                LatLng position = new LatLng(Double.parseDouble(hbArray.getLat()), Double.parseDouble(hbArray.getLng()));
                MarkerOptions hbMarkerOptions = new MarkerOptions()
                        .position(position)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_hb))
                        .title(title);
                hbMarker = map.addMarker(hbMarkerOptions);

                hB_MarkerAList.add(hbMarker);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds markers for the four event kinds in the first trip_score entry, each kind in its own
     * try. A missing list or a bad coordinate only stops that kind.
     */
    void showAllMarker(TripHistoryDetailPojo tripHistoryDetailPojo) {

        try {

            Marker hbMarker;
            // Replaces the field with the server's list, so each call draws the current data.
            // Markers drawn by earlier calls are not removed here.
            hard_breaking = tripHistoryDetailPojo.getDetail().get(0).getTrip_score().get(0).getHard_breaking();

            for (TripScorePojo hbArray : hard_breaking) {

                LatLng position = new LatLng(Double.parseDouble(hbArray.getLat()), Double.parseDouble(hbArray.getLng()));
                MarkerOptions hbMarkerOptions = new MarkerOptions()
                        .position(position)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_hb))
                        .title("Hard Braking \n " + hbArray.getSpeed1() + " → " + hbArray.getSpeed2() + " KM/H ~" + hbArray.getLogtime());
                hbMarker = map.addMarker(hbMarkerOptions);

                hB_MarkerAList.add(hbMarker);

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        try {

            Marker hbMarker;
            // Over-speeding markers go into oR_MarkerAList, which removeAllMarker clears together
            // with the other lists.
            over_speeding = tripHistoryDetailPojo.getDetail().get(0).getTrip_score().get(0).getOver_speeding();

            for (TripScorePojo hbArray : over_speeding) {

                LatLng position = new LatLng(Double.parseDouble(hbArray.getLat()), Double.parseDouble(hbArray.getLng()));
                MarkerOptions hbMarkerOptions = new MarkerOptions()
                        .position(position)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_os))
                        .title("Over Speeding \n " + hbArray.getSpeed1() + " KM/H ~" + hbArray.getLogtime());
                hbMarker = map.addMarker(hbMarkerOptions);

                oR_MarkerAList.add(hbMarker);

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        try {

            Marker hbMarker;
            rapid_acceleration = tripHistoryDetailPojo.getDetail().get(0).getTrip_score().get(0).getRapid_acceleration();

            for (TripScorePojo hbArray : rapid_acceleration) {

                LatLng position = new LatLng(Double.parseDouble(hbArray.getLat()), Double.parseDouble(hbArray.getLng()));
                MarkerOptions hbMarkerOptions = new MarkerOptions()
                        .position(position)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.marker_ra))
                        .title("Rapid Acceleration \n" + hbArray.getSpeed1() + " → " + hbArray.getSpeed2() + " KM/H ~" + hbArray.getLogtime());
                hbMarker = map.addMarker(hbMarkerOptions);

                rA_MarkerAList.add(hbMarker);

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        try {

            Marker hbMarker;
            // Over-revving titles carry the engine speed in RPM instead of road speeds.
            over_revving = tripHistoryDetailPojo.getDetail().get(0).getTrip_score().get(0).getOver_revving();

            for (TripScorePojo hbArray : over_revving) {

                LatLng position = new LatLng(Double.parseDouble(hbArray.getLat()), Double.parseDouble(hbArray.getLng()));
                MarkerOptions hbMarkerOptions = new MarkerOptions()
                        .position(position)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.marker__or))
                        .title("Over Revving \n" + hbArray.getEngineSpeed() + " RPM ~" + hbArray.getLogtime());
                hbMarker = map.addMarker(hbMarkerOptions);

                oR_MarkerAList.add(hbMarker);

            }


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Extends the camera bounds with stop points and asks the address service for each of them;
     * AddressResultReceiver adds a parking pin per answer. The first stop is always included; after
     * that a point is included only when it is more than 0.180 km (180 m) from the stop just
     * before it. latLngPrevious advances on every point, not only on included ones. So a run of
     * stops each less than 180 m apart contributes only its first point, however far the run
     * spreads in total. requestCount only counts included points for the log.
     */
    void showParkingMarker() {
        // Counts the kept stops for the log only.
        int requestCount = 0;

        LatLng latLngPrevious = null;
        LatLng latLng;

        // Extend the map bounds with stop points that lie more than 0.18 km from the previous one
        for (MapPointPojo stopPoint : markerArray_5) {


            latLng = new LatLng(stopPoint.getLat(), stopPoint.getLng());
            double dist = 0;
            // The first point has no previous point, so dist stays 0 and the latLngPrevious ==
            // null test lets it in.
            if (latLngPrevious != null && stopPoint != null && latLng != null) {
                dist = distanceBetweenPoints(latLngPrevious, latLng);
            }

            // Example with points on one longitude at latitudes 0.000, 0.001, 0.002 and 0.004. The
            // first is kept. The next two are each about 0.111 km from the point before them and
            // are skipped. The last is about 0.222 km from 0.002 and is kept.
            if (dist > 0.180 || latLngPrevious == null || stopPoint == null) {
                bounds.include(new LatLng(stopPoint.getLat(), stopPoint.getLng()));
                // Each kept stop sends one service request. Its parking pin appears only when the
                // answer reaches AddressResultReceiver.
                startIntentService(stopPoint, "MARKER_SPEED_0");
                Log.i("address-request", " request  = " + requestCount);
                requestCount++;
            }
            latLngPrevious = latLng;
        }

    }


    /**
     * Removes only the event markers. Parking, start and end pins stay on the map.
     */
    void removeAllMarker() {

        removeMarker(oR_MarkerAList);
        removeMarker(oS_MarkerAList);
        removeMarker(rA_MarkerAList);
        removeMarker(hB_MarkerAList);

    }

    /**
     * Takes each marker in the given list off the map. The list itself is not cleared, and a null
     * or empty list does nothing.
     */
    void removeMarker(ArrayList<Marker> parkingMarkerAList) {
        if (parkingMarkerAList != null && parkingMarkerAList.size() > 0)
            for (Marker marker : parkingMarkerAList) {

                marker.remove();
            }

    }

    /**
     * Built in buildGoogleApiClient with this activity as both connection listener and failure
     * listener.
     */
    protected GoogleApiClient mGoogleApiClient;
    private AddressResultReceiver mResultReceiver;
    protected static final String TAG = "address-request";
    /**
     * Set to false in onCreate and after each address answer.
     */
    protected boolean mAddressRequested;
    protected String mAddressOutput;
    protected TextView mLocationAddressTextView;

    protected static final String ADDRESS_REQUESTED_KEY = "address-request-pending";
    protected static final String LOCATION_ADDRESS_KEY = "location-address";

    /**
     * Receives the address service's answers on the main-thread handler from onCreate. Each answer
     * becomes one pin, chosen by the marker type.
     */
    @SuppressLint("ParcelCreator")
    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            Log.i("Address_car", " onReceiveResult start ");
            // Reads back the address text, the marker type given to startIntentService and the
            // original MapPointPojo.
            mAddressOutput = resultData.getString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY");
            String markerType = resultData.getString(".MarkerType");
            MapPointPojo latLng = (MapPointPojo) resultData.get("LatLng");
            Log.i(TAG, " onReceiveResult = " + mAddressOutput);
            Log.i(TAG, " onReceiveResult long= " + latLng.getLat() + " lat >" + latLng.getLng());

            LatLng position = new LatLng(latLng.getLat(), latLng.getLng());
            mAddressRequested = false;

            // The log time is reformatted from "yyyy-MM-dd HH:mm:ss" to "hh:mm a", so a time of
            // 17:05:00 shows as "05:05 PM". If parsing fails, the raw log time is kept.
            String logTime = latLng.getLogtime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = simpleDateFormat.parse(logTime);
                SimpleDateFormat sdfDate = new SimpleDateFormat("hh:mm a");
                logTime = sdfDate.format(date);


                System.out.println("date : " + simpleDateFormat.format(date));
            } catch (ParseException ex) {
                Log.e("ParseException", "date " + logTime);
                Log.e("ParseException", "Exception " + ex);
            }
            // Only parking pins are added to a list, so the alerts switch can remove them. Start
            // and end pins are not tracked. An unknown marker type adds nothing.
            if (markerType.equalsIgnoreCase("MARKER_SPEED_0")) {

                MarkerOptions parkingMarkerOptions = new MarkerOptions().position(position)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.pin_parking));
                // The "~ " separator puts a leading space before the time, which prepareInfoView
                // keeps.
                parkingMarkerOptions.title(mAddressOutput + "~ " + logTime);
                Marker parkingMarker = map.addMarker(parkingMarkerOptions);

                if (parkingMarkerAList == null) {
                    parkingMarkerAList = new ArrayList<Marker>();
                    parkingMarkerAList.add(parkingMarker);
                } else {
                    parkingMarkerAList.add(parkingMarker);
                }
            } else if (markerType.equalsIgnoreCase("START")) {
                map.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_green_a))).setTitle(mAddressOutput + "~ " + logTime);
            } else if (markerType.equalsIgnoreCase("END")) {
                map.addMarker(new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_blue_b))).setTitle(mAddressOutput + "~ " + logTime);
            }
        }

    }

    /**
     * Registers this activity for connection and failure callbacks. onConnected starts another
     * detail fetch.
     */
    protected synchronized void buildGoogleApiClient() {

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Returns the great-circle distance between two points in kilometres, using the haversine
     * formula on a sphere of radius 6371 km.
     */
    public double distanceBetweenPoints(LatLng StartP, LatLng EndP) {
        int Radius = 6371;

        double lat1 = StartP.latitude;
        double lat2 = EndP.latitude;
        double lon1 = StartP.longitude;
        double lon2 = EndP.longitude;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                        Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // c is the central angle in radians. Example: points 0.001° of latitude apart give c ≈
        // 1.745e-5, and 6371 × 1.745e-5 ≈ 0.111 km.
        double c = 2 * Math.asin(Math.sqrt(a));


        // Radius of earth in kilometers, R = 6371
        double valueResult = Radius * c;
        double km = valueResult / 1;
        DecimalFormat newFormat = new DecimalFormat("####");
        int kmInDec = Integer.valueOf(newFormat.format(km));
        double meter = valueResult % 1000;
        int meterInDec = Integer.valueOf(newFormat.format(meter));
        // Radius * c in kilometres is the returned value. showParkingMarker compares it with
        // 0.180.
        double distance = Radius * c;

        Log.i("Radius Value", "distance = " + distance);

        return distance;
    }

    /**
     * Must run before hitDetailApi, because it assigns rlLoaderTripDetail, which the request code
     * shows and hides.
     */
    public void initViews() {
        rlLoaderTripDetail = (RelativeLayout) findViewById(R.id.rlLoaderTripDetail);
        tvDateTripDetail = (TextView) findViewById(R.id.tvDateTripDetail);
        tvDateTripDetail.setText(date);
        svTripDetail = (NestedScrollView) findViewById(R.id.svTripDetail);
        ImageView imagetrans = (ImageView) findViewById(R.id.imagetrans);
        // A transparent image over the map. On down and move it stops the scroll view from taking
        // the gesture and returns false, so the event still reaches the map. On up the scroll view
        // may intercept again.
        imagetrans.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        svTripDetail.requestDisallowInterceptTouchEvent(true);

                        return false;
                    case MotionEvent.ACTION_UP:
                        svTripDetail.requestDisallowInterceptTouchEvent(false);
                        return true;
                    case MotionEvent.ACTION_DOWN:
                        svTripDetail.requestDisallowInterceptTouchEvent(true);
                        return false;

                    default:
                        return true;
                }
            }
        });
        // The toolbar's back arrow goes through onBackPressed, so it plays the same exit animation
        // as the system back key.
        final Toolbar tbTripDetail = (Toolbar) findViewById(R.id.tbTripDetail);
        setSupportActionBar(tbTripDetail);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back);

        }
        tbTripDetail.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The slide animation is set after finishing, so it applies to this screen's exit.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Returning null keeps the default window frame and fills it with the view from
     * getInfoContents.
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
     * Inflates the info view for a marker. A title such as "Over Speeding \n 85 KM/H ~<log time>"
     * splits into the text, shown in dis_info, and the time, formatted in time_info.
     */
    private View prepareInfoView(Marker marker) {
        View infoView = getLayoutInflater().inflate(R.layout.info_layout, null);

        // A marker without a title shows "Trip Details" and the trip's total time.
        if (marker == null || marker.getTitle() == null) {
            ((TextView) infoView.findViewById(R.id.dis_info)).setText("Trip Details");
            ((TextView) infoView.findViewById(R.id.time_info)).setText("" + tottim);


        } else {
            // Marker titles are "<text>~<time>"
            String[] markerText = marker.getTitle().split("~");
            String address = null;

            if (markerText != null && markerText.length >= 1) {
                address = markerText[0];

                ((TextView) infoView.findViewById(R.id.dis_info)).setText(address);
            }
            // Event marker titles hold the raw log time, which timeFormit turns into "hh:mm a".
            // Parking, start and end titles hold " 05:05 PM"-style text, which fails to parse and
            // is shown unchanged.
            if (markerText != null && markerText.length >= 2) {

                ((TextView) infoView.findViewById(R.id.time_info)).setText(timeFormit(markerText[1]));
            }

            ((TextView) infoView.findViewById(R.id.tot_info)).setText("");
        }
        return infoView;
    }

    /**
     * Starts the address lookup for one point. It passes the receiver, the marker type and the
     * point, and onReceiveResult reads the type and point back to place the pin.
     */
    protected void startIntentService(MapPointPojo latLng, String markerType) {
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", mResultReceiver);
        intent.putExtra(".MarkerType", markerType);
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", latLng);
        startService(intent);
    }

    /**
     * Runs whenever the Google API client connects and starts another fetch of the trip detail.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        hitDetailApi();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Shows a short toast with this activity as context.
     */
    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns "yyyy-MM-dd HH:mm:ss" text into "hh:mm a", so a time of 17:05:00 becomes "05:05 PM".
     * Text that does not parse is returned unchanged.
     */
    public String timeFormit(String s) {
        String myFormat = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);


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


}
