/*
 * Drives the account tab: initView binds five tappable views to this fragment's single listener,
 * and onClick routes each tap by view id. Settings and the certification screen open directly,
 * while the profile screen is chosen from the user type held by the UserModel singleton. Withdraw
 * and wallet are gated. A certification request for the current user type is sent and a loading
 * dialog is shown. The callback then either opens the target screen or shows a toast, and it hides
 * the dialog in every outcome.
 */
package com.belleren.fleet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.belleren.fleet.R;
import com.belleren.fleet.activitys.CertificationActivity;
import com.belleren.fleet.entitys.DriverCertificationStateEntity;
import com.belleren.fleet.entitys.FleetCertificationEntity;
import com.belleren.fleet.model.UserModel;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.network.Loader;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.ui.activity.SimpleActivity;
import com.tornerio.android.ui.fragment.BaseFragment;

public class MainMine extends BaseFragment implements View.OnClickListener {

    /**
     * These are bound in initView and not read again once their listeners are set; onClick tells
     * them apart by view id, not by these references.
     */
    private View setting, myProfile, myTest, myWithdraw, myWallet;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        setting = findViewById(R.id.iv_setting);
        myProfile = findViewById(R.id.my_profile);
        myTest = findViewById(R.id.my_test);
        myWithdraw = findViewById(R.id.my_withdraw);
        myWallet = findViewById(R.id.my_wallet);
        // All five views share this listener, so a view added here needs a matching case in
        // onClick, or taps on it do nothing.
        setting.setOnClickListener(this);
        myProfile.setOnClickListener(this);
        myTest.setOnClickListener(this);
        myWithdraw.setOnClickListener(this);
        myWallet.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_setting:
                SimpleActivity.startFragment(getContext(), SettingFragment.class);
                break;
            case R.id.my_profile:
                // Only the fleet and driver types open a profile; any other type falls through the
                // if-chain and the tap does nothing.
                if (UserModel.getInstance().getType() == UserModel.UserType.fleet) {
                    SimpleActivity.startFragment(getContext(), FleetProfileFragment.class);
                } else if (UserModel.getInstance().getType() == UserModel.UserType.driver) {
                    SimpleActivity.startFragment(getContext(), DriverProfileFragment.class);
                }
                break;
            case R.id.my_test:
                CertificationActivity.start(getActivity());
                break;
            case R.id.my_withdraw:
                // Drivers query identificationFlag and get a DriverCertificationStateEntity back;
                // every other user type, fleet included, takes the else branch and queries
                // identificationFleet.
                if (UserModel.getInstance().getType() == UserModel.UserType.driver) {
                    Loader.load(
                            getContext(),
                            Apis.buildRequest(Apis.identificationFlag(), new LoaderCallback<DriverCertificationStateEntity>() {
                                @Override
                                public void success(DriverCertificationStateEntity responseData) {
                                    // A non-null check id counts as certified and opens the
                                    // withdraw screen; a null one only shows the toast asking the
                                    // user to get certified.
                                    if (responseData.getCheckId() != null) {
                                        SimpleActivity.startFragment(MainMine.this.getContext(), WithdrawsFragment.class);
                                    } else
                                        showToast("请前往认证！");
                                    // The dialog is hidden after both success outcomes and in
                                    // error, so every callback path closes the dialog opened after
                                    // the request is started.
                                    hideLoadingDialog();
                                }

                                @Override
                                public void error(ErrorInfo errorInfo) {
                                    // A failed request only reports the failure with a toast; no
                                    // screen is opened and the user stays here.
                                    showToast("获取失败！");
                                    hideLoadingDialog();
                                }
                            }, false)
                    );
                } else {
                    Loader.load(
                            getContext(),
                            Apis.buildRequest(Apis.identificationFleet(), new LoaderCallback<FleetCertificationEntity>() {
                                @Override
                                public void success(FleetCertificationEntity responseData) {
                                    if (responseData.getCheckId() != null) {
                                        SimpleActivity.startFragment(MainMine.this.getContext(), WithdrawsFragment.class);
                                    } else
                                        showToast("请前往认证！");
                                    hideLoadingDialog();
                                }

                                @Override
                                public void error(ErrorInfo errorInfo) {
                                    showToast("获取失败！");
                                    hideLoadingDialog();
                                }
                            }, false)
                    );
                }
                // The dialog is shown once the request has been handed to Loader, for either user
                // type; both callbacks of that request hide it again.
                showLoadingDialog("提示", "请稍等！");
                break;
            case R.id.my_wallet:
                // This is the same certification gate as the withdraw case, with WalletFragment as
                // the destination; keep the two cases in step when the certification rule changes.
                if (UserModel.getInstance().getType() == UserModel.UserType.driver) {
                    Loader.load(
                            getContext(),
                            Apis.buildRequest(Apis.identificationFlag(), new LoaderCallback<DriverCertificationStateEntity>() {
                                @Override
                                public void success(DriverCertificationStateEntity responseData) {
                                    if (responseData.getCheckId() != null) {
                                        SimpleActivity.startFragment(MainMine.this.getContext(), WalletFragment.class);
                                    } else
                                        showToast("请前往认证！");
                                    hideLoadingDialog();
                                }

                                @Override
                                public void error(ErrorInfo errorInfo) {
                                    showToast("获取失败！");
                                    hideLoadingDialog();
                                }
                            }, false)
                    );
                } else {
                    Loader.load(
                            getContext(),
                            Apis.buildRequest(Apis.identificationFleet(), new LoaderCallback<FleetCertificationEntity>() {
                                @Override
                                public void success(FleetCertificationEntity responseData) {
                                    if (responseData.getCheckId() != null) {
                                        SimpleActivity.startFragment(MainMine.this.getContext(), WalletFragment.class);
                                    } else
                                        showToast("请前往认证！");
                                    hideLoadingDialog();
                                }

                                @Override
                                public void error(ErrorInfo errorInfo) {
                                    showToast("获取失败！");
                                    hideLoadingDialog();
                                }
                            }, false)
                    );
                }
                // Paired with the hideLoadingDialog calls in the wallet callbacks above.
                showLoadingDialog("提示", "请稍等！");
                break;
        }
    }
}
