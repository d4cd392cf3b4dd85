/*
 * Runs the app's launch screen. While a looping road scene and staggered battery, temperature and
 * engine icons animate, it starts push registration when Play services are available and, after
 * 4.5 seconds, asks the server for the stored user's profile. A profile with exactly one vehicle,
 * or a failed profile request, leads to nextScreenPush, which opens Home when a login token is
 * stored and otherwise slides up the phone-number form; any other vehicle count opens
 * FleetActivity. Submitting that form checks the number and permissions before callOtpApi requests
 * a code and moves to OtpActivity. The screen size read once in initViews drives the screen-based
 * offsets, so initViews must run before the animation methods.
 */
package com.renvanex.kaarwa.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appsee.Appsee;
import com.bugsnag.android.Bugsnag;
import com.renvanex.kaarwa.Interface.API_Interface;
import com.renvanex.kaarwa.Pojo.MobileDataPojo;
import com.renvanex.kaarwa.Pojo.MobilePojo;
import com.renvanex.kaarwa.Pojo.ProfilePojo;
import com.renvanex.kaarwa.Pojo.ProfileVehicleList;
import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.Utility.ConnectionUtility;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.Prefs;
import com.renvanex.kaarwa.gcm.RegistrationIntentService;
import com.crashlytics.android.Crashlytics;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Serves as the animator listener for the intro car image started in splash_animation, and as the
 * click listener of the verification button wired in initViews.
 */
public class SplashActivity extends AppCompatActivity implements Animator.AnimatorListener, View.OnClickListener {
    ImageView car_splash, ivLeftWheel, ivRightWheel, ivBattery, ivTemp, ivEngine, backgroundOne, backgroundTwo, backgroundtreeOne, backgroundtreeTwo, ivCarBody, ivMobileVeriProgress;
    RelativeLayout rlAnimation, rlSplash, rlMobileVerification, rlLoaderSplash, rlMainSplash;
    /**
     * Screen size in pixels from the default display, filled in initViews; the battery,
     * temperature, engine, car and panel offsets are all fractions of these.
     */
    int width, height;
    /**
     * Infinitely repeating scrollers for the road and tree layers, started in carAnimaton and
     * cancelled in onDestroy so their update callbacks stop moving views once the screen is gone.
     */
    ValueAnimator animator, treeAnimator;
    /**
     * Request code passed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    EditText etPhoneNumber;
    Prefs prefs;
    Context context;
    /**
     * Last trimmed number typed by the user, kept so onRequestPermissionsResult can send the same
     * number after the permission prompt closes.
     */
    String phoneNumber;

    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // Bugsnag Init
        Bugsnag.init(this);

        prefs = new Prefs();
        context = this;
        Fabric.with(this);
        Fabric.with(this, new Crashlytics());
        Appsee.start(getString(R.string.com_appsee_apikey));

        if ("".equals("otpfree")) {
            Toast.makeText(this, "Test app otp free !", Toast.LENGTH_SHORT).show();
        } else if ("".equals("pro")) {
            Toast.makeText(this, "Pro app with otp  !", Toast.LENGTH_SHORT).show();
        }

        // When Play services are missing, checkPlayServices has already shown a dialog or finished
        // the screen, so the registration service is not started.
        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            // Hands the service a reference to this activity through its static field before the
            // service starts.
            RegistrationIntentService.activity = SplashActivity.this;
            startService(intent);
        }

        // The loader overlay and the views found in initViews must exist before the animations and
        // the delayed profile call touch them.
        rlLoaderSplash = (RelativeLayout) findViewById(R.id.rlLoaderSplash);
        // Fills width and height first; the animation calls below read them immediately or from
        // their delayed runnables.
        initViews();
        splash_animation();
        carAnimaton();
        batteryAnimation();
        tempAniamtion();
        engineAnimation();
        //  Start next screen
        goToNext();
    }

    /**
     * Looks up a display name for a phone number through the contacts phone-lookup filter URI. It
     * returns null when the query yields no cursor or no matching row, otherwise the name from the
     * first row, and closes the cursor before returning.
     */
    public static String getContactName(Context context, String phoneNumber) {
        Log.d("PhoneLookup", "retrieveContactRecord  searching ***********   " + phoneNumber);
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String contactName = null;
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return contactName;
    }

    /**
     * Binds the layout views, records the screen size and parks the three icons above their final
     * spots. For example, on a 1080x1920 screen the temperature icon starts at -960 px and the
     * battery and engine icons at about -872.7 px (1920 / 2.2). The verification panel gets a top
     * margin of a third of the height, 640 px here.
     */
    private void initViews() {
        rlMainSplash = (RelativeLayout) findViewById(R.id.rlMainSplash);
        etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
        ivMobileVeriProgress = (ImageView) findViewById(R.id.ivMobileVeriProgress);
        ivMobileVeriProgress.setOnClickListener(this);

        rlAnimation = (RelativeLayout) findViewById(R.id.rlAnimation);
        rlSplash = (RelativeLayout) findViewById(R.id.rlSplash);
        rlMobileVerification = (RelativeLayout) findViewById(R.id.rlMobileVerification);
        ivBattery = (ImageView) findViewById(R.id.ivBattery);
        ivTemp = (ImageView) findViewById(R.id.ivTemp);
        ivEngine = (ImageView) findViewById(R.id.ivEngine);
        ivCarBody = (ImageView) findViewById(R.id.ivCarBody);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;

        // height / 2 is integer division, so an odd height such as 1921 still gives -960.
        ivTemp.setTranslationY(-(height / 2));
        ivEngine.setTranslationY(-(height / 2.2f));
        ivBattery.setTranslationY(-(height / 2.2f));
        rlMobileVerification.setTranslationY(0);

        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) rlMobileVerification.getLayoutParams();
        marginLayoutParams.topMargin = height / 3;
    }

    /**
     * The trimmed number is saved to preferences before the length check, so a rejected entry
     * still overwrites the stored value.
     */
    @Override
    public void onClick(View v) {
        phoneNumber = etPhoneNumber.getText().toString().trim();
        prefs.setPreferencesString(this, "phoneNumber", phoneNumber);

        // Only the length is checked: any trimmed text of 10 or more characters passes, so
        // 9876543210 is accepted and 987654321 is rejected with a toast.
        if (etPhoneNumber.getText().toString().trim().length() < 10) {
            Toast.makeText(this, "Please Enter Valid Phone No.", Toast.LENGTH_SHORT).show();
        } else {
            // Permission App Work for api 23
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only READ_SMS is tested; when it is missing, all six permissions are requested
                // together under code 2909, and the OTP call moves to onRequestPermissionsResult.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                    // Permission is not granted
                    requestPermissions(new String[]{Manifest.permission.READ_SMS, Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                            2909);
                } else {
                    // Permission is granted
                    callOtpApi(phoneNumber);
                }
            } else {
                // Below Android 6 permissions are granted at install, so the code is requested at
                // once.
                callOtpApi(phoneNumber);
            }
            // End  Permission App Work
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Request codes other than 2909 are ignored.
        switch (requestCode) {
            // The OTP request is sent whatever the user chose; only the first result, if any, is logged.
            case 2909: {
                if (grantResults.length > 0) Log.d("Permission", " grantResults[0]  = " + grantResults[0]);
                callOtpApi(phoneNumber);
                break;

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both scrollers repeat forever, so without cancelling here they would keep running after
        // the activity is destroyed.
        animator.cancel();
        treeAnimator.cancel();
        super.onDestroy();
    }

    public void goToNext() {
        // The Handler is created on the main thread, so the profile call starts on the UI thread
        // after 4500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                callProfileApi(SplashActivity.this);
            }
        }, 4500);
    }

    /**
     * Slides the intro car up by half the screen height (960 px on a 1920 px screen) over 700 ms;
     * because this activity is the listener, onAnimationEnd then grows the car image.
     */
    public void splash_animation() {
        car_splash = (ImageView) findViewById(R.id.car_splash);
        car_splash.animate().translationY(-height / 2)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(700)
                .setListener(this)
                .start();
    }

    /**
     * Registering device on server.
     */
    public void registerDevice() {

        // An empty registration id means the device has none yet, so registration is requested.
        final String regId = GCMRegistrar.getRegistrationId(this);
        if (regId.equals("")) {
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        } else if (!GCMRegistrar.isRegisteredOnServer(this)) {
            AsyncTask<Void, Void, Void> mRegisterTask = new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                }

            };
            mRegisterTask.execute(null, null, null);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * Starts the scale to 11 times size on car_splash and swaps in the splash image right away,
     * before that scale finishes.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        car_splash.animate().scaleY(11).scaleX(11).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The check image replaces it only if, when scaling ends, the engine icon is
                // already showing and has reached exactly 360 degrees, which its own end handler
                // sets after it slides in from 2.8 seconds on.
                if (ivEngine.getVisibility() == View.VISIBLE && ivEngine.getRotation() == 360) {
                    car_splash.setImageResource(R.drawable.check_1);
                }
            }
        }).start();
        car_splash.setImageResource(R.drawable.splashkaarwa);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * After 1.2 seconds the battery icon appears and slides left by width / 3.5 (about 308.6 px on
     * a 1080 px wide screen), then spins to 360 degrees and switches to its final image.
     */
    public void batteryAnimation() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ivBattery.setVisibility(View.VISIBLE);
                // width / 3.5 divides an int by a double, so the offset keeps its fraction before
                // the cast to float.
                ivBattery.animate().translationX((float) -(width / 3.5)).setInterpolator(new FastOutSlowInInterpolator())
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ivBattery.animate().rotation(360).start();
                                ivBattery.setImageResource(R.drawable.battery_splash);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        })
                        .start();
            }
        }, 1200);
    }

    /**
     * After 2 seconds the temperature icon appears and rises to -height / 1.61, about -1192.5 px
     * on a 1920 px screen, then spins and switches to its final image.
     */
    public void tempAniamtion() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ivTemp.setVisibility(View.VISIBLE);
                ivTemp.animate().translationY(-height / 1.61f).setInterpolator(new FastOutSlowInInterpolator())
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ivTemp.animate().rotation(360).start();
                                ivTemp.setImageResource(R.drawable.temp_splash);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        })
                        .start();
            }
        }, 2000);
    }

    /**
     * After 2.8 seconds the engine icon appears and slides right by width / 3.5, mirroring the
     * battery, then spins to 360 degrees; that rotation is what the car's scale end action checks.
     */
    public void engineAnimation() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ivEngine.setVisibility(View.VISIBLE);
                ivEngine.animate().translationX((float) (width / 3.5)).setInterpolator(new FastOutSlowInInterpolator())
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ivEngine.animate().rotation(360).start();
                                ivEngine.setImageResource(R.drawable.engine_splash);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        })
                        .start();
            }
        }, 2800);
    }

    /**
     * Scrolls two pairs of background tiles and spins both wheels to make the car look like it
     * drives. Each pair is two copies placed side by side, and the wheels share one infinitely
     * repeating rotation loaded from resources.
     */
    public void carAnimaton() {
        backgroundOne = (ImageView) findViewById(R.id.splash_bak_one1);
        backgroundTwo = (ImageView) findViewById(R.id.splash_bak_two1);
        backgroundtreeOne = (ImageView) findViewById(R.id.splash_bak_tree_one1);
        backgroundtreeTwo = (ImageView) findViewById(R.id.splash_bak_tree_two1);
        // The value runs from 1 down to 0 every 2.7 seconds; at 0.25 with a 1000 px tile, the
        // first tile sits at 250 and the second at -750, so the second always stays exactly one
        // tile width left of the first.
        animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2700L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                final float progress = (float) animation.getAnimatedValue();
                // This local width is the tile's measured width, not the screen width field, so
                // the scroll matches the image size.
                final float width = backgroundOne.getWidth();
                final float translationX = width * progress;
                backgroundOne.setTranslationX(translationX);
                backgroundTwo.setTranslationX(translationX - width);
            }
        });
        animator.start();

        // Same scheme as the road, but a 1 second cycle makes the trees pass faster than the road
        // layer.
        treeAnimator = ValueAnimator.ofFloat(1f, 0f);
        treeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        treeAnimator.setInterpolator(new LinearInterpolator());
        treeAnimator.setDuration(1000L);
        treeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                final float progress = (float) animation.getAnimatedValue();
                final float width = backgroundtreeOne.getWidth();
                final float translationX = width * progress;
                backgroundtreeOne.setTranslationX(translationX);
                backgroundtreeTwo.setTranslationX(translationX - width);
            }
        });
        treeAnimator.start();

        ivLeftWheel = (ImageView) findViewById(R.id.ivLeftWheel1);
        ivRightWheel = (ImageView) findViewById(R.id.ivRightWheel1);

        Animation animRotate = AnimationUtils.loadAnimation(this, R.anim.rotation);
        animRotate.setRepeatCount(Animation.INFINITE);
        ivLeftWheel.startAnimation(animRotate);
        ivRightWheel.startAnimation(animRotate);
    }

    /**
     * Reveals the phone-number form: the animation layer is hidden, the splash header slides up by
     * height / 1.63 (about 1178 px on a 1920 px screen) over 700 ms, and one second later the
     * verification panel appears and settles at height / 100 (19.2 px) over 800 ms.
     */
    public void moveUpAnimation() {
        rlMainSplash.setBackgroundColor(Color.WHITE);
        rlSplash.setBackgroundColor(Color.parseColor("#004F8A"));
        rlAnimation.setVisibility(View.GONE);
        rlSplash.animate().translationY(-height / 1.63f).setDuration(700).setInterpolator(new FastOutSlowInInterpolator()).start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rlMobileVerification.setVisibility(View.VISIBLE);
                rlMobileVerification.animate().translationY(height / 100f).setInterpolator(new FastOutSlowInInterpolator())
                        .setDuration(800).start();
            }
        }, 1000);
    }
    // call api
    private void callOtpApi(String phoneNumber) {
        // With no connection nothing happens, not even a message, and the loader stays hidden.
        if (ConnectionUtility.internetCheck(this)) {
            // The loader covers the form while the request runs and is hidden again in both
            // callbacks.
            rlLoaderSplash.setVisibility(View.VISIBLE);
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Constants.Base_URL)
                    .setClient(new OkClient(new OkHttpClient())).setLogLevel(RestAdapter.LogLevel.FULL).build();
            API_Interface apiInterface = restAdapter.create(API_Interface.class);
            MobilePojo getter = new MobilePojo(phoneNumber);

            apiInterface.getOtp(getter, new Callback<MobileDataPojo>() {
                @Override
                public void success(MobileDataPojo loginData, Response response) {
                    int status = loginData.getStatus();
                    rlLoaderSplash.setVisibility(View.GONE);
                    // Status 1 opens OtpActivity and closes this screen; status 0 shows the
                    // server's message; any other status only hides the loader.
                    if (status == 1) {
                        startActivity(new Intent(getApplicationContext(), OtpActivity.class));
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        finish();
                    } else if (status == 0) {
                        Toast.makeText(SplashActivity.this, loginData.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    rlLoaderSplash.setVisibility(View.GONE);
                    Log.e("error", error.toString());
                    // Every request failure, whether a network or a server error, shows this same
                    // message.
                    Toast.makeText(SplashActivity.this, "User not found, please check mobile number!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Check play service is supported at Mobile device.
     */
    private boolean checkPlayServices() {

        // Returns true only when Play services report success. A user-fixable problem shows the
        // error dialog, and any other problem shows a toast and finishes the activity; both return
        // false.
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported push notification.");
                Toast.makeText(this, "This mobile had not instralled or configred push notifications service, Please setup for getting Theft & Device removal notifications service .", Toast.LENGTH_LONG).show();
                // finish only schedules the close, so onCreate still goes on to set up the views
                // and animations.
                finish();
            }

            return false;
        }

        return true;
    }

    /**
     * Fetches the profile with the stored token, caches its fields in preferences and picks the
     * next screen from the vehicle count. The try block only covers building and sending the
     * request; the callbacks run later, outside it, and an exception here is only printed, leaving
     * the splash on screen.
     */
    private void callProfileApi(final Context context) {
        try {
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Constants.Base_URL).setClient(new OkClient(new OkHttpClient()))
                    .setLogLevel(RestAdapter.LogLevel.FULL).build();
            API_Interface apiInterface = restAdapter.create(API_Interface.class);

            // The header is the literal prefix joined directly to the stored token, with nothing
            // added between them.
            String auth_token = "bearer" + prefs.getPreferencesString(getApplicationContext(), "AuthToken").toString();
            apiInterface.getProfile(auth_token, new Callback<ProfilePojo>() {
                @Override
                public void success(ProfilePojo profile, Response response) {
                    final String msg;
                    int status = profile.getStatus();
                    msg = profile.getMsg();
                    if (status == 1) {

                        ArrayList<ProfileVehicleList> vehicle_list = (ArrayList<ProfileVehicleList>) profile.getData().getVehicleList();
                        prefs.setPreferencesString(context, "name", profile.getData().getProfile().getName());
                        prefs.setPreferencesString(context, "email", profile.getData().getProfile().getEmail());
                        prefs.setPreferencesString(context, "mobile", String.valueOf(profile.getData().getProfile().getMobile()));
                        prefs.setPreferencesString(context, "address", profile.getData().getProfile().getAddress());
                        prefs.setPreferencesString(context, "image_name", profile.getData().getProfile().getImage());
                        boolean flag = false;
                        // AgrDialog is stored as true only when the server flag is exactly 1; 0 or
                        // any other value stores false.
                        if (profile.getData().getProfile().getTele_agree_flag() == 1) flag = true;
                        Log.d("getTele_agree_flag", "getTele_agree_flag = " + flag);
                        prefs.setPreferencesBoolean(context, "AgrDialog", flag);

                        Appsee.setUserId(profile.getData().getProfile().getEmail());

                        Gson gson = new GsonBuilder().create();
                        // The vehicle list is serialized to JSON and saved under MyObject after
                        // the navigation below; startActivity and finish do not stop this method,
                        // so the save still happens.
                        String json = gson.toJson(profile.getData().getVehicleList());
                        Log.d("Fleet", "vehicle_list.size() = " + vehicle_list.size());
                        // Go to screen according their vechicle number
                        if (vehicle_list.size() == 1) {
                            nextScreenPush();
                        } else {
                            Intent i = new Intent(SplashActivity.this, FleetActivity.class);
                            startActivity(i);
                            finish();
                        }
                        prefs.setPreferencesString(context, "MyObject", json);
                    } else {
                        // A non-success status only shows the message, and no navigation follows,
                        // so the splash stays on screen.
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Any request failure still falls back to the stored token check, so a
                    // logged-in user can reach Home while offline.
                    nextScreenPush();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens Home when a non-empty AuthToken is stored, closing the splash; an empty token slides
     * up the phone-number form instead. If reading the token throws, the exception is printed and
     * neither screen change happens.
     */
    void nextScreenPush() {
        try {
            if (!prefs.getPreferencesString(this, "AuthToken").equals(null)) {
                if (prefs.getPreferencesString(this, "AuthToken").length() > 0) {
                    startActivity(new Intent(getApplicationContext(), Home.class));
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                } else {
                    moveUpAnimation();
                }
            } else {
                moveUpAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onUserSessionStarted() {
        Appsee.setUserId(prefs.getPreferencesString(context, "email")); // remember to keep this userId unique
    }
}
