/*
 * Fills a ListView of fleet vehicles, one row per entry in the held list. Each row shows
 * registration, name, last address with a reformatted timestamp, and optional temperature, voltage
 * and engine readings. The row's subscription tag and device state decide whether its anti-theft
 * switch shows. Toggling the switch posts an arm or disarm request through Retrofit, and the reply
 * updates the item's arm flag and the switch. Tapping a row saves the vehicle's fields to
 * preferences and opens Home, and an AddressResultReceiver routes geocoding results back into
 * fragmentMapContactActivity.
 */
package com.renvanex.kaarwa.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanex.kaarwa.Interface.API_Interface;
import com.renvanex.kaarwa.Interface.UpdateFleetProgress;
import com.renvanex.kaarwa.Pojo.MapPointPojo;
import com.renvanex.kaarwa.Pojo.ProfileVehicleList;
import com.renvanex.kaarwa.Pojo.TheftAlarmPojo;
import com.renvanex.kaarwa.Pojo.TheftAlarmResponcePojo;
import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.Utility.ConnectionUtility;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.Prefs;
import com.renvanex.kaarwa.activity.Home;
import com.renvanex.kaarwa.service.AddressResultReceiver;
import com.renvanex.kaarwa.service.FetchAddressIntentService;
import com.renvanex.kaarwa.service.MainFragmentCommunicator;
import com.squareup.okhttp.OkHttpClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class FleetListAdapter extends BaseAdapter implements MainFragmentCommunicator{

    List<ProfileVehicleList> fleetList =null; 
    HashMap<String, String> addressHashMap = null;
    Activity activity = null;
    View viewList = null;
    public AddressResultReceiver mResultReceive;
    UpdateFleetProgress updateFleetProgress;
    public FleetListAdapter(List<ProfileVehicleList> fleetMsgList,Activity activity,UpdateFleetProgress updateFleetProgress) {
        this.fleetList=fleetMsgList;
        this.activity = activity;
        Prefs prefs = new Prefs();
        // Loads the saved address map once, at construction.
        addressHashMap = prefs.getHashMap(activity);
        // new Handler() binds to the looper of the thread running the constructor, so the
        // receiver's callbacks are posted there.
        Handler mHandler = new Handler();
        // The receiver is built with this adapter as its MainFragmentCommunicator, which is how
        // geocoding results reach fragmentMapContactActivity.
        mResultReceive = new AddressResultReceiver(mHandler,this);
        this.updateFleetProgress =updateFleetProgress;
    }
    @Override
    public int getCount() {
        return fleetList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // A recycled row is reused when one is passed in, so every setter below must overwrite
        // state left by the previous item.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.fleet_list_cell, parent, false);
        }
        // Get the item for this index in the list
        final Switch switchTheft = (Switch)view.findViewById(R.id.switch_theft_Alarm_fleet);
        // Final so the click and switch listeners act on this row's item even after the method
        // returns.
        final ProfileVehicleList data = fleetList.get(position);
        LinearLayout linearLayout_fleet_screen =(LinearLayout)view.findViewById(R.id.linearLayout_fleet_screen);

        linearLayout_fleet_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs prefs = new Prefs();
                // Persists the tapped vehicle under the same keys Drawer_Sec_Adapter writes, plus
                // header_text and without type. All of this happens before Home is started.
                prefs.setPreferencesString(activity, "header_text", data.getVehicle());
                prefs.setPreferencesInt(activity, "vehicle_id", data.getVehicleId());
                prefs.setPreferencesInt(activity, "dealer_id", data.getDealer_id());
                prefs.setPreferencesString(activity, "device_type", data.getDevice_type());
                prefs.setPreferencesString(activity, "Expiry_tag", data.getExpiry_tag());
                prefs.setPreferencesString(activity, "Expiry_date", data.getExpiry_date());
                prefs.setPreferencesString(activity, "Day_left", data.getDay_left());
                prefs.setPreferencesString(activity, "Vehicle_RC", data.getVehicle());
                prefs.setPreferencesString(activity, "tax", data.getTax());
                prefs.setPreferencesString(activity, "subscription_amount", data.getSubscription_amount());
                prefs.setPreferencesInt(activity,"count_text",position);
                activity.startActivity(new Intent(activity, Home.class));
                // Progress is raised after the activity start is requested.
                updateFleetProgress.updateFleetProgress(true);
            }
        });

        TextView textView_make_model_fleet = (TextView) view.findViewById(R.id.textView_make_model_fleet);
        TextView textView_RC_no_fleet = (TextView) view.findViewById(R.id.textView_RC_no_fleet);
        TextView textView_theft_Alarm_fleet_lable =(TextView) view.findViewById(R.id.textView_theft_Alarm_fleet_lable);
        TextView trip_day_sum_TextView =(TextView) view.findViewById(R.id.trip_day_sum_TextView);
        TextView textView_fleet_address = (TextView) view.findViewById(R.id.textView_fleet_address);
        textView_fleet_address.getText().toString();

        // Finds the same widget as switchTheft, and this reference is used only for visibility.
        Switch switch_theft_Alarm_fleet = (Switch) view.findViewById(R.id.switch_theft_Alarm_fleet);

        trip_day_sum_TextView.setText(data.getVehicle_trip_day());

        // An expired subscription takes precedence over device state and hides the switch even
        // when obd_status is nonzero. Every branch sets visibility, background and label, so a
        // recycled row never keeps another vehicle's look. The tag must be non-null here, or
        // equals throws.
        if (data.getExpiry_tag().equals("blockUser")){
            switch_theft_Alarm_fleet.setVisibility(View.GONE);
            linearLayout_fleet_screen.setBackgroundColor(0xafabb2b9);
            textView_theft_Alarm_fleet_lable.setText("Subscription Expired");
        }else{
            // obd_status 0 uses the same background as an expired subscription but a different
            // label.
            if (data.getObd_status()==0){
                switch_theft_Alarm_fleet.setVisibility(View.GONE);
                linearLayout_fleet_screen.setBackgroundColor(0xafabb2b9);
                textView_theft_Alarm_fleet_lable.setText("Device Unplugged");
            }else{
                switch_theft_Alarm_fleet.setVisibility(View.VISIBLE);
                linearLayout_fleet_screen.setBackgroundColor(Color.WHITE);
                textView_theft_Alarm_fleet_lable.setText("Theft Alarm");
            }
        }
        textView_RC_no_fleet.setText(data.getVehicle_regn_number());
        textView_make_model_fleet.setText(data.getVehicle_name());
        String date="";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-mm-dd HH:mm:ss");
        try {

            // If the text does not parse, timeFormit returns it unchanged; any other exception is
            // caught below and leaves date empty, so the row shows only the address.
            date = timeFormit(data.getLast_location_updated_at());
            Log.d("Fleet_date",""+data.getLast_location_updated_at()+" date = "+date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, a stored time of 14:05:00 appears after the address as "02:05 PM" followed
        // by day, short month and year.
        textView_fleet_address.setText("Last: "+data.getAddressLast() +"  "+date);
        LinearLayout battery_layout =(LinearLayout)view.findViewById(R.id.battery_layout);
        LinearLayout engine_layout =(LinearLayout)view.findViewById(R.id.engine_layout);
        LinearLayout temprature_layout =(LinearLayout)view.findViewById(R.id.temprature_layout);

        TextView tvbatstat =(TextView)view.findViewById(R.id.tvbatstat);
        TextView tvengine =(TextView)view.findViewById(R.id.tvengine);
        TextView tv_temprature =(TextView)view.findViewById(R.id.tv_temprature);
        int vehicleId = data.getVehicle_id();
        try{
            // Fixed slots in the trip info list: 0 is temperature, 1 is voltage, 2 is engine. A
            // missing slot throws and hides its block.
            String temprature = data.getVehicle_tripinfo().get(0).getValue();
            if (!temprature.equals("")){
                tv_temprature.setText(temprature);
                temprature_layout.setVisibility(View.VISIBLE);
            }else {
                temprature_layout.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
            temprature_layout.setVisibility(View.GONE);
        }


        try{
            // The voltage text is shown exactly as received, with no numeric conversion.
            String volTage = data.getVehicle_tripinfo().get(1).getValue();
            if (!volTage.equals("")){

                Double val = -1.0;
                try {
                    battery_layout.setVisibility(View.VISIBLE);
                    tvbatstat.setText(volTage);
                }catch (Exception e){
                    tvbatstat.setText(" - - - - ");
                }
            }else {
                battery_layout.setVisibility(View.GONE);
            }

            Log.d("battery_layout"," battery_layout value = "+volTage);
        }catch (Exception e){
            e.printStackTrace();
            battery_layout.setVisibility(View.GONE);
        }


        try{
            // The engine slot follows the same rule: empty text or a missing slot hides the block.
            String engin = data.getVehicle_tripinfo().get(2).getValue();
            if (!engin.equals("")){
                tvengine.setText(engin);
                engine_layout.setVisibility(View.VISIBLE);
            }else {
                engine_layout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            engine_layout.setVisibility(View.GONE);
        }
        switchTheft.setTag(position);
        // a recycled row still carries the listener of its previous item
        switchTheft.setOnCheckedChangeListener(null);
        // The stored state is applied while no listener is attached, so restoring a recycled row
        // sends no request.
        switchTheft.setChecked(data.getArm_flag() == 1);
        viewList = view;
        // Any later setChecked call made while this listener is attached fires it again, which is
        // why the equality check below exists.
        switchTheft.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is read when the toggle happens, not at bind time, so a flag changed by
                // an earlier reply is respected.
                boolean armStatus = data.getArm_flag() == 1;
                // switch was only put back to the stored state, nothing to send
                if (isChecked == armStatus) {
                    return;
                }
                int changeState;
                // The request always asks for the opposite of the stored flag: stored 1 sends 0
                // and stored 0 sends 1.
                if(armStatus){
                    changeState = 0;
                }else{
                    changeState = 1;
                }
                Log.d("Theft_Switch"," onCheckedChanged on called");
                // alarm stays valid for ten days
                long armExpiryMillis = System.currentTimeMillis()+(10*24*60*60*1000);
                hitTheftAlarm(changeState,data,armExpiryMillis,viewList,position,switchTheft);
            }
        });

        return view;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" and reformats it as "hh:mm a dd MMM yyyy", so a time part of
     * 14:05:00 becomes "02:05 PM". On a ParseException the input string is returned unchanged, and
     * other exceptions propagate to the caller.
     */
    public String timeFormit(String s){
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date=sdf.parse(s);
            SimpleDateFormat sdfDate = new SimpleDateFormat("hh:mm a dd MMM yyyy");
            s =sdfDate.format(date);

            System.out.println("date : "+sdf.format(date));
        } catch (ParseException ex) {
            System.out.println("Exception "+ex);
        }

        return s;
    }

    /**
     * Formats epoch milliseconds as 12-hour clock time only, so 14:05 local becomes "02:05 PM",
     * and the full-format print only logs. A null argument throws while being unboxed for the
     * Date, and the catch turns that into an empty result.
     */
    public String timeLongFormit(Long  time){
        String timeString = "";
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date=new Date(time);
            SimpleDateFormat sdfDate = new SimpleDateFormat("hh:mm a");
            timeString =sdfDate.format(date);

            System.out.println("date : "+sdf.format(date));
        } catch (Exception ex) {
            System.out.println("Exception "+ex);
        }

        return timeString;
    }


    /**
     * Without connectivity nothing is sent and the switch is flipped back. Otherwise it raises
     * progress, builds a RestAdapter against Constants.Base_URL for this single call, and posts
     * vehicle id, requested state and expiry in seconds. Both callbacks clear the progress before
     * anything else.
     */
    void hitTheftAlarm(int arm_state, final ProfileVehicleList data, long time, final View v, final int position, final Switch switchTheft){
        if (ConnectionUtility.internetCheck(activity)) {
            updateFleetProgress.updateFleetProgress(true);
            SharedPreferences sharedpreferences = activity.getSharedPreferences("Kaarwasp",
                    Context.MODE_PRIVATE);

            Prefs prefs = new Prefs();
            Log.d("RadioGroup", " hitTheftAlarm() .5 - 12 h arm =  " + arm_state + " time = " + time / 1000);
            String auth_token = "bearer" + prefs.getPreferencesString(activity, "AuthToken").toString();
            TheftAlarmPojo theftAlarmPojo = new TheftAlarmPojo(data.getVehicle_id(), arm_state, time/1000);
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Constants.Base_URL)
                    .setClient(new OkClient(new OkHttpClient()))
                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                    .build();
            API_Interface apiInterface = restAdapter.create(API_Interface.class);
            apiInterface.sendTheftAlarm(auth_token,theftAlarmPojo, new Callback<TheftAlarmResponcePojo>() {
                @Override
                public void success(TheftAlarmResponcePojo theftAlarmResponcePojo, Response response) {

                    updateFleetProgress.updateFleetProgress(false);

                    // Only status 1 counts as success, and the message text then picks the new
                    // state: "arm set" stores 1 and "arm removed" stores 0. With any other text,
                    // neither the flag nor the switch changes.
                    if (theftAlarmResponcePojo.getStatus() == 1) {

                        if (theftAlarmResponcePojo.getMsg().contains("arm set")) {

                            // The flag is updated before setChecked, so if the switch does change,
                            // the listener finds the two equal and sends nothing more.
                            data.setArm_flag(1);
                            switchTheft.setChecked(true);
                            Toast.makeText(activity, " Anti-Theft Alarm set successfully.", Toast.LENGTH_LONG).show();
                        }else if(theftAlarmResponcePojo.getMsg().contains("arm removed")){

                            data.setArm_flag(0);
                            switchTheft.setChecked(false);
                            Log.d("RadioGroup", " Alarm removed sussfully " + theftAlarmResponcePojo.getMsg());
                            Toast.makeText(activity, " Anti-Theft Alarm removed successfully.", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        // Puts the switch back to the stored flag, and the listener then sees a
                        // match and returns without another request.
                        switchTheft.setChecked(data.getArm_flag() == 1);
                        Log.d("RadioGroup", " Alarm not set sussfully status  " +theftAlarmResponcePojo.getStatus() +" nsg = "+ theftAlarmResponcePojo.getMsg());
                        Toast.makeText(activity, " Anti-Theft Alarm set failed, Please try again. ", Toast.LENGTH_LONG).show();
                        Log.d("Theft_Switch"," api success not set sussfully  falgUpdateTheftHeader ");
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    updateFleetProgress.updateFleetProgress(false);
                    // A network or server failure reverts the switch the same way a rejected reply
                    // does.
                    switchTheft.setChecked(data.getArm_flag() == 1);
                    Log.d("RadioGroup", " Alarm not set failure " + error.getMessage());
                    Toast.makeText(activity, " Anti-Theft Alarm set failed, Please try again later. ", Toast.LENGTH_LONG).show();
                }
            });
        } else{
            // Inverting the user's toggle returns the switch to the stored state, and the
            // listener's equality check keeps this from sending a request.
            switchTheft.setChecked(!switchTheft.isChecked());
        }
    }

    /**
     * Asks FetchAddressIntentService to resolve a point. It passes mResultReceive so the answer is
     * delivered back to this adapter, along with the marker type.
     */
    protected void startIntentService(MapPointPojo latLng,String markerType) {
        Intent intent = new Intent(activity, FetchAddressIntentService.class);
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", mResultReceive);
        intent.putExtra(".MarkerType", markerType);
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", latLng);
        activity.startService(intent);
    }
    @Override
    public int fragmentMapContactActivity(int resultCode, Bundle resultData) {
        // The resolved address is read from the result bundle but not stored or shown, and the
        // return value is always 0.
        String address = resultData.getString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY");
        return 0;
    }
}
