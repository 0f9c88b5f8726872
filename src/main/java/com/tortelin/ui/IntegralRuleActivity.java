/*
 * Shows the points rules screen, titled and filled with one of two fixed rule texts chosen by a
 * role number passed in the launching intent.
 */
package com.tortelin.ui;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;

import com.tortelin.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IntegralRuleActivity extends BaseActivity {

	@Bind(R.id.tv_content)
	TextView tv_content;

	final String ruleTextForRole0 = "1.首次登录系统自动赠送100积分。"
			+ "\n2.每月月初系统自动赠送100积分。"
			+ "\n3.在家长端购书完成（家长确认收货或系统确认收货）后，完成的订单中每本书均可增加10个积分。"
			+ "\n4.给老师点赞扣除5个积分，给学生点赞扣除5个积分。"
			+ "\n5.当月积分用完后，联系客服可免费索取一次100积分。"
			+ "\n6.当月积分限当月使用，过月清零。";

	final String ruleTextForRole1 = "1.首次登录 +20分"
			+ "\n2.每日签到 +2分，连续签到递加1分，封顶5分"
			+ "\n3.每天第一次登记阅读页码 +3分"
			+ "\n4.每天提交第一条读书笔记 +5分"
			+ "\n5.按时完成阅读任务 +10分"
			+ "\n6.评测结果≥80分，+30分 ；60分≤评测结果≤79分，+20分 "
			+ "\n7.读书笔记被老师点赞 +5分"
			+ "\n8.读书笔记被老师删除，相应扣除0-20分"
			+ "\n9.完善全部个人信息 +20分"
			+ "\n"
			+ "\n每日积分上限：每日积分上限100分（参加活动、完善全部个人信息获得积分不计入每日积分上限）";

	/**
	 * The annotation is kept in source only and lists no values, so any int from the intent is
	 * accepted here.
	 */
	@RoleType
	int roleType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_rule);
		titleView.setTitle("积分规则");
		if(getIntent()!=null){
			// A missing extra yields 0, which selects the first rule text.
			roleType = getIntent().getIntExtra("EXTRA_ROLE_TYPE", 0);
		}

		// Any role other than 0 or 1 matches no case, and tv_content keeps whatever text the
		// layout gave it.
		switch (roleType){
			case 0:
				tv_content.setText(ruleTextForRole0);
				break;
			case 1:
				tv_content.setText(ruleTextForRole1);
				break;
		}
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface RoleType {
	}
}
