package com.tortelin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.manager.AcM;
import com.tortelin.parent.ui.login.LoginActivity;
import com.tortelin.util.PacketUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SpMethod;

/**
 * 新版本首次启动的引导页：三页介绍阅读任务、分级书库和亲子。
 * <p>
 * "跳过" and "立即体验" both mark this version's guide as seen and go on where the splash screen
 * would have gone: login when no one is logged in, otherwise the main screen.
 */
@Layout(R.layout.activity_guide)
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private static final String[] TITLES = {"阅读任务", "分级书库", "亲子时光"};
    private static final String[] TEXTS = {
            "老师布置的阅读任务一目了然，读完记笔记、做评测，见证孩子每一次进步",
            "按年级分好的图书和有声书，为孩子挑选适合的好书",
            "研学旅行、精彩时刻、图书漂流，在“亲子”里陪孩子一起成长"
    };
    private static final int[] COLORS = {R.color.guide_page_task, R.color.guide_page_library,
            R.color.guide_page_parental};

    private ViewPager vp_guide;
    private View btn_guide_enter;
    /**
     * Guards against a second tap starting the next screen twice.
     */
    private boolean leaving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vp_guide = (ViewPager) findViewById(R.id.vp_guide);
        btn_guide_enter = findViewById(R.id.btn_guide_enter);
        btn_guide_enter.setOnClickListener(this);
        findViewById(R.id.tv_guide_skip).setOnClickListener(this);

        vp_guide.setAdapter(new GuidePagerAdapter());
        vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The enter button belongs to the last page only.
                btn_guide_enter.setVisibility(position == TITLES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_guide_enter:
            case R.id.tv_guide_skip:
                enterApp();
                break;
        }
    }

    /**
     * Back leaves the guide like "跳过", so the app does not close on its first screen.
     */
    @Override
    public void onBackPressed() {
        enterApp();
    }

    private void enterApp() {
        if (leaving) return;
        leaving = true;
        // Same key the splash screen reads, so the guide shows once per version.
        SpMethod.putFirst("2.0_firstguideData" + PacketUtils.getVersionCode(), false);
        Intent intent;
        if (!AcM.get().isLogin()) {
            intent = new Intent(this, LoginActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra(MainActivity.EXTRA_NEED_REFRESH_USER, true);
        }
        startActivity(intent);
        finish();
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_guide_page, container, false);
            page.setBackgroundColor(ResourceUtils.getColor(COLORS[position]));
            ((TextView) page.findViewById(R.id.tv_guide_page_title)).setText(TITLES[position]);
            ((TextView) page.findViewById(R.id.tv_guide_page_text)).setText(TEXTS[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
