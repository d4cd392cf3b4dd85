/*
 * Shows the vehicle's RC number, subscription amount, GST and total from preferences, and asks the
 * server for a payment link when Pay Now is tapped. The request carries the stored auth token and
 * vehicle id. A status of 1 opens WebPage with the returned url and closes this screen. Amounts
 * are recomputed in onResume from the "subscription_amount" and "tax" preferences, so they pick up
 * values changed while the screen was in the background.
 */
package com.renvanex.kaarwa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanex.kaarwa.Interface.API_Interface;
import com.renvanex.kaarwa.Pojo.EngineStartStopRequest;
import com.renvanex.kaarwa.Pojo.TheftAlarmResponcePojo;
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

public class PaymentActivity extends AppCompatActivity {
	RelativeLayout rlLoaderOTP;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_screen);
		Prefs prefs= new Prefs();

		String Vehicle_RC=prefs.getPreferencesString(this,"Vehicle_RC");
		TextView rc_number_TextView=(TextView)findViewById(R.id.rc_number_TextView);
		rc_number_TextView.setText(Vehicle_RC);

		Intent intent = getIntent();
		intent.getExtras();

		rlLoaderOTP = (RelativeLayout) findViewById(R.id.rlLoaderOTP);

		LinearLayout backbtn=(LinearLayout)findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});


		ImageView payNow_ImageView=(ImageView)findViewById(R.id.payNow_ImageView);
		payNow_ImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getPaymentLinkApi();
			}
		});

	}


	private void getPaymentLinkApi() {
		// Without a connection nothing is sent and the loader is only kept hidden.
		if(ConnectionUtility.internetCheck(this)) {
			rlLoaderOTP.setVisibility(View.VISIBLE);
			getSharedPreferences("Kaarwasp", MODE_PRIVATE);
			Prefs prefs = new Prefs();
			// The header value is "bearer" joined directly to the stored token, with no space
			// between them.
			String auth_token = "bearer" + prefs.getPreferencesString(this, "AuthToken").toString();
			// Only the vehicle id is filled; both string fields are sent empty.
			EngineStartStopRequest payLinkRequest = new EngineStartStopRequest("", prefs.getPreferencesInt(this, "vehicle_id"), "");

			RestAdapter restAdapter = new RestAdapter.Builder()
					.setEndpoint(Constants.Base_URL)
					.setClient(new OkClient(new OkHttpClient()))
					.setLogLevel(RestAdapter.LogLevel.NONE)
					.build();

			API_Interface apiInterface = restAdapter.create(API_Interface.class);

			apiInterface.requestPayLink(auth_token, payLinkRequest, new Callback<TheftAlarmResponcePojo>() {
				@Override
				public void success(TheftAlarmResponcePojo theftAlarmResponcePojo, Response response) {
					rlLoaderOTP.setVisibility(View.GONE);

					// Status 1 hands the returned url to WebPage, and finish keeps back from
					// returning to this form.
					if (theftAlarmResponcePojo.getStatus() == 1) {
						Intent webPay = new Intent(PaymentActivity.this, WebPage.class);
						webPay.putExtra("url", theftAlarmResponcePojo.getUrl());
						startActivity(webPay);
						finish();

					} else if (theftAlarmResponcePojo.getStatus() != 0 || !theftAlarmResponcePojo.getMsg().contains("Invalid")) {



						Toast.makeText(PaymentActivity.this, " Request failed, Please try again later. ", Toast.LENGTH_LONG).show();
						Log.d("Theft_Switch", " Request failed, Please try again later , API not  sussfully   ");
					}
				}

				@Override
				public void failure(RetrofitError error) {
					rlLoaderOTP.setVisibility(View.GONE);

					Log.d("RadioGroup", " Request failed, Please try again later. API sending  failed  " + error.getMessage());
					Toast.makeText(PaymentActivity.this, " Request failed, Please try again later. ", Toast.LENGTH_LONG).show();

				}
			});
		}else
		{
			rlLoaderOTP.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {

		String rupees = getString(R.string.Rs);

		TextView headername=(TextView)findViewById(R.id.headername);
		headername.setText("Payment");

		Prefs prefs = new Prefs();
		String Expiry_date = prefs.getPreferencesString(this, "Expiry_date");
		TextView expiry_date_TextView = (TextView) findViewById(R.id.expiry_date_TextView);
		expiry_date_TextView.setText(Expiry_date);

		String subscription_amount = prefs.getPreferencesString(this, "subscription_amount");
		TextView amount_TextView = (TextView) findViewById(R.id.amount_TextView);
		amount_TextView.setText(rupees + " " + subscription_amount);

		String tax = prefs.getPreferencesString(this, "tax");


		try {
			TextView gst_header_TextView = (TextView) findViewById(R.id.gst_header_TextView);
			// The header is set before parsing, so it still shows the tax even when parsing below
			// fails.
			gst_header_TextView.setText("GST(" + tax + "%) ");

			// Tax is a percentage. GST is rounded up to a whole unit and the total adds that
			// rounded value. Example: 999 at 12.5% gives 124.875, shown as 125, with a total of
			// 1124. A non-numeric amount or tax leaves both amount fields unchanged.
			int amount = Integer.parseInt(subscription_amount);
			float gst_tax = (amount * Float.parseFloat(tax)) / 100;

			TextView gst_TextView = (TextView) findViewById(R.id.gst_TextView);
			gst_TextView.setText(rupees + " " + ((int) Math.ceil(gst_tax)));

			TextView total_amount_TextView = (TextView) findViewById(R.id.total_amount_TextView);
			total_amount_TextView.setText(rupees + " " + ((int) (amount + (Math.ceil(gst_tax)))));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}


		super.onResume();
	}
}
