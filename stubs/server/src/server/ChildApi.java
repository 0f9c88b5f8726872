/* Part of the backend stand-in (see BackendServer): schools, binding children, the child list and child settings. */
package server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.BackendServer.envelope;
import static server.BackendServer.fail;
import static server.BackendServer.ok;

/**
 * Error codes as in AccountApi: 2 wrong password, 4 missing or malformed field, 5 not found,
 * 6 already bound, 7 not the caller's child; the child list answers 101 when the session is gone.
 */
final class ChildApi {

    private ChildApi() {
    }

    static void register(BackendServer s) {
        Store st = s.store;

        // The child list reports a lost session itself (code 101), so it is an open route.
        s.openRoute("p/child/get_my_child_list.json", req -> {
            Store.Account a = st.accountByToken(req.param("access_token"));
            if (a == null) return fail(101, "登录已失效，请重新登录");
            List<Map<String, Object>> list = new ArrayList<>();
            for (long id : a.childIds) list.add(childVo(s, st.child(id)));
            return ok(list);
        });

        // School search and the grade/class list are also used before login (binding after code 309).
        s.openRoute("p/wxcourse/get_organization_by_name.json", req -> {
            String name = req.param("school_name").trim();
            int pageNo = Math.max(1, req.intParam("page_no", 1));
            int pageSize = Math.min(100, Math.max(1, req.intParam("page_size", 10)));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Store.School school : st.schools) {
                if (!school.orgName.contains(name)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("orgId", school.orgId);
                m.put("orgName", school.orgName);
                found.add(m);
            }
            int from = Math.min(found.size(), (pageNo - 1) * pageSize);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("result", new ArrayList<>(found.subList(from, Math.min(found.size(), from + pageSize))));
            return ok(data);
        });
        s.openRoute("p/about/get_grade_list_by_org_id.json", req -> {
            int orgId = req.intParam("org_id", 0);
            if (st.school(orgId) == null) return fail(5, "学校不存在");
            List<Map<String, Object>> grades = new ArrayList<>();
            for (Store.Grade g : st.grades) {
                if (g.orgId != orgId) continue;
                List<Map<String, Object>> classes = new ArrayList<>();
                for (Store.Clazz c : st.classes) {
                    if (c.orgId != orgId || c.gradeDsid != g.gradeDsid) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("clzSn", c.clzSn);
                    m.put("eduStageDsid", g.eduStageDsid);
                    m.put("gradeDsid", c.gradeDsid);
                    m.put("clzId", c.clzId);
                    classes.add(m);
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("gradeName", g.gradeName);
                m.put("orgId", g.orgId);
                m.put("gradeDsid", g.gradeDsid);
                m.put("listClz", classes);
                grades.add(m);
            }
            return ok(grades);
        });

        // Bind by school, class and name; "_first" names the parent by phone + password before login.
        s.route("p/about/parent_binding_student_channel.json", req -> bindByName(st, req, req.account));
        s.openRoute("p/about/parent_binding_student_channel_first.json", req -> {
            Store.Account a = AccountApi.credentials(st, req.param("parent_mobileno"), req.param("parent_password"));
            if (a == null) return fail(2, "家长手机号或密码错误");
            return bindByName(st, req, a);
        });

        // Bind by the child's own account and password.
        s.route("p/about/parent_binding_student.json", req -> bindByAccount(st, req, req.account));
        s.openRoute("p/about/parent_binding_student_first.json", req -> {
            Store.Account a = AccountApi.credentials(st, req.param("parent_mobilno"), req.param("parent_password"));
            if (a == null) return fail(2, "家长手机号或密码错误");
            return bindByAccount(st, req, a);
        });

        // Child settings: only for the caller's own children.
        s.route("account/update_child_avatar.json", req -> {
            Store.Child c = ownChild(st, req.account, req.param("student_id"));
            if (c == null) return fail(7, "无权修改该孩子的资料");
            if (req.param("avatar").isEmpty()) return fail(4, "请选择头像图片");
            String path = st.putImage("avatar-child-" + c.id, req.param("avatar"));
            if (path == null) return fail(4, "头像图片不正确");
            c.avatarUrl = path.startsWith("/") ? s.origin() + path : path;
            return envelope(100, "头像修改成功", c.avatarUrl);
        });
        s.route("p/child/update_my_child_pwd.json", req -> {
            Store.Child c = ownChild(st, req.account, req.param("child_id"));
            if (c == null) return fail(7, "无权修改该孩子的资料");
            String pwd = req.param("newpassword");
            if (pwd.length() < 6 || pwd.length() > 20) return fail(4, "密码必须在6-20位之间");
            c.password = pwd;
            return envelope(100, "密码重置成功", null);
        });
        s.route("p/child/update_child_gender_type.json", req -> {
            Store.Child c = ownChild(st, req.account, req.param("child_id"));
            if (c == null) return fail(7, "无权修改该孩子的资料");
            String gender = req.param("gender_type");
            if (!gender.equals("M") && !gender.equals("F")) return fail(4, "性别不正确");
            c.genderType = gender;
            return envelope(100, "性别设置成功", null);
        });
    }

    /** One entry of the child list (bean ChildListResponse.Child); the counts come from the reading logs. */
    static Map<String, Object> childVo(BackendServer s, Store.Child c) {
        Store st = s.store;
        Store.Clazz clz = st.clazz(c.clzId);
        Store.School school = st.school(clz.orgId);
        Store.Grade grade = st.grade(clz.orgId, clz.gradeDsid);
        int words = 0, notes = 0;
        Set<Integer> books = new HashSet<>();
        for (Store.ReadLog l : st.logs(c.id, null, null)) {
            words += st.words(l);
            notes += l.notes;
            books.add(l.bookId);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("genderType", c.genderType);
        m.put("id", c.id);
        m.put("fullName", c.fullName);
        m.put("coverUrl", c.avatarUrl);
        m.put("loginNo", c.studentNo);
        m.put("orgName", school.orgName);
        m.put("clzSn", clz.clzSn);
        m.put("clzName", grade.gradeName + clz.clzSn);
        m.put("schoolOrgId", clz.orgId);
        m.put("clzId", clz.clzId);
        m.put("gradeDsid", clz.gradeDsid);
        m.put("score", c.score);
        m.put("readBooksCount", books.size());
        m.put("readBookWords", words);
        m.put("readNoteCount", notes);
        return m;
    }

    /** The child with this id if it is bound to the account, else null. */
    static Store.Child ownChild(Store st, Store.Account a, String id) {
        try {
            long childId = Long.parseLong(id.trim());
            return a.childIds.contains(childId) ? st.child(childId) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Object bindByName(Store st, BackendServer.Request req, Store.Account a) {
        int orgId = req.intParam("org_id", 0), gradeId = req.intParam("grade_id", 0), clzId = req.intParam("clz_id", 0);
        String name = req.param("full_name").trim();
        String studentNo = req.param("student_no").trim();
        if (orgId <= 0 || gradeId <= 0 || clzId <= 0 || name.isEmpty() || req.param("parent_type").isEmpty()) {
            return fail(4, "请填写完整的孩子信息");
        }
        Store.Clazz clz = st.clazz(clzId);
        if (clz == null || clz.orgId != orgId || clz.gradeDsid != gradeId) return fail(5, "班级不存在");
        Store.Child found = null;
        for (Store.Child c : st.classmates(clzId)) {
            if (!c.fullName.equals(name) || (!studentNo.isEmpty() && !c.studentNo.equals(studentNo))) continue;
            if (found == null || a.childIds.contains(found.id)) found = c;
        }
        if (found == null) return fail(5, "该班级没有找到这个孩子，请核对姓名");
        return bind(a, found, req.param("parent_name"));
    }

    private static Object bindByAccount(Store st, BackendServer.Request req, Store.Account a) {
        String studentNo = req.param("student_no").trim();
        String name = req.param("full_name").trim();
        if (studentNo.isEmpty() || req.param("pwd").isEmpty() || name.isEmpty() || req.param("parent_type").isEmpty()) {
            return fail(4, "请填写完整的孩子信息");
        }
        Store.Child c = st.childByStudentNo(studentNo);
        if (c == null || !c.password.equals(req.param("pwd"))) return fail(2, "孩子账号或密码错误");
        if (!c.fullName.equals(name)) return fail(5, "孩子姓名与账号不一致");
        return bind(a, c, req.param("parent_name"));
    }

    private static Object bind(Store.Account a, Store.Child c, String relation) {
        if (a.childIds.contains(c.id)) return fail(6, "您已绑定过这个孩子");
        a.childIds.add(c.id);
        a.relations.put(c.id, relation);
        return envelope(100, "绑定成功", null);
    }
}
