/*
 * Asks the user to confirm an engine immobilizer command before it is sent. onCreate reuses the
 * agreement popup layout, swaps in the immobilizer warning string and relabels the second button
 * Cancel. Confirming passes the command string to the CallMobInterface from the constructor and
 * closes the dialog. The class also holds a telematics agreement request that posts to the server
 * and records AgrDialog on success. Touching outside does not close the dialog, and neither does a
 * back press.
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
import com.renvanex.kaarwa.Interface.CallMobInterface;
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

public class ImmobilizerDialog extends Dialog {
    Context context = null;
    public myOnClickListener myListener;
    /**
     * Command text supplied by the caller and forwarded unchanged when the user confirms.
     */
    String command;
    CallMobInterface engineCommand;

    public ImmobilizerDialog(Context context, myOnClickListener myclick, final CallMobInterface engineCommand,
                             String command) {
        super(context);
        this.context = context;
        myListener = myclick;
        this.engineCommand = engineCommand;
        this.command = command;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // This is the same layout as the agreement popup, so its message text is overwritten below
        // with the immobilizer warning.
        setContentView(R.layout.aggremengt_alert_popup);

        TextView immobilizer_dialog_txt=findViewById(R.id.immobilizer_dialog_txt);
        String mess = context.getResources().getString(R.string.immobilizer_dialog_action_message_aleart);
        immobilizer_dialog_txt.setText(mess);

        TextView charger_remove_ignore = findViewById(R.id.charger_remove_ignore_theif);
        charger_remove_ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CallMobInterface acts as a plain string callback here: it receives the command,
                // not a phone number.
                engineCommand.callMobile(command);
                dismiss();
            }
        });

        TextView dismiss = (TextView) findViewById(R.id.charger_remove_detail);
        dismiss.setText("Cancel");
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored so the dialog can only be closed by its buttons
    }

    /**
     * Builds a Retrofit adapter and OkHttp client for each call and sends TeleAggrimentReq(1) with
     * the bearer-prefixed AuthToken. The outcome is reported by toast, and status 1 also sets the
     * AgrDialog preference to true.
     */
    private void hitTeleAgreementAPI() {

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Constants.Base_URL)
                .setClient(new OkClient(new OkHttpClient()))
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();
        API_Interface apiInterface = restAdapter.create(API_Interface.class);

        String auth_token = "bearer" + new Prefs()
                .getPreferencesString(context, "AuthToken").toString();

        TeleAggrimentReq aeegrimentReq = new TeleAggrimentReq(1);

        apiInterface.teleAggriment(auth_token, aeegrimentReq, new Callback<TheftAlarmResponcePojo>() {
            @Override
            public void success(TheftAlarmResponcePojo theftAlarmResponcePojo, Response response) {
                // Any status other than 1 counts as failed, and the preference is written only on
                // status 1.
                if (theftAlarmResponcePojo.getStatus() == 1) {
                    Toast.makeText(context, "Telematics agreement updated successfully.", Toast.LENGTH_LONG).show();
                    new Prefs().setPreferencesBoolean(context, "AgrDialog", true);
                } else {
                    Toast.makeText(context, "Telematics agreement update failed, please try again.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network, HTTP and conversion errors land here and only show a toast, so a later
                // call can try again.
                Toast.makeText(context, "Telematics agreement update failed, please try again later.", Toast.LENGTH_LONG).show();
            }
        });
    }

    public interface myOnClickListener {
        void onButtonClick();
    }

}
