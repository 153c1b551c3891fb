/*
 * Holds a summary withdrawal record: an id, an order number, payment and withdrawal times, and a
 * numeric income that is read back as a formatted string.
 */
package com.belleren.fleet.entitys;

import java.text.DecimalFormat;


public class WithdrawEntity {

    private String id;

    private Double income;
    private String orderNo;
    private String paymentDate;
    private String withdrawTime;

    public String getId() {
        return id;
    }

    public String getIncome() {
        // A null income reads as "0.00". Otherwise thousands are grouped and two decimals are
        // fixed, so 2500 becomes "2,500.00".
        return income == null ? "0.00" : new DecimalFormat("#,###,##0.00").format(income);
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getWithdrawTime() {
        return withdrawTime;
    }

    public void setId(String id) {
        this.id = id;
    }


    /**
     * Takes a Double, while getIncome returns text, so values read back formatted, not as set.
     */
    public void setIncome(Double income) {
        this.income = income;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public void setWithdrawTime(String withdrawTime) {
        this.withdrawTime = withdrawTime;
    }
}
