/*
 * Fills a ListView with received push messages, one row per entry in the held list, each showing
 * title, body and time. Each row's timestamp string is read as epoch milliseconds and formatted as
 * full month name, day and 12-hour time.
 */
package com.renvanex.kaarwa.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanex.kaarwa.R;
import com.renvanex.kaarwa.gcm.GcmMessageModel;

import java.text.SimpleDateFormat;
import java.util.List;

public class GcmMessageListAdapter extends BaseAdapter {

        List<GcmMessageModel> gcmMessageList =null; 
        Activity activity = null;

        public GcmMessageListAdapter(List<GcmMessageModel> gcmMsgList,Activity activity) {
            this.gcmMessageList=gcmMsgList;
            this.activity = activity;
        }
        @Override
        public int getCount() {
            return gcmMessageList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // A recycled row is reused when one is passed in, and all three texts are overwritten
            // below.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.gcm_message_cell, parent, false);
            }
            TextView textView_gcm_titel_msg = (TextView) view.findViewById(R.id.textView_gcm_titel_msg);
            TextView textView_gcm_message = (TextView) view.findViewById(R.id.textView_gcm_message);
            TextView textView_time = (TextView) view.findViewById(R.id.textView_gcm_time);

            GcmMessageModel data = gcmMessageList.get(position);
            textView_gcm_message.setText(data.getMessage());
            textView_gcm_titel_msg.setText(data.getTitel());

            SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM, dd hh:mm a");
            // Long.valueOf parses the text as a number, which SimpleDateFormat.format accepts as
            // epoch milliseconds. A non-numeric timestamp throws NumberFormatException here and no
            // row is returned. A message at 13:30 local time shows the month name and day, then
            // "01:30 PM".
            String formattedDate = dateFormat.format(Long.valueOf(data.getTimeStamp())).toString();
            textView_time.setText(""+formattedDate);

            return view;
        }
	}
