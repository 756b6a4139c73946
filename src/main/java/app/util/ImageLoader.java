/*
 * Loads images into an ImageView with Glide, center-cropped and without animation, using one
 * drawable as both placeholder and error image; each load goes through getGlideUrl, which attaches
 * a fixed Referer header.
 */
package app.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.jalvonor.common_lib.common.UrlConfig;

/**
 * describe: 图片加载工具类
 */

public class ImageLoader {

    /**
     * 加载图片
     *
     * @param url       图片路径
     * @param imageView ImageView
     * @param errorImg  错误图片
     */
    public static void loadImage(String url, ImageView imageView, Integer errorImg) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(errorImg)
                .placeholder(errorImg)
                .dontAnimate();


        RequestManager glide = Glide.with(imageView.getContext());
        // A non-empty url that does not contain "http" anywhere is treated as a relative path and
        // resolved through UrlConfig.getImageUrl; an empty url is replaced instead of resolved.
        if (TextUtils.isEmpty(url)) {
            url = "img";
        } else if (!url.contains("http")) {
            url = UrlConfig.getImageUrl(url);
        }

        // Glide.with ties the request to the lifecycle of the view's context.
        glide.load(getGlideUrl(url)).apply(options).into(imageView);
    }



    public static GlideUrl getGlideUrl(String url) {
        return new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Referer", "www.app.example")
                .build());
    }
}
