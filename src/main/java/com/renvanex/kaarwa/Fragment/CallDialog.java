/*
 * Asks the user to confirm a phone call. It shows the caller-supplied message in the contact popup
 * and relabels the two buttons Call and Cancel. On Call it passes the stored mobile number to the
 * CallMobInterface, then closes. Neither a touch outside nor a back press closes it.
 */
package com.renvanex.kaarwa.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvanex.kaarwa.Interface.CallMobInterface;
import com.renvanex.kaarwa.R;

public class CallDialog extends Dialog {
    Context context = null;
    public myOnClickListener myListener;
    String message = "";
    String mobile = "";
    CallMobInterface callMobInterface;

    public CallDialog(Context context, myOnClickListener myclick, final CallMobInterface callMobInterface,
                      String message, String mobile) {
        super(context);
        this.context = context;
        myListener = myclick;
        this.callMobInterface = callMobInterface;
        this.message = message;
        this.mobile = mobile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.contact_alert_popup);

        TextView contact_popupTextView = findViewById(R.id.contact_popupTextView);
        contact_popupTextView.setText(message);

        // The button ids are the same ones other popups use, so the labels are set in code here.
        TextView textView = findViewById(R.id.charger_remove_ignore_theif);
        textView.setText("Call");

        TextView dis_call = findViewById(R.id.charger_remove_detail);
        dis_call.setText("Cancel");


        TextView charger_remove_ignore = (TextView) findViewById(R.id.charger_remove_ignore_theif);
        // The number is copied to a local when the view is built, so the Call button hands over
        // that value.
        final String mob=mobile;
        charger_remove_ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placing the call is left to the interface implementation; this dialog only hands
                // over the number and then closes.
                callMobInterface.callMobile(mob);
                dismiss();
            }
        });

        TextView dismiss = (TextView) findViewById(R.id.charger_remove_detail);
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

    public interface myOnClickListener {
        void onButtonClick();
    }

}
