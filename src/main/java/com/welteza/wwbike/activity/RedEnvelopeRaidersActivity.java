/*
 * Static screen showing the red envelope guide layout under a fixed title, with a back arrow that
 * finishes it. In onCreate it adds itself to MyApplication's activity list, the list that
 * SwitchLanguageActivity finishes and clears when the language changes.
 */
package com.welteza.wwbike.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welteza.wwbike.MyApplication;
import com.welteza.wwbike.R;
import com.welteza.wwbike.utils.StatusBarCompat;

/**
 * 红包攻略：标题和一段文字
 */
public class RedEnvelopeRaidersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_envelope_raiders);
        StatusBarCompat.compat(this);
        MyApplication.instance.addActivity(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.acc_red_envelope_title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
