package com.belleren.fleet.model;

import com.belleren.fleet.entitys.WithdrawEntity;

/**
 * One page of WithdrawEntity items.
 */
public class WithdrawsRD extends PageRD<WithdrawEntity> {
}
