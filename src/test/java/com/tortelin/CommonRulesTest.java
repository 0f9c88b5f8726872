package com.tortelin;

import com.tortelin.parent.ui.child_bind.ChildBindActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** The rules the screens rest on: a list screen's empty view, its rows and the row tapped. */
public class CommonRulesTest extends AppTestBase {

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
