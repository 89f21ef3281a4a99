/*
 * Binds a list of hourly forecast entries to rows. It reuses ForeCastAdapter's item layout,
 * ViewHolder and temperature formatting, so hourly and daily rows look alike. The unit is fixed at
 * construction, so switching units takes a new adapter.
 */
package com.telvovo.digital.compass.ui.weather_package.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telvovo.digital.compass.R;
import com.telvovo.digital.compass.ui.weather_package.one_day.HourlyData;
import com.telvovo.digital.compass.ui.weather_package.seven_day.ForeCastAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One row an hour: the time and the temperature, in the rows of ForeCastAdapter.
 */
public class ForeCastHourAdapter extends RecyclerView.Adapter<ForeCastAdapter.ViewHolder> {
    private Context context;
    private List<HourlyData> list;
    private boolean fahrenheit;

    public ForeCastHourAdapter(Context context, List<HourlyData> list, boolean fahrenheit) {
        this.context = context;
        // The caller's list is kept as is, not copied; later changes show only after a notify
        // call.
        this.list = list;
        this.fahrenheit = fahrenheit;
    }

    @Override
    public ForeCastAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ForeCastAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_forecast, parent, false));
    }

    @Override
    public void onBindViewHolder(ForeCastAdapter.ViewHolder holder, int position) {
        HourlyData hour = list.get(position);
        // Seconds times 1000 gives the milliseconds Date expects. The time is shown in the
        // device's default time zone, on a 24-hour clock.
        holder.tvTime.setText(new SimpleDateFormat("HH:mm", Locale.US).format(new Date(hour.time * 1000L)));
        holder.tvTemperature.setText(ForeCastAdapter.formatTemperature(hour.temperature, fahrenheit));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
