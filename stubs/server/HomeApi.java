package server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in server: what the home screen asks at its start. It keeps the version each device reports
 * (appversion/updateVersionCount) and answers the customer service number that the store holds under
 * {@link #SERVICE_PHONE}, refusing while none is set.
 */
class HomeApi {
    static final String SERVICE_PHONE = "home.servicePhone";
    static final String VERSIONS = "home.versions";

    static void register(final StubServer server) {
        server.on("/appversion/updateVersionCount.do", call -> {
            versions(server).put(call.param("deviceId"), call.param("version"));
            return null;
        });
        server.on("/appCusSer/getContactPhone", call -> {
            Object phone = server.store.get(SERVICE_PHONE);
            if (phone == null) {
                return StubServer.Reply.fail("暂无客服电话");
            }
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("phone", phone);
            return data;
        });
    }

    /** The version name last reported by each device id. */
    @SuppressWarnings("unchecked")
    static Map<String, String> versions(StubServer server) {
        server.store.putIfAbsent(VERSIONS, new LinkedHashMap<String, String>());
        return (Map<String, String>) server.store.get(VERSIONS);
    }
}
