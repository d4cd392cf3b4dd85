/*
 * Shows a modal telematics-agreement prompt and reports the user's choice to the server. onCreate
 * builds the title-less, non-cancelable view. Accepting calls hitTeleAgreementAPI, which posts an
 * agreement request with the stored auth token and saves the AgrDialog preference as true when the
 * server answers status 1. Declining ends the whole app process, so one of the two buttons is the
 * only way out.
 */
package com.renvanex.kaarwa.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanex.kaarwa.Interface.API_Interface;
import com.renvanex.kaarwa.Pojo.TeleAggrimentReq;
import com.renvanex.kaarwa.Pojo.TheftAlarmResponcePojo;
import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.Prefs;
import com.squareup.okhttp.OkHttpClient;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class AggrementDialog extends Dialog {
    /**
     * Kept from the constructor because the network callback runs after dismiss and still needs a
     * context for toasts and preferences.
     */
    Context context = null;
    public myOnClickListener myListener;

    public AggrementDialog(final Context context, myOnClickListener myclick) {
        super(context);
        this.context = context;
        myListener = myclick;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.aggremengt_alert_popup);

        TextView charger_remove_ignore = (TextView) findViewById(R.id.charger_remove_ignore_theif);
        charger_remove_ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is only started here, and dismiss runs at once. The result arrives
                // later through the callback in hitTeleAgreementAPI.
                hitTeleAgreementAPI();
                dismiss();
            }
        });

        TextView dismiss = (TextView) findViewById(R.id.charger_remove_detail);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // System.exit terminates the app process, so declining leaves the app rather than
                // returning to the screen underneath.
                System.exit(0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored so the dialog can only be closed by its buttons
    }

    private void hitTeleAgreementAPI() {

        // A new adapter and OkHttp client are built on each call, pointed at Constants.Base_URL.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Constants.Base_URL)
                .setClient(new OkClient(new OkHttpClient()))
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();
        API_Interface apiInterface = restAdapter.create(API_Interface.class);

        // The header value is the literal text bearer joined directly to the AuthToken preference
        // string.
        String auth_token = "bearer" + new Prefs()
                .getPreferencesString(context, "AuthToken").toString();

        TeleAggrimentReq aeegrimentReq = new TeleAggrimentReq(1);

        apiInterface.teleAggriment(auth_token, aeegrimentReq, new Callback<TheftAlarmResponcePojo>() {
            @Override
            public void success(TheftAlarmResponcePojo theftAlarmResponcePojo, Response response) {
                // Only status 1 sets AgrDialog. Any other status, or a transport failure, just
                // shows a toast and leaves the preference unchanged.
                if (theftAlarmResponcePojo.getStatus() == 1) {
                    Toast.makeText(context, "Telematics agreement updated successfully.", Toast.LENGTH_LONG).show();
                    new Prefs().setPreferencesBoolean(context, "AgrDialog", true);
                } else {
                    Toast.makeText(context, "Telematics agreement update failed, please try again.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, "Telematics agreement update failed, please try again later.", Toast.LENGTH_LONG).show();
            }
        });
    }

    public interface myOnClickListener {
        void onButtonClick();
    }

}
