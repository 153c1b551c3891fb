/*
 * Holds an accepted order's fields with plain accessors; getFreight is the one derived value,
 * turning the Double fare into text.
 */
package com.belleren.fleet.entitys;

import java.text.DecimalFormat;

public class OrderAcceptedEntity {
	private String boxType;

	private String businessType;

	private String cargoType;

	/**
	 * Set as a Double but read back only as a formatted String, so callers cannot get the raw
	 * number from this class.
	 */
	private Double freight;

	private String harbour;

	private String limitedAt;

	private String orderNo;

	private String payType;

	private String store;

	/**
	 * Primitive int, so an unset weight reads as 0 rather than null, unlike the String weight in
	 * the other order classes.
	 */
	private int weight;

	public String getBoxType() {
		return boxType;
	}

	public void setBoxType(String boxType) {
		this.boxType = boxType;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getCargoType() {
		return cargoType;
	}

	public void setCargoType(String cargoType) {
		this.cargoType = cargoType;
	}

	public String getFreight() {
		// A null fare gives "0.00"; otherwise the value is rounded half-even to two places with
		// grouping, e.g. 98765.432 becomes "98,765.43".
		return freight == null ? "0.00" : new DecimalFormat("#,###,##0.00").format(freight);
	}

	public void setFreight(Double freight) {
		this.freight = freight;
	}

	public String getHarbour() {
		return harbour;
	}

	public void setHarbour(String harbour) {
		this.harbour = harbour;
	}

	public String getLimitedAt() {
		return limitedAt;
	}

	public void setLimitedAt(String limitedAt) {
		this.limitedAt = limitedAt;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
}
