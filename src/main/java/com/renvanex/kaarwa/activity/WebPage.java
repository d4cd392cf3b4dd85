/*
 * Shows a payment page in a WebView and, once a clicked link contains the portal host, refreshes
 * the signed-in user's profile from the REST API before leaving. onCreate reads the title and url
 * extras, wires the back button and enables JavaScript. It also installs a WebViewClient that
 * hides the loader when a page finishes and reports load errors in a toast and a dialog.
 * callProfileApi rewrites the selected vehicle's preference keys, stores the whole vehicle list as
 * JSON and, on success, opens PaymentSucessActivity and finishes this screen.
 */
package com.renvanex.kaarwa.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanex.kaarwa.Interface.API_Interface;
import com.renvanex.kaarwa.Pojo.ProfilePojo;
import com.renvanex.kaarwa.Pojo.ProfileVehicleList;
import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.Prefs;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class WebPage extends AppCompatActivity

{
    private static final String TAG = "Main";
    /**
     * Full-screen loader, made visible in onCreate and hidden by onPageFinished.
     */
    RelativeLayout progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)

    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_service_screen);
        progressBar=(RelativeLayout)findViewById(R.id.rlLoaderOTP);
        // Shown as soon as the layout is set, so a loader covers the screen before the WebView
        // reports any page.
        progressBar.setVisibility(View.VISIBLE);
        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();
        TextView textView=(TextView)findViewById(R.id.headername);
        // The header text comes from the "Payment Request" extra; the same bundle is read again
        // below for the url, so both extras are expected to be present.
        textView.setText(bundle.getString("Payment Request"));
        final WebView webView = (WebView) findViewById(R.id.webView_service);
        final WebSettings webSettings = webView.getSettings();
        // Enabled before any URL is loaded, so the first page already runs its scripts.
        webSettings.setJavaScriptEnabled(true);
        LinearLayout linearLayout=(LinearLayout)findViewById(R.id.backbtn);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // One dialog is created up front and reused; each load error overwrites its title, message
        // and OK button before showing it again.
        final AlertDialog alert =new AlertDialog.Builder(this).create();
        webView.setWebViewClient( new WebViewClient()
        {
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                Log.i(TAG, "Processing webview url click...");
                // This is a substring test, so any URL containing the portal host anywhere starts
                // the profile refresh; the page is still loaded in this WebView afterwards.
                if(url.contains("portal.example"))
                {
                    Toast.makeText(WebPage.this , "Payment under processing ! " , Toast.LENGTH_SHORT).show();
                    callProfileApi();
                }
                view.loadUrl(url);
                // Returning true means the app handled the navigation itself, so the explicit
                // loadUrl above is what actually moves the page on.
                return true;
            }


            public void onPageFinished(WebView view, String url)
            {
                Log.i(TAG, "Finished loading URL: " + url);
                    // Runs for every finished page; after the first one the loader is already gone
                    // and this has no visible effect.
                    progressBar.setVisibility(View.GONE);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                Log.e(TAG, "Error: " + description);

                Toast.makeText(WebPage.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                alert.setTitle("Error");
                alert.setMessage(description);
                alert.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // OK only dismisses the dialog; nothing is retried or reloaded.
                        return;
                    }
                });
                alert.show();
            }
        });

        String url = bundle.getString("url");
        // Only a url extra containing "instamojo" is opened as given; any other value loads the
        // portal root page instead.
        if(url.contains("instamojo")){
            webView.loadUrl(url);
        }else{
            webView.loadUrl("http://portal.example/");
        }
    }


    ///Api for Vechile list in shared pref
    private void callProfileApi() {

        // A new adapter and OkHttp client are built on every call; Retrofit runs the request off
        // the main thread and hands the result to the Callback on the main thread.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Constants.Base_URL)
                .setClient(new OkClient(new OkHttpClient()))
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();

        API_Interface apiInterface = restAdapter.create(API_Interface.class);

        final Prefs prefs = new Prefs();
        // The token comes from the "AuthToken" preference and is prefixed with "bearer" exactly as
        // written, with no space added.
        String auth_token = "bearer" + prefs.getPreferencesString(WebPage.this, "AuthToken").toString();
        final Context context = this;
        apiInterface.getProfile(auth_token, new Callback<ProfilePojo>() {
            @Override
            public void success(ProfilePojo profilePojo, Response response) {


                // status 1 means success; any other value only shows msg in a toast and leaves the
                // preferences and this screen as they are.
                int status = profilePojo.getStatus();
                String msg = profilePojo.getMsg();



                // For Vechile Api Shared Preference
                if (status == 1) {
                    ArrayList<ProfileVehicleList> vehicle_list = (ArrayList<ProfileVehicleList>) profilePojo.getData().getVehicleList();

                    //for Store vehicle list in shared preferences
                    Gson gson = new GsonBuilder().create();
                    //Use GSON to serialize Array List to JSON
                    final String json = gson.toJson(profilePojo.getData().getVehicleList());

                    if (vehicle_list.size() > 0) {
                        // count_text is the index of the selected vehicle, which
                        // WelcomeScreenActivity sets to 0; with count_text 2 the third vehicle's
                        // fields are copied, so the index must stay below the list size.
                        int SelCar = prefs.getPreferencesInt(WebPage.this, "count_text");
                        prefs.setPreferencesString(WebPage.this, "header_text", vehicle_list.get(SelCar).getVehicle());
                        prefs.setPreferencesInt(WebPage.this, "vehicle_id", vehicle_list.get(SelCar).getVehicleId());
                        prefs.setPreferencesInt(WebPage.this, "dealer_id",vehicle_list.get(SelCar).getDealer_id());
                        prefs.setPreferencesString(WebPage.this, "type", vehicle_list.get(SelCar).getType());
                        prefs.setPreferencesString(WebPage.this, "device_type", vehicle_list.get(SelCar).getDevice_type());
                        prefs.setPreferencesString(WebPage.this, "Expiry_tag", vehicle_list.get(SelCar).getExpiry_tag());
                        prefs.setPreferencesString(WebPage.this, "Expiry_date", vehicle_list.get(SelCar).getExpiry_date());
                        prefs.setPreferencesString(WebPage.this, "Day_left", vehicle_list.get(SelCar).getDay_left());
                        prefs.setPreferencesString(WebPage.this, "Vehicle_RC", vehicle_list.get(SelCar).getVehicle());
                    }
                    //save the object list to SharedPreferences end
                    prefs.setPreferencesString(context, "MyObject", json);
                    // The JSON list is saved even when it is empty; finish then removes this page,
                    // so back does not return to the payment page.
                    Intent intent = new Intent(WebPage.this, PaymentSucessActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        ///shared prefrence for vechile list end
    }
}
