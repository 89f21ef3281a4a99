/*
 * Shows a five-star rating dialog, and which star is tapped decides whether the user goes to the
 * store. Every tap inside it, including the close area, first records IS_RATED in the COMPASS_DATA
 * preferences. InfoLocationActivity reads that flag on back press and stops showing this dialog
 * once it is set. Stars one to four fill that many stars, thank the user and dismiss; star five
 * fills all five, opens the store listing and dismisses. The close area cancels without changing
 * the stars.
 */
package com.telvovo.digital.compass.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvovo.digital.compass.R;

public class RateApp_Dialog extends AlertDialog implements View.OnClickListener {

    private ImageView ivRateStar1;
    private ImageView ivRateStar2;
    private ImageView ivRateStar3;
    private ImageView ivRateStar4;
    private ImageView ivRateStar5;
    private RelativeLayout viewExit;
    private View rootView;
    /**
     * Held as an Activity rather than a plain Context because launcherStore starts activities with
     * it and reads the package name from it.
     */
    private Activity mActivity;

    public RateApp_Dialog(Activity context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_rate_star, null);
        setView(rootView);
        mActivity = context;
        findView();
    }

    private void findView() {
        ivRateStar1 = rootView.findViewById(R.id.iv_dialog_start_1);
        ivRateStar2 = rootView.findViewById(R.id.iv_dialog_start_2);
        ivRateStar3 = rootView.findViewById(R.id.iv_dialog_start_3);
        ivRateStar4 = rootView.findViewById(R.id.iv_dialog_start_4);
        ivRateStar5 = rootView.findViewById(R.id.iv_dialog_start_5);
        viewExit = rootView.findViewById(R.id.rl_exit_dialog);

        // The close area and all five stars share this dialog as their listener, and onClick tells
        // them apart by view id.
        viewExit.setOnClickListener(this);

        ivRateStar1.setOnClickListener(this);
        ivRateStar2.setOnClickListener(this);
        ivRateStar3.setOnClickListener(this);
        ivRateStar4.setOnClickListener(this);
        ivRateStar5.setOnClickListener(this);
    }

    /**
     * Opens this app's store page. It first tries the market: scheme, which throws
     * ActivityNotFoundException when no installed app handles it. It then falls back to the
     * store's web page. If neither can start, a short toast reports it and the caller carries on.
     */
    private void launcherStore() {
        Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            mActivity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // The fallback catches any Exception, not only ActivityNotFoundException, so a failure
            // here ends in the toast rather than escaping onClick.
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + mActivity.getPackageName())));
            } catch (Exception ee) {
                Toast.makeText(mActivity, "unable to find market app", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The flag is written before the switch, so it is set for every tap, including the close
        // area and ids the switch ignores. apply() saves it without blocking the click.
        SharedPreferences share = mActivity.getSharedPreferences("COMPASS_DATA", Context.MODE_PRIVATE);
        share.edit().putBoolean("IS_RATED", true).apply();
        switch (v.getId()) {
            case R.id.iv_dialog_start_1:
                // Tapping star k sets stars 1 to k to the filled image and the rest to the empty
                // one. For example, tapping star 3 fills 1 to 3 and clears 4 and 5, and the dialog
                // is dismissed right after.
                ivRateStar1.setImageResource(R.drawable.iv_star_1);

                ivRateStar2.setImageResource(R.drawable.ic_star_false);
                ivRateStar3.setImageResource(R.drawable.ic_star_false);
                ivRateStar4.setImageResource(R.drawable.ic_star_false);
                ivRateStar5.setImageResource(R.drawable.ic_star_false);

                Toast.makeText(mActivity, "Thank you!", Toast.LENGTH_SHORT).show();
                dismiss();
                break;
            case R.id.iv_dialog_start_2:
                ivRateStar1.setImageResource(R.drawable.iv_star_1);
                ivRateStar2.setImageResource(R.drawable.iv_star_1);

                ivRateStar3.setImageResource(R.drawable.ic_star_false);
                ivRateStar4.setImageResource(R.drawable.ic_star_false);
                ivRateStar5.setImageResource(R.drawable.ic_star_false);

                Toast.makeText(mActivity, "Thank you!", Toast.LENGTH_SHORT).show();
                dismiss();
                break;
            case R.id.iv_dialog_start_3:
                ivRateStar1.setImageResource(R.drawable.iv_star_1);
                ivRateStar2.setImageResource(R.drawable.iv_star_1);
                ivRateStar3.setImageResource(R.drawable.iv_star_1);

                ivRateStar4.setImageResource(R.drawable.ic_star_false);
                ivRateStar5.setImageResource(R.drawable.ic_star_false);

                Toast.makeText(mActivity, "Thank you!", Toast.LENGTH_SHORT).show();
                dismiss();
                break;
            case R.id.iv_dialog_start_4:
                ivRateStar1.setImageResource(R.drawable.iv_star_1);
                ivRateStar2.setImageResource(R.drawable.iv_star_1);
                ivRateStar3.setImageResource(R.drawable.iv_star_1);
                ivRateStar4.setImageResource(R.drawable.iv_star_1);

                ivRateStar5.setImageResource(R.drawable.ic_star_false);

                Toast.makeText(mActivity, "Thank you!", Toast.LENGTH_SHORT).show();
                dismiss();
                break;
            case R.id.iv_dialog_start_5:
                ivRateStar1.setImageResource(R.drawable.iv_star_1);
                ivRateStar2.setImageResource(R.drawable.iv_star_1);
                ivRateStar3.setImageResource(R.drawable.iv_star_1);
                ivRateStar4.setImageResource(R.drawable.iv_star_1);
                ivRateStar5.setImageResource(R.drawable.iv_star_1);

                // Only a five-star tap goes to the store, and it shows no thank-you toast.
                launcherStore();
                dismiss();
                break;
            case R.id.rl_exit_dialog:
                // This path uses cancel rather than dismiss, so a cancel listener, if one is set,
                // also runs here.
                cancel();
                break;
            default:
                break;
        }
    }
}
