/*
 * Binds the views of AddChildAccoundActivity's layout into its fields and sends every tap on a
 * clickable view to the activity's single onClick method. bind looks up each view by resource id
 * in source through ButterKnife.Finder, casts it to the field's type and stores it on target. For
 * clickable ids it also attaches a DebouncingOnClickListener that forwards the view to
 * target.onClick, where a switch on the view id decides what happens. unbind nulls every field
 * that bind assigned, so bind must run before any field is used and unbind only after the last
 * use.
 */
package com.tortelin.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelin.R;

/**
 * The type parameter is bounded by AddChildAccoundActivity, so this binder serves that activity
 * and any subclass; the fields it writes are assigned directly, so they must keep these names and
 * stay non-private.
 */
public class AddChildAccoundActivity$$ViewBinder<T extends AddChildAccoundActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Holds the looked-up view for entries that need both a field and a click listener, because
    // the listener is attached to the raw view after the cast result has been stored.
    View view;
    // findRequiredView throws, quoting the description string, when the layout lacks the id, and
    // castView throws likewise when the view is not of the field's type, so a layout edit that
    // drops or retypes a view fails here at bind time instead of leaving a null field.
    target.childacountRadiogroup1 = finder.castView(finder.findRequiredView(source, R.id.childacount_radiogroup1, "field 'childacountRadiogroup1'"), R.id.childacount_radiogroup1, "field 'childacountRadiogroup1'");
    target.childacountRadiogroup2 = finder.castView(finder.findRequiredView(source, R.id.childacount_radiogroup2, "field 'childacountRadiogroup2'"), R.id.childacount_radiogroup2, "field 'childacountRadiogroup2'");
    // The description names both the field and onClick, so a missing view is reported against both
    // bindings.
    view = finder.findRequiredView(source, R.id.edt_childaccount_other_type, "field 'edtChildaccountOtherType' and method 'onClick'");
    target.edtChildaccountOtherType = finder.castView(view, R.id.edt_childaccount_other_type, "field 'edtChildaccountOtherType'");
    // DebouncingOnClickListener ignores a further tap that arrives before the previous one has
    // been handled, which keeps a quick double tap, for example on the add button, from running
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards to the same onClick, which switches on the view id, so a new
        // clickable id also needs a case there.
        target.onClick(p0);
      }
    });
    target.tvChildaccountAddAccount = finder.castView(finder.findRequiredView(source, R.id.tv_childaccount_add_account, "field 'tvChildaccountAddAccount'"), R.id.tv_childaccount_add_account, "field 'tvChildaccountAddAccount'");
    target.edtChildaccoundAccount = finder.castView(finder.findRequiredView(source, R.id.edt_childaccound_account, "field 'edtChildaccoundAccount'"), R.id.edt_childaccound_account, "field 'edtChildaccoundAccount'");
    target.tvChildaccountAddPwd = finder.castView(finder.findRequiredView(source, R.id.tv_childaccount_add_pwd, "field 'tvChildaccountAddPwd'"), R.id.tv_childaccount_add_pwd, "field 'tvChildaccountAddPwd'");
    target.edtChildaccountPwd = finder.castView(finder.findRequiredView(source, R.id.edt_childaccount_pwd, "field 'edtChildaccountPwd'"), R.id.edt_childaccount_pwd, "field 'edtChildaccountPwd'");
    target.tvChildaccountAddName = finder.castView(finder.findRequiredView(source, R.id.tv_childaccount_add_name, "field 'tvChildaccountAddName'"), R.id.tv_childaccount_add_name, "field 'tvChildaccountAddName'");
    target.edtChildaccoundName = finder.castView(finder.findRequiredView(source, R.id.edt_childaccound_name, "field 'edtChildaccoundName'"), R.id.edt_childaccound_name, "field 'edtChildaccoundName'");
    view = finder.findRequiredView(source, R.id.tv_childaccount_add, "field 'tvChildaccountAdd' and method 'onClick'");
    target.tvChildaccountAdd = finder.castView(view, R.id.tv_childaccount_add, "field 'tvChildaccountAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The six relation buttons are split across the two radio groups bound above; the activity
    // uses their texts as the relation label.
    target.father = finder.castView(finder.findRequiredView(source, R.id.rabtn_childaccount_father, "field 'father'"), R.id.rabtn_childaccount_father, "field 'father'");
    target.mother = finder.castView(finder.findRequiredView(source, R.id.rabtn_childaccount_mother, "field 'mother'"), R.id.rabtn_childaccount_mother, "field 'mother'");
    target.grandpa = finder.castView(finder.findRequiredView(source, R.id.rabtn_childaccount_grandpa, "field 'grandpa'"), R.id.rabtn_childaccount_grandpa, "field 'grandpa'");
    target.grandma = finder.castView(finder.findRequiredView(source, R.id.rabtn_childaccount_grandma, "field 'grandma'"), R.id.rabtn_childaccount_grandma, "field 'grandma'");
    target.grandfather = finder.castView(finder.findRequiredView(source, R.id.rabtn_childaccount_grandfather, "field 'grandfather'"), R.id.rabtn_childaccount_grandfather, "field 'grandfather'");
    target.grandmother = finder.castView(finder.findRequiredView(source, R.id.rabtn_childaccount_grandmother, "field 'grandmother'"), R.id.rabtn_childaccount_grandmother, "field 'grandmother'");
    view = finder.findRequiredView(source, R.id.image_passwd_open_eye, "field 'open_eye' and method 'onClick'");
    target.open_eye = finder.castView(view, R.id.image_passwd_open_eye, "field 'open_eye'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_number_bind, "field 'tv_number_bind' and method 'onClick'");
    target.tv_number_bind = finder.castView(view, R.id.tv_number_bind, "field 'tv_number_bind'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_message_bind, "field 'tv_message_bind' and method 'onClick'");
    target.tv_message_bind = finder.castView(view, R.id.tv_message_bind, "field 'tv_message_bind'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_number_bind = finder.castView(finder.findRequiredView(source, R.id.ll_number_bind, "field 'll_number_bind'"), R.id.ll_number_bind, "field 'll_number_bind'");
    target.ll_message_bind = finder.castView(finder.findRequiredView(source, R.id.ll_message_bind, "field 'll_message_bind'"), R.id.ll_message_bind, "field 'll_message_bind'");
    target.tv_address = finder.castView(finder.findRequiredView(source, R.id.tv_childaccound_address, "field 'tv_address'"), R.id.tv_childaccound_address, "field 'tv_address'");
    target.tv_school = finder.castView(finder.findRequiredView(source, R.id.tv_childaccound_school, "field 'tv_school'"), R.id.tv_childaccound_school, "field 'tv_school'");
    target.tv_class = finder.castView(finder.findRequiredView(source, R.id.tv_childaccound_class, "field 'tv_class'"), R.id.tv_childaccound_class, "field 'tv_class'");
    view = finder.findRequiredView(source, R.id.tv_childaccount_to_bindinfo, "field 'tv_bindinfo' and method 'onClick'");
    target.tv_bindinfo = finder.castView(view, R.id.tv_childaccount_to_bindinfo, "field 'tv_bindinfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.et_childname = finder.castView(finder.findRequiredView(source, R.id.edt_childaccound_childname, "field 'et_childname'"), R.id.edt_childaccound_childname, "field 'et_childname'");
    target.et_child_num = finder.castView(finder.findRequiredView(source, R.id.edt_childaccound_numxt, "field 'et_child_num'"), R.id.edt_childaccound_numxt, "field 'et_child_num'");
    target.tv_please_school = finder.castView(finder.findRequiredView(source, R.id.tv_please_school, "field 'tv_please_school'"), R.id.tv_please_school, "field 'tv_please_school'");
    target.tv_please_clz = finder.castView(finder.findRequiredView(source, R.id.tv_please_clz, "field 'tv_please_clz'"), R.id.tv_please_clz, "field 'tv_please_clz'");
    // These three rows are bound only for clicks and get no field; onClick tells them apart by
    // their ids.
    view = finder.findRequiredView(source, R.id.ll_bind_child_choice_address, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_bind_child_choice_school, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_bind_child_choice_class, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.childacountRadiogroup1 = null;
    target.childacountRadiogroup2 = null;
    target.edtChildaccountOtherType = null;
    target.tvChildaccountAddAccount = null;
    target.edtChildaccoundAccount = null;
    target.tvChildaccountAddPwd = null;
    target.edtChildaccountPwd = null;
    target.tvChildaccountAddName = null;
    target.edtChildaccoundName = null;
    target.tvChildaccountAdd = null;
    target.father = null;
    target.mother = null;
    target.grandpa = null;
    target.grandma = null;
    target.grandfather = null;
    target.grandmother = null;
    target.open_eye = null;
    target.tv_number_bind = null;
    target.tv_message_bind = null;
    target.ll_number_bind = null;
    target.ll_message_bind = null;
    target.tv_address = null;
    target.tv_school = null;
    target.tv_class = null;
    target.tv_bindinfo = null;
    target.et_childname = null;
    target.et_child_num = null;
    target.tv_please_school = null;
    target.tv_please_clz = null;
  }
}
