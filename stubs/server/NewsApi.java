package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server: news. Categories and news items come from data/news.json (read from the project
 * folder); comments and likes are what the app sends, kept per news item; reading a news item's
 * content counts a view (clickCount).
 */
class NewsApi {

    /** A news item as the app's NewsInfo reads it; pictures are a picture story's images. */
    static class Item {
        String newsId;
        String title;
        int categoryId;
        int type;
        int imgSize;
        String img;
        long clickCount;
        String newsFrom;
        String createTime;
        String videoUrl;
        String videoDuration;
        int likeCount;
        int commentCount;
        List<String> imgList;
        String url;
        String shareUrl;
        List<Map<String, String>> pictures;
        transient Set<String> likes = new HashSet<String>();
    }

    /** A comment as NewsCommentInfo reads it. */
    static class Comment {
        String commentId;
        String newsId;
        String memberId;
        String nikeName;
        String portrait;
        String content;
        String createTime;
    }

    static class Data {
        List<Map<String, Object>> categories;
        List<Item> news;
        /** Newest first. */
        List<Comment> comments = new ArrayList<Comment>();
        int lastCommentId;
    }

    static final String DATA = "stubs/server/data/news.json";

    static void register(final StubServer server) {
        server.on("/appnewscatagory/query.do", call -> {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("list", data(server).categories);
            return data;
        });
        server.on("/appnews/getNews2.do", call -> {
            Data data = data(server);
            synchronized (data) {
                String category = call.param("newsCatagoryId");
                List<Item> items = new ArrayList<Item>();
                for (Item item : data.news) {
                    if (category == null || category.isEmpty() || category.equals(String.valueOf(item.categoryId))) {
                        items.add(item);
                    }
                }
                int size = Integer.parseInt(call.param("pageSize"));
                int from = 0;
                while (!isEmpty(call.param("newsId")) && from < items.size()
                        && !items.get(from++).newsId.equals(call.param("newsId"))) {
                }
                Map<String, Object> page = new LinkedHashMap<String, Object>();
                page.put("total", items.size());
                page.put("pageSize", size);
                page.put("pageNo", from / size + 1);
                page.put("list", items.subList(from, Math.min(from + size, items.size())));
                return page;
            }
        });
        server.on("/appnews/getContent.do", call -> {
            Data data = data(server);
            synchronized (data) {
                Item item = find(data, call.param("newsId"));
                if (item == null) {
                    return StubServer.Reply.fail("资讯不存在");
                }
                JsonObject content = new Gson().toJsonTree(item).getAsJsonObject();
                StubServer.Account account = call.user();
                content.addProperty("isLike", account != null && item.likes.contains(account.id) ? 1 : 0);
                content.addProperty("content", item.pictures == null ? "" : new Gson().toJson(item.pictures));
                item.clickCount++;
                return content;
            }
        });
        server.on("/appnewscomments/getNewsComment.do", call -> {
            Data data = data(server);
            synchronized (data) {
                List<Comment> list = new ArrayList<Comment>();
                boolean after = isEmpty(call.param("commentId"));
                int size = Integer.parseInt(call.param("pageSize"));
                for (Comment comment : data.comments) {
                    if (after && comment.newsId.equals(call.param("newsId")) && list.size() < size) {
                        list.add(comment);
                    }
                    after |= comment.commentId.equals(call.param("commentId"));
                }
                return list;
            }
        });
        server.on("/appnewscomments/publishNewsComments.do", call -> {
            StubServer.Account account = call.user();
            if (account == null) {
                return StubServer.Reply.timeout();
            }
            Data data = data(server);
            synchronized (data) {
                Item item = find(data, call.param("newsId"));
                if (item == null) {
                    return StubServer.Reply.fail("资讯不存在");
                }
                if (isEmpty(call.param("content")) || call.param("content").trim().isEmpty()) {
                    return StubServer.Reply.fail("评论内容不能为空");
                }
                Comment comment = new Comment();
                comment.commentId = String.valueOf(++data.lastCommentId);
                comment.newsId = item.newsId;
                comment.memberId = account.id;
                comment.nikeName = account.nickName;
                comment.portrait = account.portrait;
                comment.content = call.param("content");
                comment.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                data.comments.add(0, comment);
                item.commentCount++;
                return new StubServer.Reply(0, "评论成功", null);
            }
        });
        server.on("/appnewscomments/deleteComments.do", call -> {
            StubServer.Account account = call.user();
            if (account == null) {
                return StubServer.Reply.timeout();
            }
            Data data = data(server);
            synchronized (data) {
                for (Comment comment : data.comments) {
                    if (comment.commentId.equals(call.param("commentId"))) {
                        if (!comment.memberId.equals(account.id)) {
                            return StubServer.Reply.fail("只能删除自己的评论");
                        }
                        data.comments.remove(comment);
                        find(data, comment.newsId).commentCount--;
                        return new StubServer.Reply(0, "删除成功", null);
                    }
                }
                return StubServer.Reply.fail("评论不存在");
            }
        });
        server.on("/applikeslog/save.do", call -> {
            StubServer.Account account = call.user();
            if (account == null) {
                return StubServer.Reply.timeout();
            }
            Data data = data(server);
            synchronized (data) {
                Item item = find(data, call.param("newsId"));
                if (item == null) {
                    return StubServer.Reply.fail("资讯不存在");
                }
                if (!item.likes.add(account.id)) {
                    return StubServer.Reply.fail("您已经赞过了");
                }
                item.likeCount++;
                return new StubServer.Reply(0, "点赞成功", null);
            }
        });
    }

    /** The news data of this server, read from the data file on first use. */
    static synchronized Data data(StubServer server) throws IOException {
        Data data = (Data) server.store.get("news");
        if (data == null) {
            try (Reader in = Files.newBufferedReader(Paths.get(DATA), StandardCharsets.UTF_8)) {
                data = new Gson().fromJson(in, Data.class);
            }
            server.store.put("news", data);
        }
        return data;
    }

    private static Item find(Data data, String newsId) {
        for (Item item : data.news) {
            if (item.newsId.equals(newsId)) {
                return item;
            }
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
