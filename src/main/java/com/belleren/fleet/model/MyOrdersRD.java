package com.belleren.fleet.model;

import com.belleren.fleet.entitys.MyOrderEntity;
import com.tornerio.android.ui.recyclerview.ARecyclerViewReturnData;

import java.util.List;

/**
 * One page of MyOrderEntity items: {"page":1,"size":10,"total":23,"list":[...]}.
 */
public class MyOrdersRD extends ARecyclerViewReturnData<MyOrderEntity> {
    private int page;
    private int size;
    private int total;
    private List<MyOrderEntity> list;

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
    public List<MyOrderEntity> getList() {
        return list;
    }
}
