/*
 * Shows one bank card passed in the arguments and lets the user unbind it after confirming.
 * onCreate reads the card, and initView fills in the bank name, the last four digits and the card
 * type. The unbind button opens a confirmation dialog. Confirming sends a cardManage request for
 * the card and shows a loading dialog that either callback hides; on success the screen closes.
 */
package com.belleren.fleet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belleren.fleet.R;
import com.belleren.fleet.entitys.CardEntity;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.network.Loader;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.ui.callback.AlertClickListener;
import com.tornerio.android.ui.dialog.AlertDefaultDialog;
import com.tornerio.android.ui.fragment.BaseToolBarFragment;

public class UnbindCardFragment extends BaseToolBarFragment implements View
        .OnClickListener {
    public static String KEY_CARD = "_key_card";

    private TextView bankNameTextView;
    private TextView cardNoTextView;
    private TextView cardTypeTextView;
    private TextView submit;

    /**
     * Read once in onCreate; it is null when the argument is missing, and then initView and
     * onClick both skip their work.
     */
    private CardEntity cardEntity;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_card_unbind;
    }

    @Override
    protected String getTitleText() {
        return "银行卡解绑";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardEntity = (CardEntity) getSerializableArgument(KEY_CARD);
        if (cardEntity == null) {
            showToast("卡信息错误！");
        }
    }

    @Override
    protected void initView(View rootView) {
        bankNameTextView = (TextView) findViewById(R.id.tv_bank_name);
        cardNoTextView = (TextView) findViewById(R.id.tv_card_no);
        cardTypeTextView = (TextView) findViewById(R.id.tv_card_type);
        // Without a card there is nothing to show or unbind.
        if (cardEntity == null) return;

        bankNameTextView.setText(cardEntity.getName());
        // Numbers longer than four characters show only the last four: "6222001234" has length 10,
        // so substring(6) gives "1234". Shorter or empty numbers are shown whole.
        if (!TextUtils.isEmpty(cardEntity.getCardNo()) && cardEntity.getCardNo().length() > 4) {
            cardNoTextView.setText("尾号" + cardEntity.getCardNo().substring(
                    cardEntity.getCardNo().length() - 4));
        } else {
            cardNoTextView.setText("尾号" + cardEntity.getCardNo());
        }

        // Only the exact value "CREDIT" gets the credit label; any other type shows as debit.
        cardTypeTextView.setText(cardEntity.getCardType().equals("CREDIT") ? "贷记(信用)卡" : "借记卡");

        // The button is looked up after the early return, so without a card it gets no listener
        // and tapping it does nothing.
        submit = (TextView) findViewById(R.id.tv_unbind);
        setOnClickListener();
    }

    private void setOnClickListener() {
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_unbind:
                // Guards the same case: the confirmation dialog only opens when a card was
                // supplied.
                if (cardEntity != null) {
                    AlertDefaultDialog dialog = new AlertDefaultDialog(getContext(),
                            "提示", "确认解除绑定？", new AlertClickListener("确定解绑") {
                        @Override
                        public void onClick() {
                            // Sends the card's id and number; every later parameter is null.
                            Loader.load(getContext(), Apis.buildRequest(Apis.cardManage(
                                    1, cardEntity.getId(), cardEntity.getCardNo(),
                                    null, null, null, null, null, null, null, null, null),
                                    new LoaderCallback<Object>() {
                                        @Override
                                        public void error(ErrorInfo errorInfo) {
                                            hideLoadingDialog();
                                            showToast("解绑失败" + errorInfo.message);
                                        }

                                        @Override
                                        public void success(Object responseData) {
                                            hideLoadingDialog();
                                            showToast("解绑成功");
                                            goBack();
                                        }
                                    }, false));
                            // Shown after the request is queued; each callback hides it before its
                            // toast.
                            showLoadingDialog("正在解绑", "请稍等！");
                        }
                    }, "取消");

                    dialog.show();
                }
                break;
        }
    }
}
