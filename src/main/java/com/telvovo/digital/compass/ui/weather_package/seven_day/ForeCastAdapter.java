/*
 * Binds daily forecast entries to rows of item_forecast. It owns the ViewHolder and
 * formatTemperature that ForeCastHourAdapter reuses. Each row shows the day from Unix seconds,
 * then the low and high temperatures joined by " / ", both in the unit chosen at construction.
 */
package com.telvovo.digital.compass.ui.weather_package.seven_day;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvovo.digital.compass.R;
import com.telvovo.digital.compass.ui.weather_package.one_day.DailyData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One row a day: the day and its low and high temperatures.
 */
public class ForeCastAdapter extends RecyclerView.Adapter<ForeCastAdapter.ViewHolder> {
    private List<DailyData> list;
    private Context context;
    private boolean fahrenheit;

    public ForeCastAdapter(List<DailyData> list, Context context, boolean fahrenheit) {
        this.list = list;
        this.context = context;
        this.fahrenheit = fahrenheit;
    }

    /**
     * The service answers in °C: 20.4 gives "20°C", or "69°F" in Fahrenheit.
     */
    public static String formatTemperature(double celsius, boolean fahrenheit) {
        // Math.round rounds halves upward, so 20.5 gives "21°C" and -0.5 gives "0°C". Fahrenheit
        // is converted before rounding: 37 × 1.8 + 32 = 98.6, which gives "99°F".
        return fahrenheit ? Math.round(celsius * 1.8 + 32) + "°F" : Math.round(celsius) + "°C";
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_forecast, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DailyData day = list.get(position);
        // With Locale.US the weekday abbreviation is English whatever the device language,
        // followed by day/month. The date is taken in the device's default time zone.
        holder.tvTime.setText(new SimpleDateFormat("EEE dd/MM", Locale.US).format(new Date(day.time * 1000L)));
        holder.tvTemperature.setText(formatTemperature(day.temperatureLow, fahrenheit) + " / "
                + formatTemperature(day.temperatureHigh, fahrenheit));
    }

    @Override
    public int getItemCount() {
        // The caller's list is used as is, not copied; changes to it show only after a notify
        // call.
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTime;
        public TextView tvTemperature;

        /**
         * Looks up both TextViews once per holder, so binding does not search the view tree again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.item_forecast__tv_time);
            tvTemperature = itemView.findViewById(R.id.item_forecast__tv_temperature);
        }
    }
}
