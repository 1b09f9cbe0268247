/*
 * Pager with one page per ModelBikeType, each a centered TextView holding that type's title. The
 * title is Chinese or English depending on the stored language. instantiateItem returns the view
 * itself as the page key, which is why isViewFromObject compares by identity and destroyItem can
 * remove the object directly.
 */
package com.welteza.wwbike.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welteza.wwbike.model.ModelBikeType;
import com.welteza.wwbike.utils.PreferenceUtil;

import java.util.LinkedList;

/**
 * 描述：车型分页，每个车型一页
 */
public class ExamplePagerAdapter extends PagerAdapter {
    private LinkedList<ModelBikeType> mList;

    public ExamplePagerAdapter(LinkedList<ModelBikeType> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ModelBikeType type = mList.get(position);
        TextView textView = new TextView(container.getContext());
        // The language is read each time a page is built. An unset value defaults to "zh", only
        // exactly "zh" picks the Chinese title, and anything else shows the English one.
        textView.setText(PreferenceUtil.getString("key_app_language", "zh").equals("zh") ?
                type.getTitle_zh() : type.getTitle_en());
        textView.setGravity(Gravity.CENTER);
        container.addView(textView);
        return textView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
