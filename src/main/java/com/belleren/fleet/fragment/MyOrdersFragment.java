/*
 * Shows a paged, pull-to-refresh list of the user's orders for one accepted state, taken from the
 * OrderFilter passed in as a fragment argument. The base recycler fragment gets its adapter,
 * refresher, loader and its first-page and next-page Api objects from the overrides here. The
 * first-page request is built once and then reused, while load-more builds a new request for the
 * page after the last one returned. A RefreshMyOrdersEvent on the RxBus maps a tab position to a
 * state label and reloads only the instance whose filter holds that label. Tapping a row opens
 * OrderDetailFragment for that order.
 */
package com.belleren.fleet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.belleren.fleet.R;
import com.belleren.fleet.adapter.MyOrderAdapter;
import com.belleren.fleet.entitys.MyOrderEntity;
import com.belleren.fleet.events.RefreshMyOrdersEvent;
import com.belleren.fleet.model.MyOrdersRD;
import com.belleren.fleet.model.OrderFilter;
import com.belleren.fleet.network.Apis;
import com.tornerio.android.demo.recyclerfragment.SmartRefreshLayoutRefresherImpl;
import com.tornerio.android.event.EventAcceptor;
import com.tornerio.android.event.RxBus;
import com.tornerio.android.network.Loader;
import com.tornerio.android.network.LoaderRequest;
import com.tornerio.android.network.api.Api;
import com.tornerio.android.ui.activity.SimpleActivity;
import com.tornerio.android.ui.fragment.AbstractBaseRecyclerFragment;
import com.tornerio.android.ui.refresher.Refresher;

import io.reactivex.disposables.Disposable;

public class MyOrdersFragment
        extends AbstractBaseRecyclerFragment<
        MyOrderEntity,
        MyOrdersRD,
        MyOrderAdapter.MyViewHolder,
        MyOrderAdapter,
        RefreshLayout> {

    /**
     * The caller puts a serializable OrderFilter under this key; onCreate reads it and the
     * adapter, request and click code all dereference it.
     */
    public static final String KEY_ORDER_FILTER = "_key_order_filter";
    private MyOrderAdapter adapter;
    private Refresher<RefreshLayout> refresher;
    private OrderFilter orderFilter;

    public static final String KEY_IS_MAIN = "_key_is_main";

    private Api requestApi;
    /**
     * Starts true so the first getRequestApi call builds the request; nothing in this class sets
     * it back to true, so later refreshes reuse that same Api.
     */
    private boolean hasNewRequest = true;
    private Disposable refreshSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_orders;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before getAdapter, getRequestApi or the event handler, since each of them reads
        // orderFilter.
        orderFilter = (OrderFilter) getSerializableArgument(KEY_ORDER_FILTER);

        // The Disposable is kept so onDestroy can end the subscription; without that the bus would
        // keep calling refresh on a destroyed fragment.
        refreshSubscription = RxBus.getInstance().subscribe(new EventAcceptor<RefreshMyOrdersEvent>() {
            @Override
            public void accept(RefreshMyOrdersEvent refreshMyOrdersEvent) throws Exception {
                String state = "";
                // Positions 0 to 4 pick the five state labels in tab order, for example position 2
                // picks the third label; any other position falls through with no label chosen.
                switch (refreshMyOrdersEvent.getSelectedPosition()) {
                    case 0:
                        state = "待确认";
                        break;
                    case 1:
                        state = "运输中";
                        break;
                    case 2:
                        state = "待结算";
                        break;
                    case 3:
                        state = "已完成";
                        break;
                    case 4:
                        state = "已取消";
                        break;
                    default:
                        break;
                }
                // Several instances, one per state, can listen to the same event, but only the one
                // whose filter holds the chosen label reloads.
                if (state.equals(orderFilter.getAcceptedState())) {
                    try {
                        refresh();
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onCreate always assigns refreshSubscription, so it is set by the time this runs.
        refreshSubscription.dispose();
    }

    @Override
    protected MyOrderAdapter getAdapter() {
        // Built lazily and kept, so the base class and onItemClick work on the same adapter
        // instance and the same rows.
        if (adapter == null) {
            adapter = new MyOrderAdapter(getContext());
            // Lists for the first and fifth state labels get an adapter marked not confirmed;
            // every other state keeps the adapter's default.
            if (orderFilter.getAcceptedState().equals("待确认") || orderFilter.getAcceptedState().equals("已取消")) {
                adapter.setConfirmed(false);
            }
        }
        return adapter;
    }

    @Override
    protected int getRecycleViewId() {
        return R.id.recycler_view;
    }

    @Override
    protected void onItemClick(View view, int position) {
        // The extras go in as alternating key and value strings, so the accepted flag is sent as
        // the text form of true, and the state is this list's accepted state.
        SimpleActivity.startFragment(
                getContext(),
                OrderDetailFragment.class,
                OrderDetailFragment.KEY_ORDER_NO,
                adapter.get(position).getOrderNo(),
                OrderDetailFragment.KEY_ORDER_ACCEPTED,
                String.valueOf(true),
                OrderDetailFragment.KEY_ORDER_STATE,
                orderFilter.getAcceptedState()
        );
    }

    @Override
    protected Api getRequestApi() {

        // Returns the cached Api unless none exists yet or hasNewRequest was set, so repeated
        // refreshes do not rebuild the request.
        if (requestApi == null || hasNewRequest) {
            hasNewRequest = false;
            requestApi = Apis.filterOrders(orderFilter);
        }
        return requestApi;
    }

    @Override
    protected Api getLoadMoreApi() {
        // The next page is one past the page in the last response, so a last result of page 2
        // requests page 3; this needs at least one earlier load to have set the current return
        // data.
        int currentPage = getCurrentReturnData().getPage();
        return Apis.filterOrders(orderFilter.setPage(currentPage + 1));
    }

    @Override
    protected boolean shouldCache() {
        return false;
    }

    @Override
    protected void initView(View rootView) {
        // The cast requires the refresher view in fragment_orders to be a
        // SmartRefreshLayoutRefresherImpl, or inflation fails with a ClassCastException.
        refresher = (SmartRefreshLayoutRefresherImpl) findViewById(R.id.refresher);
    }

    @Override
    public Refresher<RefreshLayout> getRefresher() {
        return refresher;
    }


    /**
     * Adapts the library Loader interface to the app's static Loader.load, adding this fragment's
     * context and returning its int result unchanged.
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
