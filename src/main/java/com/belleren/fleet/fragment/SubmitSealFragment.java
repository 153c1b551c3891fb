/*
 * Collects a box number, a seal number, a free-text message and two photos for an order, then
 * submits them. Tapping either photo opens a PhotoDialog for camera or gallery, and the tapped
 * view's id is kept in currentImageId. onActivityResult uploads the picked file and stores the
 * returned path in imgUrl or boxImgUrl, depending on that id, then shows a preview. Submit reads
 * the three text fields and requires the two numbers and both photo paths. It sends everything
 * with the order number that onCreate read from the arguments, and the screen closes on success.
 */
package com.belleren.fleet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

public class SubmitSealFragment extends BaseToolBarFragment implements View
        .OnClickListener {
    /**
     * Argument key for the order number, read in onCreate.
     */
    public static String KEY_ORDER_NO = "_key_order_no";

    private TextView submit;
    private EditText sealBoxNoEditText;
    private EditText sealMessageEditText;
    private EditText sealNoEditText;
    private ImageView sealImgImageView;
    private ImageView sealBoxImgImageView;

    private String orderNo;
    /**
     * Upload paths: imgUrl belongs to the iv_seal_img slot and boxImgUrl to iv_seal_box_img. Both
     * stay null until an upload for that slot succeeds.
     */
    private String imgUrl;
    private String boxImgUrl;

    private boolean permissionC;
    private boolean permissionSd;
    // id of the image view the next picked photo belongs to
    private int currentImageId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_submit_seal;
    }

    @Override
    protected String getTitleText() {
        return "输入箱号、封号信息";
    }

    @Override
    protected void initView(View rootView) {
        submit = (TextView) findViewById(R.id.tv_submit);
        sealBoxNoEditText = (EditText) findViewById(R.id.tv_seal_box_no);
        sealImgImageView = (ImageView) findViewById(R.id.iv_seal_img);
        sealBoxImgImageView = (ImageView) findViewById(R.id.iv_seal_box_img);
        sealMessageEditText = (EditText) findViewById(R.id.tv_seal_message);
        sealNoEditText = (EditText) findViewById(R.id.tv_seal_no);
        setOnClickListener();
    }

    private void setOnClickListener() {
        submit.setOnClickListener(this);
        sealImgImageView.setOnClickListener(this);
        sealBoxImgImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {

            case R.id.iv_seal_img:
            case R.id.iv_seal_box_img:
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
        String sealBoxNo = sealBoxNoEditText.getText().toString();
        // Only "\n" characters are removed, which joins the lines: "abc\ndef" becomes "abcdef".
        // Other whitespace is kept.
        String sealMessage = sealMessageEditText.getText().toString().replace("\n", "");

        String sealNo = sealNoEditText.getText().toString();

        // The message is passed along but not required; only the two numbers and the two photo
        // paths are checked.
        if (checkLoginParams(sealNo, sealBoxNo, sealMessage, imgUrl, boxImgUrl)) {
            Loader.load(getContext(), Apis.buildRequest(Apis.submitSeal
                    (orderNo, sealNo, sealBoxNo, sealMessage, imgUrl, boxImgUrl), new
                    LoaderCallback<Object>() {

                        @Override
                        public void success(Object responseData) {
                            showToast("提交成功");
                            goBack();
                        }

                        @Override
                        public void error(ErrorInfo errorInfo) {
                            showToast("提交失败" + errorInfo.message);
                        }
                    }, false));
        }
    }

    /**
     * Checks run in the order box number, seal number, imgUrl, boxImgUrl, and stop at the first
     * empty one with its own toast. The parameter order puts sealNo before sealBoxNo, matching the
     * call site; swapping the arguments would silently check the wrong fields.
     */
    public boolean checkLoginParams(String sealNo, String sealBoxNo, String
            sealMessage, String imgUrl, String boxImgUrl) {
        boolean result = false;
        if (TextUtils.isEmpty(sealBoxNo)) {
            showToast("请输入 箱号 ");
        } else if (TextUtils.isEmpty(sealNo)) {
            showToast("请输入 封号 ");
        } else if (TextUtils.isEmpty(imgUrl)) {
            showToast("请上传 报箱照片");
        } else if (TextUtils.isEmpty(boxImgUrl)) {
            showToast("请上传 封号照片");
        } else {
            result = true;
        }
        return result;
    }

    private void openCarmera(int id) {
        // Record the target slot before the picker starts; onActivityResult uses it to decide
        // which path the upload fills.
        currentImageId = id;
        ImageUtils.openCarmeraImage(SubmitSealFragment.this);
    }

    private void openLocalImage(int id) {
        currentImageId = id;
        ImageUtils.openLocalImage(this);

    }

    @Override
    public void onPermissionRequested(String[] permissionNames, int requestCode) {
        ImageUtils.onPermissionRequested(SubmitSealFragment.this, permissionNames, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderNo = getStringArgument(KEY_ORDER_NO);
        // A missing order number only produces a toast; the screen still opens.
        if (TextUtils.isEmpty(orderNo)) {
            showToast("订单信息错误！");
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first; ImageUtils then turns the result into a File and passes it to success
        // for upload.
        super.onActivityResult(requestCode, resultCode, data);
        ImageUtils.onActivityResult(SubmitSealFragment.this, new ImageUtils.ImageCallback() {
            @Override
            public void success(File file) {
                Loader.upLoad(getContext(), Constants.net.SERVICE_IMAGE_UPLOAD, "multipartFile",
                        file, new Response
                                .Listener() {
                            @Override
                            public void onResponse(Object response) {
                                hideLoadingDialog();
                                // The response is parsed as untyped JSON into a LinkedTreeMap. Its
                                // "data" entry is the stored path, and appending it to
                                // SERVICE_IMAGE_DOWNLOAD gives the preview address. Example:
                                // {"data":"s/2.jpg"} with currentImageId set to iv_seal_img sets
                                // imgUrl to "s/2.jpg".
                                Gson gson = new GsonBuilder().create();
                                Object o = gson.fromJson((String) response, Object.class);
                                String url = (String) ((LinkedTreeMap) o).get("data");
                                switch (currentImageId) {
                                    case R.id.iv_seal_box_img:
                                        boxImgUrl = url;
                                        ImageUtils.setImageBitmap(getContext(),
                                                sealBoxImgImageView, Constants.net
                                                        .SERVICE_IMAGE_DOWNLOAD + url);
                                        break;
                                    case R.id.iv_seal_img:
                                        imgUrl = url;
                                        ImageUtils.setImageBitmap(getContext(),
                                                sealImgImageView, Constants.net
                                                        .SERVICE_IMAGE_DOWNLOAD + url);
                                        break;
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On failure only the dialog is hidden; the slot keeps its
                                // previous path.
                                hideLoadingDialog();
                            }
                        });
                // Shown after the upload is queued. Volley delivers callbacks later on the main
                // thread, so the dialog is up before a listener hides it.
                showLoadingDialog("正在上传", "请稍等");
            }
        }, requestCode, resultCode, data);
    }
}
