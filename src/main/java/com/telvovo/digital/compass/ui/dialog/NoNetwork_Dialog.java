/*
 * Shows the no-network layout as a dialog and closes it when the close text is tapped. The
 * constructor inflates the layout, sets it as the dialog's view and wires the close listener. The
 * dialog keeps no other state.
 */
package com.telvovo.digital.compass.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvovo.digital.compass.R;

public class NoNetwork_Dialog extends AlertDialog implements View.OnClickListener {
    private View rootView;
    private TextView tvClose;

    public NoNetwork_Dialog(Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_no_network, null);
        setView(rootView);
        findView();
    }

    private void findView() {
        tvClose = rootView.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                cancel();
                break;
            default:
                break;
        }
    }
}
