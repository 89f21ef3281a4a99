/*
 * The top of the daily forecast response as Gson maps it: current conditions plus a daily block
 * whose data list holds DailyData entries. Blocks the response leaves out stay null.
 */
package com.telvovo.digital.compass.ui.weather_package.one_day;

import java.util.List;

public class ForecastDailyModel {
    private Currently currently;
    private Daily daily;

    public Currently getCurrently() {
        return currently;
    }

    public Daily getDaily() {
        return daily;
    }

    public class Daily {
        private String summary;
        private List<DailyData> data;

        public String getSummary() {
            return summary;
        }

        public List<DailyData> getData() {
            return data;
        }
    }
}
