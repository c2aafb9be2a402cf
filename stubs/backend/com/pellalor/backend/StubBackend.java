package com.pellalor.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's REST server (the real one is not part of this project): a small working
 * server, in memory, on the JDK's HTTP server with Gson, for the tests and the start command. Every
 * answer is computed from its state: users, tokens, settings, posts, comments, inspires, follows,
 * blocks, reports, notifications and uploaded files; the channels come from channels.json beside
 * this file. It serves the routes the app's endpoints call under /api/v1 in the JSON shapes the
 * models read (dates as epoch seconds), errors as PellalorLoginError (400, sign-in/up) and
 * PellalorError (other codes) read them, the upload target of its presigned URL, the uploaded
 * files, and the FAQ and Terms pages.
 */
public class StubBackend implements HttpHandler {

    private static final String CHANNELS = "stubs/backend/com/pellalor/backend/channels.json";
    private static final int PAGE = 20;
    private static final double KG_PER_LB = 0.45359237, CM_PER_INCH = 2.54;
    private static final Pattern TAG = Pattern.compile("#([A-Za-z0-9_-]+)");

    private final Gson gson = new Gson();
    private HttpServer server;
    private String host;
    private int lastId;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JsonObject> settings = new HashMap<>();
    private final Map<String, JsonObject> posts = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    /** "kind a b": follow/block (user to user), inspire/report (user to post), in the order made. */
    private final Set<String> links = new LinkedHashSet<>();
    /** Presigned upload keys not yet used, with their signatures. */
    private final Map<String, String> uploadKeys = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, JsonObject> channels = new LinkedHashMap<>();

    public static StubBackend start() throws IOException {
        StubBackend backend = new StubBackend();
        String seed = new String(Files.readAllBytes(Paths.get(CHANNELS)), StandardCharsets.UTF_8);
        for (JsonElement channel : new JsonParser().parse(seed).getAsJsonArray()) {
            backend.channels.put(str(channel.getAsJsonObject(), "id"), channel.getAsJsonObject());
        }
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.server.createContext("/", backend);
        backend.server.start();
        backend.host = "http://127.0.0.1:" + backend.server.getAddress().getPort();
        return backend;
    }

    public String getHost() {
        return host;
    }

    public void stop() {
        server.stop(0);
    }

    /** A refused request: its status and message. */
    private static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        byte[] body = read(ex.getRequestBody());
        try {
            if (path.startsWith("/api/v1/")) {
                Map<String, String> params = form(ex.getRequestURI().getRawQuery());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    params.putAll(form(new String(body, StandardCharsets.UTF_8)));
                }
                String token = ex.getRequestHeaders().getFirst("Authorization");
                token = token != null ? token.replaceFirst("^Bearer ", "") : params.get("access_token");
                send(ex, 200, "application/json", gson.toJson(api(method + " " + path.substring(7), params, token)).getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("POST") && path.equals("/uploads/")) {
                String key = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
                ex.getResponseHeaders().set("Location", host + "/uploads/" + key);
                send(ex, 204, "text/plain", new byte[0]);
            } else if (method.equals("GET") && path.startsWith("/uploads/") && files.containsKey(path.substring(9))) {
                // This stub serves every stored file as image/jpeg, whatever its bytes, and
                // ignores the content type of the uploaded form part; S3 serves an object with the
                // content type given when it was stored.
                send(ex, 200, "image/jpeg", files.get(path.substring(9)));
            } else if (method.equals("GET") && (path.equals("/faq") || path.equals("/terms"))) {
                String title = path.equals("/faq") ? "Frequently asked questions" : "Terms of service";
                send(ex, 200, "text/html", ("<html><head><title>" + title + "</title></head><body><h1>" + title
                        + "</h1><p>Questions? Use Send Feedback in the app's settings.</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                throw new Refusal(404, "Not found");
            }
        } catch (Refusal r) {
            JsonObject error = new JsonObject();
            if (r.status == 400) {
                error.addProperty("error", "invalid_grant");
                error.addProperty("error_description", r.getMessage());
            } else {
                JsonArray errors = new JsonArray();
                errors.add(new JsonPrimitive(r.getMessage()));
                error.add("response", wrap("errors", errors));
            }
            send(ex, r.status, "application/json", gson.toJson(error).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject api(String route, Map<String, String> p, String token) {
        if (route.equals("POST /authentications/sign_up")) {
            return signUp(p.getOrDefault("username", ""), p.getOrDefault("email", ""), p.getOrDefault("password", ""));
        }
        if (route.equals("POST /authentications/sign_in")) {
            for (JsonObject u : users.values()) {
                if (str(u, "email").equalsIgnoreCase(p.getOrDefault("email", ""))
                        && passwords.get(str(u, "id")).equals(p.get("password"))) {
                    return token(str(u, "id"));
                }
            }
            throw new Refusal(400, "Invalid email or password");
        }
        final String me = tokens.get(token);
        if (me == null) {
            throw new Refusal(401, "Unauthorized");
        }
        final String userId = p.get("user_id"), since = p.get("since_id");
        switch (route) {
            case "GET /users/self":
                return wrap("user", user(me, me));
            case "POST /users/self":
                updateSelf(me, p);
                return wrap("user", user(me, me));
            case "GET /users/self/feed":
                return postPage(me, visiblePosts(me,
                        post -> str(post, "user_id").equals(me) || has("follow", me, str(post, "user_id"))), since);
            case "GET /users/self/posts/inspires":
                return postPage(me, visiblePosts(me, post -> has("inspire", me, str(post, "id"))), since);
            case "GET /users/self/settings":
                return wrap("settings", settings.get(me));
            case "POST /users/self/settings":
                return wrap("settings", updateSettings(me, p));
            case "GET /users/self/notifications":
                return notifications(me, p);
            case "POST /users/self/notifications/read":
                for (JsonObject n : notifications) {
                    if (str(n, "recipient_id").equals(me)) {
                        n.addProperty("read", true);
                    }
                }
                return ok();
            case "GET /users/posts/recent":
                return postPage(me, visiblePosts(me, post -> str(post, "user_id").equals(userId)), since);
            case "POST /users/block":
                String blocked = user(userId);
                links.add(link("block", me, blocked));
                return wrap("user", user(me, blocked));
            case "GET /users/followers":
                return users(me, page(linked("follow", null, user(userId)), p));
            case "GET /users/following":
                return users(me, page(linked("follow", user(userId), null), p));
            case "POST /users/follow":
                String followed = user(userId);
                if (followed.equals(me)) {
                    throw new Refusal(422, "You can't follow yourself");
                }
                if (links.add(link("follow", me, followed))) {
                    notify(me, followed, null, "started following you");
                }
                return ok();
            case "DELETE /users/unfollow":
                links.remove(link("follow", me, user(userId)));
                return ok();
            case "GET /posts/trending":
                List<JsonObject> trending = visiblePosts(me, post -> true);
                trending.sort((a, b) -> score(str(b, "id")) - score(str(a, "id")));
                return postPage(me, trending, since);
            case "GET /posts/recent":
                return postPage(me, visiblePosts(me, post -> true), since);
            case "POST /posts":
                return wrap("post", post(me, newPost(me, p)));
            case "POST /posts/report":
                links.add(link("report", me, str(post(p.get("post_id")), "id")));
                return ok();
            case "GET /tags/search":
                return searchTags(me, p.getOrDefault("q", "").replaceFirst("^#", "").toLowerCase());
            case "GET /pellalor/presigned_url":
                String key = "posts/" + me + "/" + nextId() + ".jpg", signature = UUID.randomUUID().toString();
                uploadKeys.put(key, signature);
                JsonObject url = new JsonObject();
                url.addProperty("url", host + "/uploads/");
                url.addProperty("key", key);
                // These fields copy the shape of an Amazon S3 presigned POST form, but here the
                // access key id is a fixed value, the policy is just the request's type parameter
                // sent back, and the signature is a random UUID; S3 expects a policy document and
                // a signature computed from it with the account's secret key.
                url.addProperty("AWSAccessKeyId", "stub");
                url.addProperty("policy", p.get("type"));
                url.addProperty("signature", signature);
                url.addProperty("acl", "public-read");
                return wrap("presigned_url", url);
            default:
        }
        Matcher m;
        if ((m = match(route, "GET /users/([^/]+)")) != null) {
            return wrap("user", user(me, user(m.group(1))));
        }
        if ((m = match(route, "(GET|DELETE) /posts/([^/]+)")) != null) {
            JsonObject post = post(m.group(2));
            if (m.group(1).equals("GET")) {
                return wrap("post", post(me, post));
            }
            if (!str(post, "user_id").equals(me)) {
                throw new Refusal(403, "You can only delete your own posts");
            }
            post.addProperty("is_deleted", true);
            return ok();
        }
        if ((m = match(route, "(GET|POST) /posts/([^/]+)/comments")) != null) {
            return m.group(1).equals("GET") ? comments(me, post(m.group(2)), p) : comment(me, post(m.group(2)), p);
        }
        if ((m = match(route, "(GET|POST|DELETE) /posts/([^/]+)/inspires")) != null) {
            JsonObject post = post(m.group(2));
            String postId = str(post, "id");
            if (m.group(1).equals("GET")) {
                return users(me, linked("inspire", null, postId));
            }
            if (m.group(1).equals("DELETE")) {
                links.remove(link("inspire", me, postId));
            } else if (links.add(link("inspire", me, postId))) {
                notify(me, str(post, "user_id"), postId, "was inspired by your post");
            }
            return ok();
        }
        if ((m = match(route, "GET /tags/([^/]+)/posts/recent")) != null) {
            final String tag = m.group(1).toLowerCase();
            return postPage(me, visiblePosts(me, post -> tags(post).contains(tag)), since);
        }
        if ((m = match(route, "GET /groups/([^/]+)/posts/recent")) != null) {
            final String slug = m.group(1);
            return postPage(me, visiblePosts(me,
                    post -> post.has("group_id") && str(channels.get(str(post, "group_id")), "slug").equals(slug)), since);
        }
        throw new Refusal(404, "Not found");
    }

    // Accounts and users

    private JsonObject signUp(String username, String email, String password) {
        String error = checkAccount(null, username, email);
        if (error == null && password.length() < 5) {
            error = "Password is too short (minimum is 5 characters)";
        }
        if (error != null) {
            throw new Refusal(400, error);
        }
        String id = nextId();
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("username", username);
        user.addProperty("email", email);
        user.addProperty("is_deleted", false);
        // Weights and height are numbers from the start (0 until set), as the profile editor reads them.
        for (String key : new String[]{"starting_weight", "starting_weight_kg", "current_weight",
                "current_weight_kg", "goal_weight", "goal_weight_kg", "height", "height_cm"}) {
            user.addProperty(key, 0);
        }
        users.put(id, user);
        passwords.put(id, password);
        JsonObject setting = new JsonObject();
        setting.addProperty("unit", "US");
        settings.put(id, setting);
        return token(id);
    }

    /** The reason a username/email pair is refused, or null. */
    private String checkAccount(String self, String username, String email) {
        if (!username.matches("[A-Za-z0-9_-]{1,32}")) {
            return "Username must be 1 to 32 letters, digits, _ or -";
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return "Email is invalid";
        }
        for (JsonObject u : users.values()) {
            if (!str(u, "id").equals(self) && str(u, "username").equalsIgnoreCase(username)) {
                return "Username has already been taken";
            }
            if (!str(u, "id").equals(self) && str(u, "email").equalsIgnoreCase(email)) {
                return "Email has already been taken";
            }
        }
        return null;
    }

    private JsonObject token(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        return answer;
    }

    private void updateSelf(String me, Map<String, String> p) {
        JsonObject u = users.get(me);
        String error = checkAccount(me, p.getOrDefault("username", str(u, "username")), p.getOrDefault("email", str(u, "email")));
        if (error == null && !Arrays.asList(null, "", "male", "female").contains(p.get("gender"))) {
            error = "Gender is invalid";
        }
        if (error == null && p.containsKey("birthday") && !p.get("birthday").isEmpty() && age(p.get("birthday")) == null) {
            error = "Birthday is invalid";
        }
        if (error != null) {
            throw new Refusal(422, error);
        }
        for (String key : new String[]{"username", "email", "gender", "birthday", "about"}) {
            if (p.containsKey(key)) {
                u.addProperty(key, p.get(key));
            }
        }
        // A profile is saved in one unit; the other is filled in here.
        units(u, p, "starting_weight", "starting_weight_kg", KG_PER_LB, false);
        units(u, p, "current_weight", "current_weight_kg", KG_PER_LB, false);
        units(u, p, "goal_weight", "goal_weight_kg", KG_PER_LB, false);
        units(u, p, "height", "height_cm", CM_PER_INCH, true);
        if (p.containsKey("avatar")) {
            String key = "avatars/" + me + "/" + nextId() + ".jpg";
            files.put(key, Base64.getMimeDecoder().decode(p.get("avatar")));
            JsonObject avatar = new JsonObject();
            for (String size : new String[]{"url", "thumb_32", "thumb_64"}) {
                avatar.addProperty(size, host + "/uploads/" + key);
            }
            u.add("avatar", avatar);
        }
    }

    /** Stores a value given under either unit's field name, and its conversion under the other. */
    private static void units(JsonObject u, Map<String, String> p, String us, String metric, double factor, boolean whole) {
        if (!p.containsKey(us) && !p.containsKey(metric)) {
            return;
        }
        double usValue = p.containsKey(us) ? number(p.get(us)) : number(p.get(metric)) / factor;
        if (usValue < 0) {
            throw new Refusal(422, "Weights and height can't be negative");
        }
        u.addProperty(us, round(usValue, whole));
        u.addProperty(metric, round(p.containsKey(metric) ? number(p.get(metric)) : usValue * factor, whole));
    }

    private static Number round(double value, boolean whole) {
        return whole ? (Number) Math.round(value) : (Number) (Math.round(value * 10) / 10.0);
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new Refusal(422, value + " is not a number");
        }
    }

    /** Age in years for a yyyy-MM-dd birthday in the past, else null. */
    private static Integer age(String birthday) {
        try {
            LocalDate date = LocalDate.parse(birthday);
            return date.isAfter(LocalDate.now()) ? null : Period.between(date, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject updateSettings(String me, Map<String, String> p) {
        if (p.containsKey("unit") && !Arrays.asList("US", "METRIC").contains(p.get("unit"))) {
            throw new Refusal(422, "Unit is invalid");
        }
        if (p.containsKey("goal") && !Arrays.asList("wl_high", "wl_medium", "wl_low").contains(p.get("goal"))) {
            throw new Refusal(422, "Goal is invalid");
        }
        for (String key : new String[]{"unit", "goal"}) {
            if (p.containsKey(key)) {
                settings.get(me).addProperty(key, p.get(key));
            }
        }
        return settings.get(me);
    }

    /** The id of the user named by id or username. */
    private String user(String idOrName) {
        for (JsonObject u : users.values()) {
            if (str(u, "id").equals(idOrName) || str(u, "username").equalsIgnoreCase(idOrName)) {
                return str(u, "id");
            }
        }
        throw new Refusal(404, "User not found");
    }

    /** A user as the viewer me sees it. */
    private JsonObject user(String me, String id) {
        JsonObject o = copy(users.get(id));
        if (!id.equals(me)) {
            o.remove("email");
        }
        o.addProperty("relationship", id.equals(me) ? "self" : has("follow", me, id) ? "following" : "");
        o.addProperty("followers_count", linked("follow", null, id).size());
        o.addProperty("following_count", linked("follow", id, null).size());
        int inspires = 0;
        for (JsonObject post : posts.values()) {
            if (str(post, "user_id").equals(id)) {
                inspires += linked("inspire", null, str(post, "id")).size();
            }
        }
        o.addProperty("inspires_count", inspires);
        if (o.has("birthday")) {
            o.addProperty("age", age(str(o, "birthday")));
        }
        if (id.equals(me)) {
            int unread = 0;
            for (JsonObject n : notifications) {
                unread += str(n, "recipient_id").equals(me) && !n.get("read").getAsBoolean() ? 1 : 0;
            }
            o.addProperty("unread_notifications_count", unread);
        }
        return o;
    }

    private JsonObject users(String me, List<String> ids) {
        JsonArray list = new JsonArray();
        for (String id : ids) {
            list.add(user(me, id));
        }
        return wrap("users", list);
    }

    // Posts, comments, tags and notifications

    private JsonObject post(String id) {
        JsonObject post = posts.get(id);
        if (post == null) {
            throw new Refusal(404, "Post not found");
        }
        return post;
    }

    private JsonObject newPost(String me, Map<String, String> p) {
        String type = p.getOrDefault("type", "text"), content = p.getOrDefault("content", "");
        String photo = p.get("photo"), photoUrl = p.get("temp_remote_photo_url"), groupId = p.get("group_id");
        if (type.equals("text") && content.trim().isEmpty()) {
            throw new Refusal(422, "Content can't be blank");
        }
        if (!type.equals("text") && !type.equals("photo")) {
            throw new Refusal(422, "Type is invalid");
        }
        if (type.equals("photo") && photo == null && photoUrl == null) {
            throw new Refusal(422, "Photo can't be blank");
        }
        if (groupId != null && !channels.containsKey(groupId)) {
            throw new Refusal(422, "Group not found");
        }
        JsonObject post = new JsonObject();
        String id = nextId();
        post.addProperty("id", id);
        post.addProperty("type", type);
        post.addProperty("content", content);
        post.addProperty("user_id", me);
        if (groupId != null) {
            post.addProperty("group_id", groupId);
        }
        post.addProperty("is_private", Boolean.parseBoolean(p.get("is_private")));
        post.addProperty("share_disabled", Boolean.parseBoolean(p.get("share_disabled")));
        post.addProperty("is_deleted", false);
        post.addProperty("created_at", now());
        post.addProperty("date", now());
        if (type.equals("photo")) {
            if (photoUrl == null) {
                String key = "posts/" + me + "/" + id + ".jpg";
                files.put(key, Base64.getMimeDecoder().decode(photo));
                photoUrl = host + "/uploads/" + key;
            }
            JsonObject photoJson = new JsonObject();
            photoJson.addProperty("url", photoUrl);
            photoJson.addProperty("thumb_64", photoUrl);
            post.add("photo", photoJson);
        }
        posts.put(id, post);
        return post;
    }

    /** A post as the viewer me sees it: author, channel, latest comments, counts. */
    private JsonObject post(String me, JsonObject post) {
        JsonObject o = copy(post);
        String id = str(post, "id");
        o.add("user", user(me, str(post, "user_id")));
        if (post.has("group_id")) {
            o.add("group", channels.get(str(post, "group_id")));
        }
        List<JsonObject> all = commentsOf(id);
        JsonArray latest = new JsonArray();
        for (JsonObject c : all.subList(Math.max(0, all.size() - 3), all.size())) {
            latest.add(comment(me, c));
        }
        o.add("comments", latest);
        o.addProperty("comments_count", all.size());
        o.addProperty("inspires_count", linked("inspire", null, id).size());
        o.addProperty("rank", score(id));
        o.addProperty("user_has_inspired", has("inspire", me, id));
        return o;
    }

    private int score(String postId) {
        return commentsOf(postId).size() + linked("inspire", null, postId).size();
    }

    /** The posts that pass the filter, newest first, less the deleted ones and those me blocked or reported. */
    private List<JsonObject> visiblePosts(String me, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject post : posts.values()) {
            if (!post.get("is_deleted").getAsBoolean() && !has("block", me, str(post, "user_id"))
                    && !has("report", me, str(post, "id")) && filter.test(post)) {
                list.add(0, post);
            }
        }
        return list;
    }

    /** One page of the list: the posts after the one with the id since (from the start without). */
    private JsonObject postPage(String me, List<JsonObject> list, String since) {
        int from = 0;
        for (int i = 0; since != null && i < list.size(); i++) {
            from = str(list.get(i), "id").equals(since) ? i + 1 : from;
        }
        JsonArray page = new JsonArray();
        for (JsonObject post : list.subList(from, Math.min(list.size(), from + PAGE))) {
            page.add(post(me, post));
        }
        return wrap("posts", page);
    }

    private JsonObject comments(String me, JsonObject post, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonObject c : page(commentsOf(str(post, "id")), p)) {
            list.add(comment(me, c));
        }
        return wrap("comments", list);
    }

    private JsonObject comment(String me, JsonObject post, Map<String, String> p) {
        String content = p.getOrDefault("content", "");
        if (content.trim().isEmpty()) {
            throw new Refusal(422, "Content can't be blank");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId());
        c.addProperty("user_id", me);
        c.addProperty("content", content);
        c.addProperty("is_deleted", false);
        c.addProperty("is_private", false);
        c.addProperty("created_at", now());
        String postId = str(post, "id");
        commentsOf(postId).add(c);
        notify(me, str(post, "user_id"), postId, "commented on your post: " + content);
        return wrap("comment", comment(me, c));
    }

    /** A post's comments, oldest first. */
    private List<JsonObject> commentsOf(String postId) {
        return comments.computeIfAbsent(postId, id -> new ArrayList<>());
    }

    private JsonObject comment(String me, JsonObject c) {
        JsonObject o = copy(c);
        o.add("user", user(me, str(c, "user_id")));
        return o;
    }

    private Set<String> tags(JsonObject post) {
        Set<String> tags = new LinkedHashSet<>();
        Matcher m = TAG.matcher(str(post, "content"));
        while (m.find()) {
            tags.add(m.group(1).toLowerCase());
        }
        return tags;
    }

    /** Tags of the posts me may see that contain the query, most used first. */
    private JsonObject searchTags(String me, String query) {
        Map<String, Integer> counts = new TreeMap<>();
        for (JsonObject post : visiblePosts(me, post -> true)) {
            for (String tag : tags(post)) {
                if (tag.contains(query)) {
                    counts.merge(tag, 1, Integer::sum);
                }
            }
        }
        List<Map.Entry<String, Integer>> found = new ArrayList<>(counts.entrySet());
        found.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray tags = new JsonArray();
        for (Map.Entry<String, Integer> tag : found) {
            JsonObject t = new JsonObject();
            t.addProperty("name", tag.getKey());
            t.addProperty("posts_count", tag.getValue());
            tags.add(t);
        }
        return wrap("tags", tags);
    }

    /** Tells the recipient what the sender did, unless they are the same user. */
    private void notify(String sender, String recipient, String postId, String content) {
        if (sender.equals(recipient)) {
            return;
        }
        JsonObject n = new JsonObject();
        n.addProperty("id", nextId());
        n.addProperty("recipient_id", recipient);
        n.addProperty("sender_id", sender);
        if (postId != null) {
            n.addProperty("post_id", postId);
        }
        n.addProperty("content", content);
        n.addProperty("read", false);
        n.addProperty("created_at", now());
        notifications.add(n);
    }

    /** me's notifications, newest first, by page; a post's channel goes along as its group. */
    private JsonObject notifications(String me, Map<String, String> p) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : notifications) {
            if (str(n, "recipient_id").equals(me)) {
                mine.add(0, n);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject n : page(mine, p)) {
            JsonObject o = copy(n);
            o.add("recipient", user(me, me));
            o.add("sender", user(me, str(n, "sender_id")));
            if (n.has("post_id")) {
                JsonObject post = post(me, posts.get(str(n, "post_id")));
                o.add("post", post);
                o.add("group", post.get("group"));
            }
            list.add(o);
        }
        return wrap("notifications", list);
    }

    // The presigned upload

    /** Stores the file of a multipart upload form under its presigned key, and returns the key. */
    private String upload(String contentType, byte[] body) {
        String boundary = contentType.replaceFirst(".*boundary=", "");
        Map<String, String> fields = new HashMap<>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (start > 0 && name.find() && name.start() < start) {
                fields.put(name.group(1), part.substring(start + 4, part.length() - 2));
            }
        }
        // S3 checks the signature against the signed policy and accepts the same form again until
        // the policy expires. This stub ignores the policy, acl and access key fields and only
        // compares the signature with the one it handed out for the key. It removes the key before
        // that comparison, so each presigned key allows one upload, and an upload with a wrong
        // signature uses up the key as well.
        String key = fields.get("key"), signature = key == null ? null : uploadKeys.remove(key);
        if (signature == null || !signature.equals(fields.get("signature")) || !fields.containsKey("file")) {
            throw new Refusal(403, "Invalid upload");
        }
        files.put(key, fields.get("file").getBytes(StandardCharsets.ISO_8859_1));
        return key;
    }

    // Helpers

    private String nextId() {
        return String.valueOf(++lastId);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String link(String kind, String from, String to) {
        return kind + " " + from + " " + to;
    }

    private boolean has(String kind, String from, String to) {
        return links.contains(link(kind, from, to));
    }

    /** The other ends of the links of a kind from (or, with a null from, to) the given end. */
    private List<String> linked(String kind, String from, String to) {
        List<String> ends = new ArrayList<>();
        for (String link : links) {
            String[] parts = link.split(" ");
            if (parts[0].equals(kind) && (from == null || parts[1].equals(from)) && (to == null || parts[2].equals(to))) {
                ends.add(from == null ? parts[1] : parts[2]);
            }
        }
        return ends;
    }

    /** One page of a list, by the 1-based page and count parameters. */
    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int count = Integer.parseInt(p.getOrDefault("count", String.valueOf(PAGE)));
        int from = Math.min(all.size(), (Math.max(1, Integer.parseInt(p.getOrDefault("page", "1"))) - 1) * count);
        return all.subList(from, Math.min(all.size(), from + count));
    }

    private static Matcher match(String route, String pattern) {
        Matcher m = Pattern.compile(pattern).matcher(route);
        return m.matches() ? m : null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement value = o.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject copy(JsonObject from) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject ok() {
        JsonObject meta = new JsonObject();
        meta.addProperty("status", 200);
        return wrap("meta", meta);
    }

    private static Map<String, String> form(String encoded) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return params;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }
}
