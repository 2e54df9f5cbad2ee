package com.tallavex.blch.weather;

/**
 * 天气缓存(weather.db中的一行)：城市、区县和服务器返回的天气json
 */
public class WeatherInfo {
    private String cityId;
    private String cityName;
    private String districtName;
    private String weatherJson;
    private long updateTime;

    public WeatherInfo() {
    }

    public WeatherInfo(String cityId, String cityName, String districtName, String weatherJson, long updateTime) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.districtName = districtName;
        this.weatherJson = weatherJson;
        this.updateTime = updateTime;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getWeatherJson() {
        return weatherJson;
    }

    public void setWeatherJson(String weatherJson) {
        this.weatherJson = weatherJson;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
