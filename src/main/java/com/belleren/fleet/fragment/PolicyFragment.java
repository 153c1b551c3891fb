package com.belleren.fleet.fragment;

import com.belleren.fleet.R;
import com.tornerio.android.ui.fragment.BaseToolBarFragment;

/**
 * User agreement screen, opened from the login and register screens. Shows the text of
 * R.string.policy_text.
 */
public class PolicyFragment extends BaseToolBarFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_policy;
    }

    @Override
    protected String getTitleText() {
        return "用户协议";
    }
}
