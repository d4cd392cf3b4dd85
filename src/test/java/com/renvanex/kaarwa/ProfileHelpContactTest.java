/*
 * Tests the profile, help and contact flows that start from Home, and supplies a small in-memory
 * contacts provider for the contact test. home signs in the one-vehicle account and follows
 * WelcomeScreenActivity into Home, the shared starting point. toast waits until a given text is
 * the latest toast, since these screens report only after a request answers. Contacts keeps every
 * inserted row and answers lookups by number by pairing a phone row with the name row of the same
 * raw contact, so SplashActivity.getContactName finds the alert number only after ContactDialog
 * saves it.
 */
package com.renvanex.kaarwa;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvanex.kaarwa.Fragment.ContactDialog;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.Prefs;
import com.renvanex.kaarwa.activity.EditProfile;
import com.renvanex.kaarwa.activity.HelpEmailActivity;
import com.renvanex.kaarwa.activity.Home;
import com.renvanex.kaarwa.activity.SplashActivity;
import com.renvanex.kaarwa.activity.WelcomeScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** EditProfile, HelpEmailActivity and ContactDialog, opened from Home as the app opens them. */
public class ProfileHelpContactTest extends BackendTest {
    private final Prefs prefs = new Prefs();

    /** Home as the sign-in reaches it: WelcomeScreenActivity stores the token's profile and vehicle. */
    private Home home() throws Exception {
        prefs.setPreferencesString(RuntimeEnvironment.getApplication(), "AuthToken", signIn(ONE_VEHICLE_MOBILE));
        // The Home started by WelcomeScreenActivity is passed through ignoreReminder before being
        // returned.
        return ignoreReminder(follow(Robolectric.buildActivity(WelcomeScreenActivity.class).setup().get(), Home.class));
    }

    private static void toast(final String text) throws Exception {
        // Waits until the latest toast equals text, so a toast raised after a server answer is not
        // missed.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editProfileChangesPictureAndProfileAndTheDrawerShowsTheName() throws Exception {
        final Home home = home();
        home.findViewById(R.id.edit).performClick();
        final EditProfile edit = follow(home, EditProfile.class);
        EditText name = edit.findViewById(R.id.et_name);
        // EditProfile opens filled in from the signed-in account's stored profile.
        assertEquals("Arjun Mehta", name.getText().toString());
        assertEquals("arjun.mehta@example.com", ((EditText) edit.findViewById(R.id.et_email)).getText().toString());
        assertEquals("B-42, Sector 56, Gurugram, Haryana", ((EditText) edit.findViewById(R.id.et_address)).getText().toString());

        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // The picked image is a content URI whose bytes the shadow resolver serves when
        // EditProfile opens it.
        shadowOf(edit.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        edit.findViewById(R.id.tv_change_image).performClick();
        // The pick request is taken from the started-for-result queue and answered with RESULT_OK
        // and the URI, as a picker would answer it.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        toast("Profile picture updated");
        assertTrue(prefs.getPreferencesString(edit, "image_name").startsWith("profile_"));

        name.setText("Arjun K Mehta");
        edit.findViewById(R.id.btn_save_profile).performClick();
        // Saving finishes EditProfile after the request answers. Resuming Home afterwards makes
        // the drawer show the newly stored name.
        waitFor(edit::isFinishing);
        assertEquals("Arjun K Mehta", prefs.getPreferencesString(edit, "name"));
        getInstrumentation().callActivityOnResume(home);
        assertEquals("Arjun K Mehta", ((TextView) home.findViewById(R.id.drawer_tv_name)).getText().toString());
    }

    @Test
    public void helpSendsTheQueryAndShowsTheAnswer() throws Exception {
        Home home = home();
        home.findViewById(R.id.linear_help).performClick();
        HelpEmailActivity help = follow(home, HelpEmailActivity.class);
        ((Spinner) help.findViewById(R.id.spinner_query_type)).setSelection(1);
        ((EditText) help.findViewById(R.id.et_remarks)).setText("Tracker shows a wrong position");
        help.findViewById(R.id.btn_send_query).performClick();
        toast("Your query has been sent. We will contact you soon.");
        // The backend recorded the query. Spinner position 1 is the type Device, and vehicle id 11
        // is the account's vehicle.
        Map<String, Object> query = backend.queries(ONE_VEHICLE_MOBILE).get(0);
        assertEquals(11L, query.get("vehicle_id"));
        assertEquals("Device", query.get("query_type"));
        assertEquals("Tracker shows a wrong position", query.get("remarks"));
    }

    @Test
    public void failedRequestsKeepTheStoredProfileAndSaySo() throws Exception {
        // An expired token makes both requests fail. The stored name stays as it was instead of
        // taking the typed one.
        prefs.setPreferencesString(RuntimeEnvironment.getApplication(), "AuthToken", "expired");
        prefs.setPreferencesString(RuntimeEnvironment.getApplication(), "name", "Arjun Mehta");
        EditProfile edit = Robolectric.buildActivity(EditProfile.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_name)).setText("Someone Else");
        edit.findViewById(R.id.btn_save_profile).performClick();
        toast("Profile update failed, Please try again.");
        assertEquals("Arjun Mehta", prefs.getPreferencesString(edit, "name"));

        HelpEmailActivity help = Robolectric.buildActivity(HelpEmailActivity.class).setup().get();
        help.findViewById(R.id.btn_send_query).performClick();
        toast("Query sending failed, Please try again.");
    }

    /** The phone's contacts provider, as far as the app uses it: inserts, and PhoneLookup by number. */
    public static class Contacts extends ContentProvider {
        /**
         * Every inserted row, in insert order. A row's position plus one is the id that insert
         * returns.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has the caller's projection, and each row holds only the display name.
            // addRow needs one value per column, so a projection of one column fits.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues phone : rows) {
                // Keeps only phone rows whose number matches the URI's last path segment, compared
                // with PhoneNumberUtils.compare rather than as plain text.
                if (!Phone.CONTENT_ITEM_TYPE.equals(phone.get(Phone.MIMETYPE))
                        || !PhoneNumberUtils.compare(uri.getLastPathSegment(), phone.getAsString(Phone.NUMBER))) continue;
                // Name rows are joined to the phone row by RAW_CONTACT_ID, so a phone with two
                // name rows gives two results.
                for (ContentValues name : rows) {
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(name.get(StructuredName.MIMETYPE))
                            && name.get(StructuredName.RAW_CONTACT_ID).equals(phone.get(Phone.RAW_CONTACT_ID))) {
                        cursor.addRow(new Object[]{name.get(StructuredName.DISPLAY_NAME)});
                    }
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactDialogSavesTheAlertNumberOnce() throws Exception {
        // Contacts answers every ContentResolver call for the contacts authority, and the contacts
        // read and write permissions are granted to the app.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        home();
        // Home opens ContactDialog.
        Dialog dialog = shown(ContactDialog.class);
        assertTrue(dialog != null);
        // No contact holds the alert number before saving.
        assertEquals(null, SplashActivity.getContactName(RuntimeEnvironment.getApplication(), Constants.ALERT_CONTACT_NUMBER));
        dialog.findViewById(R.id.contact_dialog_save).performClick();
        assertEquals(false, dialog.isShowing());
        assertEquals(true, prefs.getPreferencesBoolean(RuntimeEnvironment.getApplication(), "ContactDialog"));
        assertEquals(Constants.ALERT_CONTACT_NAME, SplashActivity.getContactName(RuntimeEnvironment.getApplication(), Constants.ALERT_CONTACT_NUMBER));

        // A second Home must not open a new ContactDialog: the latest dialog is either the old one
        // or of another type.
        Robolectric.buildActivity(Home.class).setup();
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest == dialog || !(latest instanceof ContactDialog));
    }
}
