/*
 * Loads the stored vehicle's engine faults from the server and shows them either as a swipeable
 * pager of descriptions or as a no-data text. onCreateView wires the views and the page listener,
 * then starts the request. The callback refills faultList and calls showFaults, which picks the
 * visible widgets and builds the adapter. faultList is shared by the callback, the adapter and the
 * code label, and it is cleared before each refill. Without a network no request is made, and the
 * layout stays as inflated.
 */
package com.renvanex.kaarwa.Fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanex.kaarwa.Interface.API_Interface;
import com.renvanex.kaarwa.Pojo.EngineFaultChild;
import com.renvanex.kaarwa.Pojo.EngineFaultPojo;
import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.Utility.ConnectionUtility;
import com.renvanex.kaarwa.Utility.Constants;
import com.renvanex.kaarwa.Utility.Prefs;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Engine faults of the stored vehicle. Each fault is a page (Dialog_Desc with the fault's text);
 * the code of the page on screen is shown above the pager. Shown as a dialog from Main_Fragment and
 * embedded as a plain fragment by EngineFaultActivity.
 */
public class EngineFault extends DialogFragment {
    View view;
    RelativeLayout rlLoaderFault;
    ViewPager vp_fault_desc;
    TextView tv_fault_code, tv_no_fault_data;
    /**
     * Backing list for FaultPagerAdapter and showFaultCode; pager positions index straight into
     * it.
     */
    List<EngineFaultChild> faultList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.engine_fault, container, false);

        // getDialog() is null when the fragment is embedded in EngineFaultActivity.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        rlLoaderFault = (RelativeLayout) view.findViewById(R.id.rlLoaderFault);
        vp_fault_desc = (ViewPager) view.findViewById(R.id.vp_fault_desc);
        tv_fault_code = (TextView) view.findViewById(R.id.tv_fault_code);
        tv_no_fault_data = (TextView) view.findViewById(R.id.tv_no_fault_data);

        // Keeps the code label in step with swipes; showFaults sets the first page's code
        // directly.
        vp_fault_desc.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showFaultCode(position);
            }
        });

        // Runs on every view creation, so a recreated view fetches the faults again.
        hitEngineFaultApi();

        return view;
    }

    /**
     * Needs position within faultList, so it is called only from showFaults on a non-empty list or
     * by the pager for an existing page.
     */
    private void showFaultCode(int position) {
        tv_fault_code.setText(faultList.get(position).getFaultCode());
    }

    private void showFaults() {
        // An empty list leads here after no faults, a status other than 1, null data, or a failed
        // first call; it hides the pager and code and shows the no-data text.
        if (faultList.size() == 0) {
            tv_no_fault_data.setVisibility(View.VISIBLE);
            vp_fault_desc.setVisibility(View.GONE);
            tv_fault_code.setVisibility(View.GONE);
        } else {
            tv_no_fault_data.setVisibility(View.GONE);
            vp_fault_desc.setVisibility(View.VISIBLE);
            tv_fault_code.setVisibility(View.VISIBLE);
            // A new adapter on the child fragment manager, because the pages are fragments nested
            // inside this fragment.
            vp_fault_desc.setAdapter(new FaultPagerAdapter(getChildFragmentManager()));
            showFaultCode(0);
        }
    }

    private void hitEngineFaultApi() {
        if (ConnectionUtility.internetCheck(getActivity())) {
            rlLoaderFault.setVisibility(View.VISIBLE);

            Prefs prefs = new Prefs();
            // The stored token prefixed with "bearer"; vehicle_id reads 0 when none was stored.
            String auth_token = "bearer" + prefs.getPreferencesString(getActivity(), "AuthToken").toString();
            int vehicle_id = prefs.getPreferencesInt(getActivity(), "vehicle_id");

            // A new client and adapter per call; FULL logging writes request and response headers
            // and bodies to the log.
            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Constants.Base_URL)
                    .setClient(new OkClient(new OkHttpClient())).setLogLevel(RestAdapter.LogLevel.FULL).build();
            API_Interface apiInterface = restAdapter.create(API_Interface.class);

            apiInterface.getEngineFaultData(auth_token, vehicle_id, new Callback<EngineFaultPojo>() {
                @Override
                public void success(EngineFaultPojo engineFaultPojo, Response response) {
                    rlLoaderFault.setVisibility(View.GONE);
                    // Cleared first so a repeated call replaces the list instead of appending to
                    // it.
                    faultList.clear();
                    if (engineFaultPojo.getStatus() == 1 && engineFaultPojo.getData() != null) {
                        faultList.addAll(engineFaultPojo.getData());
                    }
                    showFaults();
                }

                @Override
                public void failure(RetrofitError error) {
                    rlLoaderFault.setVisibility(View.GONE);
                    Log.d("EngineFault", " getfault failure " + error.getMessage());
                    Toast.makeText(getActivity(), "Some problem in getting engine faults, Please try again.", Toast.LENGTH_SHORT).show();
                    // The list is not touched on failure, so on a first load it is empty and
                    // showFaults shows the no-data text.
                    showFaults();
                }
            });
        }
    }

    /**
     * One Dialog_Desc page per fault, built from the fault's text.
     */
    private class FaultPagerAdapter extends FragmentStatePagerAdapter {

        FaultPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds the page from faultList each time, since the state adapter may destroy and
            // recreate pages as they scroll off screen.
            return Dialog_Desc.newInstance(position, faultList.get(position).getFaultCodeText());
        }

        @Override
        public int getCount() {
            return faultList.size();
        }
    }
}
