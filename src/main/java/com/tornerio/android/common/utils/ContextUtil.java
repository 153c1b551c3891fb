/*
 * Static helpers that read pixel density, screen size and connectivity from a Context, and turn a
 * picked image Uri into a local file path, copying content Uris into the cache folder first.
 */
package com.tornerio.android.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Context相关的工具方法：尺寸换算、屏幕尺寸、网络状态、Uri转路径
 */
public final class ContextUtil {

    private ContextUtil() {
    }

    /**
     * dp转px，四舍五入。例如密度2.0时10dp为20px
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽度（px，随当前方向）
     */
    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（px，随当前方向）
     */
    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 是否有可用网络。需要ACCESS_NETWORK_STATE权限
     */
    public static boolean hasNetwork(Context context) {
        // getActiveNetworkInfo gives null when no network is active, which yields false here.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 获取图片Uri对应的本地文件路径。file://直接返回路径；content://的内容复制到缓存目录后返回副本的路径，
     * 复制失败时返回的路径上没有文件（调用方以File.exists()判断）。
     */
    public static String getImageAbsolutePathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // A millisecond timestamp gives each copy its own name, and the .jpg suffix is used
        // whatever the source type.
        File file = new File(FileUtils.getCecheFolder(context), "picked_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // A failed copy removes the partial file, which is why the returned path can point at
            // nothing.
            file.delete();
        } finally {
            // Both streams are closed on success and failure alike; either can still be null if
            // opening failed.
            closeQuietly(in);
            closeQuietly(out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Swallows close errors so a failure closing one stream cannot keep the other from closing.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
