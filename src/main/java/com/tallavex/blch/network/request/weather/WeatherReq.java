package com.tallavex.blch.network.request.weather;

import com.tallavex.blch.network.request.BaseRequest;

/**
 * 天气请求
 */
public class WeatherReq extends BaseRequest {

    public String cityId;
    public String cityName;
    public String districtName;
    public String weatherCode;

    public WeatherReq() {
        this.url = "http://app.backend.example/appweather/getWeather3.do";
    }

}
