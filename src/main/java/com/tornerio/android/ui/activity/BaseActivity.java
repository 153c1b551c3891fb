/*
 * Base for the app's activities. onCreate registers the activity in ActivityStack, lets a
 * subclass-supplied presenter bind to it and starts the permission flow through PermissionUtils;
 * onDestroy releases the presenter and unregisters the activity. Permission results and activity
 * results are routed back to PermissionUtils, and requestPermission shows the dialog for the
 * permissions it is given. The toast, alert, loading and intent-extra helpers check
 * isActivityAvailable first, so nothing is shown on a finishing activity. The startFragment
 * overloads all end in one method that reuses a fragment tagged with its class name or creates it.
 */
package com.tornerio.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.tornerio.android.context.AppWrapper;
import com.tornerio.android.presenter.BasePresenter;
import com.tornerio.android.support.permission.FirstPermissionDialog;
import com.tornerio.android.support.permission.PermissionItem;
import com.tornerio.android.support.permission.PermissionUIHandler;
import com.tornerio.android.support.permission.PermissionUtils;
import com.tornerio.android.ui.dialog.AlertDefaultDialog;
import com.tornerio.android.ui.dialog.LoadingDefaultDialog;

import java.util.List;

/**
 * 说明:所有的Activity继承这个
 */
public class BaseActivity extends AppCompatActivity implements PermissionUIHandler {

    /**
     * Created on the first showLoadingDialog call and reused afterwards; hideLoadingDialog only
     * dismisses it.
     */
    LoadingDefaultDialog loadingDefaultDialog;
    /**
     * Holds the dialog last shown by requestPermission, so a new request can dismiss a visible one
     * first.
     */
    FirstPermissionDialog firstPermissionDialog;
    protected FragmentManager fragmentManager;//兼容低版本
    protected BasePresenter presenter;

    /**
     * Subclasses override this to supply a presenter; a null result, as here, skips both init and
     * release.
     */
    public BasePresenter getPresenter(){
        return null;
    }

    /**
     * 说明:保证同一个引用（即全局使用context时，引用application）
     */
    @Override
    public Context getApplicationContext() {
        return AppWrapper.getApplicationContext();
    }

    /**
     * Returns the base context this activity wraps, which is neither the activity itself nor the
     * application context.
     */
    public Context getContext(){
        return this.getBaseContext();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("777", "onCreate " + getClass().getName());

        fragmentManager = getSupportFragmentManager();
        //堆栈
        ActivityStack.getInstance().add(this);
        // Read once here; onDestroy releases this same instance.
        presenter = getPresenter();
        if (presenter != null){
            presenter.init(this);
        }
        //请求权限
        PermissionUtils.requestPermission(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null){
            presenter.release();
        }
        ActivityStack.getInstance().remove(this);
    }

    /**
     * Available means only that finish() has not been called; every guard in this class relies on
     * this test.
     */
    public boolean isActivityAvailable() {
        return !isFinishing();
    }

    /**
     * Empty PermissionUIHandler hooks; subclasses override them to react to the permission flow.
     */
    @Override
    public void onRequestPermission(List<PermissionItem> permissions) {

    }

    @Override
    public void onPermissionRequested(String[] permissions, int pindex) {

    }

    /**
     * Replaces any visible permission dialog with a new one for the given items; does nothing once
     * the activity is finishing.
     */
    public void requestPermission(List<PermissionItem> permissions){
        if (!isActivityAvailable()){
            return;
        }
        if (firstPermissionDialog != null && firstPermissionDialog.isShowing()){
            firstPermissionDialog.dismiss();
        }
        firstPermissionDialog = new FirstPermissionDialog(this, permissions);
        firstPermissionDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PermissionUtils sees the result before the superclass passes it on to fragments.
        PermissionUtils.onResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showToast(String msg){
        if (isActivityAvailable()){
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resolves the string resource, then goes through the guarded String overload.
     */
    public void showToast(@StringRes int id){
        showToast(getResources().getString(id));
    }

    public void showAlert(String title, String msg, String submit){
        if (isActivityAvailable()){
            new AlertDefaultDialog(this, title, msg, submit).show();
        }
    }

    public void showAlert(String title, String msg){
        if (isActivityAvailable()){
            new AlertDefaultDialog(this, title, msg, false).show();
        }
    }

    /**
     * The first call builds and shows the dialog; later calls reuse it and pass the new title and
     * message to its show(title, message).
     */
    public void showLoadingDialog(String title, String message){
        if (isActivityAvailable()){
            if (loadingDefaultDialog == null){
                loadingDefaultDialog = new LoadingDefaultDialog(this, title, message);
                loadingDefaultDialog.show();
            } else {
                loadingDefaultDialog.show(title, message);
            }
        }
    }

    public void hideLoadingDialog(){
        if (isActivityAvailable() && loadingDefaultDialog != null){
            loadingDefaultDialog.dismiss();
        }
    }

    /**
     * Returns null when the activity is finishing, when there is no intent or when the key is
     * absent.
     */
    public String getStringExtra(String key){
        String result = null;
        if (isActivityAvailable()) {
            Intent intent = getIntent();
            if (intent != null) {
                result = intent.getStringExtra(key);
            }
        }
        return result;
    }

    /**
     * Falls back to defaultVal in the same cases; for example getIntExtra("page", 1) on a
     * finishing activity returns 1.
     */
    public int getIntExtra(String key, int defaultVal){
        int result = defaultVal;
        if (isActivityAvailable()) {
            Intent intent = getIntent();
            if (intent != null) {
                result = intent.getIntExtra(key, defaultVal);
            }
        }
        return result;
    }


    /**
     * Returns the first visible fragment in the manager's list order, or null when none is
     * visible.
     */
    public Fragment getVisibleFragment() {

        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments){
            if (fragment != null && fragment.isVisible()){
                return fragment;
            }
        }
        return null;
    }

    /***********************************************************************************************
     * Fragment 相关
     **********************************************************************************************/
    protected Fragment startFragment(Context context, @IdRes int id, Class targetFragmentClass) {
        // The Class overloads pass on the class name, which becomes both the fragment class to
        // instantiate and its tag.
        return startFragment(context, id, targetFragmentClass.getName());
    }
    protected Fragment startFragment(Context context, @IdRes int id, Class targetFragmentClass, Bundle extraBundle) {
        return startFragment(context, id, targetFragmentClass.getName(), extraBundle);
    }
    protected Fragment startFragment(Context context, @IdRes int id, Class targetFragmentClass, Bundle extraBundle, boolean addToStack) {
        return startFragment(context, id, targetFragmentClass.getName(), extraBundle, addToStack);
    }
    protected Fragment startFragment(Context context, @IdRes int id, Class targetFragmentClass, Bundle extraBundle, boolean addToStack, boolean removeOld) {
        return startFragment(context, id, targetFragmentClass.getName(), extraBundle, addToStack, removeOld);
    }

    /**
     * The shorter overloads default to a null bundle, no back stack and removeOld false.
     */
    protected Fragment startFragment(Context context, @IdRes int id, String targetFragmentClassName) {
        return startFragment(context, id, targetFragmentClassName, null);
    }

    protected Fragment startFragment(Context context, @IdRes int id, String targetFragmentClassName, Bundle extraBundle) {
        return startFragment(context, id, targetFragmentClassName, extraBundle, false);
    }

    /**
     * 说明，addToBackStack为true时将fragment加入栈中
     */
    protected Fragment startFragment(Context context, @IdRes int id, String targetFragmentClassName, Bundle extraBundle, boolean addToBackStack) {
        return startFragment(context, id, targetFragmentClassName, extraBundle, addToBackStack, false);
    }

    protected Fragment startFragment(Context context, @IdRes int id, String targetFragmentClassName, Bundle extraBundle,
            boolean addToBackStack, boolean removeOld) {

        if (!isActivityAvailable()) {
            return null;
        }

        // Because the tag is the class name, at most one fragment per class is looked up and
        // reused; a reused fragment keeps its first arguments, and extraBundle is then ignored.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment targetFragment = fragmentManager.findFragmentByTag(targetFragmentClassName);
        if (targetFragment == null) {

            targetFragment = Fragment.instantiate(context, targetFragmentClassName, extraBundle);
            transaction.add(id, targetFragment, targetFragmentClassName);
        }
        else {

            // Detaching and attaching in the same transaction makes the existing fragment rebuild
            // its view.
            if (removeOld) {//重新挂载已有的fragment
                transaction.detach(targetFragment);
                transaction.attach(targetFragment);
            }

            // A fragment found by tag but not currently added is put back in the container; an
            // added one is shown, which undoes an earlier hide.
            if (!targetFragment.isAdded()) {
                transaction.add(id, targetFragment, targetFragmentClassName);
            }
            else {

                transaction.show(targetFragment);
            }
        }

        if (addToBackStack) {
            // The back stack entry is named after the fragment class.
            transaction.addToBackStack(targetFragmentClassName);
        }

        if (!isFinishing()) {
            // Allowing state loss avoids an exception after the state has been saved; executing
            // pending transactions right away means the returned fragment is already attached when
            // this method returns.
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }

        return targetFragment;
    }


}
