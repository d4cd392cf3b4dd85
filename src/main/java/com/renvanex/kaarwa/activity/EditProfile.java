/*
 * Edits the customer's name, email and address, prefilled from the values Prefs keeps under
 * "name", "email" and "address", and changes the profile picture. Save trims the three fields and
 * posts them, with the stored "image_name", through editprofile, and only a status 1 answer writes
 * them back to Prefs and closes the screen. A picked picture comes back in onActivityResult, is
 * copied into one fixed cache file and sent by uploadImage. A status 1 upload stores the returned
 * name under "image_name", which the next save sends along. Both calls show rlLoaderEditProfile
 * while they run and hide it on either outcome.
 */
package com.renvanex.kaarwa.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanex.kaarwa.Interface.API_Interface;
import com.renvanex.kaarwa.Pojo.EditProfileDataPojo;
import com.renvanex.kaarwa.Pojo.EditProfilePojo;
import com.renvanex.kaarwa.Pojo.UploadImageParentPojo;
import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.Utility.ConnectionUtility;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.Prefs;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Shows the stored name, email and address and saves changes through updatecustomerprofile. A
 * picture picked from the device is uploaded through updatecustomerimage. The stored values change
 * only when the server accepts them.
 */
public class EditProfile extends AppCompatActivity implements View.OnClickListener {

    /**
     * onActivityResult compares this request code to tell the picker's answer from any other
     * result.
     */
    private static final int PICK_IMAGE_REQUEST = 21;

    EditText et_name, et_email, et_address;
    ImageView iv_profile_image;
    RelativeLayout rlLoaderEditProfile;
    /**
     * Shared by both calls: it reads the token and image name and writes back the accepted values.
     */
    Prefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile);

        // Must be created before the setText calls below read from it.
        prefs = new Prefs();
        et_name = (EditText) findViewById(R.id.et_name);
        et_email = (EditText) findViewById(R.id.et_email);
        et_address = (EditText) findViewById(R.id.et_address);
        iv_profile_image = (ImageView) findViewById(R.id.iv_profile_image);
        rlLoaderEditProfile = (RelativeLayout) findViewById(R.id.rlLoaderEditProfile);

        et_name.setText(prefs.getPreferencesString(this, "name"));
        et_email.setText(prefs.getPreferencesString(this, "email"));
        et_address.setText(prefs.getPreferencesString(this, "address"));

        ((LinearLayout) findViewById(R.id.edit_back_layout)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_change_image)).setOnClickListener(this);
        // The picture itself and the "change" text both open the picker; onClick gives them one
        // case.
        iv_profile_image.setOnClickListener(this);
        ((TextView) findViewById(R.id.btn_save_profile)).setOnClickListener(this);
    }

    /**
     * The back row also comes here, so both ways out play the same slide animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_back_layout:
                onBackPressed();
                break;
            case R.id.tv_change_image:
            // Falls through: both ids start the same image picker.
            case R.id.iv_profile_image:
                // Any app offering images can answer; its result returns under PICK_IMAGE_REQUEST.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE_REQUEST);
                break;
            case R.id.btn_save_profile:
                saveProfile();
                break;
            default:
                break;
        }
    }

    private void saveProfile() {
        // Kept final so that, on success, the callback stores exactly the values that were sent,
        // even if the fields were edited meanwhile.
        final String name = et_name.getText().toString().trim();
        final String email = et_email.getText().toString().trim();
        final String address = et_address.getText().toString().trim();

        // Without a connection nothing is sent and the loader is not shown.
        if (ConnectionUtility.internetCheck(this)) {
            rlLoaderEditProfile.setVisibility(View.VISIBLE);
            String auth_token = "bearer" + prefs.getPreferencesString(this, "AuthToken").toString();
            // Sends the picture name from the last accepted upload, so saving the text fields
            // keeps the current picture.
            EditProfilePojo editProfilePojo = new EditProfilePojo(name, email, address,
                    prefs.getPreferencesString(this, "image_name"), "80");

            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Constants.Base_URL).setClient(new OkClient(new OkHttpClient())).setLogLevel(RestAdapter.LogLevel.FULL).build();
            API_Interface apiInterface = restAdapter.create(API_Interface.class);

            apiInterface.editprofile(auth_token, editProfilePojo, new Callback<EditProfileDataPojo>() {
                @Override
                public void success(EditProfileDataPojo editProfileDataPojo, Response response) {
                    rlLoaderEditProfile.setVisibility(View.GONE);
                    // Any status but 1 shows the server's message and leaves Prefs and the screen
                    // as they were, so the user can retry.
                    if (editProfileDataPojo.getStatus() == 1) {
                        prefs.setPreferencesString(EditProfile.this, "name", name);
                        prefs.setPreferencesString(EditProfile.this, "email", email);
                        prefs.setPreferencesString(EditProfile.this, "address", address);
                        Toast.makeText(EditProfile.this, "Profile updated successfully", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(EditProfile.this, editProfileDataPojo.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Retrofit calls failure for network errors and for non-2xx answers alike, so
                    // the loader must be hidden here too.
                    rlLoaderEditProfile.setVisibility(View.GONE);
                    Log.d("EditProfile", " editprofile failure " + error.getMessage());
                    Toast.makeText(EditProfile.this, "Profile update failed, Please try again.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no content Uri, is ignored without a message.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            File file = copyToCache(uri);
            if (file == null) {
                Toast.makeText(this, "Could not read the picture", Toast.LENGTH_SHORT).show();
                return;
            }
            String mimeType = getContentResolver().getType(uri);
            uploadImage(file, mimeType != null ? mimeType : "image/*");
        }
    }

    /**
     * The picked content is copied into the cache directory, because TypedFile needs a file.
     */
    private File copyToCache(Uri uri) {
        // Any exception during the copy yields null, which onActivityResult turns into a toast.
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // Every pick overwrites this one file, so the cache holds at most one copy.
            File file = new File(getCacheDir(), "profile_image");
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int read;
            // Writing only `read` bytes keeps a short last chunk clean: a 10000-byte picture is
            // copied as 4096, 4096 and 1808 bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void uploadImage(File file, String mimeType) {
        if (ConnectionUtility.internetCheck(this)) {
            rlLoaderEditProfile.setVisibility(View.VISIBLE);
            String auth_token = "bearer" + prefs.getPreferencesString(this, "AuthToken").toString();
            // Wraps the cached copy as the multipart body part, with the MIME type chosen above.
            TypedFile typedFile = new TypedFile(mimeType, file);

            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Constants.Base_URL).setClient(new OkClient(new OkHttpClient())).setLogLevel(RestAdapter.LogLevel.FULL).build();
            API_Interface apiInterface = restAdapter.create(API_Interface.class);

            apiInterface.uploadImage(auth_token, typedFile, new Callback<UploadImageParentPojo>() {
                @Override
                public void success(UploadImageParentPojo uploadImageParentPojo, Response response) {
                    rlLoaderEditProfile.setVisibility(View.GONE);
                    if (uploadImageParentPojo.getStatus() == 1) {
                        // The server's name for the stored picture is kept, not the local file
                        // name; saveProfile sends it next.
                        prefs.setPreferencesString(EditProfile.this, "image_name", uploadImageParentPojo.getData().getImage());
                        Toast.makeText(EditProfile.this, "Profile picture updated", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(EditProfile.this, uploadImageParentPojo.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    rlLoaderEditProfile.setVisibility(View.GONE);
                    Log.d("EditProfile", " uploadImage failure " + error.getMessage());
                    Toast.makeText(EditProfile.this, "Picture upload failed, Please try again.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
