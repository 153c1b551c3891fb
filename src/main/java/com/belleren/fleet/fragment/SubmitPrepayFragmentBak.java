/*
 * Single-entry version of the advance-payment form: one amount field and one receipt image for the
 * order passed in the arguments. Tapping the image offers camera or gallery through PhotoDialog;
 * the result comes back in onActivityResult, is uploaded, and the returned path is kept in imgUrl
 * and drawn into the image view. Submit reads the amount and validates it together with that path.
 */
package com.belleren.fleet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.belleren.fleet.R;
import com.belleren.fleet.configs.Constants;
import com.belleren.fleet.dialog.PhotoDialog;
import com.belleren.fleet.network.Loader;
import com.belleren.fleet.utils.ImageUtils;
import com.belleren.fleet.utils.MoneyValueFilter;
import com.tornerio.android.ui.callback.AlertClickListener;
import com.tornerio.android.ui.fragment.BaseToolBarFragment;

import java.io.File;

public class SubmitPrepayFragmentBak extends BaseToolBarFragment implements View.OnClickListener {


    private TextView submit;
    private EditText receiverPrepayEditText;
    private ImageView receiverPrepayImgImageView;

    public static String KEY_ORDER_NO = "_key_order_no";
    public final static int GET_IMAGE_FROM_PHONE = 5003;

    /**
     * Read from the arguments in onCreate; an empty value only raises a toast.
     */
    private String orderNo;
    /**
     * Server path of the uploaded receipt; null until an upload succeeds, so validation fails on
     * the image check before then.
     */
    private String imgUrl;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_submit_prepay;
    }

    @Override
    protected String getTitleText() {
        return "输入垫款信息";
    }

    @Override
    protected void initView(View rootView) {
        submit = (TextView) findViewById(R.id.tv_submit);
        receiverPrepayEditText = (EditText) findViewById(R.id.et_receiver_prepay);
        receiverPrepayEditText.setFilters(new InputFilter[]{new MoneyValueFilter()});
        receiverPrepayImgImageView = (ImageView) findViewById(R.id.iv_receiver_prepay_img);
        setOnClickListener();
    }

    private void setOnClickListener() {
        submit.setOnClickListener(this);
        // The fragment handles both taps, and onClick tells them apart by view id.
        receiverPrepayImgImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_receiver_prepay_img:
                // Each dialog option starts its own image source, and both end in
                // onActivityResult.
                new PhotoDialog(getContext(), new AlertClickListener("拍照") {
                    @Override
                    public void onClick() {
                        openCarmera();
                    }
                }, new AlertClickListener("相册") {
                    @Override
                    public void onClick() {
                        openLocalImage();
                    }
                }).show();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // The amount stays a string here; checkLoginParams parses it only after the empty check.
        String receiverPrepay = receiverPrepayEditText.getText().toString();
        if (checkLoginParams(receiverPrepay, imgUrl)) {
        }
    }

    /**
     * Checks run in order: amount present, amount at most 20000, then image. The amount field's
     * MoneyValueFilter keeps its text one that Double.parseDouble reads.
     */
    public boolean checkLoginParams(String receiverPrepay, String imgUrl) {
        if (TextUtils.isEmpty(receiverPrepay)) {
            showToast("请输入  垫付金额");
            return false;
        } else if (Double.parseDouble(receiverPrepay) > 20000) {
            showToast("垫付款额度上限2万");
            return false;
        } else if (TextUtils.isEmpty(imgUrl)) {
            showToast("请上传 单据照片照片");
            return false;
        }
        return true;
    }

    private void openCarmera() {
        ImageUtils.openCarmeraImage(this);
    }

    private void openLocalImage() {
        ImageUtils.openLocalImage(this);
    }

    @Override
    public void onPermissionRequested(String[] permissionNames, int requestCode) {
        ImageUtils.onPermissionRequested(this, permissionNames, requestCode);
    }

    /**
     * 初始化数据
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        orderNo = getStringArgument(SubmitPrepayFragmentBak.KEY_ORDER_NO);
        if (TextUtils.isEmpty(orderNo)) {
            showToast("订单信息错误！");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImageUtils.onActivityResult(this, new ImageUtils.ImageCallback() {
            @Override
            public void success(File path) {
                // The selected file is sent as the multipart part named multipartFile.
                Loader.upLoad(getContext(), Constants.net.SERVICE_IMAGE_UPLOAD, "multipartFile", path, new com.android.volley.Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        hideLoadingDialog();
                        Gson gson = new GsonBuilder().create();
                        // The body is parsed as a generic JSON object, which Gson returns as a
                        // LinkedTreeMap, and its data field is taken as the stored path.
                        Object result = gson.fromJson((String) response, Object.class);
                        imgUrl = (String) (((LinkedTreeMap) result).get("data"));
                        // The stored path is relative, so the download base URL is prefixed to
                        // show it.
                        ImageUtils.setImageBitmap(getContext(), receiverPrepayImgImageView, Constants.net.SERVICE_IMAGE_DOWNLOAD + imgUrl);
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure imgUrl keeps its previous value, so an earlier upload still
                        // counts.
                        hideLoadingDialog();
                    }
                });
                // Shown once the upload is started; both listeners hide it.
                showLoadingDialog("正在上传", "请稍等");
            }
        }, requestCode, resultCode, data);
    }
}
