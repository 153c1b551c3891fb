/*
 * Loads the driver's certification record, fills a form of vehicle and identity fields with photo
 * previews, and lets the driver edit and resubmit it. onCreate fetches the record, and its success
 * callback hands it to updateViewValue. That method fills the views and picks the submit button's
 * label and lock state from checkId and stateNew. Photo taps go through openPhotoDialog to the
 * camera or gallery, recording the target slot in currentImageId. onActivityResult then uploads
 * the file and stores the returned path in that slot's URL field. The submit button's text is the
 * form's mode, so onClick, setEditable and submit all branch on its labels.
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
import com.belleren.fleet.entitys.DriverCertificationEntity;
import com.belleren.fleet.model.UserModel;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.network.Loader;
import com.belleren.fleet.utils.ImageUtils;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.ui.callback.AlertClickListener;
import com.tornerio.android.ui.fragment.BaseToolBarFragment;

import java.io.File;

public class DriverCertificationFragment extends BaseToolBarFragment implements View.OnClickListener {
    public static final int GET_IMAGE_FROM_PHONE = 5002;
    /**
     * Covers the form until the record loads; it is hidden only on success, since the error path
     * leaves the fragment instead.
     */
    private View mask;
    private EditText carryingEditText;
    private EditText grandEditText;
    private EditText licenseEditText;
    private EditText modelEditText;
    private EditText nameEditText;
    private EditText phoneEditText;
    private EditText realnameEditText;
    private EditText idCardEditText;
    /**
     * Payment password field and its confirmation; when a password already exists, updateViewValue
     * shows "已设置" here and locks it.
     */
    private EditText isrealEditText;
    private EditText isreal2EditText;

    /**
     * Holds the confirmation field; submit and checkLoginParams treat its visibility as the sign
     * that a new payment password is being set.
     */
    private View password2ContainerView;


    private ImageView addIdCard1ImageView;
    private ImageView addIdCard2ImageView;
    private View card1InfoView;
    private View card2InfoView;
    private ImageView addCarPhotoImageView;
    private ImageView addDriverPhotoImageView;
    private ImageView addRoadPermitImageView;

    private TextView submit;

    /**
     * These flags only choose the photo dialog title ("修改照片" or "添加照片"); an upload or a server
     * photo sets them, and nothing clears them.
     */
    private boolean selectedIdCard1Image;
    private boolean selectedIdCard2Image;
    private boolean selectedCarPhotoImage;
    private boolean selectedDriverPhotoImage;
    private boolean selectedRoadPermitImage;

    /**
     * View id of the photo slot being filled; it is set before the camera or gallery opens and
     * read when the upload answers, so the response goes to whichever slot it holds at that
     * moment.
     */
    private int currentImageId;

    /**
     * Paths as returned by the server, shown with the SERVICE_IMAGE_DOWNLOAD prefix but sent bare
     * to checkDriver; the two ID card paths are set only by an upload in this screen.
     */
    private String idCard1ImageUrl;
    private String idCard2ImageUrl;
    private String carPhotoImageUrl;
    private String driverPhotoImageUrl;
    private String roadPermitImageUrl;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_submit_certification_driver;
    }

    @Override
    protected String getTitleText() {
        return "认证信息";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback writes to views built in initView, so it relies on them existing when the
        // response arrives.
        Loader.load(getContext(), Apis.buildRequest(Apis.identificationDriver(), new LoaderCallback<DriverCertificationEntity>() {
            @Override
            public void success(DriverCertificationEntity responseData) {
                updateViewValue(responseData);
                // No checkId with state null, "处理中" or "失败" opens UncertifiedFragment, passing
                // type, state and note; updateViewValue has already run. For example, no checkId
                // with state "成功" keeps the driver on this form.
                if (responseData.getCheckId() == null) {
                    String state = responseData.getStateNew();
                    String note = responseData.getNoteNew();
                    if (state == null || (state.equals("处理中")) || state.equals("失败")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("_key_certification_type", UserModel.UserType.driver.name());
                        bundle.putString("_key_certification_state", state);
                        bundle.putString("_key_certification_note", note);
                        startFragment(getContext(), R.id.fl_fragment_frame, UncertifiedFragment.class, bundle);
                    }
                }
                // Runs on every success path, including after UncertifiedFragment is started.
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
    protected void initView(View view) {
        super.initView(view);
        mask = findViewById(R.id.v_mask);
        carryingEditText = (EditText) findViewById(R.id.et_carrying);
        grandEditText = (EditText) findViewById(R.id.et_grand);
        licenseEditText = (EditText) findViewById(R.id.et_license);
        modelEditText = (EditText) findViewById(R.id.et_model);
        nameEditText = (EditText) findViewById(R.id.et_name);
        phoneEditText = (EditText) findViewById(R.id.et_phone);
        realnameEditText = (EditText) findViewById(R.id.et_realname);
        idCardEditText = (EditText) findViewById(R.id.et_id_card);
        isrealEditText = (EditText) findViewById(R.id.et_isreal);
        isreal2EditText = (EditText) findViewById(R.id.et_isreal2);
        password2ContainerView = findViewById(R.id.v_pay_password2_container);
        addIdCard1ImageView = (ImageView) findViewById(R.id.iv_add_idcard1);
        addIdCard2ImageView = (ImageView) findViewById(R.id.iv_add_idcard2);
        card1InfoView = findViewById(R.id.tv_card1_info);
        card2InfoView = findViewById(R.id.tv_card2_info);
        addCarPhotoImageView = (ImageView) findViewById(R.id.iv_car_photo);
        addDriverPhotoImageView = (ImageView) findViewById(R.id.iv_driver_photo);
        addRoadPermitImageView = (ImageView) findViewById(R.id.iv_road_permit);
        submit = (TextView) findViewById(R.id.tv_submit);
        // Starts locked with the "修改" label; updateViewValue may later override both once the
        // record arrives.
        setOnClickListener();
        setEditable(false, "修改");
    }

    private void setOnClickListener() {
        addIdCard1ImageView.setOnClickListener(this);
        addIdCard2ImageView.setOnClickListener(this);
        addCarPhotoImageView.setOnClickListener(this);
        addDriverPhotoImageView.setOnClickListener(this);
        addRoadPermitImageView.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each photo case passes its own view id; that id becomes currentImageId only once a
        // source is chosen in the dialog.
        switch (v.getId()) {
            case R.id.iv_add_idcard1:
                openPhotoDialog(selectedIdCard1Image ? "修改照片" : "添加照片", v.getId());
                break;
            case R.id.iv_add_idcard2:
                openPhotoDialog(selectedIdCard2Image ? "修改照片" : "添加照片", v.getId());
                break;
            case R.id.iv_car_photo:
                openPhotoDialog(selectedCarPhotoImage ? "修改照片" : "添加照片", v.getId());
                break;
            case R.id.iv_driver_photo:
                openPhotoDialog(selectedDriverPhotoImage ? "修改照片" : "添加照片", v.getId());
                break;
            case R.id.iv_road_permit:
                openPhotoDialog(selectedRoadPermitImage ? "修改照片" : "添加照片", v.getId());
                break;
            case R.id.tv_submit:
                // The label is the mode. "保存" or "提交认证" submits, while any other label ("修改")
                // unlocks the form and switches to "保存". When the label is "提交审核中", the button is
                // disabled, so this click does not arrive.
                if (submit.getText().toString().equals("保存") || submit.getText().toString().equals("提交认证")) {
                    submit();
                } else {
                    setEditable(true, "保存");
                }
                break;
        }
    }

    /**
     * The id is final so both dialog listeners can capture it and pass it on as the target slot.
     */
    private void openPhotoDialog(String title, final int id) {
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
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImageUtils interprets the activity result and calls success with the picked file, which
        // is posted under the part name "multipartFile".
        ImageUtils.onActivityResult(this, new ImageUtils.ImageCallback() {
            @Override
            public void success(File file) {
                Loader.upLoad(getContext(), Constants.net.SERVICE_IMAGE_UPLOAD, "multipartFile", file, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        hideLoadingDialog();
                        // The reply is parsed as generic JSON and the stored path read from its
                        // "data" key. For example, {"data":"a.jpg"} gives url "a.jpg", and the
                        // preview loads SERVICE_IMAGE_DOWNLOAD + "a.jpg".
                        Gson gson = new GsonBuilder().create();
                        LinkedTreeMap data = (LinkedTreeMap) gson.fromJson((String) response, Object.class);
                        String url = (String) data.get("data");
                        // Routed by currentImageId rather than requestCode, because the request
                        // code only says how the image was picked, not which slot it is for.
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
                            case R.id.iv_car_photo:
                                carPhotoImageUrl = url;
                                selectedCarPhotoImage = true;
                                ImageUtils.setImageBitmap(getContext(), addCarPhotoImageView, Constants.net.SERVICE_IMAGE_DOWNLOAD + url);
                                break;
                            case R.id.iv_driver_photo:
                                driverPhotoImageUrl = url;
                                selectedDriverPhotoImage = true;
                                ImageUtils.setImageBitmap(getContext(), addDriverPhotoImageView, Constants.net.SERVICE_IMAGE_DOWNLOAD + url);
                                break;
                            case R.id.iv_road_permit:
                                roadPermitImageUrl = url;
                                selectedRoadPermitImage = true;
                                ImageUtils.setImageBitmap(getContext(), addRoadPermitImageView, Constants.net.SERVICE_IMAGE_DOWNLOAD + url);
                                break;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only the dialog closes; the slot keeps its earlier URL and
                        // flag.
                        hideLoadingDialog();
                    }
                });
                // Shown after the upload is queued; both upload listeners hide it.
                showLoadingDialog("正在上传", "请稍等");
            }
        }, requestCode, resultCode, data);
    }

    /**
     * The target id is stored before launching so onActivityResult can route the uploaded path.
     */
    private void openCarmera(int id) {
        currentImageId = id;
        ImageUtils.openCarmeraImage(this);
    }

    private void openLocalImage(int id) {
        currentImageId = id;
        ImageUtils.openLocalImage(this);
    }

    @Override
    public void onPermissionRequested(String[] permissionNames, int requestCode) {
        ImageUtils.onPermissionRequested(this, permissionNames, requestCode);
    }

    /**
     * Called once with the loaded record; it fills the text fields, restores server photos, then
     * sets mode, the payment password fields and the ID card slots.
     */
    private void updateViewValue(DriverCertificationEntity loginEntity) {
        carryingEditText.setText(loginEntity.getCarrying());
        grandEditText.setText(loginEntity.getGrand());
        licenseEditText.setText(loginEntity.getLicense());
        modelEditText.setText(loginEntity.getModel());
        nameEditText.setText(loginEntity.getName());
        phoneEditText.setText(loginEntity.getPhone());
        // An empty real name falls back to the plain name.
        if (TextUtils.isEmpty(loginEntity.getRealname())) {
            realnameEditText.setText(loginEntity.getName());
        } else {
            realnameEditText.setText(loginEntity.getRealname());
        }
        idCardEditText.setText(loginEntity.getIdCard());
        // Server photos set the selected flag, which gives the "修改照片" dialog title, the preview
        // and their *ImageUrl paths, so submit sends them unless one is uploaded anew. ID card
        // images are not loaded here.
        if (!TextUtils.isEmpty(loginEntity.getCarPhoto())) {
            selectedCarPhotoImage = true;
            carPhotoImageUrl = loginEntity.getCarPhoto();
            ImageUtils.setImageBitmap(getContext(), addCarPhotoImageView, Constants.net.SERVICE_IMAGE_DOWNLOAD + loginEntity.getCarPhoto());
        }
        if (!TextUtils.isEmpty(loginEntity.getDriverPhoto())) {
            selectedDriverPhotoImage = true;
            driverPhotoImageUrl = loginEntity.getDriverPhoto();
            ImageUtils.setImageBitmap(getContext(), addDriverPhotoImageView, Constants.net.SERVICE_IMAGE_DOWNLOAD + loginEntity.getDriverPhoto());
        }
        if (!TextUtils.isEmpty(loginEntity.getRoadPermit())) {
            selectedRoadPermitImage = true;
            roadPermitImageUrl = loginEntity.getRoadPermit();
            ImageUtils.setImageBitmap(getContext(), addRoadPermitImageView, Constants.net.SERVICE_IMAGE_DOWNLOAD + loginEntity.getRoadPermit());
        }

        // With a checkId, the outcome depends on state. Null gives locked "修改". "处理中" gives
        // locked, grey, disabled "提交审核中". "失败" gives locked "修改", the rejection note in a dialog,
        // and an identificationFail call whose results are ignored.
        String state = loginEntity.getStateNew();
        if (loginEntity.getCheckId() != null) {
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
                new ProfileFailedDialog(getContext(), "您的信息修改未通过", "原因：" + loginEntity.getNoteNew()).show();
                Loader.load(getContext(), Apis.buildRequest(Apis.identificationFail(loginEntity.getCheckIdNew()), new LoaderCallback<Object>() {
                    @Override
                    public void success(Object responseData) {}

                    @Override
                    public void error(ErrorInfo errorInfo) {}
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

        // "0" shows the confirmation row with numeric password masking. Any other value shows
        // "已设置" in a locked field, which setEditable(boolean, String) then skips so it stays
        // locked.
        if (loginEntity.getCashPassword().equals("0")) {
            isrealEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            isreal2EditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            password2ContainerView.setVisibility(View.VISIBLE);
        } else {
            password2ContainerView.setVisibility(View.GONE);
            isrealEditText.setText("已设置");
            setEditable(isrealEditText, false);
            isrealEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            setEditable(isrealEditText, false);
        }
        // Only "0" or "3" offer the two ID card add buttons; other values show the info texts
        // instead, and idCard1ImageUrl and idCard2ImageUrl stay null unless uploaded.
        if (loginEntity.getIdImgStatus().equals("0") || loginEntity.getIdImgStatus().equals("3")) {
            addIdCard1ImageView.setVisibility(View.VISIBLE);
            addIdCard2ImageView.setVisibility(View.VISIBLE);
            card1InfoView.setVisibility(View.GONE);
            card2InfoView.setVisibility(View.GONE);
        } else {
            addIdCard1ImageView.setVisibility(View.GONE);
            addIdCard2ImageView.setVisibility(View.GONE);
            card1InfoView.setVisibility(View.VISIBLE);
            card2InfoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passing false drops focus on touch as well, because Android's setFocusable(false) also
     * clears focusableInTouchMode; true restores both.
     */
    private void setEditable(EditText editText, boolean flag) {
        editText.setFocusable(flag);
        if (flag) {
            editText.setFocusableInTouchMode(true);
        }
    }

    /**
     * Name, phone and license are never touched here, so they stay as the layout defines them.
     * Real name and ID card unlock only when the flag is true and the label is not "保存", that is,
     * in "提交认证" mode. For example, setEditable(true, "保存") unlocks brand, model, load and an unset
     * password, while real name and ID card stay locked.
     */
    private void setEditable(boolean flag, String submitTextString) {
        setEditable(grandEditText, flag);
        setEditable(modelEditText, flag);
        setEditable(carryingEditText, flag);
        setEditable(realnameEditText, flag && !submitTextString.equals("保存"));
        setEditable(idCardEditText, flag && !submitTextString.equals("保存"));
        if (!isrealEditText.getText().toString().equals("已设置")) {
            setEditable(isrealEditText, flag);
        }
        if (flag) {
            grandEditText.requestFocus();
        }
        // The label is set last and is the only record of the mode that onClick and submit read.
        submit.setText(submitTextString);
    }

    /**
     * Reads every form value plus the photo URL fields, then validates or skips validation as set
     * by the button mode before sending.
     */
    private void submit() {
        final String carrying = carryingEditText.getText().toString();
        final String grand = grandEditText.getText().toString();
        final String model = modelEditText.getText().toString();
        final String realName = realnameEditText.getText().toString();
        final String idCard = idCardEditText.getText().toString();
        final String isreal = isrealEditText.getText().toString();
        final String isreal2 = isreal2EditText.getText().toString();
        // "保存" mode skips checkLoginParams unless the confirmation container is visible; "提交认证"
        // is always validated. The password is sent only while that container is visible, otherwise null.
        if ((submit.getText().toString().equals("保存") && password2ContainerView.getVisibility() != View.VISIBLE)
                || checkLoginParams(carPhotoImageUrl, carrying, driverPhotoImageUrl, grand, idCard, isreal, isreal2, model, roadPermitImageUrl)) {
            // The ID card paths are sent even when null, since they are set only by an upload
            // here.
            Loader.load(getContext(), Apis.buildRequest(Apis.checkDriver(
                    carPhotoImageUrl, carrying, password2ContainerView.getVisibility() == View.VISIBLE ? isreal : null,
                    driverPhotoImageUrl, grand, idCard, idCard1ImageUrl, idCard2ImageUrl, model, realName, roadPermitImageUrl
            ), new LoaderCallback<Object>() {
                @Override
                public void success(Object responseData) {
                    showToast("保存成功");
                    // A successful save relocks the form and returns the label to "修改", so the
                    // next tap unlocks it again.
                    setEditable(false, "修改");
                    hideLoadingDialog();
                }

                @Override
                public void error(ErrorInfo errorInfo) {
                    showToast("保存失败:" + errorInfo.message);
                    hideLoadingDialog();
                }
            }, false));
            // Shown after the request is queued; success and error both hide it.
            showLoadingDialog("正在保存", "请稍等！");
        }
    }

    /**
     * 认证信息合法性判断
     */
    public boolean checkLoginParams(String carPhoto, String carrying, String driverPhoto, String grand, String idCard, String isreal, String isreal2, String model, String roadPermit) {
        // Checks run in a fixed order, and the first empty or mismatched value shows its own toast
        // and returns false, so only one message appears per call. Photos are checked through
        // their URL fields, which an upload or updateViewValue fills. A stored password passes the
        // non-empty check because the field holds "已设置". For example, with everything filled, the
        // row visible, "123456" and "123465" give "两次支付密码不一致" and false.
        boolean isOk = false;
        if (TextUtils.isEmpty(carPhoto)) {
            showToast("请添加 车辆照片 ");
        } else if (TextUtils.isEmpty(carrying)) {
            showToast("请输入 载重 ");
        } else if (TextUtils.isEmpty(driverPhoto)) {
            showToast("请添加 司机于车头照片 ");
        } else if (TextUtils.isEmpty(grand)) {
            showToast("请输入 品牌 ");
        } else if (TextUtils.isEmpty(idCard)) {
            showToast("请输入 身份证号 ");
        } else if (TextUtils.isEmpty(model)) {
            showToast("请输入 车型 ");
        } else if (TextUtils.isEmpty(roadPermit)) {
            showToast("请添加 道路通行证照片 ");
        } else if (TextUtils.isEmpty(isreal)) {
            showToast("请输入 支付密码 ");
        } else if (password2ContainerView.getVisibility() == View.VISIBLE && !isreal.equals(isreal2)) {
            showToast("两次支付密码不一致");
        } else {
            isOk = true;
        }
        return isOk;
    }
}
