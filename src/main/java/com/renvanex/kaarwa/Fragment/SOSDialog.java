/*
 * Shows the SOS alert layout as a plain dialog that neither back press nor outside touches can
 * close. Its one button sets the SosDialog preference to false and then dismisses, and that is the
 * only way out.
 */
package com.renvanex.kaarwa.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.Utility.Prefs;

public class SOSDialog extends Dialog {
    Context context = null;
    public myOnClickListener myListener;

    public SOSDialog(Context context, myOnClickListener myclick) {
        super(context);
        this.context = context;
        myListener = myclick;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.sos_alert_popup);

        TextView charger_remove_ignore = (TextView) findViewById(R.id.charger_remove_ignore_theif);
        charger_remove_ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference changes only here, so it is cleared only when the user taps the
                // button to acknowledge the alert.
                new Prefs().setPreferencesBoolean(context, "SosDialog", false);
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
