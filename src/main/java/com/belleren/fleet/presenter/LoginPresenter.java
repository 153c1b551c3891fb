/*
 * Validates login input with regexes, logs in through Loader and saves the account, password and
 * response in UserModel on success. autoLogin replays the saved credentials and is what Loader
 * calls on an authentication failure. checkUserState routes the user by review state after login.
 * getAuthHeader builds the token header under AUTH_KEY, the same key Loader's retry overwrites.
 */
package com.belleren.fleet.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.belleren.fleet.R;
import com.belleren.fleet.activitys.MainActivity;
import com.belleren.fleet.fragment.PerfectDriverFragment;
import com.belleren.fleet.fragment.PerfectFleetFragment;
import com.belleren.fleet.fragment.ReviewFailedFragment;
import com.belleren.fleet.fragment.ReviewFragment;
import com.belleren.fleet.model.LoginRD;
import com.belleren.fleet.model.UserModel;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.network.Loader;
import com.tornerio.android.common.utils.StringUtil;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.presenter.BasePresenter;
import com.tornerio.android.ui.activity.SimpleActivity;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter implements BasePresenter {
    /**
     * Loader's re-login writes the new token under this key, so it must match the key
     * getAuthHeader uses.
     */
    public static final String AUTH_KEY = "token";

    /** 密码为大于等于6位的字母和数字组合 */
    public static final String PASSWORD_FORMAT = "^(?!(?:\\d+|[a-zA-Z]+)$)[\\da-zA-Z]{6,}$";
    /** 支付密码为6位数字 */
    public static final String PAY_PASSWORD_FORMAT = "^\\d{6}$";

    /** 手机号码正则表达式 */
    public static final String PHONE_FORMAT = "^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|166|198|199)\\d{8}$";

    /**公共电话正则*/
    public final static String MOBILE_FORMAT = "([0-9]{3,4}-? ?)?[0-9]{7,8}";

    private Context mContext;

    public static boolean checkPassword(String password) {
        return StringUtil.checkFormat(password, PASSWORD_FORMAT);
    }

    public static boolean checkPayPassword(String password) {
        return StringUtil.checkFormat(password, PAY_PASSWORD_FORMAT);
    }

    public static boolean checkPhone(String phoneNum) {
        return StringUtil.checkFormat(phoneNum, PHONE_FORMAT);
    }

    public static boolean checkMobile(String phoneNum) {
        return StringUtil.checkFormat(phoneNum, MOBILE_FORMAT);
    }

    /**
     * The callback may be null here; the result is still saved to UserModel on success.
     */
    public static void login(final Context context, final String account, final String password, final LoginCallback loginCallback) {
        Loader.load(context, Apis.buildRequest(Apis.loginNew(account, password), new LoaderCallback<LoginRD>() {
            @Override
            public void error(ErrorInfo errorInfo) {
                if (loginCallback != null) {
                    loginCallback.loginFailed(errorInfo.errorCode, errorInfo.message);
                }
            }

            @Override
            public void success(LoginRD responseData) {
                // Credentials are saved before the callback runs, so the callback and any later
                // autoLogin see the new user.
                UserModel.getInstance().save(responseData, account, password);
                if (loginCallback != null) {
                    loginCallback.loginSuccess(responseData);
                }
            }
        }, false));
    }

    /**
     * Unlike the other overload, this one calls loginCallback without a null check, so it needs a
     * non-null callback.
     */
    public static void login(final Context context, final String account, final String password, String vercode, String rcd, final LoginCallback loginCallback) {
        Loader.load(context, Apis.buildRequest(Apis.login(account, password, vercode, rcd), new LoaderCallback<LoginRD>() {
            @Override
            public void error(ErrorInfo errorInfo) {
                loginCallback.loginFailed(errorInfo.errorCode, errorInfo.message);
            }

            @Override
            public void success(LoginRD responseData) {
                UserModel.getInstance().save(responseData, account, password);
                loginCallback.loginSuccess(responseData);
            }
        }, false));
    }

    public static void autoLogin(Context context, LoginCallback loginCallback) {
        // Without a saved user id there are no credentials to replay, so it reports failure with
        // code -1 and an empty message and makes no request; loginCallback must be non-null.
        if (UserModel.getInstance() == null
                || TextUtils.isEmpty(UserModel.getInstance().getUserId())) {
            // 没有已保存的用户，无法自动登录。
            loginCallback.loginFailed(-1, "");
            return;
        } else {
            // Replays the stored account and password through the overload that tolerates a null
            // callback.
            LoginPresenter.login(context, UserModel.getInstance().getAccount(), UserModel.getInstance().getPassword(), loginCallback);
        }
    }

    public static void checkUserState(Activity context, LoginRD loginRD){
        // The state is compared with literal server values, so it must be non-null or equals
        // throws.
        String s_signStatus = loginRD.getState();
        UserModel.UserType type = loginRD.getType();
        String detailId = loginRD.getDetailId();
        String note = loginRD.getNote();

        // After starting the profile-completion page for the user type, the current activity is
        // finished, even when the type is unknown.
        if (s_signStatus.equals("无")){
            if (type == UserModel.UserType.driver) {
                // 跳转到司机信息完善页面
                SimpleActivity.startFragment(context, PerfectDriverFragment.class);
            } else if (type == UserModel.UserType.fleet){
                // 跳转到车队信息完善页面
                SimpleActivity.startFragment(context, PerfectFleetFragment.class);
            }
            else{
                Toast.makeText(context, "用户类型异常", Toast.LENGTH_SHORT).show();
            }

            context.finish();
        }
        else if (s_signStatus.equals("失败")){
            // 跳转到审核未通过页面
            SimpleActivity.startFragment(context, ReviewFailedFragment.class, "_key_type", type.name(),
                    "_key_note", note);

            // 同时记录该用户查看了
            if (!TextUtils.isEmpty(detailId)) {
                // Tells the server the rejection was viewed; both the result and the error are
                // ignored.
                Loader.load(context, com.belleren.fleet.network.Apis.buildRequest(Apis.checkFail(detailId), new LoaderCallback<Object>() {
                    @Override
                    public void error(ErrorInfo errorInfo) {
                    }

                    @Override
                    public void success(Object responseData) {

                    }
                }, false));
            }
        }
        else if (s_signStatus.equals("处理中")){
            // 跳转到等待审核页面
            SimpleActivity.startFragment(context, ReviewFragment.class);
        }
        else{
            // Any state not matched above finishes this screen and opens the main activity.
            context.finish();
            MainActivity.start(context);
        }

        // Applies in every branch, so each transition fades.
        context.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    @Override
    public void init(Context context) {
        this.mContext = context;
    }

    @Override
    public void release() {

    }

    public interface LoginCallback {

        void loginSuccess(LoginRD loginResponseData);

        void loginFailed(int errorCode, String message);
    }

    public static Map<String, String> getAuthHeader() {
        // Returns null rather than an empty map when there is no token; callers must handle null,
        // and Loader's retry skips the token update in that case.
        Map<String, String> authHeader = TextUtils.isEmpty(UserModel.getInstance().getToken()) ? null : new HashMap<String, String>(1);
        if (null != authHeader) {
            authHeader.put(AUTH_KEY, UserModel.getInstance().getToken());
        }
        return authHeader;
    }
}
