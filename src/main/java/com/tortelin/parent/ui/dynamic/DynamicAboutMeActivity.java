/*
 * Holds a refresh layout and a list view, which the view binder in this package assigns by the
 * same ids; onCreate itself only sets the content layout.
 */
package com.tortelin.parent.ui.dynamic;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tortelin.R;

public class DynamicAboutMeActivity extends AppCompatActivity{

    /**
     * Left package-private so the binder in the same package can write the field directly.
     */
    @Bind(R.id.srl_dynamic_about_me)
    SmartRefreshLayout mSrlVoiceBook;
    @Bind(R.id.rv_dynamic_about_me)
    RecyclerView mRvVoiceBook;

    private int pageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_about_me);
    }


}
