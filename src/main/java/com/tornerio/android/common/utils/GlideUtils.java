/*
 * Points Glide's GlideUrl-to-InputStream loading at the OkHttpClient from OkHttpUtils, so image
 * requests and the other HTTP calls share one cookie store; images loaded before this call still
 * use Glide's default loader.
 */
package com.tornerio.android.common.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.tornerio.android.network.OkHttpUtils;

import java.io.InputStream;

/**
 * Glide工具
 */
public final class GlideUtils {

    private GlideUtils() {
    }

    /**
     * 让Glide通过OkHttpUtils的OkHttpClient加载网络图片，图片请求的cookie（如验证码的会话cookie）
     * 因此存入并取自同一个CookieJar。
     */
    public static void registerOkHttpCookie(Context context) {
        Glide.get(context).register(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(OkHttpUtils.getInstance().getOkHttpClient()));
    }
}
