/*
 * Lets the user confirm an engine stop or resume for the stored vehicle with a five-digit OTP sent
 * by SMS. A start or stop tap sets `command` and calls callOtpApi, which shows the loader, runs a
 * 120 second countdown on the resend label and asks the server to text an OTP to the saved phone
 * number. The digits are typed into five single-character fields, or filled from an incoming SMS,
 * and seperateEditText and onKey move focus between them. Tapping the progress icon opens
 * ImmobilizerDialog, whose callMobile callback runs engineCommandSend to post the OTP, vehicle id
 * and command. hitEngineStatetApi reads the current engine state when the screen is built and
 * again one second after each send, then updates the moving-tree animation and the status text.
 */
package com.renvanex.kaarwa.activity;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsee.Appsee;
import com.renvanex.kaarwa.Fragment.ImmobilizerDialog;
import com.renvanex.kaarwa.Interface.API_Interface;
import com.renvanex.kaarwa.Interface.CallMobInterface;
import com.renvanex.kaarwa.Interface.UpdateOtp;
import com.renvanex.kaarwa.Pojo.EngineStartStopRequest;
import com.renvanex.kaarwa.Pojo.MobileDataPojo;
import com.renvanex.kaarwa.Pojo.MobilePojo;
import com.renvanex.kaarwa.Pojo.TheftAlarmResponcePojo;
import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.Utility.ConnectionUtility;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.IncomingSms;
import com.renvanex.kaarwa.Utility.Prefs;
import com.squareup.okhttp.OkHttpClient;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * One instance watches text in all five OTP fields, handles key events for fields two to five, and
 * receives the dialog's callbacks through CallMobInterface.
 */
public class ImmobilizerOtpActivity extends AppCompatActivity implements TextWatcher, View.OnKeyListener, CallMobInterface {

    TextView tvPhoneNumber;
    Prefs prefs;
    EditText et_otpFirstDigit, et_otpSecondDigit, et_otpThirdDigit, et_otpFourthDigit, et_otpFifthDigit;
    ImmobilizerDialog immobilizerDialog;
    RelativeLayout rlLoaderOTP;
    /**
     * Empty until a start or stop tap sets it to "resume" or "stop". While it is empty the
     * progress icon will not open the dialog, and engineCommandSend puts this field into the
     * request.
     */
    String command = "";
    private String phoneNumber;
    ImageView  engine_stop_button_iv;
    ImageView engine_start_button_iv;
    ValueAnimator treeAnimator;
    /**
     * False when the activity is created, so the animation is always started in onCreate. A
     * successful stop response sets it to true and a successful resume response sets it back to
     * false.
     */
    private boolean immobilizerState=false;
    /**
     * 120000 ms is two minutes. It is the length of the OTP countdown and the delay before the
     * disabled buttons and resend label become clickable again.
     */
    final  int waitTime=120000;
    boolean timeCounterStatus=false;
    // for timer counter
    CountDownTimer otpCountDownTimer=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.immoblizer_otp_screen);
        // The loader must be found before initViews runs, because initViews ends with
        // hitEngineStatetApi, and that method sets the loader's visibility straight away.
        rlLoaderOTP = (RelativeLayout) findViewById(R.id.rlLoaderOTP);
        initViews();
        // The dialog is built once and gets the value `command` holds at this moment, which is
        // still empty. Later taps change the field, not the value passed here.
        immobilizerDialog = new ImmobilizerDialog(ImmobilizerOtpActivity.this, null, ImmobilizerOtpActivity.this, command);
        engine_stop_button_iv = (ImageView) findViewById(R.id.engine_stop_button_iv);
        engine_start_button_iv = (ImageView) findViewById(R.id.engine_start_button_iv);
        final  ImageView backgroundtreeOne=(ImageView)findViewById(R.id.otp_bak_tree_one);
        final ImageView backgroundtreeTwo=(ImageView)findViewById(R.id.otp_bak_tree_two);
        // The animation goes from 1 to 0 over one second at a steady speed and repeats forever.
        // Each update moves the two background tree images.
        treeAnimator = ValueAnimator.ofFloat(1f, 0f);
        treeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        treeAnimator.setInterpolator(new LinearInterpolator());
        treeAnimator.setDuration(1000);
        treeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                float widthtree=backgroundtreeOne.getWidth();
                // With a width of 400 and a progress of 0.25, the first image sits at 100 and the
                // second at -300. As progress reaches 0 they sit at 0 and -400, then jump back to
                // 400 and 0, so the two images butt together and scroll without a visible gap.
                float translate =widthtree * progress;
                backgroundtreeOne.setTranslationX(translate);// setting position
                backgroundtreeTwo.setTranslationX(translate - widthtree);// This second image replaces the first image when it goes out of the screen,
            }
        });

        // Because immobilizerState is still false here, this branch always starts the animation.
        if(!immobilizerState){
            treeAnimator.start();
        } else
            treeAnimator.end();
        prefs = new Prefs();
        // The number is read from preferences. It is shown on screen and used for every OTP
        // request from this screen.
        phoneNumber = prefs.getPreferencesString(this, "phoneNumber");
        tvPhoneNumber.setText(phoneNumber);
        engine_start_button_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The command is set before the connectivity check. So even when offline, the
                // progress icon will later open the dialog for this command.
                command = "resume";
                if (ConnectionUtility.internetCheck(ImmobilizerOtpActivity.this)) {
                    callOtpApi(phoneNumber);
                    // Both engine buttons and the resend label stay disabled, with greyed images,
                    // until the delayed runnable below restores them after waitTime. That post is
                    // never removed, so it fires even if a command finishes sooner.
                    engine_start_button_iv.setClickable(false);
                    engine_stop_button_iv.setClickable(false);
                    findViewById(R.id.tvResend).setClickable(false);
                    engine_start_button_iv.setImageResource(R.drawable.resume_deactivate);
                    engine_stop_button_iv.setImageResource(R.drawable.lock_deactivate);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                engine_start_button_iv.setClickable(true);
                                engine_stop_button_iv.setClickable(true);
                                findViewById(R.id.tvResend).setClickable(true);
                                engine_stop_button_iv.setImageResource(R.drawable.lock);
                                engine_start_button_iv.setImageResource(R.drawable.resume);
                            }
                        },waitTime);
                    // The toast appears as soon as the request is queued, before the server has
                    // answered.
                    Toast.makeText(ImmobilizerOtpActivity.this, "Start Engine otp sent on your registered mob no. : " + phoneNumber, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Like resume, this handler locks the buttons and shows the toast only when an OTP was
        // requested.
        engine_stop_button_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                command = "stop";

                if (!ConnectionUtility.internetCheck(ImmobilizerOtpActivity.this)) {
                    return;
                }
                callOtpApi(phoneNumber);
                v.setClickable(false);
                engine_start_button_iv.setClickable(false);
                engine_stop_button_iv.setClickable(false);
                findViewById(R.id.tvResend).setClickable(false);
                engine_start_button_iv.setImageResource(R.drawable.resume_deactivate);
                engine_stop_button_iv.setImageResource(R.drawable.lock_deactivate);

                // The same two-minute re-enable as the resume path: it restores the normal lock
                // and resume images and makes both buttons and the resend label clickable again.
                new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            engine_start_button_iv.setClickable(true);
                            engine_stop_button_iv.setClickable(true);
                            findViewById(R.id.tvResend).setClickable(true);
                            engine_stop_button_iv.setImageResource(R.drawable.lock);
                            engine_start_button_iv.setImageResource(R.drawable.resume);
                        }
                    },waitTime);
                Toast.makeText(ImmobilizerOtpActivity.this, "Stop Engine otp sent on your registered mob no. : " + phoneNumber, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Looks up the OTP fields and wires their listeners, sets up the progress and resend actions,
     * registers the SMS listener, and ends by asking for the current engine state.
     */
    private void initViews() {
        tvPhoneNumber = (TextView) findViewById(R.id.tvPhoneNumber);
        et_otpFirstDigit = (EditText) findViewById(R.id.et_otpFirstDigit);
        et_otpSecondDigit = (EditText) findViewById(R.id.et_otpSecondDigit);
        et_otpThirdDigit = (EditText) findViewById(R.id.et_otpThirdDigit);
        et_otpFourthDigit = (EditText) findViewById(R.id.et_otpFourthDigit);
        et_otpFifthDigit = (EditText) findViewById(R.id.et_otpFifthDigit);
        // Every field reports its text changes here, so each keystroke reruns seperateEditText to
        // move focus.
        et_otpFirstDigit.addTextChangedListener(this);
        et_otpSecondDigit.addTextChangedListener(this);
        et_otpThirdDigit.addTextChangedListener(this);
        et_otpFourthDigit.addTextChangedListener(this);
        et_otpFifthDigit.addTextChangedListener(this);
        et_otpFirstDigit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_otpFirstDigit.setCursorVisible(true);
            }
        });
        // The first field gets no key listener, because backspace has no earlier field to return
        // to.
        et_otpSecondDigit.setOnKeyListener(this);
        et_otpThirdDigit.setOnKeyListener(this);
        et_otpFourthDigit.setOnKeyListener(this);
        et_otpFifthDigit.setOnKeyListener(this);

        findViewById(R.id.ivOtpProgress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog opens only when it is not already showing and a command has been
                // chosen. If the dialog is already open, the same "select engine start / stop"
                // toast is shown.
                if (!immobilizerDialog.isShowing() && !command.trim().isEmpty()) {
                    immobilizerDialog.show();
                } else
                    Toast.makeText(ImmobilizerOtpActivity.this, "Please select engine start / stop and try again!", Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.tvResend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clearing the fields fires the text watchers. Once all five are empty,
                // seperateEditText puts focus back on the first field.
                et_otpFirstDigit.setText("");
                et_otpSecondDigit.setText("");
                et_otpThirdDigit.setText("");
                et_otpFourthDigit.setText("");
                et_otpFifthDigit.setText("");
                // A resend disables only the resend label for waitTime. callOtpApi replaces its
                // text with a new countdown.
                if(ConnectionUtility.internetCheck(ImmobilizerOtpActivity.this)) {
                    callOtpApi(phoneNumber);
                    v.setClickable(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setClickable(true);
                        }
                    },waitTime);
                }
            }
        });

        // The received string needs at least five characters, or substring throws
        // StringIndexOutOfBoundsException. For example, "48213" fills the fields with 4, 8, 2, 1
        // and 3, and each setText advances focus until the keyboard is hidden.
        IncomingSms.bindListener(new UpdateOtp() {
            @Override
            public void update(String result) {
                if (ImmobilizerOtpActivity.this != null) {
                    et_otpFirstDigit.setText(result.substring(0, 1));
                    et_otpSecondDigit.setText(result.substring(1, 2));
                    et_otpThirdDigit.setText(result.substring(2, 3));
                    et_otpFourthDigit.setText(result.substring(3, 4));
                    et_otpFifthDigit.setText(result.substring(4, 5));
                }
            }
        });
        // Runs on every creation, so the status text and the animation reflect the server's state
        // and not just the local flag.
        hitEngineStatetApi();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both onTextChanged and afterTextChanged call the same method, so each edit runs it
        // twice. It only requests focus, so the second run lands on the same field.
        seperateEditText();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        seperateEditText();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the slide-out animation applies to the finishing activity.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // The action is not checked, so this runs on both key-down and key-up. The checks go from
        // the fifth field backwards, and each empty field moves focus one field back, so the last
        // request wins. If only the first two fields hold digits, focus ends on the second.
        // Returning false lets the field still handle the delete itself.
        if (i == KeyEvent.KEYCODE_DEL) {
            if (et_otpFifthDigit.getText().toString().equals(""))
                et_otpFourthDigit.requestFocus();
            if (et_otpFourthDigit.getText().toString().equals(""))
                et_otpThirdDigit.requestFocus();
            if (et_otpThirdDigit.getText().toString().equals(""))
                et_otpSecondDigit.requestFocus();
            if (et_otpSecondDigit.getText().toString().equals(""))
                et_otpFirstDigit.requestFocus();
        }
        return false;
    }

    /**
     * Shows the loader, starts a fresh countdown stored in otpCountDownTimer, and posts the mobile
     * number. Both callbacks hide the loader again.
     */
    public void callOtpApi(String mob) {
        rlLoaderOTP.setVisibility(View.VISIBLE);
         // The resend label shows whole seconds left; with 95000 ms remaining it reads "95".
         // onFinish puts back "Resend", and engineCommandSend also calls it to reset the label
         // early.
         otpCountDownTimer=    new CountDownTimer(waitTime, 1000) {

            public void onTick(long millisUntilFinished) {
                ((TextView)findViewById(R.id.tvResend)).setText(String.valueOf(millisUntilFinished / 1000));
            }
            public void onFinish() {
                ((TextView)findViewById(R.id.tvResend)).setText("Resend");
            }
        }.start();

        // A new adapter and OkHttp client are built on every call, with Constants.Base_URL as the
        // endpoint and request logging turned off.
        final RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Constants.Base_URL).setClient(new OkClient(new OkHttpClient())).setLogLevel(RestAdapter.LogLevel.NONE).build();
        final API_Interface apiInterface = restAdapter.create(API_Interface.class);
        final MobilePojo pojo = new MobilePojo(mob);
        apiInterface.getOtp(pojo, new Callback<MobileDataPojo>() {
            @Override
            public void success(MobileDataPojo loginData, Response response) {

                rlLoaderOTP.setVisibility(View.GONE);
                // Only status 0 is surfaced, using the server's message.
                if (loginData.getStatus() == 0) {
                    Toast.makeText(ImmobilizerOtpActivity.this, loginData.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                rlLoaderOTP.setVisibility(View.GONE);
                Toast.makeText(ImmobilizerOtpActivity.this, "OTP sending error, Please try again later. ", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Focus moves to the first empty field only when every earlier field holds one character and
     * every later field is empty. For lengths 1,1,0,0,0, focus goes to the third field. A gap,
     * such as 1,0,1,0,0, matches no branch and leaves focus where it is.
     */
    public void seperateEditText() {
        int firstSize = et_otpFirstDigit.getText().toString().trim().length();
        int secSize = et_otpSecondDigit.getText().toString().trim().length();
        int thirdSize = et_otpThirdDigit.getText().toString().trim().length();
        int fourthSize = et_otpFourthDigit.getText().toString().trim().length();
        int fifthSize = et_otpFifthDigit.getText().toString().trim().length();
        if (firstSize == 0 && secSize == 0 && thirdSize == 0 && fourthSize == 0 && fifthSize == 0) {
            et_otpFirstDigit.requestFocus();
        }
        if (firstSize == 1 && secSize == 0 && thirdSize == 0 && fourthSize == 0 && fifthSize == 0) {
            et_otpSecondDigit.requestFocus();
        }
        if (firstSize == 1 && secSize == 1 && thirdSize == 0 && fourthSize == 0 && fifthSize == 0) {
            et_otpThirdDigit.requestFocus();
        }
        if (firstSize == 1 && secSize == 1 && thirdSize == 1 && fourthSize == 0 && fifthSize == 0) {
            et_otpFourthDigit.requestFocus();
        }
        if (firstSize == 1 && secSize == 1 && thirdSize == 1 && fourthSize == 1 && fifthSize == 0) {
            et_otpFifthDigit.requestFocus();
        }
        // When all five fields are filled, the keyboard is hidden. The fourth field's window token
        // is used, which is the same window as the other fields.
        if (firstSize == 1 && secSize == 1 && thirdSize == 1 && fourthSize == 1 && fifthSize == 1) {
            et_otpFifthDigit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_otpFourthDigit.getWindowToken(), 0);
            // hide keyboard after entering otp

        }
    }

    @Override
    public void callMobile(String command) {
        // The dialog's success callback hands its command string straight to engineCommandSend.
        engineCommandSend(command);
    }

    @Override
    public void callMobileFail() {

    }

    void engineCommandSend(final String commandAct) {

        // The state refresh is scheduled one second out no matter whether an OTP was entered or
        // how the request ends, so it can run before the command response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hitEngineStatetApi();

            }
        },1000);

        // Fields are joined as they are. If only three are filled, a three-character OTP is still
        // sent; only a fully empty result gives the "Please enter otp." toast.
        String otp = et_otpFirstDigit.getText().toString() + et_otpSecondDigit.getText().toString() + et_otpThirdDigit.getText().toString() + et_otpFourthDigit.getText().toString() + et_otpFifthDigit.getText().toString();
        if (otp.equals(null) || otp.length() == 0) {
            Toast.makeText(this, "Please enter otp.", Toast.LENGTH_SHORT).show();
        } else {
            if (ConnectionUtility.internetCheck(this)) {
                rlLoaderOTP.setVisibility(View.VISIBLE);
                getSharedPreferences("Kaarwasp", MODE_PRIVATE);
                Prefs prefs = new Prefs();
                // The literal "bearer" is joined directly to the token stored under AuthToken.
                String auth_token = "bearer" + prefs.getPreferencesString(this, "AuthToken").toString();

                // The request is built from the joined OTP, the stored integer vehicle_id and the
                // field `command` from the last start or stop tap. The commandAct parameter is not
                // used.
                EngineStartStopRequest engineCommandRequest = new EngineStartStopRequest(otp, prefs.getPreferencesInt(this, "vehicle_id"), command);

                final RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Constants.Base_URL).setClient(new OkClient(new OkHttpClient())).setLogLevel(RestAdapter.LogLevel.NONE).build();
                final API_Interface apiInterface = restAdapter.create(API_Interface.class);
                apiInterface.engineCommandSend(auth_token, engineCommandRequest, new Callback<TheftAlarmResponcePojo>() {
                    @Override
                    public void success(TheftAlarmResponcePojo theftAlarmResponcePojo, retrofit.client.Response response) {
                        rlLoaderOTP.setVisibility(View.GONE);
                        // On status 1 the digits are cleared. The message is lower-cased and
                        // checked for "stop command send" or "resume command send"; if it contains
                        // neither, mText stays empty and the status text is blanked.
                        if (theftAlarmResponcePojo.getStatus() == 1) {
                            et_otpFirstDigit.setText("");
                            et_otpSecondDigit.setText("");
                            et_otpThirdDigit.setText("");
                            et_otpFourthDigit.setText("");
                            et_otpFifthDigit.setText("");
                            String mText="";
                            if (theftAlarmResponcePojo.getMsg().toLowerCase().contains("stop command send")) {
                                immobilizerState=true;
                                mText="Current Status : Immoblized.";
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    // Pausing needs API 19 or higher. Below that no call is made
                                    // here, so the animation keeps running.
                                    treeAnimator.pause();
                                }

                                if (otpCountDownTimer != null) {
                                    // Cancelling the countdown and then calling onFinish by hand
                                    // puts "Resend" back on the label at once. The engine buttons
                                    // still wait for their delayed re-enable.
                                    otpCountDownTimer.cancel();
                                    otpCountDownTimer.onFinish();
                                }

                                // Records the immobilized state under engine_status_relay. The
                                // resume branch writes false to the same key.
                                prefs.setPreferencesBoolean(ImmobilizerOtpActivity.this, "engine_status_relay", true);
                                Toast.makeText(ImmobilizerOtpActivity.this, "Stop command sent successfully.", Toast.LENGTH_LONG).show();
                                // The analytics event carries the stored email and a formatted
                                // timestamp. It is built as an anonymous HashMap subclass filled
                                // in its initializer.
                                Appsee.addEvent("Immobilizer_set_ON", new HashMap<String, Object>() {{
                                    put("User", prefs.getPreferencesString(ImmobilizerOtpActivity.this, "email"));
                                    put("Time", new ConnectionUtility().timestampToDate(System.currentTimeMillis()));
                                }}); // Optional string / numeric dictionary

                            } else if (theftAlarmResponcePojo.getMsg().toLowerCase().contains("resume command send")) {
                                Log.d("Theft_Switch", " resume Command send ");
                                mText="Current Status : Normal.";
                                // Calling start on a running or paused animator restarts it from
                                // the beginning, so the trees move again after a resume.
                                treeAnimator.start();

                                if (otpCountDownTimer != null) {
                                    otpCountDownTimer.cancel();
                                    otpCountDownTimer.onFinish();
                                }

                                immobilizerState=false;
                                prefs.setPreferencesBoolean(ImmobilizerOtpActivity.this, "engine_status_relay", false);
                                Toast.makeText(ImmobilizerOtpActivity.this, "Start command sent successfully.", Toast.LENGTH_LONG).show();
                                Appsee.addEvent("Immobilizer_set_OFF", new HashMap<String, Object>() {{
                                    put("User", prefs.getPreferencesString(ImmobilizerOtpActivity.this, "email"));
                                    put("Time", new ConnectionUtility().timestampToDate(System.currentTimeMillis()));
                                }}); // Optional string / numeric dictionary
                            }
                            ((TextView)findViewById(R.id.Current_Car_status_TextView)).setText(mText);

                        } else if (theftAlarmResponcePojo.getStatus() == 0 && theftAlarmResponcePojo.getMsg().contains("Invalid OTP")) {
                            // The "Invalid OTP" match is case-sensitive and needs status 0. The
                            // entered digits are kept so they can be corrected.
                            Toast.makeText(ImmobilizerOtpActivity.this, " Invalid OTP, please enter valid OTP.", Toast.LENGTH_LONG).show();

                        } else {
                            // Every other response lands here, and the raw command word goes into
                            // the message, for example "stop command sending  failed".
                            Toast.makeText(ImmobilizerOtpActivity.this, command+ " command sending  failed, Please try again. ", Toast.LENGTH_LONG).show();
                            Log.d("Theft_Switch", command+" command sent api success not set sussfully   ");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        rlLoaderOTP.setVisibility(View.GONE);
                        Log.d("RadioGroup", command+" command sending  failed  " + error.getMessage());
                        Toast.makeText(ImmobilizerOtpActivity.this,command+ " command sending error, Please try again later. ", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }
    /**
     * When offline, this only hides the loader. Otherwise it sends the bearer token and vehicle id
     * and passes the returned state to uiStatusUpdate.
     */
    private void hitEngineStatetApi() {
        if ( ConnectionUtility.internetCheck(this)) {
            rlLoaderOTP.setVisibility(View.VISIBLE);
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Constants.Base_URL).setClient(new OkClient(new OkHttpClient())).setLogLevel(RestAdapter.LogLevel.NONE).build();
            final API_Interface apiInterface = restAdapter.create(API_Interface.class);
            Prefs prefs=new Prefs();
            String auth_token = "bearer" + prefs.getPreferencesString(this, "AuthToken").toString();
            int vehicle_id = prefs.getPreferencesInt(this, "vehicle_id");
            apiInterface.engineStateHistory(auth_token, vehicle_id, new Callback<TheftAlarmResponcePojo>() {
                @Override
                public void success(TheftAlarmResponcePojo engineStateResponse, retrofit.client.Response response) {
                    int status = engineStateResponse.getStatus();
                    if (status == 1) {
                        rlLoaderOTP.setVisibility(View.GONE);
                        int state=engineStateResponse.getState();
                        if (state == 0) {
                            uiStatusUpdate(false, engineStateResponse.getMsg());
                        }else if (state == 1) {
                            uiStatusUpdate(true,engineStateResponse.getMsg());
                        }

                    }else if(status==0) {
                        rlLoaderOTP.setVisibility(View.GONE);
                    }
                    rlLoaderOTP.setVisibility(View.GONE);
                }

                @Override
                public void failure(RetrofitError error) {
                    rlLoaderOTP.setVisibility(View.GONE);
                }
            });

        } else {
            rlLoaderOTP.setVisibility(View.GONE);
        }
    }
    /**
     * Starts the animation for true; for false it pauses it on API 19 and above, or ends it on
     * older versions. It then shows the server message as the status text. It changes neither
     * immobilizerState nor the engine_status_relay preference.
     */
    public  void uiStatusUpdate(boolean enginestate,String messageRespones){

        if(enginestate){
            treeAnimator.start();
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                treeAnimator.pause();
            } else
                treeAnimator.end();
        }
        ((TextView)findViewById(R.id.Current_Car_status_TextView)).setText(messageRespones);
    }
}
