/*
 * Renders trip history grouped by month: each RecyclerView row is one month. On bind it inflates a
 * block per date and, inside it, a block per trip showing distance, duration, start and end time,
 * alert count, idling text and end address. Addresses stored as "Unknown Location" are looked up
 * by "lat,lng" key in a map loaded from preferences. If still unknown with positive coordinates, a
 * FetchAddressIntentService request is started, carrying an AddressResultReceiver built with this
 * adapter as its MainFragmentCommunicator. Tapping a trip opens TripDetail with the month, date
 * and trip id.
 */
package com.renvanex.kaarwa.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvanex.kaarwa.Pojo.MapPointPojo;
import com.renvanex.kaarwa.Pojo.TripHistoryChildPojo;
import com.renvanex.kaarwa.Pojo.TripHistorySecChildPojo;
import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.TripDetail;
import com.renvanex.kaarwa.Utility.Prefs;
import com.renvanex.kaarwa.service.AddressResultReceiver;
import com.renvanex.kaarwa.service.FetchAddressIntentService;
import com.renvanex.kaarwa.service.MainFragmentCommunicator;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class TripHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MainFragmentCommunicator {


    /**
     * The only view type. getItemViewType always returns it, so onCreateViewHolder always builds a
     * TripHistoryHolder.
     */
    public static final int TYPE_ITEM = 1;

    /**
     * Holds the row view inflated most recently; getView returns it.
     */
    View view;


    List<TripHistoryChildPojo> monthArrayList;
    /**
     * Shared field reassigned for each date during bind. It holds only the trips of the date being
     * built at that moment.
     */
    List<TripHistorySecChildPojo> detailArrayList;
    Context context;
    Activity activity;
    Prefs prefs;

    public AddressResultReceiver mResultReceive;
    /**
     * Address cache keyed by "lat,lng". When it is null, the lookup step in onBindViewHolder is
     * skipped and stored addresses are shown as they are.
     */
    HashMap<String, String> addressHashMap = null;

    /**
     * con must be an Activity, because onBindViewHolder casts it to use getLayoutInflater and
     * overridePendingTransition.
     */
    public TripHistoryAdapter(Context con, List arrayList) {

        this.context = con;
        this.monthArrayList = arrayList;
        TripHistorySecChildPojo pojo = new TripHistorySecChildPojo();

        // new Handler() binds to the constructing thread's Looper, so the adapter must be created
        // on a thread that has one, such as the main thread.
        Handler handler = new Handler();
        mResultReceive = new AddressResultReceiver(handler, this);
        addressHashMap = new Prefs().getHashMap(con);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;


        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trip_history_adapter, parent, false);
            viewHolder = new TripHistoryHolder(view);

        }
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mholder, int position) {
        if (mholder instanceof TripHistoryHolder) {
            TripHistoryHolder holder = (TripHistoryHolder) mholder;
            prefs = new Prefs();
            activity = (Activity) context;
            holder.tvMonth.setText(monthArrayList.get(position).getMonth());

            final String month = monthArrayList.get(position).getMonth();

            int size = monthArrayList.get(position).getTrips().size();

            // Holders are recycled, so old date blocks are removed before rebuilding; without
            // this, blocks from earlier binds would pile up.
            holder.llDateLayoutInflate.removeAllViews();

            for (int i = 0; i < size; i++) {
                LinearLayout dateLayoutInflater = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.trip_history_datelayoutinflate, null);
                LinearLayout llDetailLayoutInflate = (LinearLayout) dateLayoutInflater.findViewById(R.id.llDetailLayoutInflate);
                TextView tvDate = (TextView) dateLayoutInflater.findViewById(R.id.tvDate);
                ImageView viewUpperDate = (ImageView) dateLayoutInflater.findViewById(R.id.viewUpperDate);
                ImageView viewDate = (ImageView) dateLayoutInflater.findViewById(R.id.viewDate);
                ImageView imageTripIcon = (ImageView) dateLayoutInflater.findViewById(R.id.imageTripIcon);

                // Each date block gets a fresh random opaque colour for its icon and both
                // connector lines. Colours therefore change every time the month is rebound.
                Random rnd = new Random();
                int r = rnd.nextInt(256);
                int g = rnd.nextInt(256);
                int b = rnd.nextInt(256);
                int color = Color.argb(255, r, g, b);
                imageTripIcon.setColorFilter(color);
                viewUpperDate.setColorFilter(color);
                viewDate.setColorFilter(color);

                // The first two characters of the date string are shown as the day, so the date
                // must be at least two characters long.
                tvDate.setText(monthArrayList.get(position).getTrips().get(i).getDate().substring(0, 2));

                final String date = monthArrayList.get(position).getTrips().get(i).getDate();

                detailArrayList = null;
                detailArrayList = monthArrayList.get(position).getTrips().get(i).getInfo();
                int length = detailArrayList.size();

                for (int j = 0; j < length; j++) {

                    final LinearLayout detailLayoutInflater = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.trip_history_detaillayoutinflate, null);

                    TextView tvDistance = (TextView) detailLayoutInflater.findViewById(R.id.tvDistance);
                    TextView tvDuration = (TextView) detailLayoutInflater.findViewById(R.id.tvDuration);
                    TextView tvTime = (TextView) detailLayoutInflater.findViewById(R.id.tvTime);
                    TextView tvAlerts = (TextView) detailLayoutInflater.findViewById(R.id.tvAlerts);
                    TextView high_idlingTextView = (TextView) detailLayoutInflater.findViewById(R.id.high_idlingTextView);
                    ImageView imageV_Alerts = (ImageView) detailLayoutInflater.findViewById(R.id.imageV_Alerts);
                    int alertCount = detailArrayList.get(j).getDriving_alerts();
                    LinearLayout ll_trip_alerts_driver = (LinearLayout) detailLayoutInflater.findViewById(R.id.ll_trip_alerts_driver);
                    String strAlert;
                    View viewDetail = (View) detailLayoutInflater.findViewById(R.id.viewDetail);

                    high_idlingTextView.setText(detailArrayList.get(j).getHigh_idling());

                    // Zero or fewer alerts hides the alert row. One alert shows "1 Alert", and
                    // three alerts show "3 Alerts", with the icon and text made visible.
                    if (alertCount <= 0) {
                        ll_trip_alerts_driver.setVisibility(View.GONE);
                    } else {
                        ll_trip_alerts_driver.setVisibility(View.VISIBLE);
                        if (alertCount >= 1) {

                            if (alertCount > 1) {
                                strAlert = " Alerts";
                                tvAlerts.setText(alertCount + strAlert);
                                imageV_Alerts.setVisibility(View.VISIBLE);
                                tvAlerts.setVisibility(View.VISIBLE);
                            } else if (alertCount == 1) {
                                strAlert = " Alert";
                                tvAlerts.setText(alertCount + strAlert);
                                imageV_Alerts.setVisibility(View.VISIBLE);
                                tvAlerts.setVisibility(View.VISIBLE);

                            }


                        } else if (alertCount <= 0) {
                            imageV_Alerts.setVisibility(View.GONE);
                            tvAlerts.setVisibility(View.GONE);


                        }
                    }


                    tvDistance.setText(detailArrayList.get(j).getDistance());
                    tvDuration.setText(detailArrayList.get(j).getTotTime());
                    tvTime.setText(detailArrayList.get(j).getStartTime() + " - " + detailArrayList.get(j).getEnd_time());


                    // The trip id is kept as the block's tag and read back by the click listener
                    // below.
                    detailLayoutInflater.setTag(detailArrayList.get(j).getTripId());


                    String address = detailArrayList.get(j).getAddress();
                    TextView tvTripFromToAdd = (TextView) detailLayoutInflater.findViewById(R.id.tvTripFromToAdd);
                    if (addressHashMap!=null){
                        // The key is the end coordinates joined by Java's double-to-string, e.g.
                        // 12.5 and 77.25 give "12.5,77.25". A cached address is found only if it
                        // was saved under exactly that text.
                        if (address.contains("Unknown Location")) {
                            double late = detailArrayList.get(j).getEnd_lat();
                            double longetude = detailArrayList.get(j).getEnd_lng();

                            final  String key = late + "," + longetude + "";
                            Log.d("AsyncGCM", " Address key adapter trip = " + key);
                            boolean addFound = addressHashMap.containsKey(key);
                            if (addFound) {
                                address = addressHashMap.get(key);
                                Log.d("AsyncGCM", " Address adapter trip  found in HashMap =  - " + address);
                            } else {
                                Log.d("AsyncGCM", " Address not found adapter trip = " + key);
                            }

                        }
                    }

                    tvTripFromToAdd.setText(address);
                    // A fetch starts only when the address is still unknown after the cache lookup
                    // and both end coordinates are above zero. Zero or negative coordinates never
                    // trigger a request.
                    if (address.trim().equals("Unknown Location") && detailArrayList.get(j).getEnd_lat() > 0 && detailArrayList.get(j).getEnd_lng() > 0) {
                        // time, accstate and distance carry the date, trip and month indexes for the address lookup
                        MapPointPojo mapPointPojo = new MapPointPojo();
                        mapPointPojo.setLat(detailArrayList.get(j).getEnd_lat());
                        mapPointPojo.setLng(detailArrayList.get(j).getEnd_lng());
                        // logtime carries the trip id alongside the three position indexes.
                        mapPointPojo.setLogtime(detailArrayList.get(j).getTripId() + "");
                        mapPointPojo.setTime(i + "");
                        mapPointPojo.setAccstate(j + "");
                        mapPointPojo.setDistance(position + "");

                        // One service request is started per unresolved trip on every bind, so
                        // rebinding the same month starts it again.
                        startIntentService(mapPointPojo, "NON Marker");
                    }


                    detailLayoutInflater.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(context, TripDetail.class);
                            i.putExtra("month", month);
                            i.putExtra("date", date);
                            // The tag holds the id set earlier; String.valueOf then parseInt turns
                            // it back into an int for the extra.
                            i.putExtra("trip_id", Integer.parseInt(String.valueOf(detailLayoutInflater.getTag())));
                            context.startActivity(i);
                            // Slide animations are applied right after startActivity so the
                            // transition uses them.
                            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

                        }
                    });

                    // The last trip of a date hides its trailing separator line.
                    if (j == detailArrayList.size() - 1) {
                        viewDetail.setVisibility(View.GONE);
                    }
                    // The first date hides its upper connector. This runs inside the trip loop, so
                    // a first date with no trips keeps it visible.
                    if (i == 0) {
                        viewUpperDate.setVisibility(View.GONE);
                    }

                    // Trip blocks go into their date block, which is added to the month row only
                    // after all its trips are in.
                    llDetailLayoutInflate.addView(detailLayoutInflater);

                }


                holder.llDateLayoutInflate.addView(dateLayoutInflater);

            }


        }


    }

    @Override
    public int getItemViewType(int position) {

        return TYPE_ITEM;

    }

    @Override
    public int getItemCount() {
        return monthArrayList.size();
    }

    /**
     * Sends the receiver, the marker type and the point under fixed extra keys.
     * FetchAddressIntentService must read these same key strings.
     */
    protected void startIntentService(MapPointPojo latLng, String MarkerType) {
        Intent intent = new Intent(context, FetchAddressIntentService.class);
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", mResultReceive);
        intent.putExtra(".MarkerType", MarkerType);
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", latLng);
        context.startService(intent);
    }

    public View getView() {
        return view;
    }


    @Override
    public int fragmentMapContactActivity(int i, Bundle b) {
        String mAddressOutput = b.getString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY");
        MapPointPojo latLng1 = (MapPointPojo) b.get("LatLng");
        int dateIndex = 0;
        double monthIndex = 0;
        int tripIndex=0;
        try {
            dateIndex = Integer.parseInt(latLng1.getTime());
            monthIndex = Integer.parseInt(latLng1.getDistance());
            tripIndex = Integer.parseInt(latLng1.getAccstate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Each month row's title view plus the container that onBindViewHolder empties and refills
     * with date blocks.
     */
    public class TripHistoryHolder extends RecyclerView.ViewHolder {
        TextView tvMonth;
        LinearLayout llDateLayoutInflate;

        public TripHistoryHolder(View itemView) {
            super(itemView);
            llDateLayoutInflate = (LinearLayout) itemView.findViewById(R.id.llDateLayoutInflate);
            tvMonth = (TextView) itemView.findViewById(R.id.tvMonth);
        }

    }


}
