/*
 * Plain data holder for one bank card record: eleven String fields, each with a getter and setter
 * that read or write it directly, with no checks, defaults or derived values, so every field stays
 * null until its setter is called.
 */
package com.belleren.fleet.entitys;

/**
 * Only the implicit no-argument constructor exists, so instances start empty and are filled
 * through the setters; the fields are independent, and setting bankId does not change bankCode or
 * bankName.
 */
public class CardManageEneity {
	private String bankCode;// 银行代码
	private String bankId;// 银行id
	private String bankName;// 银行名称
	/**
	 * Kept as a String, so leading zeros and the exact length pass through unchanged.
	 */
	private String cardNo;// 卡号
	private String cardType;// 卡类型
	private String cityCode;// 城市代码
	private String id;// 主键
	private String operChar;// 标识
	private String payeeBankid;// 收款银行id
	private String provinceCode;// 省份代码
	private String serviceType;// 服务商户类型
	public String getBankCode() {
		return bankCode;
	}
	public String getBankId() {
		return bankId;
	}
	public String getBankName() {
		return bankName;
	}
	public String getCardNo() {
		return cardNo;
	}
	public String getCardType() {
		return cardType;
	}
	public String getCityCode() {
		return cityCode;
	}
	public String getId() {
		return id;
	}
	public String getOperChar() {
		return operChar;
	}
	public String getPayeeBankid() {
		return payeeBankid;
	}
	public String getProvinceCode() {
		return provinceCode;
	}
	public String getServiceType() {
		return serviceType;
	}
	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}
	public void setBankId(String bankId) {
		this.bankId = bankId;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setOperChar(String operChar) {
		this.operChar = operChar;
	}
	public void setPayeeBankid(String payeeBankid) {
		this.payeeBankid = payeeBankid;
	}
	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
	
}
