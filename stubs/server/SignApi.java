package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in server: daily sign-in and points. Each user's sign-in days ("yyyy-MM-dd") and points log (newest last)
 * are kept in the store; a sign-in earns SIGN_POINTS once a day, and AccountApi adds points for an invitation.
 */
class SignApi {
    static final int SIGN_POINTS = 5;

    static void register(final StubServer server) {
        server.on("/appsign/sign.do", call -> {
            StubServer.Account account = call.user();
            if (account == null) {
                return StubServer.Reply.timeout();
            }
            String today = day(new Date());
            if (!signs(server, account).add(today)) {
                return StubServer.Reply.fail("您今天已经签到过了，请明天再来吧！");
            }
            addPoints(server, account, SIGN_POINTS, "每日签到");
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("signPoint", SIGN_POINTS);
            data.put("currDate", today);
            return data;
        });
        server.on("/appsignlog/query.do", call -> {
            StubServer.Account account = call.user();
            if (account == null) {
                return StubServer.Reply.timeout();
            }
            Calendar calendar = Calendar.getInstance();
            String month = new SimpleDateFormat("yyyy-MM-").format(calendar.getTime());
            Set<String> signs = signs(server, account);
            List<String> log = new ArrayList<String>();
            int count = 0;
            for (int d = 1; d <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
                boolean signed = signs.contains(month + String.format("%02d", d));
                log.add(signed ? "1" : "0");
                count += signed ? 1 : 0;
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("curentDay", day(calendar.getTime()));
            data.put("signCount", count);
            data.put("prompt", "每天签到可得" + SIGN_POINTS + "积分");
            data.put("signLog", log);
            return data;
        });
        server.on("/apppoints/queryPoints.do", call -> {
            StubServer.Account account = call.user();
            if (account == null) {
                return StubServer.Reply.timeout();
            }
            int total = 0;
            for (Map<String, Object> item : points(server, account)) {
                total += (Integer) item.get("points");
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("totalpoints", total);
            return data;
        });
        server.on("/apppointslog/query.do", call -> {
            StubServer.Account account = call.user();
            if (account == null) {
                return StubServer.Reply.timeout();
            }
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(points(server, account));
            Collections.reverse(all);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("list", page(all, call.param("pageNo"), call.param("pageSize")));
            return data;
        });
        server.on("/appprompt/queryInvitePrompt.do", call -> {
            StubServer.Account account = call.user();
            if (account == null) {
                return StubServer.Reply.timeout();
            }
            int count = 0;
            for (StubServer.Account other : server.accounts.values()) {
                count += account.mobile.equals(other.intrMobile) ? 1 : 0;
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("prompt", "好友注册时填写您的邀请码，您可获得" + AccountApi.INVITE_POINTS + "积分");
            data.put("inviteCount", count);
            return data;
        });
    }

    static void addPoints(StubServer server, StubServer.Account account, int points, String source) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("points", points);
        item.put("source", source);
        item.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        points(server, account).add(item);
    }

    /** One page (pageNo from 1) of a list. */
    static <T> List<T> page(List<T> all, String pageNo, String pageSize) {
        int size = Integer.parseInt(pageSize);
        int from = Math.min(all.size(), (Integer.parseInt(pageNo) - 1) * size);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    @SuppressWarnings("unchecked")
    private static synchronized Set<String> signs(StubServer server, StubServer.Account account) {
        String key = "sign.days." + account.id;
        if (!server.store.containsKey(key)) {
            server.store.put(key, new TreeSet<String>());
        }
        return (Set<String>) server.store.get(key);
    }

    @SuppressWarnings("unchecked")
    private static synchronized List<Map<String, Object>> points(StubServer server, StubServer.Account account) {
        String key = "sign.points." + account.id;
        if (!server.store.containsKey(key)) {
            server.store.put(key, new ArrayList<Map<String, Object>>());
        }
        return (List<Map<String, Object>>) server.store.get(key);
    }
}
