/* Part of the backend stand-in (see BackendServer): reading dynamics (class, child, detail, related to me), likes and comments. */
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.BackendServer.fail;
import static server.BackendServer.ok;

/**
 * The dynamics are DynamicsData's. A parent sees those of the classes of the children bound to the account;
 * praiseStatus is "1" where one of those children liked the dynamic. A child likes a dynamic once (101 when
 * it did already). A comment's content is a text, a picture ("data:image/...;base64,") or a voice clip
 * ("data:audio/amr;base64,"), kept under /media/; a parent's comment is signed with the child's name and the
 * parent's relation to it ("王小明妈妈"). Error codes: 4 a child not the parent's own, a class none of them is
 * in or an empty or unreadable comment; 5 an unknown dynamic or comment.
 * <p>
 * "Related to me" (p/readingdynamic/get_reading_dynamics_discover.json) lists the likes and comments others
 * (not the parent's children, not the parent) gave the child's dynamics, newest first; its is_get_past /
 * is_get_more_past flags pick the newest ones in the app's other list, which no screen of the app opens, so
 * they do not narrow the list here.
 */
final class DynamicsApi {

    private DynamicsApi() {
    }

    static void register(BackendServer s) {
        s.route("all/index/get_reading_dynamics_app.json", req -> {
            Store st = s.store;
            int clzId = req.intParam("clz_id", 0);
            if (!classOfAccount(st, req.account, clzId)) return fail(4, "班级不正确");
            List<DynamicsData.Dynamic> list = new ArrayList<>();
            for (DynamicsData.Dynamic d : st.dynamics.dynamics) if (d.clzId == clzId) list.add(d);
            return ok(page(s, req, list));
        });
        s.route("all/index/get_reading_dynamics_children_app.json", req -> {
            Store st = s.store;
            List<Long> ids = new ArrayList<>();
            for (String id : req.param("student_ids").split(",")) {
                Store.Child c = ChildApi.ownChild(st, req.account, id);
                if (c == null) return fail(4, "孩子信息不正确");
                ids.add(c.id);
            }
            List<DynamicsData.Dynamic> list = new ArrayList<>();
            for (DynamicsData.Dynamic d : st.dynamics.dynamics) if (ids.contains(d.publisherId)) list.add(d);
            return ok(page(s, req, list));
        });
        s.route("all/index/get_dynamic_detail_info.json", req -> {
            DynamicsData.Dynamic d = visible(s.store, req, "dynamic_id");
            if (d == null) return fail(5, "动态不存在");
            return ok(record(s, req.account, d));
        });
        s.route("all/index/insert_reading_dynamics_by_praise_app.json", req -> {
            Store st = s.store;
            Store.Child c = ChildApi.ownChild(st, req.account, req.param("child_id"));
            if (c == null) return fail(4, "孩子信息不正确");
            DynamicsData.Dynamic d = visible(st, req, "dynamic_id");
            if (d == null) return fail(5, "动态不存在");
            for (DynamicsData.Praise p : st.dynamics.praises(d.id)) {
                if (p.childId == c.id) return fail(101, c.fullName + "已经赞过了");
            }
            DynamicsData.Praise p = new DynamicsData.Praise();
            p.id = st.dynamics.nextPraiseId();
            p.dynamicId = d.id;
            p.childId = c.id;
            p.createDate = System.currentTimeMillis();
            st.dynamics.praises.add(p);
            // bean PraiseResponse.Data: canBuyInfo is a String there, so the record goes without it.
            Map<String, Object> data = record(s, req.account, d);
            data.remove("canBuyInfo");
            data.remove("linkDynamic");
            return BackendServer.envelope(100, "点赞成功", data);
        });
        s.route("all/index/insert_reading_dynamics_by_review_app.json", req -> {
            Store st = s.store;
            Store.Child c = ChildApi.ownChild(st, req.account, req.param("child_id"));
            if (c == null) return fail(4, "孩子信息不正确");
            DynamicsData.Dynamic d = visible(st, req, "dynamic_id");
            if (d == null) return fail(5, "动态不存在");
            DynamicsData.Review rv = new DynamicsData.Review();
            String replyTo = req.param("review_id").trim();
            if (!replyTo.isEmpty()) {
                DynamicsData.Review parent;
                try {
                    parent = st.dynamics.review(Integer.parseInt(replyTo));
                } catch (NumberFormatException e) {
                    parent = null;
                }
                if (parent == null || parent.dynamicId != d.id) return fail(5, "回复的评论不存在");
                rv.parentId = parent.id;
            }
            String content = req.param("content").trim();
            if (content.isEmpty()) return fail(4, "评论内容不能为空");
            if (content.startsWith("data:image/")) {
                String path = st.putImage("review", content);
                if (path == null) return fail(4, "图片无法读取");
                DynamicsData.Media m = new DynamicsData.Media();
                m.path = path;
                rv.media.add(m);
            } else if (content.startsWith("data:audio/amr;base64,")) {
                byte[] amr;
                try {
                    amr = Base64.getMimeDecoder().decode(content.substring(content.indexOf(',') + 1));
                } catch (IllegalArgumentException e) {
                    amr = new byte[0];
                }
                double seconds = CommonFileApi.playSeconds(amr);
                if (!new String(amr, 0, Math.min(6, amr.length), StandardCharsets.ISO_8859_1).equals("#!AMR\n") || seconds <= 0) {
                    return fail(4, "语音无法读取");
                }
                DynamicsData.Media m = new DynamicsData.Media();
                m.mediaType = 2;
                m.seconds = (int) Math.max(1, Math.round(seconds));
                m.path = st.dynamics.keepVoice(st, amr);
                rv.media.add(m);
            } else {
                rv.content = content;
            }
            String relation = req.account.relations.get(c.id);
            rv.id = st.dynamics.nextReviewId();
            rv.dynamicId = d.id;
            rv.userId = req.account.userId;
            rv.fullName = c.fullName + (relation == null || relation.isEmpty() ? "家长" : relation);
            rv.createDate = System.currentTimeMillis();
            st.dynamics.reviews.add(rv);
            return BackendServer.envelope(100, "评论成功", record(s, req.account, d));
        });
        s.route("p/readingdynamic/get_reading_dynamics_discover.json", req -> {
            Store st = s.store;
            Store.Child c = ChildApi.ownChild(st, req.account, req.param("student_id"));
            if (c == null) return fail(4, "孩子信息不正确");
            List<Map<String, Object>> replies = new ArrayList<>();
            for (DynamicsData.Dynamic d : st.dynamics.dynamics) {
                if (d.publisherId != c.id) continue;
                for (DynamicsData.Praise p : st.dynamics.praises(d.id)) {
                    if (req.account.childIds.contains(p.childId)) continue;
                    Store.Child by = st.child(p.childId);
                    Map<String, Object> m = reply(s, d, p.createDate, 1);
                    m.put("replyAvatar", by.avatarUrl);
                    m.put("userId", by.id);
                    m.put("replyFullName", by.fullName);
                    replies.add(m);
                }
                for (DynamicsData.Review rv : st.dynamics.reviews(d.id)) {
                    if (rv.userId == req.account.userId) continue;
                    DynamicsData.Media media = rv.media.isEmpty() ? null : rv.media.get(0);
                    Map<String, Object> m = reply(s, d, rv.createDate, media == null ? 2 : media.mediaType == 2 ? 3 : 4);
                    m.put("replyRoleType", rv.teacher ? 2 : 1);
                    m.put("replyAvatar", rv.teacher ? s.origin() + DynamicsData.avatarPath(st.dynamics.teacher(rv.userId)) : "");
                    m.put("userId", rv.userId);
                    m.put("replyFullName", rv.fullName);
                    m.put("replyContent", rv.content);
                    if (media != null && media.mediaType == 2) m.put("audioTime", media.seconds);
                    if (media != null && media.mediaType == 1) m.put("replyDynImg", s.origin() + media.path);
                    replies.add(m);
                }
            }
            replies.sort((a, b) -> Long.compare((Long) b.get("createDate"), (Long) a.get("createDate")));
            int pageNo = Math.max(1, req.intParam("page_no", 1));
            int pageSize = Math.min(100, Math.max(1, req.intParam("page_size", 10)));
            int from = Math.min(replies.size(), (pageNo - 1) * pageSize);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("records", new ArrayList<>(replies.subList(from, Math.min(replies.size(), from + pageSize))));
            return ok(data);
        });
    }

    /** One like or comment on the dynamic d, as bean MyDynamicsReponse.Dynamics. */
    private static Map<String, Object> reply(BackendServer s, DynamicsData.Dynamic d, long time, int replyType) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("replyRoleType", 1);
        m.put("audioTime", 0);
        DynamicsData.Media picture = null;
        for (DynamicsData.Media media : d.media) if (media.mediaType == 1 && picture == null) picture = media;
        m.put("readingDynamicUrl", picture == null ? "" : s.origin() + picture.path);
        m.put("readingDynamicContent", d.content.replace("<br/>", " "));
        m.put("createDate", time);
        m.put("replyType", replyType);
        m.put("replyDynImg", "");
        m.put("readingId", d.id);
        m.put("replyContent", "");
        return m;
    }

    /** The page of the list (newest first) as {records: [...]}. */
    private static Map<String, Object> page(BackendServer s, BackendServer.Request req, List<DynamicsData.Dynamic> list) {
        list.sort((a, b) -> Long.compare(b.createDate, a.createDate));
        int pageNo = Math.max(1, req.intParam("page_no", 1));
        int pageSize = Math.min(100, Math.max(1, req.intParam("page_size", 10)));
        int from = Math.min(list.size(), (pageNo - 1) * pageSize);
        List<Map<String, Object>> records = new ArrayList<>();
        for (DynamicsData.Dynamic d : list.subList(from, Math.min(list.size(), from + pageSize))) records.add(record(s, req.account, d));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("records", records);
        return data;
    }

    private static boolean classOfAccount(Store st, Store.Account a, int clzId) {
        for (long id : a.childIds) if (st.child(id).clzId == clzId) return true;
        return false;
    }

    /** The dynamic the parameter names, if it is of a class of the account's children. */
    private static DynamicsData.Dynamic visible(Store st, BackendServer.Request req, String param) {
        DynamicsData.Dynamic d = st.dynamics.dynamic(req.intParam(param, 0));
        return d != null && classOfAccount(st, req.account, d.clzId) ? d : null;
    }

    private static String publisherName(Store st, long id) {
        Store.Child c = st.child(id);
        if (c != null) return c.fullName;
        DynamicsData.Teacher t = st.dynamics.teacher(id);
        return t == null ? "" : t.fullName;
    }

    private static String publisherAvatar(BackendServer s, long id) {
        Store.Child c = s.store.child(id);
        if (c != null) return c.avatarUrl;
        DynamicsData.Teacher t = s.store.dynamics.teacher(id);
        return t == null ? "" : s.origin() + DynamicsData.avatarPath(t);
    }

    private static List<Map<String, Object>> images(BackendServer s, List<DynamicsData.Media> media) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (DynamicsData.Media m : media) {
            Map<String, Object> i = new LinkedHashMap<>();
            String url = s.origin() + m.path;
            i.put("audioTime", m.mediaType == 2 ? m.seconds : 0);
            i.put("bigImageInfo", m.mediaType == 2 ? "" : url);
            // A voice clip is fetched from smallImageInfo.
            i.put("smallImageInfo", url);
            i.put("mediaType", m.mediaType);
            i.put("audioUrl", m.mediaType == 2 ? url : "");
            list.add(i);
        }
        return list;
    }

    /** The dynamic as bean ReadDynamicsResponse.RecordsBean, its likes and comments included. */
    static Map<String, Object> record(BackendServer s, Store.Account a, DynamicsData.Dynamic d) {
        Store st = s.store;
        Store.Clazz clz = st.clazz(d.clzId);
        Map<String, Object> m = new LinkedHashMap<>();
        if (d.bagId != 0) {
            Map<String, Object> buy = new LinkedHashMap<>();
            buy.put("id", d.bagId);
            buy.put("tpub", d.tpub);
            m.put("canBuyInfo", buy);
        } else {
            m.put("canBuyInfo", null);
        }
        m.put("createDate", d.createDate);
        m.put("studentId", d.publisherId);
        m.put("dynamicId", d.id);
        m.put("dynamicType", d.dynamicType);
        m.put("readingName", st.grade(clz.orgId, clz.gradeDsid).gradeName + clz.clzSn + "读书圈");
        List<Map<String, Object>> praised = new ArrayList<>();
        boolean mine = false;
        for (DynamicsData.Praise p : st.dynamics.praises(d.id)) {
            Store.Child by = st.child(p.childId);
            mine |= a.childIds.contains(p.childId);
            Map<String, Object> pm = new LinkedHashMap<>();
            pm.put("id", p.id);
            pm.put("dynamicId", d.id);
            pm.put("objUserId", d.publisherId);
            pm.put("praiseUserId", p.childId);
            pm.put("fullName", by.fullName);
            pm.put("genderType", by.genderType);
            pm.put("createDate", p.createDate);
            praised.add(pm);
        }
        m.put("praiseStatus", mine ? "1" : "0");
        m.put("fullName", publisherName(st, d.publisherId));
        m.put("avatar", publisherAvatar(s, d.publisherId));
        DynamicsData.Dynamic linked = d.linkId == 0 ? null : st.dynamics.dynamic(d.linkId);
        if (linked != null) {
            Map<String, Object> link = new LinkedHashMap<>();
            link.put("createDate", linked.createDate);
            link.put("id", linked.id);
            link.put("pubId", linked.publisherId);
            link.put("readId", null);
            link.put("dynamicType", linked.dynamicType);
            link.put("dynamicContent", linked.content);
            link.put("fullName", publisherName(st, linked.publisherId));
            link.put("avatar", publisherAvatar(s, linked.publisherId));
            link.put("dynamicImages", images(s, linked.media));
            m.put("linkDynamic", link);
        } else {
            m.put("linkDynamic", null);
        }
        m.put("type", d.type);
        m.put("content", d.content);
        m.put("bookId", String.valueOf(d.bookId));
        m.put("startDate", "");
        m.put("endDate", "");
        m.put("dynamicImages", images(s, d.media));
        m.put("praiseChildren", praised);
        List<Map<String, Object>> comments = new ArrayList<>();
        for (DynamicsData.Review rv : st.dynamics.reviews(d.id)) {
            DynamicsData.Review parent = rv.parentId < 0 ? null : st.dynamics.review(rv.parentId);
            Map<String, Object> cm = new LinkedHashMap<>();
            cm.put("dynamicId", d.id);
            cm.put("id", rv.id);
            cm.put("content", rv.content);
            cm.put("userId", rv.userId);
            cm.put("fullName", rv.fullName);
            cm.put("parentId", String.valueOf(rv.parentId));
            cm.put("parentUserId", parent == null ? "" : String.valueOf(parent.userId));
            cm.put("parentFullName", parent == null ? "" : parent.fullName);
            cm.put("dynamicImages", images(s, rv.media));
            comments.add(cm);
        }
        m.put("reviewChildren", comments);
        return m;
    }
}
