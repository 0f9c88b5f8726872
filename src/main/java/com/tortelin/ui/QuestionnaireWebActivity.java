/*
 * Web page for a questionnaire, loaded from WebUrlManager's questionnaire URL. finish asks for
 * confirmation until the page calls jump, which sets isDone, marks the logged-in user's
 * isAnswerNaire and saves the user through AcM. After that, finish closes the page without asking.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.tortelin.bean.LoginResponse;
import com.tortelin.bean.UserInfoBean;
import com.tortelin.manager.AcM;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.util.To;
import com.tortelin.view.dialog.AlertDialog;

/**
 * 调查问卷
 */

public class QuestionnaireWebActivity extends BaseWebActivity
{
	private boolean isDone = false;

	public static void startMe(@NonNull Activity activity)
	{
		BaseWebActivity.startMe(new StartParams(activity).setTo(QuestionnaireWebActivity.class).title("调查问卷").url(WebUrlManager.get().getData().h5_page_me_questionnaire_url));
	}

	@Override
	protected void noContentFinish()
	{
		// With no URL the page closes straight away through super.finish, skipping the exit
		// prompt.
		To.s(com.tortelin.R.string.not_link_url);
		super.finish();
	}

	@Override
	public void finish()
	{
		if(isDone)
		{
			super.finish();
		}
		else
		{
			new AlertDialog(this).setMsg("确定退出吗？")
					.setNegativeButton("确定", new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// The confirm button sits in the negative slot and calls super.finish
							// directly, so this override's prompt is not shown again.
							QuestionnaireWebActivity.super.finish();
						}
					})
					.setPositiveButton("取消", new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Cancel leaves the activity open and only calls
							// contentViewScrollToLeft on the swipe-back layout, when that layout
							// exists.
							if (swipeBackFrameLayout != null)
							{
								swipeBackFrameLayout.contentViewScrollToLeft();
							}
						}
					})
					.show();
		}
	}

	@Override
	public void jump(Object data)
	{
		// setDone runs before super.jump, so any finish that jump triggers closes the page without
		// the prompt.
		setDone();
		super.jump(data);
	}

	private void setDone()
	{
		isDone = true;
		LoginResponse.Data userLoginBean = AcM.get().getUser();
		// isDone is set even when no user is logged in; only the saved user update is skipped.
		if (userLoginBean != null)
		{
			userLoginBean.appUserVo.isAnswerNaire = true;
			UserInfoBean bean = new UserInfoBean();
			bean.code = 1;
			bean.data = userLoginBean.appUserVo;
			AcM.get().updateUser(bean);
		}
	}
}
