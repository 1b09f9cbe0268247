/*
 * Sets the locale of the app's Resources from the saved language preference before each screen is
 * created, so subclasses inflate layouts and strings in that language.
 */
package com.welteza.wwbike.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welteza.wwbike.utils.PreferenceUtil;

import java.util.Locale;

// 各界面的基类：按 "key_app_language"（zh 默认 / en）显示语言
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, and so before any subclass calls setContentView, so its
        // views pick up the locale.
        applyLanguage();
        super.onCreate(savedInstanceState);
    }

    // 切换语言时 SwitchLanguageActivity 也调用：之后新开的界面（含 MainActivity）随之显示所选语言
    void applyLanguage() {
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        // Any stored value but "en", including the "zh" default, selects simplified Chinese.
        config.locale = "en".equals(PreferenceUtil.getString("key_app_language", "zh"))
                ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
