/*
 * Arms or disarms a vehicle's anti-theft alarm on the server and mirrors the result in a switch
 * and a group of duration options. The switch's starting state comes from the stored "ArmSet"
 * flag. The done icon turns the checked option into an end time counted from now, stores it as
 * "ArmTime" with the option id as "Selected_ArmTime", then calls hitTheftAlarm. Toggling the
 * switch also calls hitTheftAlarm, arming with the stored or a 10-day end time, or disarming.
 * hitTheftAlarm posts vehicle id, state and end time in seconds, and its success callback rewrites
 * the switch, the options and "ArmSet" according to the server's message.
 */
package com.renvanex.kaarwa.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.renvanex.kaarwa.Fragment.Main_Fragment;
import com.renvanex.kaarwa.Interface.API_Interface;
import com.renvanex.kaarwa.Pojo.TheftAlarmPojo;
import com.renvanex.kaarwa.Pojo.TheftAlarmResponcePojo;
import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.Utility.ConnectionUtility;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.Prefs;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.squareup.okhttp.OkHttpClient;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class ArmActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private long timeArmTill = 1;
    /**
     * Built at the end of onCreate, connected in onStart and disconnected in onStop, so onStart
     * relies on onCreate having run first.
     */
    private GoogleApiClient client;

    DatePicker datePicker;
    TimePicker timePicker;

    /**
     * Loading overlay shown only when a request is actually sent, and hidden again in both the
     * success and failure callbacks.
     */
    RelativeLayout rlLoaderTheftAlarm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arm_notification);
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        timePicker = (TimePicker) findViewById(R.id.time_picker);
        rlLoaderTheftAlarm = (RelativeLayout)findViewById(R.id.rlLoaderTheftAlarm);
        TextView onOffTextView = (TextView)findViewById(R.id.anti_theft_switch_label);
        final Switch swArm = (Switch) findViewById(R.id.anti_theft_switch);

        // The switch reflects only the locally stored flag, which is written only after a
        // successful server reply; the server's current state is not queried here.
        boolean armStatus = new Prefs().getPreferencesBoolean(this,"ArmSet");
        if(armStatus){
            onOffTextView.setText("ON");
            swArm.setChecked(true);
        }else{
            onOffTextView.setText("OFF");
            swArm.setChecked(false);
        }

        // A click listener rather than a checked-change listener, so the setChecked calls here and
        // in the success callback don't send another request. By the time onClick runs the switch
        // has already toggled, so isChecked() is the state the user asked for.
        swArm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(swArm.isChecked()){
                    long currentTime = System.currentTimeMillis();
                    // default arm period: 10 days from now
                    long tstamp = currentTime+DateUtils.DAY_IN_MILLIS*10;
                    // reuse the previously stored arm end time, if any
                    String armTime = new Prefs().getPreferencesString(ArmActivity.this,"ArmTime");
                    // Stored before the request, so it persists even if arming then fails or is
                    // skipped offline.
                    new Prefs().setPreferencesInt(ArmActivity.this,"Selected_ArmTime",R.id.given_time_radioButton);
                    try {
                        // A stored value that Long.parseLong rejects, null included, is caught
                        // below and tstamp keeps the 10-day default.
                        tstamp = Long.parseLong(armTime);
                    }catch (NumberFormatException ne){
                       ne.printStackTrace();
                    }
                    // A stored end time is reused only while it is still in the future. A past or
                    // unparsable one falls back to a fresh 10-day window.
                    if(currentTime < tstamp){
                    hitTheftAlarm(1,tstamp);}
                    else {
                        hitTheftAlarm(1,currentTime+DateUtils.DAY_IN_MILLIS*10);
                        Log.d("RadioGroup" , " tstamp " + tstamp + " > currentTime " + currentTime);
                    }
                }else{
                    // Disarming sends state 0 with the current time. "ArmTime" and
                    // "Selected_ArmTime" are left as stored, so re-arming from the switch can
                    // reuse an end time that is still in the future.
                    hitTheftAlarm(0,System.currentTimeMillis());
                }
            }
        });
        // The toolbar becomes the action bar with a custom back icon, and its navigation click is
        // routed to onBackPressed below.
        Toolbar toolbar = (Toolbar) findViewById(R.id.tbNotification);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back);
        }
        // Restores the last stored duration option once the layout is inflated.
        setOptionSelected();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView done = (ImageView)findViewById(R.id.arm_done_imageView);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("RadioGroup" , " onClick");
                RadioGroup radioButtonGroup = (RadioGroup) findViewById(R.id.theftRadioGroup);
                // Returns -1 when nothing is checked, and findViewById(-1) gives null, which leads
                // to the toast branch.
                int radioButtonID = radioButtonGroup.getCheckedRadioButtonId();
                Log.d("RadioGroup" , " getCheckedRadioButtonId " + radioButtonID);
                View radioButton = radioButtonGroup.findViewById(radioButtonID);

                if(radioButton != null ){
                    radioButtonGroup.indexOfChild(radioButton);
                    // Base for every option, e.g. 12 hours from a current time T gives T +
                    // 43,200,000 ms.
                    long time =  System.currentTimeMillis();

                    switch (radioButton.getId()){
                        case R.id.h_12_radioButton:
                        {

                            // Each option saves its end time under "ArmTime" before the request.
                            // The value is kept even when the request fails or is skipped offline.
                            time += (DateUtils.HOUR_IN_MILLIS*12);
                            // The fixed-duration options hide the date/time picker layout.
                            LinearLayout ll =  (LinearLayout)findViewById(R.id.date_time_piker);
                            ll.setVisibility(View.GONE);
                            new Prefs().setPreferencesString(ArmActivity.this,"ArmTime",""+time);
                            new Prefs().setPreferencesInt(ArmActivity.this,"Selected_ArmTime",R.id.h_12_radioButton);
                            Log.d("RadioGroup" , " h_12_radioButton");
                            hitTheftAlarm(1,time);
                        }break;
                        case R.id.h_6_radioButton:
                        {

                            time += (DateUtils.HOUR_IN_MILLIS*6);
                            LinearLayout ll =  (LinearLayout)findViewById(R.id.date_time_piker);
                            ll.setVisibility(View.GONE);
                            new Prefs().setPreferencesString(ArmActivity.this,"ArmTime",""+time);
                            new Prefs().setPreferencesInt(ArmActivity.this,"Selected_ArmTime",R.id.h_6_radioButton);
                            Log.d("RadioGroup" , " h_6_radioButton");
                            hitTheftAlarm(1,time);
                        }break;
                        case R.id.h_2_radioButton:
                        {

                            time += (DateUtils.HOUR_IN_MILLIS*2);
                            LinearLayout ll =  (LinearLayout)findViewById(R.id.date_time_piker);
                            ll.setVisibility(View.GONE);
                            new Prefs().setPreferencesString(ArmActivity.this,"ArmTime",""+time);
                            new Prefs().setPreferencesInt(ArmActivity.this,"Selected_ArmTime",R.id.h_2_radioButton);
                            Log.d("RadioGroup" , " h_2_radioButton");
                            hitTheftAlarm(1,time);
                        }break;
                        case R.id.m_30_radioButton:
                        {

                            // 30 minutes adds 1,800,000 ms to the current time.
                            time += (DateUtils.MINUTE_IN_MILLIS*30);
                            LinearLayout ll =  (LinearLayout)findViewById(R.id.date_time_piker);
                            ll.setVisibility(View.GONE);
                            new Prefs().setPreferencesString(ArmActivity.this,"ArmTime",""+time);
                            new Prefs().setPreferencesInt(ArmActivity.this,"Selected_ArmTime",R.id.m_30_radioButton);
                            Log.d("RadioGroup" , " m_30_radioButton");
                            new Prefs().setPreferencesString(ArmActivity.this,"ArmTime",""+time);
                            new Prefs().setPreferencesInt(ArmActivity.this,"Selected_ArmTime",R.id.m_30_radioButton);
                            hitTheftAlarm(1,time);
                        }break;
                        case R.id.given_time_radioButton:
                        {

                            // Same 10-day window as the switch default. Unlike the
                            // fixed-hour options, this one leaves the date/time picker layout
                            // visible.
                            time += DateUtils.DAY_IN_MILLIS*10;
                            Log.d("RadioGroup" , " given_time_radioButton");
                            new Prefs().setPreferencesString(ArmActivity.this,"ArmTime",""+time);
                            new Prefs().setPreferencesInt(ArmActivity.this,"Selected_ArmTime",R.id.given_time_radioButton);
                            hitTheftAlarm(1,time);
                        }break;

                    }
                }else {
                    Toast.makeText(ArmActivity.this, "Please select atleast one option and try again ! ",Toast.LENGTH_LONG).show();
                }
            }
        });
        // Client used only for the App Indexing calls in onStart and onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Re-checks the radio button whose id was last stored; 0 is treated as nothing stored. An id
     * that isn't a RadioButton in this layout throws a null or cast exception, which is caught and
     * printed, leaving the group unchanged.
     */
    private void setOptionSelected(){

        try {
            int r_id = new Prefs().getPreferencesInt(this,"Selected_ArmTime");
            if(r_id != 0 ){
                RadioButton rb = (RadioButton) findViewById(r_id);
                rb.setChecked(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * arm_state is 1 to arm and 0 to disarm, as the callers pass it; time is an end time in
     * milliseconds. With no connection nothing happens at all: no loader, no request and no
     * message.
     */
    void hitTheftAlarm(final int arm_state,final long time){

        if(ConnectionUtility.internetCheck(this)){
            rlLoaderTheftAlarm.setVisibility(View.VISIBLE);

            // This button is read only to choose which log line is written.
            RadioButton radioButton = (RadioButton)findViewById(R.id.given_time_radioButton);
            getSharedPreferences("Kaarwasp", MODE_PRIVATE);
            final Prefs prefs = new Prefs();
            if(radioButton.isChecked()){
                Log.d("RadioGroup" , " hitTheftAlarm() Given time " + " arm_state =  " + arm_state + " time = " + (time/1000));
            }else{
                Log.d("RadioGroup" , " hitTheftAlarm() .5 - 12 h " + " arm =  " + arm_state + " time = " + (time/1000)  );
            }


            // The stored token prefixed with "bearer" is passed as the first argument of
            // sendTheftAlarm.
            String auth_token="bearer"+prefs.getPreferencesString(this,"AuthToken").toString();

            // the server expects the arm end time in seconds
            TheftAlarmPojo theftAlarmPojo=new TheftAlarmPojo(prefs.getPreferencesInt(this,"vehicle_id"),arm_state,(time/1000));

            // A new adapter and OkHttp client are built on every call, pointed at
            // Constants.Base_URL with full request logging.
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Constants.Base_URL)
                    .setClient(new OkClient(new OkHttpClient())).setLogLevel(RestAdapter.LogLevel.FULL).build();
            API_Interface apiInterface = restAdapter.create(API_Interface.class);

            // Retrofit 1 delivers this callback on the main thread on Android, so the view updates
            // inside it are allowed.
            apiInterface.sendTheftAlarm(auth_token,theftAlarmPojo, new Callback<TheftAlarmResponcePojo>() {
                @Override
                public void success(TheftAlarmResponcePojo theftAlarmResponcePojo, Response response) {
                    rlLoaderTheftAlarm.setVisibility(View.GONE);
                    // Status 1 means the request was accepted; the shared static flag
                    // Main_Fragment.refreshLandingApi is raised before the message is examined.
                    if(theftAlarmResponcePojo.getStatus()==1){
                        Main_Fragment.refreshLandingApi = true;
                        // The outcome is chosen by substring of the message. A status-1 reply
                        // containing neither "arm set" nor "arm removed" changes no views, no flag
                        // and shows no toast.
                        if(theftAlarmResponcePojo.getMsg().contains("arm set")){
                            ((TextView)findViewById(R.id.anti_theft_switch_label)).setText("ON");
                            ((Switch)findViewById(R.id.anti_theft_switch)).setChecked(true);
                            // Re-checks the option from the "Selected_ArmTime" stored before this
                            // request.
                            setOptionSelected();
                            prefs.setPreferencesBoolean(ArmActivity.this,"ArmSet",true);
                            Log.d("RadioGroup" , " Alarm set sussfully " + theftAlarmResponcePojo.getMsg());
                            Toast.makeText(ArmActivity.this, " Anti-Theft Alarm set successfully.", Toast.LENGTH_LONG).show();
                        }else if(theftAlarmResponcePojo.getMsg().contains("arm removed")){
                            ((TextView)findViewById(R.id.anti_theft_switch_label)).setText("OFF");
                            ((Switch)findViewById(R.id.anti_theft_switch)).setChecked(false);
                            RadioGroup radioButtonGroup = (RadioGroup) findViewById(R.id.theftRadioGroup);
                            // Unchecks the options on screen only; the stored "Selected_ArmTime"
                            // stays, so setOptionSelected checks it again on the next launch.
                            radioButtonGroup.clearCheck();
                            prefs.setPreferencesBoolean(ArmActivity.this,"ArmSet",false);
                            Log.d("RadioGroup" , " Alarm removed sussfully " + theftAlarmResponcePojo.getMsg());
                            Toast.makeText(ArmActivity.this, " Anti-Theft Alarm removed successfully.", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        // Any non-1 status shows the "set failed" toast, also when the request was
                        // a disarm.
                        Log.d("RadioGroup" , " Alarm not set sussfully status  " + theftAlarmResponcePojo.getStatus() + " nsg = " + theftAlarmResponcePojo.getMsg());
                        Toast.makeText(ArmActivity.this, " Anti-Theft Alarm set failed, Please try again. ", Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    // Network or HTTP errors leave the switch and stored flag as they were, so the
                    // switch may show a state the server did not accept.
                    rlLoaderTheftAlarm.setVisibility(View.GONE);
                    Log.d("RadioGroup" , " Alarm not set failure " + error.getMessage());
                    Toast.makeText(ArmActivity.this, " Anti-Theft Alarm set failed, Please try again later. ", Toast.LENGTH_LONG).show();
                }
            });
        }
    }


    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only logs the picked date.
        Log.d("RadioGroup" , " DatePicker " + " y " + year + " mm " + monthOfYear + " dd " + dayOfMonth);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Only logs the picked time.
        Log.d("RadioGroup" , " DatePicker " + " hourOfDay " + hourOfDay + " minute " + minute);
    }

    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        // The same view action must be ended in onStop, which builds an equal one.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Arm Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.renvanex.kaarwa/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Arm Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.renvanex.kaarwa/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        // Disconnects only after the end call has been issued on the still-connected client.
        client.disconnect();
    }
}
