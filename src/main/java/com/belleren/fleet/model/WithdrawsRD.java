package com.belleren.fleet.model;

import com.belleren.fleet.entitys.WithdrawEntity;
import com.tornerio.android.ui.recyclerview.ARecyclerViewReturnData;

import java.util.List;

/**
 * One page of WithdrawEntity items: {"page":1,"size":10,"total":23,"list":[...]}.
 */
public class WithdrawsRD extends ARecyclerViewReturnData<WithdrawEntity> {
    private int page;
    private int size;
    private int total;
    private List<WithdrawEntity> list;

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
    public List<WithdrawEntity> getList() {
        return list;
    }
}
