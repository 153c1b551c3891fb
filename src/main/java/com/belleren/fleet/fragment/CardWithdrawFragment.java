/*
 * Withdraws wallet balance to a bank card. The balance comes from the fragment arguments and the
 * cards from WalletFragment.adapter. The first card is shown and marked selected at creation, so
 * that list must hold at least one card, and a SelectCardEvent later swaps the card by its
 * position in the same list. A text watcher keeps the stored amount and the balance and fee hints
 * in step, and submit reads the stored amount and cardNo rather than the views. Submitting checks
 * the amount, asks for confirmation and then the payment password, sends the withdrawal, and opens
 * WithdrawResultFragment with the amount the server returns.
 */
package com.belleren.fleet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.belleren.fleet.R;
import com.belleren.fleet.configs.Constants;
import com.belleren.fleet.dialog.BankcradSelectDialog;
import com.belleren.fleet.dialog.PayDialog;
import com.belleren.fleet.entitys.CardEntity;
import com.belleren.fleet.events.SelectCardEvent;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.network.Loader;
import com.belleren.fleet.utils.ImageUtils;
import com.belleren.fleet.widget.passwordview.OnPasswordInputFinish;
import com.tornerio.android.event.EventAcceptor;
import com.tornerio.android.event.RxBus;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.ui.activity.SimpleActivity;
import com.tornerio.android.ui.callback.AlertClickListener;
import com.tornerio.android.ui.dialog.AlertDefaultDialog;
import com.tornerio.android.ui.fragment.BaseToolBarFragment;

import java.text.DecimalFormat;

import io.reactivex.disposables.Disposable;

public class CardWithdrawFragment extends BaseToolBarFragment implements View.OnClickListener {

    /**
     * Argument key for the available balance, read in onCreate with a default of 0.
     */
    public static String KEY_BALANCE = "_key_balance";
    private View cardSelectorView;
    private ImageView cardImgImageView;
    private TextView bankNameTextView;
    private TextView cardNoTextView;
    private TextView cardTypeTextView;
    private EditText amountEditText;
    private TextView balanceTextView;
    private TextView submit;
    private TextView tipTextView;
    /**
     * Number of the card currently shown; updateBankView sets it, and both the withdrawal request
     * and the picker's selection mark use it.
     */
    private String cardNo;
    /**
     * Kept in a field so the request callbacks, created inside the dialog's own listener, can
     * dismiss it.
     */
    private PayDialog payDialog;

    private double balance;
    /**
     * Last amount parsed by the text watcher; 0 whenever the field is empty or not a number.
     */
    private double amount;
    /**
     * Held so onDestroy can dispose the RxBus subscription made in onCreate.
     */
    private Disposable selectCardSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_card_withdraw;
    }

    @Override
    protected String getTitleText() {
        return "提现";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        balance = getDoubleArgument(KEY_BALANCE, 0);
        // Starts with the wallet's first card; get(0) needs the list to be non-empty.
        cardNo = WalletFragment.adapter.get(0).getCardNo();
        WalletFragment.adapter.get(0).setSelected(true);
        selectCardSubscription = RxBus.getInstance().subscribe(new EventAcceptor<SelectCardEvent>() {
            @Override
            public void accept(SelectCardEvent selectCardEvent) throws Exception {
            	// The event carries only a position, so it is resolved against the adapter's
            	// current data.
            	updateBankView(WalletFragment.adapter.get(selectCardEvent.getSelectedPosition()));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops card events from reaching this fragment's views after it is
        // destroyed.
        selectCardSubscription.dispose();
    }

    @Override
    protected void initView(View rootView) {
        cardSelectorView = findViewById(R.id.v_card_selector);
        cardImgImageView = (ImageView) findViewById(R.id.iv_bank_img);
        bankNameTextView = (TextView) findViewById(R.id.tv_bank_name);
        cardNoTextView = (TextView) findViewById(R.id.tv_card_no);
        cardTypeTextView = (TextView) findViewById(R.id.tv_card_type);
        amountEditText = (EditText) findViewById(R.id.et_amount);
        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Runs after every edit, so typing a 0 after 10 reparses the whole text to
                    // 100.0.
                    amount = Double.parseDouble(s.toString());
                } catch (Exception e) {
                    // Empty or unparsable input must not keep the previous amount
                    amount = 0;
                }
                // Over-balance input swaps the balance line for a warning and hides the fee tip,
                // e.g. input 60 with a balance of 50.
                if (amount > balance) {
                    balanceTextView.setText("余额已超过可提现余额");
                    tipTextView.setVisibility(View.GONE);
                } else {
                    balanceTextView.setText("可用余额 " + new DecimalFormat("#,###,##0.00").format(balance) + " 元");
                    // The tip subtracts the fixed 2 fee and formats with grouping every three
                    // digits and two decimals: input 1234.5 shows 1,232.50.
                    tipTextView.setText("扣除2元手续费，实际到账" + new DecimalFormat("#,###,##0.00").format((amount - 2)) + "元");
                    tipTextView.setVisibility(View.VISIBLE);


                }
                // Empty input parses to 0 and so takes the else branch above, which shows the tip;
                // this hides it again.
                if (TextUtils.isEmpty(s)) {
                    tipTextView.setVisibility(View.GONE);
                }
            }
        });
        // Fills the card views before the balance views are looked up, which works because
        // updateBankView touches only card views.
        updateBankView(WalletFragment.adapter.get(0));
        balanceTextView = (TextView) findViewById(R.id.tv_balance);
        // Same format as the watcher, e.g. a balance of 1234.5 shows 可用余额 1,234.50 元.
        balanceTextView.setText("可用余额 " + new DecimalFormat("#,###,##0.00").format(balance) + " 元");
        tipTextView = (TextView) findViewById(R.id.tv_tip);
        submit = (TextView) findViewById(R.id.submit);
        setOnClickListener();
    }
    

	private void updateBankView(CardEntity cardEntity) {
		cardNo = cardEntity.getCardNo();
		bankNameTextView.setText(cardEntity.getName());
		// Shows the last four digits, e.g. 6222021234567890 gives 尾号7890; a number of four digits
		// or fewer, or an empty one, is shown whole.
		if (!TextUtils.isEmpty(cardEntity.getCardNo()) && cardEntity.getCardNo().length() > 4) {
		    cardNoTextView.setText("尾号" + cardEntity.getCardNo().substring(cardEntity.getCardNo().length() - 4));
		} else {
		    cardNoTextView.setText("尾号" + cardEntity.getCardNo());
		}
		// Only the exact value CREDIT is labelled as a credit card; any other type shows as a
		// debit card.
		cardTypeTextView.setText(cardEntity.getCardType().equals("CREDIT") ? "贷记(信用)卡" : "借记卡");
		// The card's image path is appended to the image download base URL.
		ImageUtils.setImageBitmap(getContext(), cardImgImageView, Constants.net.SERVICE_IMAGE_DOWNLOAD + cardEntity.getBankImgUrl());
	}

    private void setOnClickListener() {
        cardSelectorView.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // Checks the amount stored by the watcher; on failure only the check's toast
                // appears.
                if (checkLoginParams(amount)) {
                    // The confirmation repeats the net amount after the 2 fee; only 确定 leads on to
                    // the password step, while 取消 just closes.
                    AlertDefaultDialog alertDefaultDialog = new AlertDefaultDialog(getContext(), "提示", "扣除2元手续费，实际到账" + new DecimalFormat("#,###,##0.00").format(amount - 2) + "元", new AlertClickListener("确定") {
                        @Override
                        public void onClick() {
                             payDialog = new PayDialog(getContext(), new OnPasswordInputFinish() {
                                @Override
                                public void inputFinish(final String password) {
                                    // amount + "" sends the double's Java string form, e.g. 100.0;
                                    // the loading dialog opens right after the request is queued
                                    // and is hidden first in both callbacks.
                                    Loader.load(getContext(), Apis.buildRequest(Apis.cardWithdraw(cardNo, password, amount + ""), new LoaderCallback<Object>() {
                                        @Override
                                        public void error(ErrorInfo errorInfo) {
                                        	hideLoadingDialog();
                                        	showToast("提现失败:"+errorInfo.message);
                                            payDialog.dismiss();
                                        }

                                        @Override
                                        public void success(Object responseData) {
                                        	hideLoadingDialog();
                                            LinkedTreeMap map = (LinkedTreeMap) responseData;
                                            Object amount_obj = map.get("amount");
                                            // The untyped response arrives as Gson's
                                            // LinkedTreeMap, where amount may be a Double or a
                                            // String; a String is parsed, so a non-numeric value
                                            // throws here.
                                            double withdrawReult =  (amount_obj instanceof Double)?(double)amount_obj: Double.parseDouble((String)amount_obj);
                                        	 
                                            Bundle bundle = new Bundle();
                                            bundle.putDouble(WithdrawResultFragment.KEY_AMOUNT, withdrawReult);
                                            // The result screen shows the server's amount, not the
                                            // amount typed here.
                                            SimpleActivity.startFragment(getContext(), WithdrawResultFragment.class,bundle);
                                            payDialog.dismiss();
                                        }
                                    },false));
                                    showLoadingDialog("正在提现","请稍等！");
                                }
                            });
                            payDialog.show();
                        }
                    }, "取消");

                    alertDefaultDialog.show();
                }
                break;
            case R.id.v_card_selector:
                // The picker marks the card shown here: the wallet's reload may have replaced its
                // cards, and with them the mark set in onCreate, since this screen opened.
                for (CardEntity card : WalletFragment.adapter.getData()) {
                    card.setSelected(TextUtils.equals(card.getCardNo(), cardNo));
                }
            	// The dialog gets the adapter's live list with the mark set above; this screen
            	// changes card only when a SelectCardEvent reaches the subscriber made in
            	// onCreate.
            	BankcradSelectDialog bankcradSelectDialog = new BankcradSelectDialog(getContext(),WalletFragment.adapter.getData());
            	bankcradSelectDialog.show();
                break;
        }
    }

    /**
     * 提现检查
     */
    public boolean checkLoginParams(double amount) {
        boolean checkResult = false;

        // Checks run in order, so only the first failure is toasted; with a balance of 50, an
        // amount of 60 fails the balance check, 1.5 fails the fee check, and exactly 2 passes with
        // a net of 0.00.
        if (amount > balance) {
            showToast("请输入可用金额！");
        } else if (amount < 2) {
            showToast("提现金额不足以抵扣提现手续费2.00元！");
        } else {
            checkResult = true;
        }

        return checkResult;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code CODE_SELECT_CARD carries a chosen card; a missing extra leaves the current
        // card unchanged.
        if (requestCode == CardSelectFragment.CODE_SELECT_CARD && data != null) {
            CardEntity cardEntity = (CardEntity) data.getSerializableExtra(CardSelectFragment.KEY_CARD);
            if (cardEntity != null) {
                updateBankView(cardEntity);
            }
        }
    }
}
