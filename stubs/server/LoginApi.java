package server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in server: logging in and out. A password login opens a session whose cookie the app sends back;
 * loginByCookie answers the user of that session.
 */
class LoginApi {

    static void register(final StubServer server) {
        server.on("/applogin/login.do", call -> {
            StubServer.Account account = server.findUser(call.param("mobile"));
            if (account == null || !account.password.equals(call.param("password"))) {
                return StubServer.Reply.fail("手机号或密码错误");
            }
            return server.openSession(account, user(account));
        });
        server.on("/applogin/loginByCookie", call -> {
            StubServer.Account account = call.user();
            return account == null ? StubServer.Reply.timeout() : user(account);
        });
        server.on("/applogin/logout.do", call -> {
            server.logout(call);
            return null;
        });
    }

    /** The user as LoginRes reads it. */
    static Map<String, Object> user(StubServer.Account account) {
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("id", account.id);
        user.put("mobile", account.mobile);
        user.put("nickName", account.nickName);
        user.put("birthday", account.birthday);
        user.put("intrMobile", account.intrMobile);
        user.put("inviteCode", account.inviteCode);
        user.put("portrait", account.portrait);
        user.put("signature", account.signature);
        user.put("backGround", account.backGround);
        return user;
    }
}
