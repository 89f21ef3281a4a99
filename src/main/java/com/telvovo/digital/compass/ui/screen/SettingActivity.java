/*
 * Each checkbox tap writes the new state straight to preferences through FormatInDegree, so there
 * is no save step, and back simply finishes the screen. The boxes are loaded once in onCreate. Any
 * stored value other than the non-default constant shows as the default, checked state.
 */
package com.telvovo.digital.compass.ui.screen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;

import com.telvovo.digital.compass.R;
import com.telvovo.digital.compass.common.AppConstant;
import com.telvovo.digital.compass.model.FormatInDegree;

/**
 * Shows and changes the two stored settings: the unit of measure (metric by default) and
 * magnetic north ("mangetic", the default) or true north.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Only the metric value is an AppConstant; IMPERIAL and TRUE_NORTH are private to this screen.
     */
    private static final String IMPERIAL = "IMPERIAL";
    private static final String TRUE_NORTH = "true_north";
    private CheckBox cbMetric;
    private CheckBox cbMagnetic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        cbMetric = findViewById(R.id.setting_cb__metric);
        cbMagnetic = findViewById(R.id.setting_cb__magnetic);
        // A setting that was never saved shows its default.
        cbMetric.setChecked(!IMPERIAL.equals(FormatInDegree.getSetting(this, AppConstant.UNIT_MEASURE)));
        // The key and the stored magnetic value are the same string, spelled as here. A different
        // spelling would read as unset, which shows as magnetic.
        cbMagnetic.setChecked(!TRUE_NORTH.equals(FormatInDegree.getSetting(this, "mangetic")));
        cbMetric.setOnClickListener(this);
        cbMagnetic.setOnClickListener(this);
        findViewById(R.id.setting_iv__back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_cb__metric:
                // The click listener fires after the box has toggled, so isChecked already holds
                // the new state.
                FormatInDegree.saveSettings(this, AppConstant.UNIT_MEASURE, cbMetric.isChecked() ? AppConstant.METRIC : IMPERIAL);
                break;
            case R.id.setting_cb__magnetic:
                FormatInDegree.saveSettings(this, "mangetic", cbMagnetic.isChecked() ? "mangetic" : TRUE_NORTH);
                break;
            case R.id.setting_iv__back:
                finish();
                break;
        }
    }
}
