/*
 * Collects three photos for an order and submits their uploaded server paths. Tapping a photo slot
 * opens a PhotoDialog offering camera or gallery, and the slot's view id is stored in
 * currentImageId before ImageUtils launches the picker. onActivityResult uploads the returned file
 * with Loader.upLoad and reads the path from the response's "data" field. It stores that path in
 * the field for the slot named by currentImageId and shows a preview. Submit checks that all three
 * paths are set, then sends them with the order number that onCreate read from the fragment
 * arguments, and leaves the screen on success.
 */
package com.belleren.fleet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.belleren.fleet.R;
import com.belleren.fleet.configs.Constants;
import com.belleren.fleet.dialog.PhotoDialog;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.network.Loader;
import com.belleren.fleet.utils.ImageUtils;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.ui.callback.AlertClickListener;
import com.tornerio.android.ui.fragment.BaseToolBarFragment;

import java.io.File;

public class SubmitReceiptFragment extends BaseToolBarFragment implements View
        .OnClickListener {
    /**
     * Argument key under which the caller passes the order number; onCreate reads it into orderNo.
     */
    public static String KEY_ORDER_NO = "_key_order_no";
    public static final int GET_IMAGE_FROM_PHONE = 5003;

    private TextView submit;
    private ImageView packingImgImageView;
    private ImageView receiptImgImageView;
    private ImageView signImgImageView;


    private String orderNo;
    /**
     * Server paths of the uploaded photos. Each stays null until its slot's upload succeeds, and a
     * later upload to the same slot replaces it; submit refuses while any of them is empty.
     */
    private String packingImgUrl;
    private String receiptImgUrl;
    private String signImgUrl;

    // id of the image view the next picked photo belongs to
    private int currentImageId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_submit_receipt;
    }

    @Override
    protected String getTitleText() {
        return "输入回单信息";
    }

    @Override
    protected void initView(View rootView) {
        submit = (TextView) findViewById(R.id.tv_submit);
        packingImgImageView = (ImageView) findViewById(R.id.iv_packing_img);
        receiptImgImageView = (ImageView) findViewById(R.id.iv_receipt_img);
        signImgImageView = (ImageView) findViewById(R.id.iv_sign_img);

        setOnClickListener();
    }

    private void setOnClickListener() {
        packingImgImageView.setOnClickListener(this);
        receiptImgImageView.setOnClickListener(this);
        signImgImageView.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {

            case R.id.iv_packing_img:
            case R.id.iv_receipt_img:
            case R.id.iv_sign_img:
                new PhotoDialog(getContext(), new AlertClickListener("拍照") {

                    @Override
                    public void onClick() {
                        openCarmera(view.getId());
                    }
                }, new AlertClickListener("相册") {

                    @Override
                    public void onClick() {
                        openLocalImage(view.getId());
                    }
                }).show();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // The validation shows its own message, so a failed check needs no further handling here.
        if (checkLoginParams(packingImgUrl, receiptImgUrl, signImgUrl)) {
            Loader.load(getContext(), Apis.buildRequest(Apis.submitReceipt
                    (orderNo, packingImgUrl, receiptImgUrl, signImgUrl), new
                    LoaderCallback<Object>() {

                        @Override
                        public void success(Object responseData) {
                            showToast("提交成功");
                            goBack();
                        }

                        @Override
                        public void error(ErrorInfo errorInfo) {
                            // The screen stays open with its photos, so the user can submit again.
                            showToast("提交失败" + errorInfo.message);
                        }
                    }, false)
            );
        }
    }

    /**
     * Checks the paths in a fixed order and stops at the first empty one, so only one message
     * shows per tap. Example: packing path set, receipt path empty: the receipt message shows and
     * false is returned without looking at the sign path. TextUtils.isEmpty treats null and ""
     * alike.
     */
    public boolean checkLoginParams(String packingImgUrl, String receiptImgUrl, String
            signImgUrl) {
        boolean result = false;
        if (TextUtils.isEmpty(packingImgUrl)) {
            showToast("请上传 装箱单照片");
        } else if (TextUtils.isEmpty(receiptImgUrl)) {
            showToast("请上传 设备交接单照片");
        } else if (TextUtils.isEmpty(signImgUrl)) {
            showToast("请上传 签收单照片");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A missing order number only produces a toast; the screen still opens.
        super.onCreate(savedInstanceState);
        orderNo = getStringArgument(KEY_ORDER_NO);
        if (TextUtils.isEmpty(orderNo)) {
            showToast("订单信息错误！");
        }
    }

    private void openCarmera(int id) {
        // The slot must be recorded before the picker starts, because the result arrives later in
        // onActivityResult and only currentImageId says which slot it belongs to.
        currentImageId = id;
        ImageUtils.openCarmeraImage(SubmitReceiptFragment.this);
    }

    private void openLocalImage(int id) {
        currentImageId = id;
        ImageUtils.openLocalImage(SubmitReceiptFragment.this);
    }

    @Override
    public void onPermissionRequested(String[] permissionNames, int requestCode) {
        ImageUtils.onPermissionRequested(SubmitReceiptFragment.this, permissionNames, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the base class still sees the result; ImageUtils then turns the
        // picker result into a File and passes it to success for upload.
        super.onActivityResult(requestCode, resultCode, data);
        ImageUtils.onActivityResult(SubmitReceiptFragment.this, new ImageUtils.ImageCallback() {
            @Override
            public void success(File file) {
                // The file is sent as the multipart part named "multipartFile". Both listeners
                // hide the loading dialog that is shown at the end of this method.
                Loader.upLoad(getContext(), Constants.net.SERVICE_IMAGE_UPLOAD, "multipartFile",
                        file, new Response
                                .Listener() {
                            @Override
                            public void onResponse(Object response) {
                                hideLoadingDialog();
                                // The body is parsed as untyped JSON, which Gson turns into a
                                // LinkedTreeMap for an object; its "data" entry is the stored
                                // path. Example: {"data":"r/1.jpg"} gives url "r/1.jpg", and the
                                // preview loads from SERVICE_IMAGE_DOWNLOAD + "r/1.jpg".
                                Gson gson = new GsonBuilder().create();
                                Object o = gson.fromJson((String) response, Object.class);
                                String url = (String) ((LinkedTreeMap) o).get("data");
                                // currentImageId holds the slot tapped last; an id matching none
                                // of the cases leaves every path unchanged.
                                switch (currentImageId) {
                                    case R.id.iv_packing_img:
                                        packingImgUrl = url;
                                        ImageUtils.setImageBitmap(getContext(),
                                                packingImgImageView, Constants.net
                                                        .SERVICE_IMAGE_DOWNLOAD + url);
                                        break;
                                    case R.id.iv_receipt_img:
                                        receiptImgUrl = url;
                                        ImageUtils.setImageBitmap(getContext(),
                                                receiptImgImageView, Constants.net
                                                        .SERVICE_IMAGE_DOWNLOAD + url);
                                        break;
                                    case R.id.iv_sign_img:
                                        signImgUrl = url;
                                        ImageUtils.setImageBitmap(getContext(),
                                                signImgImageView, Constants.net
                                                        .SERVICE_IMAGE_DOWNLOAD + url);
                                        break;
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failed upload only hides the dialog; the slot keeps whatever
                                // path it already had.
                                hideLoadingDialog();
                            }
                        });
                // Shown after the request is queued. Volley delivers responses later on the main
                // thread, so the dialog is already up when a listener hides it.
                showLoadingDialog("正在上传", "请稍等");
            }
        }, requestCode, resultCode, data);
    }
}
