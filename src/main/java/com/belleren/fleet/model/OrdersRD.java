package com.belleren.fleet.model;

import com.belleren.fleet.entitys.OrderEntity;
import com.tornerio.android.ui.recyclerview.ARecyclerViewReturnData;

import java.util.List;

/**
 * One page of OrderEntity items: {"page":1,"size":10,"total":23,"list":[...]}.
 */
public class OrdersRD extends ARecyclerViewReturnData<OrderEntity> {
    private int page;
    private int size;
    private int total;
    private List<OrderEntity> list;

    public int getPage() {
        return page;
    }

    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public boolean hasMore() {
        return page * size < total;
    }

    @Override
    public List<OrderEntity> getList() {
        return list;
    }
}
