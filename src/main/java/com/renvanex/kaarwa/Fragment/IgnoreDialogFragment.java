/*
 * Shows the fragment_ignore layout as a title-less dialog the user can cancel, and looks up its
 * subheader, hour, day, year and save views.
 */
package com.renvanex.kaarwa.Fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.renvanex.kaarwa.R;

public class IgnoreDialogFragment extends DialogFragment {
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_ignore, container, false);

        // The dialog already exists when onCreateView runs but has no content yet, which is when
        // the no-title feature must be requested.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);


        TextView subHeader = (TextView) view.findViewById(R.id.tv_subHeader);
        TextView hour = (TextView) view.findViewById(R.id.tv_hour);
        TextView day = (TextView) view.findViewById(R.id.tv_day);
        TextView year = (TextView) view.findViewById(R.id.tv_year);
        TextView saveButton = (TextView) view.findViewById(R.id.btn_save);


        return view;
    }

}
