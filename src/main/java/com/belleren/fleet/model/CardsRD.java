package com.belleren.fleet.model;

import com.belleren.fleet.entitys.CardEntity;

/**
 * One page of CardEntity items.
 */
public class CardsRD extends PageRD<CardEntity> {
}
