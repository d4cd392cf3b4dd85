/*
 * Builds list rows for service history entries. It inflates a row layout only when the list offers
 * no view to reuse, then fills it from the item at the given position. The history_tab flag chosen
 * at construction decides which link buttons a row may show: DSI and PSF feedback when true, the
 * probing sheet when false. Each shown button opens ServiceWebPage with a title and that item's
 * URL.
 */
package com.renvanex.kaarwa.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanex.kaarwa.Pojo.ServiceHistoryItem;
import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.ServiceWebPage;

import java.text.SimpleDateFormat;
import java.util.List;

public class HistoryListAdapter extends BaseAdapter {

    /**
     * Used both as the Context for inflating rows and intents and as the starter of the web page
     * activity.
     */
    Activity activity;
    /**
     * Read by getCount and getView; it must be non-null, since the constructor stores it as given
     * and getCount calls size() on it.
     */
    List<ServiceHistoryItem> historyItems = null;
    /**
     * Chosen once per adapter, so every row of one list shows the same button set.
     */
    boolean history_tab;

    public HistoryListAdapter(List<ServiceHistoryItem> historyItems, Activity activity, boolean history_tab) {
        this.historyItems = historyItems;
        this.activity = activity;
        this.history_tab = history_tab;
    }

    @Override
    public int getCount() {
        // One row per history item; getView indexes the same list with position, so the two stay
        // in step.
        return historyItems.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        View cellView = view;
        // A recycled row keeps its old visibility and click listeners, which is why both branches
        // below set the state of all three buttons explicitly.
        if (cellView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cellView = inflater.inflate(R.layout.history_cell, viewGroup, false);
        }
        TextView textView_gcm_titel_msg = (TextView) cellView.findViewById(R.id.textView_gcm_titel_msg);
        TextView textView_gcm_message = (TextView) cellView.findViewById(R.id.textView_gcm_message);
        TextView textView_time = (TextView) cellView.findViewById(R.id.textView_gcm_time);

        final ServiceHistoryItem data = historyItems.get(position);

        // On the history tab the probing button is always hidden, and DSI and PSF depend on their
        // fields.
        if (history_tab) {
            Button btnProbingSheet = (Button) cellView.findViewById(R.id.probing_button);
            btnProbingSheet.setVisibility(View.GONE);
            Button btnDSIFedBack = (Button) cellView.findViewById(R.id.dsi_button);
            // A link counts as present only when it is non-null, non-empty and not the text "null"
            // in any case, so "NULL" also hides the button.
            if (data.DSI != null && !data.DSI.equals("") && !data.DSI.equalsIgnoreCase("null")) {
                btnDSIFedBack.setVisibility(View.VISIBLE);
                btnDSIFedBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click repeats the visibility test on the same final item, so the
                        // else branch only shows its toast if the field changes after binding.
                        if (data.DSI != null && !data.DSI.equals("") && !data.DSI.equalsIgnoreCase("null")) {
                            Intent webPageIntent = new Intent(activity, ServiceWebPage.class);
                            webPageIntent.putExtra("name", "DSI Feedback");
                            webPageIntent.putExtra("url", data.DSI);
                            activity.startActivity(webPageIntent);
                            // The toast is shown right after startActivity, so it appears while
                            // the web page screen opens.
                            Toast.makeText(activity, "DSI Feedback Opening, Please wait...", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activity, "DSI Feedback link not avalable, Please try later...", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                btnDSIFedBack.setVisibility(View.GONE);
            }

            Button btnPSF = (Button) cellView.findViewById(R.id.psf_button);
            // Uses the same present-link test as DSI, applied to the PSF field.
            if (data.PSF != null && !data.PSF.equals("") && !data.PSF.equalsIgnoreCase("null")) {
                btnPSF.setVisibility(View.VISIBLE);
                btnPSF.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (data.PSF != null && !data.PSF.equals("") && !data.PSF.equalsIgnoreCase("null")) {
                            Intent webPageIntent = new Intent(activity, ServiceWebPage.class);
                            webPageIntent.putExtra("name", "PSF Feedback");
                            webPageIntent.putExtra("url", data.PSF);
                            activity.startActivity(webPageIntent);
                            Toast.makeText(activity, "PSF Feedback Opening, Please wait...", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activity, "PSF Feedback link not avalable, Please try later...", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                btnPSF.setVisibility(View.GONE);
            }
        } else {
            Button btnProbingSheet = (Button) cellView.findViewById(R.id.probing_button);
            // Off the history tab only the probing sheet link can show, using the same non-null,
            // non-empty, not "null" test.
            if (data.probingSheet != null && !data.probingSheet.equals("") && !data.probingSheet.equalsIgnoreCase("null")) {
                btnProbingSheet.setVisibility(View.VISIBLE);
                btnProbingSheet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (data.probingSheet != null && !data.probingSheet.equals("") && !data.probingSheet.equalsIgnoreCase("null")) {
                            Intent webPageIntent = new Intent(activity, ServiceWebPage.class);
                            webPageIntent.putExtra("name", "Probing Sheet");
                            webPageIntent.putExtra("url", data.probingSheet);
                            activity.startActivity(webPageIntent);
                            Toast.makeText(activity, "Probing Sheet Opening, Please wait...", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activity, "Probing Sheet link not avalable, Please try later...", Toast.LENGTH_LONG).show();
                        }

                    }
                });
            } else {
                btnProbingSheet.setVisibility(View.GONE);
            }
            // DSI and PSF are hidden here so a row recycled from the history tab cannot keep them
            // visible.
            Button btnDSIFedBack = (Button) cellView.findViewById(R.id.dsi_button);
            btnDSIFedBack.setVisibility(View.GONE);
            Button btnPSF = (Button) cellView.findViewById(R.id.psf_button);
            btnPSF.setVisibility(View.GONE);
        }

        textView_gcm_titel_msg.setText(data.regn_number);
        String cost = "";
        // Only states containing "Availed" get a cost, e.g. state "Service Availed" with
        // service_cost "500" adds six spaces, the rupee sign and "500".
        if (data.state.contains("Availed")) {
            cost = "      \u20B9 " + data.service_cost;
        }
        // Slashes in the appointment date become spaces before the date is joined to the state and
        // the optional cost.
        textView_gcm_message.setText("" + data.state + " - " + data.appointment_date.replace("/", " ") + cost);
        SimpleDateFormat sdf1 = new SimpleDateFormat("MMMM, dd hh:mm a");
        // The view found by the time id shows the dealer name and address, joined by a comma.
        textView_time.setText("" + data.dealer_name + ", " + data.dealer_address);
        return cellView;
    }
}
