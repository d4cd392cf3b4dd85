/*
 * Shows the user's vehicles as a selectable list and keeps the chosen one in preferences. The
 * selected index is read from the "count_text" preference at construction, and each bind marks the
 * row whose position matches it. Tapping a row writes that vehicle's id, dealer, type, expiry, tax
 * and subscription details to preferences. It then passes the vehicle name to the UpdateHeader
 * callback and redraws every row, so only the new choice carries the selected icon.
 */
package com.renvanex.kaarwa.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvanex.kaarwa.Interface.UpdateHeader;
import com.renvanex.kaarwa.Pojo.ProfileVehicleList;
import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.Utility.Prefs;

import java.util.ArrayList;

public class Selector_Adapter extends RecyclerView.Adapter<Selector_Adapter.ViewHolder> {
    ArrayList<ProfileVehicleList> data;
    /**
     * Index of the selected row. It is seeded from the stored "count_text" value and updated on
     * each tap.
     */
    int positionClick;
    Context con;
    Prefs prefs;
    UpdateHeader updateHeaderobj;

    public Selector_Adapter(Context context, ArrayList<ProfileVehicleList> dataarray, UpdateHeader updateHeader) {
        data = dataarray;
        updateHeaderobj = updateHeader;
        prefs = new Prefs();
        con = context;
        // Reads the same key the click handler writes, so a new adapter starts with the last
        // chosen vehicle marked.
        positionClick = prefs.getPreferencesInt(context, "count_text");

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_selector, parent, false);
        ViewHolder holder = new ViewHolder(itemview);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String vehicle;
        vehicle = data.get(position).getVehicle();
        // Upper-cases only the first character, e.g. "swift" becomes "Swift". The vehicle string
        // must be non-null and non-empty, since substring(0, 1) needs at least one character.
        String capitalizedVehicle = vehicle.substring(0, 1).toUpperCase() + vehicle.substring(1);
        holder.tv_selector.setText(capitalizedVehicle);
        // The row layout carries the vehicle id as its tag.
        holder.selector_layout.setTag(data.get(position).getVehicleId());

        holder.selector_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the tapped row at once. The notifyDataSetChanged below then rebinds every
                // row, which clears the icon on the previously selected one.
                holder.iv_selector.setImageResource(R.drawable.home_selected);
                // position is the value captured at bind time, and it is the same index the
                // preferences and the header update use.
                positionClick = position;

                prefs.setPreferencesInt(con, "count_text", position);
                prefs.setPreferencesInt(con, "vehicle_id", data.get(position).getVehicleId());
                prefs.setPreferencesInt(con, "dealer_id", data.get(position).getDealer_id());
                prefs.setPreferencesString(con, "type", data.get(position).getType());
                prefs.setPreferencesString(con, "device_type", data.get(position).getDevice_type());
                prefs.setPreferencesString(con, "Expiry_tag", data.get(position).getExpiry_tag());
                prefs.setPreferencesString(con, "Expiry_date", data.get(position).getExpiry_date());
                prefs.setPreferencesString(con, "Day_left", data.get(position).getDay_left());
                prefs.setPreferencesString(con, "Vehicle_RC", data.get(position).getVehicle());
                prefs.setPreferencesString(con, "tax", data.get(position).getTax());
                prefs.setPreferencesString(con, "subscription_amount", data.get(position).getSubscription_amount());

                // The header is told about the new vehicle only after all preferences are written.
                updateHeaderobj.updateHeader(data.get(position).getVehicle(), false);
                notifyDataSetChanged();
            }

        });
        // Both branches set an image, because a recycled holder would otherwise keep the icon from
        // its previous position.
        if (positionClick == position) {
            holder.iv_selector.setImageResource(R.drawable.home_selected);
        } else {
            holder.iv_selector.setImageResource(R.drawable.home_nonselected);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the three views each bind needs, looked up once when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_selector;
        ImageView iv_selector;
        LinearLayout selector_layout;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_selector = (TextView) itemView.findViewById(R.id.tv_selector);
            iv_selector = (ImageView) itemView.findViewById(R.id.iv_selector);
            selector_layout = (LinearLayout) itemView.findViewById(R.id.selector_layout);
        }
    }

}
