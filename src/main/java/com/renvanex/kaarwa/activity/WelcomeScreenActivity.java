/*
 * Splash screen that plays looping scenery and wheel animations while it loads the user's profile,
 * caches it in preferences and then routes on. onCreate starts two endless ValueAnimators and a
 * wheel rotation, then calls callProfileApi. On a status 1 reply it stores the profile fields,
 * starts DownloadImagefromInternet to save the profile image to external storage, copies the first
 * vehicle's details, saves the vehicle list as JSON and resets count_text to 0. A background
 * thread then waits three seconds and opens Home for exactly one vehicle or FleetActivity
 * otherwise. onRequestPermissionsResult starts the image download after a storage grant, and
 * onDestroy cancels both animators.
 */
package com.renvanex.kaarwa.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanex.kaarwa.Interface.API_Interface;
import com.renvanex.kaarwa.Pojo.ProfilePojo;
import com.renvanex.kaarwa.Pojo.ProfileVehicleList;
import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.Prefs;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class WelcomeScreenActivity extends AppCompatActivity {

    Prefs prefs;

    /**
     * Set in the profile callback and read again from the splash thread to choose the next screen.
     */
    ArrayList<ProfileVehicleList> vehicle_list;
    Context context;

    TextView tv_vehicle_id;
    /**
     * Scenery and tree animators; kept as fields so onDestroy can cancel them.
     */
    ValueAnimator animator, treeAnimator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_screen);
        tv_vehicle_id=(TextView)findViewById(R.id.tv_vehicle_id);
        prefs = new Prefs();
        context = this;
        final ImageView backgroundOne = (ImageView) findViewById(R.id.welcome_img_first);
        final ImageView backgroundTwo = (ImageView) findViewById(R.id.welcome_img_sec);
        final ImageView backgroundtreeOne = (ImageView) findViewById(R.id.welcome_bak_tree_one);
        final ImageView backgroundtreeTwo = (ImageView) findViewById(R.id.welcome_bak_tree_two);

        // The value runs from 1 to 0, so each image slides left while the second sits exactly one
        // width to its left and the pair tiles; at progress 0.25 on a 400 px image the first is at
        // 100 and the second at -300.
        animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        // 2.7 s per loop for the background against 1 s for the trees below, so the trees pass
        // faster than the scenery behind them.
        animator.setDuration(2700L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float progress = (float) animation.getAnimatedValue();
                // Width is read on every frame, so before layout it is 0 and both images stay at
                // translation 0 until the view is measured.
                final float width = backgroundOne.getWidth();
                final float translationX = width * progress;
                backgroundOne.setTranslationX(translationX);
                backgroundTwo.setTranslationX(translationX - width);
            }
        });
        animator.start();

        treeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        treeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        treeAnimator.setInterpolator(new LinearInterpolator());
        treeAnimator.setDuration(1000L);
        treeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float progress = (float) animation.getAnimatedValue();
                final float widthtree = backgroundtreeOne.getWidth();
                final float translate = widthtree * progress;
                backgroundtreeOne.setTranslationX(translate);
                backgroundtreeTwo.setTranslationX(translate - widthtree);
            }
        });
        treeAnimator.start();
        final ImageView ivLeftWheel = (ImageView) findViewById(R.id.ivLeftWheel);
        final ImageView ivRightWheel = (ImageView) findViewById(R.id.ivRightWheel);

        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotation);
        // One Animation object drives both wheels, so they turn in step.
        rotation.setRepeatCount(Animation.INFINITE);
        ivLeftWheel.startAnimation(rotation);
        ivRightWheel.startAnimation(rotation);

        // Called after the animations start, so the splash keeps moving while the request is in
        // flight.
        callProfileApi();
    }

    private void callProfileApi() {

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Constants.Base_URL)
                .setClient(new OkClient(new OkHttpClient()))
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();

        API_Interface apiInterface = restAdapter.create(API_Interface.class);

        // The token is read from the "AuthToken" preference and prefixed with "bearer" with no
        // space added.
        String auth_token = "bearer" + prefs.getPreferencesString(context, "AuthToken").toString();
        apiInterface.getProfile(auth_token, new Callback<ProfilePojo>() {
            @Override
            public void success(ProfilePojo profilePojo, Response response) {


                int status = profilePojo.getStatus();
                String msg = profilePojo.getMsg();

                // Any status other than 1 only shows msg; no preferences are written and no screen
                // change happens.
                if (status == 1) {
                    vehicle_list = (ArrayList<ProfileVehicleList>) profilePojo.getData().getVehicleList();

                    prefs.setPreferencesString(context, "name", profilePojo.getData().getProfile().getName());
                    prefs.setPreferencesString(context, "email", profilePojo.getData().getProfile().getEmail());
                    // The mobile number is stored as a string through String.valueOf, like the
                    // other profile fields.
                    prefs.setPreferencesString(context, "mobile", String.valueOf(profilePojo.getData().getProfile().getMobile()));
                    prefs.setPreferencesString(context, "address", profilePojo.getData().getProfile().getAddress());
                    prefs.setPreferencesString(context, "image_name", profilePojo.getData().getProfile().getImage());

                    // From Android 6.0 on, storage access is a runtime permission; the request,
                    // with code 2900, goes out only when both write and read are not granted,
                    // otherwise the download starts at once, as it does on older versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int hasWriteStoragePermission = ActivityCompat.checkSelfPermission(WelcomeScreenActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(WelcomeScreenActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                    2900);
                        } else {
                            new DownloadImagefromInternet().execute("http://api.portal.example/images/" + profilePojo.getData().getProfile().getImage());
                        }
                    } else {
                        new DownloadImagefromInternet().execute("http://api.portal.example/images/" + profilePojo.getData().getProfile().getImage());
                    }
                    // This download starts whichever branch above ran, using the image name just
                    // saved to preferences.
                    new DownloadImagefromInternet().execute("http://api.portal.example/images/" + prefs.getPreferencesString(WelcomeScreenActivity.this, "image_name"));


                    //for Store vehicle list in shared preferences
                    Gson gson = new GsonBuilder().create();
                    //Use GSON to serialize Array List to JSON
                    final String json = gson.toJson(profilePojo.getData().getVehicleList());

                    // The first vehicle becomes the selected one; with an empty list these keys
                    // keep whatever values they held before.
                    if (vehicle_list.size() > 0) {
                        prefs.setPreferencesString(WelcomeScreenActivity.this, "header_text", vehicle_list.get(0).getVehicle());
                        prefs.setPreferencesInt(WelcomeScreenActivity.this, "vehicle_id", vehicle_list.get(0).getVehicleId());
                        prefs.setPreferencesInt(WelcomeScreenActivity.this, "dealer_id", vehicle_list.get(0).getDealer_id());
                        prefs.setPreferencesString(WelcomeScreenActivity.this, "type", vehicle_list.get(0).getType());
                        prefs.setPreferencesString(WelcomeScreenActivity.this, "device_type", vehicle_list.get(0).getDevice_type());
                        prefs.setPreferencesString(WelcomeScreenActivity.this, "Expiry_tag", vehicle_list.get(0).getExpiry_tag());
                        prefs.setPreferencesString(WelcomeScreenActivity.this, "Expiry_date", vehicle_list.get(0).getExpiry_date());
                        prefs.setPreferencesString(WelcomeScreenActivity.this, "Day_left", vehicle_list.get(0).getDay_left());
                        prefs.setPreferencesString(WelcomeScreenActivity.this, "Vehicle_RC", vehicle_list.get(0).getVehicle());
                        prefs.setPreferencesString(WelcomeScreenActivity.this, "tax", vehicle_list.get(0).getTax());
                        prefs.setPreferencesString(WelcomeScreenActivity.this, "subscription_amount", vehicle_list.get(0).getSubscription_amount());
                        // The splash also shows the first vehicle's name while it waits.
                        tv_vehicle_id.setText(vehicle_list.get(0).getVehicle());
                    }

                    prefs.setPreferencesString(context, "MyObject", json);
                    // count_text is reset to 0 to match the vehicle copied above; WebPage later
                    // reads it as the selected index.
                    prefs.setPreferencesInt(WelcomeScreenActivity.this, "count_text",0);

                    // The wait runs on its own thread so the UI thread keeps animating;
                    // startActivity is called from this thread once the three seconds pass.
                    Thread splashcreen = new Thread() {
                        public void run() {
                            try {
                                sleep(3000);
                                Log.d("Fleet", "vehicle_list.size() = " + vehicle_list.size());
                                // Exactly one vehicle opens Home in a new task that clears this
                                // one; zero or several vehicles open FleetActivity and finish this
                                // screen.
                                if (vehicle_list.size() == 1) {
                                    Intent i = new Intent(WelcomeScreenActivity.this, Home.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                } else {
                                    Intent fleet = new Intent(WelcomeScreenActivity.this, FleetActivity.class);
                                    startActivity(fleet);
                                    finish();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    splashcreen.start();

                } else {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse slide of the one used when Home opens.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);

    }

    @Override
    protected void onDestroy() {
        // Both animators repeat forever, so they are cancelled here to stop update callbacks once
        // the activity is gone.
        animator.cancel();
        treeAnimator.cancel();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode)
        {
            case 2900:
                // Only the first result is checked, which is the write permission because it was
                // requested first.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new DownloadImagefromInternet().execute("http://api.portal.example/images/" + prefs.getPreferencesString(WelcomeScreenActivity.this, "image_name"));
                } else {
                    Log.e("Permission", "Denied");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns true only when Google Play services reports SUCCESS; a resolvable problem shows the
     * library's error dialog with request code 9000, an unresolvable one finishes the activity,
     * and both return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 9000)
                        .show();
            } else {
                Log.i("GCM", " checkPlayServices() - This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Downloads the URL given as the first argument to image.png in the vendor_images folder on
     * external storage; the result passed to onPostExecute is always null.
     */
    private class DownloadImagefromInternet extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;

            try {
                URL url = new URL(f_url[0]);

                URLConnection conection = url.openConnection();
                conection.connect();

                // Used only for the progress percentage; 5120 bytes read of 10240 publishes "50".
                int lenghtOfFile = conection.getContentLength();

                // A second stream is opened from the URL itself, separate from the connection
                // above, with a 10 KB buffer.
                input = new BufferedInputStream(url.openStream(), 10 * 1024);

                String root = Environment.getExternalStorageDirectory().toString();


                File myDir = new File(root + "/vendor_images");

                if (myDir.exists()) {
                    myDir.delete();
                }
                // mkdir gives the file below a parent folder when it does not exist yet.
                myDir.mkdir();
                String imgname = "image.png";

                // The fixed file name means each download replaces the previous image.
                output = new FileOutputStream(myDir.getPath() + "/" + imgname);

                byte data[] = new byte[1024];

                long total = 0;

                // Copies in 1 KB chunks until read returns -1 at the end of the stream; progress
                // is published before each chunk is written.
                while ((count = input.read(data)) != -1) {
                    total += count;

                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    //Write data to file
                    output.write(data, 0, count);
                }

                //Flush Output stream
                output.flush();

            } catch (Exception e) {
                // Any failure, from a bad URL to a storage error, is only logged; the task still
                // completes and onPostExecute runs.
                Log.e("Error: ", String.valueOf(e.getMessage()));
            } finally {
                // Streams are closed here so they are released after both success and failure; a
                // failing close is only logged.
                try {
                    //close Output stream and input stream, also after an error
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (Exception e) {
                    Log.e("Error: ", String.valueOf(e.getMessage()));
                }
            }

            return null;
        }


        /**
         * Runs on the UI thread after the download and only writes a log line.
         */
        protected void onPostExecute(String file_url) {

            Log.e("imgname: ", "imgname");
        }

    }
}
