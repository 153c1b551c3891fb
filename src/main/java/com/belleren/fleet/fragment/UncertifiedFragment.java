/*
 * Shows the user's certification status from the arguments and sends them on to the matching
 * certification screen. onCreate reads the checked flag and the state. initView picks the button
 * label and tip from the state, and onClick acts on the same state. goCertified forwards the flag
 * and the type to DriverCertificationFragment or FleetCertificationFragment.
 */
package com.belleren.fleet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.belleren.fleet.R;
import com.belleren.fleet.model.UserModel;
import com.tornerio.android.ui.fragment.BaseToolBarFragment;

public class UncertifiedFragment extends BaseToolBarFragment implements View
        .OnClickListener {
    private TextView certifiedTipTextView;
    private TextView submit;

    /**
     * Not used here except to pass it unchanged to the certification screen.
     */
    private boolean checked;
    /**
     * null means no certification has been started.
     */
    private String state;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_uncertified;
    }

    @Override
    protected String getTitleText() {
        return "我的认证";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checked = getBooleanArgument("_key_certification_checked",
                false);
        state = getStringArgument("_key_certification_state");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        certifiedTipTextView = (TextView) findViewById(R.id.tv_certified_tip);
        submit = (TextView) findViewById(R.id.tv_submit);

        // null shows the start prompt, "处理中" shows a submitted notice with a back button, and "失败"
        // shows the failure text filled with the note argument. Any other state, including "无",
        // keeps the layout's own text.
        if (state == null) {
            submit.setText("前往认证");
            certifiedTipTextView.setText(getContext().getString(R.string.info_un_certified));
        } else {
            if (state.equals("处理中")) {
                submit.setText("返回");
                certifiedTipTextView.setText(getContext().getString(R.string
                        .info_certified_submitted));
            } else if (state.equals("失败")) {
                submit.setText("重新认证");
                String note = getStringArgument("_key_certification_note");
                certifiedTipTextView.setText(getContext().getString(R.string
                        .info_certified_failed, note));
            }
        }

        setOnClickListener();
    }

    private void setOnClickListener() {
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                // null and "无" lead to certification, "处理中" goes back and "失败" retries
                // certification; any other state does nothing.
                if (state == null || state.equals("无")) {
                    goCertified();
                } else {
                    if (state.equals("处理中")) {
                        goBack();
                    } else if (state.equals("失败")) {
                        goCertified();
                    }
                }
                break;
        }
    }

    private void goCertified() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("_key_certification_checked", checked);
        bundle.putString("_key_certification_type", getStringArgument("_key_certification_type"));
        // The type argument picks the screen: a value equal to the name of
        // UserModel.UserType.driver opens driver certification, and anything else opens fleet
        // certification.
        if (getStringArgument("_key_certification_type").equals(UserModel
                .UserType.driver.name())) {
            startFragment(getContext(), R.id.fl_fragment_frame, DriverCertificationFragment
                    .class, bundle);
        } else {
            startFragment(getContext(), R.id.fl_fragment_frame, FleetCertificationFragment
                    .class, bundle);
        }
    }
}
