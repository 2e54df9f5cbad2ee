package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: the region list (provinces, their cities and the cities' districts) and the weather of each
 * city or district, from stubs/server/data/weather.json. Each entry there has its region code, name, parent
 * code, level (1 province, 2 city, 3 district) and weather code; a city or district has today's weather and
 * the next three days' forecast, whose dates and week days this class fills in from today's date.
 */
class WeatherApi {
    private static final String DATA = "stubs/server/data/weather.json";
    private static final String WEEK = "一二三四五六日";

    static void register(StubServer server) throws IOException {
        final List<Map<String, Object>> areas = new Gson().fromJson(
                new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, Object>>>() {
                }.getType());
        // the children of PARENTCODE at LEVEL
        server.on("/appcity/get.do", call -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> area : areas) {
                if (code(area, "PARENTCODE").equals(call.param("PARENTCODE"))
                        && code(area, "LEVELTYPE").equals(call.param("LEVEL"))) {
                    list.add(region(area));
                }
            }
            return list;
        });
        // the cities and districts whose name holds the text searched
        server.on("/appcity/getDistrict.do", call -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> area : areas) {
                if (area.containsKey("today") && ((String) area.get("CITYNAME")).contains(call.param("name"))) {
                    list.add(region(area));
                }
            }
            return list;
        });
        // by district and city name, else by weather code
        server.on("/appweather/getWeather3.do", call -> {
            Map<String, Object> found = null;
            for (Map<String, Object> area : areas) {
                if (area.get("CITYNAME").equals(call.param("districtName")) && area.containsKey("today")
                        && (found == null || name(areas, area.get("PARENTCODE")).equals(call.param("cityName")))) {
                    found = area;
                }
            }
            return weather(areas, found != null ? found : byWeatherCode(areas, call.param("cityId")));
        });
        server.on("/appweather/getWeather3ByCode.do",
                call -> weather(areas, byWeatherCode(areas, call.param("weatherCode"))));
    }

    private static String code(Map<String, Object> area, String key) {
        return String.valueOf(((Number) area.get(key)).intValue());
    }

    private static Map<String, Object> region(Map<String, Object> area) {
        Map<String, Object> region = new LinkedHashMap<String, Object>();
        region.put("CITYCODE", Integer.valueOf(code(area, "CITYCODE")));
        region.put("CITYNAME", area.get("CITYNAME"));
        region.put("PARENTCODE", Integer.valueOf(code(area, "PARENTCODE")));
        region.put("LEVELTYPE", Integer.valueOf(code(area, "LEVELTYPE")));
        region.put("WEATHER_CITYCODE", area.get("WEATHER_CITYCODE"));
        return region;
    }

    private static Map<String, Object> byWeatherCode(List<Map<String, Object>> areas, String weatherCode) {
        for (Map<String, Object> area : areas) {
            if (area.get("WEATHER_CITYCODE").equals(weatherCode) && area.containsKey("today")) {
                return area;
            }
        }
        return null;
    }

    private static String name(List<Map<String, Object>> areas, Object code) {
        for (Map<String, Object> area : areas) {
            if (area.get("CITYCODE").equals(code)) {
                return (String) area.get("CITYNAME");
            }
        }
        return "";
    }

    /** A district's weather carries the name of its city, as the app keeps city and district apart. */
    @SuppressWarnings("unchecked")
    private static Object weather(List<Map<String, Object>> areas, Map<String, Object> area) {
        if (area == null) {
            return StubServer.Reply.fail("暂无该地区的天气");
        }
        Map<String, Object> weather = new LinkedHashMap<String, Object>();
        weather.put("cityId", area.get("WEATHER_CITYCODE"));
        weather.put("cityName", ((Number) area.get("LEVELTYPE")).intValue() == 3
                ? name(areas, area.get("PARENTCODE")) : area.get("CITYNAME"));
        weather.put("today", area.get("today"));
        List<Map<String, Object>> forecast = new ArrayList<Map<String, Object>>();
        LocalDate day = LocalDate.now();
        for (List<String> next : (List<List<String>>) area.get("forecast")) {
            day = day.plusDays(1);
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("date", day.toString());
            item.put("week", "星期" + WEEK.charAt(day.getDayOfWeek().getValue() - 1));
            item.put("type", next.get(0));
            item.put("lowTemp", next.get(1));
            item.put("highTemp", next.get(2));
            forecast.add(item);
        }
        weather.put("forecast", forecast);
        return weather;
    }
}
