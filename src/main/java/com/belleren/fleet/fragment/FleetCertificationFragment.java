/*
 * Shows a fleet's certification data, fetched when the screen is created, and lets the user edit
 * names, the ID number and the pay password, and upload four images before sending them with
 * checkFleet. If the load returns no checkId and its state is null, "处理中" or "失败", the screen
 * opens UncertifiedFragment with that state and note. Tapping an image slot opens a camera/gallery
 * dialog. The slot id is kept in currentImageId so that onActivityResult can upload the picked
 * file and store the returned path in that slot's URL field. As on the driver screen, the submit
 * button's text is the mode state, and the two setEditable overloads lock or unlock fields to
 * match it.
 */
package com.belleren.fleet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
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
import com.belleren.fleet.dialog.ProfileFailedDialog;
import com.belleren.fleet.entitys.FleetCertificationEntity;
import com.belleren.fleet.model.UserModel;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.network.Loader;
import com.belleren.fleet.utils.ImageUtils;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.ui.callback.AlertClickListener;
import com.tornerio.android.ui.fragment.BaseToolBarFragment;

import java.io.File;

public class FleetCertificationFragment extends BaseToolBarFragment implements View.OnClickListener {
    private EditText addressEditText;
    private EditText companyEditText;
    private EditText idCardEditText;
    /**
     * The pay password and its confirmation, as the validation toasts name them.
     */
    private EditText isrealEditText;
    private EditText isreal2EditText;
    private EditText mobileEditText;
    private EditText nameEditText;
    private EditText phoneEditText;
    private EditText realnameEditText;
    /**
     * Holds the confirmation field. It is visible only when the load reports isreal "0", and that
     * visibility also decides whether the password is validated and sent.
     */
    private View password2ContainerView;
    private ImageView addIdCard1ImageView;
    private ImageView addIdCard2ImageView;
    private ImageView addLicenseImageView;
    private ImageView addCertificateImageView;
    private TextView submit;
    private View card1InfoView;
    private View card2InfoView;



    @Override
    public int getLayoutId() {
        return R.layout.fragment_submit_certification_fleet;
    }

    @Override
    protected String getTitleText() {
        return "认证信息";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Loader.load(getContext(), Apis.buildRequest(Apis.identificationFleet(), new LoaderCallback<FleetCertificationEntity>() {
            @Override
            public void success(FleetCertificationEntity responseData) {
                updateViewValue(responseData);
                // updateViewValue has already run. Without a checkId, every state except "成功" (or
                // another unlisted value) hands off to UncertifiedFragment, passing the state and
                // note under the bundle keys shown.
                if (responseData.getCheckId() == null) {
                    String state = responseData.getStateNew();
                    String note = responseData.getNoteNew();
                    if (state == null || state.equals("处理中") || state.equals("失败")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("_key_certification_type", UserModel.UserType.fleet.name());
                        bundle.putString("_key_certification_state", state);
                        bundle.putString("_key_certification_note", note);

                        startFragment(getContext(), R.id.fl_fragment_frame, UncertifiedFragment.class, bundle);
                    }
                }
                // The mask is hidden only on success. On error the screen closes instead.
                mask.setVisibility(View.GONE);
            }

            @Override
            public void error(ErrorInfo errorInfo) {
                showToast("获取失败");
                goBack();
            }
        }, false));
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // mask is bound here, so initView must run before the load's success callback reaches it.
        mask = findViewById(R.id.v_mask);
        addressEditText = (EditText) findViewById(R.id.et_address);
        companyEditText = (EditText) findViewById(R.id.et_company);
        idCardEditText = (EditText) findViewById(R.id.et_id_card);
        isrealEditText = (EditText) findViewById(R.id.et_isreal);
        isreal2EditText = (EditText) findViewById(R.id.et_isreal2);
        mobileEditText = (EditText) findViewById(R.id.et_mobile);
        nameEditText = (EditText) findViewById(R.id.et_name);
        phoneEditText = (EditText) findViewById(R.id.et_phone);
        realnameEditText = (EditText) findViewById(R.id.et_realname);
        password2ContainerView = findViewById(R.id.v_pay_password2_container);
        addIdCard1ImageView = (ImageView) findViewById(R.id.iv_add_idcard1);
        addIdCard2ImageView = (ImageView) findViewById(R.id.iv_add_idcard2);
        card1InfoView = findViewById(R.id.tv_card1_info);
        card2InfoView = findViewById(R.id.tv_card2_info);
        addLicenseImageView = (ImageView) findViewById(R.id.iv_add_license);
        addCertificateImageView = (ImageView) findViewById(R.id.iv_add_certificate);
        submit = (TextView) findViewById(R.id.tv_submit);
        setOnClickListener();
        // Initial view mode. updateViewValue overrides this once the load returns.
        setEditable(false, "修改");

    }

    private void setOnClickListener() {
        addIdCard1ImageView.setOnClickListener(this);
        addIdCard2ImageView.setOnClickListener(this);
        addLicenseImageView.setOnClickListener(this);
        addCertificateImageView.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String title;
        switch (v.getId()) {
            // Each image case picks its dialog title from that slot's flag, which becomes true
            // after an upload or when the load returned an image for it.
            case R.id.iv_add_idcard1:
                if (selectedIdCard1Image) {
                    title = "修改照片";
                } else {
                    title = "添加照片";
                }
                openPhotoDialog(title, v.getId());
                break;
            case R.id.iv_add_idcard2:
                if (selectedIdCard2Image) {
                    title = "修改照片";
                } else {
                    title = "添加照片";
                }
                openPhotoDialog(title, v.getId());

                break;
            case R.id.iv_add_license:
                if (selectedLicenseImage) {
                    title = "修改照片";
                } else {
                    title = "添加照片";
                }
                openPhotoDialog(title, v.getId());
                break;
            case R.id.iv_add_certificate:
                if (selectedCertificateImage) {
                    title = "修改照片";
                } else {
                    title = "添加照片";
                }
                openPhotoDialog(title, v.getId());
                break;

            case R.id.tv_submit:
                // Both "保存" and "提交认证" send the form. Any other text the button can be clicked
                // with switches to edit mode with "保存", which keeps the real name and ID number
                // locked.
                if (submit.getText().toString().equals("保存") || submit.getText().toString().equals("提交认证")) {
                    submit();
                } else {
                    setEditable(true, "保存");
                }
                break;
        }
    }


    /**
     * Both dialog options record the slot id before launching, so the later upload result is
     * written to the tapped slot.
     */
    private void openPhotoDialog(String title, final int id){
        new PhotoDialog(getContext(), title, new AlertClickListener("拍照") {
                    @Override
                    public void onClick() {
                        openCarmera(id);
                    }
                }, new AlertClickListener("相册") {
                    @Override
                    public void onClick() {
                        openLocalImage(id);
                    }
                }
        ).show();
    }
    /**
     * These URLs are set only by a completed upload and are otherwise null when sent. License and
     * certificate images shown from the load set the selected flags but not these fields.
     */
    private String certificateImageUrl;
    private String idCard1ImageUrl;
    private String idCard2ImageUrl;
    private String licenseImageUrl;
    private boolean selectedCertificateImage;
    private boolean selectedIdCard1Image;
    private boolean selectedIdCard2Image;
    private boolean selectedLicenseImage;
    private View mask;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImageUtils interprets the activity result and calls success with the chosen file. The
        // file is then uploaded as the "multipartFile" part.
        ImageUtils.onActivityResult(this, new ImageUtils.ImageCallback() {
                    @Override
                    public void success(final File file) {
                        Loader.upLoad(getContext(), Constants.net.SERVICE_IMAGE_UPLOAD, "multipartFile", file, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                hideLoadingDialog();
                                Gson gson = new GsonBuilder().create();
                                // Gson parses a JSON object into a LinkedTreeMap when the target
                                // is Object. The "data" entry is the stored path, appended to
                                // SERVICE_IMAGE_DOWNLOAD to display it.
                                Object map = gson.fromJson((String) response, Object.class);

                                String url = (String) ((LinkedTreeMap) map).get("data");

                                // The slot is taken from currentImageId when the response arrives,
                                // not when the upload starts. An unknown id drops the URL.
                                switch (currentImageId) {
                                    case R.id.iv_add_idcard1:
                                        idCard1ImageUrl = url;
                                        selectedIdCard1Image = true;
                                        ImageUtils.setImageBitmap(getContext(), addIdCard1ImageView, Constants.net.SERVICE_IMAGE_DOWNLOAD + url);
                                        break;
                                    case R.id.iv_add_idcard2:
                                        idCard2ImageUrl = url;
                                        selectedIdCard2Image = true;
                                        ImageUtils.setImageBitmap(getContext(), addIdCard2ImageView, Constants.net.SERVICE_IMAGE_DOWNLOAD + url);
                                        break;
                                    case R.id.iv_add_license:
                                        licenseImageUrl = url;
                                        selectedLicenseImage = true;
                                        ImageUtils.setImageBitmap(getContext(), addLicenseImageView, Constants.net.SERVICE_IMAGE_DOWNLOAD + url);
                                        break;
                                    case R.id.iv_add_certificate:
                                        certificateImageUrl = url;
                                        selectedCertificateImage = true;
                                        ImageUtils.setImageBitmap(getContext(), addCertificateImageView, Constants.net.SERVICE_IMAGE_DOWNLOAD + url);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On failure only the dialog is hidden. The slot keeps its
                                // previous URL and flag.
                                hideLoadingDialog();
                            }
                        });
                        showLoadingDialog("正在上传", "请稍等");
                    }
                }, requestCode, resultCode, data
        );
    }

    /**
     * Only one slot id is kept, so picking a second image before the first upload answers
     * redirects the first result to the newer slot.
     */
    private int currentImageId;

    private void openCarmera(int id) {
        currentImageId=id;
        ImageUtils.openCarmeraImage(this);
    }

    private void openLocalImage(int id) {
        currentImageId=id;
        ImageUtils.openLocalImage(this);
    }

    @Override
    public void onPermissionRequested(String[] permissionNames, int requestCode) {
        ImageUtils.onPermissionRequested(this, permissionNames, requestCode);
    }


    private void updateViewValue(FleetCertificationEntity data) {
        addressEditText.setText(data.getAddress());
        phoneEditText.setText(data.getPhone());
        companyEditText.setText(data.getCompany());
        mobileEditText.setText(data.getMobile());
        nameEditText.setText(data.getName());
        realnameEditText.setText(data.getRealname());
        idCardEditText.setText(data.getIdCard());
        // Images are shown only for non-empty paths. An empty path leaves the slot's flag and
        // picture unchanged.
        if (!TextUtils.isEmpty(data.getLicense())) {
            selectedLicenseImage = true;
            ImageUtils.setImageBitmap(getContext(), addLicenseImageView, Constants.net.SERVICE_IMAGE_DOWNLOAD + data.getLicense());
        }
        if (!TextUtils.isEmpty(data.getCertificate())) {
            selectedCertificateImage = true;
            ImageUtils.setImageBitmap(getContext(), addCertificateImageView, Constants.net.SERVICE_IMAGE_DOWNLOAD + data.getCertificate());
        }

        String state = data.getStateNew();

        // With a checkId: a null state gives view mode, "处理中" locks the button, and "失败" shows the
        // reason and reports it with checkIdNew, ignoring the result. Without one: null or "失败"
        // opens edit mode as "提交认证", and "成功" gives view mode.
        if (data.getCheckId() != null) {
            if (state == null) {
                setEditable(false, "修改");
                submit.setEnabled(true);
            } else if (state.equals("处理中")) {
                setEditable(false, "提交审核中");
                submit.setBackgroundColor(0xFF555555);
                submit.setEnabled(false);
            } else if (state.equals("失败")) {
                setEditable(false, "修改");
                submit.setEnabled(true);
                new ProfileFailedDialog(getContext(), "您的信息修改未通过", "原因："+data.getNoteNew()).show();
                Loader.load(getContext(), Apis.buildRequest(Apis.identificationFail(data.getCheckIdNew()), new LoaderCallback<Object>() {
                    @Override
                    public void error(ErrorInfo errorInfo) {
                    }

                    @Override
                    public void success(Object responseData) {

                    }
                }, false));
            }
        } else {
            if (state == null) {
                setEditable(true, "提交认证");
                submit.setEnabled(true);
            } else if (state.equals("失败")) {
                setEditable(true, "提交认证");
                submit.setEnabled(true);
            } else if (state.equals("成功")) {
                setEditable(false, "修改");
                submit.setEnabled(true);
            }
        }

        // isreal "0" means no pay password yet: both fields are masked and the confirmation is
        // shown. Otherwise the field shows "已设置" and is locked, and the setEditable overload that
        // takes a mode leaves it locked from then on.
        if (data.getIsreal().equals("0")) {
            isrealEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            isreal2EditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            password2ContainerView.setVisibility(View.VISIBLE);
        } else {
            password2ContainerView.setVisibility(View.GONE);
            isrealEditText.setText("已设置");
            setEditable(isrealEditText, false);
            // Plain text, so "已设置" shows unmasked.
            isrealEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            setEditable(isrealEditText, false);
        }

        // Status "0" or "3" shows the two ID-card upload slots. Any other status replaces them
        // with the info views.
        if(data.getIdImgStatus().equals("0") || data.getIdImgStatus().equals("3")){
            addIdCard1ImageView.setVisibility(View.VISIBLE);
            addIdCard2ImageView.setVisibility(View.VISIBLE);
            card1InfoView.setVisibility(View.GONE);
            card2InfoView.setVisibility(View.GONE);
        }else{
            addIdCard1ImageView.setVisibility(View.GONE);
            addIdCard2ImageView.setVisibility(View.GONE);
            card1InfoView.setVisibility(View.VISIBLE);
            card2InfoView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The real name and ID number unlock only when editable is true and the text is not "保存". For
     * example, setEditable(true, "保存") locks both and unlocks only the password, while
     * setEditable(true, "提交认证") unlocks all three.
     */
    private void setEditable(boolean editable,String submitTextString) {
        setEditable(realnameEditText,editable && !submitTextString.equals("保存"));
        setEditable(idCardEditText,editable && !submitTextString.equals("保存"));
        if(!isrealEditText.getText().toString().equals("已设置")){
            setEditable(isrealEditText,editable);
        }

        if(editable){
            realnameEditText.requestFocus();
        }
        submit.setText(submitTextString);

    }

    private void submit() {
        final String realname = realnameEditText.getText().toString();
        String idCard = idCardEditText.getText().toString();
        String isreal = isrealEditText.getText().toString();
        String isreal2 = isreal2EditText.getText().toString();
        // In "保存" mode the checks are skipped, unless the confirmation container is visible, and the
        // fields go out as they are, possibly empty. For "提交认证" all checks must pass. The pay
        // password is sent only while the confirmation container is visible, otherwise null.
        if ((submit.getText().toString().equals("保存") && password2ContainerView.getVisibility() != View.VISIBLE)
                || checkLoginParams(realname, idCard, isreal, isreal2)) {
            // Sends the pay password only while the confirmation is visible, with the four
            // uploaded URLs (null if not uploaded this session) and the two text fields.
            Loader.load(getContext(), Apis.buildRequest(Apis.checkFleet(
                    password2ContainerView.getVisibility() == View.VISIBLE ? isreal : null, certificateImageUrl, idCard, idCard1ImageUrl,
                    idCard2ImageUrl, licenseImageUrl, realname), new LoaderCallback<Object>() {
                @Override
                public void success(Object responseData) {
                    showToast("保存成功");
                    setEditable(false, "修改");
                    hideLoadingDialog();
                }

                @Override
                public void error(ErrorInfo errorInfo) {
                    showToast("保存失败:" + errorInfo.message);
                    hideLoadingDialog();
                }
            }, false));
            // Shown after the request is queued. Both callbacks hide it, and success returns the
            // form to view mode.
            showLoadingDialog("正在保存", "请稍等！");
        }
    }


    /**
     * Disabling clears focusability. Enabling also sets focusable-in-touch-mode, so a tap can
     * focus the field.
     */
    private void setEditable(EditText editText, boolean editable) {
        editText.setFocusable(editable);
        if (editable) {
            editText.setFocusableInTouchMode(true);
        }
    }


    /**
     * Checks run in order and stop at the first failure, showing one toast. While the confirmation
     * is shown it must equal the password exactly, so an empty confirmation fails against any entered password.
     */
    public boolean checkLoginParams(final String realname, final String idCard, final String isreal, final String isreal2) {
        boolean result = true;
        if (TextUtils.isEmpty(realname)) {
            showToast("请输入 真实姓名 ");
            result = false;
        } else if (TextUtils.isEmpty(idCard)) {
            showToast("请输入 身份证号码 ");
            result = false;
        } else if (TextUtils.isEmpty(isreal)) {
            showToast("请输入 支付密码 ");
            result = false;
        } else if (password2ContainerView.getVisibility() == View.VISIBLE && !isreal.equals(isreal2)) {
            showToast("两次支付密码不一致");
            result = false;
        }
        return result;
    }

    public static final int GET_IMAGE_FROM_PHONE = 5002;
}
