/*
 * Offers a two-way language choice that is preset from the stored "key_app_language" value. On a
 * change it stores the new value and calls applyLanguage. It then finishes every activity
 * MyApplication tracks, empties that list and starts MainActivity in a fresh task, so every screen
 * is rebuilt.
 */
package com.welteza.wwbike.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welteza.wwbike.MyApplication;
import com.welteza.wwbike.R;
import com.welteza.wwbike.utils.PreferenceUtil;
import com.welteza.wwbike.utils.StatusBarCompat;

/**
 * 切换语言：存入 "key_app_language"（zh / en），关闭所有界面后从主界面重新打开
 */
public class SwitchLanguageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_language);
        StatusBarCompat.compat(this);
        MyApplication.instance.addActivity(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.acc_switch_language);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RadioGroup rgLanguage = (RadioGroup) findViewById(R.id.rg_language);
        // A missing key reads as "zh", so any stored value other than "en" checks the Chinese
        // button.
        boolean en = "en".equals(PreferenceUtil.getString("key_app_language", "zh"));
        // The preset happens before the listener is attached, so it does not fire onCheckedChanged
        // and restart the app.
        rgLanguage.check(en ? R.id.rb_en : R.id.rb_zh);
        rgLanguage.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than rb_en stores "zh".
        PreferenceUtil.commitString("key_app_language", checkedId == R.id.rb_en ? "en" : "zh");
        applyLanguage();
        for (Activity activity : MyApplication.instance.getActivitys()) {
            activity.finish();
        }
        // The list is emptied after the loop so it holds no closed screens; this screen is
        // finished too, because it added itself in onCreate.
        MyApplication.instance.getActivitys().clear();
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK needs NEW_TASK; together they clear the task so MainActivity starts alone in
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
