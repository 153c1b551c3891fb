/*
 * Abstract carrier for one page of list results. Subclasses supply the page number, whether more
 * pages exist and the items, and may override the head, foot and server next-page values, which
 * default to null, null and -1.
 */
package com.tornerio.android.ui.recyclerview;

import java.util.List;

/**
 * 用来返回数据的适配器。仅限于Recyclerview使用
 */
public abstract class ARecyclerViewReturnData<T> {
    /**
     * 获取当前的加载的页码
     */
    public abstract int getDataPage();

    /**
     * 是否有更多数据
     *
     * @return
     */
    public abstract boolean hasMore();

    /**
     * 获取列表数据
     */
    public abstract List<T> getList();

    /**
     * 获取列表头部，默认返回null
     *
     * @return
     */
    public Object getRecyclerHead() {
        return null;
    }

    public Object getRecyclerFoot() {
        return null;
    }

    /**
     * 服务端的下一页数据, -1 代表自己管理
     *
     * @return
     */
    public int getServerNextPage() {
        return -1;
    }

}
