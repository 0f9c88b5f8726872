/* Part of the backend stand-in (see BackendServer): accounts, sessions, SMS codes, passwords, face login, profile. */
package server;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.Map;

import static server.BackendServer.envelope;
import static server.BackendServer.fail;
import static server.BackendServer.ok;

/**
 * Error codes (any code other than an endpoint's success code makes the app show the message):
 * 2 wrong password, 3 wrong or expired SMS code, 4 missing or malformed field, 5 unknown account,
 * 6 already registered, 7 not allowed.
 */
final class AccountApi {

    /** How long an SMS code stays valid. */
    static final long AUTH_CODE_TTL_MILLIS = 10 * 60 * 1000L;

    private AccountApi() {
    }

    /**
     * Adds every account endpoint to the server, all sharing one Store. Handlers added with route
     * read req.account, the caller's session account; those added with openRoute never do, so they
     * work before login.
     */
    static void register(BackendServer s) {
        Store st = s.store;

        s.openRoute("account/login.json", req -> {
            // Missing fields are answered with code 4 before any lookup.
            if (req.param("mobile").isEmpty() || req.param("passwd").isEmpty()) return fail(4, "请输入手机号和密码");
            Store.Account a = st.accountByMobile(req.param("mobile"));
            // An unknown mobile and a wrong password get the same code 2 reply.
            if (a == null || !a.password.equals(req.param("passwd"))) {
                return fail(2, "手机号或密码错误");
            }
            // An account with no bound child is refused with 309 before a session opens, so its
            // logins count does not grow.
            if (a.childIds.isEmpty()) {
                return fail(309, "未绑定孩子");
            }
            Map<String, Object> device = new LinkedHashMap<>();
            // Read before the increment below, so only the first successful login reports true:
            // logins 0 gives first true and leaves logins at 1.
            device.put("first", a.logins == 0);
            device.put("accessToken", st.openSession(a));
            a.logins++;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("appDeviceInfoVo", device);
            data.put("appUserVo", userVo(a));
            // Login succeeds with code 1. Registration and password change use 100, and the
            // forgot-password endpoints use 0.
            return envelope(1, "登录成功", data);
        });

        // ---- register: the code goes to a mobile not yet registered
        s.openRoute("p/regist/send_mobil_authcode.json", req -> {
            // Trimmed before the check, so " 13800000000 " passes as 13800000000.
            String mobile = req.param("mobile").trim();
            if (!isMobile(mobile)) return fail(4, "请输入正确的手机号码");
            // A registered number gets code 6 and no code is issued.
            if (st.accountByMobile(mobile) != null) return fail(6, "该手机号已注册，请直接登录");
            st.issueAuthCode(mobile);
            return envelope(100, "验证码已发送", null);
        });
        s.openRoute("p/regist/regist_new_parent.json", req -> {
            String mobile = req.param("mobile").trim();
            String code = req.param("auth_code").trim();
            // The password is not trimmed, so spaces count toward the 6 to 20 characters and are
            // stored.
            String password = req.param("passwd");
            if (!isMobile(mobile)) return fail(4, "请输入正确的手机号码");
            if (code.isEmpty()) return fail(4, "请输入验证码");
            if (password.length() < 6 || password.length() > 20) return fail(4, "密码必须在6-20位之间");
            // Checked again here, since the mobile may have been registered after the code was
            // sent.
            if (st.accountByMobile(mobile) != null) return fail(6, "该手机号已注册，请直接登录");
            Object wrong = checkCode(st, mobile, code);
            if (wrong != null) return wrong;
            // Removing the code after use means the same code cannot register or reset twice.
            st.authCodes.remove(mobile);
            Store.Account a = new Store.Account();
            a.userId = nextUserId(st);
            a.mobile = mobile;
            a.password = password;
            a.isAnswerNaire = false;
            st.accounts.add(a);
            return envelope(100, "注册成功", null);
        });

        // ---- forgot password: the code goes to a registered mobile; sending and resetting answer 0
        s.openRoute("accounts/auth/send_auth_code.json", req -> {
            String mobile = req.param("mobile").trim();
            if (!isMobile(mobile)) return fail(4, "请输入正确的手机号码");
            if (st.accountByMobile(mobile) == null) return fail(5, "该手机号未注册");
            st.issueAuthCode(mobile);
            return envelope(0, "验证码已发送", null);
        });
        // Validation leaves the code in place, so reset_password can check the same code again and
        // then removes it.
        s.openRoute("accounts/auth/validate_mobile_auth_code.json", req -> {
            String mobile = req.param("mobile").trim();
            if (mobile.isEmpty() || req.param("authcode").trim().isEmpty()) return fail(4, "请输入手机号和验证码");
            Object wrong = checkCode(st, mobile, req.param("authcode").trim());
            return wrong != null ? wrong : ok(null);
        });
        s.openRoute("accounts/auth/reset_password.json", req -> {
            String mobile = req.param("mobile").trim();
            String password = req.param("password");
            // This endpoint takes the password in password and the code in authcode, unlike
            // registration's passwd and auth_code.
            if (mobile.isEmpty() || req.param("authcode").trim().isEmpty()) return fail(4, "请输入手机号和验证码");
            if (password.length() < 6 || password.length() > 20) return fail(4, "密码必须在6-20位之间");
            Store.Account a = st.accountByMobile(mobile);
            if (a == null) return fail(5, "该手机号未注册");
            Object wrong = checkCode(st, mobile, req.param("authcode").trim());
            if (wrong != null) return wrong;
            st.authCodes.remove(mobile);
            a.password = password;
            return envelope(0, "密码重置成功", null);
        });

        // ---- change password
        s.route("account/update_user_password.json", req -> {
            String newPassword = req.param("newpassword");
            if (req.param("oldpassword").isEmpty() || newPassword.isEmpty()) return fail(4, "请输入原密码和新密码");
            // The old password is compared before the new one's length is checked, so a wrong old
            // password always gives code 2.
            if (!req.account.password.equals(req.param("oldpassword"))) return fail(2, "原密码错误");
            if (newPassword.length() < 6 || newPassword.length() > 20) return fail(4, "密码必须在6-20位之间");
            req.account.password = newPassword;
            return envelope(100, "密码修改成功", true);
        });

        // ---- face login and face registration; the face check itself runs in the app
        s.openRoute("third_party/get_user_bind_status.json", req -> {
            Store.Account a = st.accountByMobile(req.param("mobile").trim());
            return ok(a != null && a.faceBound);
        });
        // The stored password is returned only for a face-bound account. Otherwise the reply is
        // code 5 or code 7.
        s.openRoute("third_party/get_user_pwd.json", req -> {
            Store.Account a = st.accountByMobile(req.param("mobile").trim());
            if (a == null) return fail(5, "账号不存在");
            if (!a.faceBound) return fail(7, "该账号未绑定人脸");
            return ok(a.password);
        });
        s.route("third_party/bind_user.json", req -> {
            req.account.faceBound = true;
            return envelope(100, "绑定成功", true);
        });

        // ---- profile (Me tab, UserInfoActivity)
        s.route("account/get_user_info.json", req -> ok(userVo(req.account)));
        s.route("account/update_user_info.json", req -> {
            Store.Account a = req.account;
            // At least one of the four fields must be present; values are checked only for the
            // fields sent.
            if (!req.has("name") && !req.has("avatar_url") && !req.has("gender") && !req.has("birth_date")) {
                return fail(4, "没有要修改的资料");
            }
            String name = req.param("name").trim();
            String gender = req.param("gender");
            if (req.has("name") && name.isEmpty()) return fail(4, "昵称不能为空");
            if (req.has("gender") && !gender.equals("M") && !gender.equals("F")) return fail(4, "性别不正确");
            // The current birth date is kept unless birth_date is sent; parseBirth returning 0
            // marks it invalid.
            long birth = a.birthDate;
            if (req.has("birth_date")) {
                birth = parseBirth(req.param("birth_date"));
                if (birth == 0) return fail(4, "生日格式不正确");
            }
            String avatar = a.avatarUrl;
            if (req.has("avatar_url")) {
                // A null path means the image was refused. A path starting with "/" is made
                // absolute with the server origin.
                String path = st.putImage("avatar-user-" + a.userId, req.param("avatar_url"));
                if (path == null) return fail(4, "头像图片不正确");
                avatar = path.startsWith("/") ? s.origin() + path : path;
            }
            // All checks and the image store run before these writes, so a rejected field leaves
            // the profile unchanged.
            if (req.has("name")) a.fullName = name;
            if (req.has("gender")) a.genderType = gender;
            a.birthDate = birth;
            a.avatarUrl = avatar;
            return envelope(100, "修改成功", userVo(a));
        });
    }

    /**
     * Builds the profile map shared by login, get_user_info and update_user_info. The mobile fills
     * three keys, roleTypeDsid is always 2, and the birth date appears both as a string and as
     * millis.
     */
    static Map<String, Object> userVo(Store.Account a) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("userId", a.userId);
        u.put("loginNo", a.mobile);
        u.put("loginName", a.mobile);
        u.put("avatarUrl", a.avatarUrl);
        u.put("roleTypeDsid", 2);
        u.put("fullName", a.fullName);
        u.put("genderType", a.genderType);
        u.put("mobileNo", a.mobile);
        u.put("birthDateStr", Store.dateString(a.birthDate));
        u.put("birthDate", a.birthDate);
        u.put("isAnswerNaire", a.isAnswerNaire);
        return u;
    }

    /** The account a "_first" call names with its phone and password (before login), or null. */
    static Store.Account credentials(Store st, String mobile, String password) {
        // Only the mobile is trimmed; the password must match exactly.
        Store.Account a = st.accountByMobile(mobile.trim());
        return a != null && a.password.equals(password) ? a : null;
    }

    private static boolean isMobile(String mobile) {
        // An 11-digit string starting with 1, such as 13800000000. Any other character or length
        // fails.
        return mobile.matches("1\\d{10}");
    }

    /** null when the code is the one last issued for the mobile and still valid, else the error reply. */
    private static Object checkCode(Store st, String mobile, String code) {
        // A wrong code is reported before expiry is checked. The issue time is unboxed, so it must
        // be recorded whenever a code is.
        String issued = st.authCodes.get(mobile);
        if (issued == null || !issued.equals(code)) return fail(3, "验证码错误");
        // With a 600000 ms limit, a code sent at t is still accepted at t+600000 and expired at
        // t+600001.
        if (System.currentTimeMillis() - st.authCodeIssued.get(mobile) > AUTH_CODE_TTL_MILLIS) {
            return fail(3, "验证码已过期，请重新获取");
        }
        return null;
    }

    private static long nextUserId(Store st) {
        // Ids start above 1000: with no accounts the first id is 1001, and with a highest id of
        // 1005 the next is 1006.
        long max = 1000;
        for (Store.Account a : st.accounts) max = Math.max(max, a.userId);
        return max + 1;
    }

    /** "2015-6-1" or "2015-06-01" -> millis at the start of that day, 0 if not a date. */
    private static long parseBirth(String value) {
        // Exactly three dash-separated numbers are required: "2015/6/1" splits into one part and
        // gives 0.
        String[] p = value.trim().split("-");
        if (p.length != 3) return 0;
        try {
            // Impossible dates such as 2015-2-30 throw DateTimeException, and future dates are
            // refused; both give 0.
            LocalDate d = LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            if (d.isAfter(LocalDate.now())) return 0;
            // Midnight is taken in the server's default time zone.
            return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (NumberFormatException | java.time.DateTimeException e) {
            return 0;
        }
    }
}
