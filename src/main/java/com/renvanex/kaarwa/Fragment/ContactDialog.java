/*
 * Shows a dialog with the alert name and number that can only be left through its two buttons.
 * Save writes a local contact in one contacts-provider batch and closes. A success toast and the
 * "ContactDialog" flag in Prefs follow only when that batch succeeds. Later closes without writing
 * anything.
 */
package com.renvanex.kaarwa.Fragment;

import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.Prefs;

import java.util.ArrayList;

/**
 * Offers to save the app's alert number as a phone contact, so alert calls show a name. Once the
 * contact is written, "ContactDialog" is set and the dialog is not offered again; Later only
 * closes it.
 */
public class ContactDialog extends Dialog {
    /**
     * Set once in the constructor and used after onCreate for the toasts, the Prefs write and the
     * content resolver.
     */
    Context context = null;
    /**
     * Stored from the constructor. onCreate does not call it.
     */
    public myOnClickListener myListener;

    public ContactDialog(Context context, myOnClickListener myclick) {
        super(context);
        this.context = context;
        myListener = myclick;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with the empty onBackPressed, these two calls leave Save and Later as the only
        // ways to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.contact_dialog);

        TextView contact_number = (TextView) findViewById(R.id.contact_dialog_number);
        // Name on the first line and number on the second, the same constants the contact is saved
        // with.
        contact_number.setText(Constants.ALERT_CONTACT_NAME + "\n" + Constants.ALERT_CONTACT_NUMBER);

        TextView save = (TextView) findViewById(R.id.contact_dialog_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written only after a successful batch, so a failed save does not
                // mark the contact as stored; the dialog closes either way.
                if (saveContact()) {
                    new Prefs().setPreferencesBoolean(context, "ContactDialog", true);
                    Toast.makeText(context, "Contact saved", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Contact could not be saved, Please try again.", Toast.LENGTH_SHORT).show();
                }
                dismiss();
            }
        });

        TextView later = (TextView) findViewById(R.id.contact_dialog_later);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Writes one raw contact with the alert name and number through the contacts provider.
     */
    private boolean saveContact() {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Operation 0 creates the raw contact; a null account type and name make it a local
        // contact, not one tied to a synced account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        // The back reference to index 0 fills RAW_CONTACT_ID with the id that operation 0
        // produces, so the raw-contact insert must stay first in the list.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, Constants.ALERT_CONTACT_NAME)
                .build());
        // The number is stored as a work phone on the same raw contact as the name.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, Constants.ALERT_CONTACT_NUMBER)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                .build());
        try {
            // All three inserts go in one applyBatch call; any exception it throws is logged and
            // reported as false.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Empty, so the back key does nothing; the dialog closes through its buttons.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Contract for the listener handed to the constructor: one method with no arguments.
     */
    public interface myOnClickListener {
        public void onButtonClick();
    }
}
