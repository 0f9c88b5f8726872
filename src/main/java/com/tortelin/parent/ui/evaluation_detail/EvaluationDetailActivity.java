/*
 * Only sets its content layout in onCreate, with no fields or further logic.
 */
package com.tortelin.parent.ui.evaluation_detail;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tortelin.R;

//测评详情
public class EvaluationDetailActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_detail);
    }
}
