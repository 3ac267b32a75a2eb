// Replacement for the product's server, which can't be had: answers the app's requests on loopback from its own data.
package cn.zalrabex.stubserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Serves the request paths of ApiClient (posted form params, JSON answers {flag, msg, data}), the
 * resource packs of a directory under /packs/, sample app APKs under /apps/, generated images under
 * /images/ and the privacy page. start() also sets the system property ApiClient reads its base URL
 * from. Tests change its data with setPaid, setPackMd5, failPackDownload and offerVersion.
 */
public final class ReplacementServer {

    public static final String PROPERTY = "zalrabex.server";

    private static final int OK = 1, BAD_REQUEST = 100001, NOT_LOGGED_IN = 101001, ALREADY_BOUGHT = 102002;

    private static HttpServer server;
    private static String baseUrl;
    private static File packDir;

    private static final Map<String, Map<String, Object>> users = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Set<String> paid = new HashSet<>();
    private static final List<String> statistics = new ArrayList<>();
    private static final Map<String, String> packMd5 = new HashMap<>();
    private static final Set<String> failingPacks = ConcurrentHashMap.newKeySet();
    private static final Map<String, byte[]> apks = new HashMap<>();
    private static int latestVersion;
    private static String latestIntro;
    private static boolean latestForce;
    private static int orders;

    static {
        reset();
    }

    private ReplacementServer() {
    }

    /**
     * Starts once per class loader, on any free port, and returns the base URL; a later call only
     * changes the pack directory.
     */
    public static synchronized String start(File packDir) {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", ReplacementServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "replacement-server");
                thread.setDaemon(true);
                return thread;
            }));
            // Started from a daemon thread, so its dispatcher thread is one too and can't keep the JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty(PROPERTY, baseUrl);
        }
        ReplacementServer.packDir = packDir;
        return baseUrl;
    }

    /**
     * Forgets users, sessions, payments and statistics; the latest version is 1 again.
     */
    public static synchronized void reset() {
        users.clear();
        sessions.clear();
        paid.clear();
        statistics.clear();
        packMd5.clear();
        failingPacks.clear();
        offerVersion(1, "Bug fixes.", false);
    }

    /**
     * Marks the user of that sign-in id (the openid the app sends) as having bought the content.
     */
    public static synchronized void setPaid(String signInId) {
        paid.add(signInId);
    }

    /**
     * The md5 listed for a pack instead of its file's own; null lists the file's own again.
     */
    public static synchronized void setPackMd5(String pack, String md5) {
        packMd5.put(pack, md5);
    }

    /**
     * The pack's file answers 404, as when a download fails.
     */
    public static synchronized void failPackDownload(String pack) {
        failingPacks.add(pack + ".apk");
    }

    public static synchronized void offerVersion(int versionCode, String intro, boolean force) {
        latestVersion = versionCode;
        latestIntro = intro;
        latestForce = force;
    }

    public static synchronized List<String> getStatistics() {
        return new ArrayList<>(statistics);
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // requests

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/packs/") && new File(packDir, name).isFile() && !failingPacks.contains(name)) {
                send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(new File(packDir, name).toPath()));
            } else if (path.startsWith("/apps/") && name.endsWith(".apk")) {
                send(exchange, 200, "application/vnd.android.package-archive", sampleApk(name));
            } else if (path.startsWith("/images/") && name.endsWith(".png")) {
                send(exchange, 200, "image/png", image(name));
            } else if (path.equals("/Monster/Privacy/privacy")) {
                send(exchange, 200, "text/html; charset=utf-8", ("<html><body><h1>Privacy policy</h1><p>This app keeps"
                        + " your drawings on your device. Sign-in gives the server your name and account id, used for"
                        + " purchases only.</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, Object> answer = answer(path, params(exchange));
                send(exchange, answer == null ? 404 : 200, "application/json; charset=utf-8",
                        JSON.toJSONString(answer == null ? result(BAD_REQUEST, "unknown request", null) : answer).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static synchronized Map<String, Object> answer(String path, Map<String, String> params) {
        String signInId = sessions.get(params.get("session_key"));
        switch (path) {
            case "/Monster/App/appList": {
                List<Object> apps = Arrays.asList(
                        app("1", 0, "Color Garden", "cn.zalrabex.sample.colorgarden", null,
                                "Paint flowers and gardens.\\nA new garden every week."),
                        app("2", 1, "Shape Puzzle", "cn.zalrabex.sample.shapepuzzle", null,
                                "Fit the shapes into their places."),
                        app("3", 0, "Music Blocks", "cn.zalrabex.sample.musicblocks",
                                "market://details?id=cn.zalrabex.sample.musicblocks", "Build songs from blocks."));
                return result(OK, "ok", map("app_one", apps.get(0), "app_list", apps));
            }
            case "/Monster/Version/check": {
                int version = params.get("version") == null ? 0 : Integer.parseInt(params.get("version"));
                return result(OK, "ok", map("is_new", latestVersion > version ? 1 : 0, "latest_version",
                        map("version", latestVersion, "url", baseUrl + "/apps/update-" + latestVersion + ".apk",
                                "intro", latestIntro, "force", latestForce ? 1 : 0)));
            }
            case "/Monster/Statistics/upload": {
                if (params.get("statistics") == null) {
                    return result(BAD_REQUEST, "no statistics", null);
                }
                statistics.add(params.get("statistics"));
                return result(OK, "ok", map("received", statistics.size()));
            }
            case "/Monster/User/login": {
                String openId = params.get("openid");
                if (openId == null || openId.isEmpty()) {
                    return result(BAD_REQUEST, "no sign-in id", null);
                }
                Map<String, Object> user = users.computeIfAbsent(openId, id -> map("id", String.valueOf(10000 + users.size()),
                        "username", params.get("username"), "email", "", "country", "", "country_id", "0", "sex", "0",
                        "usericon", params.getOrDefault("usericon", ""), "pic_id", "0"));
                String sessionKey = UUID.randomUUID().toString().replace("-", "");
                sessions.put(sessionKey, openId);
                return result(OK, "ok", map("user_data", user, "session_key", sessionKey));
            }
            case "/Monster/Pay/buyState":
                return result(OK, "ok", map("is_buy", signInId != null && paid.contains(signInId) ? 1 : 0));
            case "/Monster/Pay/order": {
                if (signInId == null) {
                    return result(NOT_LOGGED_IN, "not logged in", null);
                }
                if (paid.contains(signInId)) {
                    return result(ALREADY_BOUGHT, "already bought", null);
                }
                return result(OK, "ok", map("rsa_obj", map("applicationID", "10086001", "merchantId", "890086000001",
                        "merchantName", "Zalrabex", "amount", "6.00", "productName", "All drawings",
                        "productDesc", "Unlocks every category", "requestId", "order" + (++orders),
                        "sdkChannel", 1, "urlVer", 2, "url", baseUrl + "/Monster/Pay/notify",
                        "extReserved", users.get(signInId).get("id"), "serviceCatalog", "X6", "country", "CN",
                        "currency", "CNY")));
            }
            case "/Monster/Resource/packList": {
                List<Object> packs = new ArrayList<>();
                File[] files = packDir.listFiles((dir, name) -> name.endsWith(".apk"));
                if (files != null) {
                    Arrays.sort(files);
                    for (File file : files) {
                        String pack = file.getName().substring(0, file.getName().length() - 4);
                        packs.add(map("re_package", pack, "re_url", baseUrl + "/packs/" + file.getName(),
                                "re_md5", packMd5.get(pack) != null ? packMd5.get(pack) : md5(file)));
                    }
                }
                return result(OK, "ok", map("pack_info", packs));
            }
            default:
                return null;
        }
    }

    private static Map<String, Object> app(String id, int cross, String name, String pack, String downUrl, String desc) {
        // cross 0: wide screenshots, else tall
        String shot = cross == 0 ? "_640x360.png" : "_360x640.png";
        return map("id", id, "cross", cross, "big_img", baseUrl + "/images/big" + id + "_720x300.png",
                "icon", baseUrl + "/images/icon" + id + "_128x128.png", "app_name", name, "app_desc", desc,
                "app_imgs", Arrays.asList(baseUrl + "/images/shot" + id + "a" + shot, baseUrl + "/images/shot" + id + "b" + shot,
                        baseUrl + "/images/shot" + id + "c" + shot),
                "down_url", downUrl != null ? downUrl : baseUrl + "/apps/" + pack + ".apk", "pack_name", pack);
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // files

    /**
     * A zip of a readme and filler, the same bytes for a name while the server runs (a stopped
     * download continues from where it ended).
     */
    private static synchronized byte[] sampleApk(String name) throws IOException {
        byte[] apk = apks.get(name);
        if (apk == null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("README.txt"));
                zip.write(("Sample download " + name + " of the replacement server.\n").getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("assets/filler.bin"));
                byte[] filler = new byte[512 * 1024];
                new Random(name.hashCode()).nextBytes(filler);
                zip.write(filler);
            }
            apk = bytes.toByteArray();
            apks.put(name, apk);
        }
        return apk;
    }

    /**
     * A checkered picture in a colour of its own, sized by the name's "_WxH" ending.
     */
    private static byte[] image(String name) throws IOException {
        Matcher size = Pattern.compile("_(\\d+)x(\\d+)\\.png$").matcher(name);
        boolean sized = size.find();
        int width = sized ? Integer.parseInt(size.group(1)) : 64;
        int height = sized ? Integer.parseInt(size.group(2)) : 64;
        int color = name.hashCode() & 0xffffff;
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                picture.setRGB(x, y, (x / 32 + y / 32) % 2 == 0 ? color : color ^ 0x404040);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", bytes);
        return bytes.toByteArray();
    }

    private static String md5(File file) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // http

    /**
     * Query and form params. A form body is what xUtils posts for string params.
     */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String text : new String[]{exchange.getRequestURI().getRawQuery(), body}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    /**
     * Answers "Range: bytes=N-" (how xUtils continues a partial download) with the rest from N.
     */
    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (status == 200 && range != null && range.matches("bytes=\\d+-")) {
            from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), bytes.length);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
            status = 206;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length - from == 0 ? -1 : bytes.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes, from, bytes.length - from);
        }
    }

    private static Map<String, Object> result(int flag, String msg, Object data) {
        return map("flag", flag, "msg", msg, "data", data);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
