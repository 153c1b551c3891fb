/*
 * Binds order entities into item_order rows of a RecyclerView list and lets the user add or remove
 * each order from a collection from inside the row. onBind fills every label from the entity at
 * the position and picks between a price and a setting name for freight. It also uses the order
 * state and creation time to decide whether the overlay image shows and whether a tap opens the
 * order detail screen. The collect icon and the collect label share one toggle: each holder keeps
 * a liked flag, and a tap sends an add or cancel request through Loader. A successful request
 * updates the icon and flag and posts RefreshOrdersEvent on RxBus.
 */
package com.belleren.fleet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleren.fleet.R;
import com.belleren.fleet.entitys.OrderEntity;
import com.belleren.fleet.events.RefreshOrdersEvent;
import com.belleren.fleet.fragment.OrderDetailFragment;
import com.belleren.fleet.network.Apis;
import com.belleren.fleet.network.Loader;
import com.vondear.rxtools.view.RxToast;
import com.tornerio.android.common.utils.DateUtils;
import com.tornerio.android.event.RxBus;
import com.tornerio.android.network.ErrorInfo;
import com.tornerio.android.network.LoaderCallback;
import com.tornerio.android.ui.activity.SimpleActivity;
import com.tornerio.android.ui.recyclerview.adapter.ABaseRecyclerViewAdapter;

public class OrderAdapter extends ABaseRecyclerViewAdapter<OrderEntity, OrderAdapter.MyViewHolder> {

    public OrderAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBind(final MyViewHolder viewHolder, final int position) {
        viewHolder.businessType.setText(get(position).getBusinessType());
        viewHolder.boxType.setText(get(position).getBoxType());
        // The limit time uses a short month-day pattern, while the creation time goes through the
        // default pattern of DateUtils.formatDate.
        viewHolder.limitedAt.setText(DateUtils.formatDate(get(position).getLimitedAt(), "MM-dd HH:mm"));
        viewHolder.createdAt.setText(DateUtils.formatDate(get(position).getCreatedAt()));
        // A missing fetch address shows as empty text instead of being passed on as null.
        viewHolder.fetchAddress.setText(get(position).getFetchAddress() == null ? "" : get(position).getFetchAddress());
        viewHolder.message.setText(get(position).getMessage());
        // Appending an empty string turns the weight into a String, so setText shows the value
        // itself; if the getter returns an int, passing it directly would be read as a resource
        // id.
        viewHolder.weight.setText(get(position).getWeight() + "");
        viewHolder.store.setText(get(position).getStore());
        viewHolder.harbour.setText(get(position).getHarbour());
        // A freight setting of "invisible" swaps the price for the setting's name. Any other
        // setting, including null, shows the price with a yuan sign, so 350 becomes "￥350". The
        // null check comes first, so equals is never called on null.
        if (get(position).getFreightSetting() != null && get(position).getFreightSetting().equals("invisible")) {
            viewHolder.freight.setText(get(position).getFreightSettingName());
        } else {
            viewHolder.freight.setText("￥" + get(position).getFreight());
        }
        viewHolder.cargoTypeName.setText(get(position).getCargoTypeName());
        viewHolder.payTypeName.setText(get(position).getPayTypeName());
        // Hides the overlay image only when the order is "待接单" and DateUtils.clickByCreatedAt
        // accepts its creation time. The same test guards the row click below, so the two must
        // change together.
        if (get(position).getState() != null && get(position).getState().equals("待接单") && DateUtils.clickByCreatedAt(get(position).getCreatedAt())) {
            viewHolder.yichengjiao.setVisibility(View.GONE);
        } else {
            viewHolder.yichengjiao.setVisibility(View.VISIBLE);
        }
        // A positive collection id marks the order as already collected. Both branches set the
        // text, icon and liked flag because holders are recycled and would otherwise keep another
        // row's state.
        if (get(position).getCollectionId() > 0) {
            viewHolder.likeTextView.setText("取消\n收藏");
            viewHolder.likeImageView.setImageResource(R.mipmap.collectioned);
            viewHolder.liked = true;
        } else {
            viewHolder.likeTextView.setText("收藏");
            viewHolder.likeImageView.setImageResource(R.mipmap.collection);
            viewHolder.liked = false;
        }
        // Adding sends the order number and cancelling sends the collection id as a string. On
        // success only the icon and the liked flag change here, and the posted RefreshOrdersEvent
        // tells other listeners to reload orders. On failure a toast shows and nothing else
        // changes.
        viewHolder.likeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!viewHolder.liked) {
                    Loader.load(context, Apis.buildRequest(Apis.addCollection(get(position).getOrderNo()), new LoaderCallback<Object>() {
                        @Override
                        public void error(ErrorInfo errorInfo) {
                            RxToast.error("收藏失败");
                        }

                        @Override
                        public void success(Object responseData) {
                            viewHolder.likeImageView.setImageResource(R.mipmap.collectioned);
                            viewHolder.liked = true;
                            RxBus.getInstance().post(new RefreshOrdersEvent());
                        }
                    },false));
                } else {
                    Loader.load(context, Apis.buildRequest(Apis.cancelCollection(get(position).getCollectionId() + ""), new LoaderCallback<Object>() {
                        @Override
                        public void error(ErrorInfo errorInfo) {
                            RxToast.error("取消收藏失败");
                        }

                        @Override
                        public void success(Object responseData) {
                            viewHolder.likeImageView.setImageResource(R.mipmap.collection);
                            viewHolder.liked = false;
                            RxBus.getInstance().post(new RefreshOrdersEvent());
                        }
                    },false));
                }
            }
        });
        // Repeats the icon's toggle exactly, so tapping the label behaves the same; any change to
        // one listener has to be copied to the other.
        viewHolder.likeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!viewHolder.liked) {
                    Loader.load(context, Apis.buildRequest(Apis.addCollection(get(position).getOrderNo()), new LoaderCallback<Object>() {
                        @Override
                        public void error(ErrorInfo errorInfo) {
                            RxToast.error("收藏失败");
                        }

                        @Override
                        public void success(Object responseData) {
                            viewHolder.likeImageView.setImageResource(R.mipmap.collectioned);
                            viewHolder.liked = true;
                            RxBus.getInstance().post(new RefreshOrdersEvent());
                        }
                    },false));
                } else {
                    Loader.load(context, Apis.buildRequest(Apis.cancelCollection(get(position).getCollectionId() + ""), new LoaderCallback<Object>() {
                        @Override
                        public void error(ErrorInfo errorInfo) {
                            RxToast.error("取消收藏失败");
                        }

                        @Override
                        public void success(Object responseData) {
                            viewHolder.likeImageView.setImageResource(R.mipmap.collection);
                            viewHolder.liked = false;
                            RxBus.getInstance().post(new RefreshOrdersEvent());
                        }
                    },false));
                }
            }
        });
        // Opens OrderDetailFragment with the order number only under the same state and
        // creation-time test that hid the overlay image; every other row ignores the tap.
        viewHolder.itemViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (get(position).getState() != null && get(position).getState().equals("待接单") && DateUtils.clickByCreatedAt(get(position).getCreatedAt())) {
                    SimpleActivity.startFragment(context, OrderDetailFragment.class, OrderDetailFragment.KEY_ORDER_NO, get(position).getOrderNo());
                }
            }
        });
    }

    @Override
    public MyViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent for layout params but with attachToRoot false, since
        // RecyclerView attaches the row itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order, parent, false));
    }

    /**
     * Holds the row's views, looked up once per inflated layout, plus the collection state read by
     * the click listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView businessType;
        public TextView boxType;
        public TextView limitedAt;
        public TextView createdAt;
        public TextView fetchAddress;
        public TextView message;
        public TextView weight;
        public TextView store;
        public TextView harbour;
        public TextView freight;
        public TextView cargoTypeName;
        public TextView payTypeName;
        public ImageView likeImageView;
        public TextView likeTextView;
        public View itemViewContainer;
        public ImageView yichengjiao;
        /**
         * Set in onBind from the collection id and flipped by successful add or cancel requests;
         * it decides which request the next tap sends.
         */
        public boolean liked;

        MyViewHolder(View itemView) {
            super(itemView);
            itemViewContainer = itemView.findViewById(R.id.v_item);
            likeImageView = (ImageView) itemView.findViewById(R.id.iv_like);
            businessType = (TextView) itemView.findViewById(R.id.business_type);
            boxType = (TextView) itemView.findViewById(R.id.box_type);
            limitedAt = (TextView) itemView.findViewById(R.id.limited_at);
            weight = (TextView) itemView.findViewById(R.id.weight);
            store = (TextView) itemView.findViewById(R.id.store);
            harbour = (TextView) itemView.findViewById(R.id.harbour);
            freight = (TextView) itemView.findViewById(R.id.freight);
            cargoTypeName = (TextView) itemView.findViewById(R.id.cargo_type_name);
            payTypeName = (TextView) itemView.findViewById(R.id.pay_typeName);
            likeTextView = (TextView) itemView.findViewById(R.id.tv_like);

            createdAt = (TextView) itemView.findViewById(R.id.created_at);
            fetchAddress = (TextView) itemView.findViewById(R.id.fetch_address);
            message = (TextView) itemView.findViewById(R.id.box_message);
            yichengjiao = (ImageView) itemView.findViewById(R.id.iv_yichengjiao);
        }

    }


}
