/*
 * Loads a network URL or a drawable resource into an ImageView with Glide, cropped to a circle.
 */
package com.lz.localgamedsryjnr.utils.GlideUtils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtil {

    /**
     * 加载网络图片并裁剪为圆形
     */
    public static void loadCircleBitmap(Context context, ImageView imageView, String url) {
        // Glide.with(context) ties the request to that context's lifecycle, and
        // circleCropTransform centre-crops to a square before masking it to a circle.
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /**
     * 加载资源图片并裁剪为圆形
     */
    public static void loadCircleBitmap(Context context, ImageView imageView, int resId) {
        Glide.with(context).load(resId).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
