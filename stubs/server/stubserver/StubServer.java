/*
 * Stand-in for the app's backend (the decoration-company API the app reaches under AppConfig.apiBaseUrl),
 * which can't be had. A small working replacement on 127.0.0.1 built on the JDK's com.sun.net.httpserver
 * and fastjson: state is kept in memory (seeded from seed.json with the fixed dictionaries, cities and
 * defaults), uploaded files are kept under a data folder and served back under /files/.
 *
 * This class is the core: http, the {"code","description","data"} envelope (a route outside /api/ that
 * answers a String is sent as an html page), parameters from the query, a form or multipart body and the
 * headers, tokens, SMS codes, paging and the in-memory tables.
 * Each area class (AccountArea, CompanyArea, DictionaryArea, ...) registers its own routes in
 * registerAreas().
 *
 * Start: java -cp target/test-classes:<fastjson jar> stubserver.StubServer [port] [dataDir]
 * (or -Dstub.port=, -Dstub.data=, -Dstub.seed=). Tests: StubServer.start(0, dir), baseUrl(), stop().
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubServer {

    /** Answers one route; the returned object becomes "data" of the envelope. */
    public interface Area {
        Object handle(Request request) throws Exception;
    }

    /** Turns a stored row into what a list or detail answer shows; areas register one per table. */
    public interface View {
        JSONObject show(JSONObject row);
    }

    /** Thrown by a handler to answer with another code than 1000. */
    public static class Fail extends RuntimeException {
        public final String code;

        public Fail(String code, String description) {
            super(description);
            this.code = code;
        }
    }

    public static class Upload {
        public String filename;
        public byte[] bytes;
    }

    public static final String OK = "1000";
    public static final String ERROR = "1001";
    public static final String BAD_TOKEN = "1004";
    public static final String NO_PERMISSION = "1005";

    private final HttpServer http;
    private final File dataDir;
    private final JSONObject seed;
    private final Map<String, Area> routes = new HashMap<String, Area>();
    private final Map<String, View> views = new HashMap<String, View>();
    private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
    private final Map<String, Integer> sequences = new HashMap<String, Integer>();
    private final Map<String, Integer> tokens = new HashMap<String, Integer>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    private StubServer(int port, File dataDir, File seedFile) throws IOException {
        this.dataDir = dataDir;
        dataDir.mkdirs();
        this.seed = JSON.parseObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        registerAreas();
    }

    /** Each area registers its routes here. */
    private void registerAreas() throws IOException {
        new AccountArea(this);
        new CompanyArea(this);
        new DictionaryArea(this);
        new ClueArea(this);
        new BuildingArea(this);
        new BookArea(this);
        new ContactArea(this);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port, File dataDir) throws IOException {
        StubServer server = new StubServer(port, dataDir, seedFile());
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8787"));
        String data = args.length > 1 ? args[1] : System.getProperty("stub.data");
        File dir = data != null ? new File(data) : Files.createTempDirectory("stub-server").toFile();
        StubServer server = start(port, dir);
        log("listening on " + server.baseUrl() + " (data in " + dir + ")");
    }

    private static File seedFile() {
        String path = System.getProperty("stub.seed");
        if (path != null) {
            return new File(path);
        }
        File file = new File("stubs/server/stubserver/seed.json");
        if (!file.exists()) {
            // run from elsewhere: target/test-classes -> ../../stubs/server/stubserver
            File classes = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().getPath());
            file = new File(classes.getParentFile().getParentFile(), "stubs/server/stubserver/seed.json");
        }
        return file;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for AppConfig.apiBaseUrl; ends with '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public JSONObject seed() {
        return seed;
    }

    public File dataDir() {
        return dataDir;
    }

    static void log(String message) {
        System.out.println("[stub-server] " + message);
    }

    // ---- routes and http ----

    public void route(String method, String path, Area area) {
        routes.put(method + " /" + path, area);
    }

    public void view(String table, View view) {
        views.put(table, view);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if ("GET".equals(method) && path.startsWith("/files/")) {
            serveFile(exchange, path.substring("/files/".length()));
            return;
        }
        Area area = routes.get(method + " " + path);
        if (area == null) {
            boolean other = routes.containsKey(("GET".equals(method) ? "POST " : "GET ") + path);
            send(exchange, other ? 405 : 404, "text/plain", (method + " " + path + " not served").getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, Object> envelope = new LinkedHashMap<String, Object>();
        synchronized (this) {
            Request request = new Request(this, exchange, path.substring(1));
            try {
                Object data = area.handle(request);
                envelope.put("code", OK);
                envelope.put("description", request.description);
                envelope.put("data", data == null ? new JSONObject() : data);
            } catch (Fail fail) {
                envelope.put("code", fail.code);
                envelope.put("description", fail.getMessage());
                envelope.put("data", new JSONObject());
            } catch (Exception e) {
                log(method + " " + path + " failed: " + e);
                envelope.put("code", ERROR);
                envelope.put("description", String.valueOf(e.getMessage()));
                envelope.put("data", new JSONObject());
            }
        }
        if (!path.startsWith("/api/") && envelope.get("data") instanceof String) {
            send(exchange, 200, "text/html; charset=utf-8", ((String) envelope.get("data")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = JSON.toJSONString(envelope, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        send(exchange, 200, "application/json; charset=utf-8", body);
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(dataDir, name).getCanonicalFile();
        if (!file.getPath().startsWith(dataDir.getCanonicalPath()) || !file.isFile()) {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file.toPath());
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- requests ----

    /** One call: its route and its fields from the body, the query and the headers (in that order). */
    public static class Request {
        public final StubServer server;
        public final String route;
        public final Map<String, String> body = new LinkedHashMap<String, String>();
        public final Map<String, String> query = new LinkedHashMap<String, String>();
        public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
        /** Sent back as "description"; a handler may change it. */
        public String description = "操作成功";
        private final HttpExchange exchange;

        Request(StubServer server, HttpExchange exchange, String route) throws IOException {
            this.server = server;
            this.exchange = exchange;
            this.route = route;
            parseForm(exchange.getRequestURI().getRawQuery(), query);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] bytes = readAll(exchange.getRequestBody());
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(bytes, type, body, files);
            } else if (bytes.length > 0) {
                parseForm(new String(bytes, StandardCharsets.UTF_8), body);
            }
        }

        /** The field, or null when it is absent or empty. */
        public String param(String name) {
            String value = body.get(name);
            if (isEmpty(value)) {
                value = query.get(name);
            }
            if (isEmpty(value)) {
                value = exchange.getRequestHeaders().getFirst(name);
            }
            return isEmpty(value) ? null : value;
        }

        public String param(String name, String otherwise) {
            String value = param(name);
            return value == null ? otherwise : value;
        }

        public int intParam(String name, int otherwise) {
            String value = param(name);
            try {
                return value == null ? otherwise : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new Fail(ERROR, name + "格式不对");
            }
        }

        /** The field, or a 1001 answer naming it. */
        public String require(String name, String description) {
            String value = param(name);
            if (value == null) {
                throw new Fail(ERROR, description);
            }
            return value;
        }

        public boolean has(String name) {
            return param(name) != null;
        }

        /** The user of the token, or a 1004 answer. */
        public JSONObject user() {
            JSONObject user = server.userOfToken(param("token"));
            if (user == null) {
                throw new Fail(BAD_TOKEN, "登录已失效，请重新登录");
            }
            return user;
        }

        /** The user of the token when it is an admin of its company, or a 1005 answer. */
        public JSONObject admin() {
            JSONObject user = user();
            if (user.getIntValue("is_admin") != 1) {
                throw new Fail(NO_PERMISSION, "没有权限");
            }
            return user;
        }

        public int companyId() {
            return user().getIntValue("company_id");
        }
    }

    static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (isEmpty(text)) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!into.containsKey(key) || !isEmpty(value)) {
                into.put(key, value);
            }
        }
    }

    private static void parseMultipart(byte[] bytes, String type, Map<String, String> fields, Map<String, Upload> files) {
        String boundary = null;
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                boundary = part.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.UTF_8);
        int pos = indexOf(bytes, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= bytes.length || (bytes[start] == '-' && bytes[start + 1] == '-')) {
                break;
            }
            start += 2;
            int headerEnd = indexOf(bytes, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            int end = headerEnd < 0 ? -1 : indexOf(bytes, next, headerEnd + 4);
            if (end < 0) {
                break;
            }
            String headers = new String(bytes, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(bytes, headerEnd + 4, end);
            String name = headerValue(headers, "name");
            String filename = headerValue(headers, "filename");
            if (filename != null) {
                Upload upload = new Upload();
                upload.filename = filename;
                upload.bytes = data;
                files.put(name, upload);
            } else if (name != null) {
                fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    private static String headerValue(String headers, String key) {
        String marker = " " + key + "=\"";
        int start = headers.indexOf(marker);
        if (start < 0) {
            marker = ";" + key + "=\"";
            start = headers.indexOf(marker);
        }
        if (start < 0) {
            return null;
        }
        start += marker.length();
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] bytes, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= bytes.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (bytes[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- tables ----

    /** All rows of a table (created empty on first use). */
    public List<JSONObject> table(String name) {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<JSONObject>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** Stores a row, giving it the next id of its table unless it has one. */
    public JSONObject insert(String table, JSONObject row) {
        if (!row.containsKey("id")) {
            Integer last = sequences.get(table);
            int id = last == null ? 1 : last + 1;
            sequences.put(table, id);
            row.put("id", id);
        } else {
            Integer last = sequences.get(table);
            sequences.put(table, Math.max(last == null ? 0 : last, row.getIntValue("id")));
        }
        if (!row.containsKey("create_date")) {
            row.put("create_date", now());
        }
        table(table).add(row);
        return row;
    }

    /** The row with this id, or null. */
    public JSONObject find(String table, Object id) {
        if (id == null) {
            return null;
        }
        for (JSONObject row : table(table)) {
            if (String.valueOf(id).equals(row.getString("id"))) {
                return row;
            }
        }
        return null;
    }

    /** The row with this id in the user's company, or a 1001 answer. */
    public JSONObject get(String table, Object id, int companyId) {
        JSONObject row = find(table, id);
        if (row == null || row.getIntValue("company_id") != companyId) {
            throw new Fail(ERROR, "数据不存在");
        }
        return row;
    }

    /** Rows of a table that belong to a company. */
    public List<JSONObject> rows(String table, int companyId) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject row : table(table)) {
            if (row.getIntValue("company_id") == companyId) {
                found.add(row);
            }
        }
        return found;
    }

    /** Rows of a table whose fields equal the given values (compared as text): where("deal", "clue_id", 3). */
    public List<JSONObject> where(String table, Object... fieldsAndValues) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        outer:
        for (JSONObject row : table(table)) {
            for (int i = 0; i < fieldsAndValues.length; i += 2) {
                if (!String.valueOf(fieldsAndValues[i + 1]).equals(row.getString((String) fieldsAndValues[i]))) {
                    continue outer;
                }
            }
            found.add(row);
        }
        return found;
    }

    /** A row as answers show it (the registered view of its table, else a copy). */
    public JSONObject show(String table, JSONObject row) {
        View view = views.get(table);
        return view != null ? view.show(row) : (JSONObject) row.clone();
    }

    /** A list answer {list,total} from page (1-based) and page_size (0 or absent = all). */
    public JSONObject page(Request request, List<?> rows) {
        int size = request.intParam("page_size", 0);
        int page = Math.max(request.intParam("page", 1), 1);
        List<?> list = rows;
        if (size > 0) {
            int from = Math.min((page - 1) * size, rows.size());
            list = rows.subList(from, Math.min(from + size, rows.size()));
        }
        JSONObject answer = new JSONObject();
        answer.put("list", new JSONArray(new ArrayList<Object>(list)));
        answer.put("total", rows.size());
        return answer;
    }

    /** A list answer as page() gives it, each listed row shown by the view of its table. */
    public JSONObject page(Request request, List<JSONObject> rows, String table) {
        JSONObject answer = page(request, rows);
        JSONArray list = new JSONArray();
        for (Object row : answer.getJSONArray("list")) {
            list.add(show(table, (JSONObject) row));
        }
        answer.put("list", list);
        return answer;
    }

    // ---- tokens and SMS codes ----

    public String issueToken(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getIntValue("id"));
        return token;
    }

    public void revokeToken(String token) {
        if (token != null) {
            tokens.remove(token);
        }
    }

    public JSONObject userOfToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : find("user", id);
    }

    /** Issues a 4-digit code for a phone and prints it to the log (the stand-in for sending an SMS). */
    public String issueSmsCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        log("SMS code for " + phone + ": " + code);
        return code;
    }

    /** The last code issued for a phone and not yet used (for tests). */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Checks a code against the last one issued for the phone; a matching code is used up. */
    public void useSmsCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            throw new Fail(ERROR, "验证码错误");
        }
        smsCodes.remove(phone);
    }

    // ---- small helpers ----

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String hash(String algorithm, byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
