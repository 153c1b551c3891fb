/*
 * Lists the user's withdrawal records page by page, with pull-to-refresh provided by the base
 * recycler fragment, plus the total withdrawn amount at the top. onCreate sends a separate request
 * for the total; its success writes the formatted value into withdrawTotalTextView, and its error
 * shows a toast. List pages come from getRequestApi for page 1 and from getLoadMoreApi for the
 * next page, 10 records each, and are sent through loader. Tapping a record opens
 * WithdrawDetailFragment with that record's id.
 */
package com.belleren.fleet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.belleren.fleet.R;
import com.belleren.fleet.adapter.WithdrawAdapter;
import com.belleren.fleet.entitys.WithdrawEntity;
import com.belleren.fleet.model.WithdrawsRD;
import com.belleren.fleet.network.Apis;
import com.tornerio.android.demo.recyclerfragment.SmartRefreshLayoutRefresherImpl;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.Loader;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.network.LoaderRequest;
import com.tornerio.android.network.api.Api;
import com.tornerio.android.ui.activity.SimpleActivity;
import com.tornerio.android.ui.fragment.AbstractBaseRecyclerFragment;
import com.tornerio.android.ui.refresher.Refresher;

import java.text.DecimalFormat;

public class WithdrawsFragment extends AbstractBaseRecyclerFragment<WithdrawEntity, WithdrawsRD, WithdrawAdapter.MyViewHolder, WithdrawAdapter, RefreshLayout> {

    protected Toolbar toolbar;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_withdraw;
    }

    /**
     * Cached first-page request; rebuilt while hasNewRequest is true.
     */
    private Api requestApi;
    private Refresher<RefreshLayout> refresher;
    /**
     * True initially so the first getRequestApi call builds requestApi.
     */
    private boolean hasNewRequest = true;

    private TextView withdrawTotalTextView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load the total withdrawn amount
        com.belleren.fleet.network.Loader.load(getContext(), Apis.buildRequest(Apis.myWithdrawTotalMoney(),
                new LoaderCallback<Object>() {
                    @Override
                    public void error(ErrorInfo errorInfo) {
                        showToast("\u83b7\u53d6\u603b\u91d1\u989d\u5931\u8d25\uff01");
                    }

                    @Override
                    public void success(Object responseData) {
                        // Expects the response to be a Gson map whose totalMoney is a number,
                        // which Gson yields as a Double. For example, 2500 is displayed as
                        // "2,500.00".
                        double money = (Double) ((LinkedTreeMap) responseData).get("totalMoney");
                        withdrawTotalTextView.setText(""+new DecimalFormat("#,###,##0.00").format(money));
                    }
                }, false));
    }

    /**
     * Created lazily by getAdapter and read by onItemClick to find the tapped record.
     */
    WithdrawAdapter adapter;

    @Override
    protected WithdrawAdapter getAdapter() {
        if (adapter == null) {
            adapter = new WithdrawAdapter(getContext());
        }
        return adapter;
    }

    @Override
    protected int getRecycleViewId() {
        return R.id.recycler_view;
    }

    @Override
    protected void onItemClick(View view, int position) {
        // Passes the tapped record's id under the key that WithdrawDetailFragment reads in its
        // onCreate.
        SimpleActivity.startFragment(getContext(), WithdrawDetailFragment.class, WithdrawDetailFragment.KEY_WITHDRAW_ID,
                adapter.get(position).getId());
    }

    @Override
    protected Api getRequestApi() {
        if (requestApi == null || hasNewRequest) {
            hasNewRequest = false;
            requestApi = Apis.myWithdrawList(1, 10);
        }
        return requestApi;
    }

    @Override
    protected Api getLoadMoreApi() {
        // Requests the page after the one in the last response: after page 1, page 2 is requested
        // with 10 records.
        int currentPage = getCurrentReturnData().getPage();
        return Apis.myWithdrawList(currentPage + 1, 10);
    }

    @Override
    protected boolean shouldCache() {
        return false;
    }

    @Override
    protected void _initView(View rootView) {
        // The base setup runs first, and then the toolbar is configured.
        super._initView(rootView);
        initToolbar(rootView);
    }

    @Override
    protected void initView(View rootView) {
        refresher = (SmartRefreshLayoutRefresherImpl) findViewById(R.id.refresher);
        withdrawTotalTextView = (TextView) findViewById(R.id.tv_withdraw_total);
    }

    @Override
    public Refresher<RefreshLayout> getRefresher() {
        return refresher;
    }

    /**
     * Routes the base class's list requests through the app's network Loader, using this
     * fragment's context.
     */
    private Loader loader = new Loader() {
        @Override
        public <RespD> int load(LoaderRequest<RespD> loaderRequest) {
            return com.belleren.fleet.network.Loader.load(getContext(), loaderRequest);
        }
    };

    @Override
    public Loader getLoader() {
        return loader;
    }

    /**
     * Requires the host to be an AppCompatActivity because of the casts. It only acts when the
     * layout has a toolbar and an action bar results, and then hides the default title, sets the
     * custom title and makes navigation call goBack().
     */
    protected void initToolbar(View rootView) {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        if (toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                });
                toolbar.setNavigationIcon(R.mipmap._ytf_icon_back);
                TextView textView = (TextView) toolbar.findViewById(R.id._ytf_toolbar_title);
                textView.setText("\u6211\u7684\u6536\u76ca");
            }
        }
    }
}
