/*
 * Ties LoginActivity's layout to its fields and to its single click handler. bind finds each
 * required view in source by resource id through the ButterKnife Finder, casts it to the field's
 * declared type and stores it on the target. For each clickable id it attaches a debouncing
 * listener that forwards the clicked view to target.onClick. unbind nulls the same fields again so
 * the activity stops holding the views. bind must run after the layout exists and before the
 * activity touches any of these fields. Views that are bound only for clicks have no field, so
 * unbind leaves them alone.
 */
package com.tortelin.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

/**
 * T is limited to LoginActivity and its subclasses so the binder can write the package-private
 * fields and call onClick directly; it only works because both classes are in the same package.
 */
public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, so each setOnClickListener call has to come
        // directly after its own lookup, before view is reassigned to the next id.
        View view;
        view = (View) finder.findRequiredView(source, R.id.edt_login_mobile, "field 'edt_mobile'");
        // castView casts to the type the assignment expects, here EditText; a layout view of
        // another class raises an error that quotes the description string.
        target.edt_mobile = finder.castView(view, R.id.edt_login_mobile, "field 'edt_mobile'");
        view = (View) finder.findRequiredView(source, R.id.edt_login_passwd, "field 'edt_passwd'");
        target.edt_passwd = finder.castView(view, R.id.edt_login_passwd, "field 'edt_passwd'");
        view = (View) finder.findRequiredView(source, R.id.login_rl_main, "field 'll_login_register'");
        target.ll_login_register = finder.castView(view, R.id.login_rl_main, "field 'll_login_register'");
        view = (View) finder.findRequiredView(source, R.id.tv_login_login, "field 'tv_login'");
        target.tv_login = finder.castView(view, R.id.tv_login_login, "field 'tv_login'");
        view = (View) finder.findRequiredView(source, R.id.view_login_login, "field 'view_login'");
        // The field is declared as a plain View, so the looked-up view is stored without a cast.
        target.view_login = view;
        view = (View) finder.findRequiredView(source, R.id.tv_login_register, "field 'tv_register'");
        target.tv_register = finder.castView(view, R.id.tv_login_register, "field 'tv_register'");
        view = (View) finder.findRequiredView(source, R.id.view_login_register, "field 'view_register'");
        target.view_register = view;
        view = (View) finder.findRequiredView(source, R.id.image_login_login_account, "field 'image_loginAccount'");
        target.image_loginAccount = finder.castView(view, R.id.image_login_login_account, "field 'image_loginAccount'");
        view = (View) finder.findRequiredView(source, R.id.image_login_login_passwd, "field 'image_loginPasswd'");
        target.image_loginPasswd = finder.castView(view, R.id.image_login_login_passwd, "field 'image_loginPasswd'");
        // The description names both the field and the method because this one view is stored and
        // also gets a click listener.
        view = (View) finder.findRequiredView(source, R.id.tv_login_login_complete, "field 'tv_loginComplete' and method 'onClick'");
        target.tv_loginComplete = finder.castView(view, R.id.tv_login_login_complete, "field 'tv_loginComplete'");
        // DebouncingOnClickListener ignores a repeat click that arrives before it re-enables
        // itself. Every listener forwards the clicked view so onClick can tell the sources apart
        // by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.frame_login_login, "field 'll_login'");
        target.ll_login = finder.castView(view, R.id.frame_login_login, "field 'll_login'");
        view = (View) finder.findRequiredView(source, R.id.image_login_register_account, "field 'image_registerAccount'");
        target.image_registerAccount = finder.castView(view, R.id.image_login_register_account, "field 'image_registerAccount'");
        view = (View) finder.findRequiredView(source, R.id.image_login_register_passwd, "field 'image_registerPasswd'");
        target.image_registerPasswd = finder.castView(view, R.id.image_login_register_passwd, "field 'image_registerPasswd'");
        view = (View) finder.findRequiredView(source, R.id.edt_login_register_mobile, "field 'edt_registerMobile'");
        target.edt_registerMobile = finder.castView(view, R.id.edt_login_register_mobile, "field 'edt_registerMobile'");
        view = (View) finder.findRequiredView(source, R.id.edt_login_register_code, "field 'edt_registerCode'");
        target.edt_registerCode = finder.castView(view, R.id.edt_login_register_code, "field 'edt_registerCode'");
        view = (View) finder.findRequiredView(source, R.id.btn_register_verification_code, "field 'btn_verificationCode' and method 'onClick'");
        target.btn_verificationCode = finder.castView(view, R.id.btn_register_verification_code, "field 'btn_verificationCode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.edt_login_register_passwd, "field 'edt_registerPasswd'");
        target.edt_registerPasswd = finder.castView(view, R.id.edt_login_register_passwd, "field 'edt_registerPasswd'");
        view = (View) finder.findRequiredView(source, R.id.btn_register_pwd_mask, "field 'btn_register_pwd_mask' and method 'onClick'");
        target.btn_register_pwd_mask = finder.castView(view, R.id.btn_register_pwd_mask, "field 'btn_register_pwd_mask'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_login_pwd_mask, "field 'btn_login_pwd_mask' and method 'onClick'");
        target.btn_login_pwd_mask = finder.castView(view, R.id.btn_login_pwd_mask, "field 'btn_login_pwd_mask'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_register_rule, "field 'tv_registerRule' and method 'onClick'");
        target.tv_registerRule = finder.castView(view, R.id.tv_register_rule, "field 'tv_registerRule'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_login_register_complete, "field 'tv_registerComplete' and method 'onClick'");
        target.tv_registerComplete = finder.castView(view, R.id.tv_login_register_complete, "field 'tv_registerComplete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.frame_login_register, "field 'll_register'");
        target.ll_register = finder.castView(view, R.id.frame_login_register, "field 'll_register'");
        view = (View) finder.findRequiredView(source, R.id.ll_container, "field 'll_container'");
        target.ll_container = finder.castView(view, R.id.ll_container, "field 'll_container'");
        view = (View) finder.findRequiredView(source, R.id.frame_login_register_ghost, "field 'register_ghost'");
        target.register_ghost = view;
        view = (View) finder.findRequiredView(source, R.id.btn_change_ip, "field 'btn_change_ip' and method 'onClick'");
        // btn_change_ip is typed as View, so no cast is needed; the activity decides whether it is
        // shown.
        target.btn_change_ip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.rl_other_login_way, "field 'rl_other_login_way'");
        target.rl_other_login_way = finder.castView(view, R.id.rl_other_login_way, "field 'rl_other_login_way'");
        view = (View) finder.findRequiredView(source, R.id.divider_login_phone, "field 'divider_login_phone'");
        target.divider_login_phone = view;
        view = (View) finder.findRequiredView(source, R.id.divider_login_pwd, "field 'divider_login_pwd'");
        target.divider_login_pwd = view;
        view = (View) finder.findRequiredView(source, R.id.divider_register_phone, "field 'divider_register_phone'");
        target.divider_register_phone = view;
        view = (View) finder.findRequiredView(source, R.id.divider_register_validate, "field 'divider_register_validate'");
        target.divider_register_validate = view;
        view = (View) finder.findRequiredView(source, R.id.divider_register_pwd, "field 'divider_register_pwd'");
        target.divider_register_pwd = view;
        // These five ids drive onClick only; they get no field and therefore never appear in
        // unbind.
        view = (View) finder.findRequiredView(source, R.id.login_rl_login, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.login_rl_register, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_verification_code, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_face_login, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_login_logo, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.edt_mobile = null;
        target.edt_passwd = null;
        target.ll_login_register = null;
        target.tv_login = null;
        target.view_login = null;
        target.tv_register = null;
        target.view_register = null;
        target.image_loginAccount = null;
        target.image_loginPasswd = null;
        target.tv_loginComplete = null;
        target.ll_login = null;
        target.image_registerAccount = null;
        target.image_registerPasswd = null;
        target.edt_registerMobile = null;
        target.edt_registerCode = null;
        target.btn_verificationCode = null;
        target.edt_registerPasswd = null;
        target.btn_register_pwd_mask = null;
        target.btn_login_pwd_mask = null;
        target.tv_registerRule = null;
        target.tv_registerComplete = null;
        target.ll_register = null;
        target.ll_container = null;
        target.register_ghost = null;
        target.btn_change_ip = null;
        target.rl_other_login_way = null;
        target.divider_login_phone = null;
        target.divider_login_pwd = null;
        target.divider_register_phone = null;
        target.divider_register_validate = null;
        target.divider_register_pwd = null;
    }
}
