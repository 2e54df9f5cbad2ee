package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: the app store's banners and apps, read from data/appstore.json. query.do answers a page
 * of all apps (pageNo from 1, pageSize), appshopbanner/query.do the banners, queryByType.do the apps whose
 * classify is the asked type (1 fun, 2 tools).
 */
class AppStoreApi {
    static final String DATA = "stubs/server/data/appstore.json";

    static class Data {
        List<Map<String, Object>> banners;
        List<Map<String, Object>> apps;
    }

    static void register(StubServer server) throws IOException {
        final Data data;
        try (Reader in = Files.newBufferedReader(Paths.get(DATA), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, Data.class);
        }
        server.on("/appshopbanner/query.do", call -> list(data.banners));
        server.on("/appappcontroller/query.do", call -> {
            int size = Integer.parseInt(call.param("pageSize"));
            int from = Math.min((Integer.parseInt(call.param("pageNo")) - 1) * size, data.apps.size());
            return list(data.apps.subList(from, Math.min(from + size, data.apps.size())));
        });
        server.on("/appappcontroller/queryByType.do", call -> {
            List<Map<String, Object>> apps = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> app : data.apps) {
                if (app.get("classify").equals(call.param("type"))) {
                    apps.add(app);
                }
            }
            return list(apps);
        });
    }

    private static Map<String, Object> list(List<Map<String, Object>> list) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("list", list);
        return data;
    }
}
