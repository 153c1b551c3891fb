/*
 * Shows a paged, pull-to-refresh order list for one order type, starting from the OrderFilter
 * passed as an argument. As in the other list, the base recycler fragment takes the adapter,
 * refresher, loader and the first-page and load-more requests from these overrides. The first-page
 * Api is cached until hasNewRequest is set. An instance started with KEY_IS_MAIN also takes
 * filters from FilterOrdersEvent, keeping its own type, and rebuilds its request. Every instance
 * reloads on RefreshOrdersEvent. Both subscriptions share one CompositeDisposable that is disposed
 * in onDestroy.
 */
package com.belleren.fleet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.belleren.fleet.R;
import com.belleren.fleet.adapter.OrderAdapter;
import com.belleren.fleet.entitys.OrderEntity;
import com.belleren.fleet.events.FilterOrdersEvent;
import com.belleren.fleet.events.RefreshOrdersEvent;
import com.belleren.fleet.model.OrderFilter;
import com.belleren.fleet.model.OrdersRD;
import com.belleren.fleet.network.Apis;
import com.tornerio.android.demo.recyclerfragment.SmartRefreshLayoutRefresherImpl;
import com.tornerio.android.event.EventAcceptor;
import com.tornerio.android.event.RxBus;
import com.tornerio.android.network.Loader;
import com.tornerio.android.network.LoaderRequest;
import com.tornerio.android.network.api.Api;
import com.tornerio.android.ui.fragment.AbstractBaseRecyclerFragment;
import com.tornerio.android.ui.refresher.Refresher;

import io.reactivex.disposables.CompositeDisposable;

public class OrdersFragment
        extends
        AbstractBaseRecyclerFragment
                <
                        OrderEntity,
                        OrdersRD,
                        OrderAdapter.MyViewHolder,
                        OrderAdapter,
                        RefreshLayout> {

    public static final String KEY_ORDER_FILTER = "_key_order_filter";
    OrderAdapter adapter;
    /**
     * Read once from the first filter, then written back into every filter from an event and every
     * load-more filter, so the fragment stays on one order type.
     */
    private String type;
    private Refresher<RefreshLayout> refresher;
    private OrderFilter orderFilter;

    public static final String KEY_IS_MAIN = "_key_is_main";

    private Api requestApi;
    private boolean hasNewRequest = true;
    /**
     * Created when the field is set up so onCreate can add both bus subscriptions to it; one
     * dispose call ends them together.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_orders;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderFilter = (OrderFilter) getSerializableArgument(KEY_ORDER_FILTER);
        type = orderFilter.getType();
        // Defaults to false, so only instances started with this flag react to filter events.
        boolean isMain = getBooleanArgument(KEY_IS_MAIN, false);

        if (isMain) {
            subscriptions.add(RxBus.getInstance().subscribe(new EventAcceptor<FilterOrdersEvent>() {
                @Override
                public void accept(FilterOrdersEvent filterOrdersEvent) throws Exception {
                    // Set before refresh so that getRequestApi builds a new Api from the new
                    // filter instead of returning the cached one.
                    hasNewRequest = true;
                    orderFilter = filterOrdersEvent.getOrderFilter();
                    // Overwrites whatever type the incoming filter carries with this fragment's
                    // type.
                    orderFilter.setType(type);
                    refresh();
                }
            }));
        }

        subscriptions.add(RxBus.getInstance().subscribe(new EventAcceptor<RefreshOrdersEvent>() {
            @Override
            public void accept(RefreshOrdersEvent refreshOrdersEvent) throws Exception {
                // This plain refresh reuses the cached request unless a filter event has flagged a
                // new one.
                refresh();
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.dispose();
    }

    @Override
    protected OrderAdapter getAdapter() {
        if (adapter == null) {
            adapter = new OrderAdapter(getContext());
        }
        return adapter;
    }

    @Override
    protected int getRecycleViewId() {
        return R.id.recycler_view;
    }

    @Override
    protected void onItemClick(View view, int position) {
    }

    @Override
    protected Api getRequestApi() {

        // For example, after a FilterOrdersEvent sets the flag, the next call builds from the new
        // filter and clears the flag, and later RefreshOrdersEvent reloads reuse that Api.
        if (requestApi == null || hasNewRequest) {
            hasNewRequest = false;
            requestApi = Apis.filterOrders(orderFilter);
        }
        return requestApi;
    }

    @Override
    protected Api getLoadMoreApi() {
        int currentPage = getCurrentReturnData().getPage();
        // The type is set again before the page, and the page is the last returned page plus one,
        // so load-more stays within this type.
        return Apis.filterOrders(orderFilter.setType(type).setPage(currentPage + 1));
    }

    @Override
    protected boolean shouldCache() {
        return false;
    }

    @Override
    protected void initView(View rootView) {
        // The refresher view must be a SmartRefreshLayoutRefresherImpl, or the cast throws.
        refresher = (SmartRefreshLayoutRefresherImpl) findViewById(R.id.refresher);
    }

    @Override
    public Refresher<RefreshLayout> getRefresher() {
        return refresher;
    }


    /**
     * Passes each loader request to the app's static Loader with this fragment's context and
     * returns its int result as is.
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
}
