/*
 * Holds the details of one withdrawal record, mostly as string fields, with a getter and setter
 * for each. Three derived getters produce display text: two turn the pay-type and cargo-type codes
 * into Chinese labels, and one formats the numeric freight as a grouped two-decimal string. Values
 * are stored exactly as given. Callers needing display text read it from the derived getters, not
 * from the raw codes.
 */
package com.belleren.fleet.entitys;

import java.text.DecimalFormat;
import java.util.List;

public class WithdrawDetailEntity {

    private String id;
    private String store;
    private String weight;
    private String fetchAddress;
    /**
     * Freight is the only numeric field here. It is kept as a Double so getFreight can format it,
     * while income is held as text.
     */
    private Double freight;
    private String payType;
    private String boxType;
    private String cargoType;
    private String message;
    private String orderNo;
    private String harbour;
    private String limitedAt;
    private String income;
    private String paymentDate;
    private String withdrawTime;
    private String businessType;

    /**
     * Prepayment entries attached to this record. The setter stores the reference it receives, and
     * the getter returns it, so this stays null until it is set.
     */
    private List<PrepayEntity> orderDetailPrepayDOList;

    public String getPayTypeName()
    {
        // payType must be non-null. Only the exact code "online" gives the platform-advance label;
        // any other value, including a different case, gives the offline-settlement label.
        return payType.equals("online") ? "平台垫付" : "线下结算";
    }

    public String getCargoTypeName()
    {
        // Same rule as getPayTypeName: cargoType must be non-null, "import" gives the import
        // label, and every other value gives the export label.
        return cargoType.equals("import") ? "进口" : "出口";
    }


    public String getBoxType() {
        return boxType;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCargoType() {
        return cargoType;
    }

    public String getFetchAddress() {
        return fetchAddress;
    }

    public String getFreight() {
        // A null freight returns "0.00". Otherwise the pattern groups thousands and fixes two
        // decimals, so 1234567.5 becomes "1,234,567.50" and 3 becomes "3.00". A new DecimalFormat
        // is built on each call, using the default locale's separators.
        return freight == null ? "0.00" : new DecimalFormat("#,###,##0.00").format(freight);
    }

    public String getHarbour() {
        return harbour;
    }

    public String getId() {
        return id;
    }

    public String getIncome() {
        return income;
    }

    public String getLimitedAt() {
        return limitedAt;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayType() {
        return payType;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getStore() {
        return store;
    }

    public String getWeight() {
        return weight;
    }

    public String getWithdrawTime() {
        return withdrawTime;
    }

    public void setBoxType(String boxType) {
        this.boxType = boxType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCargoType(String cargoType) {
        this.cargoType = cargoType;
    }

    public void setFetchAddress(String fetchAddress) {
        this.fetchAddress = fetchAddress;
    }

    /**
     * Stores the raw Double; formatting happens only when the value is read through getFreight.
     */
    public void setFreight(Double freight) {
        this.freight = freight;
    }

    public void setHarbour(String harbour) {
        this.harbour = harbour;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setLimitedAt(String limitedAt) {
        this.limitedAt = limitedAt;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setWithdrawTime(String withdrawTime) {
        this.withdrawTime = withdrawTime;
    }

    public List<PrepayEntity> getOrderDetailPrepayDOList() {
        return orderDetailPrepayDOList;
    }

    public void setOrderDetailPrepayDOList(List<PrepayEntity> orderDetailPrepayDOList) {
        this.orderDetailPrepayDOList = orderDetailPrepayDOList;
    }
}
