/*
 * Carries one order summary for listing and adds display helpers: two methods map stored codes to
 * fixed Chinese labels, and getFreight returns the fare as formatted text instead of a number.
 */
package com.belleren.fleet.entitys;

import java.text.DecimalFormat;

public class MyOrderEntity {
	private String boxType;// 箱型
	private String businessType;//业务类型
	private String cargoType;//货物类型
	private Double freight;//运费
	private String harbour;//码头
	private String limitedAt;//接单限时
	private String orderNo;//运单号
	private String payType;//支付方式
	private String store;//仓库地址
	private String weight;//重量
	/**
	 * Exact, case-sensitive match: only "online" gives the platform-advance label, and any other
	 * value such as "ONLINE" gives offline settlement; a null payType throws NullPointerException.
	 */
	public String getPayTypeName() {
		return payType.equals("online") ? "平台垫付" : "线下结算";
	}
	/**
	 * Only "import" yields the import label and every other value yields export; a null cargoType
	 * throws NullPointerException.
	 */
	public String getCargoTypeName() {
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
	public String getFreight() {
		
		// Null reads as "0.00"; otherwise two decimals with thousands grouping in the default
		// locale, e.g. 1234.5 becomes "1,234.50".
		return freight==null ? "0.00" : new DecimalFormat("#,###,##0.00").format(freight);
	}
	public String getHarbour() {
		return harbour;
	}
	public String getLimitedAt() {
		return limitedAt;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public String getPayType() {
		return payType;
	}
	public String getStore() {
		return store;
	}
	public String getWeight() {
		return weight;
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
	public void setFreight(Double freight) {
		this.freight = freight;
	}
	public void setHarbour(String harbour) {
		this.harbour = harbour;
	}
	public void setLimitedAt(String limitedAt) {
		this.limitedAt = limitedAt;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public void setStore(String store) {
		this.store = store;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}

}
