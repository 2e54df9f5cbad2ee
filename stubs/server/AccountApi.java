package server;

import java.security.SecureRandom;

/**
 * Stand-in server: SMS codes, registration, login with an SMS code and resetting a forgotten password.
 * sendSms2.do issues a 6-digit code for a mobile number and keeps it in the store under "sms.<mobile>" (nothing is
 * sent); the app must send that code back, and a right code is used up. verifyMobilecode.do checks the code of a
 * registered number and opens a session in which resetPassword.do may set a new password once.
 */
class AccountApi {
    /** Points the inviter gets when a new user registers with the inviter's code. */
    static final int INVITE_POINTS = 50;

    private static final SecureRandom random = new SecureRandom();

    static void register(final StubServer server) {
        server.on("/appsms/sendSms2.do", call -> {
            String mobile = call.param("mobile");
            if (mobile == null || !mobile.trim().matches("1\\d{10}")) {
                return StubServer.Reply.fail("请输入正确的手机号码");
            }
            server.store.put("sms." + mobile.trim(), String.format("%06d", random.nextInt(1000000)));
            return new StubServer.Reply(0, "验证码已发送", null);
        });
        server.on("/appregister/register.do", call -> {
            String mobile = call.param("mobile");
            if (server.findUser(mobile) != null) {
                return StubServer.Reply.fail("该手机号已注册");
            }
            if (!useCode(server, mobile, call.param("code"))) {
                return StubServer.Reply.fail("验证码错误");
            }
            String password = call.param("password");
            if (password == null || password.length() < 6) {
                return StubServer.Reply.fail("请输入6位以上密码");
            }
            StubServer.Account account = server.addUser(mobile, password);
            String referral = call.param("referralCode");
            for (StubServer.Account inviter : server.accounts.values()) {
                if (inviter != account && referral != null && referral.equals(inviter.inviteCode)) {
                    account.intrMobile = inviter.mobile;
                    SignApi.addPoints(server, inviter, INVITE_POINTS, "邀请好友" + mobile);
                }
            }
            return new StubServer.Reply(0, "注册成功", null);
        });
        server.on("/applogin/loginByCode.do", call -> {
            StubServer.Account account = server.findUser(call.param("mobile"));
            if (account == null) {
                return StubServer.Reply.fail("该手机号未注册");
            }
            if (!useCode(server, account.mobile, call.param("code"))) {
                return StubServer.Reply.fail("验证码错误");
            }
            return server.openSession(account, LoginApi.user(account));
        });
        server.on("/appmember/verifyMobilecode.do", call -> {
            StubServer.Account account = server.findUser(call.param("mobile"));
            if (account == null) {
                return StubServer.Reply.fail("该手机号未注册");
            }
            if (!useCode(server, account.mobile, call.param("code"))) {
                return StubServer.Reply.fail("验证码错误");
            }
            server.store.put("reset." + account.id, Boolean.TRUE);
            return server.openSession(account, null);
        });
        server.on("/appmember/resetPassword.do", call -> {
            StubServer.Account account = call.user();
            if (account == null || !server.store.containsKey("reset." + account.id)) {
                return StubServer.Reply.fail("请先验证手机号");
            }
            String password = call.param("password");
            if (password == null || password.length() < 6) {
                return StubServer.Reply.fail("请输入6位以上密码");
            }
            if (!password.equals(call.param("confirmPassword"))) {
                return StubServer.Reply.fail("两次输入的密码不一致");
            }
            server.store.remove("reset." + account.id);
            account.password = password;
            return new StubServer.Reply(0, "密码重置成功", null);
        });
    }

    /** True when the code is the one last issued for the number; it is then used up. */
    private static boolean useCode(StubServer server, String mobile, String code) {
        return mobile != null && code != null && server.store.remove("sms." + mobile.trim(), code.trim());
    }
}
