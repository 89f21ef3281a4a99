/*
 * Shows a splash screen and opens MainCompassActivity once, either when InterMasterUtil reports a
 * load success or when a 3.6 second timer ends, whichever comes first. isLoadedAd is set after the
 * first start so that the other path does nothing. finish then removes this screen so back does
 * not return to it.
 */
package com.telvovo.digital.compass.ui.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;

import com.facebook.msdk.AppConstant;
import com.facebook.msdk.apidata.DataMasterAsyn;
import com.facebook.msdk.view.InterMasterUtil;
import com.facebook.msdk.view.LoadDataListener;
import com.telvovo.digital.compass.R;

public class LoadDataActivity extends Activity {

    private boolean isLoadedAd = false;
    private CountDownTimer startTimer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_data);
        AppConstant.setUp(this);
        DataMasterAsyn dataMasterAsyn = new DataMasterAsyn();
        dataMasterAsyn.Instance(this);

        InterMasterUtil.loadAdInter(this);
        InterMasterUtil.setLoadDataListener(new LoadDataListener() {
            @Override
            public void onLoadSuccess() {
                if (!isLoadedAd) {
                    startNewActivity();
                }
            }
        });
        // The timer runs 3600 ms with one-second ticks that do nothing; only onFinish acts.
        startTimer = new CountDownTimer(3600, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (!isLoadedAd) {
                    startNewActivity();
                }
            }
        };
        startTimer.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the timer ends opens nothing.
        startTimer.cancel();
    }

    private void startNewActivity() {
        Intent subIntent = new Intent(LoadDataActivity.this, MainCompassActivity.class);
        startActivity(subIntent);
        // Set after startActivity and before finish. This flag alone stops a second launch when
        // both the listener and the timer fire.
        isLoadedAd = true;
        finish();
    }
}
