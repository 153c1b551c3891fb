/*
 * Shows a withdrawn amount passed in under KEY_AMOUNT. onCreate reads it into amount, and initView
 * writes it to tv_amount once.
 */
package com.belleren.fleet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.belleren.fleet.R;
import com.tornerio.android.ui.fragment.BaseToolBarFragment;

public class WithdrawResultFragment extends BaseToolBarFragment implements View.OnClickListener {

    public static String KEY_AMOUNT = "_key_amount";

    private TextView amountTextView;
    private double amount;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_withdraw_result;
    }

    @Override
    protected String getTitleText() {
        return "\u63d0\u73b0";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Falls back to 0 when the argument is missing, and any exception also leaves amount
            // at 0.
            amount = getDoubleArgument(KEY_AMOUNT, 0);
        } catch (Exception e) {
        }
    }

    @Override
    protected void initView(View rootView) {
        amountTextView = (TextView) findViewById(R.id.tv_amount);
        // Uses Double's plain string form without grouping: 100.5 shows as "100.5", and 100 shows
        // as "100.0".
        amountTextView.setText("" + amount);
        setOnClickListener();
    }

    private void setOnClickListener() {
    }

    @Override
    public void onClick(View v) {
    }
}
