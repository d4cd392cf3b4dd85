/*
 * Shows a vehicle's trip history as a paged trip list and a line chart of distance per day, both
 * fetched through Retrofit with a token from Prefs. initViews asks for trip page 1 through
 * hitDetailApi and the newest graph points through HitGraphApi. Scrolling to the bottom asks for
 * the next page, and a rightward swipe on the chart asks for older points from newlastdate. Each
 * trip answer starts a ReverseGeocodingTask, which fills end addresses from a cached map or the
 * Geocoder and then rebuilds the list adapter. A vehicle choice (updateHeader) or
 * refreshTripHistory on resume resets the paging state and reloads.
 */
package com.renvanex.kaarwa.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanex.kaarwa.Adapter.Selector_Adapter;
import com.renvanex.kaarwa.Adapter.TripHistoryAdapter;
import com.renvanex.kaarwa.Fragment.TheftDialog;
import com.renvanex.kaarwa.Interface.API_Interface;
import com.renvanex.kaarwa.Interface.UpdateHeader;
import com.renvanex.kaarwa.Pojo.LandingGraphParent;
import com.renvanex.kaarwa.Pojo.MapPointPojo;
import com.renvanex.kaarwa.Pojo.ProfileVehicleList;
import com.renvanex.kaarwa.Pojo.TripHistoryChildPojo;
import com.renvanex.kaarwa.Pojo.TripHistoryPojo;
import com.renvanex.kaarwa.Pojo.TripHistorySecChildPojo;
import com.renvanex.kaarwa.Pojo.TripMonthPojo;
import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.Ui.MyMarkerView;
import com.renvanex.kaarwa.Ui.ResizeAnimation;
import com.renvanex.kaarwa.Utility.ConnectionUtility;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.Prefs;
import com.renvanex.kaarwa.service.AddressResultReceiver;
import com.renvanex.kaarwa.service.FetchAddressIntentService;
import com.renvanex.kaarwa.service.MainFragmentCommunicator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Hosts the trip screen and acts as its own listener for the drop toggle click, the vehicle
 * selector callback, chart gestures and address results from FetchAddressIntentService.
 */
public class TripHistoryActivity extends AppCompatActivity implements MainFragmentCommunicator, View.OnClickListener, UpdateHeader,
        OnChartGestureListener, OnChartValueSelectedListener {
    /**
     * Read and cleared in onResume; while it is true, the next resume reloads the trip list from
     * page 1.
     */
    public static boolean refreshTripHistory = false;
    Context context;
    TripHistoryAdapter tripHistoryAdapter;
    TextView tvtime, tvbatstat, tvengine, tvrapid, tvfuel, tvbreak, tv_score_home, tvCarNo, show_trip_btn;
    RecyclerView rvTripHistory, rv_VehileList;
    /**
     * True while the header is at its short height, so the next click on the drop toggle expands
     * it.
     */
    boolean toolflag = true;
    NestedScrollView svTripHistory;
    /**
     * Gates the scroll listener. It is false while a page request is in flight and after a page
     * comes back empty or with status 0, so no further pages are asked for.
     */
    public boolean loadingMore = true;
    UpdateHeader updateHeader;
    Prefs prefs;
    RelativeLayout rlLoaderTripHistory;
    public AddressResultReceiver mResultReceive;
    /**
     * Days of trips shown in the list. Later pages are appended to it, and each
     * ReverseGeocodingTask works on a copy of it.
     */
    List<TripHistoryChildPojo> tripHistoryChildPojoList;
    /**
     * Number of graph batches merged so far. While it is 0, the next non-empty graph answer
     * replaces all chart data instead of merging.
     */
    int count = 0;
    /**
     * nextdate is the date of the last trip on the last day of the latest page; newlastdate and
     * newfirstdate are the oldest and newest dates of the latest graph batch; modifiedDate is
     * today's date in yyyy-MM-dd form.
     */
    String nextdate, newlastdate, newfirstdate, modifiedDate, last_location_time;
    TheftDialog mydialog = null;
    /**
     * Cache of resolved addresses, loaded from Prefs, keyed by "lat,lng" strings.
     */
    HashMap<String, String> addressHashMap = null;
    GoogleMap mapView = null;
    ProgressBar home_score_pb; // circular progress bar
    RatingBar home_rating; // star rating bar
    LinearLayout triphistory_header;
    ImageView drop_img;
    LinearLayout triphistoredrop;
    Button dumybtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trip_history);
        this.context = this;
        prefs = new Prefs();

        Handler handler = new Handler();
        // The receiver is posted on this main-thread handler and is passed to
        // FetchAddressIntentService in each startIntentService call.
        mResultReceive = new AddressResultReceiver(handler, this);
        addressHashMap = new Prefs().getHashMap(context);

        Date date = new Date();

        // Today's date in yyyy-MM-dd form, the start date of the first graph request and of the
        // delayed address request.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        modifiedDate = sdf.format(date);
        tripHistoryChildPojoList = new ArrayList<>();
        updateHeader = this;
        mydialog = new TheftDialog(TripHistoryActivity.this, null);


        Handler handlerAdd = new Handler();
        // Runs once, 30 seconds after creation. It sends today's latest trips to the address
        // service, but only if a trip page has already filled the list by then.
        handlerAdd.postDelayed(new Runnable() {
            @Override
            public void run() {
                hitTripAddrssApi(modifiedDate);
            }
        }, 30000);


        // Called last, because the requests it starts rely on prefs, the list and updateHeader,
        // which are all set above.
        initViews();
    }


    private LineChart mChart;
    String lat = "28.4014";
    String lng = "77.0449";
    /**
     * xVals holds the chart labels plus blank padding labels. xValstemp holds only the real
     * labels, oldest first, and is kept across batches so older points can be merged in.
     */
    ArrayList<String> xVals = new ArrayList<>(), xValstemp = new ArrayList<>();
    ArrayList<Entry> yVals = new ArrayList<>();
    /**
     * Distances matching xValstemp one for one, kept across batches for the same merge.
     */
    ArrayList<Integer> yValstemp = new ArrayList<>();
    /**
     * Touch x positions in pixels at the start and end of a chart gesture, used to detect the
     * swipe that loads older points.
     */
    float firstval;
    float seccval;
    /**
     * Set false once a graph request returns no points, which stops swipe loading until
     * updateHeader sets it true again.
     */
    boolean flag = true;
    Date date = new Date();

    /**
     * Binds the views, wires bottom-of-scroll paging and the toolbar, then starts the first trip,
     * graph and selector loads.
     */
    public void initViews() {
        mChart = (LineChart) findViewById(R.id.graph_chart_history_screen);

        //The blank button whose visibility inside the NestedScrollView triggers the next page
        dumybtn = (Button) findViewById(R.id.dumybtn);

        //To handle pagination.
        svTripHistory = (NestedScrollView) findViewById(R.id.svTripHistory);
        rlLoaderTripHistory = (RelativeLayout) findViewById(R.id.rlLoaderTripHistory);

        Toolbar mTopToolbar = (Toolbar) findViewById(R.id.tbTripHistory);

        triphistory_header = (LinearLayout) findViewById(R.id.triphistory_header);
        drop_img = (ImageView) findViewById(R.id.drop_img_trip);
        tvCarNo = (TextView) findViewById(R.id.tvCarNo);
        triphistoredrop = (LinearLayout) findViewById(R.id.triphistoredrop);
        rv_VehileList = (RecyclerView) findViewById(R.id.rv_TripHistory);

        rvTripHistory = (RecyclerView) findViewById(R.id.rvTripHistory);
        rvTripHistory.setLayoutManager(new LinearLayoutManager(this));
        rvTripHistory.setFocusable(false);
        // With nested scrolling off, the list scrolls as part of the NestedScrollView, so the
        // scroll listener below sees every scroll and can drive paging.
        rvTripHistory.setNestedScrollingEnabled(false);
        rvTripHistory.setHasFixedSize(true);

        // getLocalVisibleRect overwrites this rect with the visible part of dumybtn. Comparing its
        // height with the button's height tells whether the whole button is on screen.
        final Rect scrollBounds = new Rect();
        svTripHistory.getHitRect(scrollBounds);

        svTripHistory.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // load the next page once the bottom button is fully visible
                if (dumybtn != null && dumybtn.getLocalVisibleRect(scrollBounds) && dumybtn.getLocalVisibleRect(scrollBounds)
                        && scrollBounds.height() >= dumybtn.getHeight() && loadingMore) {
                    // The parse of nextdate acts as a gate. If nextdate is null, because no page
                    // with trips has arrived, or is not in dd-MMM-yyyy form, the catch skips the
                    // page increment and the request.
                    try {
                        DateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                        Date d = df.parse(nextdate.trim());
                        DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
                        df1.format(d).toString();
                        count++;
                        // Example: after page 1 has loaded, reaching the bottom makes position 2
                        // and requests page "2". hitDetailApi then sets loadingMore false until
                        // that answer arrives.
                        position++;
                        hitDetailApi("" + position);
                    } catch (Exception e) {
                    }
                }
            }
        });

        triphistoredrop.setOnClickListener(this);
        setSupportActionBar(mTopToolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.back);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // The toolbar arrow does the same as onBackPressed: it opens Home as a new task, clearing
        // this one, with a slide animation.
        mTopToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TripHistoryActivity.this, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        // position starts at 1, so the first request is for page "1".
        hitDetailApi("" + position);

        // The first graph batch starts at today and goes backwards in time ("desc").
        HitGraphApi(modifiedDate, "desc");

        setUpSelectorRecyclerView();
    }

    /**
     * Asks for 20 graph points of the selected vehicle, starting at date and ordered by desc. A
     * non-empty answer either replaces the chart data (count 0) or is merged to the left of the
     * points already shown.
     */
    private void HitGraphApi(String date, String desc) {
        if (ConnectionUtility.internetCheck(TripHistoryActivity.this)) {


            // A new RestAdapter and OkHttp client are built on each call, with request logging
            // off.
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Constants.Base_URL).setClient(new OkClient(new OkHttpClient())).setLogLevel(RestAdapter.LogLevel.NONE).build();

            API_Interface apiInterface = restAdapter.create(API_Interface.class);

            // The stored token is prefixed with "bearer" and sent as the auth header argument.
            String auth_token = "bearer" + prefs.getPreferencesString(TripHistoryActivity.this, "AuthToken").toString();

            int vehicle_id = prefs.getPreferencesInt(this, "vehicle_id");

            apiInterface.getGraphData(auth_token, vehicle_id, desc, 20, date, new retrofit.Callback<LandingGraphParent>() {

                @Override
                public void success(LandingGraphParent landingGraphParent, Response response) {


                    if (TripHistoryActivity.this != null) {


                        int status = landingGraphParent.getStatus();

                        // With status 0 the chart keeps whatever it shows; only a toast is raised.
                        if (status == 0) {

                            Toast.makeText(TripHistoryActivity.this, "No Data Found!", Toast.LENGTH_SHORT).show();

                        }


                        if (status == 1) {

                            // No points on the first batch: both label and value buffers and the
                            // chart are emptied, and flag stops any swipe loading.
                            if (landingGraphParent.getDetail().size() == 0 && count == 0) {
                                xValstemp.clear();
                                yValstemp.clear();
                                mChart.clear();
                                flag = false;
                            }

                            else if (landingGraphParent.getDetail().size() == 0 && count > 0) {
                                flag = false;
                            }
                            else if (landingGraphParent.getDetail().size() > 0) {
                                // drawGraph reapplies the chart styling and listeners before the
                                // data is set again below.
                                mChart.clear();
                                drawGraph();


                                if (count == 0) {

                                    // The server sends newest first, so the last element is the
                                    // oldest date. That date becomes the start of the next older
                                    // request, and the batch is then reversed so points run oldest
                                    // to newest from left to right.
                                    newlastdate = landingGraphParent.getDetail().
                                            get(landingGraphParent.getDetail().size() - 1).getDate();
                                    newfirstdate = landingGraphParent.getDetail().
                                            get(0).getDate();

                                    Collections.reverse(landingGraphParent.getDetail());

                                    // After this, later batches take the merge branch below.
                                    count++;

                                    xVals.clear();
                                    yVals.clear();
                                    xValstemp.clear();
                                    yValstemp.clear();

                                    for (int i = 0; i < landingGraphParent.getDetail().size(); i++)
                                    {

                                        // The first six characters of a dd-MMM-yyyy date give a
                                        // "dd-MMM" label.
                                        xVals.add("" + landingGraphParent.getDetail().get(i).getDate().substring(0, 6));
                                        xValstemp.add("" + landingGraphParent.getDetail().get(i).getDate().substring(0, 6));
                                    }
                                    for (int i = 0; i < landingGraphParent.getDetail().size(); i++) {

                                        yValstemp.add(landingGraphParent.getDetail().get(i).getDistance());
                                        // Each Entry holds the distance and its x index, matching
                                        // the label at the same index in xVals.
                                        yVals.add(new Entry(landingGraphParent.getDetail().get(i).getDistance(), i));
                                    }
                                } else {
                                    // Merge of an older batch. Example: held days [3,4,5] oldest
                                    // first, new batch [2,1] newest first. Reversing gives
                                    // [5,4,3], appending gives [5,4,3,2,1], and reversing again
                                    // gives [1,2,3,4,5]. xVals and yVals are then rebuilt with
                                    // indexes from 0.
                                    newlastdate = landingGraphParent.getDetail().
                                            get(landingGraphParent.getDetail().size() - 1).getDate();
                                    newfirstdate = landingGraphParent.getDetail().
                                            get(0).getDate();
                                    Collections.reverse(yValstemp);
                                    Collections.reverse(xValstemp);

                                    xVals.clear();
                                    yVals.clear();

                                    for (int i = 0; i < landingGraphParent.getDetail().size(); i++) {

                                        yValstemp.add(landingGraphParent.getDetail().get(i).getDistance());
                                    }
                                    for (int i = 0; i < landingGraphParent.getDetail().size(); i++) {

                                        xValstemp.add("" + landingGraphParent.getDetail().get(i).getDate().substring(0, 6));
                                    }
                                    Collections.reverse(yValstemp);
                                    Collections.reverse(xValstemp);
                                    for (int i = 0; i < xValstemp.size(); i++) {
                                        xVals.add(xValstemp.get(i));

                                    }

                                    for (int i = 0; i < yValstemp.size(); i++) {

                                        yVals.add(new Entry(yValstemp.get(i), i));

                                    }


                                }


                                // Blank labels pad the x axis past the last point. The count comes
                                // from this batch's size: 20 points leave extra 0 and add 2
                                // blanks, 18 points leave extra 3 and add 2 blanks, and 17 points
                                // leave extra 2 and add 3 blanks.
                                int extra = landingGraphParent.getDetail().size() % 5;
                                if (extra == 0) {
                                    xVals.add(" ");
                                    xVals.add(" ");
                                } else
                                    for (int j = 0; j < 5 - extra; j++)
                                        xVals.add(" ");


                                // If the chart already holds a data set, its values and labels are
                                // swapped in place; otherwise a styled data set is built in the
                                // else branch.
                                if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
                                    LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
                                    set1.setYVals(yVals);
                                    mChart.getData().setXVals(xVals);

                                    mChart.setPressed(true);

                                    mChart.setPinchZoom(false);
                                    mChart.setDoubleTapToZoomEnabled(false);
                                    mChart.setDragEnabled(true);
                                    mChart.setScaleEnabled(false);
                                    set1.setDrawFilled(true);
                                    set1.setDrawValues(true);
                                    set1.setDrawFilled(true);

                                    // Seven x indexes are shown at a time, and the view is moved
                                    // toward the right end, where the newest points and the
                                    // padding sit.
                                    mChart.setVisibleXRange(7, 7);
                                    mChart.moveViewToX(xVals.size() - 1);
                                    // Highlights the newest point (the last entry, data set 0)
                                    // without calling the value-selected listener, so the marker
                                    // view shows it.
                                    Highlight highlight= new Highlight(yVals.size()-1,0);
                                    mChart.highlightValue(highlight,false);
                                    mChart.getData().notifyDataChanged();
                                    mChart.notifyDataSetChanged();



                                } else {

                                    LineDataSet set1;

                                    // The label never shows, because drawGraph disables the
                                    // legend.
                                    set1 = new LineDataSet(yVals, "DataSet 1");
                                    set1.setColor(Color.WHITE);
                                    set1.setCircleColor(Color.WHITE);
                                    set1.setLineWidth(2f);
                                    set1.setCircleRadius(3f);
                                    set1.setDrawCircleHole(false);
                                    set1.setValueTextSize(0.0f); // to hide values
                                    set1.setDrawFilled(true);
                                    set1.setDrawValues(true);
                                    set1.setDrawFilled(true);

                                    set1.setDrawHighlightIndicators(false);

                                    // On KitKat and later, the area under the line is filled with
                                    // the fade_red drawable; on older versions, a plain black fill
                                    // is used.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        Drawable drawable = ContextCompat.getDrawable(TripHistoryActivity.this, R.drawable.fade_red);
                                        set1.setFillDrawable(drawable);
                                    } else {
                                        set1.setFillColor(Color.BLACK);
                                    }

                                    ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
                                    dataSets.add(set1); // add the datasets

                                    // create a data object with the datasets
                                    LineData data = new LineData(xVals, dataSets);

                                    mChart.setPinchZoom(false);
                                    mChart.setDoubleTapToZoomEnabled(false);
                                    mChart.setData(data);

                                    mChart.setDragEnabled(true);
                                    mChart.setScaleEnabled(false);
                                    mChart.setVerticalFadingEdgeEnabled(true);
                                    Highlight highlight= new Highlight(yVals.size()-1,0);
                                    mChart.highlightValue(highlight,false);
                                    mChart.setVisibleXRange(7, 7);

                                    mChart.setPressed(true);
                                    mChart.moveViewToX(xVals.size() - 1);
                                    mChart.invalidate();
                                }
                            }


                        }
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    // A request failure gives the same toast as status 0 and leaves the chart as
                    // it was.
                    if (TripHistoryActivity.this != null) {
                        Toast.makeText(TripHistoryActivity.this, "No Data Found!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }


    /**
     * Styles the chart on each non-empty graph answer. It registers this activity for gestures and
     * value selection, shows only the right axis from 0 up with grid lines, and disables the
     * legend and the left axis. The visible range and position set here are set again in
     * HitGraphApi after the data is attached.
     */
    private void drawGraph() {
        mChart.setOnChartGestureListener(this);
        mChart.setOnChartValueSelectedListener(this);

        mChart.setDrawGridBackground(false);
        // no description text
        mChart.setDescription("");


        // set an alternative background color
        mChart.setBackgroundColor(Color.rgb(0, 70, 137));

        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);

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


        // Both limit lines are added to the right axis but disabled, so they are not drawn.
        LimitLine ll1 = new LimitLine(130f, "Upper Limit");
        ll1.setEnabled(false);

        LimitLine ll2 = new LimitLine(-30f, "Lower Limit");
        ll2.setEnabled(false);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        rightAxis.addLimitLine(ll1);
        rightAxis.addLimitLine(ll2);
        rightAxis.setAxisMinValue(0f);
        rightAxis.setTextColor(Color.parseColor("#4891C6"));
        rightAxis.setAxisLineColor(Color.rgb(0, 70, 137));

        rightAxis.setGridColor(Color.parseColor("#4891C6"));
        rightAxis.setDrawZeroLine(false);
        rightAxis.setDrawLimitLinesBehindData(true);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(false);

        // A 600 ms animation on both axes replays every time a batch is drawn.
        mChart.animateXY(600, 600);

        Legend l = mChart.getLegend();
        //make it disable
        l.setEnabled(false);

        // modify the legend ...
        l.setForm(Legend.LegendForm.LINE);

        mChart.setVisibleXRange(8, 8);
        mChart.moveViewToX(7);

        mChart.invalidate();

    }

    /**
     * Requests one trip page; position is the page number as a string. The loader shown here is
     * hidden only by the geocoding task or by the failure and status 0 paths, so it stays up until
     * the list has been rebuilt.
     */
    private void hitDetailApi(String position) {

        Log.i("TRIP_ADDRESS", " hitDetailApi() " + date);
        if (ConnectionUtility.internetCheck(this)) {

            rlLoaderTripHistory.setVisibility(View.VISIBLE);
            // no further page is asked for until this one has answered
            loadingMore = false;

            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Constants.Base_URL).setClient(new OkClient(new OkHttpClient())).setLogLevel(RestAdapter.LogLevel.NONE).build();

            API_Interface apiInterface = restAdapter.create(API_Interface.class);

            String auth_token = "bearer" + prefs.getPreferencesString(context, "AuthToken").toString();


            apiInterface.getHistoryTest(auth_token, "desc", prefs.getPreferencesInt(context, "vehicle_id"), "" + position, 1, new retrofit.Callback<TripHistoryPojo>() {
                @Override
                public void success(TripHistoryPojo tripHistoryPojo, Response response) {

                    ((TextView) findViewById(R.id.km_tv)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tvDistance)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.data_not_found)).setVisibility(View.GONE);

                    int status = tripHistoryPojo.getStatus();
                    if (status == 1) {

                        if (tripHistoryPojo.getDetail().size() > 0) {
                            // Takes the date of the last trip on the last day of this page. The
                            // scroll listener checks this date before asking for the next page.
                            nextdate = tripHistoryPojo.getDetail().get(tripHistoryPojo.getDetail().size() - 1).getTrips().get(tripHistoryPojo.getDetail().get(tripHistoryPojo.getDetail().size() - 1).getTrips().size() - 1).getDate();
                            loadingMore = true;

                            // On the first page, the field takes the server's list itself; later
                            // pages are appended into it one day at a time.
                            if (tripHistoryChildPojoList.size() == 0) {
                                tripHistoryChildPojoList = tripHistoryPojo.getDetail();

                                // The task copies the list now and, when it finishes, sets a new
                                // adapter and hides the loader, so the loader stays up until that
                                // point.
                                new ReverseGeocodingTask(TripHistoryActivity.this).execute((Location) null);

                                ((TextView) findViewById(R.id.tvDistance)).setText(tripHistoryPojo.getTotalDistance().getTotalDistance());
                            } else {
                                for (int i = 0; i < tripHistoryPojo.getDetail().size(); i++) {
                                    tripHistoryChildPojoList.add(tripHistoryPojo.getDetail().get(i));
                                }
                                new ReverseGeocodingTask(TripHistoryActivity.this).execute((Location) null);

                                ((TextView) findViewById(R.id.tvDistance)).setText(tripHistoryPojo.getTotalDistance().getTotalDistance());
                            }

                        } else {
                            // An empty page stops paging. The task still runs, so the loader is
                            // hidden and the list is redrawn.
                            loadingMore = false;
                            new ReverseGeocodingTask(TripHistoryActivity.this).execute((Location) null);
                        }
                    }
                    // With status 0 on page "1", the list is emptied and the no-data text replaces
                    // the distance. On later pages, paging simply stops.
                    if (status == 0) {

                        if ("1".equals(position)) {
                            Log.e("Count", String.valueOf(count));
                            tripHistoryChildPojoList.clear();
                            rlLoaderTripHistory.setVisibility(View.GONE);
                            new ReverseGeocodingTask(TripHistoryActivity.this).execute((Location) null);
                            rvTripHistory.setVisibility(View.GONE);
                            rlLoaderTripHistory.setVisibility(View.GONE);

                            ((TextView) findViewById(R.id.km_tv)).setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.tvDistance)).setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.data_not_found)).setVisibility(View.VISIBLE);

                        } else {
                            rlLoaderTripHistory.setVisibility(View.GONE);
                            loadingMore = false;
                            new ReverseGeocodingTask(TripHistoryActivity.this).execute((Location) null);
                        }

                    }
                }


                @Override
                public void failure(RetrofitError error) {
                    // loadingMore is set again here, so the next scroll to the bottom sends a
                    // request again.
                    loadingMore = true;
                    // loadingMore was set true just above, and the loader is hidden here because
                    // no geocoding task will run to hide it.
                    rlLoaderTripHistory.setVisibility(View.GONE);
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Asks for 20 trips from the given date and starts FetchAddressIntentService once for each
     * trip's end point, with the trip id as logtime and "NON Marker" as the marker type. The
     * results come back through the receiver rather than into the list.
     */
    private void hitTripAddrssApi(String date) {

        Log.i("TRIP_ADDRESS", " hitTripAddrssApi() " + date);
        if (ConnectionUtility.internetCheck(this)) {

            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Constants.Base_URL).setClient(new OkClient(new OkHttpClient())).setLogLevel(RestAdapter.LogLevel.NONE).build();

            API_Interface apiInterface = restAdapter.create(API_Interface.class);

            String auth_token = "bearer" + prefs.getPreferencesString(context, "AuthToken").toString();


            apiInterface.getHistory(auth_token, "desc", prefs.getPreferencesInt(context, "vehicle_id"), date, 20, new retrofit.Callback<TripHistoryPojo>() {
                @Override
                public void success(TripHistoryPojo tripHistoryPojo, Response response) {

                    int status = tripHistoryPojo.getStatus();
                    if (status == 1) {

                        // Points are sent only when the answer has days and a trip page has
                        // already filled the list.
                        if (tripHistoryPojo.getDetail().size() > 0 && tripHistoryChildPojoList.size() != 0) {
                            for (int i = 0; i < tripHistoryPojo.getDetail().size(); i++) {

                                for (TripHistoryChildPojo tripHistoryChildPojo : tripHistoryPojo.getDetail()) {
                                    for (TripMonthPojo tripMonthPojo : tripHistoryChildPojo.getTrips()) {
                                        for (TripHistorySecChildPojo tripHistorySecChildPojo : tripMonthPojo.getInfo()){
                                            MapPointPojo mapPointPojo = new MapPointPojo();
                                            mapPointPojo.setLat(tripHistorySecChildPojo.getEnd_lat());
                                            mapPointPojo.setLng(tripHistorySecChildPojo.getEnd_lng());
                                            mapPointPojo.setLogtime("" + tripHistorySecChildPojo.getTripId());
                                            startIntentService(mapPointPojo, "NON Marker");

                                        }
                                    }
                                }
                            }
                        }
                    }

                    // With status 0, the geocoding task reruns over the current list on both
                    // branches.
                    if (status == 0) {
                        if (count == 0) {
                            Log.e("Count", String.valueOf(count));
                            new ReverseGeocodingTask(TripHistoryActivity.this).execute((Location) null);
                        } else {
                            new ReverseGeocodingTask(TripHistoryActivity.this).execute((Location) null);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Failure hides the loader and toasts the error message; no task runs.
                    rlLoaderTripHistory.setVisibility(View.GONE);
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Gets the address text from the result bundle under its key and only logs it; message is not
     * read and 0 is returned.
     */
    @Override
    public int fragmentMapContactActivity(int message, Bundle data) {

        String mAddressOutput = data.getString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY");

        Log.i("TRIP_ADDRESS", " onReceiveResult = " + mAddressOutput);
        return 0;
    }

    /**
     * Starts one service call per point, passing the result receiver, the marker type and the
     * point itself as extras.
     */
    protected void startIntentService(MapPointPojo latLng, String markerType) {
        Intent intent = new Intent(context, FetchAddressIntentService.class);
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", mResultReceive);
        intent.putExtra(".MarkerType", markerType);
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", latLng);
        context.startService(intent);
    }

    /**
     * Current trip page, 1-based. The scroll listener increments it, and updateHeader and the
     * onResume refresh reset it to 1.
     */
    int position = 1;

    /**
     * Reads the saved vehicle list (JSON under "MyObject") with Gson and shows the drop toggle
     * only when the list has vehicles. Any exception while parsing leaves the toggle's visibility
     * as the layout set it.
     */
    private void setUpSelectorRecyclerView() {
        ArrayList<ProfileVehicleList> profile_vehile_list = new ArrayList<>();
        Gson gson = new GsonBuilder().create();

        String json = prefs.getPreferencesString(this, "MyObject");
        try {
            Type type = new TypeToken<List<ProfileVehicleList>>() {
            }.getType();
            profile_vehile_list = gson.fromJson(json, type);
            if (profile_vehile_list.size() > 0) {
                triphistoredrop.setVisibility(View.VISIBLE);
            } else
                triphistoredrop.setVisibility(View.GONE);
        } catch (Exception e) {

        }
        // The header shows the last vehicle text stored by updateHeader.
        tvCarNo.setText(prefs.getPreferencesString(this, "header_text"));
        LinearLayoutManager layoutManager = new LinearLayoutManager
                (this, LinearLayoutManager.HORIZONTAL, false);
        rv_VehileList.setLayoutManager(layoutManager);
        // The adapter gets this activity as its UpdateHeader, so a tap on a vehicle calls
        // updateHeader below.
        rv_VehileList.setAdapter(new Selector_Adapter(this, profile_vehile_list, this.updateHeader));

    }

    /**
     * super finishes this activity; Home is then opened as a fresh task, clearing any earlier
     * screens, with the same slide used by the toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, Home.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onClick(View v) {

        // The drop toggle switches the header between 56dp and 112dp with a 300 ms accelerating
        // resize, and swaps the arrow image each time.
        switch (v.getId()) {

            case R.id.triphistoredrop:
                if (toolflag) {
                    toolflag = false;
                    drop_img.setImageResource(R.drawable.arrow_1);

                    // Converts 112dp to pixels; at a density of 2.0 this gives 224 px, cast to int
                    // for the animation.
                    float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 112, getResources().getDisplayMetrics());

                    ResizeAnimation resizeAnimation = new ResizeAnimation(
                            triphistory_header,
                            triphistory_header.getHeight(), // fromHeight
                            (int) height // toHeight
                    );
                    resizeAnimation.setInterpolator(new AccelerateInterpolator());
                    triphistory_header.setAnimation(resizeAnimation);
                    triphistory_header.startAnimation(resizeAnimation);
                    resizeAnimation.setDuration(300);

                } else {
                    toolflag = true;
                    drop_img.setImageResource(R.drawable.arrow_2);
                    // 56dp collapses the header back; at a density of 2.0 this gives 112 px.
                    float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());

                    ResizeAnimation resizeAnimation = new ResizeAnimation(
                            triphistory_header,
                            triphistory_header.getHeight(), // fromHeight
                            (int) height // toHeight
                    );
                    resizeAnimation.setInterpolator(new AccelerateInterpolator());
                    triphistory_header.setAnimation(resizeAnimation);
                    triphistory_header.startAnimation(resizeAnimation);
                    resizeAnimation.setDuration(300);
                }
                break;

        }
    }

    /**
     * Runs when a vehicle is chosen in the selector. count, flag and the list are reset so the trip
     * list and graph start again from the first page.
     */
    @Override
    public void updateHeader(String string, boolean flag) {
        tvCarNo.setText(string);
        count = 0;
        this.flag = true;
        // Stored so that setUpSelectorRecyclerView shows the same vehicle text the next time the
        // screen is created.
        prefs.setPreferencesString(this, "header_text", string);
        position = 1;
        tripHistoryChildPojoList.clear();
        hitDetailApi("" + position);
        // With count back at 0, the graph answer replaces the old vehicle's points instead of
        // merging with them.
        HitGraphApi(modifiedDate, "desc");
    }

    @Override
    public void updateTheftHeader(boolean flag) {

    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // Start x in pixels, compared with the end x in onChartGestureEnd.
        firstval = me.getX();
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        seccval = me.getX();

        // a swipe to the right from the left edge loads older graph data
        if (firstval < 150) {
            if (seccval - firstval > 40) {
                // The month abbreviation is parsed in English, as the server sends it. newlastdate
                // is turned from dd-MMM-yyyy into the yyyy-MM-dd form the graph request takes.
                DateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                Date d = null;
                try {
                    d = df.parse(newlastdate.trim());

                    DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");

                    String date = df1.format(d).toString();
                    // count is raised before the request, so the answer takes the merge branch.
                    // When flag is false, because an earlier batch came back empty, the swipe does
                    // nothing.
                    if (flag) {
                        count++;
                        HitGraphApi(date, "desc");
                    }
                } catch (ParseException e) {
                    // A newlastdate that is not in dd-MMM-yyyy form only prints the stack trace,
                    // and no request is sent.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * These remaining chart and selection callbacks are required by the listener interfaces and do
     * nothing here.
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
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    protected void onResume() {
        // refreshTripHistory is a static flag that is cleared before the reload, so the list is
        // loaded again from its first page once per set.
        if (refreshTripHistory) {
            refreshTripHistory = false;
            position = 1;
            tripHistoryChildPojoList.clear();
            hitDetailApi("" + position);
        }

        super.onResume();
        /**
         * Used to display dialog only when theft alert for the vehicle has been received
         */
        boolean open_dialog = new Prefs().getPreferencesBoolean(this, "TheftDialog");
        // The dialog opens only when the stored TheftDialog flag is true and it is not already on
        // screen, so repeated resumes do not stack it.
        if (open_dialog && (mydialog != null) && !mydialog.isShowing()) {
            mydialog.show();
        }
    }


    /**
     * Fills end-point addresses for the trips of the list's first day on a background thread,
     * using the cached map first and the Geocoder otherwise. On the main thread it then rebuilds
     * the list adapter, saves the cache and hides the loader.
     */
    private class ReverseGeocodingTask extends AsyncTask<Location, Void, Void> {
        Context mContext;
        /**
         * Counts the addresses got from the Geocoder in this run. It hides the activity's count
         * field of the same name.
         */
        int count = 0;
        HashMap<String, String> addressHashMap;
        // the list as it stood when the task started; the main thread may clear or extend the field
        List<TripHistoryChildPojo> tripList;

        public ReverseGeocodingTask(Context context) {
            super();
            mContext = context;
            count = 0;
            // The copy is shallow: the day objects are shared, so the setAddress calls below
            // change the objects that the adapter will display.
            tripList = new ArrayList<>(tripHistoryChildPojoList);

            // Each run starts from the cache as last saved, or from an empty map if none was
            // saved.
            addressHashMap = new Prefs().getHashMap(context);
            if (addressHashMap == null) {
                addressHashMap = new HashMap<String, String>();
            }

        }

        @Override
        protected Void doInBackground(Location... params) {
            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
            int x;

            int tripListSize = tripList.size();
            // Only index 0, the first day of the list, is processed; the size check skips an empty
            // list.
            for (x = 0; x < 1; x++) {
                if (x < tripListSize)
                    for (int j = 0, t = tripList.get(x).getTrips().size(); j < t; j++) {
                        if (count < 10) // geocode at most 10 new addresses of the latest trips
                        {
                            // count is compared only before each trip, so once a trip is entered,
                            // all its end points are processed.
                            List<TripHistorySecChildPojo> detailArrayList = tripList.get(0).getTrips().get(j).getInfo();

                            for (int i = 0, m = detailArrayList.size(); i < m; i++) {
                                double late = detailArrayList.get(i).getEnd_lat();
                                double longetude = detailArrayList.get(i).getEnd_lng();

                                // Create a string key using lat and lng
                                String key = late + "," + longetude;
                                Log.d("AsyncGCM", " Address map trip key = " + key);

                                // Check from already got address = get data
                                boolean addFound = addressHashMap.containsKey(key);
                                // A cache hit costs no Geocoder call and does not raise count.
                                if (addFound) {
                                    String addressText = addressHashMap.get(key);

                                    detailArrayList.get(i).setAddress(addressText);

                                    Log.d("AsyncGCM", " Address found trip list map = " + count + " - " + detailArrayList.get(i).getAddress());
                                } else {
                                    List<Address> addresses = null;
                                    // Only points where both coordinates are positive are sent to
                                    // the Geocoder. Other points, and IOException failures, leave
                                    // addresses null, so the trip gets no new address.
                                    if (late > 0 && longetude > 0) {
                                        try {
                                            // Call the synchronous getFromLocation() method by passing in the lat/long values
                                            addresses = geocoder.getFromLocation(late, longetude, 1);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (addresses != null && addresses.size() > 0) {
                                        Address address = addresses.get(0);
                                        StringBuffer addrBuffrt = new StringBuffer(50);

                                        // Joins the non-blank parts in the order subLocality,
                                        // subAdminArea, locality. Example: subLocality "A", no
                                        // subAdminArea and locality "C" give "A, C".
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

                                        // Only a non-blank text is cached. "Unknown Location" is
                                        // shown but not cached, so that point is tried again on a
                                        // later run.
                                        if (addressText != null && addressText.trim().length() > 0) {
                                            addressHashMap.put(key, addressText);
                                        } else {
                                            addressText = "Unknown Location";
                                        }

                                        detailArrayList.get(i).setAddress(addressText);

                                        count++;
                                    }
                                }
                            }
                        }
                    }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // A new adapter is set on each run, so the list always shows the whole of
            // tripHistoryChildPojoList.
            tripHistoryAdapter = new TripHistoryAdapter(context, tripHistoryChildPojoList);
            rvTripHistory.setAdapter(tripHistoryAdapter);

            // Saving the map lets later runs and the next onCreate reuse the resolved addresses.
            new Prefs().saveHashmap(addressHashMap,TripHistoryActivity.this);

            // This ends the loading state that hitDetailApi started.
            rlLoaderTripHistory.setVisibility(View.GONE);
            rvTripHistory.setVisibility(View.VISIBLE);

            new Prefs().saveHashmap(addressHashMap, getApplicationContext());
        }
    }
}
