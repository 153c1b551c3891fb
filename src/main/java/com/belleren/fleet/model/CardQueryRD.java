/*
 * Holds a list of CardQueryEntity records, exposed through a getter only, with no setter.
 */
package com.belleren.fleet.model;

import com.belleren.fleet.entitys.CardQueryEntity;

import java.util.List;

public class CardQueryRD {

    private List<CardQueryEntity> wAssociatedLineNumberDataDtoList;

    public List<CardQueryEntity> getwAssociatedLineNumberDataDtoList() {
        return wAssociatedLineNumberDataDtoList;
    }
}
