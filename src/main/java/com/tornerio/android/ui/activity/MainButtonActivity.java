/*
 * Abstract tab host: a subclass supplies the layout, a RadioGroup id, a container id and a map
 * from radio button id to PageItem. Checking a radio button calls changePage, which looks up the
 * item; toFragment then hides the current page's fragment and shows or creates the target, tagged
 * by its class name. Each tab's fragment stays in the manager between switches, and reselecting
 * the current item calls refreshCurrentFragment instead.
 */
package com.tornerio.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RadioGroup;

import java.util.Map;

public abstract class MainButtonActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup mRadioGroup;
    /**
     * Page now on screen; it is null before the first toFragment call, including after the
     * activity is recreated.
     */
    private PageItem mCurrentPageItem;

    @LayoutRes
    public abstract int getLayoutId();

    @IdRes
    public abstract int getRadioGroupId();

    @IdRes
    public abstract int getFragmentFrameId();

    /**
     * Called on every page change, and toFragment compares items by reference, so it should return
     * the same PageItem instances each time.
     */
    public abstract Map<Integer, PageItem> getPageItems();

    /**
     * No-op hook called when the current page is selected again; subclasses override it to reload.
     */
    public void refreshCurrentFragment(PageItem currentPageItem) {
        //刷新当前这个fragment
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // If the layout has no such group, no listener is set and pages change only through direct
        // changePage calls.
        mRadioGroup = (RadioGroup) findViewById(getRadioGroupId());
        if (mRadioGroup != null) {
            mRadioGroup.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        changePage(checkedId);
    }

    public void changePage(@IdRes int checkedId) {

        // Ids missing from the map are ignored.
        if (getPageItems().containsKey(checkedId)) {
            toFragment(getPageItems().get(checkedId));
        }
    }

    protected void toFragment(PageItem pageItem) {

        String fragmentName = pageItem.getClazz().getName();//要打开的name

        // Reference comparison: an equal but distinct PageItem object counts as a different page.
        if (mCurrentPageItem != null && mCurrentPageItem == pageItem) {
            // 相同情况
            refreshCurrentFragment(pageItem);

        } else {//不同

            FragmentTransaction transaction = fragmentManager.beginTransaction();

            //获取当前的
            String cFragmentName = mCurrentPageItem == null ? null : mCurrentPageItem.getClazz().getName();
            if (!TextUtils.isEmpty(cFragmentName)) {//不为空

                Fragment fragment = fragmentManager.findFragmentByTag(cFragmentName);
                // 刚显示的页面事务可能尚未执行（如重建时），所以找到就隐藏
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            } else {//重建后恢复的页面
                // With no current item, fragments restored for other tabs are hidden so that only
                // the target is visible.
                for (PageItem item : getPageItems().values()) {
                    Fragment fragment = fragmentManager.findFragmentByTag(item.getClazz().getName());
                    if (fragment != null && item.getClazz() != pageItem.getClazz()) {
                        transaction.hide(fragment);
                    }
                }
            }

            //找出目标fragment
            Fragment targetFragment = fragmentManager.findFragmentByTag(fragmentName);
            if (targetFragment == null) {

                // Created with no arguments.
                targetFragment = Fragment.instantiate(this, fragmentName);
                transaction.add(getFragmentFrameId(), targetFragment, fragmentName);

            } else {

                transaction.show(targetFragment);
            }

            mCurrentPageItem = pageItem;
            // Allowing state loss keeps a switch made after the state is saved from throwing; the
            // transaction is not executed immediately.
            transaction.commitAllowingStateLoss();
        }
    }


    /**
     * Non-static inner class, so instances are created through a MainButtonActivity, for example
     * inside getPageItems.
     */
    public class PageItem {
        private String title;
        private Class clazz;
        private int radioButtonId;

        public PageItem(String title, Class clazz, int radioButtonId) {
            this.title = title;
            this.clazz = clazz;
            this.radioButtonId = radioButtonId;
        }

        public int getRadioButtonId() {
            return radioButtonId;
        }

        public String getTitle() {
            return title;
        }

        public Class getClazz() {
            return clazz;
        }
    }
}
