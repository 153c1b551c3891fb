package com.belleren.fleet.model;

import com.belleren.fleet.entitys.OrderEntity;

/**
 * One page of OrderEntity items.
 */
public class OrdersRD extends PageRD<OrderEntity> {
}
