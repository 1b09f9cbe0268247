// Replacement for GalleryFinal's FunctionConfig: what the photo picker offers.
package cn.finalteam.galleryfinal;

public class FunctionConfig {
    boolean mEnableCamera, mEnableEdit, mEnableCrop, mEnableRotate, mCropSquare, mEnablePreview;

    public static class Builder {
        private final FunctionConfig mConfig = new FunctionConfig();

        public Builder setEnableCamera(boolean enable) {
            mConfig.mEnableCamera = enable;
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            mConfig.mEnableEdit = enable;
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            mConfig.mEnableCrop = enable;
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            mConfig.mEnableRotate = enable;
            return this;
        }

        public Builder setCropSquare(boolean square) {
            mConfig.mCropSquare = square;
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            mConfig.mEnablePreview = enable;
            return this;
        }

        /**
         * build() hands out the builder's own object, so setters called later change that config;
         * GalleryFinal's builder makes a new FunctionConfig instead.
         */
        public FunctionConfig build() {
            return mConfig;
        }
    }
}
