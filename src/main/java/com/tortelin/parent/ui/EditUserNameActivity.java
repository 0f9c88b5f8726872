/*
 * Screen for editing a user name. launcher starts it for a result, passing the current name as an
 * extra. onCreate puts that name in the field with the cursor at its end, and the confirm button
 * returns the trimmed entry and closes the screen.
 */
package com.tortelin.parent.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.gyf.barlibrary.ImmersionBar;
import com.tortelin.R;

/**
 * 修改用户名
 */
public class EditUserNameActivity extends AppCompatActivity {


    public static void launcher(Activity activity, String userName) {
        Intent intent = new Intent(activity, EditUserNameActivity.class);
        intent.putExtra("user_name", userName);
        // Request code 1 marks this screen's result for the calling activity.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_name);

        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .titleBar(R.id.cl_actionbar)
                .init();

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The name must be present: getStringExtra yields null when the extra is absent, and
        // setSelection reads its length, so the screen expects to be started through launcher with
        // a non-null name.
        String userName = getIntent().getStringExtra("user_name");

        final EditText edtUserName = findViewById(R.id.edt_user_name);
        edtUserName.setText(userName);
        edtUserName.setSelection(userName.length());

        findViewById(R.id.tv_sure_name_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                Intent intent = new Intent();
                intent.putExtra("user_name", edtUserName.getText().toString().trim());
                // This call replaces the RESULT_OK set just above, so the caller receives result
                // code 51 with the trimmed name under the same user_name key that launcher uses.
                setResult(51, intent);
                finish();
            }
        });
    }
}
