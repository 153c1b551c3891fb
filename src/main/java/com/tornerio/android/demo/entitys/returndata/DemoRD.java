/*
 * One page of demo list data, mapping its page, size, total and list onto the
 * ARecyclerViewReturnData contract.
 */
package com.tornerio.android.demo.entitys.returndata;

import com.tornerio.android.demo.entitys.DemoEntity;
import com.tornerio.android.ui.recyclerview.ARecyclerViewReturnData;

import java.util.List;

/**
 * 示例列表的一页数据：{"page":1,"size":10,"total":23,"list":[...]}
 */
public class DemoRD extends ARecyclerViewReturnData<DemoEntity> {
    private int page;
    private int size;
    private int total;
    private List<DemoEntity> list;

    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public boolean hasMore() {
        // More pages remain while the items covered so far are fewer than total. With size 10 and
        // total 23, page 2 gives 20 < 23, so true; page 3 gives 30, so false.
        return page * size < total;
    }

    @Override
    public List<DemoEntity> getList() {
        return list;
    }
}
