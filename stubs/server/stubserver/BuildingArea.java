/*
 * Stand-in backend, building-site area: sites (simple and professional), their records with photos,
 * comments and visibility, photo groups, the team by job, archiving, a template laid out into a plan of
 * stages and processes, the plan's editor and schedules with states counted from the dates, a share
 * page and the owner-invitation code (api/zxb/engineer/*, h5/site). Rows of "engineer", "process",
 * "photo", "comment", "stage", "project"; the templates come from seed.json. See StubServer.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuildingArea implements StubServer.Area {
    static final int DRAFT = 1, WAITING = 10, WORKING = 20, ARCHIVED = 100;
    /** Process (and stage) states: 1 not started, 2 running, 3 overdue, 4 done in time, 5 done late. */
    static final int UNSTARTED = 1, RUNNING = 2, OVERDUE = 3, DONE = 4, DONE_LATE = 5;
    private static final String[] FIELDS = {"title", "landlord_name", "landlord_mobile", "build_id", "build_name",
            "build_address", "province_id", "city_id", "area", "room", "parlour", "kitchen", "toilet", "decoration_mode",
            "decoration_type", "item_type", "house_number", "price", "temp_type", "start_date", "end_date", "transform_id"};
    private static final String[] GROUPS = {"1", "平面图", "2", "效果图", "3", "施工图", "4", "合同"};

    private final StubServer server;

    public BuildingArea(StubServer server) {
        this.server = server;
        for (String path : new String[]{"list", "get", "preview", "xcx/code", "process/list", "process/dynamic",
                "process/delete", "process/comment/list", "team/list", "stage", "stage/project", "stage/list", "project",
                "project/list", "project/stat", "plan", "template/match/list", "stage/all/project"}) {
            server.route("GET", "api/zxb/engineer/" + path, this);
        }
        for (String path : new String[]{"create", "update", "update/cover", "finish", "process/create", "process/update",
                "process/show", "process/comment", "photo/create", "photo/delete", "team/update", "template/match",
                "template/save"}) {
            server.route("POST", "api/zxb/engineer/" + path, this);
        }
        server.route("GET", "h5/site", this);
        server.view("engineer", new StubServer.View() {
            @Override
            public JSONObject show(JSONObject row) {
                return site(row);
            }
        });
        server.view("process", new StubServer.View() {
            @Override
            public JSONObject show(JSONObject row) {
                return record(row);
            }
        });
    }

    @Override
    public Object handle(StubServer.Request r) throws Exception {
        if (r.route.equals("h5/site")) {
            JSONObject site = server.find("engineer", r.param("id"));
            StringBuilder html = new StringBuilder("<html><body>");
            for (JSONObject row : site == null ? new ArrayList<JSONObject>() : server.where("process", "engineer_id", site.get("id"), "is_show", 1)) {
                html.append("<p>").append(row.getString("record_date")).append(" ").append(ClueArea.text(row, "remark").replace("<", "&lt;")).append("</p>");
            }
            return html.append("</body></html>").toString();
        }
        JSONObject user = r.user();
        int companyId = user.getIntValue("company_id");
        String route = r.route.substring("api/zxb/engineer/".length());
        switch (route) {
            case "list":
                String keyword = r.param("keyword", "");
                List<JSONObject> sites = new ArrayList<JSONObject>();
                for (JSONObject each : server.rows("engineer", companyId)) {
                    JSONObject site = site(each);
                    if (visible(user, each) && ClueArea.same(r, "status", site) && stageShown(r, site) && ClueArea.same(r, "temp_type", site)
                            && (site.getString("show_title") + site.getString("build_address") + site.getString("landlord_name")
                            + site.getString("landlord_mobile")).contains(keyword)) {
                        sites.add(site);
                    }
                }
                Collections.sort(sites, ClueArea.by("2".equals(r.param("sort_type")) ? "update_date" : "create_date", true));
                return server.page(r, sites).fluentPut("engineer_add", mayAdd(user));
            case "create":
                return save(r, user, new JSONObject());
            case "process/dynamic":
                List<JSONObject> records = new ArrayList<JSONObject>();
                for (JSONObject each : server.rows("engineer", companyId)) {
                    if (visible(user, each)) {
                        records.addAll(server.where("process", "engineer_id", each.get("id")));
                    }
                }
                Collections.sort(records, ClueArea.by("create_date", true));
                return server.page(r, records, "process");
            case "photo/delete":
                JSONObject photo = server.get("photo", r.require("id", "缺少图片"), companyId);
                server.table("photo").remove(photo);
                return photo(photo);
            case "process/delete":
            case "process/show":
            case "process/update":
                return recordAction(r, user, server.get("process", r.require("id", "缺少记录"), companyId));
            default:
                break;
        }
        JSONObject site = server.get("engineer", r.require(r.has("engineer_id") ? "engineer_id" : "id", "缺少工地"), companyId);
        switch (route) {
            case "update":
                return save(r, user, site);
            case "get":
                JSONObject clue = server.find("clue", site.getString("transform_id"));
                return site(site).fluentPut("is_edit_phone", 1).fluentPut("transform_info",
                        clue == null ? new JSONObject() : ClueArea.pick(clue, "name", "phone", "deal_time:finish_date"));
            case "preview":
                return preview(site);
            case "update/cover":
                site.put("cover", r.require("cover", "请选择封面"));
                return null;
            case "finish":
                site.put("status", ARCHIVED);
                site.put("finish_info", r.param("finish_info", ""));
                addPhotos(site, "finish", array(r.param("photo")));
                r.description = "归档成功";
                return null;
            case "xcx/code":
                // the invitation screen takes the code's PNG bytes in Base64, not a link
                code(site, r.param("phone", ClueArea.text(site, "landlord_mobile")));
                return java.util.Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(
                        new File(server.dataDir(), "code/engineer-" + site.getIntValue("id") + ".png").toPath()));
            case "process/list":
                List<JSONObject> rows = r.has("project_id") ? server.where("process", "engineer_id", site.get("id"), "project_id", r.param("project_id"))
                        : server.where("process", "engineer_id", site.get("id"));
                Collections.sort(rows, ClueArea.by("record_date", true));
                if (!"2".equals(r.param("order_type"))) {
                    Collections.sort(rows, new Comparator<JSONObject>() {
                        @Override
                        public int compare(JSONObject a, JSONObject b) {
                            return a.getIntValue("stage") - b.getIntValue("stage");
                        }
                    });
                }
                JSONObject page = server.page(r, rows, "process");
                return r.has("fetch_info") ? page.fluentPut("info", site(site)) : page;
            case "process/create":
                // a professional site's record belongs to a process of its plan
                if (site.getIntValue("temp_type") == 2 && server.find("project", r.param("project_id", "")) == null) {
                    throw new StubServer.Fail(StubServer.ERROR, "请选择工序");
                }
                JSONObject row = new JSONObject();
                row.put("company_id", companyId);
                row.put("engineer_id", site.getIntValue("id"));
                row.put("add_user_id", user.getIntValue("id"));
                row.put("is_show", 1);
                return recordAction(r, user, server.insert("process", row));
            case "process/comment":
                JSONObject comment = new JSONObject();
                comment.put("company_id", companyId);
                comment.put("process_id", server.get("process", r.require("process_id", "缺少记录"), companyId).getIntValue("id"));
                comment.put("add_user_id", user.getIntValue("id"));
                comment.put("ref_user_id", r.intParam("ref_user_id", 0));
                comment.put("info", r.require("info", "请输入评论内容"));
                server.insert("comment", comment);
                r.description = "评论成功";
                return null;
            case "process/comment/list":
                return comments(server.get("process", r.require("process_id", "缺少记录"), companyId));
            case "photo/create":
                JSONObject sent = new JSONObject().fluentPut("file", r.require("photo_url", "请选择图片")).fluentPut("secret", r.param("secret"));
                return photo(addPhotos(site, r.require("type", "缺少分组"), new JSONArray().fluentAdd(sent)).get(0));
            case "team/list":
                JSONArray members = new JSONArray();
                for (Object each : site.getJSONArray("team")) {
                    members.add(ContactArea.employee(server.find("user", ((JSONObject) each).get("user_id"))).fluentPut("job", ((JSONObject) each).get("job")));
                }
                // landlord_auth 1: the owner has joined through the invitation code (outside the app)
                JSONObject info = site(site).fluentPut("landlord_cover", "").fluentPut("landlord_auth", site.getIntValue("landlord_auth"));
                info.put("cover_large", info.get("cover"));
                info.put("cover_small", info.get("cover"));
                return new JSONObject().fluentPut("info", info).fluentPut("members", members).fluentPut("engineer_add", mayAdd(user));
            case "team/update":
                // job 1-3 gives that post to the one user sent; job 0 makes the users sent the other members
                String job = r.param("job", "0");
                for (Object each : new ArrayList<Object>(site.getJSONArray("team"))) {
                    if (job.equals(((JSONObject) each).getString("job"))) {
                        site.getJSONArray("team").remove(each);
                    }
                }
                for (String id : r.param("admin_user_ids", "").split(",")) {
                    if (!id.trim().isEmpty()) {
                        JSONObject member = server.get("user", id.trim(), companyId);
                        site.getJSONArray("team").add(new JSONObject().fluentPut("user_id", member.get("id")).fluentPut("job", Integer.valueOf(job)));
                    }
                }
                r.description = "保存成功";
                return null;
            case "template/match/list":
                List<JSONObject> templates = new ArrayList<JSONObject>();
                for (Object each : server.seed().getJSONArray("templates")) {
                    JSONObject template = (JSONObject) ((JSONObject) each).clone();
                    template.remove("stages");
                    templates.add(template.fluentPut("used_num", server.where("engineer", "tid", template.get("id")).size()));
                }
                return server.page(r, templates);
            case "template/match":
                return match(r, site);
            case "stage/all/project":
                return editor(site);
            case "template/save":
                return savePlan(r, site);
            default:
                return schedule(r, route, user, site);
        }
    }

    // ---- sites ----

    static int member(JSONObject site, int userId) {
        for (Object each : site.getJSONArray("team")) {
            if (((JSONObject) each).getIntValue("user_id") == userId) {
                return ((JSONObject) each).getIntValue("job");
            }
        }
        return -1;
    }

    /** The list's stage filter: a stage of a simple site, 100 the archived ones; for professional sites a state (10, 20; 30 done, i.e. archived). */
    private static boolean stageShown(StubServer.Request r, JSONObject site) {
        String stage = r.param("stage", "0");
        if ("100".equals(stage) || ("30".equals(stage) && "2".equals(r.param("temp_type")))) {
            return site.getIntValue("status") == ARCHIVED;
        }
        return "2".equals(r.param("temp_type")) ? "0".equals(stage) || stage.equals(site.getString("status")) : ClueArea.same(r, "stage", site);
    }

    private static int mayAdd(JSONObject user) {
        return user.getIntValue("is_admin") == 1 || user.getIntValue("is_engineer_add") == 1 ? 1 : 0;
    }

    /** An admin, or a user allowed all sites, sees every site of the company; others the sites whose team they are in. */
    private static boolean visible(JSONObject user, JSONObject site) {
        return user.getIntValue("is_admin") == 1 || user.getIntValue("is_all_engineer") == 1 || member(site, user.getIntValue("id")) >= 0;
    }

    /** Creates (the creator joining the team) or changes a site from the FIELDS sent; answers its id. */
    private Object save(StubServer.Request r, JSONObject user, JSONObject site) {
        for (String key : FIELDS) {
            site.put(key, r.param(key, ClueArea.text(site, key)));
        }
        if (site.getString("title").isEmpty() && site.getString("build_name").isEmpty()) {
            throw new StubServer.Fail(StubServer.ERROR, "请输入工地名称");
        }
        site.put("update_date", StubServer.now());
        if (!site.containsKey("id")) {
            site.put("company_id", user.getIntValue("company_id"));
            site.put("add_user_id", user.getIntValue("id"));
            site.put("team", new JSONArray().fluentAdd(new JSONObject().fluentPut("user_id", user.get("id")).fluentPut("job", 0)));
            site.put("plan_enable", 0);
            site.put("cover", "");
            site.put("status", "2".equals(site.getString("temp_type")) ? DRAFT : WAITING);
            server.insert("engineer", site);
        }
        r.description = "保存成功";
        return site.getIntValue("id");
    }

    /** EngineerBean (also the info of records, preview and team): names, state, stage, counts, latest record, links. */
    JSONObject site(JSONObject site) {
        JSONObject item = (JSONObject) site.clone();
        item.put("show_title", title(site));
        String mode = ClueArea.configName(server, "decoration_mode_dict", site.getString("decoration_mode"));
        item.put("show_sub_title", (ClueArea.text(site, "area").isEmpty() ? "" : site.getString("area") + "㎡ ") + mode);
        item.put("decoration_mode_name", mode);
        item.put("rand_cover", ClueArea.text(site, "cover").isEmpty() ? 1 : 0);
        JSONObject city = DictionaryArea.city(server, site.getString("city_id"));
        item.put("city_name", city == null ? "" : city.getString("city_name"));
        item.put("province_name", city == null ? "" : city.getString("province_name"));
        boolean plan = site.getIntValue("temp_type") == 2;
        if (!plan) {
            item.put("plan_start_date", site.get("start_date"));
            item.put("plan_end_date", site.get("end_date"));
        }
        String start = ClueArea.text(item, "plan_start_date");
        int status = site.getIntValue("status");
        if (status == WAITING || status == WORKING) {
            status = start.isEmpty() || start.compareTo(StubServer.today()) > 0 ? WAITING : WORKING;
        }
        item.put("status", status);
        List<JSONObject> records = server.where("process", "engineer_id", site.get("id"));
        JSONObject last = records.isEmpty() ? null : records.get(records.size() - 1);
        String stage = last == null ? "1" : last.getString("stage");
        String stageName = ClueArea.configName(server, "stage_type", stage);
        // a plan's stage: the first running or overdue one, else the first not started, else the last
        List<JSONObject> stages = plan ? stages(site) : new ArrayList<JSONObject>();
        JSONObject current = stages.isEmpty() ? null : stages.get(stages.size() - 1);
        for (String wanted : new String[]{"1", "23"}) {
            for (int i = stages.size() - 1; i >= 0; i--) {
                current = wanted.contains(stages.get(i).getString("stage_status")) ? stages.get(i) : current;
            }
        }
        item.put("stage", status == ARCHIVED ? "2000" : current != null ? current.getString("id") : stage);
        item.put("stage_name", status == ARCHIVED ? "已归档" : current != null ? current.getString("stage_name") : stageName);
        item.put("stat", stat(projects(site, null)));
        item.put("last_process_date", last == null ? "" : last.getString("create_date"));
        item.put("last_process", last == null ? null : record(last));
        JSONObject company = server.find("company", site.getIntValue("company_id"));
        item.put("company_name", company.getString("name"));
        List<JSONObject> admins = server.where("user", "company_id", site.get("company_id"), "is_admin", 1);
        item.put("company_phone", admins.isEmpty() ? "" : admins.get(0).getString("phone"));
        item.put("share_url", server.baseUrl() + "h5/site?id=" + site.getIntValue("id"));
        item.put("share_img", item.get("cover"));
        item.put("landlord_phone", site.get("landlord_mobile"));
        item.put("info", item.get("show_sub_title"));
        item.fluentPut("job1", 0).fluentPut("job2", 0).fluentPut("job3", 0);
        for (Object each : site.getJSONArray("team")) {
            if (((JSONObject) each).getIntValue("job") > 0) {
                item.put("job" + ((JSONObject) each).get("job"), ((JSONObject) each).get("user_id"));
            }
        }
        return item;
    }

    private static String title(JSONObject site) {
        String title = ClueArea.text(site, "title");
        return title.isEmpty() ? ClueArea.text(site, "build_name") + ClueArea.text(site, "house_number") : title;
    }

    /** EngineerPreviewBean: the site, its facts as rows, its photo groups and archive photos. */
    private JSONObject preview(JSONObject site) throws IOException {
        JSONObject info = site(site).fluentPut("qrcode_url", code(site, ClueArea.text(site, "landlord_mobile")));
        JSONObject data = ClueArea.pick(info, "show_title", "cover", "rand_cover", "share_img", "share_url");
        data.put("info", info);
        data.put("format_info", ClueArea.pairs(info, "工地名称:show_title", "业主:landlord_name", "电话:landlord_mobile",
                "地址:build_address", "面积:area", "装修方式:decoration_mode_name", "开工日期:plan_start_date", "完工日期:plan_end_date"));
        JSONArray groups = new JSONArray();
        for (int i = 0; i < GROUPS.length; i += 2) {
            groups.add(new JSONObject().fluentPut("type", GROUPS[i]).fluentPut("name", GROUPS[i + 1]).fluentPut("list", photos(site, GROUPS[i])));
        }
        data.put("photos", groups);
        data.put("finish_photo", photos(site, "finish"));
        return data;
    }

    // ---- records, photos, comments ----

    /** Creates or changes a record (stage, project_id, remark, record_date, photo, del_photo_id, is_finish), shows or deletes it. */
    private Object recordAction(StubServer.Request r, JSONObject user, JSONObject row) {
        JSONObject site = server.find("engineer", row.getIntValue("engineer_id"));
        if (r.route.endsWith("delete")) {
            server.table("process").remove(row);
            r.description = "删除成功";
            return null;
        }
        if (r.route.endsWith("show")) {
            row.put("is_show", r.intParam("is_show", 1));
            return null;
        }
        for (String key : new String[]{"stage", "project_id", "remark", "record_date"}) {
            row.put(key, r.param(key, ClueArea.text(row, key)));
        }
        row.put("record_date", r.param("record_date", StubServer.today()));
        JSONObject project = server.find("project", row.getString("project_id"));
        if (project != null) {
            row.put("stage", project.getString("stage_id"));
            String first = ClueArea.text(project, "actual_start_date");
            project.put("actual_start_date", first.isEmpty() || row.getString("record_date").compareTo(first) < 0 ? row.getString("record_date") : first);
            if (r.has("is_finish")) {
                boolean finished = "1".equals(r.param("is_finish"));
                project.put("finish_status", finished ? 1 : 0);
                project.put("finish_date", finished ? row.getString("record_date") : "");
                project.put("finish_user_id", finished ? user.getIntValue("id") : 0);
            }
        }
        JSONArray ids = row.containsKey("photo") ? row.getJSONArray("photo") : new JSONArray();
        for (Object id : array(r.param("del_photo_id"))) {
            ids.remove(Integer.valueOf(String.valueOf(id)));
            server.table("photo").remove(server.find("photo", id));
        }
        // an edit sends again, by their urls, the photos the record keeps
        List<String> kept = new ArrayList<String>();
        for (Object id : ids) {
            kept.add(server.find("photo", id).getString("url"));
        }
        JSONArray sent = new JSONArray();
        for (Object each : array(r.param("photo"))) {
            if (!(each instanceof JSONObject && kept.contains(ClueArea.text((JSONObject) each, "preview")))) {
                sent.add(each);
            }
        }
        for (JSONObject photo : addPhotos(site, "record", sent)) {
            ids.add(photo.getIntValue("id"));
        }
        row.put("photo", ids);
        row.put("update_date", StubServer.now());
        site.put("update_date", StubServer.now());
        r.description = "保存成功";
        return null;
    }

    /** ProjectRecord: a record with its author, stage or process, photos and comments. */
    private JSONObject record(JSONObject row) {
        JSONObject item = (JSONObject) row.clone();
        JSONObject author = server.find("user", row.getIntValue("add_user_id"));
        item.putAll(ClueArea.pick(author == null ? new JSONObject() : author, "name:nickname", "imgfile", "position"));
        item.put("show_title", title(server.find("engineer", row.getIntValue("engineer_id"))));
        JSONObject project = server.find("project", row.getString("project_id"));
        if (project != null) {
            item.putAll(ClueArea.pick(progress(project), "project_name:name", "stage_name", "des", "days_diff", "deal_num",
                    "finish_status", "plan_start_date", "plan_end_date", "project_status"));
        } else {
            item.put("stage_name", ClueArea.configName(server, "stage_type", row.getString("stage")));
        }
        item.put("type", project == null ? 1 : 2);
        JSONArray photos = new JSONArray();
        for (Object id : row.containsKey("photo") ? row.getJSONArray("photo") : new JSONArray()) {
            photos.add(photo(server.find("photo", id)));
        }
        item.put("photo", photos);
        item.put("photos", photos);
        item.put("deletable", 1);
        item.put("editable", 1);
        JSONObject comments = comments(row);
        // a record shows its newest three comments; process/comment/list gives them all
        List<Object> newest = comments.getJSONArray("list").subList(0, Math.min(3, comments.getIntValue("total")));
        item.put("commentList", new JSONObject().fluentPut("list", new JSONArray(new ArrayList<Object>(newest))).fluentPut("total", comments.get("total")));
        item.put("comment_num", comments.get("total"));
        return item;
    }

    /** CommentListBean of ProcessCommitInfo, newest first: type 1 a comment, 2 a reply to ref_user. */
    private JSONObject comments(JSONObject process) {
        JSONArray list = new JSONArray();
        for (JSONObject row : server.where("comment", "process_id", process.get("id"))) {
            JSONObject from = server.find("user", row.getIntValue("add_user_id"));
            JSONObject to = server.find("user", row.getIntValue("ref_user_id"));
            list.add(((JSONObject) row.clone()).fluentPut("add_user_name", from == null ? "" : from.get("nickname"))
                    .fluentPut("ref_user_name", to == null ? "" : to.get("nickname")).fluentPut("type", to == null ? 1 : 2));
        }
        Collections.reverse(list);
        return new JSONObject().fluentPut("list", list).fluentPut("total", list.size());
    }

    private static JSONArray array(String json) {
        return json != null && json.trim().startsWith("[") ? JSON.parseArray(json) : new JSONArray();
    }

    /** Stores photos ([{file, preview, secret}] or urls) of a site under a group type. */
    private List<JSONObject> addPhotos(JSONObject site, String type, JSONArray sent) {
        List<JSONObject> added = new ArrayList<JSONObject>();
        for (Object each : sent) {
            JSONObject upload = each instanceof JSONObject ? (JSONObject) each : new JSONObject().fluentPut("preview", each);
            String url = ClueArea.text(upload, "preview");
            JSONObject photo = new JSONObject();
            photo.put("company_id", site.getIntValue("company_id"));
            photo.put("engineer_id", site.getIntValue("id"));
            photo.put("type", type);
            photo.put("url", url.isEmpty() ? server.baseUrl() + "files/" + ClueArea.text(upload, "file") : url);
            photo.put("secret", ClueArea.text(upload, "secret"));
            added.add(server.insert("photo", photo));
        }
        return added;
    }

    private JSONArray photos(JSONObject site, String type) {
        JSONArray list = new JSONArray();
        for (JSONObject photo : server.where("photo", "engineer_id", site.get("id"), "type", type)) {
            list.add(photo(photo));
        }
        return list;
    }

    /** PhotoQuality (and the other photo shapes the app reads). */
    private static JSONObject photo(JSONObject photo) {
        return ClueArea.pick(photo, "id", "secret", "url", "photo_url:url", "full_big_url:url", "full_small_url:url",
                "photo_url_s:url", "photo_url_l:url", "re_photo_url:url").fluentPut("id", photo.getString("id"));
    }

    /** The owner-invitation code: a stand-in image naming the site and phone, served under /files/. */
    private String code(JSONObject site, String phone) throws IOException {
        String name = "code/engineer-" + site.getIntValue("id") + ".png";
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 240, 240);
        g.setColor(Color.BLACK);
        g.drawRect(10, 10, 219, 219);
        g.drawString("site " + site.getIntValue("id") + " " + phone, 30, 120);
        g.dispose();
        File file = new File(server.dataDir(), name);
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return server.baseUrl() + "files/" + name;
    }

    // ---- plan: stages and processes ----

    /** Lays a template (seed) out from plan_start_date, each process starting the day after the one before ends. */
    private Object match(StubServer.Request r, JSONObject site) {
        JSONObject template = null;
        for (Object each : server.seed().getJSONArray("templates")) {
            template = ((JSONObject) each).getString("id").equals(r.param("tid")) ? (JSONObject) each : template;
        }
        if (template == null) {
            throw new StubServer.Fail(StubServer.ERROR, "请选择模板");
        }
        drop(site, new ArrayList<JSONObject>());
        String day = r.param("plan_start_date", StubServer.today());
        JSONArray links = new JSONArray();
        JSONObject previous = null;
        for (Object each : template.getJSONArray("stages")) {
            JSONObject stage = insert("stage", site, "stage_name", ((JSONObject) each).getString("name"));
            for (Object sent : ((JSONObject) each).getJSONArray("projects")) {
                JSONObject project = project(site, stage, null, ((JSONObject) ((JSONObject) sent).clone()).fluentPut("text", ((JSONObject) sent).get("name")).fluentPut("start_date", day));
                if (previous != null) {
                    links.add(new JSONObject().fluentPut("source", previous.get("id")).fluentPut("target", project.get("id")).fluentPut("type", "0"));
                }
                previous = project;
                day = addDays(project.getString("plan_end_date"), 1);
            }
        }
        site.put("tid", template.getString("id"));
        return publish(site, links, site.getIntValue("status"));
    }

    /** StageAndProcessInfo: the plan as the editor takes it (tasks = stages with their processes, links). */
    private JSONObject editor(JSONObject site) {
        JSONArray tasks = new JSONArray();
        for (JSONObject stage : stages(site)) {
            JSONArray list = new JSONArray();
            for (JSONObject project : projects(site, stage.getString("id"))) {
                list.add(ClueArea.pick(project, "id", "project_id:id", "text:name", "duration", "start_date:plan_start_date",
                        "stageName:stage_name").fluentPut("extra", new JSONObject().fluentPut("plan_info", project.get("des"))));
            }
            tasks.add(ClueArea.pick(stage, "id", "text:stage_name").fluentPut("project", list));
        }
        return new JSONObject().fluentPut("tasks", tasks).fluentPut("links", site.containsKey("links") ? site.get("links") : new JSONArray());
    }

    /** Saves the edited plan (tasks, links; unchecked ones left out) and publishes the site; processes keep their id. */
    private Object savePlan(StubServer.Request r, JSONObject site) {
        Map<String, Object> ids = new HashMap<String, Object>();
        List<JSONObject> kept = new ArrayList<JSONObject>();
        for (Object t : JSON.parseArray(r.require("tasks", "缺少阶段"))) {
            JSONObject task = (JSONObject) t;
            if (Boolean.FALSE.equals(task.getBoolean("check"))) {
                continue;
            }
            JSONObject stage = insert("stage", site, "stage_name", task.getString("text"));
            kept.add(stage);
            for (Object p : array(task.getString("project"))) {
                JSONObject sent = (JSONObject) p;
                String id = sent.containsKey("project_id") ? sent.getString("project_id") : sent.getString("id");
                JSONObject old = server.find("project", id);
                if (!Boolean.FALSE.equals(sent.getBoolean("check"))) {
                    JSONObject project = project(site, stage, old != null && old.getIntValue("engineer_id") == site.getIntValue("id") ? old : null, sent);
                    ids.put(id, project.get("id"));
                    kept.add(project);
                }
            }
        }
        drop(site, kept);
        JSONArray links = new JSONArray();
        for (Object each : array(r.param("links"))) {
            JSONObject link = (JSONObject) each;
            if (ids.containsKey(link.getString("source")) && ids.containsKey(link.getString("target"))) {
                links.add(((JSONObject) link.clone()).fluentPut("source", ids.get(link.getString("source"))).fluentPut("target", ids.get(link.getString("target"))));
            }
        }
        r.description = "发布成功";
        return publish(site, links, site.getIntValue("status") == DRAFT ? WAITING : site.getIntValue("status"));
    }

    private Object publish(JSONObject site, JSONArray links, int status) {
        List<JSONObject> projects = projects(site, null);
        String end = "";
        for (JSONObject project : projects) {
            end = project.getString("plan_end_date").compareTo(end) > 0 ? project.getString("plan_end_date") : end;
        }
        site.put("plan_start_date", projects.isEmpty() ? "" : projects.get(0).getString("plan_start_date"));
        site.put("plan_end_date", end);
        site.put("links", links);
        site.put("plan_enable", 1);
        site.put("status", status);
        return null;
    }

    /** Drops the stages and processes of a site that are not kept. */
    private void drop(JSONObject site, List<JSONObject> kept) {
        for (String table : new String[]{"stage", "project"}) {
            for (JSONObject row : server.where(table, "engineer_id", site.get("id"))) {
                if (!kept.contains(row)) {
                    server.table(table).remove(row);
                }
            }
        }
    }

    private JSONObject insert(String table, JSONObject site, String key, Object value) {
        return server.insert(table, new JSONObject().fluentPut("company_id", site.get("company_id")).fluentPut("engineer_id", site.get("id")).fluentPut(key, value));
    }

    /** A process of a stage (a new one unless given) from the editor's fields text, duration, start_date, extra.plan_info. */
    private JSONObject project(JSONObject site, JSONObject stage, JSONObject project, JSONObject sent) {
        if (project == null) {
            project = insert("project", site, "finish_status", 0).fluentPut("finish_date", "").fluentPut("actual_start_date", "");
        }
        int duration = Math.max(1, sent.getIntValue("duration"));
        project.put("stage_id", stage.getIntValue("id"));
        project.put("name", sent.getString("text"));
        project.put("duration", duration);
        project.put("plan_start_date", sent.getString("start_date"));
        project.put("plan_end_date", addDays(sent.getString("start_date"), duration - 1));
        project.put("des", sent.getJSONObject("extra") == null ? ClueArea.text(project, "des") : ClueArea.text(sent.getJSONObject("extra"), "plan_info"));
        return project;
    }

    /** The schedules: plan, stage/list, stage, stage/project, project (by state), project/list, project/stat. */
    private Object schedule(StubServer.Request r, String route, JSONObject user, JSONObject site) {
        List<JSONObject> stages = stages(site);
        List<JSONObject> projects = projects(site, r.param("stage"));
        switch (route) {
            case "plan":
                return server.page(r, stages).fluentPut("engineer_add", mayAdd(user)).fluentPut("info", site(site));
            case "stage/list":
                return stages;
            case "stage":
                return server.page(r, stages);
            case "stage/project":
                return new JSONObject().fluentPut("list", projects).fluentPut("total", projects.size()).fluentPut("stat", stat(projects));
            case "project/list":
                return server.page(r, projects);
            case "project":
                int status = r.intParam("status", 0);
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject project : projects) {
                    int state = project.getIntValue("project_status");
                    if (status == 0 || state == status || (status == DONE && state == DONE_LATE) || (status == RUNNING && state == OVERDUE)) {
                        found.add(project);
                    }
                }
                return server.page(r, found);
            default:
                String end = ClueArea.text(site, "plan_end_date");
                return stat(projects).fluentPut("plan_start_date", ClueArea.text(site, "plan_start_date")).fluentPut("plan_end_date", end)
                        .fluentPut("left_days", end.isEmpty() ? 0 : Math.max(0, days(StubServer.today(), end)));
        }
    }

    /** The site's stages, each with its processes, counts, dates and state. */
    private List<JSONObject> stages(JSONObject site) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject row : server.where("stage", "engineer_id", site.get("id"))) {
            List<JSONObject> projects = projects(site, row.getString("id"));
            JSONObject stat = stat(projects);
            String end = "";
            int[] counts = new int[6];
            for (JSONObject project : projects) {
                end = project.getString("plan_end_date").compareTo(end) > 0 ? project.getString("plan_end_date") : end;
                counts[project.getIntValue("project_status")]++;
            }
            int done = counts[DONE] + counts[DONE_LATE];
            list.add(((JSONObject) row.clone()).fluentPut("project_list", projects).fluentPut("stat", stat).fluentPut("end_date", end)
                    .fluentPut("start_date", projects.isEmpty() ? "" : projects.get(0).get("plan_start_date"))
                    .fluentPut("stage_status", done == projects.size() && done > 0 ? (counts[DONE_LATE] > 0 ? DONE_LATE : DONE)
                            : counts[OVERDUE] > 0 ? OVERDUE : counts[RUNNING] + done > 0 ? RUNNING : UNSTARTED));
        }
        return list;
    }

    /** ProjectProgressInfo of the processes of a site (or of one stage), in the order they start. */
    private List<JSONObject> projects(JSONObject site, String stageId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject row : stageId == null ? server.where("project", "engineer_id", site.get("id"))
                : server.where("project", "engineer_id", site.get("id"), "stage_id", stageId)) {
            list.add(progress(row));
        }
        Collections.sort(list, ClueArea.by("plan_start_date", false));
        return list;
    }

    /** A process with its state and the days left (running) or over (overdue), counted from today. */
    private JSONObject progress(JSONObject row) {
        String today = StubServer.today();
        String end = row.getString("plan_end_date");
        int state = row.getIntValue("finish_status") == 1 ? (row.getString("finish_date").compareTo(end) > 0 ? DONE_LATE : DONE)
                : today.compareTo(row.getString("plan_start_date")) < 0 ? UNSTARTED : today.compareTo(end) <= 0 ? RUNNING : OVERDUE;
        JSONObject stage = server.find("stage", row.getString("stage_id"));
        return ((JSONObject) row.clone()).fluentPut("project_status", state).fluentPut("check", false)
                .fluentPut("days_diff", state == RUNNING ? days(today, end) : state == OVERDUE ? days(end, today) : 0)
                .fluentPut("stage_name", stage == null ? "" : stage.get("stage_name")).fluentPut("add_date", row.get("create_date"))
                .fluentPut("deal_num", server.where("process", "project_id", row.get("id")).size());
    }

    /** StatBean: counts of processes by state. */
    private static JSONObject stat(List<JSONObject> projects) {
        int[] counts = new int[6];
        for (JSONObject project : projects) {
            counts[project.getIntValue("project_status")]++;
        }
        int done = counts[DONE] + counts[DONE_LATE];
        return new JSONObject().fluentPut("unstart", counts[UNSTARTED]).fluentPut("starting", counts[RUNNING]).fluentPut("delay", counts[OVERDUE])
                .fluentPut("finish", done).fluentPut("finish_percent", (projects.isEmpty() ? 0 : done * 100 / projects.size()) + "%");
    }

    private static String addDays(String day, int days) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            return format.format(format.parse(day).getTime() + days * 86400000L);
        } catch (ParseException e) {
            throw new StubServer.Fail(StubServer.ERROR, "日期格式不对");
        }
    }

    private static int days(String from, String to) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            return (int) Math.round((format.parse(to).getTime() - format.parse(from).getTime()) / 86400000.0);
        } catch (ParseException e) {
            return 0;
        }
    }
}
