/*
 * Verifies a five-digit one-time code for the phone number stored under the "phoneNumber"
 * preference, while looping background, tree and wheel animations play. Five single-character
 * fields share one text watcher and one key listener, which move focus forward as digits arrive
 * and backward on delete. An SMS listener can fill all five fields at once. Tapping the progress
 * image joins the fields and posts them with the number; a status of 1 stores the returned token
 * as "AuthToken" and opens the welcome screen. Resend clears the fields and asks the server for a
 * new code.
 */
package com.renvanex.kaarwa.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanex.kaarwa.Interface.API_Interface;
import com.renvanex.kaarwa.Interface.UpdateOtp;
import com.renvanex.kaarwa.Pojo.MobileDataPojo;
import com.renvanex.kaarwa.Pojo.MobilePojo;
import com.renvanex.kaarwa.Pojo.OtpDataPojo;
import com.renvanex.kaarwa.Pojo.OtpPojo;
import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.IncomingSms;
import com.renvanex.kaarwa.Utility.Prefs;
import com.squareup.okhttp.OkHttpClient;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Registered as TextWatcher on all five digit fields and as key listener on fields two to five, so
 * one set of callbacks serves them all.
 */
public class OtpActivity extends AppCompatActivity implements TextWatcher,View.OnKeyListener {

    RelativeLayout rlLoaderOTP;
    Prefs prefs;
    TextView tvPhoneNumber;
    EditText et_otpFirstDigit,et_otpSecondDigit,et_otpThirdDigit,et_otpFourthDigit,et_otpFifthDigit;
    /**
     * Both run with infinite repeat and are cancelled in onDestroy.
     */
    ValueAnimator animator,treeAnimator;

    /**
     * Read from preferences in onCreate and sent with both the verify and resend requests.
     */
    private String phoneNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp);


        rlLoaderOTP = (RelativeLayout) findViewById(R.id.rlLoaderOTP);

        final ImageView backgroundOne = (ImageView)findViewById(R.id.first_back_otp);
        final ImageView backgroundTwo = (ImageView)findViewById(R.id.back_otp);

        final ImageView backgroundtreeOne = (ImageView)findViewById(R.id.otp_bak_tree_one);
        final ImageView backgroundtreeTwo = (ImageView)findViewById(R.id.otp_bak_tree_two);

        // Runs from 1 to 0 every 2.7 s. Each update moves the first image by width*progress and
        // the second one full width further left, so the pair scrolls as a seamless loop. Example:
        // width 1080 and progress 0.5 place them at 540 and -540.
        animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2700L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float progress = (float) animation.getAnimatedValue();
                final float width = backgroundOne.getWidth();
                final float translationX = width * progress;
                backgroundOne.setTranslationX(translationX);
                backgroundTwo.setTranslationX(translationX - width);

            }
        });
        animator.start();
        // The same two-image scroll for the trees on a 1 s cycle, so they move faster than the
        // background.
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

        ImageView ivLeftWheel=(ImageView)findViewById(R.id.ivLeftWheel);
        ImageView ivRightWheel=(ImageView)findViewById(R.id.ivRightWheel);
        // One Animation instance drives both wheels, so they turn in step.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotation);
        anim.setRepeatCount(Animation.INFINITE);
        ivLeftWheel.startAnimation(anim);
        ivRightWheel.startAnimation(anim);


        // Must run before tvPhoneNumber is used below, since initViews is what assigns it.
        initViews();

        prefs=new Prefs();
        phoneNumber = prefs.getPreferencesString(this,"phoneNumber");
        tvPhoneNumber.setText(phoneNumber);


}

    /*
     * Searching the Views and initializing them
     * And setting their listeners
     * */
    private void initViews() {

        tvPhoneNumber =(TextView)findViewById(R.id.tvPhoneNumber);
        et_otpFirstDigit = (EditText)findViewById(R.id.et_otpFirstDigit);
        et_otpSecondDigit = (EditText)findViewById(R.id.et_otpSecondDigit);
        et_otpThirdDigit = (EditText)findViewById(R.id.et_otpThirdDigit);
        et_otpFourthDigit = (EditText)findViewById(R.id.et_otpFourthDigit);
        et_otpFifthDigit = (EditText)findViewById(R.id.et_otpFifthDigit);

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
        // The first field gets no key listener, and onKey only ever moves focus to earlier fields.
        et_otpSecondDigit.setOnKeyListener(this);
        et_otpThirdDigit.setOnKeyListener(this);
        et_otpFourthDigit.setOnKeyListener(this);
        et_otpFifthDigit.setOnKeyListener(this);

        findViewById(R.id.ivOtpProgress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhoneVerificationApi();
            }
        });

        findViewById(R.id.tvResend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each setText fires the shared watcher; once all fields are empty,
                // seperateEditText focuses the first one.
                et_otpFirstDigit.setText("");
                et_otpSecondDigit.setText("");
                et_otpThirdDigit.setText("");
                et_otpFourthDigit.setText("");
                et_otpFifthDigit.setText("");
                callOtpApi(phoneNumber);
            }
        });

        // The callback splits the code by position. It needs at least five characters, or
        // substring throws StringIndexOutOfBoundsException, and any characters past the fifth are
        // dropped. Filling the last field triggers the watcher, which hides the keyboard.
        IncomingSms.bindListener(new UpdateOtp() {
            @Override
            public void update(String otp) {
                if(OtpActivity.this!=null){
                    et_otpFirstDigit.setText(otp.substring(0,1));
                    et_otpSecondDigit.setText(otp.substring(1,2));
                    et_otpThirdDigit.setText(otp.substring(2,3));
                    et_otpFourthDigit.setText(otp.substring(3,4));
                    et_otpFifthDigit.setText(otp.substring(4,5));
                }
            }
        });



    }

    private void callPhoneVerificationApi()
    {
       // Joins the fields in order. Only an all-empty result is refused, so a partial code is
       // still sent.
       String otp= et_otpFirstDigit.getText().toString()+et_otpSecondDigit.getText().toString()+et_otpThirdDigit.getText().toString()+et_otpFourthDigit.getText().toString()+et_otpFifthDigit.getText().toString();

        if(otp.equals(null) || otp.length()==0)
        {
            Toast.makeText(this,"Please Enter Otp",Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The loader stays visible until either callback hides it.
            rlLoaderOTP.setVisibility(View.VISIBLE);
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(Constants.Base_URL)
                    .setClient(new OkClient(new OkHttpClient()))
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .build();
            API_Interface apiInterface = restAdapter.create(API_Interface.class);

            OtpPojo getter = new OtpPojo(phoneNumber, otp);

            apiInterface.verifymobile(getter, new  Callback<OtpDataPojo>() {
                @Override
                public void success(OtpDataPojo loginData, Response response) {
                    int status = loginData.getStatus();
                    rlLoaderOTP.setVisibility(View.GONE);
                    if(status==1)
                    {

                        // PaymentActivity reads this key to build its authorization header.
                        prefs.setPreferencesString(OtpActivity.this,"AuthToken",loginData.getToken());

                        startActivity(new Intent(getApplicationContext(), WelcomeScreenActivity.class));
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);

                        // finish removes this screen, so going back from the welcome screen does
                        // not return here.
                        finish();
                    }
                    else if(status==0)
                    {
                        Toast.makeText(OtpActivity.this,loginData.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(OtpActivity.this,loginData.getMsg(),Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    rlLoaderOTP.setVisibility(View.GONE);
                    // Any network or HTTP error shows this same message, whatever its cause.
                    Toast.makeText(OtpActivity.this,"Wrong OTP!",Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Called from both onTextChanged and afterTextChanged, so the focus logic runs twice per
        // edit. Both runs reach the same result, since the method only reads lengths and sets
        // focus.
        seperateEditText();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        seperateEditText();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);

    }

    @Override
    protected void onDestroy() {
        // Stops the infinite update callbacks from moving the views of a destroyed screen.
        animator.cancel();
        treeAnimator.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_DEL) {
            if (et_otpFifthDigit.getText().toString().equals("")) {
                et_otpFourthDigit.requestFocus();
            }
            if (et_otpFourthDigit.getText().toString().equals("")) {
                et_otpThirdDigit.requestFocus();
            }
            if (et_otpThirdDigit.getText().toString().equals("")) {
                et_otpSecondDigit.requestFocus();
            }
            if (et_otpSecondDigit.getText().toString().equals("")) {
                et_otpFirstDigit.requestFocus();
            }

            // Returning false lets the field still process the delete itself.
            return false;
        }
        return false;
    }

    /**
     * Asks the server to send a new code to the given number, showing the loader until a callback
     * returns.
     */
    public void callOtpApi(String phoneNumber)
    {
        rlLoaderOTP.setVisibility(View.VISIBLE);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Constants.Base_URL)
                .setClient(new OkClient(new OkHttpClient()))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        API_Interface apiInterface = restAdapter.create(API_Interface.class);

        MobilePojo getter = new MobilePojo(phoneNumber);

        apiInterface.getOtp(getter, new  Callback<MobileDataPojo>() {
            @Override
            public void success(MobileDataPojo  loginData, Response response) {
                rlLoaderOTP.setVisibility(View.GONE);
                int status = loginData.getStatus();
                // Only status 0 shows the server message; any other status leaves the screen
                // silent.
                if(status==0)
                {
                    Toast.makeText(OtpActivity.this,loginData.getMsg(),Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                rlLoaderOTP.setVisibility(View.GONE);
                Toast.makeText(OtpActivity.this,"Wrong OTP!",Toast.LENGTH_SHORT).show();

            }
        });
    }




    /**
     * Moves focus to the first empty field when every field before it holds exactly one trimmed
     * character, so whitespace counts as empty. Any other pattern, such as a gap or two characters
     * in one field, leaves focus where it is. Example: lengths 1,1,0,0,0 focus the third field.
     */
    public void seperateEditText()
    {

        int firstSize=et_otpFirstDigit.getText().toString().trim().length();
        int secSize=et_otpSecondDigit.getText().toString().trim().length();
        int thirdSize=et_otpThirdDigit.getText().toString().trim().length();
        int fourthSize=et_otpFourthDigit.getText().toString().trim().length();
        int fifthSize=et_otpFifthDigit.getText().toString().trim().length();



        if(firstSize==0 && secSize==0 && thirdSize==0 && fourthSize==0 && fifthSize==0)
        {
            et_otpFirstDigit.requestFocus();
        }

        if(firstSize==1 && secSize==0 && thirdSize==0 && fourthSize==0 && fifthSize==0)
        {
            et_otpSecondDigit.requestFocus();
        }

        if(firstSize==1 && secSize==1 && thirdSize==0 && fourthSize==0 && fifthSize==0)
        {

            et_otpThirdDigit.requestFocus();

        }

        if(firstSize==1 && secSize==1 && thirdSize==1 && fourthSize==0 && fifthSize==0)
        {
            et_otpFourthDigit.requestFocus();

        }

        if(firstSize==1 && secSize==1 && thirdSize==1 && fourthSize==1 && fifthSize==0)
        {
            et_otpFifthDigit.requestFocus();

        }

        // With all five filled, focus stays on the last field and the soft keyboard is hidden. The
        // fourth field's window token is the same window as the others.
        if(firstSize == 1 && secSize == 1 && thirdSize == 1 && fourthSize == 1 && fifthSize == 1)
        {
            et_otpFifthDigit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_otpFourthDigit.getWindowToken(), 0);

        }



    }

}
