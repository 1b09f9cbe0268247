package com.welteza.wwbike.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welteza.wwbike.R;
import com.welteza.wwbike.activity.BaseActivity;
import com.welteza.wwbike.fresco.ViewFactory;
import com.welteza.wwbike.model.ModelActivityInfo;

import java.util.ArrayList;

/**
 * 描述：优惠活动弹窗，显示第一个活动
 */
public class DialogFavorableActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<ModelActivityInfo> list = (ArrayList<ModelActivityInfo>) getIntent().getSerializableExtra("list");
        if (list == null || list.isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.dialog_favorable);
        ModelActivityInfo info = list.get(0);
        ((TextView) findViewById(R.id.tv_title)).setText(info.getTitle());
        ViewFactory.bind((SimpleDraweeView) findViewById(R.id.sdv_img), info.getImg());
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
