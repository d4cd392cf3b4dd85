/*
 * Sends a support query. A spinner offers fixed query types, and Send builds a
 * CustomerQueryRequest from the vehicle id stored in Prefs, the chosen type and the trimmed
 * remarks. It posts this with the stored auth token through customerQuery. The loader covers the
 * screen while the call runs. On success the server's message is shown as it comes; on failure a
 * fixed retry message is shown. The screen stays open either way, so the same query can be sent
 * again.
 */
package com.renvanex.kaarwa.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanex.kaarwa.Interface.API_Interface;
import com.renvanex.kaarwa.Pojo.CustomerQueryRequest;
import com.renvanex.kaarwa.Pojo.CustomerQueryResponce;
import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.Utility.ConnectionUtility;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.Prefs;
import com.squareup.okhttp.OkHttpClient;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Help screen: the user picks a query type and writes remarks, which are sent for the stored
 * vehicle through customerQuery; the answer's message is shown.
 */
public class HelpEmailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The array order is the spinner order, and the chosen string itself is sent as query_type, so
     * editing a label changes what the server receives.
     */
    static final String[] QUERY_TYPES = {"Service", "Device", "Payment", "Application", "Other"};

    Spinner spinner_query_type;
    EditText et_remarks;
    RelativeLayout rlLoaderHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_email);

        spinner_query_type = (Spinner) findViewById(R.id.spinner_query_type);
        et_remarks = (EditText) findViewById(R.id.et_remarks);
        rlLoaderHelp = (RelativeLayout) findViewById(R.id.rlLoaderHelp);

        // The plain platform spinner layouts show the types as simple text rows.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, QUERY_TYPES);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_query_type.setAdapter(dataAdapter);

        ((LinearLayout) findViewById(R.id.help_back_layout)).setOnClickListener(this);
        ((TextView) findViewById(R.id.btn_send_query)).setOnClickListener(this);
    }

    /**
     * The back row also comes here, so both ways out play the same slide animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_back_layout:
                onBackPressed();
                break;
            case R.id.btn_send_query:
                sendQuery();
                break;
            default:
                break;
        }
    }

    /**
     * Without a connection nothing is sent and the loader stays hidden.
     */
    private void sendQuery() {
        if (ConnectionUtility.internetCheck(this)) {
            Prefs prefs = new Prefs();
            CustomerQueryRequest query = new CustomerQueryRequest();
            // The stored vehicle id names the vehicle the query is about.
            query.setVehicle_id(prefs.getPreferencesInt(this, "vehicle_id"));
            // With five items, the spinner starts on the first one, so a selection is always
            // present.
            query.setQuery_type(spinner_query_type.getSelectedItem().toString());
            // Empty remarks are not checked and are sent as an empty string.
            query.setRemarks(et_remarks.getText().toString().trim());

            rlLoaderHelp.setVisibility(View.VISIBLE);
            String auth_token = "bearer" + prefs.getPreferencesString(this, "AuthToken").toString();
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Constants.Base_URL)
                    .setClient(new OkClient(new OkHttpClient())).setLogLevel(RestAdapter.LogLevel.FULL).build();
            API_Interface apiInterface = restAdapter.create(API_Interface.class);

            apiInterface.customerQuery(auth_token, query, new Callback<CustomerQueryResponce>() {
                @Override
                public void success(CustomerQueryResponce customerQueryResponce, Response response) {
                    rlLoaderHelp.setVisibility(View.GONE);
                    // Shows the message whatever status the answer carries; only failure gets the
                    // fixed text.
                    Toast.makeText(HelpEmailActivity.this, customerQueryResponce.getMsg(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void failure(RetrofitError error) {
                    rlLoaderHelp.setVisibility(View.GONE);
                    Log.d("HelpEmailActivity", " customerQuery failure " + error.getMessage());
                    Toast.makeText(HelpEmailActivity.this, "Query sending failed, Please try again.", Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
