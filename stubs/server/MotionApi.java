package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in server: each user's steps per hour ("yyyy-MM-dd HH" to steps). insert.do takes the day's hourly
 * list the step service sends; queryHourStepNumb.do answers one day's hours.
 */
class MotionApi {

    static void register(final StubServer server) {
        server.on("/appmotionlog/insert.do", call -> {
            StubServer.Account account = call.user();
            if (account == null) {
                return StubServer.Reply.timeout();
            }
            List<Map<String, Object>> list = new Gson().fromJson(call.param("motion"),
                    new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
            Map<String, Integer> hours = hours(server, account);
            for (Map<String, Object> hour : list) {
                hours.put((String) hour.get("hourDate"), ((Number) hour.get("hourStep")).intValue());
            }
            return null;
        });
        server.on("/appmotionlog/queryHourStepNumb.do", call -> {
            StubServer.Account account = call.user();
            if (account == null) {
                return StubServer.Reply.timeout();
            }
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map.Entry<String, Integer> hour : hours(server, account).entrySet()) {
                if (hour.getKey().startsWith(call.param("createDate") + " ")) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("createDate", hour.getKey());
                    item.put("stepNum", hour.getValue());
                    list.add(item);
                }
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("list", list);
            return data;
        });
    }

    /** The user's steps per hour, kept in the server's store. */
    @SuppressWarnings("unchecked")
    static synchronized Map<String, Integer> hours(StubServer server, StubServer.Account account) {
        String key = "motion.hours." + account.id;
        if (!server.store.containsKey(key)) {
            server.store.put(key, new TreeMap<String, Integer>());
        }
        return (Map<String, Integer>) server.store.get(key);
    }
}
