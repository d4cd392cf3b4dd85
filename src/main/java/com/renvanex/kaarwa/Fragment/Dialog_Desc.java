/*
 * Displays one fault-code description as a page fragment. newInstance stores the position under
 * Index and the text under data in the arguments.
 */
package com.renvanex.kaarwa.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvanex.kaarwa.R;

public class Dialog_Desc extends Fragment {
    View view;
    String faultCodeText = "";

    public static Dialog_Desc newInstance(int position, String faultCodeText) {
        Dialog_Desc fragmentFirst = new Dialog_Desc();
        Bundle args = new Bundle();
        args.putInt("Index", position);
        args.putString("data", faultCodeText);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_dialog__desc, container, false);


        // The text is read back from the arguments rather than a field, so it survives the system
        // recreating the fragment.
        String data = getArguments().getString("data");

        TextView tv_fault_desc=(TextView)view.findViewById(R.id.tv_fault_desc);
        tv_fault_desc.setText(data);


        return view;

    }

}
