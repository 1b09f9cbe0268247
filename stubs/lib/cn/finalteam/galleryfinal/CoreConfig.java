// Replacement for GalleryFinal's CoreConfig: the photo picker's set-up.
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.widget.AbsListView;

public class CoreConfig {
    Context mContext;
    ImageLoader mImageLoader;
    ThemeConfig mThemeConfig;
    FunctionConfig mFunctionConfig;
    AbsListView.OnScrollListener mPauseOnScrollListener;
    boolean mNoAnimation;

    public static class Builder {
        private final CoreConfig mConfig = new CoreConfig();

        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            mConfig.mContext = context.getApplicationContext();
            mConfig.mImageLoader = imageLoader;
            mConfig.mThemeConfig = themeConfig;
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            mConfig.mFunctionConfig = functionConfig;
            return this;
        }

        public Builder setPauseOnScrollListener(AbsListView.OnScrollListener listener) {
            mConfig.mPauseOnScrollListener = listener;
            return this;
        }

        public Builder setNoAnimcation(boolean noAnimation) {
            mConfig.mNoAnimation = noAnimation;
            return this;
        }

        /**
         * build() hands out the builder's own object, so setters called later change that config;
         * GalleryFinal's builder makes a new CoreConfig instead.
         */
        public CoreConfig build() {
            return mConfig;
        }
    }
}
