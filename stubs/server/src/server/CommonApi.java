/* Part of the backend stand-in (see BackendServer): app configuration, guide media, the H5 pages and the app's uploads of logs. */
package server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import static server.BackendServer.fail;
import static server.BackendServer.ok;

final class CommonApi {

    /**
     * Config fields the app appends an id or query to (e.g. book detail URL + book id), with the parameter
     * that takes it; "" = the URL just has to end with a separator.
     */
    private static final Map<String, String> URL_TAILS = new HashMap<>();

    static {
        URL_TAILS.put("h5_page_student_score_detail_url", "student_id=");
        URL_TAILS.put("h5_page_book_detail_url", "book_id=");
        URL_TAILS.put("h5_home_personal_detail", "user_id=");
        URL_TAILS.put("h5_page_reading_audonote_list_url", "");
    }

    private CommonApi() {
    }

    static void register(BackendServer s) {
        Store st = s.store;
        s.openRoute("common/get_app_guide.json", req -> {
            Store.Guide g = st.guide;
            if (g == null) return fail(101, "暂无引导");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("fileType", g.fileType);
            d.put("fileUrl", s.origin() + "/media/" + g.file);
            d.put("periodBeginDate", g.periodBeginDate);
            d.put("periodEndDate", g.periodEndDate);
            return ok(d);
        });
        s.openRoute("common/get_parent_app_h5_default_config.json", req -> ok(h5Config(s, "")));
        s.openRoute("common/get_parent_app_h5_config.json", req -> ok(h5Config(s, req.param("child_no").trim())));
        for (Map.Entry<String, String> page : st.h5Pages.entrySet()) {
            s.openRoute("/h5/" + page.getKey() + ".html", req -> page(page.getValue(), req));
        }
        for (Store.Banner b : st.banners) {
            s.openRoute("/h5/banner-" + b.id + ".html", req -> page(b.name, req));
        }
        s.openRoute("/media/guide.png", req -> new BackendServer.Raw("image/png", Png.solid(0xFF9A2E)));

        // Crash log: the form carries app_version twice, first the log text, then the app version.
        s.openRoute("common/app_error_record.json", req -> {
            java.util.List<String> values = req.formValues.get("app_version");
            if (values == null || values.isEmpty() || values.get(0).trim().isEmpty()) return fail(4, "日志内容为空");
            Store.ErrorRecord r = new Store.ErrorRecord();
            r.log = values.get(0);
            r.version = values.size() > 1 ? values.get(1) : "";
            r.photoType = req.param("photo_type");
            Store.Account a = st.accountByToken(req.param("access_token"));
            r.userId = a == null ? 0 : a.userId;
            r.time = System.currentTimeMillis();
            st.errorRecords.add(r);
            return ok(null);
        });
        // Buried points: data is a JSON array of report objects (or one object).
        s.openRoute("common/save_buried_point.json", req -> {
            JsonElement data;
            try {
                data = new JsonParser().parse(req.param("data"));
            } catch (JsonSyntaxException e) {
                return fail(4, "data 不是 JSON");
            }
            if (data == null || data.isJsonNull() || !(data.isJsonArray() || data.isJsonObject())) return fail(4, "data 为空");
            if (data.isJsonObject()) {
                st.buriedPoints.add(data.toString());
            } else {
                for (JsonElement e : data.getAsJsonArray()) st.buriedPoints.add(e.toString());
            }
            return ok(null);
        });
    }

    /** A plain page standing in for an H5 page: its title and the query it was opened with. */
    private static BackendServer.Raw page(String title, BackendServer.Request req) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(BackendServer.esc(title))
                .append("</title></head><body><h1>").append(BackendServer.esc(title)).append("</h1><ul>");
        for (Map.Entry<String, String> p : req.params.entrySet()) {
            html.append("<li>").append(BackendServer.esc(p.getKey())).append(" = ").append(BackendServer.esc(p.getValue())).append("</li>");
        }
        html.append("</ul></body></html>");
        return new BackendServer.Raw("text/html;charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Every field of bean WebUrlResponse.Data, each pointing at a page of this stand-in; keys "a.b" fill the
     * nested groups (parental_read, school_read). A child's config names the child (child_no).
     */
    private static Map<String, Object> h5Config(BackendServer s, String childNo) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (String field : s.store.h5Pages.keySet()) {
            StringBuilder query = new StringBuilder();
            if (!childNo.isEmpty()) query.append("child_no=").append(childNo);
            String tail = URL_TAILS.get(field);
            if (tail != null) query.append(query.length() > 0 ? "&" : "").append(tail);
            String url = s.origin() + "/h5/" + field + ".html" + (query.length() > 0 || tail != null ? "?" + query : "");
            int dot = field.indexOf('.');
            if (dot < 0) {
                d.put(field, url);
            } else {
                @SuppressWarnings("unchecked")
                Map<String, Object> group = (Map<String, Object>) d.computeIfAbsent(field.substring(0, dot), k -> new LinkedHashMap<String, Object>());
                group.put(field.substring(dot + 1), url);
            }
        }
        return d;
    }
}
