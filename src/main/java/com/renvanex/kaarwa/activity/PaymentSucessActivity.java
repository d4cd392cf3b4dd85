/*
 * Shows the payment-success layout; its only behaviour is a back button that runs the normal back
 * action.
 */
package com.renvanex.kaarwa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvanex.kaarwa.R;

public class PaymentSucessActivity extends AppCompatActivity {
	RelativeLayout rlLoaderOTP;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_sucess_screen);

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

	}

}
