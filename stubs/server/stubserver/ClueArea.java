/*
 * Stand-in backend, clue area: the platform's clue pool and claiming (1401 when taken), a company's own
 * clues with their follow-up records, each follow-up action (record, meeting, room measure, deposit,
 * signing, message, reply, transfer, abandon, restore, appeal, validity, owner info), the clue lists
 * with their filters, the owner portrait and the channel statistics (api/zxb/new/clue/*, api/zxb/crm/*).
 * Clues are rows of "clue" (company_id 0 = still in the platform's pool), records rows of "deal".
 * See StubServer.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Serves the clue routes from in-memory rows. The constructor registers each path and the clue and
 * deal views, and seeds the pool clues as rows with company_id 0. handle strips the route prefix
 * and answers the pool, list, claim, create and statistics routes directly. For every other route
 * it first loads the clue named by clue_id, id or transform_id within the user's company. Actions
 * copy request fields onto that clue with keep, mostly advance its status through step (which only
 * moves forward along PROGRESS), and add a deal row through record, which also updates deal_num
 * and last_date for follow-ups.
 */
public class ClueArea implements StubServer.Area {
    static final int NEW = 100, FOLLOWING = 110, MEASURED = 111, DEPOSIT = 112, MET = 113, SIGNED = 120,
            LOST = 130, ABANDONED = 140, INVALID = 150;
    /** Record types as the app draws them: 1-4 and 8 follow-ups, 5 claim, 6 transfer, 7 note, 9 message, 10 reply. */
    static final int DEAL = 1, MEET = 2, MEASURE = 3, PAY = 4, CLAIM = 5, TRANSFER = 6, NOTE = 7, SIGN = 8,
            MESSAGE = 9, REPLY = 10;
    /** How far a clue has come; an action only moves the status forward. */
    private static final List<Integer> PROGRESS = Arrays.asList(NEW, FOLLOWING, MET, MEASURED, DEPOSIT, SIGNED);
    private static final String[] OWNER = {"name", "sex", "phone", "qq", "province_id", "city_id", "address",
            "community", "building_id", "area_num", "budget_name", "house_type_name", "style_name", "deliver_date",
            "decorate_date", "description", "house_type_id", "decorate_type_id", "cooperate_mode_id", "decorate_reason_id",
            "decorate_money_id", "style_id", "age_group_id", "identity_career_id", "person_character_id", "hobby_id",
            "family_information", "children_id", "living_conditions_id", "special_requirements", "decorate_specific_money",
            "identity_career_specific", "hobby_specific", "living_conditions_specific", "design_specific_begin",
            "special_requirements_specific"};

    private final StubServer server;

    public ClueArea(StubServer server) {
        this.server = server;
        for (String path : new String[]{"list", "apply_num", "follow/list", "follow/info", "service", "deal/list",
                "apply/info", "owner/info", "owner/update/info", "data/statistics", "user/list", "option/list"}) {
            server.route("GET", "api/zxb/new/clue/" + path, this);
        }
        for (String path : new String[]{"claim", "create", "deal/create", "reply/create", "meet", "lf/create",
                "deposit", "finish", "message/create", "repeal", "repeal/revert", "appeal/create", "update/user",
                "owner/update"}) {
            server.route("POST", "api/zxb/new/clue/" + path, this);
        }
        server.route("GET", "api/zxb/crm/follow/info/bigdata", this);
        server.route("POST", "api/zxb/crm/follow/store", this);
        server.route("POST", "api/zxb/crm/set/valid", this);
        server.view("clue", new StubServer.View() {
            @Override
            public JSONObject show(JSONObject row) {
                return followClue(row);
            }
        });
        server.view("deal", new StubServer.View() {
            @Override
            public JSONObject show(JSONObject row) {
                return deal(row);
            }
        });
        for (Object each : server.seed().getJSONArray("pool_clues")) {
            JSONObject row = (JSONObject) ((JSONObject) each).clone();
            row.put("company_id", 0);
            row.put("status", NEW);
            server.insert("clue", row).put("apply_id", row.getIntValue("id"));
        }
    }

    @Override
    public Object handle(StubServer.Request r) throws Exception {
        JSONObject user = r.user();
        String route = r.route.replaceFirst("^api/zxb/(new/clue|crm)/", "");
        switch (route) {
            case "list":
                return pool(r, user);
            case "claim":
                return claim(r, user);
            case "apply_num":
                return applyNumber(user);
            case "follow/list":
                return followList(r, user);
            case "user/list":
                JSONArray users = new JSONArray();
                for (JSONObject row : server.rows("user", user.getIntValue("company_id"))) {
                    if (row.getIntValue("is_show") == 1) {
                        users.add(pick(row, "id", "nickname", "name:nickname").fluentPut("check", false));
                    }
                }
                JSONObject data = new JSONObject();
                data.put("list", users);
                data.put("total", users.size());
                return data;
            case "option/list":
                return signedClues(r, user);
            case "data/statistics":
                return statistics(r, user);
            case "create":
                return create(r, user);
            case "apply/info":
                JSONObject apply = new JSONObject();
                for (JSONObject row : server.rows("clue", user.getIntValue("company_id"))) {
                    if (r.require("id", "缺少客户").equals(row.getString("apply_id"))) {
                        apply.put("apply", pairs(followClue(row), "申请时间:create_date", "来源:source_name", "城市:city_name",
                                "小区:community", "面积:area_num", "预算:budget_name", "派单说明:assign_info"));
                    }
                }
                return apply;
            default:
                break;
        }
        JSONObject clue = server.get("clue", r.require(r.has("clue_id") ? "clue_id" : r.has("id") ? "id" : "transform_id",
                "缺少客户"), user.getIntValue("company_id"));
        switch (route) {
            case "follow/info":
                return detail(clue);
            case "service":
                JSONObject report = pick(clue, "assign_info", "appeal_reason", "appeal_date", "appeal_reply_reason",
                        "appeal_reply_date");
                // the appeal window ends three days after the clue came to the company (in seconds, as the countdown reads it)
                String from = text(clue, "claim_date").isEmpty() ? clue.getString("create_date") : clue.getString("claim_date");
                report.put("end_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(from, new ParsePosition(0)).getTime() / 1000 + 3 * 86400);
                report.put("is_valid", clue.getIntValue("is_valid"));
                report.put("appeal_status", clue.getIntValue("appeal_status"));
                report.put("is_appeal", clue.getIntValue("apply_id") > 0 ? 1 : 0);
                report.put("is_appeal_create", clue.getIntValue("apply_id") > 0 && clue.getIntValue("appeal_status") == 0 ? 1 : 0);
                return report;
            case "deal/list":
                List<JSONObject> deals = server.where("deal", "clue_id", clue.get("id"));
                Collections.reverse(deals);
                return server.page(r, deals, "deal");
            case "owner/info":
                JSONObject owner = new JSONObject();
                owner.put("info", pairs(followClue(clue), "姓名:name", "电话:phone", "性别:sex_name", "城市:city_name",
                        "小区:community", "地址:address", "面积:area_num", "预算:budget_name", "交房时间:deliver_date",
                        "装修时间:decorate_date", "备注:description"));
                return owner;
            case "owner/update/info":
                JSONObject form = pick(followClue(clue), append(OWNER, "city_name", "province_name", "sex_name",
                        "building_name:community", "specific_area:area_num"));
                for (String key : new String[]{"style_id", "family_information", "special_requirements"}) {
                    form.put(key, text(clue, key).isEmpty() ? new JSONArray() : Arrays.asList(text(clue, key).split(",")));
                }
                return form;
            case "follow/info/bigdata":
                return pairs(followClue(clue), "客户来源:source_name", "首次接触:create_date", "跟进次数:deal_num",
                        "最近跟进:last_date", "下次回访:next_deal_date", "意向程度:degree");
            case "follow/store":
                return followStore(r, user, clue);
            default:
                act(r, user, clue, route);
                r.description = "提交成功";
                return null;
        }
    }

    // ---- the pool of platform clues ----

    private JSONObject pool(StubServer.Request r, JSONObject user) {
        String city = r.param("city_id");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : server.rows("clue", 0)) {
            if ((city == null || "0".equals(city) || "-1".equals(city) || city.equals(row.getString("city_id")))
                    && (!r.has("status") || r.param("status").equals(row.getString("pool_type")))) {
                rows.add(row);
            }
        }
        Collections.sort(rows, by("create_date", true));
        JSONObject data = server.page(r, rows, "clue");
        JSONArray list = new JSONArray();
        for (Object each : data.getJSONArray("list")) {
            JSONObject row = (JSONObject) each;
            JSONObject item = pick(row, "id", "city_name", "apply_id", "is_appeal", "assign_info", "source:source_name",
                    "add_date:create_date");
            String name = text(row, "name");
            String phone = text(row, "phone");
            item.put("name", name.isEmpty() ? "" : name.charAt(0) + "**");
            item.put("phone", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
            item.put("transform_has_phone", phone.isEmpty() ? 0 : 1);
            list.add(item);
        }
        data.put("list", list);
        data.put("status", server.find("company", user.getIntValue("company_id")).getIntValue("has_service"));
        // the number the page calls to ask for the service
        data.put("phone", server.seed().getString("service_phone"));
        data.putAll(applyNumber(user));
        return data;
    }

    private JSONObject claim(StubServer.Request r, JSONObject user) {
        JSONObject clue = server.find("clue", r.require("id", "缺少线索"));
        if (clue == null) {
            throw new StubServer.Fail(StubServer.ERROR, "线索不存在");
        }
        if (clue.getIntValue("company_id") != 0) {
            throw new StubServer.Fail("1401", "该线索已被领取");
        }
        clue.put("company_id", user.getIntValue("company_id"));
        clue.put("admin_user_id", user.getIntValue("id"));
        clue.put("claim_date", StubServer.now());
        record(user, clue, CLAIM, "{\"name\":" + JSON.toJSONString(user.getString("nickname")) + "}", null);
        r.description = "领取成功";
        return pick(clue, "id");
    }

    private JSONObject applyNumber(JSONObject user) {
        int today = 0;
        for (JSONObject row : mine(user)) {
            today += text(row, "claim_date").startsWith(StubServer.today()) || row.getString("create_date").startsWith(StubServer.today()) ? 1 : 0;
        }
        int accurate = 0;
        for (JSONObject row : server.rows("clue", 0)) {
            accurate += row.getIntValue("pool_type") == 2 ? 1 : 0;
        }
        JSONObject data = new JSONObject();
        data.put("today_apply_num", today);
        data.put("new_apply_num", server.rows("clue", 0).size());
        data.put("accurate_apply_num", accurate);
        data.put("h5_url", "");
        return data;
    }

    // ---- lists ----

    /** An admin sees every clue of the company, anyone else the clues assigned to them. */
    private List<JSONObject> mine(JSONObject user) {
        List<JSONObject> own = new ArrayList<JSONObject>();
        for (JSONObject row : server.rows("clue", user.getIntValue("company_id"))) {
            if (user.getIntValue("is_admin") == 1 || row.getIntValue("admin_user_id") == user.getIntValue("id")) {
                own.add(row);
            }
        }
        return own;
    }

    /** Filters: status (0 = all), source {"group": ["id" or "-1" = all of it]}, admin_user, province_id / city_id
     * (-1 or 0 = all), name and keyword (name or phone); order 1 last follow-up, 2 newest, 3 next visit. */
    private JSONObject followList(StubServer.Request r, JSONObject user) {
        JSONObject sources = r.has("source") ? JSON.parseObject(r.param("source")) : null;
        String name = r.param("name", r.param("keyword"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : mine(user)) {
            if (same(r, "status", row) && same(r, "admin_user", row) && same(r, "city_id", row) && same(r, "province_id", row)
                    && (name == null || text(row, "name").contains(name) || text(row, "phone").contains(name))
                    && (sources == null || inSources(row, sources))) {
                rows.add(row);
            }
        }
        String order = r.param("order", "1");
        Collections.sort(rows, by("3".equals(order) ? "next_deal_date" : "2".equals(order) ? "create_date" : "last_date", !"3".equals(order)));
        return server.page(r, rows, "clue");
    }

    static boolean same(StubServer.Request r, String field, JSONObject row) {
        String value = r.param(field);
        String key = "admin_user".equals(field) ? "admin_user_id" : field;
        return value == null || "0".equals(value) || "-1".equals(value) || value.equals(row.getString(key));
    }

    private boolean inSources(JSONObject row, JSONObject sources) {
        JSONObject source = server.find("source", row.getString("source_id"));
        for (String group : sources.keySet()) {
            List<String> ids = sources.getJSONArray(group).toJavaList(String.class);
            if (ids.contains(row.getString("source_id"))
                    || (ids.contains("-1") && source != null && group.equals(source.getString("group_id")))) {
                return true;
            }
        }
        return false;
    }

    /** Signed clues not yet tied to a site, for a new site to take its owner from (TransformClueBean). */
    private JSONObject signedClues(StubServer.Request r, JSONObject user) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : mine(user)) {
            if (row.getIntValue("status") == SIGNED && server.where("engineer", "transform_id", row.get("id")).isEmpty()) {
                rows.add(row);
            }
        }
        JSONObject data = server.page(r, rows, "clue");
        JSONArray list = new JSONArray();
        for (Object each : data.getJSONArray("list")) {
            JSONObject clue = (JSONObject) each;
            JSONObject item = pick(clue, "transform_id:id", "landlord_name:name", "landlord_mobile:phone",
                    "build_id:building_id", "build_name:community", "build_address:address", "province_id", "city_id",
                    "province_name", "city_name", "area:area_num");
            item.put("transform_info", pick(clue, "name", "phone", "deal_time:finish_date"));
            list.add(item);
        }
        data.put("list", list);
        return data;
    }

    /** One funnel per source over the date range: claimed, valid, met, measured, deposit, signed. */
    private JSONArray statistics(StubServer.Request r, JSONObject user) {
        r.admin();
        String begin = r.param("begin_date", "0");
        String end = r.param("end_date", "9") + " 99";
        JSONObject sources = r.has("source") ? JSON.parseObject(r.param("source")) : null;
        String[] names = {"认领", "有效", "见面", "量房", "定金", "签约"};
        JSONArray answer = new JSONArray();
        for (JSONObject source : server.table("source")) {
            int[] counts = new int[names.length];
            for (JSONObject row : server.rows("clue", user.getIntValue("company_id"))) {
                String date = text(row, "claim_date").isEmpty() ? row.getString("create_date") : text(row, "claim_date");
                if (source.getString("id").equals(row.getString("source_id")) && date.compareTo(begin) >= 0
                        && date.compareTo(end) <= 0 && (sources == null || inSources(row, sources))) {
                    counts[0]++;
                    counts[1] += row.getIntValue("is_valid") == 2 || row.getIntValue("status") == INVALID ? 0 : 1;
                    counts[2] += text(row, "meet_date").isEmpty() ? 0 : 1;
                    counts[3] += text(row, "lf_date").isEmpty() ? 0 : 1;
                    counts[4] += text(row, "dj_date").isEmpty() ? 0 : 1;
                    counts[5] += text(row, "finish_date").isEmpty() ? 0 : 1;
                }
            }
            if (counts[0] > 0) {
                JSONArray list = new JSONArray();
                for (int i = 0; i < names.length; i++) {
                    JSONObject item = new JSONObject();
                    item.put("name", names[i]);
                    item.put("count", counts[i]);
                    item.put("radio", Math.round(counts[i] * 10000.0 / counts[0]) / 100.0);
                    list.add(item);
                }
                JSONObject block = new JSONObject();
                block.put("name", source.getString("source_name"));
                block.put("list", list);
                answer.add(block);
            }
        }
        return answer;
    }

    // ---- one clue ----

    /** A clue the user adds by hand (name, phone, source or enter_source, city, community, des). */
    private Object create(StubServer.Request r, JSONObject user) {
        JSONObject row = new JSONObject();
        for (String key : OWNER) {
            row.put(key, r.param(key, ""));
        }
        row.put("phone", r.require("phone", "请输入手机号"));
        row.put("description", r.param("des", r.param("description", "")));
        row.put("source_id", r.param("source", r.param("source_id", "")));
        row.put("source_name", r.param("enter_source", ""));
        row.put("company_id", user.getIntValue("company_id"));
        row.put("admin_user_id", user.getIntValue("id"));
        row.put("status", NEW);
        server.insert("clue", row);
        record(user, row, NOTE, user.getString("nickname") + " 添加了客户", null);
        r.description = "添加成功";
        return pick(row, "id");
    }

    /** A follow-up action: keeps what was sent on the clue, moves its status and adds a record. */
    private void act(StubServer.Request r, JSONObject user, JSONObject clue, String action) {
        String name = user.getString("nickname");
        String info = r.param("info", "");
        String files = r.param("fujian");
        int status = clue.getIntValue("status");
        JSONObject deal;
        switch (action) {
            case "deal/create":
                keep(r, clue, "next_deal_date");
                step(clue, FOLLOWING);
                deal = record(user, clue, DEAL, info, files, "下次回访", clue.getString("next_deal_date"));
                deal.put("tag", r.intParam("tag", 0));
                deal.put("next_deal_date", clue.getString("next_deal_date"));
                break;
            case "meet":
                keep(r, clue, "meet_date", "请选择见面时间", "meet_location", null, "meet_lat", null, "meet_lng", null);
                step(clue, MET);
                record(user, clue, MEET, r.param("meet_remark", ""), r.param("meet_fujian"), "见面时间", clue.getString("meet_date"),
                        "见面地点", clue.getString("meet_location"));
                break;
            case "lf/create":
                keep(r, clue, "lf_date", "请选择量房时间");
                step(clue, MEASURED);
                record(user, clue, MEASURE, info, files, "量房时间", clue.getString("lf_date"));
                break;
            case "deposit":
                keep(r, clue, "dj_money", "请输入定金金额", "dj_date", "请选择交定金时间", "dj_info", null);
                clue.put("dj_fujian", fujian(r.param("dj_fujian")));
                step(clue, DEPOSIT);
                record(user, clue, PAY, clue.getString("dj_info"), r.param("dj_fujian"), "定金", clue.getString("dj_money"),
                        "支付时间", clue.getString("dj_date"));
                break;
            case "finish":
                keep(r, clue, "finish_money", "请输入签约金额", "finish_date", "请选择签约时间", "finish_info", null);
                clue.put("finish_fujian", fujian(r.param("finish_fujian", files)));
                step(clue, SIGNED);
                record(user, clue, SIGN, clue.getString("finish_info"), r.param("finish_fujian", files), "签约金额",
                        clue.getString("finish_money"), "签约时间", clue.getString("finish_date"));
                break;
            case "message/create":
                record(user, clue, MESSAGE, info, files).put("is_platform_message", 1);
                break;
            case "reply/create":
                record(user, clue, REPLY, info, null).put("deal_id", r.param("deal_id", ""));
                break;
            case "repeal":
                check(status != ABANDONED, "客户已放弃");
                keep(r, clue, "repeal_type", "请选择放弃原因", "repeal_reason", null);
                clue.put("repeal_status", status);
                clue.put("status", ABANDONED);
                clue.put("repeal_date", StubServer.now());
                record(user, clue, NOTE, name + " 放弃了客户：" + configName(server, "repeal_type", clue.getString("repeal_type"))
                        + " " + clue.getString("repeal_reason"), null);
                break;
            case "repeal/revert":
                check(status == ABANDONED, "客户未放弃");
                clue.put("status", clue.getIntValue("repeal_status"));
                record(user, clue, NOTE, name + " 恢复了客户", null);
                break;
            case "appeal/create":
                check(clue.getIntValue("apply_id") > 0 && clue.getIntValue("appeal_status") == 0, "该客户不能申诉");
                keep(r, clue, "appeal_reason", "请填写申诉理由");
                clue.put("appeal_status", 1);
                clue.put("appeal_date", StubServer.now());
                record(user, clue, NOTE, name + " 提交了申诉：" + clue.getString("appeal_reason"), null);
                break;
            case "set/valid":
                boolean valid = "10".equals(r.require("if_valid", "请选择是否有效"));
                keep(r, clue, "valid_reason", null);
                clue.put("is_valid", valid ? 1 : 2);
                record(user, clue, NOTE, name + (valid ? " 反馈客户有效" : " 反馈客户无效：" + clue.getString("valid_reason")), null);
                break;
            case "update/user":
                JSONObject to = server.get("user", r.require("user_id", "请选择员工"), user.getIntValue("company_id"));
                JSONObject from = server.find("user", clue.getIntValue("admin_user_id"));
                JSONObject names = new JSONObject();
                names.put("from", from == null ? "" : from.getString("nickname"));
                names.put("to", to.getString("nickname"));
                clue.put("admin_user_id", to.getIntValue("id"));
                record(user, clue, TRANSFER, names.toJSONString(), null);
                break;
            default:
                for (String key : OWNER) {
                    if (r.body.containsKey(key)) {
                        clue.put(key, r.body.get(key));
                    }
                }
                keep(r, clue, "area_num:specific_area", null);
                record(user, clue, NOTE, name + " 修改了业主信息", null);
                break;
        }
    }

    /** The older follow-up form: status 1 following (with a rating), 2 signed, 3 lost; answers the FollowClue. */
    private JSONObject followStore(StubServer.Request r, JSONObject user, JSONObject clue) {
        String files = r.param("pics");
        int status = r.intParam("status", 1);
        if (status == 2) {
            keep(r, clue, "finish_money:deal_price", "请填写成交金额", "finish_date:deal_time", "请选择签单时间");
            step(clue, SIGNED);
            record(user, clue, SIGN, "", files, "签约金额", clue.getString("finish_money"), "签约时间",
                    clue.getString("finish_date"));
        } else {
            keep(r, clue, "degree", null, "next_deal_date", null);
            if (status == 3) {
                clue.put("status", LOST);
            }
            step(clue, FOLLOWING);
            record(user, clue, DEAL, r.require("des", "请填写回访信息"), files, "下次回访",
                    clue.getString("next_deal_date")).put("next_deal_date", clue.getString("next_deal_date"));
        }
        r.description = "提交成功";
        return followClue(clue);
    }

    /** Copies fields (key or key:field) from the request to the row; a non-null message makes the field required. */
    private static void keep(StubServer.Request r, JSONObject row, String... keyAndMessage) {
        for (int i = 0; i < keyAndMessage.length; i += 2) {
            String[] names = keyAndMessage[i].split(":");
            String field = names[names.length - 1];
            String message = i + 1 < keyAndMessage.length ? keyAndMessage[i + 1] : null;
            String value = message != null ? r.require(field, message) : r.param(field, "");
            row.put(names[0], names[0].endsWith("_date") ? datetime(value) : value);
        }
    }

    /** A date as a datetime column keeps it: "2020-03-05 9:30" or "2020-03-05" becomes "2020-03-05 09:30:00". */
    static String datetime(String value) {
        for (String pattern : new String[]{"yyyy-MM-dd H:mm:ss", "yyyy-MM-dd H:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                format.setLenient(false);
                ParsePosition position = new ParsePosition(0);
                Date date = format.parse(value.trim(), position);
                if (date != null && position.getIndex() == value.trim().length()) {
                    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
                }
            } catch (IllegalArgumentException e) {
                return value;
            }
        }
        return value;
    }

    private static void check(boolean condition, String message) {
        if (!condition) {
            throw new StubServer.Fail(StubServer.ERROR, message);
        }
    }

    /** Moves the status forward to a later step (never back, and not out of lost, abandoned or invalid); 0 is a clue not followed yet. */
    private static void step(JSONObject clue, int status) {
        int now = PROGRESS.indexOf(clue.getIntValue("status"));
        if ((now >= 0 || clue.getIntValue("status") == 0) && PROGRESS.indexOf(status) > now) {
            clue.put("status", status);
        }
    }

    /** Adds a record (with name/value rows) to the clue; follow-ups count and date the clue's last one. */
    private JSONObject record(JSONObject user, JSONObject clue, int type, String info, String files, String... rows) {
        JSONObject deal = new JSONObject();
        deal.put("clue_id", clue.getIntValue("id"));
        deal.put("company_id", clue.getIntValue("company_id"));
        deal.put("admin_user_id", user.getIntValue("id"));
        deal.put("type", type);
        deal.put("tag", 0);
        deal.put("info", info == null ? "" : info);
        JSONArray pairs = new JSONArray();
        for (int i = 0; i < rows.length; i += 2) {
            if (!StubServer.isEmpty(rows[i + 1])) {
                pairs.add(pair(rows[i], rows[i + 1]));
            }
        }
        deal.put("info_json", pairs);
        deal.put("fujian", fujian(files));
        deal.put("next_deal_date", "");
        server.insert("deal", deal);
        if (type != CLAIM && type != TRANSFER && type != NOTE) {
            clue.put("deal_num", clue.getIntValue("deal_num") + 1);
            clue.put("last_date", deal.getString("create_date"));
        }
        return deal;
    }

    // ---- how clues and records are shown ----

    /** FollowClue: a row of the clue lists, with names looked up and its latest record. */
    JSONObject followClue(JSONObject clue) {
        JSONObject item = (JSONObject) clue.clone();
        JSONObject city = DictionaryArea.city(server, clue.getString("city_id"));
        item.put("city_name", city == null ? "" : city.getString("city_name"));
        item.put("province_name", city == null ? "" : city.getString("province_name"));
        JSONObject source = server.find("source", clue.getString("source_id"));
        item.put("source_name", source != null ? source.getString("source_name") : text(clue, "source_name"));
        item.put("status_name", configName(server, "status", clue.getString("status")));
        item.put("sex_name", "1".equals(text(clue, "sex")) ? "女" : "2".equals(text(clue, "sex")) ? "男" : "");
        item.put("deal_num", clue.getIntValue("deal_num"));
        item.put("is_appeal", clue.getIntValue("apply_id") > 0 ? 1 : 0);
        JSONObject owner = server.find("user", clue.getIntValue("admin_user_id"));
        item.put("admin_user_name", owner == null ? "" : owner.getString("nickname"));
        List<JSONObject> deals = server.where("deal", "clue_id", clue.get("id"));
        JSONObject last = deals.isEmpty() ? new JSONObject() : deals.get(deals.size() - 1);
        item.put("deal_info", text(last, "info"));
        item.put("deal_type", last.getIntValue("type"));
        item.put("deal_info_json", last.containsKey("info_json") ? last.getJSONArray("info_json") : new JSONArray());
        item.put("deal_fujian", last.containsKey("fujian") ? last.getJSONArray("fujian") : new JSONArray());
        return item;
    }

    /** ClueDetailInfoBean: the clue with the flags that enable each follow-up action. */
    private JSONObject detail(JSONObject clue) {
        JSONObject item = followClue(clue);
        int status = clue.getIntValue("status");
        int open = status != ABANDONED && status != INVALID && status != LOST ? 1 : 0;
        for (String flag : new String[]{"has_finish", "is_deposit", "is_liangfang", "is_meet", "is_toUser"}) {
            item.put(flag, open);
        }
        item.put("is_repeal", open);
        item.put("is_revert", status == ABANDONED ? 1 : 0);
        item.put("is_message", clue.getIntValue("apply_id") > 0 ? 1 : 0);
        item.put("is_update", 1);
        int repeats = server.where("clue", "company_id", clue.get("company_id"), "phone", text(clue, "phone")).size() - 1;
        item.put("is_repeat", repeats > 0 ? 1 : 0);
        item.put("repeat_info", repeats > 0 ? "该电话与公司其他 " + repeats + " 个客户重复，点击查看" : "");
        item.put("is_dj", text(clue, "dj_date").isEmpty() ? 0 : 1);
        for (String key : new String[]{"dj_date", "dj_info", "finish_date", "finish_info"}) {
            item.put(key, text(clue, key));
        }
        item.put("is_assign", clue.getIntValue("admin_user_id") > 0 ? 1 : 0);
        item.put("sell_claim_user_id", clue.getIntValue("admin_user_id"));
        item.put("sell_claim_user_name", item.getString("admin_user_name"));
        item.put("repeal_type_name", configName(server, "repeal_type", clue.getString("repeal_type")));
        item.put("dj_money", money(clue, "dj_money").longValue());
        item.put("finish_money", money(clue, "finish_money").longValue());
        for (String key : new String[]{"dj_fujian", "finish_fujian", "deal_fujian"}) {
            JSONArray files = new JSONArray();
            for (Object each : item.containsKey(key) ? item.getJSONArray(key) : new JSONArray()) {
                files.add(((JSONObject) ((JSONObject) each).clone()).fluentPut("url", ((JSONObject) each).getString("url_small")));
            }
            item.put(key, files);
        }
        return item;
    }

    /** FollowInfoRecord; rows not made by a user of the company are the platform's (company_id 0, may be replied to). */
    private JSONObject deal(JSONObject row) {
        JSONObject item = (JSONObject) row.clone();
        JSONObject user = server.find("user", row.getIntValue("admin_user_id"));
        item.put("user_name", user == null ? "平台客服" : user.getString("nickname"));
        item.put("user_cover", user == null ? "" : user.getString("imgfile"));
        item.put("user_job", user == null ? "" : user.getString("position"));
        item.put("company_id", user == null ? 0 : row.getIntValue("company_id"));
        item.put("has_reply", user == null ? 1 : 0);
        item.put("add_date", row.getString("create_date"));
        item.put("tag_name", configName(server, "deal_tag", row.getString("tag")));
        return item;
    }

    // ---- helpers ----

    /** A new object with the named fields of a row ("key" or "key:field"). */
    static JSONObject pick(JSONObject row, String... keys) {
        JSONObject item = new JSONObject();
        for (String key : keys) {
            String[] names = key.split(":");
            Object value = row.get(names[names.length - 1]);
            item.put(names[0], value == null ? "" : value);
        }
        return item;
    }

    private static String[] append(String[] keys, String... more) {
        List<String> all = new ArrayList<String>(Arrays.asList(keys));
        all.addAll(Arrays.asList(more));
        return all.toArray(new String[0]);
    }

    /** Name/value rows ("name:field") of a shown row. */
    static JSONArray pairs(JSONObject shown, String... namesAndFields) {
        JSONArray list = new JSONArray();
        for (String each : namesAndFields) {
            String[] parts = each.split(":");
            list.add(pair(parts[0], text(shown, parts[1])));
        }
        return list;
    }

    static JSONObject pair(String name, String value) {
        JSONObject pair = new JSONObject();
        pair.put("name", name);
        pair.put("key", name);
        pair.put("value", value == null ? "" : value);
        return pair;
    }

    /** Attachments sent as [{"type":"pic","url":...}] (or plain urls), kept as DealFujianBean rows. */
    static JSONArray fujian(String json) {
        JSONArray list = new JSONArray();
        for (Object each : json != null && json.trim().startsWith("[") ? JSON.parseArray(json) : new JSONArray()) {
            String url = each instanceof JSONObject ? ((JSONObject) each).getString("url") : String.valueOf(each);
            JSONObject file = new JSONObject();
            file.put("type", "pic");
            file.put("name", url.substring(url.lastIndexOf('/') + 1));
            file.put("size", 0);
            file.put("url_small", url);
            file.put("url_big", url);
            list.add(file);
        }
        return list;
    }

    /** The name of an item of a config column of the seed, or "". */
    static String configName(StubServer server, String column, String id) {
        for (Object each : server.seed().getJSONArray("configs")) {
            if (((JSONObject) each).getString("column").equals(column)) {
                for (Object item : ((JSONObject) each).getJSONArray("items")) {
                    if (((JSONObject) item).getString("id").equals(id)) {
                        return ((JSONObject) item).getString("name");
                    }
                }
            }
        }
        return "";
    }

    static BigDecimal money(JSONObject row, String key) {
        try {
            return new BigDecimal(text(row, key).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static String text(JSONObject row, String key) {
        return row.getString(key) == null ? "" : row.getString(key);
    }

    static Comparator<JSONObject> by(final String key, final boolean newestFirst) {
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int order = text(a, key).compareTo(text(b, key));
                return newestFirst ? -order : order;
            }
        };
    }
}
