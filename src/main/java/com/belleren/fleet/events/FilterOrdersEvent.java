/*
 * Wraps an OrderFilter so it can be passed as one event object. The setter can replace the filter
 * after construction.
 */
package com.belleren.fleet.events;

import com.belleren.fleet.model.OrderFilter;

public class FilterOrdersEvent {


    private OrderFilter orderFilter;

    public FilterOrdersEvent(OrderFilter orderFilter) {
        this.orderFilter = orderFilter;
    }

    public OrderFilter getOrderFilter() {
        return orderFilter;
    }

    public void setOrderFilter(OrderFilter orderFilter) {
        this.orderFilter = orderFilter;
    }
}
