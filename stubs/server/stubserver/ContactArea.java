/*
 * Stand-in backend, team and contacts area: the company's employees (users of the company: list, pick
 * list, info, add, update of profile and permissions), suppliers with their material types, business
 * contacts (link men) and supplier orders (api/zxb/team/*, api/zxb/supplier/*, api/zxb/linkman/*).
 * Suppliers and link men share the table "supplier" (field kind), so one delete serves both as the
 * app's contact list calls supplier/delete. Orders are rows of "order" (nothing in the app adds them).
 * See StubServer.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactArea implements StubServer.Area {
    private static final String[] FLAGS = {"is_admin", "is_clue_web", "is_clue_platform", "is_clue_site",
            "is_engineer_add", "is_income_bill", "is_netshop", "is_all_engineer", "is_show"};

    private final StubServer server;

    public ContactArea(StubServer server) {
        this.server = server;
        for (String path : new String[]{"team/list", "team/option/list", "team/member/info", "supplier/list",
                "supplier/get", "linkman/list", "supplier/order/list", "supplier/engineer/list",
                "supplier/unrecipient/order/info"}) {
            server.route("GET", "api/zxb/" + path, this);
        }
        for (String path : new String[]{"team/member/update", "team/member/store", "supplier/create",
                "supplier/update", "supplier/delete", "linkman/create", "linkman/update"}) {
            server.route("POST", "api/zxb/" + path, this);
        }
    }

    @Override
    public Object handle(StubServer.Request r) throws Exception {
        JSONObject user = r.user();
        int companyId = user.getIntValue("company_id");
        String route = r.route.substring("api/zxb/".length());
        List<JSONObject> rows = new ArrayList<JSONObject>();
        switch (route) {
            case "team/list":
            case "team/option/list":
                JSONObject site = r.has("engineer_id") ? server.get("engineer", r.param("engineer_id"), companyId) : null;
                for (JSONObject row : server.rows("user", companyId)) {
                    if (route.equals("team/list") || row.getIntValue("is_show") == 1) {
                        JSONObject item = employee(row);
                        item.put("job", site == null ? 0 : Math.max(0, BuildingArea.member(site, row.getIntValue("id"))));
                        rows.add(item);
                    }
                }
                if (route.equals("team/list")) {
                    Collections.sort(rows, ClueArea.by("is_admin", true)); // admins first, as the employee list groups them
                }
                return server.page(r, rows);
            case "team/member/info":
                return employee(server.get("user", r.require("id", "缺少员工"), companyId));
            case "team/member/store":
                r.admin();
                String phone = r.require("phone", "请输入手机号");
                for (JSONObject other : server.table("user")) {
                    if (phone.equals(other.getString("phone"))) {
                        throw new StubServer.Fail(StubServer.ERROR, "该手机号已被使用");
                    }
                }
                JSONObject member = AccountArea.createUser(server, server.find("company", companyId), phone, "1".equals(r.param("is_admin")));
                member.put("nickname", r.require("nickname", "请输入姓名"));
                member.put("position", r.param("position", ""));
                r.description = "添加成功";
                return employee(member);
            case "team/member/update":
                return updateMember(r, server.get("user", r.require("id", "缺少员工"), companyId));
            case "supplier/list":
            case "linkman/list":
                String kind = route.startsWith("supplier") ? "supplier" : "linkman";
                for (JSONObject row : server.rows("supplier", companyId)) {
                    if (kind.equals(row.getString("kind")) && (kind.equals("supplier") || "1".equals(r.param("is_all"))
                            || row.getIntValue("add_user_id") == user.getIntValue("id"))) {
                        rows.add(contact(row));
                    }
                }
                return server.page(r, rows);
            case "supplier/get":
                return contact(server.get("supplier", r.require("id", "缺少供应商"), companyId));
            case "supplier/create":
            case "linkman/create":
                JSONObject row = new JSONObject();
                row.put("company_id", companyId);
                row.put("add_user_id", user.getIntValue("id"));
                row.put("kind", route.startsWith("supplier") ? "supplier" : "linkman");
                saveContact(r, row);
                server.insert("supplier", row);
                r.description = "添加成功";
                return ClueArea.pick(row, "id");
            case "supplier/update":
            case "linkman/update":
                saveContact(r, server.get("supplier", r.require("id", "缺少联系人"), companyId));
                r.description = "保存成功";
                return null;
            case "supplier/delete":
                server.table("supplier").remove(server.get("supplier", r.require("id", "缺少联系人"), companyId));
                r.description = "删除成功";
                return null;
            case "supplier/order/list":
                return server.page(r, server.rows("order", companyId));
            case "supplier/engineer/list":
                String keyword = r.param("keyword", "");
                for (JSONObject each : server.rows("engineer", companyId)) {
                    JSONObject shown = server.show("engineer", each);
                    if ((shown.getString("show_title") + ClueArea.text(each, "landlord_name") + ClueArea.text(each, "build_address")).contains(keyword)) {
                        rows.add(ClueArea.pick(shown, "id", "title", "show_title", "show_sub_title", "build_name",
                                "build_address", "house_number", "landlord_name", "landlord_mobile"));
                    }
                }
                return server.page(r, rows);
            default:
                JSONObject order = server.find("order", r.require("id", "缺少订单"));
                return order == null || order.getIntValue("company_id") != companyId ? new JSONObject() : order;
        }
    }

    /** EmployeerBean / TeamMemberInfo: a user of the company with its city and permissions. */
    static JSONObject employee(JSONObject user) {
        JSONObject item = ClueArea.pick(user, "id", "nickname", "phone", "imgfile", "position", "info", "province_id", "city_id");
        for (String flag : FLAGS) {
            item.put(flag, user.getIntValue(flag));
        }
        item.put("job", 0);
        return item;
    }

    /** Changes one or more fields of an employee; only an admin may, and not the admin's own admin flag. */
    private JSONObject updateMember(StubServer.Request r, JSONObject member) {
        JSONObject admin = r.admin();
        if (r.has("phone") && !r.param("phone").equals(member.getString("phone"))) {
            for (JSONObject other : server.table("user")) {
                if (r.param("phone").equals(other.getString("phone"))) {
                    throw new StubServer.Fail(StubServer.ERROR, "该手机号已被使用");
                }
            }
        }
        if (member == admin && ("0".equals(r.param("is_admin")) || "0".equals(r.param("is_show")))) {
            throw new StubServer.Fail(StubServer.ERROR, "不能取消自己的管理员权限");
        }
        for (String key : new String[]{"nickname", "phone", "position", "info", "province_id", "city_id", "imgfile"}) {
            if (r.has(key)) {
                member.put(key, r.param(key));
            }
        }
        for (String flag : FLAGS) {
            if (r.has(flag)) {
                member.put(flag, r.intParam(flag, 0));
            }
        }
        r.description = "修改成功";
        JSONObject item = employee(member);
        JSONObject city = DictionaryArea.city(server, member.getString("city_id"));
        item.put("city_name", city == null ? "" : city.getString("city_name"));
        item.put("province_name", city == null ? "" : city.getString("province_name"));
        return item;
    }

    /** Suppliers: name, link_name, mobile, type (JSON ids of material types); link men: name, phone, company, position, flag. */
    private void saveContact(StubServer.Request r, JSONObject row) {
        boolean supplier = "supplier".equals(row.getString("kind"));
        row.put("name", r.require("name", supplier ? "请输入供应商名称" : "请输入姓名"));
        for (String key : supplier ? new String[]{"link_name", "mobile"} : new String[]{"phone", "company", "position"}) {
            row.put(key, r.param(key, ClueArea.text(row, key)));
        }
        if (supplier && r.has("type")) {
            row.put("material_type", JSON.parseArray(r.param("type")).toJavaList(String.class));
        }
        if (!supplier) {
            row.put("flag", r.param("flag", r.param("type", ClueArea.text(row, "flag"))));
        }
    }

    /** SupplierBean (with its material names) or LinkManBean (with its contact type's name). */
    private JSONObject contact(JSONObject row) {
        JSONObject item = (JSONObject) row.clone();
        JSONArray materials = new JSONArray();
        List<String> types = row.containsKey("material_type") ? row.getJSONArray("material_type").toJavaList(String.class) : new ArrayList<String>();
        for (String type : types) {
            JSONObject material = new JSONObject();
            material.put("id", type);
            material.put("material_type", type);
            material.put("material_name", ClueArea.configName(server, "supplier_material_type", type));
            materials.add(material);
        }
        item.put("material_type", String.join(",", types));
        item.put("material_list", materials);
        JSONObject flag = server.find("config_type", row.getString("flag"));
        item.put("flag_name", flag == null ? "" : flag.getString("name"));
        return item;
    }
}
