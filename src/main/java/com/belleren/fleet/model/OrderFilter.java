/*
 * Carries order search criteria as one Serializable value: store, begin and end time, cargo type,
 * box types, pay type, type, accepted state and paging. Each setter returns this, so calls chain,
 * e.g. new OrderFilter().setPage(1).setSize(20).makeBundle(). Both makeBundle variants put the
 * filter into a new Android Bundle under "_key_order_filter", and the second also adds one boolean
 * under a key the caller chooses.
 */
package com.belleren.fleet.model;

import android.os.Bundle;

import java.io.Serializable;
import java.util.List;

public class OrderFilter implements Serializable {
    /**
     * These are the values meant for cargoType, type and payType, but the setters accept any
     * string and never check it against these constants.
     */
    public static final String CARGO_TYPE_IMPORT = "import";
    public static final String CARGO_TYPE_EXPORT = "export";
    public static final String TYPE_COLLECTION = "collection";
    public static final String TYPE_ORDER = "order";
    public static final String PAY_TYPE_ONLINE = "online";
    public static final String PAY_TYPE_OFFLINE = "offline";

    /**
     * These labels are meant for acceptedState and are stored as literal Chinese text, so any
     * comparison must use exactly these strings.
     */
    public static final String ACCEPTED_STATE_UNCONFIRM = "待确认";
    public static final String ACCEPTED_STATE_TRANSPORT = "运输中";
    public static final String ACCEPTED_STATE_UNPAY = "待结算";
    public static final String ACCEPTED_STATE_OK = "已完成";
    public static final String ACCEPTED_STATE_CANCEL = "已取消";


    private String store;
    private String beginTime;
    //时间
    private String endTime;

    private String cargoType;

    /**
     * Serializing the filter also serializes this list, so its implementation must be Serializable
     * or writing the filter fails.
     */
    private List<String> boxTypes;

    //支付方式(online, offline)
    private String payType;

    private String type;
    /**
     * Page and size both stay 0 until set, and no range is enforced on either.
     */
    private int page;
    private int size;

    private String acceptedState;


    /**
     * Both variants use this same key, so a receiver can read the filter back with
     * getSerializable("_key_order_filter") whichever variant was called.
     */
    public Bundle makeBundle() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("_key_order_filter", this);
        return bundle;
    }

    /**
     * key must differ from "_key_order_filter" or the boolean replaces the filter entry.
     */
    public Bundle makeBundle(String key, boolean value) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("_key_order_filter", this);
        bundle.putBoolean(key, value);
        return bundle;
    }

    public String getStore() {
        return store;
    }

    public OrderFilter setStore(String store) {
        this.store = store;
        return this;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public OrderFilter setBeginTime(String beginTime) {
        this.beginTime = beginTime;
        return this;
    }

    public String getEndTime() {
        return endTime;
    }

    public OrderFilter setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public String getCargoType() {
        return cargoType;
    }

    public OrderFilter setCargoType(String cargoType) {
        this.cargoType = cargoType;
        return this;
    }

    public List<String> getBoxTypes() {
        return boxTypes;
    }

    public OrderFilter setBoxTypes(List<String> boxTypes) {
        this.boxTypes = boxTypes;
        return this;
    }

    public String getPayType() {
        return payType;
    }

    public OrderFilter setPayType(String payType) {
        this.payType = payType;
        return this;
    }

    public String getType() {
        return type;
    }

    public OrderFilter setType(String type) {
        this.type = type;
        return this;
    }

    public int getPage() {
        return page;
    }

    public OrderFilter setPage(int page) {
        this.page = page;
        return this;
    }

    public int getSize() {
        return size;
    }

    public OrderFilter setSize(int size) {
        this.size = size;
        return this;
    }

    public String getAcceptedState() {
        return acceptedState;
    }

    public OrderFilter setAcceptedState(String acceptedState) {
        this.acceptedState = acceptedState;
        return this;
    }
}
