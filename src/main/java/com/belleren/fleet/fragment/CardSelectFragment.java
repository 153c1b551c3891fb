/*
 * Shows the user's bank cards in a paged, refreshable list and returns the tapped card to the
 * calling activity. The base recycler fragment takes its adapter, request APIs, refresher and
 * loader from the overrides here: the first page comes from getRequestApi and later pages from
 * getLoadMoreApi, ten cards per page. Tapping a card sets it as the activity result and finishes
 * the activity; tapping the position just after the last card opens the add-card screen instead.
 */
package com.belleren.fleet.fragment;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.belleren.fleet.R;
import com.belleren.fleet.adapter.CardSelectAdapter;
import com.belleren.fleet.entitys.CardEntity;
import com.belleren.fleet.model.CardsRD;
import com.belleren.fleet.network.Apis;
import com.tornerio.android.demo.recyclerfragment.SmartRefreshLayoutRefresherImpl;
import com.tornerio.android.network.Loader;
import com.tornerio.android.network.LoaderRequest;
import com.tornerio.android.network.api.Api;
import com.tornerio.android.ui.activity.SimpleActivity;
import com.tornerio.android.ui.fragment.AbstractBaseRecyclerFragment;
import com.tornerio.android.ui.refresher.Refresher;

public class CardSelectFragment
        extends AbstractBaseRecyclerFragment<CardEntity, CardsRD, CardSelectAdapter.MyViewHolder, CardSelectAdapter, RefreshLayout>
        implements View.OnClickListener {
    /**
     * When true, getRequestApi builds a fresh first-page request; that call clears it, so later
     * calls reuse requestApi.
     */
    private boolean hasNewRequest = true;
    private Api requestApi;
    /**
     * This fragment's own adapter. getAdapter creates it on first use.
     */
    public CardSelectAdapter adapter;
    /**
     * Result code and extra key used to hand the chosen card back through setResult.
     */
    public static final int CODE_SELECT_CARD = 103;
    public static String KEY_CARD = "_key_card";
    private Refresher<RefreshLayout> refresher;
    /**
     * Adapts the library's Loader interface to the app's network Loader, supplying this fragment's
     * context for each request.
     */
    private Loader loader = new Loader() {
        @Override
        public <RespD> int load(LoaderRequest<RespD> loaderRequest) {
            return com.belleren.fleet.network.Loader.load(getContext(), loaderRequest);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_card_select;
    }

    @Override
    protected CardSelectAdapter getAdapter() {
        if (adapter == null) {
            adapter = new CardSelectAdapter(getContext());
        }
        return adapter;
    }

    @Override
    protected int getRecycleViewId() {
        return R.id.recycler_view;
    }

    @Override
    protected void onItemClick(View view, int position) {
        // A position equal to the card count is one past the last card and opens the add screen;
        // with 3 cards, positions 0 to 2 return a card and 3 adds one.
        if (position == adapter.getData().size()) {
            SimpleActivity.startFragment(getContext(), CardAddFragment.class);
        } else {
            getActivity().setResult(CODE_SELECT_CARD, new Intent().putExtra(KEY_CARD, adapter.get(position)));
            getActivity().finish();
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
        // Requests the page after the one in the latest response; if that was page 2, this asks
        // for page 3 with ten cards.
        int currentPage = getCurrentReturnData().getPage();
        return Apis.cardQuery(++currentPage, 10);
    }

    @Override
    protected boolean shouldCache() {
        return false;
    }

    @Override
    protected void _initView(View rootView) {
        super._initView(rootView);
        initToolbar(rootView);
    }

    @Override
    protected void initView(View rootView) {
        // The refresher is found in the layout and cast to the refresher implementation;
        // getRefresher hands it to the base class.
        refresher = (SmartRefreshLayoutRefresherImpl) findViewById(R.id.refresher);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public Refresher<RefreshLayout> getRefresher() {
        return refresher;
    }

    @Override
    public Loader getLoader() {
        return loader;
    }

    protected Toolbar toolbar;

    /**
     * When the layout has a toolbar it becomes the action bar: the built-in title is hidden, the
     * up arrow calls goBack, and the custom title view gets fixed text.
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
                textView.setText("我的钱包");
            }
        }
    }
}
