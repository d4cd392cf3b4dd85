/*
 * Shows a payment reminder that the user cannot cancel by touch or back press. Pay Now opens
 * PaymentActivity and closes the dialog. Unless the Expiry_tag preference is blockUser, an Ignore
 * button snoozes the reminder for twelve hours for the current vehicle by writing the
 * ignorePaymentMsgTag preference.
 */
package com.renvanex.kaarwa.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.Utility.Prefs;
import com.renvanex.kaarwa.activity.PaymentActivity;
import com.google.android.gms.maps.GoogleMap;

public class PaymentDialog extends DialogFragment {
    View rootView;
    GoogleMap mapView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both the dialog and the fragment are made non-cancelable. The fragment flag is the one
        // DialogFragment reapplies to the dialog when it sets it up.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);



        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        } else {
            try {
                rootView = inflater.inflate(R.layout.device_payment, container, false);
            } catch (Exception e) {
                Log.e("Error is", e.toString());
            }
            TextView ignoreButton = (TextView) rootView.findViewById(R.id.payment_ignore);
            TextView pay_now_textVeiw = (TextView) rootView.findViewById(R.id.pay_now_text);

            pay_now_textVeiw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent payAct = new Intent(getActivity(), PaymentActivity.class);
                    startActivity(payAct);
                    dismiss();
                }
            });
            // A blocked user sees only Pay Now: the Ignore button is removed from the layout
            // entirely, not just disabled.
            if (new Prefs().getPreferencesString(getActivity(), "Expiry_tag").equals("blockUser")) {
                ignoreButton.setVisibility(View.GONE);
            } else {
                ignoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int ignoreVehicle = new Prefs().getPreferencesInt(getActivity(), "vehicle_id");
                        // 12*60*60*1000 is 43,200,000 ms, so a tap at time T stores T plus twelve
                        // hours as the end of the snooze.
                        Long ignoreTime = System.currentTimeMillis()+12*60*60*1000;
                        // Stored as the vehicle id and the end time joined by a comma, for example
                        // 7,T+43200000 for vehicle 7.
                        new Prefs().setPreferencesString(getActivity(), "ignorePaymentMsgTag", ignoreVehicle + "," + ignoreTime);
                        dismiss();
                    }
                });
            }
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
