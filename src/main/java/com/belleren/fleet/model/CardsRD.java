package com.belleren.fleet.model;

import com.belleren.fleet.entitys.CardEntity;
import com.tornerio.android.ui.recyclerview.ARecyclerViewReturnData;

import java.util.List;

/**
 * One page of CardEntity items: {"page":1,"size":10,"total":23,"list":[...]}.
 */
public class CardsRD extends ARecyclerViewReturnData<CardEntity> {
    private int page;
    private int size;
    private int total;
    private List<CardEntity> list;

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
    public List<CardEntity> getList() {
        return list;
    }
}
