package com.tallavex.blch.network.response.weather;

import com.tallavex.blch.network.response.IJsonObj;

import java.util.List;

/**
 * 天气：今天的实况和之后几天的预报，温度如"23℃"，日期如"2017-05-14"，星期如"星期日"
 */
public class WeatherRes implements IJsonObj {
    private String cityId;
    private String cityName;
    private Today today;
    private List<Forecast> forecast;

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public Today getToday() {
        return today;
    }

    public List<Forecast> getForecast() {
        return forecast;
    }

    public static class Today implements IJsonObj {
        private String type;
        private String currTemp;
        private String lowTemp;
        private String highTemp;
        private String aqi;

        public String getType() {
            return type;
        }

        public String getCurrTemp() {
            return currTemp;
        }

        public String getLowTemp() {
            return lowTemp;
        }

        public String getHighTemp() {
            return highTemp;
        }

        public String getAqi() {
            return aqi;
        }
    }

    public static class Forecast implements IJsonObj {
        private String date;
        private String week;
        private String type;
        private String lowTemp;
        private String highTemp;

        public String getDate() {
            return date;
        }

        public String getWeek() {
            return week;
        }

        public String getType() {
            return type;
        }

        public String getLowTemp() {
            return lowTemp;
        }

        public String getHighTemp() {
            return highTemp;
        }
    }
}
