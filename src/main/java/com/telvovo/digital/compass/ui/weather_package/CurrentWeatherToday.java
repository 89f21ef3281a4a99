/*
 * Plain holder that Gson fills from the current-weather JSON in WeatherActivity; nested classes
 * mirror nested JSON objects, and a field keeps its default when its key is absent.
 */
package com.telvovo.digital.compass.ui.weather_package;

public class CurrentWeatherToday {
    public long id;
    public String name;
    public Main main;
    public Sys sys;
    public Wind wind;
    public float visibility;

    public class Main {
        public double temp;
        public float humidity;
        public float pressure;
    }

    public class Sys {
        public int id;
        public long sunset;
        public long sunrise;
    }

    public class Wind {
        public float speed;
        public float deg;
    }
}
