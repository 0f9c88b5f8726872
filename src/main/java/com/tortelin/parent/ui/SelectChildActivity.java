/*
 * Shows up to four children, each as a photo and a name, and makes the tapped one the current
 * child. onCreate asks ChildManager for the child list, and the callback fills four fixed slots in
 * order. Tapping a filled photo passes that child's id to updateChildChange, which records it in
 * ChildManager and closes the screen.
 */
package com.tortelin.parent.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tortelin.R;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.manager.ChildManager;
import com.tortelin.net.HttpUtils;

import java.util.List;

public class SelectChildActivity extends AppCompatActivity implements HttpUtils.HttpFrom {
    /**
     * Four fixed slots, filled by index from the child list; both arrays are bound in onCreate
     * before the request starts.
     */
    private RoundedImageView[] childFace = new RoundedImageView[4];
    private TextView[] childName = new TextView[4];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_child);

        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .titleBar(R.id.cl_actionbar)
                .init();

        childFace[0] = findViewById(R.id.riv_child_1);
        childFace[1] = findViewById(R.id.riv_child_2);
        childFace[2] = findViewById(R.id.riv_child_3);
        childFace[3] = findViewById(R.id.riv_child_4);

        childName[0] = findViewById(R.id.tv_child_name_1);
        childName[1] = findViewById(R.id.tv_child_name_2);
        childName[2] = findViewById(R.id.tv_child_name_3);
        childName[3] = findViewById(R.id.tv_child_name_4);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ChildManager.get().getChildList(new ChildManager.OnRequestChildCallback(this) {
            @Override
            public void onCallback(@Nullable ChildListResponse response) {
                // A null response, or a null or empty list, returns early and leaves the slots as
                // the layout defines them.
                if (response == null) return;
                List<ChildListResponse.Child> data = response.data;
                if (data == null || data.isEmpty()) return;
                // Children after the fourth are never shown. With two children, slots 0 and 1 are
                // filled, and slots 2 and 3 are hidden with their click listeners removed, so a
                // slot from an earlier fill can't select an old id.
                for(int i = 0; i < 4; i++){
                    if(i < data.size()){
                        Glide.with(SelectChildActivity.this).load(data.get(i).coverUrl).centerCrop().into(childFace[i]);
                        childFace[i].setVisibility(View.VISIBLE);
                        // Copied into a final local, so each listener keeps the id of its own
                        // slot.
                        final int childId = data.get(i).id;
                        childFace[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateChildChange(childId);
                            }
                        });
                        childName[i].setVisibility(View.VISIBLE);
                        childName[i].setText(data.get(i).fullName);
                    }else{
                        // INVISIBLE keeps the slot's space in the layout, so the filled slots
                        // don't shift.
                        childFace[i].setVisibility(View.INVISIBLE);
                        childFace[i].setOnClickListener(null);
                        childName[i].setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Records the choice with ChildManager and then closes; no activity result is set, so the
     * chosen id is passed on only through ChildManager.
     */
    private void updateChildChange(int childId) {
        ChildManager.get().setSelectedChild(childId);
        finish();
    }
}
