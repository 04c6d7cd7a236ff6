package com.sylato.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's cloud server (the account, device and event-log service that CloudApi's
 * ApiService talks to), which can't be had here. A small HTTP server on 127.0.0.1 that answers the
 * index.php actions that the app calls, in the JSON form CloudApi parses, from state it keeps in
 * memory: users, issued codes and tokens, each user's devices, and the events that devices push to
 * the push URL; under /storage/ it keeps the files that devices save to the cloud, and under
 * /app/update_cn.json and /app/update_en.json the app's latest release. Start it and point the
 * setting cloud.server at url().
 */
public class CloudServer {
    static class User {
        String uid, mobile, name, email, passwd;
        final Map<String, Map<String, String>> devices = new LinkedHashMap<String, Map<String, String>>();
    }

    private final HttpServer server;
    private final Map<String, User> usersByMobile = new HashMap<String, User>();
    private final Map<String, User> usersByToken = new HashMap<String, User>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final List<String> appCodes = new ArrayList<String>();
    private final List<JsonObject> events = new ArrayList<JsonObject>();
    private final Map<String, byte[]> objects = new java.util.TreeMap<String, byte[]>();
    private int nextUid = 1, nextEventId = 1;
    /** The latest release of the app that the update lists name (version 1 is the first one). */
    private int releaseCode = 1;
    private String releaseName = "1.0", releaseNotes = "";

    public CloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Publishes a release of the app: the update lists name it from now on. */
    public synchronized void publishRelease(int versionCode, String versionName, String notes) {
        releaseCode = versionCode;
        releaseName = versionName;
        releaseNotes = notes;
    }

    /** Opens an account with its devices, as registering and adding them in the app would (type 1 an NVR). */
    public synchronized void addAccount(String mobile, String passwd, String[]... devices) {
        User u = new User();
        u.uid = "" + nextUid++;
        u.mobile = u.name = u.email = mobile;
        u.passwd = passwd;
        for (String[] d : devices) {
            Map<String, String> dev = new HashMap<String, String>();
            dev.put("cname", d[1]);
            dev.put("cpasswd", d[2]);
            dev.put("type", d[3]);
            u.devices.put(d[0], dev);
        }
        usersByMobile.put(mobile, u);
    }

    /** A field of a device of an account as the cloud keeps it (cname, cpasswd, type, push), or null. */
    public synchronized String deviceField(String mobile, String cpuid, String field) {
        User u = usersByMobile.get(mobile);
        Map<String, String> dev = u == null ? null : u.devices.get(cpuid);
        return dev == null ? null : dev.get(field);
    }

    /** A camera with a cloud plan saves an event's voice message there, under uid/message/date (yyyy-MM-dd)/. */
    public synchronized void saveCloudEvent(String uid, String date, String name, byte[] data) {
        objects.put(uid + "/message/" + date + "/" + name, data);
    }

    /** The SMS code last sent to a mobile number (what the phone would receive). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    private void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/storage/")) {
            storage(ex);
            return;
        }
        if (ex.getRequestURI().getPath().startsWith("/app/update_")) {
            JsonObject release = new JsonObject();
            synchronized (this) {
                release.addProperty("versionCode", releaseCode);
                release.addProperty("versionName", releaseName);
                release.addProperty("versionIntroduce", releaseNotes);
            }
            byte[] out = release.toString().getBytes("GB2312");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
            return;
        }
        JsonObject answer;
        try {
            JsonElement in = new JsonParser().parse(read(ex.getRequestBody()));
            JsonObject req = in.isJsonObject() ? in.getAsJsonObject() : new JsonObject();
            String query = ex.getRequestURI().getQuery();
            String path = ex.getRequestURI().getPath();
            String action = path.endsWith("pushmsg.php") || path.endsWith("index2.php") ? "pushmsg"
                    : query == null ? "" : query.replaceAll(".*(^|&)a=([^&]*).*", "$2");
            synchronized (this) {
                answer = answer(action, req);
            }
        } catch (RuntimeException e) {
            answer = error(400, "bad request");
        }
        byte[] out = answer.toString().getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /**
     * The devices' cloud storage: PUT stores an object, GET of a name ending in / lists the
     * objects under it, one name a line, and GET of a name gives the object.
     */
    private void storage(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/storage/".length());
        byte[] out = null;
        synchronized (this) {
            if ("PUT".equals(ex.getRequestMethod())) {
                objects.put(name, bytes(ex.getRequestBody()));
                out = new byte[0];
            } else if (name.endsWith("/")) {
                StringBuilder list = new StringBuilder();
                for (String key : objects.keySet())
                    if (key.startsWith(name))
                        list.append(key).append('\n');
                out = list.toString().getBytes("UTF-8");
            } else {
                out = objects.get(name);
            }
        }
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null)
            ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonObject answer(String action, JsonObject req) {
        if (action.startsWith("web"))
            return web(action.substring(3), req);
        if ("getCode".equals(action)) {
            String code = UUID.randomUUID().toString().replace("-", "");
            appCodes.add(code);
            return ok("code", code);
        }
        if ("pushmsg".equals(action)) {
            User u = usersByToken.get(str(req, "token"));
            if (u == null || !u.devices.containsKey(str(req, "cpuid").toUpperCase()))
                return error(1003, "unknown device");
            JsonObject e = new JsonObject();
            e.addProperty("cpuid", str(req, "cpuid").toUpperCase());
            e.addProperty("type", str(req, "type"));
            e.addProperty("info", "/event/" + nextEventId + ".jpg");
            e.addProperty("time_utc", "" + System.currentTimeMillis() / 1000);
            e.addProperty("typeName", "");
            e.addProperty("id", "" + nextEventId++);
            e.addProperty("isRead", 0);
            e.addProperty("isNvr", req.has("ch") ? 1 : 0);
            e.addProperty("ch", req.has("ch") ? req.get("ch").getAsInt() : 0);
            e.addProperty("nDArea", req.has("nDArea") ? req.get("nDArea").getAsInt() : 0);
            events.add(e);
            return ok("status", "success");
        }
        if (!appCodes.contains(str(req, "code")) && !req.has("token"))
            return error(1001, "invalid code");
        if ("getVFCode".equals(action)) {
            smsCodes.put(str(req, "mobile"), String.format("%06d", (int) (Math.random() * 1000000)));
            return ok("status", "success");
        }
        if ("register".equals(action) || "changenpwd".equals(action)) {
            String mobile = str(req, "mobile");
            if (!str(req, "vfcode").equals(smsCodes.get(mobile)))
                return error(1004, "wrong sms code");
            User u = usersByMobile.get(mobile);
            if ("register".equals(action)) {
                if (u != null)
                    return error(1005, "user exists");
                u = new User();
                u.uid = "" + nextUid++;
                u.mobile = mobile;
                u.name = str(req, "nickname");
                u.email = str(req, "email");
                u.passwd = str(req, "passwd");
                usersByMobile.put(mobile, u);
            } else {
                if (u == null)
                    return error(1002, "no such user");
                u.passwd = str(req, "newpasswd");
            }
            smsCodes.remove(mobile);
            return ok("status", "success");
        }
        if ("login".equals(action)) {
            User u = usersByMobile.get(str(req, "mobile"));
            if (u == null || !u.passwd.equals(str(req, "passwd")))
                return error(1002, "wrong user or password");
            JsonObject d = newToken(u);
            d.addProperty("uid", u.uid);
            d.addProperty("uname", u.name);
            return wrap(d);
        }
        if ("getToken".equals(action)) {
            for (User x : usersByMobile.values())
                if (x.uid.equals(str(req, "userid")))
                    return wrap(newToken(x));
            return error(1002, "no such user");
        }
        User u = usersByToken.get(str(req, "token"));
        if (u == null || !u.uid.equals(str(req, "userid")))
            return error(1006, "invalid token");
        String cpuid = str(req, "cpuid");
        Map<String, String> dev = u.devices.get(cpuid);
        if ("list".equals(action)) {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Map<String, String>> e : u.devices.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("cpuid", e.getKey());
                o.addProperty("cname", e.getValue().get("cname"));
                o.addProperty("cpasswd", e.getValue().get("cpasswd"));
                o.addProperty("type", Integer.parseInt(e.getValue().get("type")));
                list.add(o);
            }
            String key = UUID.randomUUID().toString().substring(0, 16);
            JsonObject d = new JsonObject();
            d.addProperty("key", key);
            d.addProperty("data", encrypt(list.toString(), key));
            return wrap(d);
        }
        if ("deviceadd".equals(action)) {
            dev = new HashMap<String, String>();
            dev.put("cname", str(req, "cname"));
            dev.put("cpasswd", str(req, "cpasswd"));
            dev.put("type", str(req, "type").isEmpty() ? "0" : str(req, "type"));
            u.devices.put(cpuid, dev);
            return ok("status", "success");
        }
        if (action.startsWith("get") || "selectlog".equals(action) || action.startsWith("set")
                && action.endsWith("Read")) {
            return events(u, action, req);
        }
        if (dev == null)
            return error(1003, "unknown device");
        if ("alertdevicepwd".equals(action))
            dev.put("cpasswd", str(req, "cpasswd"));
        else if ("devicedelete".equals(action))
            u.devices.remove(cpuid);
        else if ("setdevice".equals(action))
            dev.put(str(req, "fields"), str(req, "datas"));
        else if ("deviceinfo2".equals(action))
            return ok("status", "1".equals(dev.get("push")) ? "agreePush" : "disagreePush");
        else
            return error(404, "unknown action");
        return ok("status", "success");
    }

    private final Map<String, String> captchas = new HashMap<String, String>();
    private final Map<String, String> regTokens = new HashMap<String, String>();

    /** The code that the picture of a registration's authid shows (what the user reads off it). */
    public synchronized String captcha(String authid) {
        return captchas.get(authid);
    }

    /** The devices an account holds (its own and those shared to it), by UID. */
    public synchronized List<String> devicesOf(String name) {
        User u = usersByMobile.get(name);
        return u == null ? new ArrayList<String>() : new ArrayList<String>(u.devices.keySet());
    }

    /**
     * The account web service: a picture code and a registration token, registration by e-mail,
     * and sharing a device to another account or to everyone. Its answers are bare JSON.
     */
    private JsonObject web(String action, JsonObject req) {
        JsonObject o = new JsonObject();
        if ("validcode".equals(action)) {
            String authid = UUID.randomUUID().toString().replace("-", "");
            String code = String.format("%04d", (int) (Math.random() * 10000));
            captchas.put(authid, code);
            objects.put("captcha/" + authid + ".png", picture(code));
            o.addProperty("url", url() + "/storage/captcha/" + authid + ".png");
            o.addProperty("authid", authid);
            return o;
        }
        if ("regtoken".equals(action)) {
            String token = UUID.randomUUID().toString(), secret = UUID.randomUUID().toString();
            regTokens.put(token, secret);
            o.addProperty("Token", token);
            o.addProperty("Token_secret", secret);
            return o;
        }
        if ("register".equals(action)) {
            String name = str(req, "username");
            int reason = !str(req, "token_secret").equals(regTokens.get(str(req, "token"))) ? 101
                    : !str(req, "validcode").equals(captchas.remove(str(req, "authid"))) ? 102
                    : name.isEmpty() || str(req, "passwd").isEmpty() ? 103
                    : usersByMobile.containsKey(name) ? 104 : 112;
            if (reason == 112)
                addAccount(name, str(req, "passwd"), new String[0][]);
            o.addProperty("state", reason == 112);
            o.addProperty("reason", reason);
            return o;
        }
        User u = usersByMobile.get(str(req, "username"));
        String cpuid = str(req, "cpuid");
        if (u == null || !u.passwd.equals(str(req, "passwd")) || !u.devices.containsKey(cpuid)) {
            o.addProperty("result", "failed: wrong account or device");
            return o;
        }
        User friend = usersByMobile.get(str(req, "friend"));
        if ("sharelist".equals(action)) {
            JsonArray list = new JsonArray();
            for (User x : usersByMobile.values()) {
                Map<String, String> d = x.devices.get(cpuid);
                if (d != null && u.mobile.equals(d.get("sharedBy"))) {
                    JsonObject a = new JsonObject();
                    a.addProperty("webaccount", x.mobile);
                    list.add(a);
                }
            }
            o.addProperty("shareCount", list.size());
            o.add("shareaccount_list", list);
            return o;
        }
        if ("setpublic".equals(action) || "cancelpublic".equals(action)) {
            u.devices.get(cpuid).put("public", "setpublic".equals(action) ? "1" : "0");
        } else if (friend == null || friend == u) {
            o.addProperty("result", "failed: no such friend");
            return o;
        } else if ("share".equals(action)) {
            Map<String, String> d = new HashMap<String, String>(u.devices.get(cpuid));
            d.put("sharedBy", u.mobile);
            d.put("message", str(req, "message"));
            friend.devices.put(cpuid, d);
        } else if ("cancelshare".equals(action)) {
            friend.devices.remove(cpuid);
        } else {
            o.addProperty("result", "failed: unknown action");
            return o;
        }
        o.addProperty("result", action + " successful");
        return o;
    }

    /** A PNG of the code's digits, drawn plainly as seven-segment figures (no fonts needed). */
    private static byte[] picture(String code) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(100, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(java.awt.Color.BLACK);
        int[] segs = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] rect = {{3, 4, 12, 3}, {14, 5, 3, 14}, {14, 21, 3, 14}, {3, 34, 12, 3}, {1, 21, 3, 14}, {1, 5, 3, 14}, {3, 19, 12, 3}};
        for (int k = 0; k < code.length(); k++) {
            int m = segs[code.charAt(k) - '0'];
            for (int b = 0; b < 7; b++)
                if ((m >> b & 1) != 0)
                    g.fillRect(10 + 22 * k + rect[b][0], rect[b][1], rect[b][2], rect[b][3]);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The event-log actions, over the events of the user's devices. */
    private JsonObject events(User u, String action, JsonObject req) {
        String cpuid = str(req, "cpuid");
        List<JsonObject> mine = new ArrayList<JsonObject>();
        int unread = 0;
        for (JsonObject e : events) {
            String c = e.get("cpuid").getAsString();
            if (!u.devices.containsKey(c) || !cpuid.isEmpty() && !cpuid.equals(c))
                continue;
            if ("setLogRead".equals(action) && e.get("id").getAsString().equals(str(req, "id"))
                    || action.startsWith("setSingle") || action.startsWith("setAll"))
                e.addProperty("isRead", 1);
            long t = Long.parseLong(e.get("time_utc").getAsString());
            if ("getOneDayDeviceLogs".equals(action) && (t < Long.parseLong(str(req, "startTime"))
                    || t > Long.parseLong(str(req, "endTime"))))
                continue;
            unread += e.get("isRead").getAsInt() == 0 ? 1 : 0;
            mine.add(0, e);
        }
        if (action.startsWith("set"))
            return ok("status", "success");
        JsonObject d = new JsonObject();
        d.addProperty("noReadCount", "" + unread);
        if (!"getAllNoReadDevicesLogs".equals(action)) {
            int size = req.has("PageSize") ? Integer.parseInt(str(req, "PageSize")) : mine.size();
            int page = req.has("Page") ? Integer.parseInt(str(req, "Page")) : 1;
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++)
                list.add(mine.get(i));
            d.add("Event", list);
        }
        return wrap(d);
    }

    private JsonObject newToken(User u) {
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, u);
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        return d;
    }

    private static String encrypt(String text, String key) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(key.getBytes("UTF-8")));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static JsonObject ok(String name, String value) {
        JsonObject d = new JsonObject();
        d.addProperty(name, value);
        return wrap(d);
    }

    private static JsonObject wrap(JsonObject datas) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", 0);
        o.add("datas", datas);
        return o;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }

    private static String read(InputStream in) throws IOException {
        return new String(bytes(in), "UTF-8");
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
