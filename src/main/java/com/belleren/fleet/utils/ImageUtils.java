/*
 * Loads images into views with Glide and drives taking a photo or picking one from the gallery for
 * a BaseFragment. Camera capture writes to a path kept in a static field that onActivityResult
 * reads back, so the capture must be started here before its result arrives. Permission grants
 * come back through onPermissionRequested, which resumes the camera or gallery step by request
 * code. Chosen images reach the caller as a File through ImageCallback.
 */
package com.belleren.fleet.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.tornerio.android.common.utils.ContextUtil;
import com.tornerio.android.common.utils.FileUtils;
import com.tornerio.android.common.utils.GlideUtils;
import com.tornerio.android.context.AppWrapper;
import com.tornerio.android.support.permission.PermissionUtilsNew;
import com.tornerio.android.ui.fragment.BaseFragment;

import java.io.File;
import java.util.Date;

/**
 * 图片读取获取・操作。
 */
public class ImageUtils {
    //图片缓存设置
    static {
        // Runs once, when the class loads, before any image request made through this class.
        GlideUtils.registerOkHttpCookie(AppWrapper.getBaseApplication());
    }

    public static void setImageBitmap(Context context, final ImageView imageView, String url) {

        // context must be an Activity or the cast fails; if it is finishing, the application
        // context is used instead.
        Glide.with((((Activity) context).isFinishing()) ? AppWrapper.getApplicationContext() : context)
                .load(url)
                .into(imageView);
    }

    public static void setImageBitmap(Context contextFromView, final ImageView imageView, String url, boolean refresh) {

        // Skipping both memory and disk cache fetches the image fresh on every call, so a changed
        // image behind the same URL shows up.
        Glide.with(((Activity)contextFromView).isFinishing() ? AppWrapper.getApplicationContext() : contextFromView)
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    public static void setImageBitmap(Context contextFromView, final ImageView imageView, String url, final Callback callback) {
        Glide.with(((Activity)contextFromView).isFinishing() ? AppWrapper.getApplicationContext() : contextFromView)
                .load(url)
                .into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(GlideDrawable drawable, GlideAnimation anim) {
                        // super puts the drawable into the view before callback runs; callback
                        // must be non-null.
                        super.onResourceReady(drawable, anim);
                        callback.success(drawable);
                    }
                });
    }

    public interface Callback {
        void success(GlideDrawable drawable);
    }

    //相机拍摄图片结果请求码
    public static final int GET_IMAGE_FROM_CAMERA = 6003;

    //从相册寻找图片结果请求码
    public static final int GET_IMAGE_FROM_PHONE = 5003;
    /**
     * Storage and camera are requested together under the camera request code, which
     * onPermissionRequested uses to resume the capture.
     */
    private static String[] requiredPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /**
     * Static and shared between launch and result, so only the latest capture path is kept; a new
     * capture overwrites it.
     */
    private static String cameraImgSavePath;


    public static void openCarmeraImage(BaseFragment fragment) {
        // A true result means permission is already held and the camera opens now; otherwise
        // onPermissionRequested with GET_IMAGE_FROM_CAMERA opens it later.
        if (PermissionUtilsNew.requestPermissions(fragment, requiredPermissions, GET_IMAGE_FROM_CAMERA)) {
            openCarmeraImageHasPermissions(fragment);
        }
    }

    /**
     * 以当前时间戳为文件名生成图片保存路径，并启动相机拍照。
     */
    public static void openCarmeraImageHasPermissions(BaseFragment fragment) {
        // The name is the millisecond timestamp, for example ".../1500000000000.jpg" in the cache
        // folder.
        cameraImgSavePath = FileUtils.getCecheFolder(fragment.getContext()).getPath() + "/" + new Date().getTime() + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            takePhotoBiggerThan7(fragment, new File(cameraImgSavePath));
        }else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri mUri = Uri.fromFile(new File(cameraImgSavePath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            fragment.startActivityForResult(intent, ImageUtils.GET_IMAGE_FROM_CAMERA);
        }
    }

    private static void takePhotoBiggerThan7(BaseFragment fragment, File file){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match the FileProvider declared in the manifest, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(fragment.getContext(), "com.belleren.fleet.fileprovider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        fragment.startActivityForResult(intent, ImageUtils.GET_IMAGE_FROM_CAMERA);
    }

    //打开手机相册选择图片
    public static void openLocalImage(BaseFragment fragment) {
        // Same pattern: if permission is not held yet, onPermissionRequested with
        // SD_RW_REQUEST_CODE opens the gallery later.
        if (PermissionUtilsNew.requestStoragePermission(fragment)) {
            Intent intent = new Intent();
            intent.setType("image/*");  // 如果选择所有文件，请使用*/*
            intent.setAction(Intent.ACTION_GET_CONTENT);
            fragment.startActivityForResult(intent, ImageUtils.GET_IMAGE_FROM_PHONE);
        }
    }

    // 权限申请通过后，继续执行对应的拍照或选图操作。
    public static void onPermissionRequested(BaseFragment fragment, String[] excuteionFuctions, int resultRequestCode) {
        if (resultRequestCode == ImageUtils.GET_IMAGE_FROM_CAMERA) {
            openCarmeraImageHasPermissions(fragment);
        }

        // 存储权限请求码
        if (resultRequestCode == PermissionUtilsNew.SD_RW_REQUEST_CODE) {
            Intent intent = new Intent();
            intent.setType("image/*");  // 如果选择所有文件，请使用*/*
            intent.setAction(Intent.ACTION_GET_CONTENT);
            fragment.startActivityForResult(intent, ImageUtils.GET_IMAGE_FROM_PHONE);
        }
    }

    public interface ImageCallback {
        void success(File file);
    }

    //获取相册・相机拍摄返回结果。
    public static void onActivityResult(BaseFragment fragment, ImageCallback imageCallback, int requestCode, int resultCode, Intent data) {
        File imgFile = null;

        // Other request codes fall through untouched, so a fragment can forward every result here.
        switch (requestCode) {
            case GET_IMAGE_FROM_CAMERA:
            case GET_IMAGE_FROM_PHONE:
                // A non-OK result, such as a cancel, leaves imgFile null, so no callback fires.
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == GET_IMAGE_FROM_CAMERA) {
                        // The path is gone if the process was killed while the camera app was open.
                        imgFile = cameraImgSavePath == null ? null : new File(cameraImgSavePath);
                    } else {
                        // data must be non-null; the content URI is resolved to an absolute file
                        // path.
                        imgFile = new File(ContextUtil.getImageAbsolutePathFromUri(fragment.getContext(), data.getData()));
                    }
                }
                // The exists check also drops a camera result whose file was never written.
                if (imgFile != null && imgFile.exists()) {
                    if (imageCallback != null) {
                        imageCallback.success(imgFile);
                    }
                }
                break;
        }
    }
}
