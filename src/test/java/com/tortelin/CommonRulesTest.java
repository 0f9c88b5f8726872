package com.tortelin;

import com.google.gson.Gson;
import com.tortelin.bean.LoginResponse;
import com.tortelin.bean.ResponseBase;
import com.tortelin.config.Config;
import com.tortelin.manager.AcM;
import com.tortelin.parent.api.BusinessException;
import com.tortelin.parent.api.HttpSetting;
import com.tortelin.parent.ui.child_bind.ChildBindActivity;
import com.tortelin.util.SpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the screens rest on: the envelope's code, the query every request carries, list positions. */
public class CommonRulesTest extends AppTestBase {

    private static ResponseBase envelope(int code, String message) {
        ResponseBase r = new ResponseBase();
        r.code = code;
        r.message = message;
        return r;
    }

    @Test
    public void envelopeCode100PassesAndAnyOtherBecomesTheServersMessage() {
        ResponseBase ok = envelope(100, "");
        TestObserver<ResponseBase> passed = Observable.just(ok).compose(HttpSetting.<ResponseBase>analysisBaseResponse()).test();
        passed.assertValue(ok);

        TestObserver<ResponseBase> refused = Observable.just(envelope(2, "原密码错误"))
                .compose(HttpSetting.<ResponseBase>analysisBaseResponse()).test();
        refused.assertError(e -> e instanceof BusinessException && "原密码错误".equals(e.getMessage()));

        TestObserver<ResponseBase> silent = Observable.just(envelope(1, ""))
                .compose(HttpSetting.<ResponseBase>analysisBaseResponse()).test();
        silent.assertError(e -> "数据请求失败，请重试".equals(e.getMessage()));
    }

    @Test
    public void everyRequestCarriesTheSessionQueryAndASignedInCallIsServed() throws Exception {
        // This test's own application (created lazily), so the preferences read are not an earlier test's.
        RuntimeEnvironment.getApplication();
        final HttpUrl[] sent = new HttpUrl[1];
        OkHttpClient client = HttpSetting.getClientBuilder().addNetworkInterceptor(chain -> {
            sent[0] = chain.request().url();
            return chain.proceed(chain.request());
        }).build();
        String base = Config.REQUEST_URL + "/";
        SpUtils.putString("app_version", "2.3.0");

        // Signed out: empty session values, and a signed-in path is refused with 401.
        Response refused = client.newCall(new Request.Builder().url(base + "account/get_user_info.json").build()).execute();
        assertEquals(401, refused.code());
        assertEquals("", sent[0].queryParameter("access_token"));

        Response login = client.newCall(new Request.Builder().url(base + "account/login.json").post(new FormBody.Builder()
                .add("mobile", "13800138000").add("passwd", "abc123").build()).build()).execute();
        AcM.get().onLoginSuccess(new Gson().fromJson(login.body().string(), LoginResponse.class));
        LoginResponse.Data user = AcM.get().getUser();

        Response info = client.newCall(new Request.Builder().url(base + "account/get_user_info.json").build()).execute();
        assertEquals(sent[0].toString(), 200, info.code());
        assertTrue(info.body().string().contains("\"code\":100"));
        assertEquals(user.appUserVo.loginNo, sent[0].queryParameter("login_no"));
        assertEquals(user.appDeviceInfoVo.accessToken, sent[0].queryParameter("access_token"));
        assertEquals("android", sent[0].queryParameter("dev"));
        assertEquals("2.3.0", sent[0].queryParameter("app_version"));
        assertEquals("parent", sent[0].queryParameter("port"));
    }

    @Test
    public void aListScreenShowsItsEmptyViewThenRowsAndHandsBackTheTappedRow() {
        // A parent with no child bound is sent to binding, whose school picker is a list screen.
        logIn(host, "13900139000");
        host.page("vp_child_bind", 1).click("tv_child_school");

        host.type("et_search", "没有这所学校").click("btn_search");
        assertTrue(host.screenText().contains("抱歉，该学校尚未在书香平台注册"));

        host.type("et_search", "小学").click("btn_search");
        host.item("rcv_base_list_fragment", 1);
        assertTrue(host.current() instanceof ChildBindActivity);
        assertTrue(host.screenText().contains("星河小学"));
    }
}
