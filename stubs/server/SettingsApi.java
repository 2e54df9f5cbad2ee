package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in server: the settings screens' paths. It keeps the suggestions it is sent, answers the latest
 * published version (none until one is put in the store under "settings.version"), changes the logged-in
 * user's nickname, signature and birthday, and answers the lock-screen background that was created last
 * up to the time the app sends. It holds one background to begin with, a solid-colour PNG it serves itself
 * at /lockscreen/bg.png. The user centre's head picture and background uploads are kept and served at
 * /pictures/<n>.png, and the user's portrait or background is that URL from then on.
 */
class SettingsApi {

    static final String SUGGESTIONS = "settings.suggestions";
    static final String VERSION = "settings.version";
    static final String BACKGROUNDS = "settings.lockBackgrounds";
    static final String PICTURES = "settings.pictures";

    static void register(final StubServer server) {
        server.store.put(SUGGESTIONS, Collections.synchronizedList(new ArrayList<Map<String, String>>()));
        List<Map<String, String>> backgrounds = Collections.synchronizedList(new ArrayList<Map<String, String>>());
        backgrounds.add(background(server.url() + "/lockscreen/bg.png", "2017-01-01 00:00:00"));
        server.store.put(BACKGROUNDS, backgrounds);
        server.raw("/lockscreen/", exchange -> {
            BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 90; x++) {
                for (int y = 0; y < 160; y++) {
                    image.setRGB(x, y, 0x37474F);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });

        Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();
        server.store.put(PICTURES, pictures);
        server.raw("/pictures/", exchange -> {
            byte[] picture = pictures.get(exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(picture == null ? 404 : 200, picture == null ? -1 : picture.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (picture != null) {
                    out.write(picture);
                }
            }
        });
        server.on("/appmember/updatePortrait2.do", call -> upload(server, call, "portrait"));
        server.on("/appmember/updateBackground.do", call -> upload(server, call, "background"));

        server.on("/appfeedback/save2.do", call -> {
            String content = call.param("feedBackContent");
            if (content == null || content.trim().isEmpty()) {
                return StubServer.Reply.fail("意见不能为空");
            }
            Map<String, String> suggestion = new LinkedHashMap<String, String>();
            suggestion.put("contactInfo", call.param("contactInfo"));
            suggestion.put("feedBackContent", content);
            suggestions(server).add(suggestion);
            return new StubServer.Reply(0, "提交成功，感谢您的意见", null);
        });
        server.on("/appversion/getLatestVersion2.do", call -> {
            Object version = server.store.get(VERSION);
            return version == null ? StubServer.Reply.fail("暂无版本信息") : version;
        });
        server.on("/appmember/updateNickname.do", call -> {
            StubServer.Account account = call.user();
            if (account == null) {
                return StubServer.Reply.timeout();
            }
            account.nickName = call.param("nickName");
            return field("nickName", account.nickName);
        });
        server.on("/appmember/updateSignature.do", call -> {
            StubServer.Account account = call.user();
            if (account == null) {
                return StubServer.Reply.timeout();
            }
            account.signature = call.param("signature");
            return field("signature", account.signature);
        });
        server.on("/appmember/updateBirthday.do", call -> {
            StubServer.Account account = call.user();
            if (account == null) {
                return StubServer.Reply.timeout();
            }
            account.birthday = call.param("birthday");
            return field("birthday", account.birthday);
        });
        server.on("/appwelcom/query.do", call -> {
            String time = call.param("createTime");
            Map<String, String> latest = null;
            synchronized (backgrounds(server)) {
                for (Map<String, String> background : backgrounds(server)) {
                    String created = background.get("createTime");
                    if ((time == null || created.compareTo(time) <= 0)
                            && (latest == null || created.compareTo(latest.get("createTime")) > 0)) {
                        latest = background;
                    }
                }
            }
            return latest == null ? StubServer.Reply.fail("暂无锁屏背景") : latest;
        });
    }

    /**
     * Keeps the picture a logged-in user sends in the part ("portrait" or "background"), makes its URL the user's
     * portrait or background and answers it under the part's name.
     */
    @SuppressWarnings("unchecked")
    private static Object upload(StubServer server, StubServer.Call call, String part) {
        StubServer.Account account = call.user();
        if (account == null) {
            return StubServer.Reply.timeout();
        }
        byte[] picture = call.files.get(part);
        if (picture == null) {
            return StubServer.Reply.fail("没有收到图片");
        }
        Map<String, byte[]> pictures = (Map<String, byte[]>) server.store.get(PICTURES);
        String url;
        synchronized (pictures) {
            String path = "/pictures/" + (pictures.size() + 1) + ".png";
            pictures.put(path, picture);
            url = server.url() + path;
        }
        if (part.equals("portrait")) {
            account.portrait = url;
        } else {
            account.backGround = url;
        }
        return field(part, url);
    }

    static Map<String, String> background(String imageUrl, String createTime) {
        Map<String, String> background = new LinkedHashMap<String, String>();
        background.put("imageUrl", imageUrl);
        background.put("createTime", createTime);
        return background;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, String>> suggestions(StubServer server) {
        return (List<Map<String, String>>) server.store.get(SUGGESTIONS);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, String>> backgrounds(StubServer server) {
        return (List<Map<String, String>>) server.store.get(BACKGROUNDS);
    }

    private static Map<String, String> field(String name, String value) {
        Map<String, String> data = new LinkedHashMap<String, String>();
        data.put(name, value);
        return data;
    }
}
