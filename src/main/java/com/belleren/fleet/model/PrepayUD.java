/*
 * Wraps a list of PrepayEntity items: the constructor stores the given list reference, and the
 * setter replaces it.
 */
package com.belleren.fleet.model;

import com.belleren.fleet.entitys.PrepayEntity;

import java.util.List;

public class PrepayUD {
    private List<PrepayEntity> orderDetailPrepayDOList;

    /**
     * There is no no-argument constructor, so callers must pass a list.
     */
    public PrepayUD(List<PrepayEntity> prepayList) {
        this.orderDetailPrepayDOList = prepayList;
    }

    public List<PrepayEntity> getOrderDetailPrepayDOList() {
        return orderDetailPrepayDOList;
    }

    public void setOrderDetailPrepayDOList(List<PrepayEntity> orderDetailPrepayDOList) {
        this.orderDetailPrepayDOList = orderDetailPrepayDOList;
    }
}
