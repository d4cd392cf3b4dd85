/*
 * Fetches the stored vehicle's service history once in onCreate and splits it into past and
 * upcoming lists, showing one list at a time under two tab labels. showTab is the one place that
 * colours the tabs, builds the list adapter and switches between the list and the no-data text.
 * The network callback refills both lists and then calls showTab again with the remembered tab.
 * Taps on the tabs and the back row all come through this activity's onClick. Without a network no
 * request is made, and the empty history tab stays on screen.
 */
package com.renvanex.kaarwa.Utility;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanex.kaarwa.Adapter.HistoryListAdapter;
import com.renvanex.kaarwa.Interface.API_Interface;
import com.renvanex.kaarwa.Pojo.ServiceHiRequest;
import com.renvanex.kaarwa.Pojo.ServiceHiResponce;
import com.renvanex.kaarwa.Pojo.ServiceHistoryItem;
import com.renvanex.kaarwa.R;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Service history of the stored vehicle in two tabs: past services (DSI and PSF feedback buttons)
 * and upcoming appointments (probing sheet button). An empty tab shows the no-data text.
 */
public class ServiceHistoryActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout rlLoaderServiceHistory;
    ListView lv_service_history;
    TextView tv_no_service_data, tv_tab_history, tv_tab_upcoming;

    ArrayList<ServiceHistoryItem> historyList = new ArrayList<>();
    ArrayList<ServiceHistoryItem> upcomingList = new ArrayList<>();
    /**
     * The tab last chosen; the callback redraws this tab, so a switch made while loading is kept.
     */
    boolean history_tab = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_history);

        rlLoaderServiceHistory = (RelativeLayout) findViewById(R.id.rlLoaderServiceHistory);
        lv_service_history = (ListView) findViewById(R.id.lv_service_history);
        tv_no_service_data = (TextView) findViewById(R.id.tv_no_service_data);
        tv_tab_history = (TextView) findViewById(R.id.tv_tab_history);
        tv_tab_upcoming = (TextView) findViewById(R.id.tv_tab_upcoming);

        tv_tab_history.setOnClickListener(this);
        tv_tab_upcoming.setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.service_history_back_layout)).setOnClickListener(this);

        // Runs before the request, so the screen opens on the history tab with the no-data text
        // until results arrive.
        showTab(true);
        hitServiceHistoryApi();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after the superclass starts finishing, giving the reverse slide on the way out;
        // the back row takes the same path.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onClick(View v) {
        // Tab taps only redraw from the lists already loaded; they never fetch again.
        switch (v.getId()) {
            case R.id.service_history_back_layout:
                onBackPressed();
                break;
            case R.id.tv_tab_history:
                showTab(true);
                break;
            case R.id.tv_tab_upcoming:
                showTab(false);
                break;
            default:
                break;
        }
    }

    /**
     * Lists the chosen tab's items; the adapter's tab flag decides which buttons each row shows.
     */
    private void showTab(boolean history) {
        history_tab = history;
        // The chosen tab gets #1565C0 and the other #90A4AE; e.g. showTab(false) paints history
        // #90A4AE and upcoming #1565C0.
        tv_tab_history.setBackgroundColor(history ? Color.parseColor("#1565C0") : Color.parseColor("#90A4AE"));
        tv_tab_upcoming.setBackgroundColor(history ? Color.parseColor("#90A4AE") : Color.parseColor("#1565C0"));

        ArrayList<ServiceHistoryItem> items = history ? historyList : upcomingList;
        // A new adapter on every switch; the tab flag decides which buttons its rows show.
        lv_service_history.setAdapter(new HistoryListAdapter(items, this, history));
        if (items.size() == 0) {
            tv_no_service_data.setVisibility(View.VISIBLE);
            lv_service_history.setVisibility(View.GONE);
        } else {
            tv_no_service_data.setVisibility(View.GONE);
            lv_service_history.setVisibility(View.VISIBLE);
        }
    }

    private void hitServiceHistoryApi() {
        if (ConnectionUtility.internetCheck(this)) {
            rlLoaderServiceHistory.setVisibility(View.VISIBLE);

            Prefs prefs = new Prefs();
            // The stored token prefixed with "bearer", as in the other screens that call the API.
            String auth_token = "bearer" + prefs.getPreferencesString(this, "AuthToken").toString();
            ServiceHiRequest request = new ServiceHiRequest();
            // Reads 0 when no vehicle id was stored.
            request.vehicle_id = prefs.getPreferencesInt(this, "vehicle_id");

            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Constants.Base_URL)
                    .setClient(new OkClient(new OkHttpClient())).setLogLevel(RestAdapter.LogLevel.FULL).build();
            API_Interface apiInterface = restAdapter.create(API_Interface.class);

            apiInterface.serviceHistory(auth_token, request, new Callback<ServiceHiResponce>() {
                @Override
                public void success(ServiceHiResponce serviceHiResponce, Response response) {
                    rlLoaderServiceHistory.setVisibility(View.GONE);
                    // Both lists are cleared first, so a response replaces earlier results instead
                    // of appending to them.
                    historyList.clear();
                    upcomingList.clear();
                    // Data is used only when state is 1 and the history object is present;
                    // otherwise a toast says no data and both tabs show as empty.
                    if (serviceHiResponce.getState() == 1 && serviceHiResponce.getHistory() != null) {
                        // Both lists may be null in the response.
                        if (serviceHiResponce.getHistory().getService_history() != null) {
                            historyList.addAll(serviceHiResponce.getHistory().getService_history());
                        }
                        if (serviceHiResponce.getHistory().getUpcoming_appointment() != null) {
                            upcomingList.addAll(serviceHiResponce.getHistory().getUpcoming_appointment());
                        }
                    } else {
                        Toast.makeText(ServiceHistoryActivity.this, "No Data Found!", Toast.LENGTH_SHORT).show();
                    }
                    // Redraws the tab open right now, which need not be the history tab.
                    showTab(history_tab);
                }

                @Override
                public void failure(RetrofitError error) {
                    rlLoaderServiceHistory.setVisibility(View.GONE);
                    Log.d("ServiceHistory", " serviceHistory failure " + error.getMessage());
                    Toast.makeText(ServiceHistoryActivity.this, "Some problem in getting service history, Please try again.", Toast.LENGTH_SHORT).show();
                    // The lists are left as they were, which on this single load means empty, and
                    // the current tab is redrawn.
                    showTab(history_tab);
                }
            });
        }
    }
}
