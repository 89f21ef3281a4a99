/*
 * Shows a dialog for a missing sensor with two choices. The constructor stores the
 * UpdateViewCompass callback, inflates the layout and wires both text buttons to onClick. Exit
 * calls updateViewCompass.exit() and then cancels the dialog; OK only cancels it.
 */
package com.telvovo.digital.compass.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvovo.digital.compass.R;
import com.telvovo.digital.compass.common.transfer.UpdateViewCompass;

public class NoSensor_Dialog extends AlertDialog implements View.OnClickListener {
    private View rootView;
    private TextView tvExit;
    private TextView tvOk;
    private UpdateViewCompass updateViewCompass;

    public NoSensor_Dialog(Context context, UpdateViewCompass mUpdateViewCompass) {
        super(context);
        this.updateViewCompass = mUpdateViewCompass;
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_no_sensor, null);
        setView(rootView);
        initView();
    }

    private void initView() {
        tvExit = rootView.findViewById(R.id.tv_exit_dialog_sensor);
        tvOk = rootView.findViewById(R.id.tv_ok_dialog_sensor);
        tvExit.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_exit_dialog_sensor:
                // The callback runs before the dialog is cancelled, and the constructor does not
                // check it for null.
                updateViewCompass.exit();
                cancel();
                break;
            case R.id.tv_ok_dialog_sensor:
                cancel();
                break;
            default:
                break;
        }
    }
}
