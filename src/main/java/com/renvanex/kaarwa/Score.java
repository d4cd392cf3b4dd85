/*
 * Screen showing a driving score for the vehicle saved in preferences: a score number, a star
 * rating, a status text, a progress bar and up to eight detail rows. onCreate checks connectivity
 * and, only when online, shows the loader and calls hitScoreAPI, which sends the saved auth token
 * and vehicle id to the score endpoint. The success callback hides the loader and fills the views.
 * Detail rows are read by fixed position in the server's list, each in its own try, so one missing
 * or malformed entry leaves the others unaffected. onResume reshows the theft dialog when its
 * preference flag is set.
 */
package com.renvanex.kaarwa;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanex.kaarwa.Fragment.TheftDialog;
import com.renvanex.kaarwa.Interface.API_Interface;
import com.renvanex.kaarwa.Pojo.ScoreParentDetail;
import com.renvanex.kaarwa.Pojo.ScoreParentPojo;
import com.renvanex.kaarwa.Utility.ConnectionUtility;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.Prefs;
import com.squareup.okhttp.OkHttpClient;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class Score extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tapping this layout leaves the screen the same way the back key does.
     */
    LinearLayout score_bak_layout;
    /**
     * Full-screen loader. It is looked up only when the device is online, so it stays null when
     * the screen opens offline.
     */
    RelativeLayout rlLoaderScore;

    /**
     * Created in onCreate and shown by onResume whenever the "TheftDialog" preference is true.
     */
    TheftDialog mydialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);

        mydialog = new TheftDialog(Score.this, null);

        // When offline, no request is made, the loader stays hidden and every view keeps its
        // layout default.
        if (ConnectionUtility.internetCheck(Score.this)) {
            rlLoaderScore = (RelativeLayout) findViewById(R.id.rlLoaderScore);
            rlLoaderScore.setVisibility(View.VISIBLE);
            hitScoreAPI();
        }

        // Setting this up after the request starts works because the Retrofit callback is posted
        // to the main thread, so it cannot run before onCreate returns.
        score_bak_layout = (LinearLayout) findViewById(R.id.score_bak_layout);
        score_bak_layout.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first. The override then replaces the exit
        // transition with a slide that enters from the left.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.score_bak_layout:
                // Runs the same two steps as onBackPressed, so the back key and this layout leave
                // with the same animation.
                super.onBackPressed();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;

            default:
                break;
        }
    }


    private void hitScoreAPI() {
        // Requires rlLoaderScore to have been looked up in onCreate. Called before that, this line
        // would throw NullPointerException.
        rlLoaderScore.setVisibility(View.VISIBLE);

        RestAdapter.Builder builder = new RestAdapter.Builder().setEndpoint(Constants.Base_URL).setClient(new OkClient(new OkHttpClient())).setLogLevel(RestAdapter.LogLevel.FULL);
        RestAdapter restAdapter = builder.build();
        API_Interface api_interface = restAdapter.create(API_Interface.class);

        Prefs prefs = new Prefs();
        // The prefix is joined to the token with nothing between them, so a stored token "abc" is
        // sent as "bearerabc". The vehicle id below is read from preferences as an int and sent
        // with it.
        String stAuth_token = "bearer" + prefs.getPreferencesString(Score.this, "AuthToken").toString();

        int vehicle_id = prefs.getPreferencesInt(Score.this, "vehicle_id");

        api_interface.getScoreData(stAuth_token, vehicle_id, new Callback<ScoreParentPojo>() {
            @Override
            public void success(ScoreParentPojo scorePojo, Response response) {

                // Status 0 hides the loader and shows a toast. Status 1 hides the loader and fills
                // the screen. Any other status leaves the loader visible and the views unchanged.
                int status = scorePojo.getStatus();

                if (status == 0) {
                    rlLoaderScore.setVisibility(View.GONE);
                    Toast.makeText(Score.this, "No Data Found!", Toast.LENGTH_SHORT).show();
                } else if (status == 1) {
                    rlLoaderScore.setVisibility(View.GONE);

                    // When the response carries no data, the loader is already hidden and the same
                    // "No Data Found!" toast is shown as for status 0.
                    if ((scorePojo != null) && (scorePojo.getData() != null)) {
                        String my_score = scorePojo.getData().getScore();

                        // The score string is shown exactly as received. It is parsed again
                        // further down to drive the progress bar.
                        TextView tv_score = (TextView) findViewById(R.id.tv_score);
                        tv_score.setText(my_score);

                        RatingBar rating_bar = (RatingBar) findViewById(R.id.home_rating);
                        // Rating and score must be numeric strings. Like the detail rows below,
                        // each parse has its own try, so a non-numeric value only skips the stars
                        // or the bar.
                        try {
                            // A rating such as "3.5" fills three and a half stars, subject to the
                            // bar's step size and star count. A value that does not parse leaves
                            // the stars as they were.
                            float my_rating = Float.parseFloat(scorePojo.getData().getRating());
                            rating_bar.setRating(my_rating);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        TextView score_txt = (TextView) findViewById(R.id.score_txt);
                        // score_txt shows the status text inside the data, not the numeric status
                        // checked above.
                        score_txt.setText(scorePojo.getData().getStatus());

                        ProgressBar pb_score_pb = (ProgressBar) findViewById(R.id.pb_score_pb);
                        try {
                            // A score of "72" sets the bar to 72; setProgress clamps values above
                            // the bar's max. A decimal such as "72.5" fails parseInt, so the bar
                            // keeps its previous progress while tv_score still shows "72.5".
                            int newscore = Integer.parseInt(scorePojo.getData().getScore());
                            pb_score_pb.setProgress(newscore);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // Index 0 fills the llbreak row, and an empty value hides that row. If
                            // the list has no entry at this index, or the value is null, the
                            // exception is caught below and the row keeps its layout visibility.
                            // Every later block follows the same pattern with its own index.
                            if (!scorePojo.getData().getDetail().get(0).getValue().equals("")) {
                                LinearLayout llbreak = (LinearLayout) findViewById(R.id.llbreak);
                                llbreak.setVisibility(View.VISIBLE);


                                TextView tv_hrdbrkval = (TextView) findViewById(R.id.tv_hrdbrkval);
                                // Value and label are both taken from the same entry, so the
                                // server must keep each name and value paired at the matching
                                // position.
                                tv_hrdbrkval.setText(scorePojo.getData().getDetail().get(0).getValue());

                                TextView tv_hrdbrk = (TextView) findViewById(R.id.tv_hrdbrk);
                                tv_hrdbrk.setText(scorePojo.getData().getDetail().get(0).getName());


                            } else {
                                LinearLayout llbreak = (LinearLayout) findViewById(R.id.llbreak);
                                llbreak.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {

                            // Index 1 fills the llrap row, with the same empty-value and
                            // missing-entry rules as index 0.
                            if (!scorePojo.getData().getDetail().get(1).getValue().equals("")) {
                                LinearLayout llrap = (LinearLayout) findViewById(R.id.llrap);
                                llrap.setVisibility(View.VISIBLE);


                                TextView tv_rpdacc = (TextView) findViewById(R.id.tv_rpdacc);
                                tv_rpdacc.setText(scorePojo.getData().getDetail().get(1).getName());


                                TextView tv_rdpacc_val = (TextView) findViewById(R.id.tv_rdpacc_val);
                                tv_rdpacc_val.setText(scorePojo.getData().getDetail().get(1).getValue());
                            } else {
                                LinearLayout llrap = (LinearLayout) findViewById(R.id.llrap);
                                llrap.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            // Index 2 fills the llidl row. An empty value hides it, and a missing
                            // entry leaves it as the layout had it.
                            if (!scorePojo.getData().getDetail().get(2).getValue().equals("")) {
                                LinearLayout llidl = (LinearLayout) findViewById(R.id.llidl);
                                llidl.setVisibility(View.VISIBLE);

                                TextView tv_idling = (TextView) findViewById(R.id.tv_idling);
                                tv_idling.setText(scorePojo.getData().getDetail().get(2).getName());

                                TextView tv_idling_val = (TextView) findViewById(R.id.tv_idling_val);
                                tv_idling_val.setText(scorePojo.getData().getDetail().get(2).getValue());

                            } else {
                                LinearLayout llidl = (LinearLayout) findViewById(R.id.llidl);
                                llidl.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            // Index 3 fills the total-distance row, following the same rules.
                            if (!scorePojo.getData().getDetail().get(3).getValue().equals("")) {
                                LinearLayout ll_Total_Distance_score = (LinearLayout) findViewById(R.id.ll_Total_Distance_score);
                                ll_Total_Distance_score.setVisibility(View.VISIBLE);

                                TextView tv_Total_Distance_lable = (TextView) findViewById(R.id.tv_Total_Distance_lable);
                                tv_Total_Distance_lable.setText(scorePojo.getData().getDetail().get(3).getName());

                                TextView tv_Total_Distance_val = (TextView) findViewById(R.id.tv_Total_Distance_val);
                                tv_Total_Distance_val.setText(scorePojo.getData().getDetail().get(3).getValue());
                            } else {
                                LinearLayout ll_Total_Distance_score = (LinearLayout) findViewById(R.id.ll_Total_Distance_score);
                                ll_Total_Distance_score.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Index 4 fills the over-revving row. As with the other rows, the try
                        // covers only this index, so a shorter list stops here without affecting
                        // the rows already filled.
                        try {if (!scorePojo.getData().getDetail().get(4).getValue().equals("")) {
                            LinearLayout ll_over_revving_score = (LinearLayout) findViewById(R.id.ll_over_revving_score);
                            ll_over_revving_score.setVisibility(View.VISIBLE);

                            TextView tv__over_revving_score_lable = (TextView) findViewById(R.id.tv__over_revving_score_lable);
                            tv__over_revving_score_lable.setText(scorePojo.getData().getDetail().get(4).getName());

                            TextView tv_over_revving_score_val = (TextView) findViewById(R.id.tv_over_revving_score_val);
                            tv_over_revving_score_val.setText(scorePojo.getData().getDetail().get(4).getValue());

                        } else {
                            LinearLayout ll_over_revving_score = (LinearLayout) findViewById(R.id.ll_over_revving_score);
                            ll_over_revving_score.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            // Index 5 fills the over-speed row, with the same rules.
                            if (!scorePojo.getData().getDetail().get(5).getValue().equals("")) {
                                LinearLayout ll_over_speed_score = (LinearLayout) findViewById(R.id.ll_over_speed_score);
                                ll_over_speed_score.setVisibility(View.VISIBLE);

                                TextView tv__over_speed_score_lable = (TextView) findViewById(R.id.tv__over_speed_score_lable);
                                tv__over_speed_score_lable.setText(scorePojo.getData().getDetail().get(5).getName());

                                TextView tv_over_speed_score_val = (TextView) findViewById(R.id.tv_over_speed_score_val);
                                tv_over_speed_score_val.setText(scorePojo.getData().getDetail().get(5).getValue());
                            } else {
                                LinearLayout ll_over_speed_score = (LinearLayout) findViewById(R.id.ll_over_speed_score);
                                ll_over_speed_score.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            // Index 6 fills the average-speed row, with the same rules.
                            if (!scorePojo.getData().getDetail().get(6).getValue().equals("")) {
                                LinearLayout ll_avg_speed_score = (LinearLayout) findViewById(R.id.ll_avg_speed_score);
                                ll_avg_speed_score.setVisibility(View.VISIBLE);

                                TextView tv__avg_speed_score_lable = (TextView) findViewById(R.id.tv__avg_speed_score_lable);
                                tv__avg_speed_score_lable.setText(scorePojo.getData().getDetail().get(6).getName());

                                TextView tv_avg_speed_score_val = (TextView) findViewById(R.id.tv_avg_speed_score_val);
                                tv_avg_speed_score_val.setText(scorePojo.getData().getDetail().get(6).getValue());
                            } else {
                                LinearLayout ll_avg_speed_score = (LinearLayout) findViewById(R.id.ll_avg_speed_score);
                                ll_avg_speed_score.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            // Index 7 sets only its value. Its label stays whatever the layout
                            // defines, and its name from the server is not shown.
                            if (!scorePojo.getData().getDetail().get(7).getValue().equals("")) {
                                LinearLayout ll_score_total_time = (LinearLayout) findViewById(R.id.ll_score_total_time);
                                ll_score_total_time.setVisibility(View.VISIBLE);

                                TextView tv_total_time_val = (TextView) findViewById(R.id.tv_total_time_val);
                                tv_total_time_val.setText(scorePojo.getData().getDetail().get(7).getValue());

                            } else {
                                LinearLayout ll_score_total_time = (LinearLayout) findViewById(R.id.ll_score_total_time);
                                ll_score_total_time.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Reached when the response or its data is null, after the loader has
                        // already been hidden.
                        Toast.makeText(Score.this, "No Data Found!", Toast.LENGTH_SHORT).show();
                    }
                }
            }




            @Override
            public void failure(RetrofitError error) {
                // A failure hides the loader too, so a network or parsing error does not leave the
                // screen covered by it.
                Toast.makeText(Score.this, "No Data Found!", Toast.LENGTH_SHORT).show();
                rlLoaderScore.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The local boolean shadows the dialog field. The isShowing check keeps an already visible
        // dialog from being shown twice when the screen resumes with the flag still set.
        boolean mydialog = new Prefs().getPreferencesBoolean(this, "TheftDialog");
        if (mydialog && this.mydialog!=null){
            if (!this.mydialog.isShowing()){
                this.mydialog.show();
            }
        }



    }
}
