/*
 * Stand-in backend, dictionaries and places: cities, provinces, locating a city by its Baidu city id,
 * decoration attributes, the clue config columns and clue sources, the account-book config types and
 * their cover icons, and the building (community) search (api/common/city/*, api/common/decorate/attr,
 * api/zxb/new/clue/config/*, api/zxb/new/clue/source/*, api/zxb/config/*, api/zxb/common/building/*).
 * Fixed entries come from seed.json; sources and config types a company adds are stored. See StubServer.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DictionaryArea implements StubServer.Area {
    private final StubServer server;

    public DictionaryArea(StubServer server) throws IOException {
        this.server = server;
        server.route("GET", "api/common/city/list", this);
        server.route("GET", "api/common/city/locate", this);
        server.route("GET", "api/common/city/province_group/list", this);
        server.route("GET", "api/common/decorate/attr", this);
        server.route("GET", "api/zxb/new/clue/config/list", this);
        server.route("GET", "api/zxb/new/clue/config/source/list", this);
        server.route("GET", "api/zxb/new/clue/source/list", this);
        server.route("POST", "api/zxb/new/clue/source/create", this);
        server.route("POST", "api/zxb/new/clue/source/update", this);
        server.route("GET", "api/zxb/common/building/search/list", this);
        server.route("GET", "api/zxb/common/building/list", this);
        server.route("GET", "api/zxb/config/type/list", this);
        server.route("POST", "api/zxb/config/type/create", this);
        server.route("POST", "api/zxb/config/type/update", this);
        server.route("POST", "api/zxb/config/type/set_order", this);
        server.route("GET", "api/zxb/config/cover/list", this);
        for (Object each : server.seed().getJSONArray("source_groups")) {
            JSONObject group = (JSONObject) each;
            for (Object source : group.getJSONArray("sources")) {
                JSONObject row = (JSONObject) ((JSONObject) source).clone();
                row.put("group_id", group.getIntValue("id"));
                row.put("company_id", 0);
                server.insert("source", row);
            }
        }
        for (Object each : server.seed().getJSONArray("covers")) {
            writeIcon(new File(server.dataDir(), ((JSONObject) each).getString("cover")), ((JSONObject) each).getString("color"));
        }
    }

    /** A plain placeholder icon: one solid circle in the given colour. */
    private static void writeIcon(File file, String color) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Integer.parseInt(color, 16)));
        g.fillOval(0, 0, 48, 48);
        g.dispose();
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }

    @Override
    public Object handle(StubServer.Request r) throws Exception {
        switch (r.route) {
            case "api/common/city/list":
                return cityList();
            case "api/common/city/locate":
                return locate(r.require("baidu_city_id", "缺少城市"));
            case "api/common/city/province_group/list":
                return provinces();
            case "api/common/decorate/attr":
                return decorateAttrs();
            case "api/zxb/common/building/search/list":
            case "api/zxb/common/building/list":
                return buildings(r);
            default:
                break;
        }
        int companyId = r.companyId();
        switch (r.route) {
            case "api/zxb/new/clue/config/list":
                return configList(companyId);
            case "api/zxb/new/clue/config/source/list":
                return sourceGroups(companyId);
            case "api/zxb/new/clue/source/list":
                return ownSources(companyId);
            case "api/zxb/new/clue/source/create":
                return createSource(r, companyId);
            case "api/zxb/new/clue/source/update":
                return updateSource(r, companyId);
            case "api/zxb/config/type/list":
                return configTypes(r.intParam("type", 0), companyId);
            case "api/zxb/config/type/create":
                return createType(r, companyId);
            case "api/zxb/config/type/update":
                return updateType(r, companyId);
            case "api/zxb/config/type/set_order":
                return setOrder(r, companyId);
            default:
                return covers();
        }
    }

    // ---- cities ----

    /** The City with this id (city_id, city_name, province_id, province_name, pinyin), or null. */
    static JSONObject city(StubServer server, String cityId) {
        for (JSONObject city : cities(server)) {
            if (city.getString("city_id").equals(cityId)) {
                return city;
            }
        }
        return null;
    }

    private static List<JSONObject> cities(StubServer server) {
        List<JSONObject> cities = new ArrayList<JSONObject>();
        for (Object each : server.seed().getJSONArray("provinces")) {
            JSONObject province = (JSONObject) each;
            for (Object c : province.getJSONArray("cities")) {
                JSONObject city = (JSONObject) ((JSONObject) c).clone();
                city.put("province_id", province.getString("province_id"));
                city.put("province_name", province.getString("province_name"));
                cities.add(city);
            }
        }
        return cities;
    }

    private JSONObject cityList() {
        List<JSONObject> all = cities(server);
        Collections.sort(all, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.getString("pinyin").compareTo(b.getString("pinyin"));
            }
        });
        JSONArray hot = new JSONArray();
        for (JSONObject city : all) {
            if (city.getIntValue("hot") == 1) {
                hot.add(city);
            }
        }
        JSONObject data = new JSONObject();
        data.put("city_list", all);
        data.put("hot_city_list", hot);
        return data;
    }

    private JSONObject locate(String baiduCityId) {
        for (JSONObject city : cities(server)) {
            if (baiduCityId.equals(city.getString("baidu_city_id"))) {
                return city;
            }
        }
        throw new StubServer.Fail(StubServer.ERROR, "暂不支持该城市");
    }

    private JSONArray provinces() {
        JSONArray provinces = new JSONArray();
        for (Object each : server.seed().getJSONArray("provinces")) {
            JSONObject province = (JSONObject) each;
            JSONObject item = new JSONObject();
            item.put("province_id", province.getString("province_id"));
            item.put("province_name", province.getString("province_name"));
            JSONArray list = new JSONArray();
            for (JSONObject city : cities(server)) {
                if (city.getString("province_id").equals(province.getString("province_id"))) {
                    list.add(city);
                }
            }
            item.put("city_list", list);
            provinces.add(item);
        }
        return provinces;
    }

    private JSONArray buildings(StubServer.Request r) {
        String name = r.param("name", "");
        String cityId = r.param("city_id");
        JSONArray list = new JSONArray();
        for (Object each : server.seed().getJSONArray("buildings")) {
            JSONObject building = (JSONObject) ((JSONObject) each).clone();
            if (building.getString("name").contains(name) && (cityId == null || cityId.equals(building.getString("city_id")))) {
                JSONObject city = city(server, building.getString("city_id"));
                building.put("city_name", city.getString("city_name"));
                building.put("province_id", city.getString("province_id"));
                building.put("province_name", city.getString("province_name"));
                building.put("value", building.getString("name"));
                list.add(building);
            }
        }
        return list;
    }

    // ---- clue config and sources ----

    private JSONArray decorateAttrs() {
        JSONArray attrs = new JSONArray();
        List<String> columns = server.seed().getJSONArray("decorate_attr_columns").toJavaList(String.class);
        for (Object each : server.seed().getJSONArray("configs")) {
            if (columns.contains(((JSONObject) each).getString("column"))) {
                attrs.add(each);
            }
        }
        return attrs;
    }

    /** Every config column of the seed, plus the column "source" made of the sources the company sees. */
    private JSONArray configList(int companyId) {
        JSONArray configs = new JSONArray();
        configs.addAll(server.seed().getJSONArray("configs"));
        JSONObject source = new JSONObject();
        source.put("column", "source");
        source.put("name", "客户来源");
        JSONArray items = new JSONArray();
        for (JSONObject row : sources(companyId)) {
            items.add(sourceItem(row));
        }
        source.put("items", items);
        configs.add(source);
        return configs;
    }

    /** The sources grouped by channel, as the source filter shows them. */
    private JSONObject sourceGroups(int companyId) {
        JSONArray groups = new JSONArray();
        for (Object each : server.seed().getJSONArray("source_groups")) {
            JSONObject group = (JSONObject) each;
            JSONObject item = new JSONObject();
            item.put("id", group.getIntValue("id"));
            item.put("name", group.getString("name"));
            item.put("column", "289");
            JSONArray items = new JSONArray();
            for (JSONObject row : sources(companyId)) {
                if (row.getIntValue("group_id") == group.getIntValue("id")) {
                    items.add(sourceItem(row));
                }
            }
            item.put("items", items);
            groups.add(item);
        }
        JSONObject config = new JSONObject();
        config.put("items", groups);
        return config;
    }

    /** The sources of the company's own channels (the group marked "own"), which a user may pick or add to. */
    private JSONArray ownSources(int companyId) {
        JSONArray list = new JSONArray();
        for (JSONObject row : sources(companyId)) {
            if (row.getIntValue("group_id") == ownGroup()) {
                list.add(sourceItem(row));
            }
        }
        return list;
    }

    private Object createSource(StubServer.Request r, int companyId) {
        String name = r.require("source_name", "请输入渠道名称").trim();
        for (JSONObject row : sources(companyId)) {
            if (row.getString("source_name").equals(name)) {
                throw new StubServer.Fail(StubServer.ERROR, "该渠道已存在");
            }
        }
        JSONObject row = new JSONObject();
        row.put("source_name", name);
        row.put("group_id", ownGroup());
        row.put("company_id", companyId);
        server.insert("source", row);
        r.description = "保存成功";
        JSONObject data = new JSONObject();
        data.put("id", row.getIntValue("id"));
        return data;
    }

    private Object updateSource(StubServer.Request r, int companyId) {
        JSONObject row = server.get("source", r.require("id", "缺少渠道"), companyId);
        row.put("source_name", r.require("source_name", "请输入渠道名称").trim());
        r.description = "保存成功";
        return null;
    }

    private int ownGroup() {
        for (Object each : server.seed().getJSONArray("source_groups")) {
            if (((JSONObject) each).getIntValue("own") == 1) {
                return ((JSONObject) each).getIntValue("id");
            }
        }
        return 0;
    }

    private List<JSONObject> sources(int companyId) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject row : server.table("source")) {
            if (row.getIntValue("company_id") == 0 || row.getIntValue("company_id") == companyId) {
                found.add(row);
            }
        }
        return found;
    }

    private static JSONObject sourceItem(JSONObject row) {
        JSONObject item = new JSONObject();
        item.put("id", row.getIntValue("id"));
        item.put("name", row.getString("source_name"));
        item.put("source_name", row.getString("source_name"));
        return item;
    }

    // ---- config types of the account book (1 income, 2 expend, 3 contact) ----

    private Object configTypes(int type, int companyId) {
        if (type == 0) {
            JSONObject data = new JSONObject();
            data.put("income", types(1, companyId));
            data.put("expend", types(2, companyId));
            return data;
        }
        return types(type, companyId);
    }

    private JSONArray types(int type, int companyId) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : server.rows("config_type", companyId)) {
            if (row.getIntValue("type") == type) {
                rows.add(row);
            }
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.getIntValue("sort") - b.getIntValue("sort");
            }
        });
        JSONArray list = new JSONArray();
        for (JSONObject row : rows) {
            JSONObject item = new JSONObject();
            item.put("id", row.getIntValue("id"));
            item.put("type", type);
            item.put("name", row.getString("name"));
            item.put("cover", coverUrl(row.getString("cover")));
            item.put("is_edit", row.getIntValue("is_edit"));
            list.add(item);
        }
        return list;
    }

    private Object createType(StubServer.Request r, int companyId) {
        int type = r.intParam("type", 0);
        if (type < 1 || type > 3) {
            throw new StubServer.Fail(StubServer.ERROR, "请选择分类类型");
        }
        String name = checkedName(r, companyId, type, 0);
        int sort = 0;
        for (JSONObject row : server.rows("config_type", companyId)) {
            sort = Math.max(sort, row.getIntValue("sort") + 1);
        }
        JSONObject row = new JSONObject();
        row.put("company_id", companyId);
        row.put("type", type);
        row.put("name", name);
        row.put("cover", r.param("cover", ""));
        row.put("sort", sort);
        row.put("is_edit", 1); // a type the company added may be edited; the seeded ones may not
        server.insert("config_type", row);
        r.description = "添加成功";
        JSONObject data = new JSONObject();
        data.put("id", row.getIntValue("id"));
        return data;
    }

    private Object updateType(StubServer.Request r, int companyId) {
        JSONObject row = server.get("config_type", r.require("id", "缺少分类"), companyId);
        row.put("name", checkedName(r, companyId, row.getIntValue("type"), row.getIntValue("id")));
        if (r.has("cover")) {
            row.put("cover", r.param("cover"));
        }
        r.description = "修改成功";
        return null;
    }

    private String checkedName(StubServer.Request r, int companyId, int type, int id) {
        String name = r.require("name", "请输入分类名称").trim();
        for (JSONObject row : server.rows("config_type", companyId)) {
            if (row.getIntValue("type") == type && row.getIntValue("id") != id && row.getString("name").equals(name)) {
                throw new StubServer.Fail(StubServer.ERROR, "分类名称已存在");
            }
        }
        return name;
    }

    /** Sorts the types of one kind in the order of the ids in type_list. */
    private Object setOrder(StubServer.Request r, int companyId) {
        JSONArray order = JSON.parseArray(r.require("type_list", "缺少排序"));
        for (int i = 0; i < order.size(); i++) {
            JSONObject row = server.get("config_type", order.getJSONObject(i).getString("id"), companyId);
            row.put("sort", i);
        }
        r.description = "排序已保存";
        return null;
    }

    private JSONArray covers() {
        JSONArray list = new JSONArray();
        for (Object each : server.seed().getJSONArray("covers")) {
            JSONObject cover = (JSONObject) ((JSONObject) each).clone();
            cover.put("cover", coverUrl(cover.getString("cover")));
            list.add(cover);
        }
        return list;
    }

    /** Seed icons are paths under the data folder; what the app sent back is kept as it came. */
    private String coverUrl(String cover) {
        return cover == null || cover.isEmpty() || cover.startsWith("http") ? cover : server.baseUrl() + "files/" + cover;
    }
}
