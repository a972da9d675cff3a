/*
 * Stand-in backend, company and home area: company info and update, manage info, service data, data
 * board, site-template quota, the admin home menus and counts, the home summaries of account book,
 * clues and sites, and the user's star rating (api/zxb/company/*, api/zxb/admin/user/index/*,
 * api/zxb/admin/user/star), plus the company's web-shop page (h5/shop/<id>). Every number is counted
 * from the stored rows of the tables "clue", "engineer", "process", "capital" and "evaluation",
 * which the clue, site and account-book areas fill. See StubServer.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CompanyArea implements StubServer.Area {
    /** Clue states that end the follow-up (done, lost, abandoned, invalid). */
    private static final List<Integer> CLOSED = Arrays.asList(120, 130, 140, 150);
    private static final int CLUE_DONE = 120;
    private static final int SITE_ARCHIVED = 100;

    private final StubServer server;

    public CompanyArea(StubServer server) {
        this.server = server;
        server.route("GET", "api/zxb/company/info", this);
        server.route("POST", "api/zxb/company/info/update", this);
        server.route("GET", "api/zxb/company/manage/info", this);
        server.route("GET", "api/zxb/company/service/data", this);
        server.route("GET", "api/zxb/company/data/board", this);
        server.route("GET", "api/zxb/company/engineer/service", this);
        server.route("GET", "api/zxb/admin/user/index/menus", this);
        server.route("GET", "api/zxb/admin/user/index/nums", this);
        server.route("GET", "api/zxb/admin/user/index/capital", this);
        server.route("GET", "api/zxb/admin/user/index/clue", this);
        server.route("GET", "api/zxb/admin/user/index/engineer", this);
        server.route("GET", "api/zxb/admin/user/star", this);
        server.route("GET", "h5/shop", this);
    }

    @Override
    public Object handle(StubServer.Request r) throws Exception {
        if (r.route.equals("h5/shop")) {
            JSONObject company = server.find("company", r.param("id"));
            return "<html><body><h1>" + (company == null ? "" : company.getString("name").replace("<", "&lt;"))
                    + "</h1></body></html>";
        }
        JSONObject user = r.user();
        JSONObject company = server.find("company", user.getIntValue("company_id"));
        switch (r.route) {
            case "api/zxb/company/info":
                return companyInfo(user, company);
            case "api/zxb/company/info/update":
                return update(r, company);
            case "api/zxb/company/manage/info":
                return manageInfo(company);
            case "api/zxb/company/service/data":
                return serviceData(company);
            case "api/zxb/company/data/board":
                r.admin();
                return dataBoard(company);
            case "api/zxb/company/engineer/service":
                return engineerService(company);
            case "api/zxb/admin/user/index/menus":
                return server.seed().getJSONArray("menus");
            case "api/zxb/admin/user/index/nums":
                return nums(user);
            case "api/zxb/admin/user/index/capital":
                return capitalSummary(user);
            case "api/zxb/admin/user/index/clue":
                return clueSummary(user);
            case "api/zxb/admin/user/index/engineer":
                return siteSummary(user);
            default:
                return star(r, user);
        }
    }

    /** A new company with the seed's defaults and its own copy of the default config types. */
    static JSONObject createCompany(StubServer server, String name, String provinceId, String cityId) {
        JSONObject company = (JSONObject) server.seed().getJSONObject("company_defaults").clone();
        company.put("name", name);
        company.put("short_name", name);
        company.put("province_id", provinceId);
        company.put("city_id", cityId);
        company.put("clue_citys_range_ids", cityId == null ? "" : cityId);
        server.insert("company", company);
        int sort = 0;
        for (Object each : server.seed().getJSONArray("config_types")) {
            JSONObject type = (JSONObject) ((JSONObject) each).clone();
            type.put("company_id", company.getIntValue("id"));
            type.put("sort", sort++);
            server.insert("config_type", type);
        }
        return company;
    }

    static String shopUrl(StubServer server, JSONObject company) {
        return server.baseUrl() + "h5/shop?id=" + company.getIntValue("id");
    }

    /** The cities the company takes clues from. */
    static JSONArray clueCities(StubServer server, JSONObject company) {
        JSONArray cities = new JSONArray();
        for (String id : company.getString("clue_citys_range_ids").split(",")) {
            JSONObject city = DictionaryArea.city(server, id);
            if (city != null) {
                cities.add(city);
            }
        }
        return cities;
    }

    /** A user's mean star (0-10) over the owners' evaluations of the user. */
    static double star(StubServer server, int userId) {
        int count = 0;
        double sum = 0;
        for (JSONObject row : server.table("evaluation")) {
            if (row.getIntValue("admin_user_id") == userId) {
                count++;
                sum += row.getDoubleValue("star");
            }
        }
        return count == 0 ? 0 : Math.round(sum / count * 10) / 10.0;
    }

    private JSONObject companyInfo(JSONObject user, JSONObject company) {
        JSONObject info = new JSONObject();
        for (String key : new String[]{"name", "short_name", "logo", "company_description", "web_shop",
                "company_type", "clue_date_range_type", "clue_citys_range_ids", "clue_service_status"}) {
            info.put(key, company.get(key));
        }
        info.put("seller_id", company.getString("id"));
        info.put("province", company.getString("province_id"));
        info.put("city", company.getString("city_id"));
        info.put("nickname", user.getString("nickname"));
        info.put("pwd_status", user.getIntValue("pwd_status"));
        info.put("is_admin", user.getIntValue("is_admin"));
        info.put("is_high_template", company.getIntValue("is_high_template"));
        info.put("h5_url", shopUrl(server, company));
        info.put("clue_service_h5", "");
        info.put("company_login_url", "");
        info.put("clue_citys_range", clueCities(server, company));
        JSONArray parts = scoreParts(company);
        JSONObject today = new JSONObject();
        int score = 0;
        for (Object each : parts) {
            JSONObject part = (JSONObject) each;
            today.put(part.getString("key"), part.getIntValue("score"));
            score += part.getIntValue("score");
        }
        today.put("score", score);
        today.put("percent", Math.min(99, score));
        info.put("today_score", today);
        info.put("today_score_array", parts);
        return info;
    }

    private Object update(StubServer.Request r, JSONObject company) {
        JSONObject user = r.admin();
        String name = r.require("company_name", "请输入公司名称");
        if (r.has("nickname")) {
            user.put("nickname", r.param("nickname"));
        }
        company.put("name", name);
        company.put("short_name", name);
        if (r.has("city_id")) {
            company.put("province_id", r.param("province_id"));
            company.put("city_id", r.param("city_id"));
            if (company.getString("clue_citys_range_ids").isEmpty()) {
                company.put("clue_citys_range_ids", r.param("city_id"));
            }
        }
        r.description = "保存成功";
        return null;
    }

    private JSONObject manageInfo(JSONObject company) {
        JSONObject data = new JSONObject();
        data.put("logo", company.getString("logo"));
        data.put("short_name", company.getString("short_name"));
        data.put("h5_url", shopUrl(server, company));
        // the web-shop prompt stays until the company has a name and a description
        data.put("is_show", company.getString("name").isEmpty() || company.getString("company_description").isEmpty() ? 0 : 1);
        data.put("menu_list", server.seed().getJSONArray("service_menus"));
        return data;
    }

    private JSONObject serviceData(JSONObject company) {
        int id = company.getIntValue("id");
        List<JSONObject> clues = server.rows("clue", id);
        String month = StubServer.today().substring(0, 7);
        JSONObject data = manageInfo(company);
        data.put("has_service", company.getIntValue("has_service"));
        data.put("service_date", company.getString("service_date"));
        JSONArray cities = new JSONArray();
        for (Object each : clueCities(server, company)) {
            JSONObject city = new JSONObject();
            city.put("name", ((JSONObject) each).getString("city_name"));
            cities.add(city);
        }
        data.put("city_range", cities);
        data.put("clue_num_list", titled(new Object[]{
                "累计客户", clues.size(),
                "本月新增", count(clues, "create_date", month),
                "已成交", countStatus(clues, CLUE_DONE)}));
        data.put("rank_data_list", titled(new Object[]{
                "客户", clues.size(),
                "工地", server.rows("engineer", id).size(),
                "施工记录", server.rows("process", id).size()}));
        JSONArray parts = scoreParts(company);
        int score = 0;
        for (Object each : parts) {
            score += ((JSONObject) each).getIntValue("score");
        }
        JSONObject rank = new JSONObject();
        rank.put("score", score);
        rank.put("percent", Math.min(99, score));
        data.put("rank", rank);
        data.put("score_info", parts);
        return data;
    }

    /** The score parts: the company's profile and how much it works with clues and sites. */
    private JSONArray scoreParts(JSONObject company) {
        int id = company.getIntValue("id");
        List<JSONObject> clues = server.rows("clue", id);
        int followed = 0;
        for (JSONObject clue : clues) {
            if (clue.getIntValue("status") != 100) {
                followed++;
            }
        }
        JSONArray parts = new JSONArray();
        parts.add(part("base_info_score", "基础信息", "公司名称、城市、logo",
                (company.getString("name").isEmpty() ? 0 : 10) + (isEmpty(company.getString("city_id")) ? 0 : 5)
                        + (company.getString("logo").isEmpty() ? 0 : 5)));
        parts.add(part("base_des_score", "公司介绍", "填写公司介绍", company.getString("company_description").isEmpty() ? 0 : 10));
        parts.add(part("clue_done_score", "客户跟进", "每跟进一个客户加1分，最多20分", Math.min(20, followed)));
        parts.add(part("deal_score", "成交", "每成交一个客户加5分，最多20分", Math.min(20, 5 * countStatus(clues, CLUE_DONE))));
        parts.add(part("subject_building_score", "在线工地", "每个工地加2分，最多20分", Math.min(20, 2 * server.rows("engineer", id).size())));
        return parts;
    }

    private static JSONObject part(String key, String title, String description, int score) {
        JSONObject part = new JSONObject();
        part.put("key", key);
        part.put("title", title);
        part.put("description", description);
        part.put("score", score);
        return part;
    }

    private JSONObject dataBoard(JSONObject company) {
        int id = company.getIntValue("id");
        List<JSONObject> clues = server.rows("clue", id);
        List<JSONObject> sites = server.rows("engineer", id);
        int archived = countStatus(sites, SITE_ARCHIVED);
        JSONObject data = new JSONObject();
        data.put("crm", named(new Object[]{
                "客户总数", clues.size(),
                "今日新增", count(clues, "create_date", StubServer.today()),
                "跟进中", openClues(clues).size(),
                "已成交", countStatus(clues, CLUE_DONE)}));
        data.put("engineer", named(new Object[]{
                "工地总数", sites.size(),
                "在建工地", sites.size() - archived,
                "已归档", archived}));
        return data;
    }

    private JSONObject engineerService(JSONObject company) {
        int used = 0;
        for (JSONObject site : server.rows("engineer", company.getIntValue("id"))) {
            if (site.getIntValue("temp_type") == 2) {
                used++;
            }
        }
        int left = Math.max(0, company.getIntValue("high_template_quota") - used);
        JSONObject data = new JSONObject();
        data.put("is_high_template", company.getIntValue("is_high_template"));
        data.put("high_template_num", left);
        data.put("is_show_num", 1);
        data.put("message", left > 0 ? "" : "专业版工地已用完，请联系客服");
        return data;
    }

    private JSONArray nums(JSONObject user) {
        List<JSONObject> clues = mine(user, server.rows("clue", user.getIntValue("company_id")));
        List<JSONObject> sites = server.rows("engineer", user.getIntValue("company_id"));
        JSONArray nums = new JSONArray();
        nums.add(count("新客户", count(clues, "create_date", StubServer.today())));
        nums.add(count("待回访", due(clues).size()));
        nums.add(count("在建工地", sites.size() - countStatus(sites, SITE_ARCHIVED)));
        return nums;
    }

    private static JSONObject count(String name, int num) {
        JSONObject item = new JSONObject();
        item.put("name", name);
        item.put("num", String.valueOf(num));
        item.put("url", "");
        return item;
    }

    private JSONObject capitalSummary(JSONObject user) {
        String month = StubServer.today().substring(0, 7);
        BigDecimal income = BigDecimal.ZERO;
        BigDecimal expend = BigDecimal.ZERO;
        List<JSONObject> rows = server.rows("capital", user.getIntValue("company_id"));
        for (JSONObject row : rows) {
            if (row.getString("create_date").startsWith(month)) {
                BigDecimal money = new BigDecimal(text(row, "money").isEmpty() ? "0" : text(row, "money"));
                if (row.getIntValue("type") == 1) {
                    income = income.add(money);
                } else {
                    expend = expend.add(money);
                }
            }
        }
        return summary(Integer.parseInt(month.substring(5)) + "月账本", new Object[]{
                "本月收入", plain(income), "本月支出", plain(expend), "本月结余", plain(income.subtract(expend))},
                latest("capital", rows, "create_date"));
    }

    private JSONObject clueSummary(JSONObject user) {
        List<JSONObject> clues = mine(user, server.rows("clue", user.getIntValue("company_id")));
        List<JSONObject> due = due(clues);
        Collections.sort(due, by("next_deal_date", false));
        return summary("客户管理", new Object[]{
                "今日新增", count(clues, "create_date", StubServer.today()), "待回访", due.size(),
                "跟进中", openClues(clues).size()}, latest("clue", due, null));
    }

    private JSONObject siteSummary(JSONObject user) {
        int id = user.getIntValue("company_id");
        List<JSONObject> sites = server.rows("engineer", id);
        List<JSONObject> records = server.rows("process", id);
        return summary("工地管理", new Object[]{
                "在建工地", sites.size() - countStatus(sites, SITE_ARCHIVED),
                "今日记录", count(records, "create_date", StubServer.today()), "已归档", countStatus(sites, SITE_ARCHIVED)},
                latest("process", records, "create_date"));
    }

    private JSONObject summary(String title, Object[] columns, JSONArray list) {
        JSONObject data = new JSONObject();
        data.put("title", title);
        JSONArray items = new JSONArray();
        for (int i = 0; i < columns.length; i += 2) {
            JSONObject column = new JSONObject();
            column.put("name", columns[i]);
            column.put("value", String.valueOf(columns[i + 1]));
            column.put("url", "");
            column.put("h5_url", "");
            items.add(column);
        }
        data.put("columns", items);
        data.put("list", list);
        return data;
    }

    /** The five newest rows (or the first five when no date key is given), as their area shows them. */
    private JSONArray latest(String table, List<JSONObject> rows, String dateKey) {
        List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
        if (dateKey != null) {
            Collections.sort(sorted, by(dateKey, true));
        }
        JSONArray list = new JSONArray();
        for (JSONObject row : sorted.subList(0, Math.min(5, sorted.size()))) {
            list.add(server.show(table, row));
        }
        return list;
    }

    private JSONObject star(StubServer.Request r, JSONObject user) {
        List<JSONObject> evaluations = new ArrayList<JSONObject>();
        for (JSONObject row : server.table("evaluation")) {
            if (row.getIntValue("admin_user_id") == user.getIntValue("id")) {
                evaluations.add(row);
            }
        }
        Collections.sort(evaluations, by("create_date", true));
        JSONObject data = new JSONObject();
        data.put("star", star(server, user.getIntValue("id")));
        Map<Integer, Integer> stars = new LinkedHashMap<Integer, Integer>();
        Map<String, Integer> tags = new LinkedHashMap<String, Integer>();
        for (JSONObject row : evaluations) {
            Integer n = stars.get(row.getIntValue("star"));
            stars.put(row.getIntValue("star"), n == null ? 1 : n + 1);
            for (String tag : text(row, "tags").split(",")) {
                if (!tag.isEmpty()) {
                    Integer t = tags.get(tag);
                    tags.put(tag, t == null ? 1 : t + 1);
                }
            }
        }
        JSONArray starInfo = new JSONArray();
        for (Map.Entry<Integer, Integer> entry : stars.entrySet()) {
            JSONObject item = new JSONObject();
            item.put("star", entry.getKey());
            item.put("num", entry.getValue());
            starInfo.add(item);
        }
        JSONArray starTag = new JSONArray();
        for (Map.Entry<String, Integer> entry : tags.entrySet()) {
            JSONObject item = new JSONObject();
            item.put("star_flag_name", entry.getKey());
            item.put("num", entry.getValue());
            starTag.add(item);
        }
        data.put("star_info", starInfo);
        data.put("star_tag", starTag);
        JSONArray list = new JSONArray();
        for (Object each : server.page(r, evaluations).getJSONArray("list")) {
            JSONObject row = (JSONObject) ((JSONObject) each).clone();
            row.put("star_tag", Arrays.asList(text(row, "tags").split(",")));
            list.add(row);
        }
        data.put("landlord_evaluate_List", list);
        return data;
    }

    // ---- counting ----

    /** An admin sees every clue of the company, anyone else the clues assigned to them. */
    private static List<JSONObject> mine(JSONObject user, List<JSONObject> clues) {
        if (user.getIntValue("is_admin") == 1) {
            return clues;
        }
        List<JSONObject> own = new ArrayList<JSONObject>();
        for (JSONObject clue : clues) {
            if (clue.getIntValue("admin_user_id") == user.getIntValue("id")) {
                own.add(clue);
            }
        }
        return own;
    }

    private static List<JSONObject> openClues(List<JSONObject> clues) {
        List<JSONObject> open = new ArrayList<JSONObject>();
        for (JSONObject clue : clues) {
            if (!CLOSED.contains(clue.getIntValue("status")) && clue.getIntValue("status") != 100) {
                open.add(clue);
            }
        }
        return open;
    }

    /** Open clues whose next visit is today or earlier. */
    private static List<JSONObject> due(List<JSONObject> clues) {
        List<JSONObject> due = new ArrayList<JSONObject>();
        for (JSONObject clue : openClues(clues)) {
            String next = clue.getString("next_deal_date");
            if (!isEmpty(next) && next.substring(0, Math.min(10, next.length())).compareTo(StubServer.today()) <= 0) {
                due.add(clue);
            }
        }
        return due;
    }

    private static int count(List<JSONObject> rows, String key, String prefix) {
        int n = 0;
        for (JSONObject row : rows) {
            if (row.getString(key) != null && row.getString(key).startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    private static int countStatus(List<JSONObject> rows, int status) {
        int n = 0;
        for (JSONObject row : rows) {
            if (row.getIntValue("status") == status) {
                n++;
            }
        }
        return n;
    }

    private static JSONArray titled(Object[] pairs) {
        JSONArray items = new JSONArray();
        for (int i = 0; i < pairs.length; i += 2) {
            JSONObject item = new JSONObject();
            item.put("title", pairs[i]);
            item.put("value", String.valueOf(pairs[i + 1]));
            items.add(item);
        }
        return items;
    }

    private static JSONArray named(Object[] pairs) {
        JSONArray items = new JSONArray();
        for (int i = 0; i < pairs.length; i += 2) {
            JSONObject item = new JSONObject();
            item.put("name", pairs[i]);
            item.put("num", pairs[i + 1]);
            items.add(item);
        }
        return items;
    }

    private static Comparator<JSONObject> by(final String key, final boolean newestFirst) {
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int order = String.valueOf(a.getString(key)).compareTo(String.valueOf(b.getString(key)));
                return newestFirst ? -order : order;
            }
        };
    }

    private static String plain(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    private static String text(JSONObject row, String key) {
        return row.getString(key) == null ? "" : row.getString(key).trim();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
