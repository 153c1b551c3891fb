/*
 * Hosts a ViewPager of child fragments described by a subclass. onCreate calls getPageItems once
 * and caches the result, turning each item into a PageInfo whose index is its position. initView
 * finds the ViewPager, lets the subclass create an optional tab and indicator, sets
 * InnerPagerAdapter and forwards page-change events to the tab, the indicator and the
 * onPageSelected hook. The adapter gets each page's fragment from get(index), which passes the
 * page's title, index and extra bundle as arguments.
 */
package com.tornerio.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.tornerio.android.ui.pageview.PageIndicator;
import com.tornerio.android.ui.pageview.PageTab;

import java.util.ArrayList;

public abstract class ABasePagerFragment extends BaseFragment {

    /**
     * These keys name the title and index entries in each child fragment's argument Bundle.
     */
    public static String KEY_FRAGMENT_TITLE = "fragment_title";
    public static String KEY_FRAGMENT_INDEX = "fragment_index";
    protected ViewPager viewPager;
    public InnerPagerAdapter pagerAdapter;
    protected PageTab pageTab;
    protected PageIndicator pageIndicator;
    /**
     * Filled in onCreate; list order matches ViewPager positions, and the adapter's page count is
     * this list's size.
     */
    private ArrayList<PageInfo> pages;
    private PageItem[] items;

    /**
     * 初始化{@link ViewPager}
     * <p/>
     * 返回对应的{@link ViewPager}的Id
     */
    protected int getViewPagerId() {
        // -1 marks "not overridden", and initView throws on it, so every subclass must return a
        // real id.
        return -1;
    }

    /**
     * 初始化{@link PageTab}
     */
    protected PageTab initTab(View rootView, ViewPager viewPager) {
        // Returning null means no tab; every listener call checks for null first.
        return null;
    }

    /**
     * 初始化{@link PageIndicator}
     */
    protected PageIndicator initIndicator(View rootView, ViewPager viewPager) {
        return null;
    }

    /**
     * 监听ViewPager onPageSelected 方法
     */
    protected void onPageSelected(int position) {

    }
    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        if (getViewPagerId() == -1) {
            throw new RuntimeException("must override method getLayoutId return id.");
        }
        // A null result means the id is not in this fragment's layout, which the next check turns
        // into an exception.
        viewPager = (ViewPager) findViewById(getViewPagerId());
        if (viewPager == null) {
            throw new RuntimeException("could not init ViewPager. Please check your code");
        }
        pageTab = initTab(rootView, viewPager);
        pageIndicator = initIndicator(rootView, viewPager);
        // Uses the child fragment manager, so the page fragments belong to this fragment and not
        // to the activity.
        pagerAdapter = new InnerPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageTab != null) {
                    pageTab.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
                if (pageIndicator != null) {
                    pageIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

            }

            @Override
            public void onPageSelected(int position) {
                if (pageTab != null) {
                    pageTab.onPageSelected(position);
                }
                if (pageIndicator != null) {
                    pageIndicator.onPageSelected(position);
                }

                // The outer class is named explicitly because this listener has its own
                // onPageSelected; an unqualified call would call itself over and over.
                ABasePagerFragment.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageTab != null) {
                    pageTab.onPageScrollStateChanged(state);
                }
                if (pageIndicator != null) {
                    pageIndicator.onPageScrollStateChanged(state);
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        pages = new ArrayList<PageInfo>();
        // pages.size() is read before each add, so indices run 0, 1, 2 in the order of
        // getPageItems.
        for (PageItem item : _getPageItems()) {
            setPages(item.getTitle(), pages.size(), item.getClazz(), item.getBundle());
        }
    }


    /**
     * 将给定的位置 转换成Fragment
     */
    public Fragment instantiateItem(int position) {
        // Returns null before initView has created the adapter; after that the adapter returns the
        // existing fragment for the position or creates it through getItem.
        return pagerAdapter == null ? null : (Fragment) pagerAdapter.instantiateItem(viewPager, position);
    }


    protected Fragment get(int index) {
        PageInfo page = pages.get(index);

        Bundle args = new Bundle();
        args.putString(KEY_FRAGMENT_TITLE, page.title);
        args.putInt(KEY_FRAGMENT_INDEX, page.index);
        if (page.bundle != null) {
            // The bundle's entries are added after the title and index, so a bundle key equal to
            // KEY_FRAGMENT_TITLE or KEY_FRAGMENT_INDEX replaces that value.
            args.putAll(page.bundle);
        }
        // Looks up the fragment by its class name as the tag; a fragment found this way is
        // returned as it is, and args is dropped.
        Fragment f = getChildFragmentManager().findFragmentByTag(page.clazz.getName());
        if (f == null) {
            // Fragment.instantiate creates the class by reflection, so each page class needs a
            // public no-argument constructor.
            f = Fragment.instantiate(getActivity(), page.clazz.getName(), args);
        }

        return f;
    }

    /**
     * 设置添加Pages
     */
    private void setPages(String title, int index, Class clazz, Bundle bundle) {
        PageInfo pageInfo = new PageInfo(title, index, clazz, bundle);
        pages.add(pageInfo);
    }

    /**
     * Calls getPageItems only on the first use; later calls return the cached array.
     */
    private PageItem[] _getPageItems() {
        if (items != null) {
            return items;
        }
        items = getPageItems();
        return items;
    }
        /**
     * 这是页面数据，此页面共包含多少个子页面，每个子页面的标题是什么，具体展示内容是什么
     */
    protected abstract PageItem[] getPageItems();

    public class PageItem {
        final ABasePagerFragment parent;
        private String title;
        private Class clazz;
        private int weight;
        private int flags;
        private Bundle bundle;

        /**
         * Resolves the string through parent.getActivity(), so this constructor needs the fragment
         * to be attached to an activity.
         */
        public PageItem(ABasePagerFragment parent, int titleResId, Class clazz) {
            this.parent = parent;
            this.title = parent.getActivity().getString(titleResId);
            this.clazz = clazz;
            this.weight = 0;
            this.flags = 0;
            this.bundle = null;
        }

        public PageItem(ABasePagerFragment parent, String title, Class clazz) {
            this.parent = parent;
            this.title = title;
            this.clazz = clazz;
            this.weight = 0;
            this.flags = 0;
            this.bundle = null;
        }

        public PageItem(ABasePagerFragment parent, String title, Class clazz, Bundle bundle) {
            this.parent = parent;
            this.title = title;
            this.clazz = clazz;
            this.weight = 0;
            this.flags = 0;
            this.bundle = bundle;
        }

        /**
         * 设置Item 标记
         */
        public PageItem setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        /**
         * 添加Bundle 数据
         */
        public PageItem setBundle(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        public Class getClazz() {
            return clazz;
        }

        /**
         * 设置比重
         */
        public PageItem setWeight(int weight) {
            this.weight = weight;
            return this;
        }

        public String getTitle() {
            return title;
        }

        /**
         * 获取Item 标记
         */
        public int getFlags() {
            return flags;
        }

        public Bundle getBundle() {
            return bundle;
        }


    }

    protected ArrayList<PageInfo> getPages() {
        return pages;
    }

    protected int getCurrentItem() {
        // Reads viewPager directly, so this may only be called after initView.
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
    }

    /**
     * 页面信息
     */
    public class PageInfo {
        private String title;
        private int index;
        private Class clazz;
        private Bundle bundle;

        public PageInfo(String name, int index, Class clazz, Bundle bundle) {
            this.title = name;
            this.index = index;
            this.clazz = clazz;
            this.bundle = bundle;
        }

        public String getTitle() {
            return title;
        }

        public void setClazz(Class clazz) {
            this.clazz = clazz;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Class getClazz() {
            return clazz;
        }

        public int getIndex() {
            return index;
        }

        public Bundle getBundle() {
            return bundle;
        }
    }


    public class InnerPagerAdapter extends FragmentPagerAdapter {

        public InnerPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // 隐藏而不是移除对应的Fragment
            getChildFragmentManager().beginTransaction().hide((Fragment) object);
        }

        @Override
        public int getCount() {
            // Reads pages, so it depends on onCreate having built the list.
            return pages.size();
        }

        @Override
        public Fragment getItem(final int position) {
            return get(position);
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            PageInfo page = pages.get(position);
            return page.getTitle();
        }

    }
}
