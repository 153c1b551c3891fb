/*
 * Carries the full detail of one order, covering publisher, receiver and driver contacts, cargo,
 * fare, time limits, seal and exception handling, receipt images and accident prepayments. Most
 * members are plain stored values, but four getters derive output: getFreight, getTotalMoney and
 * getReceiverPrepayString turn money Doubles into two-decimal text, and getPayTypeName maps the
 * stored label onto one of two fixed labels. Prepayment line items are held as a list of
 * PrepayEntity objects passed in by reference. Primitive long and int fields read as 0 when never
 * set, while boxed money fields read as null.
 */
package com.belleren.fleet.entitys;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailEntity {
	private String boxType;// 箱型

	private String businessType;

	private String cargoType;// 货物类型

	/**
	 * Stored as given and returned unchanged; unlike the summary order class, it is not computed
	 * from cargoType, so the two can disagree.
	 */
	private String cargoTypeName;

	/**
	 * Primitive long, so an unset creation time reads as 0, not null.
	 */
	private long createdAt;// 创建时间

	/**
	 * Boxed and returned raw with no formatting, unlike freight and totalMoney; null when unset.
	 */
	private Double cutPercent;// 提成百分比

	private String driverLicenseNumber;// 车牌号

	private String driverMobile;

	private String driverName;// 司机姓名

	private String fetchAddress;// 收货方详细地址

	/**
	 * Written as a Double but read only through getFreight as text, so no getter returns the raw
	 * fare.
	 */
	private Double freight;// 运费

	private String freightSetting;// 运费模式

	/**
	 * Stored independently of freightSetting; nothing here derives one from the other.
	 */
	private String freightSettingName;

	private int freshInterval;// 冷藏区间

	private String harbour;// 码头

	/**
	 * Held as a long here, whereas the summary and accepted order classes keep limitedAt as a
	 * String.
	 */
	private long limitedAt;// 接单限时

	private String message;// 备注

	/**
	 * The setter stores the caller's list and the getter hands back that same list, so changes
	 * made through either reference show in the other; null when never set.
	 */
	private List<PrepayEntity> orderDetailPrepayDOList;// 事故垫款明细

	private String orderNo;// 订单号

	private String packingImg;// 装车离港单据

	private String payType;

	/**
	 * Only read through getPayTypeName, which reduces it to one of two labels; no getter returns
	 * the raw text.
	 */
	private String payTypeName;

	private String publisherLinkman;

	private String publisherMobile;

	private String publisherName;

	private String publisherPhone;

	private String receiptImg;// 进场收货回执

	/**
	 * receiverConfirmLeftSeconds, receiverConfirmLimit and serverTime are independent primitives;
	 * this class computes none of them from another, so callers must fill each one.
	 */
	private int receiverConfirmLeftSeconds;

	private long receiverConfirmLimit;

	private String receiverLinkman;

	private String receiverMobile;

	private String receiverName;

	private Double receiverPrepay;// 事故垫款

	private String receiverPrepayImg;

	private String sealBoxImg;// 故障车调箱车子照片

	private String sealBoxNo;// 故障箱调换后柜号

	private String sealImg;// 故障车调箱签收单据

	private String sealMessage;// 运输途中故障箱处理状况

	private String sealNo;// 封条号

	private long serverTime;

	private String signImg;// 完成卸柜回执

	private String state;

	private String store;// 仓库地址

	/**
	 * Coordinates are int, so they cannot hold fractional degrees, and an unset value reads as 0.
	 */
	private int storeLatitude;

	private int storeLongitude;

	/**
	 * Read back as formatted text through getTotalMoney, like freight.
	 */
	private Double totalMoney;// 司机运费

	/**
	 * Primitive int flag, 0 when never set.
	 */
	private int transitCompleteFlg;

	private String weight;

	private String withdrawState;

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

	public String getCargoTypeName() {
		return cargoTypeName;
	}

	public void setCargoTypeName(String cargoTypeName) {
		this.cargoTypeName = cargoTypeName;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public Double getCutPercent() {
		return cutPercent;
	}

	public void setCutPercent(Double cutPercent) {
		this.cutPercent = cutPercent;
	}

	public String getDriverLicenseNumber() {
		return driverLicenseNumber;
	}

	public void setDriverLicenseNumber(String driverLicenseNumber) {
		this.driverLicenseNumber = driverLicenseNumber;
	}

	public String getDriverMobile() {
		return driverMobile;
	}

	public void setDriverMobile(String driverMobile) {
		this.driverMobile = driverMobile;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getFetchAddress() {
		return fetchAddress;
	}

	public void setFetchAddress(String fetchAddress) {
		this.fetchAddress = fetchAddress;
	}

	public String getFreight() {
		// Null gives "0.00"; otherwise two decimal places with grouping every three digits in the
		// default locale, so 1500 becomes "1,500.00" and 0.5 becomes "0.50".
		return freight == null ? "0.00" : new DecimalFormat("#,###,##0.00").format(freight);
	}

	public void setFreight(Double freight) {
		this.freight = freight;
	}

	public String getFreightSetting() {
		return freightSetting;
	}

	public void setFreightSetting(String freightSetting) {
		this.freightSetting = freightSetting;
	}

	public String getFreightSettingName() {
		return freightSettingName;
	}

	public void setFreightSettingName(String freightSettingName) {
		this.freightSettingName = freightSettingName;
	}

	public int getFreshInterval() {
		return freshInterval;
	}

	public void setFreshInterval(int freshInterval) {
		this.freshInterval = freshInterval;
	}

	public String getHarbour() {
		return harbour;
	}

	public void setHarbour(String harbour) {
		this.harbour = harbour;
	}

	public long getLimitedAt() {
		return limitedAt;
	}

	public void setLimitedAt(long limitedAt) {
		this.limitedAt = limitedAt;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getPackingImg() {
		return packingImg;
	}

	public void setPackingImg(String packingImg) {
		this.packingImg = packingImg;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayTypeName() {
		// Any stored label containing the offline marker "线下" maps to "线下结算", and every other
		// label maps to "平台垫付", the opposite fallback from the summary order class, which defaults
		// to offline. A null payTypeName throws NullPointerException.
		return payTypeName.contains("线下") ? "线下结算" : "平台垫付";
	}

	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}

	public String getPublisherLinkman() {
		return publisherLinkman;
	}

	public void setPublisherLinkman(String publisherLinkman) {
		this.publisherLinkman = publisherLinkman;
	}

	public String getPublisherMobile() {
		return publisherMobile;
	}

	public void setPublisherMobile(String publisherMobile) {
		this.publisherMobile = publisherMobile;
	}

	public String getPublisherName() {
		return publisherName;
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}

	public String getPublisherPhone() {
		return publisherPhone;
	}

	public void setPublisherPhone(String publisherPhone) {
		this.publisherPhone = publisherPhone;
	}

	public String getReceiptImg() {
		return receiptImg;
	}

	public void setReceiptImg(String receiptImg) {
		this.receiptImg = receiptImg;
	}

	public int getReceiverConfirmLeftSeconds() {
		return receiverConfirmLeftSeconds;
	}

	public void setReceiverConfirmLeftSeconds(int receiverConfirmLeftSeconds) {
		this.receiverConfirmLeftSeconds = receiverConfirmLeftSeconds;
	}

	public long getReceiverConfirmLimit() {
		return receiverConfirmLimit;
	}

	public void setReceiverConfirmLimit(long receiverConfirmLimit) {
		this.receiverConfirmLimit = receiverConfirmLimit;
	}

	public String getReceiverLinkman() {
		return receiverLinkman;
	}

	public void setReceiverLinkman(String receiverLinkman) {
		this.receiverLinkman = receiverLinkman;
	}

	public String getReceiverMobile() {
		return receiverMobile;
	}

	public void setReceiverMobile(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	/**
	 * Returns the raw Double, null when unset; getReceiverPrepayString below gives the display
	 * form.
	 */
	public Double getReceiverPrepay() {
		return receiverPrepay;
	}

	public String getReceiverPrepayString() {
		// Same formatting as getFreight, e.g. 200 becomes "200.00" and null becomes "0.00".
		return receiverPrepay == null ? "0.00" : new DecimalFormat("#,###,##0.00").format(receiverPrepay);
	}

	public void setReceiverPrepay(Double receiverPrepay) {
		this.receiverPrepay = receiverPrepay;
	}

	public String getReceiverPrepayImg() {
		return receiverPrepayImg;
	}

	public void setReceiverPrepayImg(String receiverPrepayImg) {
		this.receiverPrepayImg = receiverPrepayImg;
	}

	public String getSealBoxNo() {
		return sealBoxNo;
	}

	public void setSealBoxNo(String sealBoxNo) {
		this.sealBoxNo = sealBoxNo;
	}

	public String getSealImg() {
		return sealImg;
	}

	public void setSealImg(String sealImg) {
		this.sealImg = sealImg;
	}

	public String getSealMessage() {
		return sealMessage;
	}

	public void setSealMessage(String sealMessage) {
		this.sealMessage = sealMessage;
	}

	public String getSealNo() {
		return sealNo;
	}

	public void setSealNo(String sealNo) {
		this.sealNo = sealNo;
	}

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public String getSignImg() {
		return signImg;
	}

	public void setSignImg(String signImg) {
		this.signImg = signImg;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public int getStoreLatitude() {
		return storeLatitude;
	}

	public void setStoreLatitude(int storeLatitude) {
		this.storeLatitude = storeLatitude;
	}

	public int getStoreLongitude() {
		return storeLongitude;
	}

	public void setStoreLongitude(int storeLongitude) {
		this.storeLongitude = storeLongitude;
	}

	public int getTransitCompleteFlg() {
		return transitCompleteFlg;
	}

	public void setTransitCompleteFlg(int transitCompleteFlg) {
		this.transitCompleteFlg = transitCompleteFlg;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getWithdrawState() {
		return withdrawState;
	}

	public void setWithdrawState(String withdrawState) {
		this.withdrawState = withdrawState;
	}

	public String getSealBoxImg() {
		return sealBoxImg;
	}

	public void setSealBoxImg(String sealBoxImg) {
		this.sealBoxImg = sealBoxImg;
	}

	public List<PrepayEntity> getOrderDetailPrepayDOList() {
		return orderDetailPrepayDOList;
	}

	public void setOrderDetailPrepayDOList(List<PrepayEntity> orderDetailPrepayDOList) {
		this.orderDetailPrepayDOList = orderDetailPrepayDOList;
	}

	public String getTotalMoney() {
		// Returns a String even though the setter takes a Double, so reads and writes through
		// these two methods do not share a type; e.g. 12345.678 becomes "12,345.68".
		return totalMoney == null ? "0.00" : new DecimalFormat("#,###,##0.00").format(totalMoney);
	}

	public void setTotalMoney(Double totalMoney) {
		this.totalMoney = totalMoney;
	}
}
