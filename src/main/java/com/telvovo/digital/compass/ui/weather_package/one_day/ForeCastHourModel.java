/*
 * The top of the hourly forecast response as Gson maps it: current conditions plus an hourly block
 * whose data list holds HourlyData entries. Blocks the response leaves out stay null.
 */
package com.telvovo.digital.compass.ui.weather_package.one_day;

import java.util.List;

public class ForeCastHourModel {
    private Currently currently;
    private Hourly hourly;

    public Currently getCurrently() {
        return currently;
    }

    public Hourly getHourly() {
        return hourly;
    }

    public class Hourly {
        private String summary;
        private List<HourlyData> data;

        public String getSummary() {
            return summary;
        }

        public List<HourlyData> getData() {
            return data;
        }
    }
}
