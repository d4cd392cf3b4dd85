/*
 * Screen with two lists: alerts fetched from a web service and inflated into a plain LinearLayout,
 * and push messages stored in a local database and shown in a ListView. onCreate creates the theft
 * and SOS dialogs, sets up the toolbar and starts one asynchronous alert request. onResume then
 * reshows either dialog when its preference flag is set and reloads the stored messages, so the
 * message list refreshes every time the screen comes back to the front. The Retrofit callbacks run
 * on the main thread and write straight into views looked up by id.
 */
package com.renvanex.kaarwa;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanex.kaarwa.Adapter.GcmMessageListAdapter;
import com.renvanex.kaarwa.Fragment.SOSDialog;
import com.renvanex.kaarwa.Fragment.TheftDialog;
import com.renvanex.kaarwa.Interface.API_Interface;
import com.renvanex.kaarwa.Pojo.AlertDetailPojo;
import com.renvanex.kaarwa.Pojo.AlertParentPojo;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.Prefs;
import com.renvanex.kaarwa.db.GCMMessageDbSource;
import com.renvanex.kaarwa.gcm.GcmMessageModel;
import com.squareup.okhttp.OkHttpClient;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class NotificationActivity extends AppCompatActivity {

    /**
     * Both dialogs are created once in onCreate and kept as fields. onResume can then test
     * isShowing before showing them, and onDestroy can dismiss them.
     */
    TheftDialog mydialog = null;
    SOSDialog mySosdialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        // These must exist before onResume, which runs after onCreate and reads the fields to
        // decide whether to show them.
        mydialog = new TheftDialog(NotificationActivity.this, null);
        mySosdialog = new SOSDialog(NotificationActivity.this,null);


        Toolbar toolbar = (Toolbar) findViewById(R.id.tbNotification);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back);

        }


        // The toolbar's up arrow behaves exactly like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Alerts load once per creation of the activity. The stored messages, by contrast, reload
        // on every onResume.
        hitAlertApi();
    }



    /**
     * Deletes old stored messages first, then reads what remains, so the list shows only messages
     * that survived the delete. When nothing remains, the "not found" text is shown and the
     * ListView keeps whatever adapter it had.
     */
    private void queryGCMDb() {
        GCMMessageDbSource gcmMessageDbSource = new  GCMMessageDbSource(this);
        gcmMessageDbSource.deleteGcmMsgByTyme(168);
        List<GcmMessageModel> gcmMessageList = gcmMessageDbSource.getAllGcmMessages();

        Log.d("BookingDetailsActivity", " gcmMessageList = " + gcmMessageList.size());

        TextView noNotificationTextView = (TextView) findViewById(R.id.notification_not_found_textView);


        if (gcmMessageList == null | gcmMessageList.size() == 0) {
            noNotificationTextView.setVisibility(View.VISIBLE);
        } else {
            noNotificationTextView.setVisibility(View.GONE);

            // A new adapter is built on every resume and replaces the one set before, so the list
            // always reflects the database as just read.
            GcmMessageListAdapter gcmAdapter = new GcmMessageListAdapter(gcmMessageList, NotificationActivity.this);
            ListView listView = (ListView) findViewById(R.id.listViewGCM);
            listView.setAdapter(gcmAdapter);

            String title = gcmMessageList.get(0).getTitel();
            if (title.contains("Tow Alert")){
            }

        }

    }



    @Override
    protected void onResume() {

        // The local boolean shadows the field of the same name; this.mydialog is the dialog
        // itself. The isShowing check keeps a dialog that is already up from being shown again
        // when the screen resumes with the flag still set.
        boolean mydialog = new Prefs().getPreferencesBoolean(this, "TheftDialog");
        if (mydialog && this.mydialog!=null){
            if (!this.mydialog.isShowing()){
                this.mydialog.show();
            }
        }

        boolean mySosdialog = new Prefs().getPreferencesBoolean(this, "SosDialog");
        if (mySosdialog && this.mySosdialog!=null){
            if (!this.mySosdialog.isShowing()){
                this.mySosdialog.show();
            }
        }

        // Reloading here rather than only in onCreate makes messages that arrived while the screen
        // was in the background appear when it returns.
        queryGCMDb();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The dialogs are dismissed before super.onDestroy so they do not outlive the activity's
        // window.
        mydialog.dismiss();
        mySosdialog.dismiss();
        super.onDestroy();
    }

    void hitAlertApi() {

        // Uses the demo base URL, a fresh OkHttp client and full logging of requests and
        // responses. The adapter and client are rebuilt on each call.
        RestAdapter.Builder builder = new RestAdapter.Builder().setEndpoint(Constants.Base_URL_Demo).setClient(new OkClient(new OkHttpClient())).setLogLevel(RestAdapter.LogLevel.FULL);
        RestAdapter restAdapter = builder.build();
        API_Interface api_interface = restAdapter.create(API_Interface.class);

        // The request carries no token or vehicle id. Retrofit runs it in the background and later
        // invokes one of the two callbacks below.
        api_interface.getAlertData(new Callback<AlertParentPojo>() {

            @Override
            public void success(AlertParentPojo alertparPojo, Response response) {

                LinearLayout layout_alert = (LinearLayout) findViewById(R.id.alerts_list);

                if (this != null) {

                    // Status 0 shows only a toast. Status 1 rebuilds the alert rows. Any other
                    // value leaves the existing views unchanged.
                    int status = alertparPojo.getStatus();

                    if (status == 0) {
                        Toast.makeText(getApplicationContext(), "No Data Found!", Toast.LENGTH_SHORT).show();
                    } else if (status == 1) {
                        // Clearing first keeps a repeated call from adding a second copy of every
                        // row.
                        layout_alert.removeAllViews();
                        for (int i = 0; i < alertparPojo.getData().getAlert().size(); i++) {

                            LinearLayout alertRow = (LinearLayout) getLayoutInflater().inflate(R.layout.alert_row, null);
                            TextView alert_txt = (TextView) alertRow.findViewById(R.id.alert_txt);
                            alert_txt.setText(alertparPojo.getData().getAlert().get(i).getAlertTxt());

                            // Both distance and days must be non-null strings, or length() throws.
                            // Which is empty chooses the side label. Both empty hides it, and
                            // INVISIBLE keeps its space in the row. With only days empty, the
                            // distance is shown, and the reverse. Both set show "dist/days", so
                            // "500 km" and "30 days" give "500 km/30 days".
                            boolean isEmptyDist = alertparPojo.getData().getAlert().get(i).getDist().length() == 0;
                            boolean isEmptyDays = alertparPojo.getData().getAlert().get(i).getDays().length() == 0;


                            if (isEmptyDays & isEmptyDist) {
                                TextView alert_tv = (TextView) alertRow.findViewById(R.id.alert_tv);
                                alert_tv.setVisibility(View.INVISIBLE);

                            } else if (alertparPojo.getData().getAlert().get(i).getDist().length() == 0) {
                                TextView alert_tv = (TextView) alertRow.findViewById(R.id.alert_tv);
                                alert_tv.setText(alertparPojo.getData().getAlert().get(i).getDays());
                            } else if (alertparPojo.getData().getAlert().get(i).getDays().length() == 0) {
                                TextView alert_tv = (TextView) alertRow.findViewById(R.id.alert_tv);
                                alert_tv.setText(alertparPojo.getData().getAlert().get(i).getDist());
                            } else if ((alertparPojo.getData().getAlert().get(i).getDist().length() > 0) & (alertparPojo.getData().getAlert().get(i).getDays().length() > 0)) {
                                TextView alert_tv = (TextView) alertRow.findViewById(R.id.alert_tv);
                                alert_tv.setText(alertparPojo.getData().getAlert().get(i).getDist() + "/" + alertparPojo.getData().getAlert().get(i).getDays());
                            }
                            // Rows are added in the order the server lists them.
                            layout_alert.addView(alertRow);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (this != null) {
                    // Any network or parsing failure shows the same toast as status 0 and leaves
                    // the rows from an earlier load in place.
                    Toast.makeText(getApplicationContext(), "No Data Found!", Toast.LENGTH_SHORT).show();


                }
            }
        });
    }

}
