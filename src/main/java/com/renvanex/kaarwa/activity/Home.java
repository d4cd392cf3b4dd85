/*
 * Runs the main screen: a toolbar with a header that can expand, a navigation drawer whose menu
 * can swap for a vehicle list, a horizontal vehicle selector, and a Main_Fragment in the central
 * frame. The vehicle list is stored as JSON under "MyObject" in Prefs. onCreate and
 * setUpSelectorRecyclerView parse it and hand it to the adapters, and callProfileApi rewrites it
 * along with the chosen vehicle's fields. Picking a vehicle calls updateHeader, which notifies the
 * UpdateFrag stored by updateApi. The anti-theft switch posts an arm or disarm request and copies
 * the reply into "ArmSet".
 */
package com.renvanex.kaarwa.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanex.kaarwa.Adapter.Drawer_Sec_Adapter;
import com.renvanex.kaarwa.Adapter.Selector_Adapter;
import com.renvanex.kaarwa.Fragment.AggrementDialog;
import com.renvanex.kaarwa.Fragment.ContactDialog;
import com.renvanex.kaarwa.Fragment.IgnoreDialogFragment;
import com.renvanex.kaarwa.Fragment.Main_Fragment;
import com.renvanex.kaarwa.Fragment.PaymentDialog;
import com.renvanex.kaarwa.Fragment.SOSDialog;
import com.renvanex.kaarwa.Fragment.TheftDialog;
import com.renvanex.kaarwa.Interface.API_Interface;
import com.renvanex.kaarwa.Interface.UpdateFrag;
import com.renvanex.kaarwa.Interface.UpdateHeader;
import com.renvanex.kaarwa.NotificationActivity;
import com.renvanex.kaarwa.Pojo.ProfilePojo;
import com.renvanex.kaarwa.Pojo.ProfileVehicleList;
import com.renvanex.kaarwa.Pojo.ScoreParentPojo;
import com.renvanex.kaarwa.Pojo.TheftAlarmPojo;
import com.renvanex.kaarwa.Pojo.TheftAlarmResponcePojo;
import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.Score;
import com.renvanex.kaarwa.Ui.ResizeAnimation;
import com.renvanex.kaarwa.Utility.ConnectionUtility;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.Prefs;
import com.renvanex.kaarwa.Utility.ServiceHistoryActivity;
import com.renvanex.kaarwa.gcm.MyGcmListenerService;
import com.renvanex.kaarwa.service.AddressResultReceiver;
import com.renvanex.kaarwa.service.NotificationPublisherWeekly;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class Home extends AppCompatActivity implements View.OnClickListener , UpdateHeader {

    /**
     * Drawer mode for the layout_dropdown tap: true while the primary menu is showing, so the next
     * tap swaps in the vehicle list and sets it to false.
     */
    boolean flag = true;
    /**
     * Toolbar size state for the homedropdown_layout tap: true means the next tap grows the
     * toolbar to 112dp, false means it shrinks back to 56dp.
     */
    boolean toolflag = true;

    LinearLayout
                primary_drawer, secondry_drawer,
                linear_dashboard, layout_dropdown, linear_triphistory,
                linear_notification,linear_help,linear_rate_us,edit,linear_logout;

    RecyclerView drawer_rv;

    DrawerLayout drawer;
    LinearLayout linearLayout_immobilizer,payment_menu_linear,linear_setting,linear_vehicle_health;
    Main_Fragment mainFragment;
    RecyclerView rv_selector;
    TextView tv_header,tv_tool_header;
    /**
     * Holds this activity as its UpdateHeader role. It is passed to both vehicle adapters, so a
     * pick in either list comes back through updateHeader and updateTheftHeader here.
     */
    UpdateHeader updateHeader;
    /**
     * Set only through updateApi. updateHeader calls it with no null check, so updateApi has to
     * run before the first vehicle pick reaches updateHeader.
     */
    UpdateFrag updatfrag;
    Prefs prefs;
    LinearLayout homedropdown_layout,toolbar_layout;
    ImageView drop_img;
    ImageView imgdropdown;
    ImageView imageView;

    /**
     * Fragment manager used by checkPaymentStatus to show every PaymentDialog under the tag
     * "Payment Dialog Fragment".
     */
    FragmentManager dailogFm = getSupportFragmentManager() ;

    /**
     * Vehicle list shared with Selector_Adapter and Drawer_Sec_Adapter. onCreate parses it,
     * replaces it with an empty list, and then setUpSelectorRecyclerView parses it again, so its
     * final value comes from that last parse. That value can be null.
     */
    ArrayList<ProfileVehicleList> arrayList;

    /**
     * The theft, SOS and agreement dialogs are built once in onCreate. Later code only shows them
     * when they are not already showing, so one instance of each is reused.
     */
    TheftDialog mydialog = null;
    SOSDialog mySosdialog = null;
    AggrementDialog aggrementDialog = null;
    private AddressResultReceiver mResultReceiver;
    ContactDialog contactDialog = null;
    /**
     * Becomes true only after a direct permission request, so later calls to
     * requestReadContactPermission in the same activity instance do nothing.
     */
    boolean contactReqFlag = false;

    /**
     * Request code sent with the contacts permission request and matched in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_Contact = 15;

    /**
     * Builds the screen in one guarded block. Any exception in that block schedules a relaunch of
     * this activity and ends the process, so the contact check at the end only runs when setup
     * finished. The profile request is only started here. Its reply is written to Prefs later, so
     * the rest of onCreate reads the values stored before that reply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            prefs = new Prefs();
            callProfileApi(getApplicationContext());
            updateHeader = this;
            new Bundle();
            mainFragment = new Main_Fragment();
            // commitAllowingStateLoss lets the fragment swap go through even if the state was
            // already saved, at the cost of the transaction not being kept in that state.
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutForAllFrags, mainFragment).commitAllowingStateLoss();
            tv_header = (TextView) findViewById(R.id.tv_header);
            tv_tool_header = (TextView) findViewById(R.id.tv_tool_header);
            linear_triphistory = (LinearLayout) findViewById(R.id.linear_triphistory);
            linear_dashboard = (LinearLayout) findViewById(R.id.linear_dashboard);
            linearLayout_immobilizer = (LinearLayout) findViewById(R.id.linear_anti_theft_menu);
            linear_vehicle_health = (LinearLayout) findViewById(R.id.linear_vehicle_health);
            linear_notification = (LinearLayout) findViewById(R.id.linear_service);
            linear_help = (LinearLayout) findViewById(R.id.linear_help);
            linear_rate_us= (LinearLayout) findViewById(R.id.linear_rate_us);
            payment_menu_linear= (LinearLayout) findViewById(R.id.payment_menu_linear);
            linear_logout= (LinearLayout) findViewById(R.id.linear_logout);
            layout_dropdown = (LinearLayout) findViewById(R.id.layout_dropdown);
            primary_drawer = (LinearLayout) findViewById(R.id.primary_drawer);

            homedropdown_layout = (LinearLayout) findViewById(R.id.homedropdown_layout);
            toolbar_layout = (LinearLayout) findViewById(R.id.toolbar_layout);
            secondry_drawer = (LinearLayout) findViewById(R.id.secondry_drawer);
            homedropdown_layout.setOnClickListener(this);
            drawer_rv = (RecyclerView) findViewById(R.id.drawer_rv);
            rv_selector = (RecyclerView) findViewById(R.id.rv_selector);

            drop_img = (ImageView) findViewById(R.id.drop_img);
            edit = (LinearLayout)findViewById(R.id.edit);
            edit.setOnClickListener(this);

            ((LinearLayout) findViewById(R.id.linear_anti_theft_menu)).setOnClickListener(this);
            ((LinearLayout) findViewById(R.id.linear_setting)).setOnClickListener(this);

            mydialog = new TheftDialog(this,null);
            mySosdialog = new SOSDialog(this,null);
            aggrementDialog = new AggrementDialog(this,null);

            linear_notification.setOnClickListener(this);
            layout_dropdown.setOnClickListener(this);
            linear_triphistory.setOnClickListener(this);
            linear_dashboard.setOnClickListener(this);
            linear_vehicle_health.setOnClickListener(this);
            payment_menu_linear.setOnClickListener(this);
            linear_help.setOnClickListener(this);
            linear_rate_us.setOnClickListener(this);
            linear_logout.setOnClickListener(this);
            secondry_drawer.setOnClickListener(this);

            String device_type = prefs.getPreferencesString(this,"device_type");

            // The immobilizer menu entry stays hidden unless the stored device type equals
            // "COIMM", ignoring case. updateHeader repeats this check after each vehicle switch.
            if(device_type.equalsIgnoreCase("COIMM")) {
                linearLayout_immobilizer.setVisibility(View.VISIBLE);
            }

            Switch swArm = (Switch) findViewById(R.id.anti_theft_menu_switch);
            swArm.setOnClickListener(this);
            // The switch starts from the stored "ArmSet" value, not from any server state. A tap
            // on it is handled in onClick.
            boolean armStatus =   new Prefs().getPreferencesBoolean(this,"ArmSet");
            if(armStatus){
                swArm.setChecked(true);
            } else {
                swArm.setChecked(false);
            }

            String json = new Prefs().getPreferencesString(this,"MyObject");
            Gson gson = new GsonBuilder()
                    .create();
            // JSON of four characters or fewer, such as "[]" or "null", is not parsed, and
            // arrayList stays null for the count below.
            if(json!=null && json.length()>4 ){
                Type type = new TypeToken<List<ProfileVehicleList>>() {
                }.getType();
                arrayList = gson.fromJson(json, type);
            }

            int noOfAsset = 0  ;
            if (arrayList != null && arrayList.size() > 0) {
                noOfAsset = arrayList.size();
            }

            ImageView home_button = (ImageView) findViewById(R.id.home_button);
            // With zero or one vehicle the button shows the notification icon, and with two or
            // more it shows the home icon. For example, a stored list of 3 vehicles gives
            // noOfAsset 3 and the home icon.
            if (noOfAsset <= 1) {
                home_button.setImageResource(R.drawable.notification);
            } else {
                home_button.setImageResource(R.drawable.home_icon);
            }

            home_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reads arrayList at click time. By then it holds the list parsed in
                    // setUpSelectorRecyclerView, not the one counted above, or null when nothing
                    // was stored.
                    if (arrayList == null || arrayList.size() <= 1) {
                        Intent alertIntent = new Intent(Home.this, NotificationActivity.class);
                        startActivity(alertIntent);
                    } else {
                        finish();
                        Intent takeHomeIntent = new Intent(Home.this, FleetActivity.class);
                    }
                }
            });

            // Resets the list to empty so it is not null until setUpSelectorRecyclerView parses
            // "MyObject" again a few steps later.
            arrayList = new ArrayList<ProfileVehicleList>();

            imgdropdown = (ImageView) findViewById(R.id.imgdropdown);
            imageView = (ImageView) findViewById(R.id.imageView);

            // The download URL is the fixed prefix followed by the stored image name. The file is
            // written to external storage in the background, and onPostExecute shows it.
            if (prefs.getPreferencesString(this, "image_name") != null) {
                new DownloadImagefromInternet()
                        .execute("http://api.example/images/" + prefs.getPreferencesString(this, "image_name"));
            }


            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // Connects the drawer to the toolbar's navigation button, and syncState makes the icon
            // match the drawer's current open or closed state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();

            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START); //CLOSE Nav Drawer!
            }

            setUpSelectorRecyclerView();

            if (!prefs.getPreferencesString(this, "name").equals(null)) {
                ((TextView) findViewById(R.id.drawer_tv_name)).setText(prefs.getPreferencesString(this, "name"));
            }

            // The receiver gets the fragment and is also placed in Main_Fragment's static field,
            // so the fragment can reach it without a reference to this activity.
            mResultReceiver = new AddressResultReceiver(new Handler(),mainFragment);
            Main_Fragment.mResultReceive = mResultReceiver;

             /*
                calling wekely Health score
             */

            boolean scoreSet = new Prefs().getPreferencesBoolean(this,"NotificationPublisherWeekly");
            // Runs the weekly score request only when "NotificationPublisherWeekly" is false and
            // the current time is past the stored next time. Once scheduleNotification sets that
            // flag to true, this branch is skipped whatever the time.
            long time = System.currentTimeMillis();
            Log.d("WeeklyNotify", " scoreSet "+scoreSet);
            if(!scoreSet){
                long nextNotification = new Prefs().getPreferencesLong(this,"NotificationPublisherWeekly_Next_Time");
                Log.d("WeeklyNotify", " scoreSet nextNotification  "+nextNotification);
                if(time > nextNotification){
                        Log.d("WeeklyNotify", " scoreSet if(time >  ");
                        hitScoreAPI(this);
                } else {
                        Log.d("WeeklyNotify", " 6 days not passed  nextNotification =  "+nextNotification+" time "+time);
                    }
                } else {
                    Log.d("WeeklyNotify", " scoreSet else ");
                }
        } catch (Exception e){
            e.printStackTrace();
            // Relaunch path: a PendingIntent for this activity, request code 8880 and
            // FLAG_CANCEL_CURRENT, is set on the RTC clock 7 ms ahead, and System.exit(0) then
            // ends the process so the alarm starts a fresh one.
            Intent mStartActivity = new Intent(this, Home.class);
            int mPendingIntentId = 8880;
            PendingIntent mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId,  mStartActivity,    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 7, mPendingIntent);
            System.exit(0);
        }
        // Runs only after setup completed without an exception. It may show the contact dialog or
        // ask for contacts permission.
        contactDialog = new ContactDialog(this,null);
        checkContactSaved();
    }

    /**
     * Parses "MyObject" again and shows either the fragment frame with both dropdowns or the
     * no-data layout. Gson returns null for a null string, so a missing list throws at size().
     * That exception is caught and logged, and the views keep their layout values.
     */
    private void setUpSelectorRecyclerView() {
        Gson gson = new GsonBuilder()
                .create();
        String json = prefs.getPreferencesString(this, "MyObject");
        try {
            Type type = new TypeToken<List<ProfileVehicleList>>() {
            }.getType();
            arrayList = gson.fromJson(json, type);
            FrameLayout llData = (FrameLayout) findViewById(R.id.frameLayoutForAllFrags);
            LinearLayout llDataNotFound = (LinearLayout) findViewById(R.id.rlNoDataFound);

            Log.d("HOME", "vehicle_list.size() = " + arrayList.size());

            // An empty list hides both dropdowns as well, since there is no vehicle to choose or
            // switch.
            if(arrayList.size()>0){
                llData.setVisibility(View.VISIBLE);
                llDataNotFound.setVisibility(View.GONE);
                layout_dropdown.setVisibility(View.VISIBLE);
                homedropdown_layout.setVisibility(View.VISIBLE);
            } else {
                llData.setVisibility(View.GONE);
                llDataNotFound.setVisibility(View.VISIBLE);
                layout_dropdown.setVisibility(View.GONE);
                homedropdown_layout.setVisibility(View.GONE);
            }

        } catch (Exception e1) {

                Log.e("Exception is",e1.toString()) ;

        }

        // Kept in its own try so the header text and selector adapter are still set when parsing
        // failed. In that case the adapter gets a null list.
        try {
            tv_header.setText(prefs.getPreferencesString(this,"header_text"));
            tv_tool_header.setText(prefs.getPreferencesString(this,"header_text"));
            // The selector scrolls horizontally, and its adapter gets updateHeader so that a tap
            // there changes the header.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            rv_selector.setLayoutManager(linearLayoutManager);
            rv_selector.setAdapter(new Selector_Adapter(this, arrayList, updateHeader));
        } catch (Exception e1){
            e1.printStackTrace();
        }

    }

    /**
     * An open drawer takes the back press first. Only a back press with the drawer closed reaches
     * the default handling.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            try{
                getSupportFragmentManager().beginTransaction().remove(new Main_Fragment()).commit();
            }catch (Exception e) {
                Log.e("Excep",e.toString()) ;}
        }
    }

    /**
     * Stores the UpdateFrag that updateHeader notifies after every vehicle switch.
     */
    public void updateApi(UpdateFrag updateFrag) {
        this.updatfrag = updateFrag ;

    }

    /**
     * Dispatches by view id. Most drawer entries close the drawer first, and some then start their
     * screen through a Runnable posted 300 ms later.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {


            case R.id. anti_theft_menu_switch:
                Log.d("RadioGroup", " case anti_theft_menu_switch pressed " );

                Switch swArm = (Switch) findViewById(R.id. anti_theft_menu_switch);
                // The direction comes from the stored "ArmSet" flag, not from the switch's checked
                // state. If it is false, arm=1 is sent with a time ten days ahead. If it is true,
                // arm=0 is sent with the current time.
                boolean armStatus =   new Prefs().getPreferencesBoolean(this,"ArmSet");
                if(!armStatus){
                    long currentTime = System.currentTimeMillis();
                    // 10 × 24 × 60 × 60 × 1000 = 864,000,000 ms, which still fits in an int, so
                    // the sum added to currentTime is exactly ten days.
                    long tstamp = currentTime + (10 * 24 * 60 * 60 * 1000);
                    if(tstamp > currentTime) {
                        hitTheftAlarm(1,tstamp);
                    } else {
                        Toast.makeText(this, "Alarm Time alredy passed , Please try again ! " , Toast.LENGTH_LONG).show();
                        Log.d("RadioGroup", " alredy passed  tstamp "+tstamp+" > currentTime "+currentTime);
                            swArm.setChecked(false);
                    }
                } else {
                    hitTheftAlarm(0,System.currentTimeMillis());
                }
                break;
            // The three cases that use the shared runnable field post it to a new Handler 300 ms
            // later, so the drawer has begun closing before the next screen opens.
            case R.id.edit:
                drawer.closeDrawer(GravityCompat.START);
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(Home.this,EditProfile.class));
                    }
                };
                new Handler().postDelayed(runnable,300);
                break;
            case R.id.homedropdown_layout:

                if (toolflag) {
                    toolflag = false;
                    drop_img.setImageResource(R.drawable.arrow_1);
                    float heightDp = 112f;
                    // applyDimension converts dp to pixels with the display density. For example,
                    // 112dp at density 2.0 gives 224px and 56dp gives 112px. The ResizeAnimation
                    // runs from the toolbar's current height to that value.
                    float heightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, getResources().getDisplayMetrics());
                    Animation anim = new ResizeAnimation(toolbar_layout, toolbar_layout.getHeight(), (int) heightPx);
                    anim.setInterpolator(new AccelerateInterpolator());
                    toolbar_layout.setAnimation(anim);
                    toolbar_layout.startAnimation(anim);
                    anim.setDuration(300);

                } else {
                    drop_img.setImageResource(R.drawable.arrow_2);
                    toolflag = true;
                    float heightDp = 56f;
                    float heightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, getResources().getDisplayMetrics());
                    Animation anim = new ResizeAnimation(toolbar_layout, toolbar_layout.getHeight(), (int) heightPx);
                    anim.setInterpolator(new AccelerateInterpolator());
                    toolbar_layout.setAnimation(anim);
                    toolbar_layout.startAnimation(anim);
                    anim.setDuration(300);


                }
                break;
            // Opening the vehicle list rebuilds its adapter each time through setRecyclerView, so
            // it shows the arrayList held at the moment of the tap.
            case R.id.layout_dropdown:
                if (flag) {
                    flag = false;
                    drawer_rv.setVisibility(View.VISIBLE);
                    primary_drawer.setVisibility(View.GONE);
                    setRecyclerView();
                    imgdropdown.setImageResource(R.drawable.drop_down_);
                } else {
                    flag = true;
                    primary_drawer.setVisibility(View.VISIBLE);
                    drawer_rv.setVisibility(View.GONE);
                    imgdropdown.setImageResource(R.drawable.drop_down);
                }
                break;

            case R.id.linear_dashboard:

                drawer.closeDrawer(GravityCompat.START);

                break;

            case R.id.linear_anti_theft_menu:
                drawer.closeDrawer(GravityCompat.START);
                Intent armIntent = new Intent(this, ImmobilizerOtpActivity.class);
                startActivity(armIntent);
                break;

            case R.id.linear_service:
                drawer.closeDrawer(GravityCompat.START);
                Intent appointmentIntent = new Intent(Home.this,NotificationActivity.class);
                startActivity(appointmentIntent);
                break;

            case R.id.linear_triphistory:
                drawer.closeDrawer(GravityCompat.START);
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(Home.this,TripHistoryActivity.class));
                    }
                };
                new Handler().postDelayed(runnable,300);
                break;

            case R.id.linear_service_history:
                drawer.closeDrawer(GravityCompat.START);
                Intent historyIntent = new Intent(Home.this,ServiceHistoryActivity.class);
                startActivity(historyIntent);
                break;

            case R.id.linear_setting:
                drawer.closeDrawer(GravityCompat.START);
                Intent sIntent = new Intent(this,EditProfile.class);
                startActivity(sIntent);
                break;

            case R.id.linear_vehicle_health:

                drawer.closeDrawer(GravityCompat.START);
                startActivity(new Intent(this,Score.class));
                break;

            case R.id.linear_help:
                drawer.closeDrawer(GravityCompat.START);
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(Home.this,HelpEmailActivity.class));
                    }
                };
                new Handler().postDelayed(runnable,300);
                break;

            case R.id.linear_rate_us:
                drawer.closeDrawer(GravityCompat.START);
                // Opens the store page for this package through a market: URI. If no app can
                // handle it, the ActivityNotFoundException is caught and a toast is shown.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, " Unable to find Kaarwa app for rating", Toast.LENGTH_LONG).show();

                }
                break;

            case R.id.linear_logout:
                drawer.closeDrawer(GravityCompat.START);
                logoutActivity();
                break;

            case R.id.payment_menu_linear:
                drawer.closeDrawer(GravityCompat.START);
                startActivity(new Intent(this,PaymentActivity.class));
                break;

            default:
                break;
        }
    }

     /**
      * Sends the arm state for the stored vehicle id. If the reply has status 1 and its message
      * contains "arm set" or "arm removed", the switch, the fragment header and "ArmSet" are
      * updated together. A status-1 reply with any other message changes nothing. Any other
      * status, and a network failure, set the switch back to the stored "ArmSet".
      */
     void hitTheftAlarm(int arm , long time) {
        // With no connection nothing is sent, no message is shown, "ArmSet" is left unchanged and
        // the switch goes back to it.
        if (ConnectionUtility.internetCheck(Home.this)) {
            Home.this.getSharedPreferences("Kaarwasp",
                    Context.MODE_PRIVATE);
            Prefs prefs = new Prefs();
            Log.d("RadioGroup", " hitTheftAlarm() .5 - 12 h arm =  "+arm+" time = "+time/1000);
            // The header value is the text "bearer" joined straight to the stored token, with no
            // space between them. hitScoreAPI and callProfileApi build it the same way.
            String auth_token = "bearer" + prefs.getPreferencesString(this, "AuthToken").toString();
            // The server gets the time in whole seconds. For example, 864,000,000 ms becomes
            // 864,000 s, and the remainder is dropped.
            TheftAlarmPojo theftAlarmPojo = new TheftAlarmPojo(prefs.getPreferencesInt(this, "vehicle_id"), arm,(time/1000));

            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Constants.Base_URL)
                    .setClient(new OkClient(new OkHttpClient()))
                    .setLogLevel(RestAdapter.LogLevel.FULL).build();
            API_Interface apiInterface = restAdapter.create(API_Interface.class);
            apiInterface.sendTheftAlarm(auth_token, theftAlarmPojo, new retrofit.Callback<TheftAlarmResponcePojo>() {
                @Override
                public void success(TheftAlarmResponcePojo theftAlarmResponcePojo, Response response) {
                    if (theftAlarmResponcePojo.getStatus() == 1) {
                        // Sets the static refresh flag on Main_Fragment after any status-1 reply,
                        // before the message is checked.
                        Main_Fragment.refreshLandingApi = true;
                        if(theftAlarmResponcePojo.getMsg().contains("arm set")){
                            Switch swArm = (Switch) findViewById(R.id. anti_theft_menu_switch);
                            swArm.setChecked(true);
                            mainFragment.updateTheftHeader(true);
                            prefs.setPreferencesBoolean(Home.this,"ArmSet",true);
                            Log.d("RadioGroup", " Alarm set sussfully "+ theftAlarmResponcePojo.getMsg());
                            // Records the given-time radio button's id under "Selected_ArmTime"
                            // each time arming succeeds from this switch.
                            new Prefs().setPreferencesInt(Home.this,"Selected_ArmTime", R.id.given_time_radioButton );
                            Toast.makeText(Home.this, " Anti-Theft Alarm set successfully." , Toast.LENGTH_LONG).show();
                        } else if(theftAlarmResponcePojo.getMsg().contains("arm removed")){
                            Switch swArm = (Switch) findViewById(R.id. anti_theft_menu_switch);
                            swArm.setChecked(false);
                            mainFragment.updateTheftHeader(false);
                            prefs.setPreferencesBoolean(Home.this,"ArmSet",false);
                            Log.d("RadioGroup", " Alarm removed sussfully "+ theftAlarmResponcePojo.getMsg());
                            Toast.makeText(Home.this, " Anti-Theft Alarm removed successfully." , Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Log.d("RadioGroup", " Alarm not set sussfully status  "+ theftAlarmResponcePojo.getStatus() +" nsg = "+theftAlarmResponcePojo.getMsg());
                        Toast.makeText(Home.this, " Anti-Theft Alarm set failed, Please try again. " , Toast.LENGTH_LONG).show();
                        updateTheftHeader(prefs.getPreferencesBoolean(Home.this,"ArmSet"));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d("RadioGroup", " Alarm not set failure " + error.getMessage());
                    Toast.makeText(Home.this, " Anti-Theft Alarm set failed, Please try again later. " , Toast.LENGTH_LONG).show();
                    updateTheftHeader(prefs.getPreferencesBoolean(Home.this,"ArmSet"));
                }
            });
        } else {
            updateTheftHeader(prefs.getPreferencesBoolean(this,"ArmSet"));
        }
    }

    /**
     * Shared by the edit, trip history and help cases. Each tap replaces it before posting, so
     * only the latest Runnable is kept in this field.
     */
    Runnable runnable;
    /**
     * Deletes each entry in the parent of the cache directory, which on Android is the app's own
     * data directory. It then clears Prefs and starts SplashActivity with CLEAR_TASK and NEW_TASK,
     * which removes the current task's activities, and finishes this one.
     */
    private void logoutActivity(){

        File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        if(appDir.exists()){
            String[] children = appDir.list();
            for(String s : children){
                File f = new File(appDir, s);
                if(deleteDir(f)){
                    System.out.println("delete" + f.getPath());
                }
            }
        }

        getSupportFragmentManager().beginTransaction().remove(new Main_Fragment()).commit();

        Intent i = new Intent(this,SplashActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        Prefs prefs = new Prefs();
        prefs.deletePrefrence(this);
        startActivity(i);
        finish();

    }


    /**
     * Deletes depth first: the children of a directory go before the directory itself, and a file
     * is deleted directly. The first child that cannot be deleted makes the whole call return
     * false, and the remaining siblings are left in place. For example, a folder a holding a file
     * b deletes b and then a.
     */
    private boolean deleteDir(File dir) {

        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
    /**
     * A vertical list in the drawer that shares arrayList and updateHeader with the selector, so a
     * pick in either list reaches updateHeader.
     */
    private void setRecyclerView() {
        drawer_rv.setLayoutManager(new LinearLayoutManager(Home.this));
        drawer_rv.setAdapter(new Drawer_Sec_Adapter(this, updateHeader,arrayList));
    }



    /**
     * Runs after a vehicle pick. In order, it sets both header texts, saves "header_text", closes
     * the drawer and, only when constructorCall is true, rebuilds the selector adapter. It then
     * notifies updatfrag, sets the immobilizer entry from the "device_type" stored at this moment,
     * and reruns the payment check.
     */
    @Override
    public void updateHeader(String data, boolean constructorCall) {
         tv_tool_header.setText(data);
        tv_header.setText(data);
        prefs.setPreferencesString(this,"header_text",data);
        drawer.closeDrawer(GravityCompat.START);
        if(constructorCall == true) {
            Selector_Adapter selector_adapter = new Selector_Adapter(this, arrayList, updateHeader);
            rv_selector.setAdapter(selector_adapter);
            selector_adapter.notifyDataSetChanged();
        }
        updatfrag.updatefrag();


            String type = prefs.getPreferencesString(this,"device_type");
            Log.d("Home", "updateHeader() > Home_device_type " + type);
            if (type.equalsIgnoreCase("COIMM")) {
                linearLayout_immobilizer.setVisibility(View.VISIBLE);
            } else {
                linearLayout_immobilizer.setVisibility(View.GONE);
            }
            checkPaymentStatus();
    }

    /**
     * Sets the switch to the given state without writing "ArmSet". hitTheftAlarm uses this to undo
     * the toggle when a request fails or cannot be sent.
     */
    @Override
    public void updateTheftHeader(boolean armStatus) {
        if(armStatus){
            Switch swArm = (Switch) findViewById(R.id. anti_theft_menu_switch);
            swArm.setChecked(true);
        } else {
            Switch swArm = (Switch) findViewById(R.id. anti_theft_menu_switch);
            swArm.setChecked(false);
        }
    }

    /**
     * Runs on every return to the screen. This reruns the payment check, shows the theft or SOS
     * dialog when its Prefs flag is true and it is not already showing, refreshes the drawer name,
     * and reloads the profile image.
     */
    @Override
    public void onResume() {
        super.onResume();

        IgnoreDialogFragment dialog = new IgnoreDialogFragment();

        checkPaymentStatus();
        boolean showDialog = new Prefs().getPreferencesBoolean(this,"TheftDialog");
        if(showDialog) {
            if(mydialog!=null && !mydialog.isShowing()){
                mydialog.show();
            }
        }


        boolean showSosDialog = new Prefs().getPreferencesBoolean(this,"SosDialog");
        if(showSosDialog) {
            if(mySosdialog!=null  && !mySosdialog.isShowing()){
                mySosdialog.show();
            }
        }

        ((TextView) findViewById(R.id.drawer_tv_name)).setText(prefs.getPreferencesString(this, "name"));

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File("file:///"+root + "/app_images");
        Uri imageUri = Uri.parse(myDir+"/image.png");
        // Both caches are turned off, so Picasso reads app_images/image.png from external storage
        // each time and a newly downloaded picture replaces the old one. If the file cannot be
        // loaded, profile_pic is shown.
        Picasso.with(this)
                .load(imageUri)
                .placeholder(R.drawable.profile_pic)
                .error(R.drawable.profile_pic)
                .memoryPolicy(MemoryPolicy.NO_CACHE )
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(imageView);
    }

    /**
     * "blockUser" always shows the payment dialog. "showPaymentMsg" shows it unless the ignore tag,
     * stored as "vehicleId,millis", names the current vehicle and that time has not passed yet. For
     * example, "12,5000" hides it for vehicle 12 until the clock is past 5000 ms; other vehicles
     * and an empty tag show it.
     */
    private void checkPaymentStatus() {
        String expiryTag = new Prefs().getPreferencesString(this, "Expiry_tag");
        String ignorePaymentMsgTag = new Prefs().getPreferencesString(this, "ignorePaymentMsgTag");
        int ignoreVehicle =  new Prefs().getPreferencesInt(this,"vehicle_id");
        // An empty tag splits into a single empty element. Index 1 is then missing, and
        // Integer.parseInt on the empty element throws NumberFormatException.
        String[] ignoreTimeSaved = ignorePaymentMsgTag.split(",");
        Long time =  System.currentTimeMillis();
        try{
            // Only logs the two parts. The try absorbs the out-of-range index when the tag has no
            // comma.
            if(ignoreTimeSaved!=null && ignoreTimeSaved[0]!=null && ignoreTimeSaved[1]!=null ){
                Log.d("ignoreTimeSaved", " 0 "+ignoreTimeSaved[0] + "  " + ignoreTimeSaved[1] + " <  " + time);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        if (expiryTag.equals("blockUser")) {
            PaymentDialog pay = new PaymentDialog();
            pay.show(dailogFm, "Payment Dialog Fragment");
        } else if(expiryTag.equals("showPaymentMsg")  ){
            try {
                // The check short-circuits, so a different vehicle shows the dialog without
                // parsing the time. For the same vehicle the dialog is shown only once the clock
                // passes the stored millis.
                if(ignoreVehicle != Integer.parseInt(ignoreTimeSaved[0]) || time >  Long.parseLong(ignoreTimeSaved[1])) {
                    PaymentDialog pay = new PaymentDialog();
                    pay.show(dailogFm, "Payment Dialog Fragment");
                }
            } catch (NumberFormatException error){
                error.printStackTrace();
                PaymentDialog pay = new PaymentDialog();
                pay.show(dailogFm, "Payment Dialog Fragment");
            }



        }
    }

    /**
     * Asks the server for the stored vehicle's score. Status 0 gives a toast. Status 1 with data
     * builds the notification title from the score and the text from the values of detail entries
     * 3 and 6. That needs at least seven detail entries.
     */
    private void hitScoreAPI(Context context) {

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Constants.Base_URL).setClient(new OkClient(new OkHttpClient())).setLogLevel(RestAdapter.LogLevel.FULL).build();
        API_Interface apiInterface = restAdapter.create(API_Interface.class);
        Prefs prefs = new Prefs();

        String auth_token = "bearer" + prefs.getPreferencesString(context, "AuthToken").toString();

        int vehicle_id = prefs.getPreferencesInt(context, "vehicle_id");
        apiInterface.getScoreData( auth_token,  vehicle_id,new retrofit.Callback<ScoreParentPojo>() {
            @Override
            public void success(ScoreParentPojo scoreParentPojo, Response responseCallback) {

                Log.d("WeeklyNotify", " HitApi success  ");
                int status = scoreParentPojo.getStatus();

                if(status==0){
                    Toast.makeText(context, "Weekly Score data not available!", Toast.LENGTH_SHORT).show();
                } else if (status==1){
                    String title = "Weekly Driving Score - ";
                    if(scoreParentPojo==null||scoreParentPojo.getData() ==null){
                        Toast.makeText(context, "Weekly Score error in request", Toast.LENGTH_SHORT).show();
                    } else {
                        String score = scoreParentPojo.getData().getScore();
                        String kmDis = scoreParentPojo.getData().getDetail().get(3).getValue();
                        String avg = scoreParentPojo.getData().getDetail().get(6).getValue();
                        long time = System.currentTimeMillis();
                        time+= 45000;
                        Log.d("WeeklyNotify", " scheduleNotification success  ");
                        scheduleNotification(time, title+score  ,  "You have driven "+kmDis+", Averaging "+avg);
                    }
                }

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Toast.makeText(context, "Weekly Score error!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private Notification getNotification(String title, String content) {
        return null ;
    }

    /**
     * Works only while "NotificationPublisherWeekly" is false. It then sends a broadcast
     * PendingIntent to NotificationPublisherWeekly carrying the title, the message, id 1 and a
     * built Notification. With request code 0 and FLAG_UPDATE_CURRENT, a later call reuses the
     * same PendingIntent and replaces its extras.
     */
    private void scheduleNotification(long delay, String title,String content) {

        boolean isAllarmSet       =         new Prefs().getPreferencesBoolean(this,"NotificationPublisherWeekly");
        Log.d("WeeklyNotify", " scheduleNotification isAllarmSet  "+isAllarmSet);

        if(!isAllarmSet){
        Intent notificationIntent = new Intent(this, NotificationPublisherWeekly.class);
        notificationIntent.putExtra(MyGcmListenerService.tagTitle, title);
        notificationIntent.putExtra(MyGcmListenerService.tagMessage, content);
        notificationIntent.putExtra(NotificationPublisherWeekly.NOTIFICATION_ID, 1);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.notification_icon_white);
        notificationIntent.putExtra(NotificationPublisherWeekly.NOTIFICATION, builder.build());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        long futureInMillis = System.currentTimeMillis() + 3000;
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // The alarm time is now plus 43 s, moved one day ahead, with the hour set to 11 and the
        // minutes and seconds kept. For example, 09:30:10 becomes 09:30:53, then the same time the
        // next day, then 11:30:53 on that day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis()+43000);
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 11);

        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), pendingIntent);


        Log.d("WeeklyNotify", " scheduleNotification alarmManager set sucess futureInMillis"+futureInMillis);


        // After scheduling, the flag is set to true and the next allowed time to now plus
        // 518,400,000 ms, which is 6 × 24 × 3600 × 1000, or six days. onCreate checks both values.
        new Prefs().setPreferencesBoolean(this,"NotificationPublisherWeekly",true);
        long time = 518400000;
        time += System.currentTimeMillis();
        new Prefs().setPreferencesLong(this,"NotificationPublisherWeekly_Next_Time",time);

        }

    }

    /**
     * Fetches the profile. On status 1 it saves the name, email, mobile, address and image name,
     * and the agreement flag from tele_agree_flag. It then copies the fields of the vehicle that
     * matches the stored vehicle id into Prefs and saves the whole vehicle list. Any other status
     * shows the server's message, and a failure shows the no-internet text.
     */
    private void callProfileApi(final Context context) {
        try {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Constants.Base_URL)
                    .setClient(new OkClient(new OkHttpClient()))
                    .setLogLevel(RestAdapter.LogLevel.FULL).build();
            API_Interface apiInterface = restAdapter.create(API_Interface.class);
            String auth_token = "bearer" + prefs.getPreferencesString(getApplicationContext(), "AuthToken").toString();
            apiInterface.getProfile(auth_token, new retrofit.Callback<ProfilePojo>() {
                @Override
                public void success(ProfilePojo profilePojo, Response response) {
                    int status = profilePojo.getStatus();
                    String msg = profilePojo.getMsg();
                    if (status == 1) {


                        ArrayList<ProfileVehicleList>  vehicle_list = (ArrayList<ProfileVehicleList>) profilePojo.getData().getVehicleList();

                        prefs.setPreferencesString(context,"name",profilePojo.getData().getProfile().getName());
                        prefs.setPreferencesString(context,"email",profilePojo.getData().getProfile().getEmail());
                        prefs.setPreferencesString(context,"mobile",String.valueOf(profilePojo.getData().getProfile().getMobile()));
                        prefs.setPreferencesString(context,"address",profilePojo.getData().getProfile().getAddress());
                        prefs.setPreferencesString(context,"image_name",profilePojo.getData().getProfile().getImage());

                        boolean flag = false;
                        // Only a tele_agree_flag of exactly 1 counts as agreed. Any other value
                        // stores false and shows the agreement dialog below.
                        if(profilePojo.getData().getProfile().getTele_agree_flag()==1){
                            flag = true ;
                        }

                        Log.d("getTele_agree_flag", "getTele_agree_flag = " + flag);

                        prefs.setPreferencesBoolean(context, "AgrDialog", flag);

                        try {
                            boolean  agreed = new Prefs().getPreferencesBoolean(Home.this,"AgrDialog");
                            if(!agreed){
                                if(aggrementDialog!=null && !aggrementDialog.isShowing()){
                                    aggrementDialog.show();
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        Gson gson = new GsonBuilder()
                                .create();
                        String json = gson.toJson(profilePojo.getData().getVehicleList());
                        if (vehicle_list.size()>0) {
                            int v_id = prefs.getPreferencesInt(context,"vehicle_id");


                            int i = 0;
                            // Selection works only when a vehicle id above zero is already stored.
                            // Otherwise none of the per-vehicle fields are rewritten.
                            if (v_id>0) {

                                // i counts the vehicles checked before the match. For example, a
                                // match on the third vehicle stores 2 as "count_text". When
                                // nothing matches, nothing is stored.
                                for(ProfileVehicleList car : vehicle_list) {

                                    if(car.getVehicle_id() == v_id) {

                                        prefs.setPreferencesString(context, "header_text", car.getVehicle());
                                        prefs.setPreferencesInt(context, "vehicle_id", car.getVehicleId());
                                        prefs.setPreferencesInt(context,"dealer_id",car.getDealer_id());
                                        prefs.setPreferencesString(context,"type",car.getType());
                                        prefs.setPreferencesString(context, "device_type", car.getDevice_type());
                                        prefs.setPreferencesString(context, "device_type", car.getDevice_type());
                                        prefs.setPreferencesString(context,"Expiry_tag",car.getExpiry_tag());
                                        prefs.setPreferencesString(context,"Expiry_date",car.getExpiry_date());
                                        prefs.setPreferencesString(context,"Day_left",car.getDay_left());
                                        prefs.setPreferencesString(context,"Vehicle_RC",car.getVehicle());

                                        prefs.setPreferencesString(context,"tax",car.getTax());
                                        prefs.setPreferencesString(context,"subscription_amount",car.getSubscription_amount());



                                        prefs.setPreferencesInt(context,"count_text",i);
                                        break;
                                    }
                                    i++;
                                }
                            }
                        }

                        // The list JSON is written even when it is empty, as "[]". In this
                        // activity only onCreate reads "MyObject", so the new list shows on the
                        // next onCreate.
                        prefs.setPreferencesString(context, "MyObject",json);




                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(context, Home.this.getResources().getString(R.string.no_internet_msg) +" ", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_Contact: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
            }

        }
    }

    /**
     * Shows a non-cancelable alert titled "Permission Request" with the given message. Its yes
     * button only closes it.
     */
    private void alertAlertContact(String msg) {
        new AlertDialog.Builder(this)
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
     * When a rationale should be shown, an explanation dialog opens and its yes button requests
     * both contacts permissions. Otherwise both are requested straight away and contactReqFlag is
     * set, which stops repeat requests from this instance.
     */
    private void requestReadContactPermission() {

        if (!contactReqFlag) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                new AlertDialog.Builder(this)
                        .setTitle("Permission Request")
                        .setMessage(getString(R.string.permission_contact))
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(Home.this, new String[]{Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS},MY_PERMISSIONS_REQUEST_READ_Contact);
                            }
                        })
                        .setIcon(R.drawable.alert)
                        .show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]  {Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS},MY_PERMISSIONS_REQUEST_READ_Contact);
                contactReqFlag = true;
            }
        }
    }
    /**
     * Acts only while the "ContactDialog" preference is false. If both read and write contacts
     * permissions are granted, the contact dialog is shown when it is not already showing.
     * Otherwise permission is requested. Any exception is logged.
     */
    public void checkContactSaved() {

        try{
            Prefs prefs = new Prefs();
            new Constants();
            boolean contactSaved = prefs.getPreferencesBoolean((this), "ContactDialog");
            if (!contactSaved) {

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    if (contactDialog != null && !contactDialog.isShowing()) {
                        contactDialog.show();
                    }
                } else {
                    requestReadContactPermission();
                }

            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Downloads the image at the given URL into app_images/image.png under external storage, off
     * the main thread, and then shows it in imageView.
     */
    private class DownloadImagefromInternet extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... imageUrl) {
            try {

                URL url = new URL(imageUrl[0]);

                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();


                // Reads through a 10240-byte buffered stream and writes 1024-byte chunks until
                // read returns -1 at end of stream.
                InputStream input = new BufferedInputStream(url.openStream(), 10240);
                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root + "/app_images");
                // File.delete removes a directory only when it is empty. A folder that still holds
                // image.png stays, and FileOutputStream truncates and overwrites the file.
                if(myDir.exists()){
                    myDir.delete();
                }
                myDir.mkdir();
                OutputStream output = new FileOutputStream(myDir.getPath() + "/image.png");


                byte data[] = new byte[1024];

                long total = 0;

                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // The percentage is bytes so far times 100, divided by the length the server
                    // reported. For example, 5120 of 20480 bytes gives 25.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    output.write(data, 0, count);
                }


                output.flush();
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {

            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File("file:///"+root + "/app_images");
            if(myDir.exists()){
                myDir.delete();
            }
            myDir.mkdir();
            Uri imageUri = Uri.parse(myDir+"/image.png");
            Picasso.with(Home.this)
                    .load(imageUri)
                    .placeholder(R.drawable.profile_pic)
                    .error(R.drawable.profile_pic)
                    .memoryPolicy(MemoryPolicy.NO_CACHE )
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(imageView);
        }
    }
}
