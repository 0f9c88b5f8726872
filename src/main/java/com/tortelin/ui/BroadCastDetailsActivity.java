/*
 * Shows one broadcast message passed entirely through the intent: startMe packs the title, content
 * and time as extras, and onCreate reads them back into the bound text views, turning the time
 * into friendly text with TimeUtils. Nothing is loaded from the network or from storage.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.tortelin.R;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.util.TimeUtils;

@Layout(R.layout.activity_broadcast_details)
public class BroadCastDetailsActivity extends BaseActivity {

    public static void startMe(@NonNull Activity activity, String title, String content, long time){
        if(activity == null)return;
        Intent intent = new Intent(activity, BroadCastDetailsActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_TIME, time);
        activity.startActivity(intent);
    }

    /**
     * Extra keys shared by startMe and onCreate.
     */
    private static final String EXTRA_TITLE="EXTRA_TITLE";
    private static final String EXTRA_CONTENT="EXTRA_CONTENT";
    private static final String EXTRA_TIME="EXTRA_TIME";

    @Bind(R.id.tv_broadcast_details_day)
    TextView tv_day;
    @Bind(R.id.tv_broadcast_details_time)
    TextView tv_time;
    @Bind(R.id.tv_broadcast_details_title)
    TextView tv_title;
    @Bind(R.id.tv_broadcast_details_content)
    TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title bar's bottom divider is hidden before the fixed title is set.
        titleView.diviver_bottom.setVisibility(View.GONE);
        titleView.setTitle("广播详情");
        Intent intent = getIntent();
        if(intent != null){
            tv_title.setText(intent.getStringExtra(EXTRA_TITLE));
            tv_content.setText(intent.getStringExtra(EXTRA_CONTENT));
            // A missing time falls back to 0 before it is formatted.
            tv_day.setText(TimeUtils.getFriendlyTime(intent.getLongExtra(EXTRA_TIME, 0)));
        }else{
            // Without an intent the screen closes at once.
            finish();
        }

    }

}
