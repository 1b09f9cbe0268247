/*
 * Lets GalleryFinal show pictures through Fresco's image pipeline. displayImage shows the default
 * drawable first, builds a request from a file path or URI, optionally resized, and swaps in the
 * decoded bitmap when the pipeline delivers it on the main thread. clearMemoryCache drops Fresco's
 * in-memory caches.
 */
package com.welteza.wwbike.photo.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.ImageLoader;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

// GalleryFinal 的图片加载器，经 Fresco 的 pipeline 解码
public class FrescoImageLoader implements ImageLoader {

    private final Context mContext;

    public FrescoImageLoader(Context context) {
        // Keeps the application context, so the loader does not hold on to an Activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public void displayImage(Activity activity, String path, final ImageView imageView, Drawable defaultDrawable, int width, int height) {
        imageView.setImageDrawable(defaultDrawable);
        // A path like /storage/x.jpg becomes a file URI; anything else, such as a content URI, is
        // parsed as is.
        Uri uri = path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Resizing is asked for only when both sizes are positive; 0 or a negative size decodes at
        // full size.
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        DataSource<CloseableReference<CloseableImage>> source =
                Fresco.getImagePipeline().fetchDecodedImage(builder.build(), mContext);
        // UiThreadImmediateExecutorService delivers the callback on the main thread, where the
        // ImageView may be changed.
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // pipeline 的位图在回调后会被回收，复制一份显示
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
                }
            }

            // On failure the view keeps the default drawable set at the start.
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    @Override
    public void clearMemoryCache() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }
}
