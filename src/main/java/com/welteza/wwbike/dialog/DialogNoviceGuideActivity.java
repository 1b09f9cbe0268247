/*
 * Shows the beginner's guide layout as a dialog-style activity. The close button only finishes it
 * and no result is set, so a waiting caller gets the cancelled code.
 */
package com.welteza.wwbike.dialog;

import android.os.Bundle;
import android.view.View;

import com.welteza.wwbike.R;
import com.welteza.wwbike.activity.BaseActivity;

/**
 * 描述：新手指引弹窗
 */
public class DialogNoviceGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_novice_guide);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
