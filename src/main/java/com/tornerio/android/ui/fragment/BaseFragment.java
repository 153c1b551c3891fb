/*
 * Base class for fragments that inflates a layout chosen by the subclass, ties an optional
 * presenter to the fragment lifecycle, and wraps common UI chores: reading arguments and
 * host-activity intent extras, toasts, alert and loading dialogs, and fragment navigation. The
 * lifecycle order is onAttach (presenter fetched), onCreate (FragmentManager cached), onCreateView
 * (layout inflated, then _initView and initView), onActivityCreated (presenter initialised) and
 * onDestroyView (presenter released). Most helpers first call isActivityAvailable and do nothing,
 * or return their default, when the fragment is detached or its activity is finishing. Navigation
 * helpers find fragments by tags equal to their fully qualified class names, so a fragment is only
 * found if it was added under that tag.
 */
package com.tornerio.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tornerio.android.presenter.BasePresenter;
import com.tornerio.android.support.permission.PermissionItem;
import com.tornerio.android.support.permission.PermissionUIHandler;
import com.tornerio.android.support.permission.PermissionUtilsNew;
import com.tornerio.android.ui.dialog.AlertDefaultDialog;
import com.tornerio.android.ui.dialog.LoadingDefaultDialog;

import java.io.Serializable;
import java.util.List;

/**
 * Implements PermissionUIHandler so PermissionUtilsNew can call back into this fragment; the two
 * permission callbacks are empty here and left for subclasses to override.
 */
public abstract class BaseFragment extends Fragment implements PermissionUIHandler{
    /* 根节点View */
    protected View rootView;
    /* FragmentManager */
    protected FragmentManager fragmentManager;
    /**
     * Set from getPresenter in onAttach; when it is null, the init and release calls are skipped.
     */
    protected BasePresenter presenter;
    /**
     * Created by the first showLoadingDialog and kept for reuse afterwards.
     */
    LoadingDefaultDialog loadingDefaultDialog;

    /**
     * Subclasses override this to supply their presenter; it is read on every attach, so it
     * decides which presenter the later init and release calls reach.
     */
    public BasePresenter getPresenter(){
        return null;
    }
    /**
     * 初始化View
     */
    protected void _initView(View rootView) {

    }
    /**
     * 初始化View
     */
    protected void initView(View rootView) {
    }

    /**
     * Returns null instead of throwing when called before onCreateView has inflated the root view.
     */
    protected View findViewById(int resId){
        return rootView == null ? null : rootView.findViewById(resId);
    }

    @Override
    public void onRequestPermission(List<PermissionItem> permissions) {

    }

    @Override
    public void onPermissionRequested(String[] permissions, int requestId) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to PermissionUtilsNew with this fragment as handler, so its
        // permission flow can continue after the system dialog closes.
        PermissionUtilsNew.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    // ---------- 获取传递到该Fragment的参数值 start ----------

    public String getStringArgument(String argument){
        // Null covers both a missing arguments bundle and a missing key.
        String result = null;
        Bundle bundle = getArguments();
        if (bundle != null){
            result = bundle.getString(argument);
        }
        return result;
    }

    /**
     * The default is returned both when no arguments were set and when the key is absent.
     */
    public int getIntArgument(String argument, int defaultValue){
        int result = defaultValue;
        Bundle bundle = getArguments();
        if (bundle != null){
            result = bundle.getInt(argument, defaultValue);
        }
        return result;
    }

    /**
     * Bundle.getDouble returns the default when the key is absent or maps to a non-double value.
     */
    public double getDoubleArgument(String argument, int defaultValue){
        double result = defaultValue;
        Bundle bundle = getArguments();
        if (bundle != null){
            result = bundle.getDouble(argument, defaultValue);
        }
        return result;
    }

    public boolean getBooleanArgument(String argument, boolean defaultValue){
        boolean result = defaultValue;
        Bundle bundle = getArguments();
        if (bundle != null){
            result = bundle.getBoolean(argument, defaultValue);
        }
        return result;
    }

    public Serializable getSerializableArgument(String argument){
        Serializable result = null;
        Bundle bundle = getArguments();
        if (bundle != null){
            result = bundle.getSerializable(argument);
        }
        return result;
    }
    // ---------- 获取传递到该Fragment的参数值 end ----------

    // ---------- 获取传递到该Fragment相关Activity的参数值 start ----------
    public String getStringExtra(String key){
        String result = null;
        if (isActivityAvailable()){
            Intent intent = getActivity().getIntent();
            if (intent != null){
                result = intent.getStringExtra(key);
            }
        }
        return result;
    }

    public int getIntExtra(String key, int defaultValue){
        int result = defaultValue;
        if (isActivityAvailable()){
            Intent intent = getActivity().getIntent();
            if (intent != null){
                result = intent.getIntExtra(key, defaultValue);
            }
        }
        return result;
    }

    public boolean getBooleanExtra(String key, boolean defaultBoolean){
        boolean result = defaultBoolean;
        if (isActivityAvailable()){
            Intent intent = getActivity().getIntent();
            if (intent != null){
                result = intent.getBooleanExtra(key, defaultBoolean);
            }else{
                // A missing intent gives false here, not defaultBoolean; only an unavailable
                // activity returns the default.
                result = false;
            }
        }
        return result;
    }

    /**
     * Writes into the host activity's own intent, so later getStringExtra calls made through the
     * same activity see the value; the value is dropped when the activity is unavailable.
     */
    public void putExtra(String key, String stringValue){
        if (isActivityAvailable()){
            Intent intent = getActivity().getIntent();
            if (intent != null){
                intent.putExtra(key, stringValue);
            }
        }
    }

    public void putExtra(String key, int intValue){
        if (isActivityAvailable()){
            Intent intent = getActivity().getIntent();
            if (intent != null){
                intent.putExtra(key, intValue);
            }
        }
    }

    public void putExtra(String key, boolean booleanValue){
        if (isActivityAvailable()){
            Intent intent = getActivity().getIntent();
            if (intent != null){
                intent.putExtra(key, booleanValue);
            }
        }
    }
    // ---------- 获取传递到该Fragment相关Activity的参数值  end ----------

    /**
     * 刷新View
     */
    public void refreshView() {
    }

    /**
     * Subclasses override this to react to back presses; the base version does nothing and reports
     * true.
     */
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Must name a valid layout resource, because onCreateView inflates it every time the view is
     * created.
     */
    public abstract @LayoutRes int getLayoutId();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity exists, so the presenter receives a usable context; skipped when
        // getPresenter returned null.
        if (presenter != null){
            presenter.init(getContext());
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caches the activity's support FragmentManager, not the child manager, so navigation
        // helpers act on the activity's fragment stack; each helper fetches it again if it is
        // still null.
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework itself adds the returned view to
        // the container; the container only supplies layout params.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // _initView runs before initView, so an intermediate base class can prepare views before
        // the concrete subclass sets up its own.
        _initView(rootView);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fetched in onAttach, before onCreate, so the presenter is in place by the time
        // onActivityCreated calls init.
        presenter = getPresenter();
    }

    @Override
    public void onDestroyView() {
        // Released before the superclass tears the view down, while the view still exists.
        if (presenter != null){
            presenter.release();
        }
        super.onDestroyView();
    }

    /**
     * False when the fragment is detached (no activity) or its activity is finishing; most helpers
     * here use it as their guard.
     */
    public boolean isActivityAvailable(){
        return getActivity() != null && !getActivity().isFinishing();
    }

    public void showToast(String content){
        if (isActivityAvailable()){
            Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getResources() requires the fragment to be attached, so the activity is checked first.
     */
    public void showToast(@StringRes int strId){
        if (isActivityAvailable()){
            String content = getResources().getString(strId);
            showToast(content);
        }
    }

    public void showAlert(String title, String msg, String confirmBtnName){
        if (isActivityAvailable()) {
            AlertDefaultDialog alertDefaultDialog = new AlertDefaultDialog(getContext(), title, msg, confirmBtnName);
            alertDefaultDialog.show();
        }
    }

    public void showLoadingDialog(String title, String msg) {
        if (isActivityAvailable()){
            // The first call creates and shows the dialog with the given texts; later calls reuse
            // the same instance and pass the new texts to its show method.
            if (loadingDefaultDialog == null){
                loadingDefaultDialog = new LoadingDefaultDialog(getContext(), title, msg);
                loadingDefaultDialog.show();
            }else{
                loadingDefaultDialog.show(title, msg);
            }
        }
    }

    /**
     * Dismissing keeps the instance, so the next showLoadingDialog reuses it. A finishing activity
     * still gets it dismissed, so its window does not outlive the activity.
     */
    public void hideLoadingDialog() {
        if (getActivity() != null && loadingDefaultDialog != null) {
            loadingDefaultDialog.dismiss();
        }
    }

    /**
     * Removes the fragment found under this class's name tag and also pops the top back stack
     * entry; nothing happens if no fragment has that tag.
     */
    protected void pop(){
        if (isActivityAvailable()){
            if (fragmentManager == null){
                fragmentManager = getActivity().getSupportFragmentManager();
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment fragment = fragmentManager.findFragmentByTag(getClass().getName());
            if (fragment != null){
                fragmentTransaction.remove(fragment);
                // The pop is queued before the removal is committed, and commitAllowingStateLoss
                // lets the removal go through even after the activity has saved its state.
                fragmentManager.popBackStack();
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    protected void goBack(){
        if (isActivityAvailable()){
            if (fragmentManager == null){
                fragmentManager = getActivity().getSupportFragmentManager();
            }
            // With entries on the back stack the top one is popped; with none, going back leaves
            // the screen, so the activity is finished.
            if (fragmentManager.getBackStackEntryCount() > 0){
                fragmentManager.popBackStack();
            }else{
                getActivity().finish();
            }
        }
    }

    /**
     * The Class overloads pass only the class's fully qualified name, which also becomes the tag
     * of the fragment that is shown.
     */
    protected Fragment startFragment(Context context, int containerId, Class fragmentClass){
        return startFragment(context, containerId, fragmentClass.getName());
    }

    protected Fragment startFragment(Context context, int containerId, Class fragmentClass, Bundle bundle){
        return startFragment(context, containerId, fragmentClass.getName(), bundle);
    }

    protected Fragment startFragment(Context context, int containerId, Class fragmentClass, Bundle bundle, boolean addToBackStack){
        return startFragment(context, containerId, fragmentClass.getName(), bundle, addToBackStack);
    }

    protected Fragment startFragment(Context context, int containerId, Class fragmentClass, Bundle bundle, boolean addToBackStack, boolean isReturned){
        return startFragment(context, containerId, fragmentClass.getName(), bundle, addToBackStack, isReturned);
    }

    public Fragment startFragment(Context context, int containerId, String fragmentClassName) {
        return startFragment(context, containerId, fragmentClassName, null);
    }

    public Fragment startFragment(Context context, int containerId, String fragmentClassName, Bundle arguments) {
        return startFragment(context, containerId, fragmentClassName, arguments, false);
    }

    /**
     * The shorter overloads default to no arguments, no back stack entry and isReturned false.
     */
    public Fragment startFragment(Context context, int containerId, String fragmentClassName, Bundle arguments, boolean addToBackStack) {
        return startFragment(context, containerId, fragmentClassName, arguments, addToBackStack, false);
    }

    /**
     * @param isReturned 为true时，对已存在的目标Fragment先detach再attach
     * @return 被显示的Fragment；当前Fragment不存在时返回null
     */
    public Fragment startFragment(Context context, int containerId, String fragmentClassName, Bundle arguments, boolean addToBackStack, boolean isReturned) {
        // Stays null if the activity is unavailable or this fragment is not found under its
        // class-name tag; in those cases no transaction is committed.
        Fragment fragment = null;
        if (isActivityAvailable()){
            if (fragmentManager == null) {
                fragmentManager = getActivity().getSupportFragmentManager();
            }
            //获取事务对象
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Looks this fragment up by its own class name, so the call only works when this
            // fragment was itself added under that tag, for example by an earlier startFragment.
            Fragment currentFragment = fragmentManager.findFragmentByTag(getClass().getName());
            if (currentFragment != null) {
                //隐藏当前的界面
                fragmentTransaction.hide(currentFragment);
                //获取将要显示的界面
                fragment = fragmentManager.findFragmentByTag(fragmentClassName);
                if (fragment == null) {
                    //代表将要显示的fragment不存在（第一次使用）
                    fragment = Fragment.instantiate(context, fragmentClassName, arguments);
                    fragmentTransaction.add(containerId, fragment, fragmentClassName);
                } else {
                    if (isReturned){
                        // Detaching and reattaching in the same transaction makes the existing
                        // fragment rebuild its view when the user returns to it.
                        fragmentTransaction.detach(fragment);
                        fragmentTransaction.attach(fragment);
                    }
                    // A fragment found by tag but not currently added is added again into
                    // containerId; otherwise it was hidden earlier and only needs to be shown.
                    if (!fragment.isAdded()) {
                        //代表该fragment已经存在，但是未添加
                        fragmentTransaction.add(containerId, fragment, fragmentClassName);
                    }else{
                        fragmentTransaction.show(fragment);
                    }
                }
                if (addToBackStack){
                    // Names the entry after both classes and instance hash codes, for example
                    // "com.a.ListFragment:1234hidecom.a.DetailFragment:5678show"; popping it
                    // reverses the hide and the add or show together.
                    String stackStateName = getClass().getName() + ":" + currentFragment.hashCode() + "hide" + fragmentClassName + ":" + fragment.hashCode() + "show";
                    fragmentTransaction.addToBackStack(stackStateName);
                }
                // The commit is skipped for a finishing activity, and executePendingTransactions
                // runs it at once, so the returned fragment is already added or shown when the
                // caller receives it.
                if (!getActivity().isFinishing()){
                    fragmentTransaction.commitAllowingStateLoss();
                    //立即执行已提交的事务
                    fragmentManager.executePendingTransactions();
                }
            }
        }
        // Returns the existing instance when its tag was found, so the caller may get a fragment
        // whose arguments differ from the ones passed in.
        return fragment;
    }



}
