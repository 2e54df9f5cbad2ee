/*
 * Holds one area returned by the city service: its name, numeric code, parent code, level, and a
 * separate weather code.
 */
package com.tallavex.blch.weather;

public class CityInfo {
    //{"LEVELTYPE":3,"CITYNAME":"岳西县","CITYCODE":341523,"PARENTCODE":341500}]}
    //{"CITYCODE":341500,"CITYNAME":"六安市","PARENTCODE":341400,"LEVELTYPE":2}
    public int LEVELTYPE;
    public String CITYNAME;
    public int CITYCODE;
    public int PARENTCODE;
    /**
     * Filled from WEATHER_CITYCODE in search results; this value, not CITYCODE, is passed on as
     * the id when the user picks a city.
     */
    public String weatherCode;


    public int getLEVELTYPE() {
        return LEVELTYPE;
    }

    public void setLEVELTYPE(int LEVELTYPE) {
        this.LEVELTYPE = LEVELTYPE;
    }

    public String getCITYNAME() {
        return CITYNAME;
    }

    public void setCITYNAME(String CITYNAME) {
        this.CITYNAME = CITYNAME;
    }

    public int getCITYCODE() {
        return CITYCODE;
    }

    public void setCITYCODE(int CITYCODE) {
        this.CITYCODE = CITYCODE;
    }

    public int getPARENTCODE() {
        return PARENTCODE;
    }

    public void setPARENTCODE(int PARENTCODE) {
        this.PARENTCODE = PARENTCODE;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }
}
