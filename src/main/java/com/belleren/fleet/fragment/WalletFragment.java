/*
 * Shows the user's wallet balance above a two-column grid of bank cards, loaded page by page
 * through the base recycler fragment with pull-to-refresh. onCreate replaces the shared static
 * adapter and requests the balance. On success it fills balanceTextView and stores balance for the
 * withdraw button. On failure it shows a toast and leaves the screen. Card pages come from
 * getRequestApi, which builds the first page of 10, and from getLoadMoreApi, which builds the page
 * after the current one; both are sent through loader. After the first resume, every later
 * onResume refreshes the list.
 */
package com.belleren.fleet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.belleren.fleet.R;
import com.belleren.fleet.adapter.CardAdapter;
import com.belleren.fleet.entitys.CardEntity;
import com.belleren.fleet.model.CardsRD;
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

public class WalletFragment extends AbstractBaseRecyclerFragment<CardEntity, CardsRD,
        CardAdapter.MyViewHolder, CardAdapter, RefreshLayout> implements View.OnClickListener {

    /**
     * Set by initToolbar; stays null when the layout has no view with id toolbar.
     */
    protected Toolbar toolbar;

    /**
     * Static, so that the withdraw screen opened from the wallet reads the cards it lists. Each
     * wallet screen puts an adapter of its own here in onCreate.
     */
    public static CardAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wallet;
    }

    /**
     * Cached first-page request; rebuilt whenever hasNewRequest is true.
     */
    private Api requestApi;
    /**
     * False at first, so the resume right after creation does not refresh on top of the initial
     * load; every later resume calls refresh().
     */
    private boolean shouldRefresh = false;
    /**
     * True initially so the first getRequestApi call builds requestApi.
     */
    private boolean hasNewRequest = true;
    private Refresher<RefreshLayout> refresher;
    private TextView balanceTextView, chargeTextView, widthdrawTextView;
    /**
     * Last balance received; stays 0 until the balance request succeeds, and that value is what
     * the withdraw button passes on.
     */
    private double balance;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new CardAdapter(getContext());
        // Success hides this dialog before showing the value; the error paths leave through
        // goBack().
        showLoadingDialog("\u83b7\u53d6\u4f59\u989d\u4fe1\u606f",
                "\u6b63\u5728\u83b7\u53d6\u4f59\u989d\u4fe1\u606f\uff0c\u8bf7\u7a0d\u7b49\uff01");
        com.belleren.fleet.network.Loader.load(getContext(), Apis.buildRequest(Apis.balance(), new LoaderCallback<Object>() {
            @Override
            public void error(ErrorInfo errorInfo) {
                showToast("\u83b7\u53d6\u4f59\u989d\u5931\u8d25\uff01");
                goBack();
            }

            @Override
            public void success(Object responseData) {
                hideLoadingDialog();
                try {
                    // Unboxing into the double field throws if the response is null or not a
                    // Double, and the catch then shows a toast and goes back.
                    balance = (Double) responseData;
                    // Groups by thousands with two decimals: 1234567.5 becomes "1,234,567.50", and
                    // 0 becomes "0.00".
                    balanceTextView.setText("" + new DecimalFormat("#,###,##0.00").format(balance));
                } catch (Exception e) {
                    showToast("\u83b7\u53d6\u4f59\u989d\u5931\u8d25\uff01");
                    goBack();
                }
            }
        }, false));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldRefresh) {
            refresh();
        }
        shouldRefresh = true;
    }

    @Override
    protected CardAdapter getAdapter() {
        if (adapter == null) {
            adapter = new CardAdapter(getContext());
        }
        return adapter;
    }

    @Override
    protected int getRecycleViewId() {
        return R.id.recycler_view;
    }

    @Override
    protected void onItemClick(View view, int position) {
        // A position equal to the card count is the cell after the last card and opens
        // CardAddFragment. Any lower position is a card, passed to UnbindCardFragment under
        // KEY_CARD.
        if (position == adapter.getData().size()) {
            SimpleActivity.startFragment(getContext(), CardAddFragment.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable(UnbindCardFragment.KEY_CARD, adapter.get(position));
            SimpleActivity.startFragment(getContext(), UnbindCardFragment.class, bundle);
        }
    }

    @Override
    protected Api getRequestApi() {
        if (requestApi == null || hasNewRequest) {
            hasNewRequest = false;
            requestApi = Apis.cardQuery(1, 10);
        }
        return requestApi;
    }

    @Override
    protected Api getLoadMoreApi() {
        // Continues from the page number in the last response: if page 2 was loaded, page 3 is
        // requested with 10 items.
        int currentPage = getCurrentReturnData().getPage();
        return Apis.cardQuery(currentPage + 1, 10);
    }

    @Override
    protected boolean shouldCache() {
        return false;
    }

    @Override
    protected void _initView(View rootView) {
        // The base setup runs first, so the toolbar is configured on a view that has already been
        // initialized.
        super._initView(rootView);
        initToolbar(rootView);
    }

    @Override
    protected void initView(View rootView) {
        // Cast to the SmartRefreshLayout-backed refresher that getRefresher hands to the base
        // class.
        refresher = (SmartRefreshLayoutRefresherImpl) findViewById(R.id.refresher);
        balanceTextView = (TextView) findViewById(R.id.tv_balance);
        chargeTextView = (TextView) findViewById(R.id.tv_charge);
        widthdrawTextView = (TextView) findViewById(R.id.tv_withdraw);

        chargeTextView.setOnClickListener(this);
        widthdrawTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_charge:
                showAlert("\u63d0\u793a", "\u5145\u503c\u529f\u80fd\u6682\u672a\u5f00\u653e", "\u786e\u5b9a");
                break;
            case R.id.tv_withdraw:
                // The item count includes the trailing cell that onItemClick treats as add-card,
                // so fewer than 2 means no card is listed and a toast replaces the withdraw
                // screen.
                if (adapter.getItemCount() < 2) {
                    showToast("\u8bf7\u5148\u6dfb\u52a0\u94f6\u884c\u5361");
                    break;
                }
                Bundle bundle = new Bundle();
                // Passes the stored balance; this is 0 if the balance request has not yet
                // succeeded.
                bundle.putDouble(CardWithdrawFragment.KEY_BALANCE, balance);
                SimpleActivity.startFragment(getContext(), CardWithdrawFragment.class, bundle);
                break;
        }
    }

    @Override
    protected void initLayoutManager() {
        // Two columns, so cards are laid out in pairs.
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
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
     * Requires the host activity to be an AppCompatActivity because of the casts. It only
     * configures anything when the layout has a toolbar and an action bar results. It hides the
     * default title, writes into the custom title view, and makes the navigation icon call
     * goBack().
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
                textView.setText("\u6211\u7684\u94b1\u5305");
            }
        }
    }
}
