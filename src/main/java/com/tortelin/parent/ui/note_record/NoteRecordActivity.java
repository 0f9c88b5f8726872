/*
 * Shows the note record screen by setting activity_note_record as the activity's layout, with no
 * further setup.
 */
package com.tortelin.parent.ui.note_record;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tortelin.R;

public class NoteRecordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_record);
    }
}
