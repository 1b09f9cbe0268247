/*
 * Shows a version's number and release notes from the "model" extra and lets the user update or
 * cancel. Update returns result 97 with the model's url in the "url" extra. Cancel finishes with
 * no result set. The extra must be present, because onCreate reads it without a null check.
 */
package com.welteza.wwbike.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welteza.wwbike.R;
import com.welteza.wwbike.activity.BaseActivity;
import com.welteza.wwbike.model.ModelVersionUpdate;

/**
 * 描述：版本更新弹窗，点击更新返回 97 和下载地址
 */
public class DialogVersionUpdateActivity extends BaseActivity {
    private ModelVersionUpdate mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_version_update);
        mModel = (ModelVersionUpdate) getIntent().getSerializableExtra("model");
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.dlg_update_version, mModel.getNo()));
        ((TextView) findViewById(R.id.tv_content)).setText(mModel.getContent());
        findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("url", mModel.getUrl());
                setResult(97, intent);
                finish();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
