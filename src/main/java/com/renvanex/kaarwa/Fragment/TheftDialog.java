/*
 * Plain dialog showing the theft alert layout without a map. Its ignore button clears the stored
 * theft and arm flags, marks the landing data for refresh and closes the dialog.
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

public class TheftDialog extends Dialog {
    Context context=null;
    public myOnClickListener myListener;

    public TheftDialog(Context context, myOnClickListener myclick) {
        super(context);
        this.context = context;
        myListener = myclick;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With the outside-touch setting and the empty onBackPressed below, only the ignore button
        // closes this dialog from the user's side.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.theft_alert_popup);

        TextView charger_remove_ignore = (TextView) findViewById(R.id.charger_remove_ignore_theif);
        charger_remove_ignore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Both preference flags are written as false and Main_Fragment's static
                // refreshLandingApi is set to true before dismiss(), so all three updates happen
                // before the dialog closes.
                new Prefs().setPreferencesBoolean(context, "TheftDialog", false);
                new Prefs().setPreferencesBoolean(context, "ArmSet", false);
                Main_Fragment.refreshLandingApi=true;
                dismiss();
            }

        });
    }

    /**
     * Overridden without calling super, so the back key does nothing here.
     */
    @Override
    public void onBackPressed() {
    }

    public interface myOnClickListener {
        public void onButtonClick();
    }


}
