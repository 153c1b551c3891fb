/*
 * Gives the recycler-view base one page's items, its page number and whether more pages follow.
 */
package com.belleren.fleet.model;

import com.tornerio.android.ui.recyclerview.ARecyclerViewReturnData;

import java.util.List;

/**
 * One page of a list: {"page":1,"size":10,"total":23,"list":[...]}.
 */
public class PageRD<T> extends ARecyclerViewReturnData<T> {
    private int page;
    private int size;
    private int total;
    private List<T> list;

    public int getPage() {
        return page;
    }

    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public boolean hasMore() {
        // Page 2 of size 10 with total 23: 20 < 23, so more; page 3: 30, so none.
        return page * size < total;
    }

    @Override
    public List<T> getList() {
        return list;
    }
}
