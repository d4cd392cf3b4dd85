package com.renvanex.kaarwa.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.renvanex.kaarwa.Fragment.EngineFault;
import com.renvanex.kaarwa.R;

/**
 * Engine faults of the stored vehicle, opened from the fault notification: a back row above the
 * EngineFault fragment, added to the container as a plain fragment.
 */
public class EngineFaultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engine_fault);

        ((LinearLayout) findViewById(R.id.fault_back_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // On re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.engine_fault_container, new EngineFault()).commit();
        }
    }
}
