/*
 * Backs a RecyclerView list of vehicles in a secondary drawer. Each bound row shows the vehicle
 * text and its upper-cased first letter next to an icon tinted with a random colour. Tapping the
 * text saves that vehicle's fields through Prefs, passes the vehicle text to the UpdateHeader
 * callback and rebinds every row. The caller's list is held by reference, so its current size
 * drives getItemCount.
 */
package com.renvanex.kaarwa.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvanex.kaarwa.Interface.UpdateHeader;
import com.renvanex.kaarwa.Pojo.ProfileVehicleList;
import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.Utility.Prefs;

import java.util.ArrayList;
import java.util.Random;

public class Drawer_Sec_Adapter extends RecyclerView.Adapter<Drawer_Sec_Adapter.ViewHolder> {

    ArrayList<ProfileVehicleList> data;
    Prefs prefs;
    UpdateHeader updateHeaderobj;
    Context con;

    /**
     * Keeps the context because every Prefs write in the click handler takes it as an argument.
     */
    public Drawer_Sec_Adapter(Context con, UpdateHeader updateHeader, ArrayList<ProfileVehicleList> drawerarray){
        data = drawerarray;
        updateHeaderobj = updateHeader;
        prefs = new Prefs();
        this.con = con;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Inflating with attachToRoot false leaves attaching the row to the RecyclerView itself.
        View itemview  = LayoutInflater.from(parent.getContext())
                   .inflate(R.layout.secondry_drawer_adapter, parent, false);
        ViewHolder vh = new ViewHolder(itemview);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The first character, upper-cased, serves as an initial badge, so a vehicle text of
        // "mh12" shows "M". The vehicle text must not be empty, since substring(0,1) throws on an
        // empty string.
        holder.tvDrawerName.setText(data.get(position).getVehicle().substring(0,1).toUpperCase());
        holder.tvDrawerNameDesc.setText(data.get(position).getVehicle());
        holder.tvDrawerNameDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // position is the bind-time index captured by the listener, and count_text stores
                // that index alongside the vehicle's own fields.
                prefs.setPreferencesInt(con,"vehicle_id",data.get(position).getVehicleId());
                prefs.setPreferencesInt(con,"count_text",position);
                prefs.setPreferencesInt(con,"dealer_id", data.get(position).getDealer_id());
                prefs.setPreferencesString(con,"type",data.get(position).getType());
                prefs.setPreferencesString(con,"device_type",data.get(position).getDevice_type());
                prefs.setPreferencesString(con, "Expiry_tag", data.get(position).getExpiry_tag());
                prefs.setPreferencesString(con, "Expiry_date", data.get(position).getExpiry_date());
                prefs.setPreferencesString(con, "Day_left", data.get(position).getDay_left());
                prefs.setPreferencesString(con, "Vehicle_RC", data.get(position).getVehicle());
                prefs.setPreferencesString(con, "tax", data.get(position).getTax());
                prefs.setPreferencesString(con, "subscription_amount", data.get(position).getSubscription_amount());
                // The false flag is passed with the vehicle text on every tap from this list.
                updateHeaderobj.updateHeader(data.get(position).getVehicle(),false);
                // Rebinds every row, which also gives each icon a new random tint.
                notifyDataSetChanged();
            }
        });
        // A new Random on each bind means a row's tint changes whenever it is rebound or scrolled
        // back into view.
        Random rnd = new Random();
        int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        holder.imageDrawerIcon.setColorFilter(color);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvDrawerNameDesc, tvDrawerName;
        ImageView imageDrawerIcon;
        public ViewHolder(View itemView) {
            super(itemView);
            tvDrawerNameDesc = (TextView) itemView.findViewById(R.id.tvDrawerNameDesc);
            tvDrawerName = (TextView) itemView.findViewById(R.id.tvDrawerName);
            imageDrawerIcon = (ImageView) itemView.findViewById(R.id.imageDrawerIcon);
        }
    }
}
