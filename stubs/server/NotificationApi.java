package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in server: the messages of the notification centre. {@link #send} puts a message in a user's box (the
 * real server's operators do that; here a test or run does); the app lists them newest first, counts the unread
 * ones, marks them read and deletes them by the comma-joined MESSAGE_ID lists it sends ("12,15,").
 */
public class NotificationApi {

    static void register(final StubServer server) {
        server.on("/appmessage/query.do", call -> {
            StubServer.Account account = call.user();
            if (account == null) {
                return StubServer.Reply.timeout();
            }
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(messages(server, account));
            Collections.reverse(all);
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("list", SignApi.page(all, call.param("pageNo"), call.param("pageSize")));
            return data;
        });
        server.on("/appmessage/countUnReader.do", call -> {
            StubServer.Account account = call.user();
            if (account == null) {
                return StubServer.Reply.timeout();
            }
            int count = 0;
            for (Map<String, Object> message : messages(server, account)) {
                count += "0".equals(message.get("ISREADER")) ? 1 : 0;
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("totalCount", count);
            return data;
        });
        server.on("/appmessage/updateReader.do", call -> {
            StubServer.Account account = call.user();
            if (account == null) {
                return StubServer.Reply.timeout();
            }
            List<String> ids = ids(call.param("message_id"));
            for (Map<String, Object> message : messages(server, account)) {
                if (ids.contains(message.get("MESSAGE_ID"))) {
                    message.put("ISREADER", "1");
                }
            }
            return null;
        });
        server.on("/appmessage/deleteMessage.do", call -> {
            StubServer.Account account = call.user();
            if (account == null) {
                return StubServer.Reply.timeout();
            }
            List<String> ids = ids(call.param("messageidList"));
            messages(server, account).removeIf(message -> ids.contains(message.get("MESSAGE_ID")));
            return new StubServer.Reply(0, "删除成功", null);
        });
    }

    /** Puts an unread message in the user's box and answers its MESSAGE_ID. */
    public static synchronized String send(StubServer server, StubServer.Account account, String title, String content) {
        Integer last = (Integer) server.store.get("notification.last");
        String id = String.valueOf(last == null ? 1 : last + 1);
        server.store.put("notification.last", Integer.valueOf(id));
        Map<String, Object> message = new LinkedHashMap<String, Object>();
        message.put("MESSAGE_ID", id);
        message.put("MEMBER_ID", account.id);
        message.put("TITLE", title);
        message.put("ISDEL", "0");
        message.put("CONTENT", content);
        message.put("CREATETIME", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        message.put("URL", "");
        message.put("ISREADER", "0");
        messages(server, account).add(message);
        return id;
    }

    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<String>();
        for (String id : (list == null ? "" : list).split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** The user's messages, oldest first. */
    @SuppressWarnings("unchecked")
    private static synchronized List<Map<String, Object>> messages(StubServer server, StubServer.Account account) {
        String key = "notification.messages." + account.id;
        if (!server.store.containsKey(key)) {
            server.store.put(key, new CopyOnWriteArrayList<Map<String, Object>>());
        }
        return (List<Map<String, Object>>) server.store.get(key);
    }
}
