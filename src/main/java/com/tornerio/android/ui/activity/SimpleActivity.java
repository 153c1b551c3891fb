/*
 * Generic container activity that shows one fragment named in its intent. The static startFragment
 * overloads build the intent with the fragment class name and an argument bundle. navigation reads
 * these in onCreate and again in onNewIntent and hands them to BaseActivity.startFragment.
 * startFragmentForResult also sends a request code, which navigation adds to the fragment
 * arguments, and back presses are offered to the visible fragment first.
 */
package com.tornerio.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.tornerio.android.R;
import com.tornerio.android.ui.fragment.BaseFragment;

/**
 * 说明:以Activity容器承载class fragment
 */

public class SimpleActivity extends BaseActivity {


    /**
     * Intent extra keys; KEY_REQUEST_CODE is also reused as the key inside the fragment's argument
     * bundle.
     */
    public static final String KEY_FRAGMENT_NAME = "_key_fragment_name";
    public static final String KEY_REQUEST_CODE = "_key_request_code";
    public static final String KEY_FRAGMENT_BUNDLE = "_key_fragment_bundle";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._ytf_activity_simple);
        navigation(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        navigation(intent);
    }

    protected void navigation(Intent intent) {

        String targetFragmentClassName = intent.getStringExtra(KEY_FRAGMENT_NAME);
        Bundle extraBundle = intent.getBundleExtra(KEY_FRAGMENT_BUNDLE);
        //按Fragment的onActivityResult(requestCode, resultCode, data)规划
        int requestCode = intent.getIntExtra(KEY_REQUEST_CODE, -1);
        // -1 means no request code was sent; a request code of 5, for example, is stored as
        // KEY_REQUEST_CODE = 5 in the arguments, creating a bundle if none was passed.
        if (requestCode != -1){
            if (extraBundle == null){
                extraBundle = new Bundle();
            }
            extraBundle.putInt(KEY_REQUEST_CODE, requestCode);
        }
        // A missing or empty name leaves the container empty.
        if (!TextUtils.isEmpty(targetFragmentClassName)) {
            // Because fragments are reused by tag, a new intent for a class already on screen
            // shows the existing instance, which keeps its old arguments.
            startFragment(this, R.id.fl_fragment_frame, targetFragmentClassName, extraBundle);
        }
    }

    public static void startFragment(Context context, Class targetFragmentClass){
        startFragment(context, targetFragmentClass.getName());
    }
    public static void startFragment(Context context, String targetFragmentClassName){
        startFragment(context, targetFragmentClassName, (Bundle) null);
    }
    public static void startFragment(Context context, Class targetFragmentClass,  Bundle extraBundle){
        startFragment(context, targetFragmentClass.getName(), extraBundle);
    }
    public static void startFragment(Context context, Class targetFragmentClass,  Object... args){
        startFragment(context, targetFragmentClass.getName(), args);
    }
    public static void startFragment(Context context, String targetFragmentClassName, Bundle extraBundle){
        Intent intent = new Intent(context, SimpleActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, targetFragmentClassName);
        intent.putExtra(KEY_FRAGMENT_BUNDLE, extraBundle);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    public static void startFragment(Context context, String targetFragmentClassName, Object... args){
        Intent intent = new Intent(context, SimpleActivity.class);
        Bundle bundle = new Bundle();
        String k = null;
        // Reads args as key-value pairs: a String becomes the pending key and the next object is
        // stored under it as its string form. For example ("id", 7, "name", "a") gives id="7" and
        // name="a". A non-String in key position is skipped, a trailing key is dropped and a null
        // value is stored as "null".
        for (Object obj : args){

            if (k != null){
                bundle.putString(k, obj + "");
                k = null;
            }
            else if (obj instanceof String){
                k = obj + "";
            }
        }
        intent.putExtra(KEY_FRAGMENT_NAME, targetFragmentClassName);
        intent.putExtra(KEY_FRAGMENT_BUNDLE, bundle);
        if (!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startFragmentForResult(Fragment fragment, Class targetFragmentClass, int requestCode){
        startFragmentForResult(fragment, targetFragmentClass.getName(), requestCode);
    }
    /**
     * Only the name and the request code are sent, with no argument bundle; the result comes back
     * to this fragment's onActivityResult.
     */
    public static void startFragmentForResult(Fragment fragment, String targetFragmentClassName, int requestCode){
        Intent intent = new Intent(fragment.getContext(), SimpleActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, targetFragmentClassName);
        intent.putExtra(KEY_REQUEST_CODE, requestCode);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        // The visible fragment must be a BaseFragment; if its onBackPressed returns true the
        // default back handling runs, and if it returns false the press is consumed.
        BaseFragment fragment = (BaseFragment)getVisibleFragment();
        if (fragment.onBackPressed()){
            super.onBackPressed();
        }
    }
}
