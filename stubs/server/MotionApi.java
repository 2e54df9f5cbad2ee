package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in server: each user's steps per hour ("yyyy-MM-dd HH" to steps). insert.do takes the day's hourly
 * list the step service sends; queryHourStepNumb.do answers one day's hours, queryCountDay.do the day totals
 * newest first by page, queryWeekStempNum a week's day totals (week 0 is this Monday-to-Sunday week, -1 the one
 * before). setStep.do keeps the user's daily target and queryStepPlan.do answers it (null data while unset).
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
        server.on("/appmotionlog/queryCountDay.do", call -> {
            StubServer.Account account = call.user();
            if (account == null) {
                return StubServer.Reply.timeout();
            }
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map.Entry<String, Integer> day : days(server, account).descendingMap().entrySet()) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("createDate", day.getKey());
                item.put("stepNum", day.getValue());
                list.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("list", SignApi.page(list, call.param("pageNo"), call.param("pageSize")));
            return data;
        });
        server.on("/appmotionlog/queryWeekStempNum", call -> {
            StubServer.Account account = call.user();
            if (account == null) {
                return StubServer.Reply.timeout();
            }
            TreeMap<String, Integer> days = days(server, account);
            LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY).plusWeeks(Integer.parseInt(call.param("week")));
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (int week = 1; week <= 7; week++) {
                Integer steps = days.get(monday.plusDays(week - 1).toString());
                if (steps != null) {
                    Map<String, Object> item = new LinkedHashMap<String, Object>();
                    item.put("week", week);
                    item.put("stepNum", steps);
                    list.add(item);
                }
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("list", list);
            return data;
        });
        server.on("/appmotion/setStep.do", call -> {
            StubServer.Account account = call.user();
            if (account == null) {
                return StubServer.Reply.timeout();
            }
            int target = Integer.parseInt(call.param("stepNum"));
            if (target <= 0) {
                return StubServer.Reply.fail("目标步数不正确");
            }
            server.store.put("motion.target." + account.id, target);
            return new StubServer.Reply(0, "设置成功", null);
        });
        server.on("/appmotion/queryStepPlan.do", call -> {
            StubServer.Account account = call.user();
            if (account == null) {
                return StubServer.Reply.timeout();
            }
            Object target = server.store.get("motion.target." + account.id);
            if (target == null) {
                return null;
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("stepNum", target);
            return data;
        });
    }

    /** The user's steps per day ("yyyy-MM-dd"), summed from the hours. */
    static TreeMap<String, Integer> days(StubServer server, StubServer.Account account) {
        TreeMap<String, Integer> days = new TreeMap<String, Integer>();
        for (Map.Entry<String, Integer> hour : hours(server, account).entrySet()) {
            String day = hour.getKey().split(" ")[0];
            days.put(day, (days.containsKey(day) ? days.get(day) : 0) + hour.getValue());
        }
        return days;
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
