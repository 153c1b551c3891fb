package com.belleren.fleet.entitys;

import java.text.DecimalFormat;

/**
 * One row of the order center. createdAt and limitedAt are epoch milliseconds. collectionId is
 * above 0 when the user has favourited the order.
 */
public class OrderEntity {
	private String orderNo;// 订单号
	private String businessType;// 业务类型
	private String boxType;// 箱型
	private long createdAt;// 创建时间
	private long limitedAt;// 接单限时
	private String fetchAddress;// 收货方详细地址
	private String message;// 备注
	private String weight;// 重量
	private String store;// 仓库地址
	private String harbour;// 码头
	private String freightSetting;// 运费模式
	private String freightSettingName;
	private Double freight;// 运费
	private String cargoTypeName;
	private String payTypeName;
	private String state;
	private long collectionId;// 收藏id

	public String getOrderNo() {
		return orderNo;
	}

	public String getBusinessType() {
		return businessType;
	}

	public String getBoxType() {
		return boxType;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public long getLimitedAt() {
		return limitedAt;
	}

	public String getFetchAddress() {
		return fetchAddress;
	}

	public String getMessage() {
		return message;
	}

	public String getWeight() {
		return weight;
	}

	public String getStore() {
		return store;
	}

	public String getHarbour() {
		return harbour;
	}

	public String getFreightSetting() {
		return freightSetting;
	}

	public String getFreightSettingName() {
		return freightSettingName;
	}

	/**
	 * Formatted like the other freight getters: null gives "0.00", 1234.5 gives "1,234.50".
	 */
	public String getFreight() {
		return freight == null ? "0.00" : new DecimalFormat("#,###,##0.00").format(freight);
	}

	public String getCargoTypeName() {
		return cargoTypeName;
	}

	public String getPayTypeName() {
		return payTypeName;
	}

	public String getState() {
		return state;
	}

	public long getCollectionId() {
		return collectionId;
	}
}
