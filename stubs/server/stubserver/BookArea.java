/*
 * Stand-in backend, account-book area: bills (income and expense) kept per site, the per-site books
 * with their sums, the entry lists grouped by month, one entry for editing, the payee choices of a
 * site, and the pie analysis by category with its detail (api/zxb/engineer/bill/list,
 * api/zxb/engineer/capital/*). Bills are rows of "capital" (type 1 income, 2 expense; expend_type a
 * config type of the company, else a capital_expend_type of the seed). See StubServer.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BookArea implements StubServer.Area {
    private static final String[] FIELDS = {"type", "money", "expend_type", "expend_uid", "expend_user_id",
            "expend_user_type", "expend_user_name", "remark", "create_date"};

    private final StubServer server;

    public BookArea(StubServer server) {
        this.server = server;
        server.route("GET", "api/zxb/engineer/bill/list", this);
        for (String path : new String[]{"list", "info", "get", "delete", "detail", "type/detail", "expend/user"}) {
            server.route("GET", "api/zxb/engineer/capital/" + path, this);
        }
        server.route("POST", "api/zxb/engineer/capital/create", this);
        server.route("POST", "api/zxb/engineer/capital/update", this);
        server.view("capital", new StubServer.View() {
            @Override
            public JSONObject show(JSONObject row) {
                return entry(row);
            }
        });
    }

    @Override
    public Object handle(StubServer.Request r) throws Exception {
        JSONObject user = r.user();
        int companyId = user.getIntValue("company_id");
        String route = r.route.substring(r.route.lastIndexOf("/engineer/") + "/engineer/".length());
        String siteId = r.param("engineer_id", route.equals("capital/info") ? r.param("id") : null);
        JSONObject site = siteId == null ? null : server.get("engineer", siteId, companyId);
        List<JSONObject> rows = bills(companyId, site, r.param("start_date"), r.param("end_date"));
        switch (route) {
            case "bill/list":
                List<JSONObject> books = new ArrayList<JSONObject>();
                for (JSONObject each : server.rows("engineer", companyId)) {
                    JSONObject shown = server.show("engineer", each);
                    if (shown.getString("show_title").contains(r.param("name", ""))) {
                        JSONObject book = ClueArea.pick(shown, "id", "engineer_id:id", "title", "show_title", "show_sub_title", "landlord_name");
                        List<JSONObject> own = bills(companyId, each, null, null);
                        book.putAll(sums(own));
                        book.put("capital_status", own.isEmpty() ? 0 : 1);
                        books.add(book);
                    }
                }
                Collections.sort(books, ClueArea.by("id", true));
                return server.page(r, books);
            case "capital/list":
            case "capital/info":
                return entries(r, site, rows);
            case "capital/get":
                JSONObject bill = server.get("capital", r.require("id", "缺少账目"), companyId);
                JSONObject data = entry(bill);
                data.put("engineer_info", ClueArea.pick(data, "id:engineer_id", "show_title", "title"));
                return data;
            case "capital/create":
                JSONObject row = new JSONObject();
                row.put("company_id", companyId);
                row.put("add_user_id", user.getIntValue("id"));
                save(r, row, site);
                server.insert("capital", row);
                r.description = "记账成功";
                return ClueArea.pick(row, "id");
            case "capital/update":
                save(r, server.get("capital", r.require("id", "缺少账目"), companyId), site);
                r.description = "修改成功";
                return null;
            case "capital/delete":
                server.table("capital").remove(server.get("capital", r.require("id", "缺少账目"), companyId));
                r.description = "删除成功";
                return null;
            case "capital/detail":
                return pie(r, rows);
            case "capital/type/detail":
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject each : rows) {
                    if (each.getString("type").equals(r.param("type", "2")) && each.getString("expend_type").equals(r.param("expend_type"))) {
                        found.add(each);
                    }
                }
                return server.page(r, found, "capital");
            default:
                return payees(companyId);
        }
    }

    /** A company's bills (of one site, within a date range when given; "all" is no bound), newest first. */
    private List<JSONObject> bills(int companyId, JSONObject site, String start, String end) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : server.rows("capital", companyId)) {
            String date = row.getString("create_date");
            if ((site == null || row.getIntValue("engineer_id") == site.getIntValue("id"))
                    && (StubServer.isEmpty(start) || "all".equals(start) || date.compareTo(start) >= 0)
                    && (StubServer.isEmpty(end) || "all".equals(end) || date.compareTo(end + " 99") <= 0)) {
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int order = b.getString("create_date").compareTo(a.getString("create_date"));
                return order != 0 ? order : b.getIntValue("id") - a.getIntValue("id");
            }
        });
        return rows;
    }

    private void save(StubServer.Request r, JSONObject row, JSONObject site) {
        if (site == null) {
            throw new StubServer.Fail(StubServer.ERROR, "请选择工地");
        }
        if (ClueArea.money(new JSONObject().fluentPut("m", r.param("money")), "m").signum() <= 0) {
            throw new StubServer.Fail(StubServer.ERROR, "请输入金额");
        }
        for (String key : FIELDS) {
            row.put(key, r.param(key, ClueArea.text(row, key)));
        }
        if (row.getString("create_date").isEmpty()) {
            row.put("create_date", StubServer.today());
        }
        row.put("engineer_id", site.getIntValue("id"));
        row.put("pic", new JSONArray());
        for (Object url : ClueArea.fujian(r.param("pic"))) {
            row.getJSONArray("pic").add(((JSONObject) url).getString("url_big"));
        }
        row.put("modi_date", StubServer.now());
        row.put("sort_date", row.getString("create_date"));
    }

    /** BuildingBookingBean: the sums of the site (or all) on top, the page of entries with each month's sums. */
    private JSONObject entries(StubServer.Request r, JSONObject site, List<JSONObject> rows) {
        Map<String, List<JSONObject>> months = new LinkedHashMap<String, List<JSONObject>>();
        for (JSONObject row : rows) {
            String month = row.getString("create_date").substring(0, 7);
            if (!months.containsKey(month)) {
                months.put(month, new ArrayList<JSONObject>());
            }
            months.get(month).add(row);
        }
        JSONObject data = server.page(r, rows);
        JSONArray list = new JSONArray();
        for (Object each : data.getJSONArray("list")) {
            JSONObject item = entry((JSONObject) each);
            JSONObject sums = sums(months.get(item.getString("create_date").substring(0, 7)));
            item.put("month_income", sums.getString("income"));
            item.put("month_expend", sums.getString("expend"));
            list.add(item);
        }
        data.put("list", list);
        JSONObject info = sums(rows);
        info.put("show_title", site == null ? "全部项目" : server.show("engineer", site).getString("show_title"));
        info.put("title", info.getString("show_title"));
        data.put("info", info);
        return data;
    }

    /** ListBean / EngineerInfo: an entry with its site, category, payee and pictures. */
    private JSONObject entry(JSONObject row) {
        JSONObject item = (JSONObject) row.clone();
        JSONObject site = server.find("engineer", row.getIntValue("engineer_id"));
        String title = site == null ? "" : server.show("engineer", site).getString("show_title");
        item.put("title", title);
        item.put("show_title", title);
        JSONObject category = category(row);
        item.put("expend_type_name", category.getString("name"));
        item.put("cover", category.getString("cover"));
        item.put("expend_user_name", payeeName(row));
        item.put("expend_id", row.getString("expend_uid"));
        JSONObject author = server.find("user", row.getIntValue("add_user_id"));
        item.put("add_user", author == null ? "" : author.getString("nickname"));
        item.put("status", 1);
        item.put("show_date", row.getString("create_date").substring(0, Math.min(10, row.getString("create_date").length())));
        JSONArray pics = new JSONArray();
        for (Object url : row.containsKey("pic") ? row.getJSONArray("pic") : new JSONArray()) {
            JSONObject pic = ClueArea.pick(new JSONObject().fluentPut("url", url), "photo_url:url", "full_small_url:url", "full_big_url:url");
            pic.put("id", pics.size());
            pic.put("name", String.valueOf(url).substring(String.valueOf(url).lastIndexOf('/') + 1));
            pic.put("type", "pic");
            pics.add(pic);
        }
        item.put("pic", pics);
        return item;
    }

    /** The category: a config type of the company of the entry's kind, or (with a payee picked by expend_uid, as the
     * older form sends) a capital_expend_type of the seed. */
    private JSONObject category(JSONObject row) {
        JSONObject type = server.find("config_type", row.getString("expend_type"));
        JSONObject category = new JSONObject();
        if (type != null && type.getIntValue("company_id") == row.getIntValue("company_id")
                && type.getIntValue("type") == row.getIntValue("type") && ClueArea.text(row, "expend_uid").isEmpty()) {
            String cover = ClueArea.text(type, "cover");
            category.put("name", type.getString("name"));
            category.put("cover", cover.isEmpty() || cover.startsWith("http") ? cover : server.baseUrl() + "files/" + cover);
        } else {
            category.put("name", ClueArea.configName(server, "capital_expend_type", row.getString("expend_type")));
            category.put("cover", "");
        }
        return category;
    }

    /** The payee: sent by name, or picked by id (expend_uid) from the employees, suppliers or link men. */
    private String payeeName(JSONObject row) {
        if (!ClueArea.text(row, "expend_user_name").isEmpty()) {
            return row.getString("expend_user_name");
        }
        JSONObject payee = server.find("1".equals(row.getString("expend_type")) ? "user" : "supplier", row.getString("expend_uid"));
        return payee == null || payee.getIntValue("company_id") != row.getIntValue("company_id") ? ""
                : ClueArea.text(payee, payee.containsKey("nickname") ? "nickname" : "name");
    }

    /** PieChartBean: sums and the share of each category, by type, over the date range (all dates when none). */
    private JSONObject pie(StubServer.Request r, List<JSONObject> rows) {
        JSONObject data = sums(rows);
        String first = StubServer.today();
        String last = StubServer.today();
        for (JSONObject row : rows) {
            String day = row.getString("create_date").substring(0, Math.min(10, row.getString("create_date").length()));
            first = day.compareTo(first) < 0 ? day : first;
            last = day.compareTo(last) > 0 ? day : last;
        }
        data.put("start_date", "all".equals(r.param("start_date")) ? first : r.param("start_date", first));
        data.put("end_date", "all".equals(r.param("end_date")) ? last : r.param("end_date", last));
        for (String type : new String[]{"1", "2"}) {
            Map<String, List<JSONObject>> byCategory = new LinkedHashMap<String, List<JSONObject>>();
            for (JSONObject row : rows) {
                if (type.equals(row.getString("type"))) {
                    if (!byCategory.containsKey(row.getString("expend_type"))) {
                        byCategory.put(row.getString("expend_type"), new ArrayList<JSONObject>());
                    }
                    byCategory.get(row.getString("expend_type")).add(row);
                }
            }
            BigDecimal total = ClueArea.money(data, type.equals("1") ? "income" : "expend");
            JSONArray list = new JSONArray();
            for (Map.Entry<String, List<JSONObject>> each : byCategory.entrySet()) {
                BigDecimal sum = ClueArea.money(sums(each.getValue()), type.equals("1") ? "income" : "expend");
                JSONObject item = category(each.getValue().get(0));
                item.put("id", each.getKey());
                item.put("expend_type", each.getKey());
                item.put("expend_type_name", item.getString("name"));
                item.put("money", sum.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()); // the pie reads money with its cents
                item.put("moreThan5", total.signum() > 0 && sum.multiply(BigDecimal.valueOf(20)).compareTo(total) >= 0);
                list.add(item);
            }
            data.put(type.equals("1") ? "incomeList" : "expendList", list);
        }
        return data;
    }

    /** The payee choices by capital_expend_type: employees, suppliers, link men of the company. */
    private JSONArray payees(int companyId) {
        JSONArray answer = new JSONArray();
        for (Object each : server.seed().getJSONArray("configs")) {
            if (((JSONObject) each).getString("column").equals("capital_expend_type")) {
                for (Object t : ((JSONObject) each).getJSONArray("items")) {
                    JSONObject type = (JSONObject) t;
                    JSONArray list = new JSONArray();
                    String kind = type.getIntValue("id") == 2 ? "supplier" : "linkman";
                    for (JSONObject row : server.rows(type.getIntValue("id") == 1 ? "user" : "supplier", companyId)) {
                        if (type.getIntValue("id") == 1 ? row.getIntValue("is_show") == 1 : kind.equals(row.getString("kind"))) {
                            JSONObject item = ClueArea.pick(row, "id", "name", "photo_url:imgfile", "full_small_url:imgfile");
                            item.put("name", ClueArea.text(row, row.containsKey("nickname") ? "nickname" : "name"));
                            item.put("type", type.getString("id"));
                            list.add(item);
                        }
                    }
                    answer.add(ClueArea.pick(type, "type:id", "name").fluentPut("list", list));
                }
            }
        }
        return answer;
    }

    /** income, expend and balance of some bills. */
    private static JSONObject sums(List<JSONObject> rows) {
        BigDecimal income = BigDecimal.ZERO;
        BigDecimal expend = BigDecimal.ZERO;
        for (JSONObject row : rows) {
            if (row.getIntValue("type") == 1) {
                income = income.add(ClueArea.money(row, "money"));
            } else {
                expend = expend.add(ClueArea.money(row, "money"));
            }
        }
        JSONObject sums = new JSONObject();
        sums.put("income", plain(income));
        sums.put("expend", plain(expend));
        sums.put("balance", plain(income.subtract(expend)));
        return sums;
    }

    private static String plain(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }
}
