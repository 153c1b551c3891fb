package com.belleren.fleet.model;

import com.belleren.fleet.entitys.MyOrderEntity;

/**
 * One page of MyOrderEntity items.
 */
public class MyOrdersRD extends PageRD<MyOrderEntity> {
}
