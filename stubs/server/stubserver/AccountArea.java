/*
 * Stand-in backend, accounts area: SMS codes, register, password and code login, user info and update,
 * password change and recovery, logout and push-token removal, file upload and feedback, the app's
 * info (version, service phone, links: seed.json's app_info) (api/common/*, api/zxb/admin/user/*). See StubServer.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class AccountArea implements StubServer.Area {
    private final StubServer server;

    public AccountArea(StubServer server) {
        this.server = server;
        server.route("POST", "api/common/get_tel_code", this);
        server.route("POST", "api/zxb/admin/user/login", this);
        server.route("POST", "api/zxb/admin/user/fast/login", this);
        server.route("POST", "api/zxb/admin/user/register", this);
        server.route("POST", "api/zxb/admin/user/fast/register", this);
        server.route("GET", "api/zxb/admin/user/info", this);
        server.route("POST", "api/zxb/admin/user/update", this);
        server.route("POST", "api/zxb/admin/user/update_pwd", this);
        server.route("POST", "api/zxb/admin/user/find_pwd", this);
        server.route("POST", "api/zxb/admin/user/login_out", this);
        server.route("POST", "api/zxb/admin/user/user_push_out", this);
        server.route("POST", "api/common/upload", this);
        server.route("POST", "api/common/feedback/store", this);
        server.route("GET", "api/common/app/get", this);
        server.view("user", new StubServer.View() {
            @Override
            public JSONObject show(JSONObject row) {
                return userInfo(row);
            }
        });
        for (Object each : server.seed().getJSONArray("accounts")) {
            JSONObject account = (JSONObject) each;
            JSONObject company = CompanyArea.createCompany(server, account.getString("company_name"),
                    account.getString("province_id"), account.getString("city_id"));
            JSONObject user = createUser(server, company, account.getString("phone"), true);
            user.put("nickname", account.getString("nickname"));
            setPassword(user, account.getString("password"));
        }
    }

    @Override
    public Object handle(StubServer.Request r) throws Exception {
        switch (r.route) {
            case "api/common/get_tel_code":
                return telCode(r);
            case "api/zxb/admin/user/login":
                return login(r);
            case "api/zxb/admin/user/fast/login":
                return fastLogin(r);
            case "api/zxb/admin/user/register":
            case "api/zxb/admin/user/fast/register":
                return register(r);
            case "api/zxb/admin/user/info":
                return userInfo(r.user());
            case "api/zxb/admin/user/update":
                return update(r);
            case "api/zxb/admin/user/update_pwd":
                return updatePassword(r);
            case "api/zxb/admin/user/find_pwd":
                return findPassword(r);
            case "api/zxb/admin/user/login_out":
                return logout(r, true);
            case "api/zxb/admin/user/user_push_out":
                return logout(r, false);
            case "api/common/upload":
                return upload(r);
            case "api/common/app/get":
                return server.seed().getJSONObject("app_info");
            default:
                return feedback(r);
        }
    }

    private Object telCode(StubServer.Request r) {
        String phone = r.require("phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new StubServer.Fail(StubServer.ERROR, "手机号格式不正确");
        }
        if ("1".equals(r.param("new_reg")) && userByPhone(phone) != null) {
            throw new StubServer.Fail(StubServer.ERROR, "该手机号已注册，请直接登录");
        }
        server.issueSmsCode(phone);
        r.description = "验证码已发送";
        return null;
    }

    private Object login(StubServer.Request r) {
        String name = r.require("loginname", "请输入账号");
        String password = r.require("passwd", "请输入密码");
        JSONObject user = userByPhone(name);
        if (user == null || user.getIntValue("pwd_status") != 1
                || !StubServer.hash("SHA-256", password.getBytes(StandardCharsets.UTF_8)).equals(user.getString("passwd"))) {
            throw new StubServer.Fail(StubServer.ERROR, "账号或密码错误");
        }
        r.description = "登录成功";
        return loginResult(r, user);
    }

    private Object fastLogin(StubServer.Request r) {
        String phone = r.require("phone", "请输入手机号");
        JSONObject user = userByPhone(phone);
        if (user == null) {
            throw new StubServer.Fail(StubServer.ERROR, "该手机号未注册");
        }
        server.useSmsCode(phone, r.require("telcode", "请输入验证码"));
        r.description = "登录成功";
        return loginResult(r, user);
    }

    private Object register(StubServer.Request r) {
        String phone = r.require("phone", "请输入手机号");
        if (userByPhone(phone) != null) {
            throw new StubServer.Fail(StubServer.ERROR, "该手机号已注册，请直接登录");
        }
        server.useSmsCode(phone, r.param("code", r.param("telcode")));
        JSONObject company = CompanyArea.createCompany(server, "", null, null);
        JSONObject user = createUser(server, company, phone, true);
        r.description = "注册成功";
        return loginResult(r, user);
    }

    private Object update(StubServer.Request r) {
        JSONObject user = r.user();
        String phone = r.param("phone");
        if (phone != null && !phone.equals(user.getString("phone"))) {
            if (userByPhone(phone) != null) {
                throw new StubServer.Fail(StubServer.ERROR, "该手机号已被使用");
            }
            user.put("phone", phone);
        }
        for (String key : new String[]{"nickname", "imgfile", "position", "info", "province_id", "city_id"}) {
            if (r.has(key)) {
                user.put(key, r.param(key));
            }
        }
        r.description = "修改成功";
        return userInfo(user);
    }

    private Object updatePassword(StubServer.Request r) {
        JSONObject user = r.user();
        String password = r.require("new_pwd", "请输入新密码");
        if (!password.equals(r.param("confirm_new_pwd"))) {
            throw new StubServer.Fail(StubServer.ERROR, "两次输入的密码不一致");
        }
        if (user.getIntValue("pwd_status") == 1 && !StubServer.hash("SHA-256",
                r.param("old_pwd", "").getBytes(StandardCharsets.UTF_8)).equals(user.getString("passwd"))) {
            throw new StubServer.Fail(StubServer.ERROR, "原密码错误");
        }
        setPassword(user, password);
        r.description = "密码修改成功";
        return null;
    }

    private Object findPassword(StubServer.Request r) {
        String phone = r.require("phone", "请输入手机号");
        JSONObject user = userByPhone(phone);
        if (user == null) {
            throw new StubServer.Fail(StubServer.ERROR, "该手机号未注册");
        }
        String password = r.require("passwd", "请输入新密码");
        server.useSmsCode(phone, r.require("telcode", "请输入验证码"));
        setPassword(user, password);
        r.description = "密码已重置";
        return null;
    }

    /** Drops the push token of the device; a logout also ends the session of the token. */
    private Object logout(StubServer.Request r, boolean endSession) {
        JSONObject user = server.userOfToken(r.param("token"));
        if (user != null && r.has("device_token")) {
            user.getJSONArray("device_tokens").remove(r.param("device_token"));
        }
        if (endSession) {
            server.revokeToken(r.param("token"));
        }
        return null;
    }

    /** Keeps the file under the data folder and answers where it is served. */
    private Object upload(StubServer.Request r) throws IOException {
        r.user();
        if (r.files.isEmpty()) {
            throw new StubServer.Fail(StubServer.ERROR, "请选择文件");
        }
        JSONArray answer = new JSONArray();
        for (StubServer.Upload upload : r.files.values()) {
            String name = upload.filename == null ? "" : upload.filename;
            String extension = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
            String path = r.param("module", "common").replaceAll("[^a-zA-Z0-9_]", "") + "/" + StubServer.today()
                    + "/" + UUID.randomUUID().toString().replace("-", "") + extension.replaceAll("[^a-zA-Z0-9.]", "");
            File file = new File(server.dataDir(), path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), upload.bytes);
            JSONObject photo = new JSONObject();
            photo.put("file", path);
            photo.put("preview", server.baseUrl() + "files/" + path);
            photo.put("secret", StubServer.hash("SHA-1", upload.bytes));
            answer.add(photo);
        }
        r.description = "上传成功";
        return answer;
    }

    private Object feedback(StubServer.Request r) {
        JSONObject row = new JSONObject();
        row.put("message", r.require("message", "请输入反馈内容"));
        row.put("contact", r.param("contact", ""));
        row.put("resource", r.param("resource", ""));
        JSONObject user = server.userOfToken(r.param("token"));
        row.put("admin_user_id", user == null ? 0 : user.getIntValue("id"));
        server.insert("feedback", row);
        r.description = "感谢您的反馈";
        return null;
    }

    // ---- users ----

    private JSONObject userByPhone(String phone) {
        for (JSONObject user : server.table("user")) {
            if (phone.equals(user.getString("phone"))) {
                return user;
            }
        }
        return null;
    }

    /** A user of a company; the one who registers a company is its admin. */
    static JSONObject createUser(StubServer server, JSONObject company, String phone, boolean admin) {
        JSONObject user = new JSONObject();
        user.put("company_id", company.getIntValue("id"));
        user.put("phone", phone);
        user.put("nickname", "");
        user.put("imgfile", "");
        user.put("position", admin ? "管理员" : "");
        user.put("info", "");
        user.put("province_id", company.getString("province_id"));
        user.put("city_id", company.getString("city_id"));
        user.put("is_admin", admin ? 1 : 0);
        user.put("is_income_bill", admin ? 1 : 0);
        user.put("is_show", 1);
        user.put("pwd_status", 0);
        user.put("passwd", "");
        user.put("device_tokens", new JSONArray());
        return server.insert("user", user);
    }

    private static void setPassword(JSONObject user, String password) {
        user.put("passwd", StubServer.hash("SHA-256", password.getBytes(StandardCharsets.UTF_8)));
        user.put("pwd_status", 1);
    }

    private JSONObject loginResult(StubServer.Request r, JSONObject user) {
        String device = r.param("device_token");
        if (device != null && !user.getJSONArray("device_tokens").contains(device)) {
            user.getJSONArray("device_tokens").add(device);
        }
        JSONObject company = server.find("company", user.getIntValue("company_id"));
        JSONObject result = new JSONObject();
        result.put("admin_user_id", user.getString("id"));
        result.put("token", server.issueToken(user));
        result.put("is_admin", user.getIntValue("is_admin"));
        result.put("is_high_template", company.getIntValue("is_high_template"));
        result.put("company_status", company.getString("company_status"));
        result.put("company_type", company.getString("company_type"));
        result.put("user_powers", powers(user));
        return result;
    }

    private static JSONObject powers(JSONObject user) {
        JSONObject powers = new JSONObject();
        powers.put("income_bill", user.getIntValue("is_admin") == 1 ? 1 : user.getIntValue("is_income_bill"));
        return powers;
    }

    /** The UserInfo the app reads: the user, its city and its company's links and flags. */
    private JSONObject userInfo(JSONObject user) {
        JSONObject company = server.find("company", user.getIntValue("company_id"));
        JSONObject info = new JSONObject();
        for (String key : new String[]{"id", "phone", "nickname", "imgfile", "position", "info", "province_id",
                "city_id", "is_admin", "pwd_status", "is_show", "create_date"}) {
            info.put(key, user.get(key));
        }
        info.put("name", user.getString("nickname"));
        JSONObject city = DictionaryArea.city(server, user.getString("city_id"));
        info.put("city_name", city == null ? "" : city.getString("city_name"));
        info.put("province_name", city == null ? "" : city.getString("province_name"));
        info.put("is_high_template", company.getIntValue("is_high_template"));
        info.put("company_type", company.getString("company_type"));
        info.put("h5_url", CompanyArea.shopUrl(server, company));
        info.put("clue_service_h5", "");
        info.put("company_login_url", "");
        info.put("clue_citys_range", CompanyArea.clueCities(server, company));
        info.put("star", CompanyArea.star(server, user.getIntValue("id")));
        info.put("user_powers", powers(user));
        return info;
    }
}
